package com.lanvalor.perfectselfiecamera.utils;

import android.graphics.Bitmap;

public class AppConstants {

    /** The photo being edited, handed from MainActivity to ImageFilterActivity. */
    public static Bitmap editBitmap;

    public static final String EXTRA_IMAGE_PATH = "extra_image_path";
    public static final String EXTRA_SOURCE = "extra_source";
}
