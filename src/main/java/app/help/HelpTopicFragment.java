/*
 * Shows one help topic from three strings carried in the fragment arguments: newArguments packs
 * them into a Bundle, newInstance attaches that Bundle, and onCreateView reads them back by the
 * same keys. The topic type is passed through getTopicTypeTitle for the top title, and the topic
 * title is shown in bold. The body is parsed as HTML, with ListTagHandler handling the list tags.
 * Phone or tablet setup runs first, chosen by the isTablet resource.
 */
package app.help;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.iolo.vpn.R;
import com.jalmelor.jalmelor.help.HelpFragment;

import fonts.Typefaces;

public class HelpTopicFragment extends HelpFragment {
    /**
     * These Bundle keys are shared by newArguments and onCreateView, and both sides must use the
     * same constants or the values read back as null.
     */
    private static final String KEY_TOPIC_TYPE = "KEY_TOPIC_TYPE";
    private static final String KEY_TOPIC_TITLE = "KEY_TOPIC_TITLE";
    private static final String KEY_TOPIC_TEXT = "KEY_TOPIC_TEXT";

    public static Bundle newArguments(String topicType,
            String topicTitle,
            String topicText) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_TOPIC_TYPE, topicType);
        arguments.putString(KEY_TOPIC_TITLE, topicTitle);
        arguments.putString(KEY_TOPIC_TEXT, topicText);
        return arguments;
    }

    public static HelpTopicFragment newInstance(Bundle arguments) {
        HelpTopicFragment fragment = new HelpTopicFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public HelpTopicFragment() {}

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View v = inflater.inflate(R.layout.fragment_help_topic, container, false);

        Resources res = getResources();
        if (!res.getBoolean(R.bool.isTablet)) {
            setupPhoneLayout(v);
        } else {
            setupTabletLayout(v);
        }

        // getArguments() is assumed to be non-null here, so the fragment must be built through
        // newInstance or otherwise given arguments before it is shown.
        String topicType = getTopicTypeTitle(getArguments().getString(KEY_TOPIC_TYPE));
        TextView textView = v.findViewById(R.id.help_topic_fragment_title);
        textView.setText(topicType);
        Typefaces.applyBoldFont(getActivity(), textView);

        String topicTitle = getArguments().getString(KEY_TOPIC_TITLE);
        textView = v.findViewById(R.id.help_topic_title);
        textView.setText(topicTitle);
        Typefaces.applyBoldFont(getActivity(), textView);

        String topicText = getArguments().getString(KEY_TOPIC_TEXT);
        textView = v.findViewById(R.id.help_topic_text);
        // A new ListTagHandler is made for each parse, so its list stack does not carry over
        // between views. LinkMovementMethod lets links in the body respond to taps.
        textView.setText(Html.fromHtml(topicText, null, new ListTagHandler()));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        Typefaces.applyRegularFont(getActivity(), textView);

        View backView = v.findViewById(R.id.help_topic_back_text);
        backView.setOnClickListener(backClickListener);
        Typefaces.applyBoldFont(getActivity(), v.findViewById(R.id.help_topic_back_text));
        return v;
    }
}
