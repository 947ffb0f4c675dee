// Stand-in for the letter-tile drawable of the avatar/letter-tile library the app used: a square
// filled with one colour and a short text centred on it in white, with an intrinsic size so it can
// be rendered to a bitmap.
package com.colorlib.core.avatar.palette;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class TextTileDrawable extends Drawable {

    private static final int SIZE_PX = 96;
    /** Text height as a share of the tile height, before shrinking to fit. */
    private static final float TEXT_SHARE = 0.4f;
    /** Widest the text may be, as a share of the tile width. */
    private static final float MAX_TEXT_WIDTH_SHARE = 0.85f;

    private final String text;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextTileDrawable(String text, int color) {
        this.text = text == null ? "" : text;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        canvas.drawRect(r, fillPaint);
        if (text.isEmpty() || r.width() <= 0 || r.height() <= 0) {
            return;
        }
        float size = r.height() * TEXT_SHARE;
        textPaint.setTextSize(size);
        float width = textPaint.measureText(text);
        float maxWidth = r.width() * MAX_TEXT_WIDTH_SHARE;
        if (width > maxWidth && width > 0) {
            textPaint.setTextSize(size * maxWidth / width);
        }
        float baseline = r.exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(text, r.exactCenterX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return SIZE_PX;
    }

    @Override
    public int getIntrinsicHeight() {
        return SIZE_PX;
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return fillPaint.getAlpha() == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}
