/*
 * Feeds a list of promotional entries to a ListView-style widget, each row showing an icon loaded
 * by AppHelper and the entry's redirect URL as text. Rows are recycled through a view holder
 * stored in the view's tag, so inflation and view lookups happen only for new rows.
 */
package com.bramerel.frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AppHelper;

import com.formal.photosuit.R;

import java.util.List;
import java.util.Random;

public class PromoAdapter extends BaseAdapter {

    private Context context;
    private List<AppHelper.AppInfo> items;
    private Random random = new Random();

    /**
     * Keeps the given list itself, so changes to that list show up in getCount and getView.
     */
    public PromoAdapter(
            Context context, List<AppHelper.AppInfo> promotionalItems) {
        super();
        this.context = context;
        this.items = promotionalItems;

    }


    @Override
    public boolean hasStableIds() {
        return true;
    }


    public AppHelper.AppInfo getPromotionalItem(int location) {
        return items.get(location);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return getPromotionalItem(position);
    }


    @Override
    public long getItemId(int position) {
        // Ids are offset by the list size plus one: with 5 items, position 0 gives 6 and position
        // 4 gives 10. Because they depend on position, an item moved in the list gets a new id.
        return position + items.size() + 1L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means a new row: it is inflated and its holder saved in the tag. A
        // reused row gets its holder back from the tag.
        LayoutInflater inflater;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PromotionalViewHolder promoHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.promotional_item_row, null);
            promoHolder = new PromotionalViewHolder();
            promoHolder.textView = (TextView) convertView
                    .findViewById(R.id.text_view);
            promoHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.image_view);
            convertView.setTag(promoHolder);
        } else {
            promoHolder = (PromotionalViewHolder) convertView.getTag();
        }

        AppHelper.loadImage(items.get(position).iconUrl, promoHolder.imageView);
        // Concatenating with "" turns a null redirectUrl into the text "null" instead of failing.
        promoHolder.textView.setText("" + items.get(position).redirectUrl);


        return convertView;
    }

    /**
     * Caches the two child views of a row so that reused rows skip findViewById.
     */
    class PromotionalViewHolder {

        public ImageView imageView;
        public TextView textView;
    }

}
