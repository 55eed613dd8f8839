/*
 * A TextView that switches on each click between a shortened text and the full text. The shortened
 * form ends with an ellipsis, a space and a read_more label drawn in navy blue. The text comes
 * from one of two sources. When a TextExpandListener is set, updateText asks it for the collapsed
 * string or the expanded Spanned on every refresh; otherwise it uses the text field. Both paths
 * cut long text back to a word boundary near trimLength. setText, setTrimLength and onClick all
 * rebuild the display through updateText.
 */
package pl.tordanex.mykrk2013.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.BreakIterator;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.util.Utils;

public class ExpandableTextView extends TextView implements View.OnClickListener {

    /**
     * False shows the shortened form with the read_more label; onClick flips it.
     */
    public boolean expanded = false;
    /**
     * Character count above which text is cut; it defaults to 400 and can be set by the trimLength
     * attribute or by setTrimLength.
     */
    public int trimLength = 400;
    /**
     * Source text used only while listener is null.
     */
    public String text = "";
    public TextExpandListener listener;

    public ExpandableTextView(Context context) {
        super(context);
        setOnClickListener(this);
        updateText();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads trimLength and android:text from the ExpandableTextView styleable, falling back to
        // 400 for the length.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        this.trimLength = typedArray.getInt(R.styleable.ExpandableTextView_trimLength, 400);
        // Without a text attribute the text is empty, as in the other constructor.
        this.text = typedArray.hasValue(R.styleable.ExpandableTextView_android_text)
                ? typedArray.getString(R.styleable.ExpandableTextView_android_text) : "";
        setOnClickListener(this);
        updateText();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void updateText() {
        // The listener branch wins whenever a listener is set, and the text field is then ignored.
        if (this.listener != null) {
            // ask the listener for the collapsed or the expanded text
            if (!this.expanded) {
                final ForegroundColorSpan highlightedColor =
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.krk_navyblue));
                String collapsedText;
                collapsedText = this.listener.onTextCollapse();
                // Listener text no longer than trimLength is kept whole, but it still gets the
                // ellipsis and read_more label appended.
                if (collapsedText != null && collapsedText.length() > this.trimLength) {
                    // trim text so the line break doesn't break any words
                    BreakIterator wordIterator = BreakIterator.getWordInstance();
                    wordIterator.setText(collapsedText);

                    // subtract 2 for the last character and one space
                    if (wordIterator.isBoundary(this.trimLength - 1)) {
                        // Example: with trimLength 7 and "hello world!!", index 6 is a boundary,
                        // so substring(0, 5) keeps "hello".
                        collapsedText = collapsedText.substring(0, this.trimLength - 2);
                    }
                    else {
                        // With no boundary before the trim point (the first word runs past it) the
                        // text is cut there as on a boundary.
                        final int trimWord = wordIterator.preceding(this.trimLength - 1);
                        // Example: with trimLength 10 and "hello worldwide", index 9 falls inside
                        // "worldwide", preceding(9) returns 6, and substring(0, 5) keeps "hello".
                        collapsedText = collapsedText.substring(0, trimWord > 0 ? trimWord - 1 : this.trimLength - 2);
                    }
                }
                final StringBuilder collapsedTextStringBuilder = new StringBuilder();
                collapsedTextStringBuilder.append(collapsedText);
                collapsedTextStringBuilder.append("…");
                collapsedTextStringBuilder.append(" ");
                final String collapsedTextWithEllipsis = collapsedTextStringBuilder.toString();
                // The span starts here, after the text, the ellipsis and the space, so it covers
                // exactly the read_more string appended next.
                final int readMoreStart = collapsedTextWithEllipsis.length();
                final StringBuilder collapsedTextWithEllipsisStringBuilder = new StringBuilder(collapsedTextWithEllipsis);
                collapsedTextWithEllipsisStringBuilder.append(getContext().getString(R.string.read_more));

                String finalText = collapsedTextWithEllipsisStringBuilder.toString();

                SpannableString spanString = new SpannableString(finalText);
                // The span ends at the start plus the length of read_more, so only the label is
                // coloured and text typed at either edge does not take the colour.
                spanString.setSpan(highlightedColor, readMoreStart, readMoreStart + getContext().getString(R.string.read_more).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                super.setText(spanString);
            }
            else {

                Spanned expandedText;
                expandedText = this.listener.onTextExpand();

                // Expanded listener text goes through Utils.trimTrailingWhitespace before display.
                super.setText(Utils.trimTrailingWhitespace(expandedText));

            }
        }
        else
            if (!this.expanded) {
                final ForegroundColorSpan highlightedColor =
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.krk_navyblue));
                // Same shortening as the listener branch, but applied to the text field.
                final String trimmedText = getTrimmedText();
                final StringBuilder trimmedTextStringBuilder = new StringBuilder();
                trimmedTextStringBuilder.append(trimmedText);
                trimmedTextStringBuilder.append("…");
                trimmedTextStringBuilder.append(" ");
                String trimmedTextWithEllipsis = trimmedTextStringBuilder.toString();

