/*
 * Inflates two seek bars and forwards their values to a MagicWandView: one sets the cursor offset
 * and the other sets the brush size, and each change redraws the view. Each listener checks for a
 * null editor before calling it.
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
 * Seek bar panel for the MagicWandView's erase mode, setting the cursor offset and the brush size.
 */
public class MagicSeekPanel extends AnimatedPanel {

    private LinearLayout container;
    private SeekBar offsetSeekBar;
    private SeekBar radiusSeekBar;
    private MagicWandView editor;

    public MagicSeekPanel(Context context, MagicWandView magicwandview) {
        super(context);
        initialize((Activity) context, magicwandview);
    }

    private void initialize(Activity context, MagicWandView image) {
        editor = image;
        LayoutInflater inf = context.getLayoutInflater();
        View scrollView = inf.inflate(R.layout.seekbar_magic_layout,
                this, true);
        container = scrollView.findViewById(R.id.lay_offset_seek);
        offsetSeekBar = scrollView.findViewById(R.id.offset_seekbar);
        radiusSeekBar = scrollView.findViewById(R.id.radius_seekbar);

        // Set before the listener is attached, so the editor is not updated here; read through the
        // listener's mapping, 225 would mean a cursor size of 75.
        offsetSeekBar.setProgress(225);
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
                    // Subtracting 150 lets the bar reach negative sizes, e.g. progress 100 gives
                    // -50.
                    editor.setCursorSize(progress - 150);
                    editor.invalidate();
                }
            }
        });
        // Also applied before the listener exists; through the mapping below, 18 would mean a
        // brush size of 20.
        radiusSeekBar.setProgress(18);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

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
                    // Adding 2 keeps the brush at least 2 even at progress 0.
                    editor.setBrushSize(progress + 2);
                    editor.invalidate();
                }
            }
        });
    }
}
