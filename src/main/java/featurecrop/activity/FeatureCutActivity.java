package featurecrop.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.bramerel.frame.BaseActivity;
import com.formal.photosuit.R;

import app.selection.BitmapHolder;
import featurecrop.model.CropState;
import featurecrop.view.FreehandCutView;

/**
 * Freehand cut: the user outlines a part of the bitmap held in BitmapHolder; Done puts the cut
 * back into BitmapHolder (and its outline into CropState) with RESULT_OK.
 */
public class FeatureCutActivity extends BaseActivity {

    private FreehandCutView cutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feature_cut_activity);
        cutView = findViewById(R.id.cut_view);
        // Shows whatever the previous screen put into BitmapHolder.
        cutView.setImageBitmap(BitmapHolder.getInstance().getBitmap());
        findViewById(R.id.cut_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so Cancel also sets RESULT_CANCELED.
                onBackPressed();
            }
        });
        findViewById(R.id.cut_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // without a closed outline Done does nothing
                Bitmap cut = cutView.cut();
                if (cut == null)
                    return;
                // The outline goes into the static CropState, where the caller reads it together
                // with the cut bitmap.
                CropState.points = cutView.getOutline();
                BitmapHolder.getInstance().setBitmap(cut);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always cancels and leaves BitmapHolder and CropState unchanged.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
