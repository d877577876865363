// Stand-in for the AmbilWarna colour picker library's AmbilWarnaDialog: a dialog with hue,
// saturation and brightness bars and a preview of the colour; OK hands it to the listener.
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Keeps the colour in one HSV array shared by three seek bars and the preview: hue in whole
 * degrees from 0 to 360, saturation and brightness in hundredths. Moving a bar rewrites its entry
 * and repaints the preview. OK turns the array back into a colour through HSVToColor, which always
 * returns an opaque colour, so the alpha of the given colour is dropped. Cancel, or cancelling the
 * dialog, calls onCancel instead.
 */
public class AmbilWarnaDialog {
    public interface OnAmbilWarnaListener {
        void onCancel(AmbilWarnaDialog dialog);

        void onOk(AmbilWarnaDialog dialog, int color);
    }

    private final AlertDialog dialog;
    private final float[] hsv = new float[3];
    private final View preview;

    public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
        Color.colorToHSV(color, hsv);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        preview = new View(context);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * pad));
        int[] rainbow = new int[7];
        for (int i = 0; i < rainbow.length; i++)
            rainbow[i] = Color.HSVToColor(new float[]{i * 60, 1, 1});
        SeekBar[] bars = {bar(context, 0, 360, rainbow), bar(context, 1, 100, new int[]{Color.WHITE, Color.RED}),
                bar(context, 2, 100, new int[]{Color.BLACK, Color.WHITE})};
        for (SeekBar bar : bars) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = pad;
            layout.addView(bar, params);
        }
        showColor();
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOk(AmbilWarnaDialog.this, Color.HSVToColor(hsv));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .create();
    }

    /** A bar setting hsv[index] (hue in degrees, saturation and brightness in hundredths). */
    private SeekBar bar(Context context, final int index, final int max, int[] shades) {
        final float unit = index == 0 ? 1 : 100;
        SeekBar bar = new SeekBar(context);
        bar.setMax(max);
        bar.setProgress(Math.round(hsv[index] * unit));
        bar.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shades));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hsv[index] = progress / unit;
                showColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return bar;
    }

    private void showColor() {
        preview.setBackgroundColor(Color.HSVToColor(hsv));
    }

    public void show() {
        dialog.show();
    }
}
