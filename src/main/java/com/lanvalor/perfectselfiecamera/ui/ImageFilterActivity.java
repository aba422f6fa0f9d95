/*
 * Lets the user apply GPU filters and place stickers on the bitmap held in
 * AppConstants.editBitmap, then renders captureLayout to a file and opens FinalImageSaveActivity
 * with that file's path. onCreate runs setupActionBar, bindViews, setupTabs and initAdapters in
 * that order, because initAdapters uses the views that bindViews looks up. A two-page bottom tab
 * bar only switches between the filter row and the sticker-category row. Tapping a filter
 * re-renders the GPU view and copies its output into filterImageView. Tapping a category fills a
 * sticker pager that slides up. A banner ad loads only when a network is present, and an
 * interstitial is requested at start and shown after saving.
 */
package com.lanvalor.perfectselfiecamera.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvalor.perfectselfiecamera.R;
import com.lanvalor.perfectselfiecamera.fragments.EmptyFragment;
import com.lanvalor.perfectselfiecamera.fragments.StickerPagerAdapter;
import com.lanvalor.perfectselfiecamera.model.EditItem;
import com.lanvalor.perfectselfiecamera.stickerview.DrawableSticker;
import com.lanvalor.perfectselfiecamera.stickerview.StickerView;
import com.lanvalor.perfectselfiecamera.utils.AppConstants;
import com.lanvalor.perfectselfiecamera.utils.BitmapUtils;
import com.lanvalor.perfectselfiecamera.utils.EditorUtils;
import com.lanvalor.perfectselfiecamera.utils.ImageSaver;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import me.relex.circleindicator.CircleIndicator;

public class ImageFilterActivity extends AppCompatActivity {

    /**
     * Same object as this, kept in a field so anonymous listeners and the inner adapters can pass
     * the activity as a Context.
     */
    Activity activity = this;

    /**
     * gpuImageView holds the unfiltered source and applies the chosen filter. Its rendered result
     * is copied into filterImageView. captureLayout is the view that ImageSaver.saveView writes
     * out when Done is pressed.
     */
    GPUImageView gpuImageView;
    ImageView filterImageView;
    RelativeLayout captureLayout;

    /**
     * These start as empty lists, but initAdapters clears them and then replaces the fields with
     * the lists returned by EditorUtils. The clear only affects the discarded initial lists.
     */
    ArrayList<EditItem> filterItems = new ArrayList<>();
    ArrayList<EditItem> stickerItems = new ArrayList<>();

    /**
     * Static so the static addSticker can reach it. It holds the view bound by the most recently
     * created instance, and stays null until bindViews has run once.
     * That instance's onDestroy sets it back to null.
     */
    public static StickerView stickerView;

    RecyclerView filterRecycler, stickerRecycler;
    LinearLayoutManager filterLayoutManager,stickerLayoutManager;

    /**
     * sourceBitmap is the original image given to gpuImageView. filteredBitmap starts as the same
     * object and is replaced with the GPU output each time a filter is picked.
     */
    Bitmap sourceBitmap;
    Bitmap filteredBitmap;

    StickerAdapter stickerAdapter;
    FilterAdapter filterAdapter;

    ViewPager stickerPager;
    StickerPagerAdapter pagerAdapter;
    CircleIndicator indicator;
    RelativeLayout stickerLayout;
    Animation slideUpAnimation, slideDownAnimation;

    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * Needs an instance whose bindViews has run and whose onDestroy has not yet run. While
     * stickerView is null, the call throws a NullPointerException.
     */
    public static void addSticker(Drawable drawable){

        stickerView.addSticker(new DrawableSticker(drawable));
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still points at this instance's view. This keeps a
        // newer instance's bound view from being wiped when an older instance is destroyed.
        if (stickerView == findViewById(R.id.sticker_view)) stickerView = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_filter);

        setupActionBar();

        bindViews();

        setupTabs();

        initAdapters();

        adView = findViewById(R.id.ad_view);

