/*
 * Inflates the rate-and-share layout and wires two buttons. Rate opens the app's store page
 * through a market: URI, and share sends a plain-text message through a chooser.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.iolo.vpn.R;

/**
 * Asks the user to rate the app in its store and to share it.
 */
public class RateAndShareFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate_and_share, container, false);
        // The URI ends with the running package name, so the store page always matches the
        // installed app.
        view.findViewById(R.id.rate_button).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + requireContext().getPackageName()))));
        view.findViewById(R.id.share_button).setOnClickListener(v -> share(this));
        return view;
    }

    /**
     * Offers the share text to the apps that can send it.
     */
    static void share(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.app_name));
        // The share_text string is formatted with two arguments, the app name and the package
        // name.
        intent.putExtra(Intent.EXTRA_TEXT, fragment.getString(R.string.share_text,
                fragment.getString(R.string.app_name), fragment.requireContext().getPackageName()));
        // The chooser, titled with share_title, lets the user pick the sending app each time.
        fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.share_title)));
    }
}
