/*
 * Supplies the editor's row data and what each row stands for: getFilters pairs by position with
 * createFilter, and getStickers with getStickerFolders, so reordering one list without the other
 * mismatches them. loadStickers reads one pack folder from the app's assets into bitmaps.
 */
package com.lanvalor.perfectselfiecamera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvalor.perfectselfiecamera.R;
import com.lanvalor.perfectselfiecamera.model.EditItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

public class EditorUtils {

    /** The stickers of the pack opened last. */
    public static ArrayList<Bitmap> stickerList = new ArrayList<>();

    /**
     * Each call builds a new list, so callers may change theirs freely; a row's index here is the
     * position createFilter expects.
     */
    public static ArrayList<EditItem> getFilters() {
        return new ArrayList<>(Arrays.asList(
                new EditItem("Normal", R.drawable.filter_normal),
                new EditItem("Grayscale", R.drawable.filter_grayscale),
                new EditItem("Sepia", R.drawable.filter_sepia),
                new EditItem("Invert", R.drawable.filter_invert)));
    }

    /** The filter for that row of getFilters. */
    public static GPUImageFilter createFilter(int position, Context context) {
        // Position 1 gives grayscale, 2 sepia and 3 invert; 0 and any other value, including
        // negatives, give the base GPUImageFilter.
        switch (position) {
            case 1:
                return new GPUImageGrayscaleFilter();
            case 2:
                return new GPUImageSepiaToneFilter();
            case 3:
                return new GPUImageColorInvertFilter();
            default:
                return new GPUImageFilter();
        }
    }

    /** One pack a row, in the order of getStickerFolders. */
    public static ArrayList<EditItem> getStickers() {
        return new ArrayList<>(Arrays.asList(
                new EditItem("Circles", R.drawable.pack_circles),
                new EditItem("Triangles", R.drawable.pack_triangles)));
    }

    /** The asset folder of each pack of getStickers. */
    public static ArrayList<String> getStickerFolders() {
        return new ArrayList<>(Arrays.asList("circles", "triangles"));
    }

    public static ArrayList<Bitmap> loadStickers(String folder, Context context) throws IOException {
        ArrayList<Bitmap> stickers = new ArrayList<>();
        String[] names = context.getAssets().list(folder);
        // Sorting fixes the sticker order by file name, e.g. a.png before b.png, which decides
        // which sticker comes first on the first page; a read failure on any file throws and
        // discards the whole pack.
        Arrays.sort(names);
        for (String name : names) {
            try (InputStream in = context.getAssets().open(folder + "/" + name)) {
                stickers.add(BitmapFactory.decodeStream(in));
            }
        }
        return stickers;
    }
}
