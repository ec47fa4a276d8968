/*
 * Turns a text view into a collapsible block that shows a set number of lines ending in a
 * clickable "more" link, and a "less" link once it is expanded. Every text change stores the
 * untruncated text in the view tag. It then posts a pass that runs after layout, reads the line
 * breaks and rebuilds the shown text with an ExpandClickableSpan. Clicking the span flips the
 * expanded state and tells the listener about the loaded Service or Variant. It then resets the
 * text from the tag, which starts the same pass again.
 */
package com.cytevik.customer.screen.customview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.myhavensalon.R;

public class ExpandableTextView extends AppCompatTextView {
    private static final String logTag = ExpandableTextView.class.getName();
    /**
     * Line limit for the collapsed form. Every setMaxLines call overwrites it, so while expanded
     * it holds Integer.MAX_VALUE.
     */
    private int collapsedLines = 2;
    private int lastMaxLines = Integer.MAX_VALUE;
    private boolean expanded;
    private ExpandListener listener;
    private String moreLabel = "more";
    private String lessLabel = "less";
    private String ellipsis = "...";

    int linkColor;

    public ExpandableTextView(Context context) {
        super(context);
        linkColor = context.getResources().getColor(R.color.link_color);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linkColor = context.getResources().getColor(R.color.link_color);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linkColor = context.getResources().getColor(R.color.link_color);
    }

    @Override
    protected void onTextChanged(final CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Keeps the original text in the tag for the click handler to restore. Text that already
        // contains ellipsis plus "more" is the truncated form and must not overwrite it. Empty
        // text is never stored.
        if(text.length() > 0 && !text.toString().contains(ellipsis+moreLabel)) {
            setTag(text);
        }

        // Runs after the pending layout so that getLayout and getLineCount describe the text just
        // set.
        post(new Runnable() {
            @Override
            public void run() {
                // A later setText has replaced this text, so this pass is stale and its line
                // offsets no longer apply.
                if (!text.toString().equals(getText().toString())) {
                    return;
                }
                try {
                    Log.d(logTag, "Expand>>" + getLineCount() + " " + collapsedLines + " " + isExpanded());
                    if (getLineCount() > collapsedLines && text.length() > 0 && !isExpanded()) {
                        StringBuilder stringBuilder = new StringBuilder();
                        int end = 0;
                        // getLineEnd gives the offset just past each line, so these pieces join
                        // into the text up to the end of the last visible line.
                        for (int line = 0; line < collapsedLines; line++) {
                            int start = end;
                            end = getLayout().getLineEnd(line);
                            stringBuilder.append(text.toString().substring(start, end));
                        }
                        // Cut the visible lines short to make room for the ellipsis and the "more" link
                        stringBuilder =  new StringBuilder(
                                stringBuilder.substring(0, Math.max(0, stringBuilder.length() - (ellipsis.length() + moreLabel.length() + collapsedLines)))
                        );
                        // Example: ellipsis 3 plus "more" 4 plus 2 lines removes 9 characters, so
                        // 120 visible characters become 111 and then 118 with "...more". Math.max
                        // keeps very short text from going negative.
                        stringBuilder.append(ellipsis);
                        stringBuilder.append(moreLabel);
                        // Html.fromHtml parses the built string, so markup in the text is rendered
                        // rather than shown.
                        setText(applyExpandSpan(Html.fromHtml(stringBuilder.toString()), ellipsis + moreLabel));
                        // A ClickableSpan only receives taps when the view uses
                        // LinkMovementMethod.
                        setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        // When expanded, collapsedLines is Integer.MAX_VALUE, so this line count
                        // check passes for text of any length.
                        if (getLineCount() < collapsedLines && text.length() > 0 && isExpanded()) {
                            if (!text.toString().endsWith(ellipsis + lessLabel)) {
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(text);
                                stringBuilder.append(ellipsis);
                                stringBuilder.append(lessLabel);
                                setText(applyExpandSpan(Html.fromHtml(stringBuilder.toString()), ellipsis + lessLabel));
                                setMovementMethod(LinkMovementMethod.getInstance());
                            }else if (!(text instanceof Spanned) || ((Spanned) text).getSpans(0, text.length(), ExpandClickableSpan.class).length == 0){
                                setText(applyExpandSpan(Html.fromHtml(text.toString()), ellipsis + lessLabel));
                                setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        } else {
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    }
                }catch (StringIndexOutOfBoundsException e){
                    e.printStackTrace();
                }
                // Reapplies the current limit. After expanding, that limit is Integer.MAX_VALUE,
                // so the text stays open.
                setMaxLines(collapsedLines);
            }
        });
    }


    @Override
    public void setMaxLines(int maxLines) {
        // Keeps collapsedLines and lastMaxLines equal to every limit set, including the ones
        // setExpanded sets.
        collapsedLines = maxLines;
        lastMaxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    public int getMyMaxLines(){
        return lastMaxLines;
    }

    private Service loadedService;
    private Variant loadedVariant;

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Collapsing always returns to 2 lines, whatever limit was set before.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            setMaxLines(Integer.MAX_VALUE);
        } else {
            setMaxLines(2);
        }
        this.expanded = expanded;
    }

    public void setLoaded(Service service) {
        loadedService = service;
    }

    public void setVariantLoaded(Variant variant) {
        loadedVariant = variant;
    }

    public interface ExpandListener {
        void onServiceToggled(Service service, boolean expanded);

        void onVariantToggled(Variant variant, boolean expanded);
    }

    /**
     * Draws the label underlined in linkColor and toggles the expansion when tapped.
     */
    public class ExpandClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint drawState) {
            drawState.setUnderlineText(true);
            drawState.setColor(linkColor);
        }

        @Override
        public void onClick(View widget) {
            // An unlimited max line count means the view is expanded, so this tap collapses it.
            if (getMaxLines() == Integer.MAX_VALUE) {
                setExpanded(false);
                if (loadedService != null) {
                    listener.onServiceToggled(loadedService, false);
                }
                if (loadedVariant != null) {
                    listener.onVariantToggled(loadedVariant, false);
                }
                collapsedLines = 2;
                // Restoring the tagged original text calls onTextChanged, which rebuilds the
                // "more" or "less" link for the new state.
                setText(getTag().toString());
                invalidate();
            } else {
                setExpanded(true);
                if (loadedService != null) {
                    listener.onServiceToggled(loadedService, true);
                }
                if (loadedVariant != null) {
                    listener.onVariantToggled(loadedVariant, true);
                }
                setText(getTag().toString());
                invalidate();
            }
        }
    }

    public void setListener(ExpandListener listener) {
        this.listener = listener;
    }

    /**
     * Only the label is clickable. The span starts after the ellipsis, so in "abc...more" it
     * covers offsets 6 to 10. The first occurrence of spanText is used.
     */
    private SpannableStringBuilder applyExpandSpan(Spanned text, String spanText) {
        String textToSpan = text.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ExpandClickableSpan clickableSpan = new ExpandClickableSpan();
        ssb.setSpan(clickableSpan, textToSpan.indexOf(spanText) + ellipsis.length(), textToSpan.indexOf(spanText) + spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    static String getLogTag() {
        return logTag;
    }
}
