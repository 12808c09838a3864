/*
 * Shows a swipeable introduction of four pages with a circle indicator. Tapping a page's start
 * button launches the start activity given by ActivityResolver and closes the intro. onCreate
 * fixes the orientation, installs the pager adapter and then binds the indicator to the pager.
 * Each page is an IntroPageFragment whose layout id travels in its arguments.
 */
package com.jalmelor.jalmelor.intro;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.iolo.vpn.R;
import com.jalmelor.jalmelor.PressableButton;

import fonts.Typefaces;
import config.ActivityResolver;
import app.ui.PermissionActivity;

import java.util.ArrayList;

/**
 * Intro Activity.
 *
 */
public class IntroActivity extends PermissionActivity  {

    private final boolean started = false;


    /** Sets up the intro pager. */
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_intro);

        boolean isTablet = getResources ().getBoolean (R.bool.isTablet);

        if (isTablet) {
            // Tablets are held in landscape, following the sensor in either direction; phones are
            // locked to portrait.
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            applyScreenOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        }

        ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager()));

        // The indicator has to be bound after setAdapter, because setViewPager throws
        // IllegalStateException when the pager has no adapter.
        IntroCirclePageIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // false keeps a circle for page 0 as well, so all four pages are marked.
        indicator.setHideIndicatorForZeroPage(false);

        pager.setCurrentItem(0);
    }



    /**
     * A single intro page.
     *
     */
    public static class IntroPageFragment extends Fragment  {

        /**
         * Starts the next activity and closes the intro.
         *
         * @param view the view
         */
        private void onStartClicked(View view) {
            startActivity(new Intent(getActivity(), ActivityResolver.getInstance()
                    .getStartActivityClass()));
            // Finishing the intro keeps it out of the back stack behind the started activity.
            getActivity ().finish ();
        }

        /**
         * Returns a new instance of IntroPageFragment.
         *
         * @param layoutResId the layout res id
         * @return the intro page fragment
         */
        public static IntroPageFragment newInstance (int layoutResId) {
            IntroPageFragment fragment = new IntroPageFragment ();
            Bundle args = new Bundle ();
            // Only the layout id is set here; IMAGE_ID_KEY and SHOW_BUTTON_KEY are absent, so
            // their reads fall back to 0 and true.
            args.putInt ("LAYOUT_ID_KEY", layoutResId);

            fragment.setArguments (args);
            return fragment;
        }

        /**
         * Overrides onCreateView in Fragment.
         */
        @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            View view = null;
            // A zero layout id selects the branded layout, whose image id comes from IMAGE_ID_KEY
            // in the arguments.
            if (getArguments ().getInt ("LAYOUT_ID_KEY") != 0) {
                view = inflater.inflate (getArguments ().getInt ("LAYOUT_ID_KEY"), null);
                Typefaces.applyBlackFont (getActivity (), view.findViewById (R.id.intro_title));
            } else {
                //adding Activity branding
                view = inflater.inflate (R.layout.fragment_intro_branded, null);

                final ImageView imgIv = (ImageView) view.findViewById (R.id.intro_branded_image);
                imgIv.setImageDrawable (androidx.core.content.ContextCompat.getDrawable (getActivity (), getArguments()
                        .getInt ("IMAGE_ID_KEY")));
            }

            final PressableButton startButton =
                    (PressableButton) view.findViewById (R.id.intro_start_button);
            // Not every page layout has a start button, so a missing one is skipped.
            if (startButton != null) {
                // The button is only ever made visible here, never hidden, so when the flag is
                // false its visibility stays as the layout sets it.
                if (getArguments ().getBoolean ("SHOW_BUTTON_KEY", true)) {
                    startButton.setVisibility (View.VISIBLE);
                }
                startButton.setOnClickListener (new View.OnClickListener () {
                    public void onClick (View clickedView) {
                        onStartClicked (clickedView);
                    }
                });
            }

            return view;
        }

    }

    /**
     * The Class IntroPagerAdapter.
     *
     */
    public class IntroPagerAdapter extends FragmentPagerAdapter {

        /** The pages. */
        private ArrayList<Fragment> pages;

        /**
         * Instantiates a new intro pager adapter.
         *
         * @param fragmentManager the fragment manager
         */
        public IntroPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // All four pages are created at once in fixed order, and getItem returns these same
            // instances.
            pages = new ArrayList<Fragment>();

            pages.add(IntroPageFragment.newInstance(R.layout.fragment_intro1));
            pages.add(IntroPageFragment.newInstance(R.layout.fragment_intro2));
            pages.add(IntroPageFragment.newInstance(R.layout.fragment_intro3));
            pages.add(IntroPageFragment.newInstance(R.layout.fragment_intro4));

        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on a data-set change, so
            // it recreates the pages instead of keeping them.
            return POSITION_NONE;
        }
    }


}
