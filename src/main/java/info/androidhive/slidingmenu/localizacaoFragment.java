/*
 * Shows two office cards, one for São Paulo and one for Rio de Janeiro, styled with fonts loaded
 * from the app assets. Tapping a card opens a title-less dialog with an image, the office's name
 * and a fixed address text. The dialog's map button starts the class of mapFragment through an
 * Intent, passing "mapaSP" or "mapaRJ" under the key "keyMap". The two click handlers differ only
 * in the name, the address text and that extra.
 */
package info.androidhive.slidingmenu;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import info.androidhive.slidingmenu.utils.gpsLocalizacaoAtual;

@SuppressWarnings("unused")
public class localizacaoFragment extends Fragment {

    private gpsLocalizacaoAtual gps;
    /**
     * Created in onCreateView only so that its class can serve as the Intent target; it is not
     * attached as a fragment here.
     */
    private mapFragment fragment;
    private LatLng infolev, infolevRJ;
    private Integer espandeMenu = 0;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must
     * remain.
     */
    public localizacaoFragment() {


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View rootView;
        super.onCreate(saveInstanceState);
        rootView = inflater.inflate(R.layout.fragment_localizacao_v2, container, false);
        fragment = new mapFragment();

        TextView txtSp,txtRj;
        txtSp = (TextView) rootView.findViewById(R.id.text_empresa_sp);
        txtRj = (TextView) rootView.findViewById(R.id.text_empresa_RJ);
        RelativeLayout layoutSp = (RelativeLayout)rootView.findViewById(R.id.relativeLayout);
        RelativeLayout layoutRj = (RelativeLayout)rootView.findViewById(R.id.relativeLayout2);
        // Both typefaces are read from assets each time the view is created, and the click
        // listeners below capture them for the dialogs.
        Typeface fonteAplicar = Typeface.createFromAsset(getActivity().getAssets(), "fonts/desenho_sunshine.ttf");
        Typeface fonteAplicarBotao = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dita-Sweet.ttf");

        txtSp.setTypeface(fonteAplicar);
        txtRj.setTypeface(fonteAplicar);

        // Each tap builds a new dialog that is not stored anywhere, so repeated taps create
        // separate dialogs.
        layoutSp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogInfoMapa = new Dialog(getActivity());
                dialogInfoMapa.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogInfoMapa.setContentView(R.layout.fragment_localizacao);

                ImageView image = (ImageView) dialogInfoMapa.findViewById(R.id.image_empresa);
                TextView txtNomeEmpresa = (TextView) dialogInfoMapa.findViewById(R.id.text_nome_empresa);
                TextView txtEnderecoEmpresa = (TextView) dialogInfoMapa.findViewById(R.id.text_endereco_empresa);
                Button btnMapShow = (Button) dialogInfoMapa.findViewById(R.id.btn_map_show);

                image.setBackgroundResource(R.drawable.infolev_sp);
                txtNomeEmpresa.setText("São Paulo");
                txtNomeEmpresa.setTypeface(fonteAplicar);
                btnMapShow.setTypeface(fonteAplicarBotao);
                // The address is fixed text with line breaks, one field per line.
                String endereco = "Rua: Exemplo, Nº 100\n" +
                        "Cep:00000-000\n" +
                        "Bairro: Jardim Exemplo\n" +
                        "Cidade: São Paulo\n" +
                        "Telefone: (11) 5550-1000";
                txtEnderecoEmpresa.setText(endereco);
                // The map button starts the map screen without closing this dialog, so the dialog
                // is still open when the user returns.
                btnMapShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Intent targets the runtime class of mapFragment, and the extra
                        // selects the São Paulo map.
                        Intent i = new Intent(getActivity(),fragment.getClass());
                        i.putExtra("keyMap", "mapaSP");
                        getActivity().startActivity(i);

                    }
                });

                dialogInfoMapa.show();
            }
        });

        // Same flow as the São Paulo card, with the Rio de Janeiro name and address and the
        // "mapaRJ" extra.
        layoutRj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogInfoMapa = new Dialog(getActivity());
                dialogInfoMapa.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogInfoMapa.setContentView(R.layout.fragment_localizacao);

                ImageView image = (ImageView) dialogInfoMapa.findViewById(R.id.image_empresa);
                TextView txtNomeEmpresa = (TextView) dialogInfoMapa.findViewById(R.id.text_nome_empresa);
                TextView txtEnderecoEmpresa = (TextView) dialogInfoMapa.findViewById(R.id.text_endereco_empresa);
                Button btnMapShow = (Button) dialogInfoMapa.findViewById(R.id.btn_map_show);

                image.setBackgroundResource(R.drawable.infolev_sp);
                txtNomeEmpresa.setText("Rio de Janeiro");
                txtNomeEmpresa.setTypeface(fonteAplicar);
                btnMapShow.setTypeface(fonteAplicarBotao);
                String endereco = "Av. Exemplo, Nº 200, CONJ 101/102\n" +
                        "Cep: 00000-001\n" +
                        "Bairro: Centro\n" +
                        "Cidade: Rio de Janeiro\n" +
                        "Telefone: (21) 5550-2000";
                txtEnderecoEmpresa.setText(endereco);
                btnMapShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extra selects the Rio de Janeiro map.
                        Intent i = new Intent(getActivity(),fragment.getClass());
                        i.putExtra("keyMap", "mapaRJ");
                        getActivity().startActivity(i);

                    }
                });

                dialogInfoMapa.show();
            }
        });



        return rootView;
    }
}
