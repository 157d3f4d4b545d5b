/*
 * Lists manuals that are recorded in a local database and stored as files in the app's external
 * files directory, with a search box that filters the list. montaListBaixados reads every record
 * through dbManuais, wraps each one in IManuais for AdapterManuais and wires the search, tap and
 * long-press handlers. It runs when the view is created and again whenever the page becomes
 * visible to the user. A tap opens the file in an external viewer through a FileProvider URI. A
 * long press asks whether to delete the record and the file, then rebuilds the list.
 */
package info.androidhive.slidingmenu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import info.androidhive.slidingmenu.adapter.AdapterManuais;
import info.androidhive.slidingmenu.adapter.IManuais;
import info.androidhive.slidingmenu.utils.dbManuais;
import info.androidhive.slidingmenu.utils.manualClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class manuaisBaixadosFragment extends Fragment {
    ListView lv;
    List<IManuais> manuais;
    ProgressDialog loading;
    /**
     * True from a long press until the delete prompt is answered; manualClick ignores taps while
     * it is set.
     */
    boolean OnSelectLong=false;
    public View tela;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_manuais, container, false);
        montaListBaixados(view);
        return view;
    }

    /**
     * Resolves name inside the app's external files directory and exposes it through the app's
     * FileProvider authority. The intent grants the receiving viewer read access to that URI. Any
     * failure, such as no app able to view the type, is caught and reported with a toast.
     */
    public final void openPDF(Context context, String name, String description, String tipo) {
        Intent pdfIntent;
        try {
            File newFile = new File(getActivity().getExternalFilesDir("infolev"), name);
            Uri path = FileProvider.getUriForFile(getActivity(), "info.infolev.provider", newFile);
            pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
           // The comparison is exact and case-sensitive: only "PDF" gets application/pdf, and
           // every other value is opened as an image type.
           if(tipo.equals("PDF")) pdfIntent.setDataAndType(path, "application/pdf");
            else  pdfIntent.setDataAndType(path, "image/*");
            startActivity(pdfIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Não foi possível abrir o arquivo.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Highlights the pressed row and asks for confirmation. Yes removes the database record by
     * idRemove, deletes the file and rebuilds the list on tela. Both answers restore the white
     * background and clear OnSelectLong.
     */
    public final void deletePDF(Context context, String name, String description, String tipo,final Integer pos, final View tela, final View v, int idRemove) {
        final int id=idRemove;
        OnSelectLong=true;
        v.setBackgroundColor(Color.parseColor("#8DAEB0"));
        // The file is resolved the same way as in openPDF, so name must be the stored file name.
        final File   newFile= new File(getActivity().getExternalFilesDir("infolev"), name);
        AlertDialog alerta=new AlertDialog.Builder(context)
                .setTitle("Deletar arquivo")
                .setMessage("Deseja realmente deletar o arquivo selecionado?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dbManuais d=new dbManuais(getActivity());
                        d.open();
                        // The record is removed before the file. File.delete returns false rather
                        // than throwing when the file is missing, so the record is removed even if
                        // the file is already gone.
                        d.deleteRecord(id);
                        d.close();
                        newFile.delete();
                        // Rebuilding reads the database again, so the deleted record disappears
                        // from the list.
                        montaListBaixados(tela);
                        OnSelectLong=false;
                        v.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        OnSelectLong=false;
                        v.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
        // Blocks Back and outside touches, which would otherwise close the prompt without either
        // answer and leave OnSelectLong true and the row highlighted.
        alerta.setCancelable(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the view exists, so getView() is only used after onCreateView
        // has run.
        if (isVisible() && isVisibleToUser) {
            montaListBaixados(getView());

        }
    }

    /**
     * Each call reads the full table, builds a fresh adapter and replaces every listener, so it
     * can safely be repeated after a delete or when the page becomes visible.
     */
    private void montaListBaixados(View tela){
        lv=(ListView) tela.findViewById(R.id.list_manuais);
        final  SearchView search=(SearchView)tela.findViewById(R.id.searchView_manual);
        dbManuais bancoManuais=new dbManuais(getActivity());
        bancoManuais.open();
        List<manualClass> temp=bancoManuais.listar();
        // The database is closed once the records are read, before any adapter work.
        bancoManuais.close();
        loading = new ProgressDialog(tela.getContext());
        loading.setMessage("Carregando Documentos...");
        loading.show();
        List<IManuais> manuais = new ArrayList<>();
        for (int i = 0; i < temp.size(); i++) {
            // Constructor order is name, path, extension, version, id; the path is later used as
            // the file name and the id as the delete key.
            manuais.add(new IManuais(temp.get(i).getNomeManual(), temp.get(i).getCaminhoManual(),temp.get(i).getExtensaoManual(),temp.get(i).getVersao(),temp.get(i).getId()));
        }
        final AdapterManuais adapter = new AdapterManuais(tela.getContext(), manuais);
        lv.setAdapter(adapter);
        lv.setTextFilterEnabled(true);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if(s!=""){
                    // The query is handed as typed to the adapter's filter, which decides how to
                    // match it.
                    adapter.getFilter().filter(s);
                }
                return true;
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                // recupera o manual clicado
                final IManuais manual = (IManuais) parent.getAdapter().getItem(position);
                    // Reads the item from the adapter, so a long press on a filtered list still
                    // targets the manual shown in that row; the delete acts on its path and id.
                    deletePDF(view.getContext(), manual.getCaminho(), manual.getNomeManual(), manual.getExtensao(), position, tela,view,manual.getIdManual());
                // Returning false leaves the long press unconsumed, so the list may also report a
                // click; OnSelectLong, already set in deletePDF, makes manualClick skip it.
                return false;
            }
        });
        loading.dismiss();
        // manualClick is bound again on every rebuild, together with the other listeners.
        lv.setOnItemClickListener(new manualClick());
        tela.findViewById(R.id.loadingbar_manuais).setVisibility(View.GONE);
    }
    private class manualClick implements  AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Taps are ignored while a delete prompt is open.
            if(OnSelectLong==false) {
                final IManuais manual = (IManuais) parent.getAdapter().getItem(position);
                openPDF(view.getContext(), manual.getCaminho(), manual.getNomeManual(), manual.getExtensao());
            }
        }

    }
}
