package com.jalmelor.feature.usage.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of the fragment_status2 layout (written by hand: no binding generator runs in this build). Its
 * views sit in an included layout without an id, so the root is all it binds.
 */
public final class FragmentStatus2Binding implements ViewBinding {

    private final FrameLayout rootView;

    private FragmentStatus2Binding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentStatus2Binding bind(View rootView) {
        return new FragmentStatus2Binding((FrameLayout) rootView);
    }
}
