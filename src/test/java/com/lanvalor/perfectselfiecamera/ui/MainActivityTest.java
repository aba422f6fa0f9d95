/*
 * Drives MainActivity under Robolectric and lends its helpers to the editor tests: photo makes a
 * solid-color PNG stream, pickPhoto plays the gallery pick through the launcher, and openEditor
 * starts ImageFilterActivity with the Intent the launcher started. The test checks that a picked
 * photo reaches AppConstants.editBitmap and the editor, and that a cancelled pick starts nothing.
 */
package com.lanvalor.perfectselfiecamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.lanvalor.perfectselfiecamera.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** Taps the launcher's button and answers the gallery pick with the photo, or cancels it when null. */
    static Intent pickPhoto(InputStream photo) {
        // Each call builds its own launcher; the button is the content view's only child.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri uri = Uri.parse("content://gallery/photo");
        // The stream is served for this fixed uri, the one the result Intent carries.
        shadowOf(main.getContentResolver()).registerInputStream(uri, photo);
        // A null photo is answered as a cancel, so getNextStartedActivity then gives null.
        shadow.receiveResult(pick, photo == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().setData(uri));
        return shadow.getNextStartedActivity();
    }

    /**
     * PNG is lossless, so every decoded pixel is exactly color.
     */
    static InputStream photo(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** Opens the editor the way a user does: from the launcher, with a picked photo. */
    static ImageFilterActivity openEditor(InputStream photo) {
        // The editor is built from the Intent the launcher actually started, after editBitmap was
        // set, then the looper is drained.
        ImageFilterActivity editor = Robolectric.buildActivity(ImageFilterActivity.class, pickPhoto(photo)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void pickedPhotoOpensTheEditorWithItAndACancelledPickOpensNothing() {
        Intent next = pickPhoto(photo(40, 30, Color.GREEN));
        assertEquals(ImageFilterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(40, AppConstants.editBitmap.getWidth());
        assertEquals(Color.GREEN, AppConstants.editBitmap.getPixel(5, 5));

        // Clearing the field first shows that the cancelled pick writes nothing to it.
        AppConstants.editBitmap = null;
        assertNull(pickPhoto(null));
        assertNull(AppConstants.editBitmap);
    }
}
