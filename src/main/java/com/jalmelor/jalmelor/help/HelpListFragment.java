/*
 * Shows one of four help lists, chosen by a list-type string in the fragment arguments that
 * listArgs or searchArgs build and newInstance attaches. onCreateView reads that type, fills the
 * items field either from the profile's dictionary JSON or from XML resources through the content
 * loader, and binds the items to a ListView through the inner adapter. The adapter reads the same
 * argument again for every row to pick its layout and text size, so the arguments have to stay in
 * place for the fragment's whole life. Any type other than the four constants throws
 * IllegalArgumentException.
 */
package com.jalmelor.jalmelor.help;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iolo.vpn.R;
import com.jalmelor.jalmelor.help.HelpContentLoader.HelpItem;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.pojo.DictionaryNewResponse;
import com.jalmelor.services.services.pojo.FaqDatum;

import fonts.Typefaces;

import java.util.ArrayList;

/**
 * Shows the list content.
 */
public class HelpListFragment extends HelpFragment {

    /** The Constant KEY_LIST_TYPE. */
    private static final String KEY_LIST_TYPE = "KEY_LIST_TYPE";

    /** The Constant KEY_SEARCH_STRING. */
    private static final String KEY_SEARCH_STRING = "KEY_SEARCH_STRING";

    /** The Constant TYPE_FAQ_LIST. */
    static final String TYPE_FAQ_LIST = "TYPE_FAQ_LIST";

    /** The Constant TYPE_TROUBLE_SHOOTING_LIST. */
    static final String TYPE_TROUBLE_SHOOTING_LIST = "TYPE_TROUBLE_SHOOTING_LIST";

    /** The Constant TYPE_TIPS_LIST. */
    static final String TYPE_TIPS_LIST = "TYPE_TIPS_LIST";

    /** The Constant TYPE_SEARCH_LIST. */
    static final String TYPE_SEARCH_LIST = "TYPE_SEARCH_LIST";

    /** The items. */
    private ArrayList<HelpItem> items;

    /**
     * List args.
     *
     * @param helpListType the help list type
     * @return the bundle
     */
    public static Bundle listArgs(String helpListType) {
        // Only the list type is stored; if this is used with TYPE_SEARCH_LIST, the search string
        // reads back as null and the loaders then return every entry unfiltered.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LIST_TYPE, helpListType);
        return bundle;
    }

    /**
     * Search args.
     *
     * @param helpListType the help list type
     * @param search the search
     * @return the bundle
     */
    public static Bundle searchArgs(String helpListType, String search) {
        // The loaders match the search as a case-insensitive substring: dict entries match on
        // question or answer, string entries on their text alone.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LIST_TYPE, helpListType);
        bundle.putString(KEY_SEARCH_STRING, search);
        return bundle;
    }

    /**
     * Instantiates a help list fragment.
     *
     * @param args the args
     * @return the help list fragment
     */
    public static HelpListFragment newInstance(Bundle args) {
        // The arguments must come from listArgs or searchArgs, because onCreateView reads
        // KEY_LIST_TYPE from them and throws if it is not one of the four types.
        HelpListFragment fragment = new HelpListFragment();
        fragment.setArguments(args);
        return fragment;

    }


    /**
     * Sets the back click listener.
     *
     * @param listener the listener
     */
    @Override
    public void setBackClickListener(View.OnClickListener listener) {
        // onCreateView copies this listener onto the back text when the view is built, so it has
        // to be set before then to take effect.
        this.backClickListener = listener;
    }

    /**
     * Gets the item.
     *
     * @param position the position
     * @return the item
     */
    public HelpItem getItem(int position) {
        // items is only filled in onCreateView, so this works only after the view exists;
        // positions follow the order the list was built in.
        return items.get(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help_list, container, false);

        // The isTablet resource boolean picks between the phone and tablet setups of the shared
        // help layout.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setUpPhoneLayout(rootView);
        } else {
            setUpTabletLayout(rootView);
        }

        // Get the Help Item list type
        String listType = getArguments().getString(KEY_LIST_TYPE);
        // listType is "TYPE_FAQ_LIST", "TYPE_TROUBLE_SHOOTING_LIST", "TYPE_TIPS_LIST" or "TYPE_SEARCH_LIST"
        String title = getListTitle(listType);
        TextView listTitle = rootView.findViewById(R.id.help_list_fragment_title);
        listTitle.setText(title);

        Typefaces.applyBoldFont(getActivity(), listTitle);

        if (TYPE_SEARCH_LIST.equals(listType)) {
            // Only phones show the search box, prefilled with the query the list was opened with.
            if (!getResources().getBoolean(R.bool.isTablet)) {
                searchBox.setVisibility(View.VISIBLE);
                EditText txtSearch = rootView.findViewById(R.id.help_search_box_edit);
                txtSearch.setText(getArguments().getString(KEY_SEARCH_STRING));
            }
        }

