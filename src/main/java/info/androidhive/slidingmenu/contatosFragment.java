/*
 * Builds a contacts screen as an expandable list of groups, each with its own child lines.
 * onCreateView asks SetStandardDepartamentos for the group items and hands them to
 * AdapterListContatos for display. It then pins the group indicator near the right edge of the
 * screen, using GetPixelFromDips to turn density-independent offsets into pixels. All contact data
 * comes from a hard-coded string table, so the list is rebuilt from scratch each time the view is
 * created.
 */
package info.androidhive.slidingmenu;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import info.androidhive.slidingmenu.adapter.AdapterListContatos;
import info.androidhive.slidingmenu.adapter.IFilhoContatos;
import info.androidhive.slidingmenu.adapter.IPaiContatos;

import java.util.ArrayList;

public class contatosFragment extends Fragment {
    private ExpandableListAdapter expAdapter  ;
    private ExpandableListView expList;
    /**
     * Group items built by SetStandardDepartamentos; the adapter created in onCreateView displays
     * this same list.
     */
    private ArrayList<IPaiContatos> expListItens;


   /**
    * Android recreates fragments through a public no-argument constructor, so this one must stay
    * public and take no arguments.
    */
   public contatosFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contatos, container, false);
        expList = (ExpandableListView) view.findViewById(R.id.expandableContatos);
        expListItens = SetStandardDepartamentos(); // requisita a loalizacao dos dados das listas de departamentos
        expAdapter = new AdapterListContatos(view.getContext(), expListItens);
        expList.setAdapter(expAdapter);
        DisplayMetrics displayMetrics = new DisplayMetrics();

        // Reads the full display width in pixels, which serves as the right edge that the
        // indicator bounds are measured from.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // setIndicatorBoundsRelative exists only from API 18, so older versions get
        // setIndicatorBounds with the same numbers. Both place the indicator from 35 dp to 5 dp
        // left of the right edge: on a 1080 px wide screen with density 3.0 the bounds are
        // 1080-105=975 to 1080-15=1065.
        if (Build.VERSION.SDK_INT < 18) {
            // Older than API 18...
            expList.setIndicatorBounds(screenWidth-GetPixelFromDips(35), screenWidth-GetPixelFromDips(5));
        }
        else {
            // API 18 or newer
            expList.setIndicatorBoundsRelative(screenWidth-GetPixelFromDips(35), screenWidth-GetPixelFromDips(5));
        }
        return view;
    }

    //declara as listas de departamentos e telefones
    public ArrayList<IPaiContatos> SetStandardDepartamentos(){
        // Each row is one group: element 0 is the group title and every later element becomes one
        // child line, so rows may have any length of at least one.
        String dpts[][] = { {"Empresa SP","Telefone: +55 (11) 5550-1000"},
                            {"Empresa RJ", "Telefone: +55 (21) 5550-2000","WhatsAPP: +55 (21) 95550-0001","E-mail: rio@empresa.example"},
                            {"Financeiro", "Telefone: +55 (11) 5550-1003","E-mail: financeiro@empresa.example", "WhatsAPP: +55 (11) 95550-0002"},
                            {"Comercial", "Telefone: +55 (11) 5550-1001", "E-mail: vendas@empresa.example",
                                    "WhatsApp: ALICE - +55 (11) 95550-0101",
                                    "WhatsApp: BRUNA - +55 (11) 95550-0102",
                                    "WhatsApp: DANIEL - +55 (11) 95550-0103",
                                    "WhatsApp: EDUARDO - +55 (11) 95550-0104",
                                    "WhatsApp: FERNANDA - +55 (11) 95550-0105",
                                    "WhatsApp: HENRIQUE - +55 (11) 95550-0106",
                                    "WhatsApp: ISABELA - +55 (11) 95550-0107",
                                    "WhatsApp: JULIANA - +55 (11) 95550-0108",
                                    "WhatsApp: LUCAS - +55 (11) 95550-0109",
                                    "WhatsApp: MARINA - +55 (11) 95550-0110",
                                    "WhatsApp: NATAN - +55 (11) 95550-0111",
                                    "WhatsApp: OTAVIO - +55 (11) 95550-0112",
                                    "WhatsApp: RAQUEL - +55 (11) 95550-0113"},
                            {"Suporte", "Telefone:+55 (11) 5550-1002 ", "E-mail: suporte@empresa.example ",
                                    "WhatsApp: SERGIO - +55 (11) 95550-0201",
                                    "WhatsApp: TIAGO - +55 (11) 95550-0202",
                                    "WhatsApp: ULISSES BRAGA - +55 (11) 95550-0203",
                                    "WhatsApp: VALERIA - +55 (11) 95550-0204",
                                    "WhatsApp: WAGNER - +55 (11) 95550-0205",
                                    "WhatsApp: XAVIER - +55 (11) 95550-0206",
                                    "WhatsApp: YURI - +55 (11) 95550-0207"},
                            {"Plantão","WhatsApp: +55 (11) 95550-0301", "Seg à Sex: 17:30h as 18:30h\n" + "Sábado: 08:30h as 12:30h"},
                            {"Assistência técnica", "Telefone: (11) 5550-1005", "Telefone: (21) 5550-2000", "E-mail: asstec@empresa.example", "WhatsAPP: +55 (11) 95550-0302"},
                            {"Marketing", "Telefone: +55 (11) 5550-1006","E-mail: marketing@empresa.example", "WhatsApp: +55 (11) 95550-0303 "},
                            {"Suprimentos", "Telefone: +55 (11) 5550-1004","E-mail: suprimentos@empresa.example"}
                 };
        ArrayList<IPaiContatos> list = new ArrayList<IPaiContatos>();
        // The bound 9 is fixed in code and is tied to the row count of dpts. Fewer rows would
        // throw ArrayIndexOutOfBoundsException, and any extra rows would not be shown.
        for (int i=0; i<9; i++) {
            IPaiContatos depg = new IPaiContatos();
            depg.setNomeDepartamento( dpts[i][0] );
            ArrayList<IFilhoContatos> lista = new ArrayList<IFilhoContatos>();
            // Starts at 1 to skip the title; a row holding only a title would get an empty child
            // list.
            for (int j=1; j < dpts[i].length; j++) {
                IFilhoContatos infopg = new IFilhoContatos();
                infopg.setNomeItemContato( dpts[i][j] );
                lista.add( infopg );
            }
            // The child list is attached to its group before the group is added, so the adapter
            // receives each group complete.
            depg.setItems( lista );
            list.add( depg );
        }
        return list;
    }

    // metodo para calcular icone de setinha (converte dps para pixels).
    public int GetPixelFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);

    }

}
