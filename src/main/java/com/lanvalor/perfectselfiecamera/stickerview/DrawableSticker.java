package com.lanvalor.perfectselfiecamera.stickerview;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A drawable placed on the StickerView at its own size; x and y are its top left corner. */
public class DrawableSticker {

    final Drawable drawable;
    float x, y;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    boolean contains(float px, float py) {
        return px >= x && px < x + getWidth() && py >= y && py < y + getHeight();
    }

    void draw(Canvas canvas) {
        drawable.setBounds(Math.round(x), Math.round(y), Math.round(x) + getWidth(), Math.round(y) + getHeight());
        drawable.draw(canvas);
    }
}
