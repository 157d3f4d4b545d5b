/*
 * Shows each eProdutosAdapter as a row with a title and an optional description. The layout
 * depends on position and flags. The first row is bold and never resized. Other rows are normal
 * weight; a selected row gets a 70-pixel title with no description. An unselected row without a
 * description gets a 120-pixel title. The adapter also remembers one index, set from outside, and
 * returns that item on request.
 */
package info.androidhive.slidingmenu.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import info.androidhive.slidingmenu.R;

import java.util.ArrayList;

public class produtosAdapter extends BaseAdapter {

    private ArrayList<eProdutosAdapter> data;
    private Context context;
    /**
     * Index into data, starting at 0, changed only through setLastSelect and read by
     * lastItemSelectList.
     */
    private int lastSelect;

    LayoutInflater layoutInflater;

    public produtosAdapter(ArrayList<eProdutosAdapter> data, Context context) {
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        lastSelect = 0;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public eProdutosAdapter getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View convertView1 = null;

            // A fresh row is inflated on every call, so heights and visibility set for one row
            // never carry over to another.
            convertView1 = layoutInflater.inflate(R.layout.adapter_produtos, null);

        if (convertView1 != null) {
            TextView titulo = (TextView) convertView1.findViewById(R.id.text_adp_produto);
            TextView desc = (TextView) convertView1.findViewById(R.id.txt_adp_descr_produto);

            titulo.setText(getItem(position).getTitulo());

            // The description shows only when it is non-null and not flagged by invDescricao; the
            // selected branch below can still hide it.
            if(getItem(position).getDescricao() != null && !getItem(position).isInvDescricao()){
                desc.setVisibility(TextView.VISIBLE);
                desc.setText(getItem(position).getDescricao());
            } else{
                desc.setVisibility(TextView.GONE);
            }

            // Row 0 is made bold; every other row is set back to normal weight before the
            // selection rules apply.
            if( position == 0 ) {
                // The new typeface is derived from the title's current one, so the family is kept
                // and only the style changes.
                Typeface tf = Typeface.create(titulo.getTypeface(), Typeface.BOLD);
                titulo.setTypeface(tf);
            } else {
                Typeface tf = Typeface.create(titulo.getTypeface(), Typeface.NORMAL);
                titulo.setTypeface(tf);
                if(getItem(position).isSelected()) {
                    // setHeight takes pixels; the selected title is fixed at 70 pixels and its
                    // description is hidden.
                    titulo.setHeight(70);
                    desc.setVisibility(TextView.GONE);
                } else{
                    if(getItem(position).getDescricao() == null){
                        // An unselected row with no description gets a 120-pixel title; one with a
                        // description keeps the layout's height.
                        titulo.setHeight(120);
                    }
                }
            }

        }

        return convertView1;

    }

    public eProdutosAdapter lastItemSelectList(){

        // Throws IndexOutOfBoundsException if the list is empty or lastSelect is out of range, for
        // example if lastSelect is 5 and the list holds 3 items.
        return data.get(lastSelect);

    }

    public void setLastSelect(int position){
        this.lastSelect = position;
    }

}
