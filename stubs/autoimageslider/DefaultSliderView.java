// Stand-in for the auto image slider library's DefaultSliderView: the plain image slide.
package autoimageslider;

import android.content.Context;

public class DefaultSliderView extends SliderView {
    public DefaultSliderView(Context context) {
        super(context);
    }
}
