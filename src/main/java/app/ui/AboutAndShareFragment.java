/*
 * Inflates the combined layout, then lets AboutFragment.bindAbout fill its about rows and
 * RateAndShareFragment.share handle its share button.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.iolo.vpn.R;

/**
 * The tablet's about screen, which also offers to share the app.
 */
public class AboutAndShareFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_and_share, container, false);
        // The layout must contain the about_version, about_terms and about_policy views that
        // bindAbout looks up.
        AboutFragment.bindAbout(this, view);
        view.findViewById(R.id.share_button).setOnClickListener(v -> RateAndShareFragment.share(this));
        return view;
    }
}
