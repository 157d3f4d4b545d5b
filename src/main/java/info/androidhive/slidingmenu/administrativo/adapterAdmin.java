/*
 * Fills list rows from a list of EAdmin records using the view-holder pattern. The first time a
 * row is inflated, its TextViews are looked up once and stored in the row's tag. Recycled rows get
 * them back from the tag. Each call then writes the record's name, serial, firmware, observation
 * and database id into the row, drawing the id in a font loaded from the app's assets.
 */
package info.androidhive.slidingmenu.administrativo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.androidhive.slidingmenu.R;
import info.androidhive.slidingmenu.comm.Communication;

import java.util.List;

public class adapterAdmin extends BaseAdapter{

    private LayoutInflater mInflater;
    private List<EAdmin> objAdmin;
    private Context context;
    private Communication comunicacao;

    public adapterAdmin(Context context, List<EAdmin> objAdmin) {
        this.objAdmin = objAdmin;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return objAdmin.size();
    }

    @Override
    public Object getItem(int position) {
        return objAdmin.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewPlacas holder;
        EAdmin objeto;

        objeto = objAdmin.get(position);
        // The Typeface is created from the asset file on every getView call, so once for each row
        // bound.
        Typeface fonteNum = Typeface.createFromAsset(context.getAssets(),
                "fonts/PassionOne-Regular.ttf");

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are cached in a new holder.
        if (convertView == null) {
            holder = new viewPlacas();
            convertView = mInflater.inflate(
                    R.layout.adapter_list_administrativo, null);
            holder.nomePlaca = (TextView) convertView
                    .findViewById(R.id.nome_placa_admin);
            holder.nsPlaca = (TextView) convertView
                    .findViewById(R.id.numero_serie_admin);
            holder.fwPlaca = (TextView) convertView
                    .findViewById(R.id.fw_admin);
            holder.obsPlaca = (TextView) convertView
                    .findViewById(R.id.obs_placa_admin);
            holder.contDB = (TextView) convertView
                    .findViewById(R.id.number_db_admin);
            convertView.setTag(holder);
        } else {
            // A recycled row must carry a viewPlacas tag, which only the branch above sets, or the
            // cast fails.
            holder = (viewPlacas) convertView.getTag();
        }

        holder.nomePlaca.setText(objeto.getNomePlaca());
        // getIdDBPlaca returns an Integer, so this resolves to String.valueOf(Object): a null id
        // prints as "null" instead of being taken as a resource id.
        holder.contDB.setText(String.valueOf(objeto.getIdDBPlaca()));
        holder.contDB.setTypeface(fonteNum);
        holder.nsPlaca.setText(objeto.getNsPlaca());
        holder.fwPlaca.setText(objeto.getFwPlaca());
        holder.obsPlaca.setText(objeto.getObsPlaca());

        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    static class viewPlacas {
        TextView nomePlaca, contDB, nsPlaca, fwPlaca, obsPlaca;
        Button btnConnect;
        RelativeLayout itemPlaca;
    }

}
