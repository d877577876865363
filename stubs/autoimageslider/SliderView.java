// Stand-in for the auto image slider library's slide (obfuscated name c_2): one image path or URL,
// its scale type and a tap listener; SliderLayout shows it.
package autoimageslider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class c_2 {
    /** Tap listener. */
    public interface a_2 {
        void a(c_2 slide);
    }

    private final Context context;
    private String image;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private a_2 listener;
    private ImageView view;

    public c_2(Context context) {
        this.context = context;
    }

    /** Sets the image: file path, file:///android_asset/... or URL. */
    public c_2 a(String image) {
        this.image = image;
        return this;
    }

    public String a() {
        return image;
    }

    public c_2 a(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public c_2 a(a_2 listener) {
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
                        listener.a(c_2.this);
                }
            });
            com.bumptech.glide.Glide.with(context).load(image).into(view);
        }
        return view;
    }
}