        // If the network check or ad load throws, the exception is only printed, and adView keeps
        // its visibility from the layout.
        try {
            if (isNetworkAvailable()) {
                loadBannerAd();
                adView.setVisibility(View.VISIBLE);
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener only fires after a shown ad is closed, so proceedAfterAd runs at that
        // point. When no ad was ready, showInterstitialAd calls it directly.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                proceedAfterAd();
            }
        });
        loadInterstitialAd();

    }

    /**
     * Returns true only when there is an active network and it is connected or connecting. With no
     * active network, getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    private void loadBannerAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Skips the request while an ad is loading or already loaded, so repeated calls do not start
     * overlapping loads.
     */
    private void loadInterstitialAd() {

        if (interstitialAd.isLoading() || interstitialAd.isLoaded()) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Exactly one of two paths runs: either the ad is shown and proceedAfterAd follows from
     * onAdClosed, or proceedAfterAd runs at once.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
        else
        {
            proceedAfterAd();
        }
    }

    /**
     * Shared continuation point for both branches of showInterstitialAd. Anything placed here runs
     * whether or not an ad was displayed.
     */
    private void proceedAfterAd() {


    }

    /**
     * Looks up every view used later and gives both recyclers horizontal, non-reversed layout
     * managers. It must run before initAdapters, and before any call to the static addSticker.
     */
    private void bindViews(){

        gpuImageView = findViewById(R.id.gpuImageView);
        filterImageView = findViewById(R.id.imageViewFilter);
        captureLayout = findViewById(R.id.captureLayout);

        stickerPager = findViewById(R.id.stickerPager);
        indicator = findViewById(R.id.indicator);
        stickerLayout = findViewById(R.id.stickerLayout);

        filterRecycler = findViewById(R.id.recyclerViewFilter);
        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);

        stickerRecycler = findViewById(R.id.recyclerViewSticker);
        stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(stickerLayoutManager);

        stickerView = findViewById(R.id.sticker_view);
    }

    private void initAdapters(){

        // AppConstants.editBitmap must already hold the image to edit. gpuImageView receives only
        // the source here and is never given filteredBitmap, so each filter is applied to the
        // original rather than stacked on the previous result.
        sourceBitmap = AppConstants.editBitmap;
        filteredBitmap = sourceBitmap;
        filterImageView.setImageBitmap(filteredBitmap);
        gpuImageView.setImage(sourceBitmap);

        filterItems.clear();
        filterItems = EditorUtils.getFilters();
        filterAdapter = new FilterAdapter(activity, filterItems);
        filterRecycler.setAdapter(filterAdapter);

        stickerItems.clear();
        stickerItems = EditorUtils.getStickers();
        stickerAdapter = new StickerAdapter(activity,stickerItems);
        stickerRecycler.setAdapter(stickerAdapter);

        // A transparent background lets whatever lies behind the sticker view show through.
        // Stickers start unlocked and constrained for editing.
        stickerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        // Initial state matches tab 0. The sticker row is INVISIBLE, so it keeps its layout space,
        // and the sticker pager stays GONE until a category is tapped.
        stickerRecycler.setVisibility(View.INVISIBLE);
        stickerLayout.setVisibility(View.GONE);
    }

    private void setupActionBar(){

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * The two EmptyFragment pages carry no content of their own. Selecting a page only toggles the
     * two recyclers and the sticker pager in onPageSelected.
     */
    private void setupTabs(){

        /** Bottom Tab **/
        final ViewGroup tabBottom = findViewById(R.id.tabBottom);
        View tabBottomView = LayoutInflater.from(this).inflate(R.layout.custom_tab, tabBottom, false);
        tabBottom.addView(tabBottomView);

        final ViewPager viewPagerBottom = findViewById(R.id.viewPagerBottom);
        final SmartTabLayout viewPagerBottomTab = findViewById(R.id.viewPagerBottomTab);
        final LayoutInflater inflater = LayoutInflater.from(viewPagerBottomTab.getContext());
        viewPagerBottomTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {

                TextView tabBottom = (TextView) inflater.inflate(R.layout.custom_tab_single_item, container, false);
                // Tab titles come from position alone, and any position other than 0 or 1 throws.
                // Adding a third pager item therefore also needs a new case here.
                String title = null;
                switch (position) {
                    case 0:
                        title = "Filter";
                        break;
                    case 1:
                        title = "Sticker";
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                tabBottom.setText(title);
                // Alpha 0xFA (250 of 255) over black gives nearly opaque black text.
                tabBottom.setTextColor(Color.parseColor("#fa000000"));

                return tabBottom;
            }
        });

        FragmentPagerItems fragmentPagerItemsBottom = new FragmentPagerItems(activity);
        // Both items share the same title and fragment class. The visible tab text comes from
        // createTabView, not from these titles.
        fragmentPagerItemsBottom.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        fragmentPagerItemsBottom.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        FragmentPagerItemAdapter fragmentPagerItemAdapterBottom = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), fragmentPagerItemsBottom);
        viewPagerBottom.setAdapter(fragmentPagerItemAdapterBottom);
        viewPagerBottomTab.setViewPager(viewPagerBottom);
        viewPagerBottom.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Page 0 shows the filter row and, if the sticker pager is open, slides it down
                // and hides it. Page 1 only swaps the rows; the pager stays closed until a
                // category is tapped.
                switch (position) {
                    case 0:
                        filterRecycler.setVisibility(View.VISIBLE);
                        stickerRecycler.setVisibility(View.INVISIBLE);
                        if(stickerLayout.getVisibility() == View.VISIBLE)
                        {
                            stickerLayout.startAnimation(slideDownAnimation);
                            stickerLayout.setVisibility(View.GONE);
                        }

                        break;
                    case 1:
                        filterRecycler.setVisibility(View.INVISIBLE);
                        stickerRecycler.setVisibility(View.VISIBLE);

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Lists the filter thumbnails and highlights the selected one with a border. selectedPosition
     * is kept as a String. It starts at "0", so the first filter is bordered before any tap, and
     * an empty string would mean no selection.
     */
    public class FilterAdapter extends RecyclerView.Adapter{

        ArrayList<EditItem> filterItems;
        Context context;
        String selectedPosition = "0";

        public FilterAdapter(Context context, ArrayList<EditItem> filterItems){

            this.filterItems = filterItems;
            this.context = context;

        }

        public class FilterViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail, camIcon;
            RelativeLayout border;
            TextView titleText;
            LinearLayout mainView;

            public FilterViewHolder(View v) {
                super(v);
                thumbnail = v.findViewById(R.id.thumbnail);
                camIcon = v.findViewById(R.id.camIcon);
                border = v.findViewById(R.id.border);
                titleText = v.findViewById(R.id.txtTitle);
                mainView = v.findViewById(R.id.mainView);
            }
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFilterViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFilterViewHolder((FilterViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return filterItems.size();
        }

        public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_camera_filter, parent, false);
            return new FilterViewHolder(v);
        }

        public void bindFilterViewHolder(final FilterViewHolder holder, final int position) {

            // Each bind decodes the full drawable resource and shrinks it with
            // BitmapUtils.prepareThumbnail; nothing is cached between binds.
            holder.thumbnail.setImageBitmap(BitmapUtils.prepareThumbnail(BitmapFactory.decodeResource(getResources(),
                    filterItems.get(position).getImageResId())));
            holder.titleText.setText(filterItems.get(position).getName());
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.Font_Color));
            holder.camIcon.setVisibility(View.GONE);

            // Example: after tapping position 3, selectedPosition is "3", so only the row bound at
            // position 3 shows its border and every other row hides it.
            if (!selectedPosition.equals("") && position == Integer.parseInt(selectedPosition))
            {
                holder.border.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.border.setVisibility(View.INVISIBLE);
            }

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // The filter is chosen by adapter position rather than by the EditItem.
                        // The order of EditorUtils.getFilters therefore has to match the numbering
                        // that createFilter uses.
                        gpuImageView.setFilter(EditorUtils.createFilter(position, activity));
                        // The Handler is created on the UI thread during the click, so the
                        // read-back runs there 100 ms later. It then replaces filteredBitmap and
                        // the image shown.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                filteredBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                                filterImageView.setImageBitmap(filteredBitmap);
                            }
                        }, 100);

                        // notifyDataSetChanged rebinds every row, which moves the border to the
                        // tapped item and re-decodes every visible thumbnail.
                        selectedPosition = String.valueOf(position);
                        notifyDataSetChanged();

                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Surface.OutOfResourcesException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Each row is a sticker category. Tapping one passes its position to loadStickerPages, which
     * indexes EditorUtils.getStickerFolders. That folder list must line up with the order of
     * getStickers.
     */
    public class StickerAdapter extends RecyclerView.Adapter{

        ArrayList<EditItem> stickerItems;
        Context context;

        public StickerAdapter(Context context,ArrayList<EditItem> stickerItems){

            this.stickerItems = stickerItems;
            this.context = context;

        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {

            ImageView stickerImage;

            public StickerViewHolder(View v) {
                super(v);
                stickerImage = v.findViewById(R.id.sticker_img);
            }
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createStickerViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindStickerViewHolder((StickerViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return stickerItems.size();
        }

        public StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_sticker, parent, false);
            return new StickerViewHolder(v);
        }

        public void bindStickerViewHolder(final StickerViewHolder holder, final int position) {
            holder.stickerImage.setImageBitmap(BitmapUtils.prepareThumbnail(BitmapFactory.decodeResource(getResources(), stickerItems.get(position).getImageResId())));

            holder.stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    loadStickerPages(position);
                    notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Loads the chosen folder's stickers into the static EditorUtils.stickerList and builds a new
     * pager adapter from it. If loading throws IOException, the error is printed and the previous
     * list, possibly from another category, is used for the new adapter.
     */
    private void loadStickerPages(int position) {

        try {

            EditorUtils.stickerList = EditorUtils.loadStickers(EditorUtils.getStickerFolders().get(position), getApplicationContext());

        } catch (IOException e) {
            e.printStackTrace();
        }

        pagerAdapter = new StickerPagerAdapter(getSupportFragmentManager(), EditorUtils.stickerList,getResources());
        // Keeps up to four pages on each side of the current one alive, so swiping within a
        // category does not recreate nearby pages.
        stickerPager.setOffscreenPageLimit(4);
        stickerPager.setAdapter(pagerAdapter);
        indicator.setViewPager(stickerPager);
        // Registering the indicator's observer lets its dots follow later changes to the adapter's
        // data.
        pagerAdapter.registerDataSetObserver(indicator.getDataSetObserver());

        // The slide-up plays only when the pager was hidden, so tapping another category while it
        // is open swaps the content without replaying the animation.
        if(stickerLayout.getVisibility() != View.VISIBLE) {
            stickerLayout.startAnimation(slideUpAnimation);
        }
        stickerLayout.setVisibility(View.VISIBLE);

    }

    /**
     * The first back press closes an open sticker pager and stops there. Otherwise the user must
     * confirm before leaving.
     */
    @Override
    public void onBackPressed() {

        if(stickerLayout.getVisibility() == View.VISIBLE)
        {
            stickerLayout.startAnimation(slideDownAnimation);
            stickerLayout.setVisibility(View.GONE);
            return;
        }

        AlertDialog.Builder leaveDialog = new AlertDialog.Builder(activity);
        leaveDialog.setMessage("Are you sure you want to leave without saving?");

        leaveDialog.setPositiveButton("Leave", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and finishes the
                // activities above it in the task, this one included.
                Intent intent = new Intent(ImageFilterActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        leaveDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        // With cancelable off, back presses and outside taps do not dismiss the dialog; only its
        // two buttons do.
        leaveDialog.setCancelable(false);
        leaveDialog.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_done, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action-bar up arrow goes through onBackPressed, so it follows the same
            // close-pager-or-confirm rules as the back key.
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_done:

                /* Lock the sticker view while the layout is saved **/
                if(!stickerView.isLocked())
                    stickerView.setLocked(true);

                // The file's absolute path is passed as EXTRA_IMAGE_PATH, and the source is tagged
                // as "Gallery_2" for the next screen.
                File outputFile = ImageSaver.saveView(getApplicationContext(), captureLayout);

                Intent saveIntent = new Intent(getApplicationContext(), FinalImageSaveActivity.class);
                saveIntent.putExtra(AppConstants.EXTRA_IMAGE_PATH, outputFile.getAbsolutePath());
                saveIntent.putExtra(AppConstants.EXTRA_SOURCE, "Gallery_2");
                startActivity(saveIntent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                // Called after FinalImageSaveActivity has been started and the slide transition
                // set.
                showInterstitialAd();

                /** Unlock the sticker view again for further editing **/
                if(stickerView.isLocked())
                stickerView.setLocked(false);

                break;

            default:
                // Returning false for unknown items lets other menu handlers process them.
                return false;
        }

        return true;
    }
}
