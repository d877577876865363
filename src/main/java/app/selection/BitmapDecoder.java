package app.selection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.ads.AppHelper;

/**
 * Sampled resource decoding and dp conversion.
 */
public class BitmapDecoder {

    /**
     * Decodes a resource at the largest power-of-two sample that keeps it at least
     * reqWidth x reqHeight.
     */
    public static Bitmap decodeResource(Context context, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, with no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        int sample = 1;
        // For example, 4000x3000 with 1000x700 requested: 2 gives 2000x1500, 4 gives 1000x750, and
        // 8 is too small, so the sample is 4. A requested size of zero or less decodes at full
        // size.
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight)
            sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public static int dpToPx(Context context, int dp) {
        return AppHelper.dpToPx(context, dp);
    }
}
