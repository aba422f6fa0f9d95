/*
 * Starts the edit flow: one button asks the system for any image through ACTION_GET_CONTENT, and
 * onActivityResult decodes the chosen content into AppConstants.editBitmap before starting
 * ImageFilterActivity. The photo travels through that static field, not through the Intent, so the
 * editor depends on it being set first.
 */
package com.lanvalor.perfectselfiecamera.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.lanvalor.perfectselfiecamera.utils.AppConstants;

import java.io.IOException;
import java.io.InputStream;

/** The launcher: picks a photo from the gallery and opens it in the editor. */
public class MainActivity extends AppCompatActivity {

    static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Button pickButton = new Button(this);
        pickButton.setText("Pick a photo");
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
        setContentView(pickButton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing result Intent or another request code returns early, leaving
        // editBitmap as it was and opening nothing.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            AppConstants.editBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed read stops here, so the editor is not started.
            return;
        }
        startActivity(new Intent(this, ImageFilterActivity.class));
    }
}
