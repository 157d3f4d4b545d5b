/*
 * Fills list rows from EParametros summaries, showing each set's download day, parameter count and
 * id number. Rows are reused through a holder stored in the view's tag. The id is drawn in a font
 * loaded from the assets.
 */
package info.androidhive.slidingmenu.administrativo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import info.androidhive.slidingmenu.R;

import java.util.List;

public class adapterParametros extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<EParametros> LTParametros;
    private Context context;

    public adapterParametros(Context context, List<EParametros> LTParametros) {
        this.LTParametros = LTParametros;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return LTParametros.size();
    }

    @Override
    public Object getItem(int position) {
        return LTParametros.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewParametros holder;
        EParametros objParametros;

        objParametros = LTParametros.get(position);
        // The font is loaded from assets on each getView call, so once for every row shown.
        Typeface fonteNum = Typeface.createFromAsset(context.getAssets(),
                "fonts/desenho_sunshine.ttf");

        // The lookups run only for a newly inflated row; recycled rows read the holder back from
        // the tag.
        if (convertView == null) {
            holder = new viewParametros();
            convertView = mInflater.inflate(R.layout.adapter_list_parametros, null);
            holder.dataParametro = (TextView) convertView.findViewById(R.id.txt_data_parametro);
            holder.idParametro = (TextView) convertView.findViewById(R.id.txt_numero_parametro);
            holder.qtdParametros = (TextView) convertView.findViewById(R.id.txt_qtd_parametros);
            convertView.setTag(holder);
        } else {
            holder = (viewParametros) convertView.getTag();
        }

        // getDiaBaixado() is null when the setter was never called, since EParametros has no
        // constructor.
        holder.dataParametro.setText(objParametros.getDiaBaixado());
        // Both counts go through String.valueOf so setText does not treat the int as a resource
        // id.
        holder.qtdParametros.setText(String.valueOf(objParametros.getQtdParametros()));
        holder.idParametro.setText(String.valueOf(objParametros.getIdParametro()));
        holder.idParametro.setTypeface(fonteNum);

        return convertView;
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter.
     */
    public class viewParametros {
        TextView idParametro, qtdParametros, dataParametro;
    }

}
