// Stands in for the appcompat AppCompatImageView (obfuscated android.support.v7.widget.q): a plain ImageView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class q extends ImageView {
    public q(Context context) {
        super(context);
    }

    public q(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
