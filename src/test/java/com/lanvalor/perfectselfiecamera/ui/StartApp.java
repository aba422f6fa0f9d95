package com.lanvalor.perfectselfiecamera.ui;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Starts the app: the launcher, answered with the photo given as -Dphoto=PATH, opens the editor, whose
 * screen is written to target/editor.png. Left out of the test run; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        View screen = MainActivityTest.openEditor(new FileInputStream(System.getProperty("photo")))
                .getWindow().getDecorView();
        try (FileOutputStream out = new FileOutputStream("target/editor.png")) {
            ImageFilterActivityTest.draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
