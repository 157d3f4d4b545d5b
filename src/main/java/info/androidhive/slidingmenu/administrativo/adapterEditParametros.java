/*
 * Fills list rows for editing eParametros values, reusing rows through a viewParametros holder
 * kept in each row's tag. Each row shows the parameter's address and value and, when there is one,
 * its description as a title. A header block appears only on the first row. The value is drawn red
 * when the entry's edited flag is 1 and black otherwise.
 */
package info.androidhive.slidingmenu.administrativo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.androidhive.slidingmenu.R;
import info.androidhive.slidingmenu.adapter.eParametros;

import java.util.List;

public class adapterEditParametros extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<eParametros> objParametros;
    private Context context;

    public adapterEditParametros(Context context, List<eParametros> objParametros) {
        this.objParametros = objParametros;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return objParametros.size();
    }

    @Override
    public Object getItem(int position) {
        return objParametros.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewParametros holder;
        eParametros objeto;

        objeto = objParametros.get(position);
        // Views are looked up only when a row is inflated; recycled rows reuse the cached holder.
        if (convertView == null) {
            holder = new viewParametros();
            convertView = mInflater.inflate(
                    R.layout.adapter_list_edit_parametros, null);

            holder.titulo = (TextView) convertView
                    .findViewById(R.id.textView_titulo);
            holder.endereco = (TextView) convertView
                    .findViewById(R.id.textView_cod_parametro);
            holder.valor = (TextView) convertView
                    .findViewById(R.id.textView_valor_parametro);
            holder.headList = (RelativeLayout) convertView.findViewById(R.id.layout_param_head_list);
            convertView.setTag(holder);
        } else {
            holder = (viewParametros) convertView.getTag();
        }
        // Address and value pass through String.valueOf, so setText does not take them as resource
        // ids.
        holder.endereco.setText(String.valueOf(objeto.getEndereco()));
        holder.valor.setText(String.valueOf(objeto.getValor()));

        // getDescricao() must not return null here, or equals throws. An empty description hides
        // the title so the row has no blank title line.
        if(objeto.getDescricao().equals("")) {
            holder.titulo.setVisibility(View.GONE);
        } else {
            holder.titulo.setVisibility(View.VISIBLE);
            holder.titulo.setText(objeto.getDescricao());
        }

        // Because rows are recycled, visibility is set in both branches. A row that was once
        // position 0 would otherwise keep its header when reused further down.
        if(position == 0) {
            holder.headList.setVisibility(View.VISIBLE);
        } else {
            holder.headList.setVisibility(View.GONE);
        }

        // Only an edited value of exactly 1 turns red; any other value, including 0 or 2, resets
        // to black so a recycled row loses its old color.
        if(objeto.getEdited() == 1) {
            holder.valor.setTextColor(Color.parseColor("#ff0000"));
        } else {
            holder.valor.setTextColor(Color.parseColor("#000000"));
        }

        return convertView;
    }

    /**
     * Holds the views found at inflation time so later binds skip findViewById.
     */
    static class viewParametros {
        TextView titulo, endereco, valor;
        RelativeLayout headList;
    }
}
