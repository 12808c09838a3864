/*
 * Inflates the help info screen, runs the inherited tablet setup only when the isTablet resource
 * is true, and sets a bold font on the box header and the description header before returning the
 * view.
 */
package app.help;

import android.content.res.Resources;

import com.iolo.vpn.R;
import com.jalmelor.jalmelor.help.HelpFragment;

import fonts.Typefaces;

public class HelpInfoFragment extends HelpFragment {
    public HelpInfoFragment() {}

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View v = inflater.inflate(R.layout.fragment_help_info, container, false);
        Resources res = getResources();
        // There is no phone branch, so on phones the inflated layout is returned with only the
        // font changes.
        if (res.getBoolean(R.bool.isTablet)) {
            setupTabletLayout(v);
        }
        Typefaces.applyBoldFont(getActivity(), v.findViewById(R.id.help_info_box_header));
        Typefaces.applyBoldFont(getActivity(), v.findViewById(R.id.help_info_box_description_header));
        return v;
    }
}
