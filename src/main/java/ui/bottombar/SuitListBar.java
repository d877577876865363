/*
 * Lists the files in the suits asset folder, shows each as an image item and restores the
 * highlight from getSelected. A tap on the static icon goes to the onIconClick hook.
 */
package ui.bottombar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.formal.photosuit.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class SuitListBar extends ScrollableBottomBar<String> {
    List<String> suits = new ArrayList<>();

    public SuitListBar(Context context) {
        super(context);
        loadSuits((Activity) context);
    }

    public void onIconClick() {
    }

    public abstract int getSelected();

    @Override
    public void onItemSelected(int position) {

    }

    protected void loadSuits(Activity context) {
        suits.clear();
        String[] files = null;
        try {
            files = context.getAssets().list("suits");
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // If the asset listing fails, files stays null and the loop runs zero times, giving an
        // empty bar.
        for (int i = 0; i < (files == null ? 0 : files.length);
             i++) {
            suits.add("suits" + "/" + files[i]);
        }
        super.populateItems(context, suits);
        // Runs from this constructor before subclass field initializers, so getSelected here reads
        // a still-default field, which is 0 in SuitBar.
        setSelectedItem(getSelected());
        setIconButton(VISIBLE, R.mipmap.a0, new OnViewClickListener() {
            @Override
            public void onClick(View v) {
                onIconClick();
            }
        });
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public String getSuit(int tag) {
        return suits.get(tag);

    }

    public int getSuitSize() {
        return suits.size();
    }
}
