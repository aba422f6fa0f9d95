/*
 * Shows a saved picture full screen: it decodes the file whose path arrives in the
 * EXTRA_IMAGE_PATH extra into a plain ImageView that becomes the whole content view.
 */
package com.lanvalor.perfectselfiecamera.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.lanvalor.perfectselfiecamera.utils.AppConstants;

/** Shows the picture that the editor saved. */
public class FinalImageSaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra(AppConstants.EXTRA_IMAGE_PATH)));
        setContentView(imageView);
    }
}