                final int readMoreStart = trimmedTextWithEllipsis.length();

                StringBuilder trimmedTextWithEllipsisStringBuilder = new StringBuilder(trimmedTextWithEllipsis);
                trimmedTextWithEllipsisStringBuilder.append(getContext().getString(R.string.read_more));

                trimmedTextWithEllipsis = trimmedTextWithEllipsisStringBuilder.toString();

                SpannableString spanString = new SpannableString(trimmedTextWithEllipsis);
                spanString.setSpan(highlightedColor, readMoreStart, readMoreStart + getContext().getString(R.string.read_more).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                super.setText(spanString, BufferType.SPANNABLE);
            }
            else {
                // Without a listener, the expanded form shows the whole text field with no
                // trimming and no label.
                super.setText(this.text, BufferType.SPANNABLE);
            }
    }

    /**
     * Returns the text field unchanged when it is null or at most trimLength characters long;
     * longer text is cut back to a word boundary just before trimLength.
     */
    private String getTrimmedText() {
        String trimmedText = null;
        if (this.text != null && this.text.length() > this.trimLength) {
            // trim text so the line break doesn't break any words
            BreakIterator wordIterator = BreakIterator.getWordInstance();
            wordIterator.setText(this.text);
            if (wordIterator.isBoundary(this.trimLength - 1)) {
                trimmedText = this.text.substring(0, this.trimLength - 2); // subtract 2 for the last character and one space
            }
            else {
                // With no boundary before the trim point (the first word runs past it) the text
                // is cut there as on a boundary.
                final int trimWord = wordIterator.preceding(this.trimLength - 1);
                // Same cut as in updateText: "hello worldwide" with trimLength 10 gives "hello".
                trimmedText = this.text.substring(0, trimWord > 0 ? trimWord - 1 : this.trimLength - 2);
            }

        }
        else {
            trimmedText = this.text;
        }
        return trimmedText;
    }

    @Override
    public void onClick(View v) {
        //updateText takes care of the expanding
        this.expanded = !this.expanded;
        // Each click alternates between the two forms, because updateText reads the flipped flag.
        updateText();
    }

    public void setListener(TextExpandListener listener) {
        // This does not refresh the display, so the listener's text appears only at the next
        // click, setText or setTrimLength.
        this.listener = listener;
    }

    public void setText(String text) {
        // Stores the plain string as the listener-less source and redraws at once in the current
        // expanded or collapsed state.
        this.text = text;
        updateText();
    }

    public void setTrimLength(int trimLength) {
        // Takes effect immediately, because the current form is rebuilt with the new length.
        this.trimLength = trimLength;
        updateText();
    }

    /**
     * onTextCollapse supplies a plain string that the view trims and labels; onTextExpand supplies
     * styled text that is shown in full.
     */
    public static interface TextExpandListener {
        public String onTextCollapse();

        public Spanned onTextExpand();
    }

}
