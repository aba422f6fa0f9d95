package com.lanvalor.perfectselfiecamera.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/** The layer of stickers over the photo: draws them and lets one finger drag the one it lands on. */
public class StickerView extends View {

    private final ArrayList<DrawableSticker> stickers = new ArrayList<>();
    private boolean locked;
    private boolean constrained;
    private DrawableSticker dragged;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the sticker in the middle of the view. */
    public void addSticker(DrawableSticker sticker) {
        sticker.x = (getWidth() - sticker.getWidth()) / 2f;
        sticker.y = (getHeight() - sticker.getHeight()) / 2f;
        keepInside(sticker);
        stickers.add(sticker);
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** When set, no sticker is placed or dragged past the view's edges. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (DrawableSticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // The last one added is drawn on top, so it is the one under the finger.
                for (int i = stickers.size() - 1; i >= 0 && dragged == null; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        dragged = stickers.get(i);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.x += event.getX() - lastX;
                    dragged.y += event.getY() - lastY;
                    keepInside(dragged);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return dragged != null;
    }

    private void keepInside(DrawableSticker sticker) {
        if (constrained) {
            sticker.x = Math.max(0, Math.min(sticker.x, getWidth() - sticker.getWidth()));
            sticker.y = Math.max(0, Math.min(sticker.y, getHeight() - sticker.getHeight()));
        }
    }
}
