package app.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iolo.vpn.R;
import com.jalmelor.jalmelor.TermsPolicyActivity;

import fonts.Typefaces;

/**
 * About screen: the app's name and version, and the links to the terms of service and the privacy
 * policy, each opened in TermsPolicyActivity.
 */
public class AboutFragment extends Fragment {
    static final String TERMS_PATH = "docs/tos.html";
    static final String POLICY_PATH = "docs/privacy.html";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        bindAbout(this, view);
        return view;
    }

    /**
     * Fills in the version line and links the terms and policy rows of an about layout.
     */
    static void bindAbout(Fragment fragment, View view) {
        TextView version = view.findViewById(R.id.about_version);
        try {
            String versionName = fragment.requireContext().getPackageManager()
                    .getPackageInfo(fragment.requireContext().getPackageName(), 0).versionName;
            version.setText(fragment.getString(R.string.about_version, fragment.getString(R.string.app_name), versionName));
        } catch (PackageManager.NameNotFoundException e) {
            version.setText(R.string.app_name);
        }
        Typefaces.applyBoldFont(fragment.getActivity(), version);
        view.findViewById(R.id.about_terms).setOnClickListener(v -> openPage(fragment, TERMS_PATH));
        view.findViewById(R.id.about_policy).setOnClickListener(v -> openPage(fragment, POLICY_PATH));
    }

    private static void openPage(Fragment fragment, String htmlPath) {
        Intent intent = new Intent(fragment.getActivity(), TermsPolicyActivity.class);
        intent.putExtra("KEY_HTML_PATH", htmlPath);
        fragment.startActivity(intent);
    }
}