        if (TYPE_FAQ_LIST.equals(getArguments().getString(KEY_LIST_TYPE))) {
            try {
                Gson gson = new Gson();
                // The list is created before parsing so that the isEmpty check below still has a
                // list to test even if parsing throws.
                items = new ArrayList<>();

                // Any failure in parsing or in the getter chain is caught and printed. For
                // example, a null dictionary string makes Gson return null, getValue throws, and
                // items stays empty.
                DictionaryNewResponse rslt = gson.fromJson(ClientProfile.getDictionary(),
                        DictionaryNewResponse.class);
                for (FaqDatum data : rslt.getValue().getFaq().getData()) {
                    HelpItem item = new HelpItem();
                    item.answer = data.getAnswer();
                    item.question = data.getQuestion();
                    items.add(item);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The bundled faq XML is used only when no FAQ entry was copied. If parsing fails
            // partway through the loop, the entries copied so far are kept and the fallback is
            // skipped.
            if (items.isEmpty()) {
                items = getContentLoader().loadDictEntries(R.xml.faq, null);
            }
        } else if (TYPE_TROUBLE_SHOOTING_LIST.equals(getArguments().getString(KEY_LIST_TYPE))) {
            items = getContentLoader().loadDictEntries(R.xml.troubleshooting, null);
        } else if (TYPE_TIPS_LIST.equals(getArguments().getString(KEY_LIST_TYPE))) {
            items = getContentLoader().loadStringEntries(R.xml.tips, null);
        } else if (TYPE_SEARCH_LIST.equals(getArguments().getString(KEY_LIST_TYPE))) {
            String search = getArguments().getString(KEY_SEARCH_STRING);
            // Search results are concatenated in the order FAQ, troubleshooting, tips, each
            // filtered by the same query.
            items = new ArrayList<>();
            items.addAll(getContentLoader().loadDictEntries(R.xml.faq, search));
            items.addAll(getContentLoader().loadDictEntries(R.xml.troubleshooting, search));
            items.addAll(getContentLoader().loadStringEntries(R.xml.tips, search));
        } else {
            throw new IllegalArgumentException("Invalid list type.");
        }
        ListView listView = rootView.findViewById(R.id.help_list_list_view);

        // The adapter keeps the same list reference that items holds, so getItem and the rows
        // index the same entries.
        HelpListAdapter adapter = new HelpListAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        // Tip rows have no answer to open, so they get no click listener; every other type uses
        // the inherited itemClickListener.
        if (!TYPE_TIPS_LIST.equals(getArguments().getString(KEY_LIST_TYPE))) {
            listView.setOnItemClickListener(itemClickListener);
        }

        // Handle the back button
        rootView.findViewById(R.id.help_list_back_text).setOnClickListener(backClickListener);
        Typefaces.applyBoldFont(getActivity(), rootView.findViewById(R.id.help_list_back_text));

        return rootView;
    }

    /**
     * Shows the list content.
     *
     */
    private class HelpListAdapter extends ArrayAdapter<HelpItem> {

        /** The context. */
        private final Context context;

        /** The items. */
        private final ArrayList<HelpItem> items;

        /**
         * Instantiates a new help list adapter.
         *
         * @param context the context
         * @param items the items
         */
        public HelpListAdapter(Context context, ArrayList<HelpItem> items) {
            // The layout passed to the superclass is not used to draw rows, because getView
            // inflates its own cell for each type.
            super(context, R.layout.cell_help, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HelpItem item = items.get(position);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = null;

            if (TYPE_TIPS_LIST.equals(getArguments().getString(KEY_LIST_TYPE))) {
                // Tips use a separate tip cell; all other types share cell_help.
                rowView = inflater.inflate(R.layout.cell_help_tip, parent, false);
            } else {
                rowView = inflater.inflate(R.layout.cell_help, parent, false);
            }

            TextView textQuestion = rowView.findViewById(R.id.question_text);
            // Only the question text is shown in a row; the answer is not shown here.
            textQuestion.setText(item.question);

            int textSize;
            // Sizes are in scaled pixels: FAQ and search rows get 15sp, troubleshooting and tip
            // rows get 12sp.
            if (TYPE_FAQ_LIST.equals(getArguments().getString(KEY_LIST_TYPE))) {
                textSize = 15;
            } else if (TYPE_TROUBLE_SHOOTING_LIST.equals(getArguments().getString(KEY_LIST_TYPE))) {
                textSize = 12;
            } else if (TYPE_TIPS_LIST.equals(getArguments().getString(KEY_LIST_TYPE))) {
                textSize = 12;
            } else if (TYPE_SEARCH_LIST.equals(getArguments().getString(KEY_LIST_TYPE))) {
                textSize = 15;
            } else {
                throw new IllegalArgumentException("Invalid list type.");
            }
            textQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            Typefaces.applyBoldFont(getActivity(), textQuestion);

            return rowView;
        }

    }

}
