/*
 * Inflates the manuals layout, attaches an adapter over an empty list so no rows appear, and sets
 * a click handler. The loading dialog is shown and dismissed within onCreateView. A click looks up
 * the tapped item and checks a fixed relative file path, reading its length without using it
 * further.
 */
package info.androidhive.slidingmenu;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import info.androidhive.slidingmenu.adapter.AdapterManuais;
import info.androidhive.slidingmenu.adapter.IManuais;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class manuaisFragment extends Fragment {

    List<IManuais> manuais;

    private View view;
    ListView lv;
    ProgressDialog loading;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_manuais, container, false);
        lv=(ListView)rootView.findViewById(R.id.list_manuais);
        // Shown and dismissed in the same synchronous call, before the view is returned.
        loading = new ProgressDialog(rootView.getContext());
        loading.setMessage("Carregando Documentos...");
        loading.show();

        List vo = new ArrayList<IManuais>();

        AdapterManuais adapter = new AdapterManuais(rootView.getContext(), vo);

        lv.setAdapter(adapter);

        loading.dismiss();
        lv.setOnItemClickListener(new menuManualClick());
        this.view = rootView;
        return rootView;
    }

    private class menuManualClick implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            IManuais manualClicado  = (IManuais) parent.getAdapter().getItem(position);//Como é uma lista ListView devolve um list
            // A relative path is resolved against the process's working directory, not the app's
            // storage.
            File file = new File("data/pdf1.pdf");
            if (file.exists()){
                Long tamanho  = file.length();
            }
        }
    }

}
