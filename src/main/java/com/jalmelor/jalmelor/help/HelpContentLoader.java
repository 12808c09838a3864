package com.jalmelor.jalmelor.help;

import android.content.Context;

import com.iolo.vpn.R;
import com.jalmelor.services.utilities.GlobalDebugging;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Loads the help content from XML files.
 */
public class HelpContentLoader {

    /** The context. */
    private Context context;

    /** The items. */
    public ArrayList<HelpItem> items;

    /**
     * A single help entry.
     *
     */
    public static class HelpItem {

        /** The question. */
        String question;

        /** The answer. */
        String answer;

        /** The expanded. */
        boolean expanded;

        /**
         * Gets the question.
         *
         * @return the question
         */
        public String getQuestion() {
            return question;
        }

    }

    /**
     * Instantiates a new help content loader.
     *
     * @param context the context
     */
    public HelpContentLoader(Context context) {
        this.context = context;
        // Loads the tips resource unfiltered, so items is populated as soon as the loader exists.
        items = loadStringEntries(R.xml.tips, null);
    }

    /**
     * Returns all the items.
     *
     * @return the items
     */
    public ArrayList<HelpItem> getItems() {
        if (items != null) {
            items = loadStringEntries(R.xml.tips, null);
        }
        return items;
    }

    /**
     * Load dictionary entries.
     *
     * @param resource the resource
     * @param query the query
     * @return the array list
     */
    protected ArrayList<HelpItem> loadDictEntries(int resource, String query) {
        // Parse the help XML
        ArrayList<HelpItem> retval = new ArrayList<HelpItem>();

        try {
            XmlPullParser parser = context.getResources().getXml(resource);

            String tagName;
            // One event per pass: the next() at the bottom of the loop moves past the element that
            // nextText() left the parser on.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    if (tagName.equals("dict")) {
                        HelpItem item = new HelpItem();

                        // Each dict holds key/value pairs; the keys are skipped
                        parser.next();
                        parser.nextText();
                        parser.next();
                        String question = parser.nextText();
                        parser.next();
                        parser.nextText();
                        parser.next();
                        String answer = parser.nextText();

                        item.question = question;
                        item.answer = answer;
                        item.expanded = false;

                        // Filter out search string matches
                        if (null != query) {
                            // Case-insensitive substring match on the question first, then the
                            // answer; an item matching both is still added only once.
                            if (item.question.toLowerCase().contains(query.toLowerCase())) {
                                retval.add(item);
                            } else if (item.answer.toLowerCase().contains(query.toLowerCase())) {
                                retval.add(item);
                            }
                        } else {
                            retval.add(item);
                        }
                    }
                }
                parser.next();
            }

        } catch (Exception e) {
            // On any parse or resource failure the entries read so far are returned, so the result
            // may be partial but is never null.
            GlobalDebugging.systemErr(e);
        }

        return retval;
    }

    /**
     * Load string entries.
     *
     * @param resource the resource
     * @param query the query
     * @return the array list
     */
    protected ArrayList<HelpItem> loadStringEntries(int resource, String query) {
        // Parse the help XML
        ArrayList<HelpItem> retval = new ArrayList<HelpItem>();

        try {
            XmlPullParser parser = context.getResources().getXml(resource);

            String tagName;
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    if (tagName.equals("string")) {
                        HelpItem item = new HelpItem();

                        // A string entry becomes a question with an empty answer, which keeps the
                        // answer match in dict filtering from applying here.
                        String text = parser.nextText();

                        item.question = text;
                        item.answer = "";

                        // Filter out search string matches
                        if (null != query) {
                            if (text.toLowerCase().contains(query.toLowerCase())) {
                                retval.add(item);
                            }
                        } else {
                            retval.add(item);
                        }
                    }
                }
                parser.next();
            }

        } catch (Exception e) {
            GlobalDebugging.systemErr(e);
        }

        return retval;
    }


}
