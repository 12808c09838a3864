/*
 * A footer view that shows either a button or a once-a-second elapsed-time counter since
 * VpnStatus's state timestamp. startTimer hides the button and starts a self-reposting Handler
 * loop whose messages call updateTimer, while showButton hides the time instead. The loop keeps
 * running while the hosting context is an Activity that is not finishing.
 */
package com.jalmelor.jalmelor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iolo.vpn.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.vpn.VpnStatus;

public class Footer extends LinearLayout implements Handler.Callback {

    /**
     * Created lazily by startTimer and never cleared, so only one timer loop is ever started per
     * footer.
     */
    private Handler handler;
    public Footer(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupView(context);


    }
    private void updateTimer() {

        String text;
        TextView timerTextView = findViewById(R.id.footer_time);
        // Without a state timestamp, the time, the footer text and the tablet padding are all
        // hidden.
        if (VpnStatus.hasStateTimestamp()) {
            timerTextView.setVisibility(VISIBLE);
            getFooterTextView().setVisibility(VISIBLE);
            setFooterPaddingVisibility(VISIBLE);

            long timeDiff = System.currentTimeMillis() - VpnStatus.getStateTimestamp();

            // A timestamp at or after the current clock shows zeros instead of a negative time.
            if (timeDiff > 0) {
                Locale locale = Locale.getDefault();
                // Each field subtracts the whole larger unit; for example, 3,725,000 ms gives 1 h,
                // 62 − 60 = 2 min and 3725 − 3720 = 5 s, shown as 01:02:05. Hours do not wrap at
                // 24.
                text = String.format(locale, "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeDiff), TimeUnit.MILLISECONDS.toMinutes(timeDiff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeDiff)), TimeUnit.MILLISECONDS.toSeconds(timeDiff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeDiff)));
            } else {
                text = "00:00:00";
            }
            timerTextView.setText(text);
        } else {
            timerTextView.setVisibility(GONE);
            getFooterTextView().setVisibility(GONE);
            setFooterPaddingVisibility(GONE);
        }
    }

    /**
     * Sets padding visibility to visibility value, only if has padding ( tablet screen )
     * @param visibility To set
     */
    private void setFooterPaddingVisibility(int visibility) {
        if (getResources().getBoolean(R.bool.isTablet))
            findViewById(R.id.footer_padding).setVisibility(visibility);
    }

    /**
     * A running timer loop is not stopped here; its next tick calls updateTimer, which makes the
     * time visible again when a timestamp exists.
     */
    public void showButton(String text, View.OnClickListener listener) {
        Button footerButton = findViewById(R.id.footer_button);
        footerButton.setVisibility(VISIBLE);
        setFooterPaddingVisibility(VISIBLE);
        findViewById(R.id.footer_time).setVisibility(GONE);
        footerButton.setText(text);
        footerButton.setOnClickListener(listener);
    }

    /**
     * updateTimer runs immediately so the view is correct before the first tick; repeated calls
     * only refresh it.
     */
    public void startTimer() {
        findViewById(R.id.footer_button).setVisibility(GONE);
        if (handler == null) {
            handler = new Handler(this);

            // Send initial message to start the Timer.
            handler.sendEmptyMessage(0);
        }
        updateTimer();

    }

    public TextView getFooterTextView() {
        return (TextView)  findViewById(R.id.footer_text);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Whatever we're going to do, we'll reset the timer.
        handler.removeMessages(0);

        // Clearing pending messages first keeps a single tick queued; the loop stops for good once
        // the context is not an Activity or is finishing, since nothing reposts.
        if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing() ) {
            updateTimer();
            handler.sendEmptyMessageDelayed(0, 1000);
        }

        // We handled the message.
        // Nobody else should do anything with it.
        return true;

    }

    public void setupView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.footer, this, true);
    }
}
