package com.jalmelor.jalmelor.help;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iolo.vpn.R;

import app.help.HelpInfoFragment;
import app.help.HelpTopicFragment;

/**
 * Headless fragment that runs the help panel of the sliding layout: the panel's menu opens the
 * FAQ, troubleshooting and tips lists or a search, each page goes into the panel's container, and
 * stepBack() steps back one page.
 */
public class HelpManagerFragment extends Fragment {
    static final String TAG = "helpFragmentsManagerFragment";

    private static final String BACK_STACK_NAME = "help";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View panel = requireActivity().findViewById(R.id.sliding_layout);
        panel.findViewById(R.id.help_faq).setOnClickListener(v -> showList(HelpListFragment.TYPE_FAQ_LIST, HelpListFragment.listArgs(HelpListFragment.TYPE_FAQ_LIST)));
        panel.findViewById(R.id.help_troubleshooting).setOnClickListener(v -> showList(HelpListFragment.TYPE_TROUBLE_SHOOTING_LIST, HelpListFragment.listArgs(HelpListFragment.TYPE_TROUBLE_SHOOTING_LIST)));
        panel.findViewById(R.id.help_tips).setOnClickListener(v -> showList(HelpListFragment.TYPE_TIPS_LIST, HelpListFragment.listArgs(HelpListFragment.TYPE_TIPS_LIST)));
        ((TextView) panel.findViewById(R.id.help_search_edit)).setOnEditorActionListener(this::onSearchAction);
        if (getParentFragmentManager().findFragmentById(R.id.help_container) == null) {
            getParentFragmentManager().beginTransaction().add(R.id.help_container, new HelpInfoFragment()).commit();
        }
    }

    /**
     * Steps back one help page. Returns false when the panel already shows its first page.
     */
    public boolean stepBack() {
        FragmentManager fragmentManager = getParentFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0 && BACK_STACK_NAME.equals(fragmentManager.getBackStackEntryAt(count - 1).getName())) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /** The keyboard's search or enter key (on its key-down) in a search box lists the entries that hold its text. */
    boolean onSearchAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            showList(HelpListFragment.TYPE_SEARCH_LIST, HelpListFragment.searchArgs(HelpListFragment.TYPE_SEARCH_LIST, view.getText().toString()));
            return true;
        }
        return false;
    }

    /** A tap on a row of the list opens that entry's topic page. */
    private void showList(String listType, Bundle args) {
        HelpListFragment list = HelpListFragment.newInstance(args);
        list.itemClickListener = (parent, view, position, id) -> {
            HelpContentLoader.HelpItem item = list.getItem(position);
            show(HelpTopicFragment.newInstance(HelpTopicFragment.newArguments(listType, item.question, item.answer)));
        };
        show(list);
    }

    private void show(HelpFragment page) {
        page.setBackClickListener(v -> stepBack());
        getParentFragmentManager().beginTransaction()
                .replace(R.id.help_container, page)
                .addToBackStack(BACK_STACK_NAME)
                .commit();
    }
}
