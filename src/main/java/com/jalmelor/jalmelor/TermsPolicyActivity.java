/*
 * Shows the terms or policy HTML page from the app's assets inside the sliding-drawer activity.
 * The activity reads the "KEY_HTML_PATH" extra: "docs/tos.html" gives the terms title, any other
 * value gives the policy title. It adds TermsContentFragment once, and the fragment reads the same
 * extra from the activity's intent, loads that asset and renders it as HTML with clickable links.
 * If loading fails, the error is logged and the page stays empty.
 */
package com.jalmelor.jalmelor;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iolo.vpn.R;

import app.help.ListTagHandler;
import app.ui.PermissionActivity;
import app.ui.drawer.BaseSlidingActivity;
import fonts.Typefaces;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This activity is common for TOS and Policy pages. It differentiates between two content pages
 * based on the html path extra parameter. This parameter is checked to set proper title text and to
 * get corresponding html page to fragment.
 */
public class TermsPolicyActivity extends BaseSlidingActivity {

    /**
     * Reads the page path from the host activity's intent rather than from fragment arguments, so
     * it only works inside an activity whose intent carries "KEY_HTML_PATH".
     */
    public static class TermsContentFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View resultView = inflater.inflate(R.layout.activity_terms, container, false);

            String pagePath = getActivity().getIntent().getStringExtra("KEY_HTML_PATH");

            // Any failure here, such as a missing extra or asset, is only logged; the inflated
            // view is still returned without text.
            try {
                TextView tv = resultView.findViewById(R.id.terms_textview);
                // Tags that Html.fromHtml does not handle itself, such as list tags, are passed to
                // ListTagHandler.
                tv.setText(Html.fromHtml(readAsset(pagePath), null, new ListTagHandler()));
                Typefaces.applyRegularFont(getActivity(), tv);
                // LinkMovementMethod makes the links in the rendered text respond to taps.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception ex) {
                Log.e(TermsPolicyActivity.class.getSimpleName(), "Can't load file.");
            }

            return resultView;
        }

        /**
         * Opens the path relative to the assets folder and returns its whole text; any failure is
         * rethrown to the caller.
         */
        public String readAsset(String assetName) throws IOException {
            try {
                InputStream is = getActivity().getAssets().open(assetName);
                String text = readStream(is);
                is.close();
                return text;
            } catch (Throwable t) {
                throw t;
            }
        }

        /**
         * Reads line by line with the platform default charset and appends "\n" after each line.
         * Line endings come out as "\n" and non-empty text always ends with one; for example,
         * "a\r\nb" becomes "a\nb\n", and an empty stream gives "".
         */
        public static String readStream(InputStream is) throws IOException {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                for (String line = null; (line = reader.readLine()) != null; ) {
                    sb.append(line).append("\n");
                }
                reader.close();
                return sb.toString();

            } catch (Throwable t) {
                throw t;
            }
        }
    }

    /**
     * Drawer row selections do nothing on this screen.
     */
    @Override
    protected void onRowSelected(int titleRes, Integer iconRes) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            PermissionActivity.applyScreenOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        }
        // A missing extra is null, which fails this check and so gets the policy title.
        if ("docs/tos.html".equals(getIntent().getStringExtra("KEY_HTML_PATH"))) {
            setTitleText(getString(R.string.terms_title));
        } else {
            setTitleText(getString(R.string.policy_title));
        }
        // On recreation the fragment manager restores the existing fragment, so adding another one
        // would show the content twice.
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null) {
                return;
            }
            Fragment fragment = new TermsContentFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "CONTENT_FRAG_KEY").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts as back.
        if (android.R.id.home == item.getItemId()) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setupDrawerToggle(View toolbar) {
        setupHomeIcon(toolbar);
    }
}
