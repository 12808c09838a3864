package service.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iolo.vpn.R;

import app.styling.StyleableIds;
import fonts.Typefaces;

/**
 * Settings row with a name and two icons. Tapping the "on" icon checks the row and tapping the
 * "off" icon unchecks it.
 */
public class ServiceCellView extends RelativeLayout implements HintLayoutOwner {

    private boolean mChecked;
    private boolean enabled;
    private String mName;
    private String mServiceId;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private TextView nameTxt;
    private ImageView checkedIcon;
    private ImageView uncheckedIcon;

    public ServiceCellView(Context context) {
        super(context);
        // No attributes are passed, so the defaults apply: unchecked, enabled, and a null name.
        readAttributes(null, 0);
    }

    /**
     * The listener fires only when the view is enabled and the state actually changes. It runs
     * before the icons are redrawn, so it already sees the new mChecked.
     */
    private void turnCheckedOn(View v) {
        // only if view is enabled
        if (!isEnabled()) {
            return;
        }
        if (!mChecked) {
            mChecked = true;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }
            updateCheckIcon();
        }
    }

    private void turnCheckedOff(View v) {
        // only if view is enabled
        if (!isEnabled()) {
            return;
        }
        if (mChecked) {
            mChecked = false;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }
            updateCheckIcon();
        }
    }

    /**
     * The ServiceCell_* indices are positions within StyleableIds.ServiceCell (checked, enabled,
     * name) and must follow that array's order.
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray typedArray =
                getContext()
                        .obtainStyledAttributes(attrs, StyleableIds.ServiceCell, defStyle, 0);

        try {
            mName = typedArray.getString(R.styleable.ServiceCell_name);
            mChecked = typedArray.getBoolean(R.styleable.ServiceCell_checked, false);
            enabled = typedArray.getBoolean(R.styleable.ServiceCell_enabled, true);
        } finally {
            // The TypedArray is recycled even if a read throws.
            typedArray.recycle();
        }
        // This must run after the reads, because setupView shows mName and mChecked.
        setupView(getContext());
    }

    /**
     * Both icons always get a drawable: the one matching mChecked gets button_checked and the
     * other gets the circle.
     */
    private void updateCheckIcon() {

        Context context = getContext();

        // Select correct drawable
        ImageView active;
        ImageView idle;
        if (mChecked) {
            active = checkedIcon;
            idle = uncheckedIcon;
        } else {
            active = uncheckedIcon;
            idle = checkedIcon;
        }
        active.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.button_checked));
        idle.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_settings_circle));
    }

    /**
     * Returns the checked state.
     *
     * @return The checked state.
     */
    public boolean getChecked() {
        return mChecked;
    }

    @Override
    public View getHintLayout() {
        return findViewById(R.id.hint_layout);
    }

    /**
     * Returns the name text.
     *
     * @return The name text.
     */
    public String getName() {
        return mName;
    }

    /**
     * Returns the callback invoked when the checked state of this view changes.
     *
     * @return OnCheckedChangeListener that is registered in this view.
     */
    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return mOnCheckedChangeListener;
    }

    /**
     * Returns the service ID.
     *
     * @return The service ID.
     */
    public String getServiceId() {
        return mServiceId;
    }

    /**
     * Backed by this class's own field. View's enabled state is never changed here, so only the
     * icon click handlers honour this flag.
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Update the checked state.
     *
     * @param checked The new checked state.
     */
    public void setChecked(boolean checked) {
        // Unlike a tap, this ignores the enabled flag and never notifies the listener.
        mChecked = checked;
        updateCheckIcon();
    }

    /**
     * Set if view is enabled or disabled.
     *
     * @param enabled True for enabled else disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Update the name text.
     *
     * @param name The new name text.
     */
    public void setName(String name) {
        mName = name;
        nameTxt.setText(name);
        invalidate();
    }

    /**
     * Register a callback to be invoked when the checked state of this view changes.
     *
     * @param listener the callback that will run
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Update the service ID.
     *
     * @param serviceId The new service ID.
     */
    public void setServiceId(String serviceId) {
        mServiceId = serviceId;
    }

    /**
     * The layout is attached to this view, so each call adds another copy of cell_service.
     */
    public void setupView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cell_service, this, true);

        nameTxt = findViewById(R.id.name_text);
        checkedIcon = findViewById(R.id.ivSettingOn);
        uncheckedIcon = findViewById(R.id.ivSettingOff);

        Typefaces.applyBoldFont(context, nameTxt);

        nameTxt.setText(mName);
        updateCheckIcon();

        checkedIcon.setOnClickListener(this::turnCheckedOn);
        uncheckedIcon.setOnClickListener(this::turnCheckedOff);
    }

    // Listener Interfaces ********************************************************************
    public interface OnCheckedChangeListener {

        /**
         * Called when the checked state of the cell has changed.
         *
         * @param buttonView The cell view whose state has changed.
         * @param isChecked The new checked state of buttonView.
         */
        void onCheckedChanged(ServiceCellView buttonView, boolean isChecked);
    }
}
