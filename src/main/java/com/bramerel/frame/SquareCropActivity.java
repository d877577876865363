/*
 * Crop screen that exchanges bitmaps through the BitmapHolder singleton. It shows the holder's
 * bitmap in a CropImageView, and on done it stores the cropped result back in the holder and
 * returns RESULT_OK. Both the system back key and the back button return RESULT_CANCELED and leave
 * the holder unchanged.
 */
package com.bramerel.frame;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.formal.photosuit.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.ads.AdHelper;
import app.selection.BitmapHolder;

public class SquareCropActivity extends BaseActivity {
    private CropImageView cropImageView;

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_crop_activity);
        LinearLayout adConatiner = findViewById(R.id.adConatiner);
        AdHelper.showBanner(SquareCropActivity.this, adConatiner);
        findViewById(R.id.back_filter_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.done_filter_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cropped bitmap replaces the original in the holder, so the caller should
                // read BitmapHolder only after it gets RESULT_OK.
                BitmapHolder.getInstance().setBitmap(cropImageView.getCroppedImage());
                setResult(RESULT_OK);
                finish();
            }
        });
        cropImageView = findViewById(R.id.cropImageView);
        // getBitmap() must already be set by the screen that opened this one.
        cropImageView.setImageBitmap(BitmapHolder.getInstance().getBitmap());
    }
}
