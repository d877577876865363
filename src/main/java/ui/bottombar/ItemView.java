/*
 * Shows a single bottom-bar item made of an image and a caption, inflated from image_text. Several
 * setters fill it from a resource id, a Bitmap, a Drawable or an asset path, and each one also
 * decides whether the caption is shown, hidden or removed. Selection swaps the background between
 * the primary theme colour and a selector drawable.
 */
package ui.bottombar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.formal.photosuit.R;

import app.ads.AppHelper;

import java.io.InputStream;

public class ItemView extends FrameLayout {

    private static final String TAG = "ItemView";

    private ImageView imageView;
    private TextView textView;

    public ItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.image_text,
                this, true);
        imageView = findViewById(R.id.imageview);
        textView = findViewById(R.id.textview);
        // Default background; setSelected(false) restores this same drawable.
        setBackgroundResource(R.drawable.view_selector);
    }

    public void setImageAndText(int image, int text) {
        imageView.setImageResource(image);
        textView.setText(text);
    }

    /**
     * Reads the asset at path, decodes it and shows it; the stream closes through
     * try-with-resources, and the caption is set even when loading fails.
     */
    public void setAssetData(String path, String text) {
        try (InputStream in = getContext().getAssets().open(path)) {
            Bitmap bmp = BitmapFactory.decodeStream(in);
            // Wide images are scaled to 150 px wide with their aspect kept, e.g. 600×400 becomes
            // 150×100, and the full-size bitmap is recycled once the copy exists.
            if (bmp.getWidth() > 250) {
                final Bitmap inSampleBmp = Bitmap.createScaledBitmap(bmp, 150,
                        (int) (150 * (bmp.getHeight() / (1.0f * bmp.getWidth()))), true);
                imageView.setImageBitmap(inSampleBmp);
                bmp.recycle();
            } else {
                imageView.setImageBitmap(bmp);
            }
        } catch (Exception e) {
            Log.d(TAG, "setData: " + e.getMessage());
            Toast.makeText(getContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        textView.setText(text);
    }

    public void setData(int image) {
        this.textView.setVisibility(GONE);
        this.imageView.setImageResource(image);
    }

    public void setData(Bitmap bm) {
        // INVISIBLE keeps the caption's space in the layout, whereas the resource-id and path
        // setters use GONE and remove it.
        textView.setVisibility(INVISIBLE);
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.imageView.setImageBitmap(bm);
    }

    public void setData(Drawable drawable) {
        this.textView.setVisibility(INVISIBLE);
        this.imageView.setImageDrawable(drawable);
    }

    public void setData(String path) {
        this.textView.setVisibility(GONE);
        setAssetData(path, "");
    }

    public void setName(String name) {
        this.textView.setVisibility(VISIBLE);
        this.textView.setText(name);
    }

    /**
     * Selected items use the primary theme colour as a solid background; deselecting returns to
     * the selector drawable.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            setBackgroundColor(AppHelper.getThemeAttr(getContext(), R.attr.colorPrimary));
        } else {
            setBackgroundResource(R.drawable.view_selector);
        }
    }

}
