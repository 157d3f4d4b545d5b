/*
 * Builds the rows of a list widget from a list of eIndicadores items, inflating a fresh row layout
 * on every call and making one of its two sections visible. Items whose isItem() is true get the
 * block with image, title and description. Other items get the list block with image, title and
 * quantity. In that block the column header is switched on only at position 0, and the row body is
 * hidden when isDelete() is true. The position in the list also serves as the item id.
 */
package info.androidhive.slidingmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.androidhive.slidingmenu.R;

import java.util.ArrayList;

public class produtosIndicadores extends BaseAdapter  {

	private Context context;
	private ArrayList<eIndicadores> data;
	private int lastSelect;
	LayoutInflater layoutInflater;

	public produtosIndicadores(ArrayList<eIndicadores> data,
			Context context) {
		this.data = data;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		lastSelect = 0;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public eIndicadores getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new layout is inflated each time, so every row starts from
		// the layout's own visibility states. The branches below only switch sections on, or
		// switch the list body off for deleted items.
		convertView = layoutInflater.inflate(R.layout.adapter_indicadores,
				null);

		if (convertView != null) {
			if(getItem(position).isItem()) {
				RelativeLayout rlIndicador = (RelativeLayout) convertView.findViewById(R.id.rl_item_indicador_adapter);
				rlIndicador.setVisibility(View.VISIBLE);
				ImageView imagemIndicador = (ImageView) convertView.findViewById(R.id.iv_imagem_indicador_adapter);
				TextView tituloIndicador = (TextView) convertView.findViewById(R.id.tv_titulo_indicador_adapter);
				TextView descricaoIndicadro = (TextView) convertView.findViewById(R.id.tv_descricao_indicador_adapter);

				tituloIndicador.setText(getItem(position).getNomeIndicador());
				descricaoIndicadro.setText(getItem(position).getDescricaoIndicador());

				// Only a positive drawable resource id is loaded; with 0 the image view keeps
				// whatever the layout gives it.
				if (getItem(position).getImageDrawableIndicador() > 0)
					imagemIndicador.setImageDrawable(context.getDrawable(getItem(position).getImageDrawableIndicador()));
			} else {
				// The header appears only when the first item is a list-style item; an isItem()
				// entry at position 0 never turns it on.
				if(position
						== 0) {
					RelativeLayout rlColuna = (RelativeLayout) convertView.findViewById(R.id.rl_colunas_list_indicador);
					rlColuna.setVisibility(View.VISIBLE);
				}
				if(!getItem(position).isDelete()) {
					RelativeLayout rlItensAdapterList = (RelativeLayout) convertView.findViewById(R.id.rl_itens_list_indicador);
					rlItensAdapterList.setVisibility(View.VISIBLE);
				} else {
					RelativeLayout rlItensAdapterList = (RelativeLayout) convertView.findViewById(R.id.rl_itens_list_indicador);
					rlItensAdapterList.setVisibility(View.GONE);
				}

				ImageView imagemIndicador = (ImageView) convertView.findViewById(R.id.iv_imagem_indicador_adapter_list);
				TextView tituloIndicador = (TextView) convertView.findViewById(R.id.tv_titulo_indicador_adapter_list);
				TextView qtdIndicador = (TextView) convertView.findViewById(R.id.tv_qtd_indicador_adapter_list);

				tituloIndicador.setText(getItem(position).getNomeIndicador());

				if (getItem(position).getImageDrawableIndicador() > 0)
					imagemIndicador.setImageDrawable(context.getDrawable(getItem(position).getImageDrawableIndicador()));

				// The quantity is turned into a String first, because TextView.setText(int) would
				// treat the number as a string resource id.
				qtdIndicador.setText(String.valueOf(getItem(position).getQtdIndicador()));
			}
		}

		return convertView;
	}
}
