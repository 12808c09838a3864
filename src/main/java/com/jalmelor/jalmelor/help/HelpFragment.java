package com.jalmelor.jalmelor.help;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iolo.vpn.R;

/**
 * Base of the pages of the help panel. The help manager hands each page its back action and each
 * list its row action.
 */
public abstract class HelpFragment extends Fragment {

    protected View.OnClickListener backClickListener;

    protected AdapterView.OnItemClickListener itemClickListener;

    /** The phone layout's search box, which a search list shows with its query. */
    protected View searchBox;

    private HelpContentLoader contentLoader;

    public void setBackClickListener(View.OnClickListener listener) {
        this.backClickListener = listener;
    }

    /**
     * The search box of a phone page runs a new search when the keyboard's search or enter key is
     * pressed.
     */
    protected void setupPhoneLayout(View view) {
        searchBox = view.findViewById(R.id.help_search_box);
        TextView searchEdit = view.findViewById(R.id.help_search_box_edit);
        if (searchEdit != null) {
            searchEdit.setOnEditorActionListener((v, actionId, event) -> getManager().onSearchAction(v, actionId, event));
        }
    }

    /** Tablet pages have no search box of their own. */
    protected void setupTabletLayout(View view) {
    }

    protected void setUpPhoneLayout(View view) {
        setupPhoneLayout(view);
    }

    protected void setUpTabletLayout(View view) {
        setupTabletLayout(view);
    }

    public String getListTitle(String listType) {
        return getTopicTypeTitle(listType);
    }

    /**
     * The title of a list or of a topic page, by the list it comes from.
     */
    public String getTopicTypeTitle(String topicType) {
        if (HelpListFragment.TYPE_FAQ_LIST.equals(topicType)) {
            return getString(R.string.help_faq_title);
        } else if (HelpListFragment.TYPE_TROUBLE_SHOOTING_LIST.equals(topicType)) {
            return getString(R.string.help_troubleshooting_title);
        } else if (HelpListFragment.TYPE_TIPS_LIST.equals(topicType)) {
            return getString(R.string.help_tips_title);
        }
        return getString(R.string.help_search_title);
    }

    public HelpContentLoader getContentLoader() {
        if (contentLoader == null) {
            contentLoader = new HelpContentLoader(getActivity());
        }
        return contentLoader;
    }

    private HelpManagerFragment getManager() {
        return (HelpManagerFragment) getParentFragmentManager().findFragmentByTag(HelpManagerFragment.TAG);
    }
}
