/*
 * Only the last line a span covers grows, by pushing down its descent and bottom, so the gap falls
 * after a row rather than inside it.
 */
package app.ui.actionpopup;

import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.LineHeightSpan;

/**
 * Adds a gap of the given pixels below the line where the span ends, spacing the name/value rows
 * of the checksum and meta-data texts.
 */
public class ColorSpan implements LineHeightSpan {
    private final int spacing;

    public ColorSpan(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        // chooseHeight runs for every line the span touches; only a line whose end reaches the
        // span's end gets the extra space, so a wrapped row still adds one gap. Text that is not
        // Spanned gets none.
        if (text instanceof Spanned && end >= ((Spanned) text).getSpanEnd(this)) {
            fm.descent += spacing;
            fm.bottom += spacing;
        }
    }
}
