/*
 * Fills a ListView with one text per Item and uses a ViewHolder kept in each row's tag, so
 * recycled rows skip the view lookup. The caller supplies, as modo, the id of the TextView inside
 * item_listview.
 */
package info.androidhive.slidingmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import info.androidhive.slidingmenu.R;

import java.util.List;

public class AdapterListModos extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Item> item;
    /**
     * A view id looked up inside each inflated row, not a mode value.
     */
    private int modo;

    public AdapterListModos(Context context, List<Item> item, int modo) {

        this.item = item;
        this.modo = modo;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public Object getItem(int i) {
        return item.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        Item items = item.get(i);

        // General ListView optimization code.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_listview, null);
            holder = new ViewHolder();

            // Looked up only when a row is first inflated; recycled rows reuse the holder stored
            // in the tag.
            holder.modo = (TextView) view.findViewById(modo);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // If modo is not an id inside item_listview, holder.modo is null and this call throws.
        holder.modo.setText(items.getModo());

        return view;
    }

    static class ViewHolder {
        public TextView modo;
    }
}
