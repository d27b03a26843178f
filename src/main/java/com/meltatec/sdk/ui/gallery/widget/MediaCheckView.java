/*
 * Draws a circular selection badge entirely in onDraw, sized to the smaller of its width and
 * height and centred in the view. Two fields drive the drawing. The checked field chooses between
 * a translucent dark disk with a white ring and a solid blue disk. The checkedNum field chooses
 * between a centred number and a drawn tick inside the blue disk. Each setter invalidates, so the
 * next frame shows the change, and disabling dims the view rather than hiding it.
 */
package com.meltatec.sdk.ui.gallery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round check mark on a gallery photo: an open ring when unchecked, a filled circle with the
 * selection number (or a tick when the number is 0) when checked. A click does not toggle it; the
 * listener decides and sets the state.
 */
public class MediaCheckView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private int checkedNum;

    public MediaCheckView(Context context) {
        this(context, null);
    }

    public MediaCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable, the view consumes its touches and delivers clicks to its listener
        // instead of passing them on to its parent.
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Example: a 48 px square gives stroke 4 and radius 20. The ring's outer edge, at the
        // radius plus half the stroke, sits at 22 and so stays inside the 24 px half-size.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, stroke = size / 12f, radius = size / 2f - stroke;
        paint.setStrokeWidth(stroke);
        if (!checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x55000000);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius, paint);
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF2F80ED);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        // Zero or a negative number draws the tick instead of a digit.
        if (checkedNum > 0) {
            paint.setTextSize(size / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Moving the baseline by half of descent plus ascent (ascent is negative) centres the
            // digits vertically on cy.
            canvas.drawText(String.valueOf(checkedNum), cx, cy - (paint.descent() + paint.ascent()) / 2f, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            Path tick = new Path();
            // The tick's points are fractions of the radius, so the mark scales with the view. The
            // paint style persists between draws, which is why each branch sets its style first.
            tick.moveTo(cx - radius / 2f, cy);
            tick.lineTo(cx - radius / 8f, cy + radius / 3f);
            tick.lineTo(cx + radius / 2f, cy - radius / 3f);
            canvas.drawPath(tick, paint);
        }
    }
}
