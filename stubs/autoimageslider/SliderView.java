// Stand-in for the auto image slider library's slide: one image path or URL, its scale type and
// a tap listener; SliderLayout shows it.
package autoimageslider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class SliderView {
    public interface OnSliderClickListener {
        void onSliderClick(SliderView slide);
    }

    private final Context context;
    private String image;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private OnSliderClickListener listener;
    private ImageView view;

    public SliderView(Context context) {
        this.context = context;
    }

    /** Sets the image: file path, file:///android_asset/... or URL. */
    public SliderView setImageUrl(String image) {
        this.image = image;
        return this;
    }

    public String getImageUrl() {
        return image;
    }

    public SliderView setImageScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public SliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** The slide's view, made and loaded on first use. */
    ImageView view() {
        if (view == null) {
            view = new ImageView(context);
            view.setScaleType(scaleType);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onSliderClick(SliderView.this);
                }
            });
            com.bumptech.glide.Glide.with(context).load(image).into(view);
        }
        return view;
    }
}
