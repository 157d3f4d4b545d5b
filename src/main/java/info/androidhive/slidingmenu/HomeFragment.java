/*
 * Builds the home screen of menu cards and routes each tap to a fragment obtained from the hosting
 * MainActivity's selectMenu. While the view is inflated, it opens the login database, reads the
 * login structure, derives permissions from it, and closes the database before wiring listeners.
 * One permission check decides whether the two restricted rows appear and get handlers, while the
 * remaining cards are wired regardless of permission. chameMenuFragment swaps the chosen fragment
 * into the activity's container, pushes it on the back stack under the menu title, and sets the
 * activity title.
 */
package info.androidhive.slidingmenu;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import info.androidhive.slidingmenu.login.loginDataBase;
import info.androidhive.slidingmenu.login.montaLogin;
import info.androidhive.slidingmenu.login.permissoesLogado;

import java.sql.SQLException;

public class HomeFragment extends Fragment {

	private Fragment fragment;
    /**
     * Rebuilt on every onCreateView from the stored login; only its isURM result is read in this
     * class.
     */
    private permissoesLogado permissoesMenu;
    private montaLogin sLogin;
    private MainActivity MainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home_modern, container, false);

		// Grupos de Menus
        View rowRestricted1 = rootView.findViewById(R.id.row_restricted_1);
        View rowMixed1 = rootView.findViewById(R.id.row_mixed_1);

        // Cards - Buscas
        CardView card_urm = rootView.findViewById(R.id.card_urm);
        CardView card_admin = rootView.findViewById(R.id.card_admin);
        CardView card_quick_edit = rootView.findViewById(R.id.card_quick_edit);

        // Cards - Ferramentas
        CardView card_manuais = rootView.findViewById(R.id.card_manuais);
        CardView card_location = rootView.findViewById(R.id.card_location);
        
        // IVA
        CardView card_iva = rootView.findViewById(R.id.card_iva);

        // Cards - Institucional
        CardView card_training = rootView.findViewById(R.id.card_training);
        CardView card_social = rootView.findViewById(R.id.card_social);
        CardView card_contacts = rootView.findViewById(R.id.card_contacts);

        // Opened through the activity's base context. If open throws SQLException, the trace is
        // printed and the reads below still run.
        loginDataBase entra = new loginDataBase(getActivity().getBaseContext());
        try {
            entra.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        final String nomeLogin = entra.getLoginNomeEmpresa();
        sLogin = entra.retornaEstruturaLogin();
        permissoesMenu = new permissoesLogado(getActivity().getBaseContext(), sLogin);
        // Closed only after the login name, login structure and permissions have been read, so all
        // three reads happen while the database is open.
        entra.close();

        // Configurar visibilidade das linhas baseado em permissões
        if (permissoesMenu.isURM()) {
            // Mostrar grupo URM
            rowRestricted1.setVisibility(View.VISIBLE);
            // Both rows share a single check: they are shown together for URM users and hidden
            // together otherwise.
            rowMixed1.setVisibility(View.VISIBLE);

            // Configurar cards
            card_urm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler casts getActivity() to MainActivity, so this fragment must be
                    // hosted by that activity. The same string serves as the menu key, the
                    // back-stack name and the toolbar title.
                    chameMenuFragment(((MainActivity) getActivity()).selectMenu("URM"), "URM");
                }
            });

            card_admin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chameMenuFragment(((MainActivity) getActivity()).selectMenu("Administrativo"), "Administrativo");
                }
            });
            
            card_quick_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chameMenuFragment(((MainActivity) getActivity()).selectMenu("Edição Rápida"),
	                        "Edição Rápida");	
					
				}
			});
        } else {
            // Ocultar grupos com restrição de permissão
            rowRestricted1.setVisibility(View.GONE);
            // GONE rather than INVISIBLE, so the hidden rows take no layout space, and their cards
            // never get listeners.
            rowMixed1.setVisibility(View.GONE);
        }

        // Cards públicos - sempre visíveis
        card_manuais.setOnClickListener(new View.OnClickListener() {
            // Unlike the other cards, this one drops the fragment returned by selectMenu, so no
            // transaction or title change happens here.
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).selectMenu("Manuais");
            }
        });

        card_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chameMenuFragment(((MainActivity) getActivity()).selectMenu("Localização"), "Localização");
            }
        });

        card_training.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chameMenuFragment(((MainActivity) getActivity()).selectMenu("Treinamento"), "Treinamento");
            }
        });

        card_social.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chameMenuFragment(((MainActivity) getActivity()).selectMenu("Social"), "Social");
            }
        });

        card_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chameMenuFragment(((MainActivity) getActivity()).selectMenu("Contatos"), "Contatos");
            }
        });

        card_iva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent launchNext = new Intent(Intent.ACTION_VIEW);
                    // FLAG_IMMUTABLE fixes the pending intent's contents, and newer Android
                    // releases require every PendingIntent to declare its mutability.
                    PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, launchNext, PendingIntent.FLAG_IMMUTABLE);

                    Intent sendIntent = new Intent();
                    sendIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=+5500000000000&text=Olá Iva"));
                    sendIntent.putExtra("fwdIntent", pendingIntent);
                    // Any exception here, such as no installed activity resolving the intent, is
                    // caught and shown as a short toast instead of crashing the screen.
                    startActivity(sendIntent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Não foi possível abrir o whatsapp...", Toast.LENGTH_SHORT).show();
                }
            }
        });

		return rootView;
	}

	private void chameMenuFragment(Fragment menuFragment, String tituloMenu) {
		// A null fragment from selectMenu leaves both the displayed screen and the title
		// unchanged.
		if (menuFragment != null) {
			// Insert the fragment by replacing any existing fragment
			FragmentManager fragmentManager = getFragmentManager();
			// replace removes whatever fragment is in frame_container. addToBackStack lets Back
			// restore the home screen, and commit schedules the change rather than running it at
			// once.
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, menuFragment)
                    .addToBackStack(tituloMenu)
					.commit();

			// Seta o titulo da toolbar
			getActivity().setTitle(tituloMenu);

		}
		
	}
}
