package com.meltatec.omgbase.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.widget.TextView;

/**
 * Builds styled text piece by piece; each style applies to the piece appended last.
 */
public final class SpanUtils {
    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils appendLine(CharSequence text) {
        return append(text + "\n");
    }

    public SpanUtils setForegroundColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    /**
     * The lines of the last piece are at least this high (px), the extra split above and below.
     */
    public SpanUtils setLineHeight(int lineHeight) {
        return span((LineHeightSpan) (text, s, e, spanstartv, v, fm) -> {
            int extra = lineHeight - (fm.descent - fm.ascent);
            if (extra > 0) {
                fm.ascent -= extra - extra / 2;
                fm.descent += extra / 2;
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
        });
    }

    private SpanUtils span(Object span) {
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Shows the text in the TextView.
     */
    public SpannableStringBuilder create() {
        textView.setText(builder);
        return builder;
    }
}
