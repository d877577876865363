/*
 * Inflates two seek bars and forwards their values to a MagicWandView: one sets the cursor offset,
 * the other sets the fill tolerance and refills at once. Each listener checks for a null editor
 * before calling it.
 */
package ui.bottombar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.formal.photosuit.R;

import app.selection.MagicWandView;

/**
 * Seek bar panel for the MagicWandView's wand mode, setting the cursor offset and the fill
 * tolerance.
 */
public class EraseSeekPanel extends AnimatedPanel {

    private LinearLayout container;
    private SeekBar offsetSeekBar;
    private SeekBar thresholdSeekBar;
    /**
     * View that receives the seek bar values; the listeners skip their work when it is null.
     */
    private MagicWandView editor;

    public EraseSeekPanel(Context context, MagicWandView magicwandview) {
        super(context);
        initialize((Activity) context, magicwandview);
    }

    private void initialize(Activity context, MagicWandView image) {
        editor = image;
        LayoutInflater inf = context.getLayoutInflater();
        View scrollView = inf.inflate(R.layout.seekbar_erase_layout,
                this, true);
        container = scrollView.findViewById(R.id.lay_threshold_seek);
        offsetSeekBar = scrollView.findViewById(R.id.offset_seekbar1);
        thresholdSeekBar = scrollView.findViewById(R.id.threshold_seekbar);

        // The bar holds cursor size + 150 so negative sizes fit its range, e.g. a size of -20
        // shows as 130; the listener below subtracts 150 again. It runs before the listener is
        // attached, so this call does not write back to the editor.
        offsetSeekBar.setProgress(image.getCursorSize() + 150);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (editor != null) {
                    editor.setCursorSize(progress - 150);
                    editor.invalidate();
                }
            }
        });
        // Also set before its listener is attached, so the editor keeps its own tolerance until
        // the user moves this bar.
        thresholdSeekBar.setProgress(20);
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (editor != null) {
                    // Tolerance is progress + 10, so the lowest is 10; fillFromSeed runs on every
                    // change so the fill matches the new tolerance right away.
                    editor.setTolerance(seekBar.getProgress() + 10);
                    editor.fillFromSeed();
                }
            }
        });
    }
}
