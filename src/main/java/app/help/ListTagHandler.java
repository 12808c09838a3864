/*
 * Adds list rendering to Html.fromHtml. Both ul and ol push a bullet list onto a stack. Each li
 * drops a zero-length marker span when it opens, and when it closes replaces that marker with an
 * indent and a bullet sized by the current nesting depth. Any other tag is only logged.
 */
package app.help;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.util.Log;

import java.util.Stack;

import org.xml.sax.XMLReader;

public class ListTagHandler implements Html.TagHandler {
    /**
     * Holds one entry per list that is currently open, and its size is the nesting depth passed to
     * close.
     */
    private final Stack<ListTagHandler.ListSpan> openLists = new Stack<>();
    private static final BulletSpan bulletSpan = new BulletSpan(10);

    public ListTagHandler() {}

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"ul".equalsIgnoreCase(tag) && !"ol".equalsIgnoreCase(tag)) {
            if ("li".equalsIgnoreCase(tag)) {
                if (opening) {
                    // An li is handled by whichever list is innermost, which is the top of the
                    // stack.
                    this.openLists.peek().open(output);
                } else {
                    this.openLists.peek().close(output, this.openLists.size());
                }
            } else {
                Log.d("TagHandler", "Found an unsupported tag " + tag);
            }
        } else if (opening) {
            this.openLists.push(new BulletTag());
        } else {
            this.openLists.pop();
        }

    }

    private abstract static class ListSpan {
        private ListSpan() {
        }

        protected abstract Object[] createSpans(Editable output, int listCount);

        // Marks where a list item starts; the marker is replaced by real spans on close
        public void open(Editable output) {
            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append("\n");
            }

            int len = output.length();
            // SPAN_MARK_MARK keeps this zero-length marker at the item start as text is appended
            // after it.
            output.setSpan(this, len, len, Spanned.SPAN_MARK_MARK);
        }

        /**
         * Finds the item's start from the last marker span and removes the marker, then covers the
         * range from that start to the current end with the spans from createSpans. An item with
         * no text, where start equals end, gets no spans, but its marker is still removed.
         */
        public final void close(Editable output, int listCount) {
            // Ending the item with a newline keeps the next item or the following text on its own
            // line.
            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append("\n");
            }

            Object[] spans = this.createSpans(output, listCount);
            int len = output.length();
            ListTagHandler.ListSpan last = this.findLastSpan(output);
            int where = output.getSpanStart(last);
            output.removeSpan(last);
            if (where != len) {
                int count = spans.length;

                for (int i = 0; i < count; ++i) {
                    Object span = spans[i];
                    // Exclusive at both ends, so text added later does not extend the item's
                    // spans.
                    output.setSpan(span, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }

        private ListTagHandler.ListSpan findLastSpan(Spanned text) {
            ListTagHandler.ListSpan[] spans = text.getSpans(0, text.length(), ListTagHandler.ListSpan.class);
            return spans.length == 0 ? null : spans[spans.length - 1];
        }
    }

    private static class BulletTag extends ListTagHandler.ListSpan {
        private BulletTag() {
            super();
        }

        @Override
        protected Object[] createSpans(Editable output, int listCount) {
            int gapWidth = 10;
            // Worked numbers: depth 1 gives margin 0 and gap 10, depth 2 gives margin 20 and gap
            // 10, and depth 3 gives margin 40 and gap 10 - 20 = -10.
            if (listCount > 1 && listCount > 2) {
                gapWidth -= (listCount - 2) * 20;
            }

            return new Object[]{new LeadingMarginSpan.Standard((listCount - 1) * 20), new BulletSpan(gapWidth)};
        }
    }
}
