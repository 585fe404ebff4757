/*
 * Replaces the plain URL spans in a text view with spans drawn in the app's link colour over a
 * link background, without underline. Click handling is inherited from URLSpan. Highlighting
 * switches only the text colour.
 */
package com.valmelia.booking.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valmelia.booking.resources.ColorIds;

/**
 * URL span drawn in the link colours, with a background and without underline
 */
@SuppressLint("ParcelCreator")
public class LinkSpan extends URLSpan {

    private Context context;

    private boolean highlighted;

    public LinkSpan(String url, Context context) {
        super(url);
        this.context = context;
    }

    public static void linkify(TextView textView, Context context) {
        // Works on a copy of the view's text, so the change appears only when the copy is set back
        // at the end.
        Spannable spanned = new SpannableString((textView.getText()));
        URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = spanned.getSpanStart(span);
            int end = spanned.getSpanEnd(span);
            spanned.removeSpan(span);
            // The new span keeps the same range and uses no flags. Running linkify again also
            // replaces LinkSpans, since they are URLSpans, which resets any highlight.
            spanned.setSpan(new LinkSpan(span.getURL(), context), start, end, 0);
        }
        textView.setText(spanned);
    }

    /**
     * Only stores the flag; the new colour shows the next time the span's draw state is updated.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(context, highlighted ? ColorIds.linkTextHighlighted : ColorIds.linkText));
        ds.bgColor = ContextCompat.getColor(context, ColorIds.linkBackground);
        ds.setUnderlineText(false);
    }
}
