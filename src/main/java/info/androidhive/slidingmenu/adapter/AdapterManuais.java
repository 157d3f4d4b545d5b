package info.androidhive.slidingmenu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.androidhive.slidingmenu.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter for a list of IManuais that can be narrowed by manual name through getFilter.
 */
public class AdapterManuais extends BaseAdapter implements Filterable{

    /**
     * TManuais is the list currently shown; TManuaisOrigem keeps the unfiltered list once a
     * filter has run.
     */
    private List<IManuais> TManuais;
    private List<IManuais> TManuaisOrigem;
    private LayoutInflater mInflater;
    private Context context;

    public AdapterManuais(){

    }

    public AdapterManuais(Context context, List<IManuais> TManuais){
        this.TManuais = TManuais;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        // Returns 0 while no list is set, as after the no-argument constructor.
        if(TManuais != null)
            return TManuais.size();

        return 0;
    }

    @Override
    public Object getItem(int pos) {
        return TManuais.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id.
        return pos;
    }


    public Filter getFilter() {
        Filter filtro = new Filter(){//Valores do filtro serão passados para a lista
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint,FilterResults results) {
                //Publicando os resultados para listaFiltrada.
                TManuais = (ArrayList<IManuais>) results.values;
                // Replaces the shown list with the filter result and redraws the rows.
                notifyDataSetChanged();
            }
            @SuppressLint("DefaultLocale")
            protected FilterResults performFiltering(CharSequence constraint) {
                // Both the filter text and the names are lowercased, so the match ignores case:
                // "pdf" matches "Manual PDF".
                constraint = constraint.toString().toLowerCase();
                FilterResults resultados = new FilterResults();
                
                ArrayList<IManuais> listaFiltrada = new ArrayList<IManuais>();
                
                
                // An empty filter hands back the list kept in TManuaisOrigem, or the current list
                // when no filter has saved one yet.
                if (constraint == null || constraint.toString().length() <= 0) {
                	// return the origin list
                    try{
                        if (TManuaisOrigem == null) TManuaisOrigem = TManuais;
                        resultados.values = TManuaisOrigem;
                        resultados.count = TManuais.size();
                        //Retornando a lista completa
                    } catch (Exception ex){
                        resultados.count = 0;
                    }

            } else if (constraint != null) {
                //Procurando por manuais..
                if (TManuaisOrigem == null) TManuaisOrigem = TManuais;
                //Pegando o filtro..
                IManuais manual;
                // The first filter saves the current list as the origin, so every later
                // filter searches the full list and not the previous result.
                if (TManuais != null){
                    // A name matches when it contains the text anywhere: "man" matches "Manual A".
                    for (Iterator<IManuais> iterator = TManuaisOrigem.iterator(); iterator.hasNext();) {
                        manual = iterator.next();
                        //Atribuindo a matriz para ser comparada com o filtro
                        //Isso evita ter que carregar todos os dados novamente..
                        String data = manual.getNomeManual().toLowerCase();
                        //COMPARA SE A ENTRADA ESTA CONTIDA NA STRING
                        if (data.contains(constraint.toString())) {
                            //Se ele conter nos itens ele salva dentro do arrayListFiltro
                            listaFiltrada.add(manual);
                        }
                    }
                }
                //Agora atribuimos os valores do filtro ao FilterResults
                synchronized(this) {
                    try{
                        resultados.values = listaFiltrada;
                        resultados.count = listaFiltrada.size();
                    } catch (Exception ex){
                        resultados.count = 0;
                    }
                }
            }
            return resultados;
        }
    };
	return filtro;
}

@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Reads from the shown list, so positions refer to the filtered result.
        IManuais itemManual = TManuais.get(position);

		// A new row is inflated only when there is no recycled one; the holder keeps the view
		// lookups in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_manuais, null);
			holder = new ViewHolder();
			holder.nomeManual = (TextView) convertView.findViewById(R.id.manual_string);
            holder.caminho = (TextView) convertView.findViewById(R.id.caminho);
            holder.extensao = (TextView) convertView.findViewById(R.id.extensao);
            holder.imgManual = (ImageView) convertView.findViewById(R.id.imgManual);
            holder.versao = (TextView)convertView.findViewById(R.id.versao);
            holder.percent = (TextView)convertView.findViewById(R.id.percentual_download_manual);
            holder.bar = (ProgressBar) convertView.findViewById(R.id.loadingbar_downloadmanual);

            convertView.setTag(holder);

		} else {
            holder = (ViewHolder) convertView.getTag();
		}

        holder.nomeManual.setText(itemManual.getNomeManual());
        holder.caminho.setText(itemManual.getCaminho());
        holder.extensao.setText(itemManual.getExtensao());
        holder.imgManual.setImageResource(itemManual.getImg(itemManual.getExtensao()));
        holder.versao.setText(itemManual.getVersao().toString());

        // A recycled row may carry another item's progress, so both branches set visibility; a row
        // not downloading is reset to "0%".
        if(itemManual.isBaixando()) {
            holder.percent.setVisibility(View.VISIBLE);
            holder.bar.setVisibility(View.VISIBLE);
        }else {
            holder.percent.setText("0%");
            holder.percent.setVisibility(View.INVISIBLE);
            holder.bar.setVisibility(View.INVISIBLE);
        }

        // The path is filled in but always hidden.
        holder.caminho.setVisibility(View.GONE);

		return convertView;
	}

    static class ViewHolder {
        public TextView nomeManual;
        public TextView caminho;
        public TextView extensao;
        public TextView versao;
        public ImageView imgManual;
        public TextView percent;
        public ProgressBar bar;
    }

}
