// Stands in for the appcompat PopupMenu: the platform android.widget.PopupMenu, its listener type
// and its getMenu, getMenuInflater and show included.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {
    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
