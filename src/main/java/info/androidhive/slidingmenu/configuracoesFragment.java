/*
 * Shows and edits the settings row read from URMDatabase by id 0. onCreateView loads that row
 * once, fills the seek bar, two switches and the connection label, then attaches listeners that
 * write each change straight back to the database. The font size is saved when a drag ends, and
 * the switches are saved as 0 or 1. The connection button calls MainActivity.modosComunicacao, so
 * this fragment must be hosted by MainActivity.
 */
package info.androidhive.slidingmenu;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import info.androidhive.slidingmenu.constantes.EnumConexao;
import info.androidhive.slidingmenu.utils.URMConfig;
import info.androidhive.slidingmenu.utils.URMDatabase;

public class configuracoesFragment extends Fragment {

	/**
	 * A snapshot read once in onCreateView; it is not updated when the controls change.
	 */
	private URMConfig configuracaoURM;


	public configuracoesFragment(){
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_configuracoes,
				container, false);

		configuracaoURM = new URMConfig();


		URMDatabase db = new  URMDatabase(getActivity());
		db.open();
		// The settings live in the row with id 0.
		configuracaoURM = db.getPorId(0L);
		db.close();
		// setando variaveis...
		SeekBar seekFonteURM;
		Switch mSwitchSom;
		Switch mSwitchLayout;
		TextView mTextConecao;
		Button mBtnConecao;

		seekFonteURM = (SeekBar) rootView.findViewById(R.id.seekBar_fonte_urm);
		mSwitchSom = (Switch) rootView.findViewById(R.id.som_botao_urm);
		mSwitchLayout = (Switch) rootView.findViewById(R.id.layout_novo_urm);
		mTextConecao = (TextView) rootView.findViewById(R.id.txt_modo_comm);
		mBtnConecao = (Button) rootView.findViewById(R.id.btn_modo_comm);

		int tipoConecao = configuracaoURM.getTipoConexao();

		// Compares the stored value with each EnumConexao value in turn; any other value shows
		// "N/A".
		String modo = ((tipoConecao == EnumConexao.BLUETOOTH.getValor()) ? "BLUETOOTH" : ((tipoConecao == EnumConexao.WIFI.getValor()) ? "WI-FI" : ((tipoConecao == EnumConexao.USB.getValor()) ? "CABO USB (OTG)" : "N/A")));
		mTextConecao.setText(modo);

		// atualizando configuracao...
		boolean somstate = false;
		boolean layoutState = false;
		// Any positive stored value counts as on.
		if(configuracaoURM.getSomBotao() > 0)
			somstate = true;

		if(configuracaoURM.getLayoutAtivo() > 0)
			layoutState = true;

		setFontProgress(seekFonteURM);
		// The initial states are set before the listeners are attached, so filling the controls
		// writes nothing back.
		mSwitchSom.setChecked(somstate);
		mSwitchLayout.setChecked(layoutState);

		// The try covers only the three listener registrations; the connection button is wired
		// outside it.
		try {
		seekFonteURM.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// Saving on release writes once per drag rather than on every progress step.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// escreve em memoria novo valor
				URMDatabase db = new URMDatabase(getActivity());
				db.open();
				db.setFontSize(seekBar.getProgress());
				db.close();

			}
		});



		mSwitchSom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				URMDatabase db = new URMDatabase(getActivity());
				db.open();
				// Stored as 0 or 1, which the greater-than-zero check above reads back as off or
				// on.
				db.setSomBotao((b == false ? 0 : 1)); // se b == false então setar 0, do contrario 1
				db.close();
			}
		});

		mSwitchLayout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				URMDatabase db = new URMDatabase(getActivity());
				db.open();
				db.setTipoLayout((b == false ? 0 : 1)); // se b == false então setar 0, do contrario 1
				db.close();
			}
		});

		}catch(Exception e) {

		}

		mBtnConecao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).modosComunicacao(); // chama alterar modo de conexao...
			}
		});

		return rootView;
	}

	private void setFontProgress(SeekBar seekFonte) {

		int tamanhoFonte = configuracaoURM.getFontSize();
		// Example: a stored 0 shows 30 here, while MainActivity.setFontDisplay applies 40 for the
		// same stored value.
		tamanhoFonte = (( tamanhoFonte > 0 ) ? tamanhoFonte : 30); // default font size == 30
		if(seekFonte != null)
			seekFonte.setProgress(tamanhoFonte);

	}

}
