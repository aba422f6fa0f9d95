package com.lanvalor.perfectselfiecamera.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class BitmapUtils {

    public static final int THUMBNAIL_SIZE = 96;

    /** A square thumbnail cut from the middle of the bitmap. */
    public static Bitmap prepareThumbnail(Bitmap bitmap) {
        return ThumbnailUtils.extractThumbnail(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }
}
