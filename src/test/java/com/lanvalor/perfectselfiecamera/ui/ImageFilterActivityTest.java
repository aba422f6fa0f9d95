/*
 * Robolectric tests that drive ImageFilterActivity as a user would and check what it shows: the
 * photo, filter and sticker rows, the sticker pager, dragging and locking stickers, the leave
 * dialog, and saving. Helpers find tabs and list rows, tap and then drain the main looper, and
 * render views into bitmaps so pixels can be compared.
 */
package com.lanvalor.perfectselfiecamera.ui;

import static com.lanvalor.perfectselfiecamera.ui.MainActivityTest.openEditor;
import static com.lanvalor.perfectselfiecamera.ui.MainActivityTest.photo;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.lanvalor.perfectselfiecamera.R;
import com.lanvalor.perfectselfiecamera.utils.AppConstants;
import com.lanvalor.perfectselfiecamera.utils.EditorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFilterActivityTest {

    static final int PHOTO_COLOR = Color.rgb(0, 200, 0);
    /**
     * The color expected at the middle of the first sticker of the second pack.
     */
    static final int FIRST_TRIANGLE = Color.rgb(0x1E, 0x88, 0xE5);

    /**
     * JUnit makes a new instance per test, so each test gets its own editor; the photo is solid
     * PHOTO_COLOR, so any pixel of it can be compared.
     */
    ImageFilterActivity editor = openEditor(photo(200, 100, PHOTO_COLOR));

    /**
     * Runs every task queued on the main looper, so clicks and layout posted by the editor are
     * done before a check.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    int visibility(int id) {
        return editor.findViewById(id).getVisibility();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows on
     * screen can be fetched.
     */
    View row(int recycler, int position, int id) {
        RecyclerView list = editor.findViewById(recycler);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    TextView tab(int position) {
        ViewGroup tabs = editor.findViewById(R.id.viewPagerBottomTab);
        return (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(position);
    }

    void tap(View view) {
        view.performClick();
        idle();
    }

    void openPack(int position) {
        tap(tab(1));
        tap(row(R.id.recyclerViewSticker, position, R.id.sticker_img));
    }

    /**
     * Renders the view at its current laid-out size; a view of zero width or height makes
     * createBitmap throw.
     */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * One finger down at fromX, one move to toX and a lift, all at height y; a StickerView moves
     * the sticker by toX minus fromX, since the down event sets its last position.
     */
    static void drag(View view, float fromX, float toX, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void editorOpensWithThePhotoFiltersAndBanner() {
        ImageView photoView = editor.findViewById(R.id.imageViewFilter);
        assertSame(AppConstants.editBitmap, ((BitmapDrawable) photoView.getDrawable()).getBitmap());
        assertNotEquals(0, editor.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals("Filter", tab(0).getText().toString());
        assertEquals("Sticker", tab(1).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.recyclerViewFilter));
        assertEquals(View.VISIBLE, row(R.id.recyclerViewFilter, 0, R.id.border).getVisibility());
        assertEquals(View.INVISIBLE, visibility(R.id.recyclerViewSticker));
        assertEquals(View.GONE, visibility(R.id.stickerLayout));
        assertEquals(View.VISIBLE, visibility(R.id.ad_view));

        // With no active network the editor hides the ad banner, which the check shows on a second
        // editor opened afterwards.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, openEditor(photo(20, 20, PHOTO_COLOR)).findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void tappingAFilterAppliesItAndMovesTheBorder() {
        tap(row(R.id.recyclerViewFilter, 2, R.id.thumbnail));

        // Row 2 is Sepia in getFilters; the check compares classes, since each createFilter call
        // builds a new filter.
        assertSame(EditorUtils.createFilter(2, editor).getClass(),
                editor.gpuImageView.getGPUImage().getFilter().getClass());
        HashSet<Class<?>> filters = new HashSet<>();
        for (int position = 0; position < EditorUtils.getFilters().size(); position++) {
            assertEquals(position == 2 ? View.VISIBLE : View.INVISIBLE,
                    row(R.id.recyclerViewFilter, position, R.id.border).getVisibility());
            filters.add(EditorUtils.createFilter(position, editor).getClass());
        }
        assertEquals(EditorUtils.getFilters().size(), filters.size());
        // Setting a new image and letting 100 ms of looper time pass must leave that exact bitmap
        // in imageViewFilter; the stub GPUImage returns its image unfiltered, so the same object
        // comes back.
        Bitmap rendered = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        editor.gpuImageView.setImage(rendered);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ImageView photoView = editor.findViewById(R.id.imageViewFilter);
        assertSame(rendered, ((BitmapDrawable) photoView.getDrawable()).getBitmap());
    }

    @Test
    public void tabsSwapTheRowsAndPacksFillThePager() {
        openPack(0);
        assertEquals(View.VISIBLE, visibility(R.id.recyclerViewSticker));
        assertEquals(View.INVISIBLE, visibility(R.id.recyclerViewFilter));
        assertEquals(View.VISIBLE, visibility(R.id.stickerLayout));
        ViewPager pager = editor.findViewById(R.id.stickerPager);
        // Two pages of four means the first pack holds five to eight stickers, and the indicator
        // has one child per page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) editor.findViewById(R.id.indicator)).getChildCount());
        assertEquals(4, ((ViewGroup) pager.getChildAt(0)).getChildCount());

        tap(row(R.id.recyclerViewSticker, 1, R.id.sticker_img));
        // The second pack fits one page, so it holds one to four stickers, and the indicator
        // shrinks to match.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.indicator)).getChildCount());

        tap(tab(0));
        assertEquals(View.VISIBLE, visibility(R.id.recyclerViewFilter));
        assertEquals(View.INVISIBLE, visibility(R.id.recyclerViewSticker));
        assertEquals(View.GONE, visibility(R.id.stickerLayout));
    }

    @Test
    public void aTappedStickerIsPlacedDraggedToTheEdgeAndHeldWhenLocked() {
        openPack(1);
        // Clicks the first sticker of the first page, which the editor places in the middle of the
        // sticker layer.
        editor.findViewById(R.id.stickerPager).findViewById(R.id.sticker_img).performClick();
        View stickers = editor.findViewById(R.id.sticker_view);
        int middle = stickers.getWidth() / 2, edge = stickers.getWidth() - 48, y = stickers.getHeight() / 2;
        assertEquals(FIRST_TRIANGLE, draw(stickers).getPixel(middle, y));

        // Dragging 1000 px right would leave the view, but the sticker ends against the right
        // edge: the middle is empty and a pixel 48 px in from the edge shows it.
        drag(stickers, middle, middle + 1000, y);
        assertEquals(Color.TRANSPARENT, draw(stickers).getPixel(middle, y));
        assertEquals(FIRST_TRIANGLE, draw(stickers).getPixel(edge, y));

        ImageFilterActivity.stickerView.setLocked(true);
        // Once locked, the drag back is ignored and the sticker stays at the edge.
        drag(stickers, edge, middle, y);
        assertEquals(FIRST_TRIANGLE, draw(stickers).getPixel(edge, y));
    }

    @Test
    public void backClosesThePanelThenAsksBeforeLeaving() {
        openPack(0);
        // The first back only closes the open sticker panel; no dialog yet.
        editor.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.stickerLayout));
        assertNull(ShadowDialog.getLatestDialog());

        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to leave without saving?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // The home button raises the same dialog; its positive button returns to MainActivity with
        // only FLAG_ACTIVITY_CLEAR_TOP set.
        shadowOf(editor).clickMenuItem(android.R.id.home);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent leave = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), leave.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, leave.getFlags());

        // Destroying any editor clears the static stickerView.
        Robolectric.buildActivity(ImageFilterActivity.class).setup().destroy();
        assertNull(ImageFilterActivity.stickerView);
    }

    @Test
    public void doneSavesThePhotoWithItsStickersAndShowsIt() {
        openPack(1);
        editor.findViewById(R.id.stickerPager).findViewById(R.id.sticker_img).performClick();
        View capture = editor.findViewById(R.id.captureLayout);

        shadowOf(editor).clickMenuItem(R.id.menu_done);

        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalImageSaveActivity.class.getName(), saved.getComponent().getClassName());
        // The save intent carries the fixed source label Gallery_2 besides the file path.
        assertEquals("Gallery_2", saved.getStringExtra(AppConstants.EXTRA_SOURCE));
        Bitmap file = BitmapFactory.decodeFile(saved.getStringExtra(AppConstants.EXTRA_IMAGE_PATH));
        // The file matches captureLayout's size and holds both layers: the sticker in the middle
        // and the photo 5 px from the left.
        assertEquals(capture.getWidth(), file.getWidth());
        assertEquals(capture.getHeight(), file.getHeight());
        assertEquals(FIRST_TRIANGLE, file.getPixel(file.getWidth() / 2, file.getHeight() / 2));
        assertEquals(PHOTO_COLOR, file.getPixel(5, file.getHeight() / 2));
        assertFalse(ImageFilterActivity.stickerView.isLocked());

        ViewGroup shown = Robolectric.buildActivity(FinalImageSaveActivity.class, saved).setup().get()
                .findViewById(android.R.id.content);
        // FinalImageSaveActivity, started with the same intent, shows a bitmap pixel-equal to the
        // saved file.
        assertTrue(((BitmapDrawable) ((ImageView) shown.getChildAt(0)).getDrawable()).getBitmap().sameAs(file));
    }
}
