// Stands in for the appcompat PopupMenu: the platform android.widget.PopupMenu (its listener type
// included) with the obfuscated names of the members the app calls.
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {
    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    /** getMenu. */
    public Menu a() {
        return getMenu();
    }

    /** getMenuInflater. */
    public MenuInflater b() {
        return getMenuInflater();
    }

    /** show. */
    public void c() {
        show();
    }
}
