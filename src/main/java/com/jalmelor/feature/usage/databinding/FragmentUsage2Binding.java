/*
 * Binds the fragment_usage2 layout by finding its period seek bar and usage pager under the given
 * root, failing at once when either is missing, and keeps them with the root for the fragment to
 * use.
 */
package com.jalmelor.feature.usage.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.jalmelor.feature.usage.R;
import com.jalmelor.snappingseekbar.library.views.SnappingSeekBar;

/**
 * View binding of the fragment_usage2 layout (written by hand: no binding generator runs in this build).
 */
public final class FragmentUsage2Binding implements ViewBinding {

    private final ViewGroup rootView;

    public final SnappingSeekBar periodSeekBar;

    public final ViewPager usageViewPager;

    private FragmentUsage2Binding(ViewGroup rootView, SnappingSeekBar periodSeekBar, ViewPager usageViewPager) {
        this.rootView = rootView;
        this.periodSeekBar = periodSeekBar;
        this.usageViewPager = usageViewPager;
    }

    @Override
    public ViewGroup getRoot() {
        return rootView;
    }

    /**
     * Throws NullPointerException naming the id when the tree lacks one of the layout's views.
     */
    public static FragmentUsage2Binding bind(View rootView) {
        SnappingSeekBar periodSeekBar = rootView.findViewById(R.id.period_seek_bar);
        ViewPager usageViewPager = rootView.findViewById(R.id.usage_view_pager);
        if (periodSeekBar == null || usageViewPager == null) {
            // Only one missing view is named: when both are absent, the seek bar's id is reported
            // because it is checked first.
            String id = rootView.getResources().getResourceName(periodSeekBar == null ? R.id.period_seek_bar : R.id.usage_view_pager);
            throw new NullPointerException("Missing required view with ID: " + id);
        }
        // The cast assumes the layout's root is a ViewGroup; any other view type throws
        // ClassCastException here.
        return new FragmentUsage2Binding((ViewGroup) rootView, periodSeekBar, usageViewPager);
    }
}
