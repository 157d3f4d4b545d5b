/*
 * Lists the records stored through dbAdmin and lets the user open, add or delete one, or empty the
 * table. Every change reloads the list through montaAdapterList, which reads all rows and sets a
 * new adapterAdmin on the ListView. onResume reloads it too, so changes made in ActivityPlacaAdmin
 * show when the user comes back. A tap opens ActivityPlacaAdmin with the row's database id, and a
 * long press asks before deleting that row.
 */
package info.androidhive.slidingmenu;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import info.androidhive.slidingmenu.administrativo.ActivityPlacaAdmin;
import info.androidhive.slidingmenu.administrativo.EAdmin;
import info.androidhive.slidingmenu.administrativo.adapterAdmin;
import info.androidhive.slidingmenu.administrativo.dbAdmin;

import java.util.List;

public class administrativoFragment extends Fragment {
	private View rootView;
	private ListView listPlacas;
	/**
	 * Holds the rows from the last montaAdapterList call, which back the current adapter.
	 */
	private List<EAdmin> objAdmin;
	
	public administrativoFragment() {
		
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View v = inflater.inflate(R.layout.fragment_administrativo, container, false);
		// Kept so the listeners and montaAdapterList can get a Context from it.
		rootView = v;
		
		
		// setando variaveis...
		
		listPlacas = (ListView) v.findViewById(R.id.list_placas_cadastradas);
				
		Button btnNewItem = (Button) v.findViewById(R.id.btn_new_item);
		// Despite its id, the listener set below on this button deletes every row in the table.
		Button btnConsultarPlaca = (Button) v.findViewById(R.id.btn_consultar_item);
		
		// inicializando valores DB...
		montaAdapterList(listPlacas); // inclui refresh do componente...
		
		
		// listeners..
		
		// acao para view com click...
		listPlacas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	final EAdmin admSelect = (EAdmin) parent.getAdapter().getItem(position);
		    	
		    	// The progress dialog is cancelled in the same handler, right after startActivity
		    	// returns.
		    	ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Carregando Tela...", true);
		    	
		    	ActivityPlacaAdmin placaActivity = new ActivityPlacaAdmin();
				Intent placaIntent = new Intent(getActivity(), placaActivity.getClass());
				// The detail screen receives the row's database id under "placaID".
				placaIntent.putExtra("placaID",admSelect.getIdDBPlaca());
				getActivity().startActivity(placaIntent);
				progressDialog.cancel();
				
				}
		});
		
		// acao para apagar item da lista...
		listPlacas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				final EAdmin admSelect = (EAdmin) parent.getAdapter().getItem(position);
				
				AlertDialog dialogBox =new AlertDialog.Builder(getActivity())
				.setTitle("Excluir item?")
				.setMessage("Deseja realmente excluir o item: " + admSelect.getNsPlaca().toString()).setPositiveButton("Excluir item", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				 
				    	dbAdmin mDB = new dbAdmin(getActivity());
				    	// After deleting by id, the list is reloaded from the database so the
				    	// removed row disappears.
				    	mDB.deletarPlacaPorID(admSelect.getIdDBPlaca());
				    	
				    	montaAdapterList(listPlacas);
				        
				        }
				 
				    })
				 
				    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				             // click no
				        }
				    })
				    .setIcon(android.R.drawable.ic_dialog_info)
				    .show();
				
				// Called on the dialog already shown; it still applies, so Back or an outside tap
				// does not dismiss it.
				dialogBox.setCancelable(false);
				
				
				// Returning true consumes the long press, so the tap listener does not also fire.
				return true;
			}
		});
		
		
		
		// acao para novo item...
		btnNewItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				dbAdmin abaNovoItem = new dbAdmin(rootView.getContext());
				abaNovoItem.open();
				// Each tap adds another row with these fixed default texts.
				abaNovoItem.inserirNovaPlaca("Nome da placa", "0.0.0.0", "0000/0000-000", "Condomínio", "Observações da placa...");
				abaNovoItem.close();
				
				montaAdapterList(listPlacas); // inclui refresh componente...
			}
		});
		
		// acao para consultar item...
		btnConsultarPlaca.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dbAdmin admDBConsulta = new dbAdmin(rootView.getContext());
				
				admDBConsulta.open();
				// Runs with no confirmation step, unlike the single-row delete.
				admDBConsulta.deleteAllTable();
				admDBConsulta.close();
				
				Toast.makeText(rootView.getContext(), "Deletando tudo...", Toast.LENGTH_SHORT).show();
				
				montaAdapterList(listPlacas);
			}
		});
		
		
		
		return v;
	}
	
	
	/**
	 * Builds a new adapter on every call instead of notifying the old one, so the list always
	 * matches the table at that moment.
	 */
	private void montaAdapterList(ListView lv) {
		/*
		Lista de placas e seu respectivo adapter para montar itens no listview
		*/
		
		// Carregando lista de placas na table...
		dbAdmin mDB = new dbAdmin(rootView.getContext());
		mDB.open();
		objAdmin = mDB.listarTodos();
		mDB.close();
		
		
		// refresh adapter list...
		lv.setAdapter(new adapterAdmin(rootView.getContext(), objAdmin));

	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads because rows can change while ActivityPlacaAdmin is in front.
		montaAdapterList(listPlacas);
	}
	
	
	
}
