/*
 * Splits a list of sticker bitmaps into ViewPager pages of STICKERS_PER_PAGE, each a
 * StickerPageFragment showing one row of image views. getCount and getItem slice the list the same
 * way: page p covers indices p*4 up to the list's end. The adapter hands each page its slice and
 * the Resources through package-private fields, not arguments. Tapping a sticker on any page
 * passes a drawable wrapping its bitmap to ImageFilterActivity.addSticker.
 */
package com.lanvalor.perfectselfiecamera.fragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvalor.perfectselfiecamera.R;
import com.lanvalor.perfectselfiecamera.ui.ImageFilterActivity;

import java.util.ArrayList;
import java.util.List;

/** Pages the stickers of one pack, STICKERS_PER_PAGE a page. */
public class StickerPagerAdapter extends FragmentStatePagerAdapter {

    public static final int STICKERS_PER_PAGE = 4;

    private final List<Bitmap> stickers;
    private final Resources resources;

    public StickerPagerAdapter(FragmentManager fm, List<Bitmap> stickers, Resources resources) {
        super(fm);
        this.stickers = stickers;
        this.resources = resources;
    }

    @Override
    public int getCount() {
        // Rounds up: 5 stickers give (5 + 3) / 4 = 2 pages, 4 give 1, and an empty list gives 0.
        return (stickers.size() + STICKERS_PER_PAGE - 1) / STICKERS_PER_PAGE;
    }

    @Override
    public Fragment getItem(int position) {
        StickerPageFragment page = new StickerPageFragment();
        int from = position * STICKERS_PER_PAGE;
        // The last page takes what is left, e.g. 5 stickers on page 1 gives subList(4, 5); subList
        // is a view over the adapter's list, not a copy.
        page.stickers = stickers.subList(from, Math.min(from + STICKERS_PER_PAGE, stickers.size()));
        page.resources = resources;
        return page;
    }

    /** One page: a row of stickers; a tapped one goes on the photo. */
    public static class StickerPageFragment extends Fragment {

        /**
         * Empty by default, so a page whose fields were never set builds an empty row.
         */
        List<Bitmap> stickers = new ArrayList<>();
        Resources resources;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout row = new LinearLayout(inflater.getContext());
            for (final Bitmap sticker : stickers) {
                ImageView image = (ImageView) inflater.inflate(R.layout.adapter_sticker, row, false);
                image.setImageBitmap(sticker);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageFilterActivity.addSticker(new BitmapDrawable(resources, sticker));
                    }
                });
                row.addView(image);
            }
            return row;
        }
    }
}
