// Stands in for the appcompat AppCompatTextView (obfuscated android.support.v7.widget.aa): a plain TextView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class aa extends TextView {
    public aa(Context context) {
        super(context);
    }

    public aa(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
