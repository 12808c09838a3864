// Stand-in for Google Maps' com.google.android.gms.maps.MapView (play-services-maps, not on Maven Central).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A plain map view with no tiles: a sea-coloured area on which each marker is a child view showing
 * its icon, placed by longitude and latitude over the whole world (inside the map's padding), so
 * every marker can be seen and tapped. The my-location button is the last child.
 */
public class MapView extends FrameLayout {
    private final ImageView myLocationButton;
    private GoogleMap googleMap;
    private boolean destroyed;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(170, 211, 223));
        myLocationButton = new ImageView(context);
        myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
        myLocationButton.setContentDescription("My location");
        myLocationButton.setVisibility(GONE);
        myLocationButton.setOnClickListener(v -> googleMap.onMyLocationButtonTapped());
        addView(myLocationButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** The callback gets the map later, on the main thread, unless the view is destroyed first. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (googleMap == null) {
                googleMap = new GoogleMap(this);
            }
            callback.onMapReady(googleMap);
        });
    }

    // The stand-in draws no tiles and keeps no state of its own between instances: the map's user
    // sets the markers again once the map is ready. So these lifecycle calls have nothing to do.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        destroyed = true;
        removeMarkerViews();
    }

    void addMarkerView(MarkerOptions options, Marker marker) {
        final MarkerView view = new MarkerView(getContext(), options);
        view.setImageBitmap(options.getIcon().getBitmap());
        view.setOnClickListener(v -> googleMap.onMarkerTapped(marker));
        addView(view, indexOfChild(myLocationButton), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void removeMarkerViews() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof MarkerView) {
                removeViewAt(i);
            }
        }
    }

    void showMyLocationButton(boolean show) {
        myLocationButton.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int[] padding = googleMap != null ? googleMap.padding : new int[4];
        myLocationButton.offsetLeftAndRight(-padding[2]);
        myLocationButton.offsetTopAndBottom(padding[1]);
        final int width = right - left - padding[0] - padding[2];
        final int height = bottom - top - padding[1] - padding[3];
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof MarkerView)) {
                continue;
            }
            final MarkerView view = (MarkerView) getChildAt(i);
            final LatLng position = view.options.getPosition();
            // Equirectangular: longitude -180..180 left to right, latitude 90..-90 top to bottom.
            final int x = padding[0] + (int) ((position.longitude + 180) / 360 * width);
            final int y = padding[1] + (int) ((90 - position.latitude) / 180 * height);
            final int viewLeft = x - (int) (view.options.getAnchorU() * view.getMeasuredWidth());
            final int viewTop = y - (int) (view.options.getAnchorV() * view.getMeasuredHeight());
            view.layout(viewLeft, viewTop, viewLeft + view.getMeasuredWidth(), viewTop + view.getMeasuredHeight());
        }
    }

    private static final class MarkerView extends ImageView {
        final MarkerOptions options;

        MarkerView(Context context, MarkerOptions options) {
            super(context);
            this.options = options;
        }
    }
}
