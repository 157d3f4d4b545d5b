/*
 * Lets the user review a set of parameters loaded from a local database, change them, and write
 * back only the changed ones. onCreate reads a parameter set id and a byte width from the intent
 * extras and, when extras exist, fills the list through loadListViewParametros. Tapping a row
 * opens editParamDialog, whose number wheel is limited by the byte width. Confirming stores the
 * value in the shared listParam entry and flags it as edited. The save action later walks
 * listParam, writes the flagged entries through dbListParametros and reloads the list from the
 * database.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import info.androidhive.slidingmenu.adapter.eParametros;
import info.androidhive.slidingmenu.administrativo.adapterEditParametros;
import info.androidhive.slidingmenu.administrativo.dbListParametros;
import info.androidhive.slidingmenu.widget.WheelView;
import info.androidhive.slidingmenu.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class editParametrosActivity extends Activity{
    private ListView listViewParam;
    /**
     * Holds the parameters shown on screen; dialogs change entries in place and the save action
     * reads their edited flag.
     */
    private List<eParametros> listParam;
    /**
     * Selects which set of parameters listarTodosParam returns; set once from the "paramID" extra.
     */
    private int idParametros;
    /**
     * Byte width from the "paramBytes" extra: 1 and 2 choose the wheel range in editParamDialog,
     * and any other value leaves only zero.
     */
    private int bytes;
    /**
     * The activity itself, kept so the nested numeric dialog can be built inside click listeners.
     */
    private Activity act;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_parametros);
        act = this;

        //Pega valores da chamada da Activity atual
        Bundle extras = getIntent().getExtras();
        // Without extras both numbers stay at their default of zero and no list is loaded.
        if (extras != null) {
            idParametros = extras.getInt("paramID");
            bytes = extras.getInt("paramBytes");
            loadListViewParametros();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Codigo de inserção de ActionBar
        getMenuInflater().inflate(R.menu.main, menu);
        // Two menu resources are merged; for this screen the save item is shown and the settings
        // item hidden.
        getMenuInflater().inflate(R.menu.action_menu, menu);
        menu.findItem(R.id.action_save).setVisible(true);
        menu.findItem(R.id.action_settings).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Action bar botão direcional
        switch (item.getItemId())
        {
            case R.id.action_save:
                //Salvando editados alterados
                ProgressDialog ringProgressDialog = ProgressDialog.show(editParametrosActivity.this, "", "Salvando Parâmetros...", true);
                // Writes only the entries flagged by the dialog's OK button, each with the value
                // currently held in memory.
                for(int saveParam = 0; saveParam < listParam.size() ; saveParam++)
                {
                    if(listParam.get(saveParam).getEdited() == 1)
                    {

                        dbListParametros upgradeValParam = new dbListParametros(editParametrosActivity.this);
                        upgradeValParam.upgradeValorParam(listParam.get(saveParam).getIdParam(),
                                listParam.get(saveParam).getValor());
                    }
                }
                // The database writes run synchronously on the UI thread, so the progress dialog
                // is closed as soon as the loop ends.
                ringProgressDialog.cancel();

                //Mensagem de conclusão da alteração dos parâmetros
                Toast.makeText(editParametrosActivity.this, "Os parâmetros foram alterados com sucesso!", Toast.LENGTH_SHORT).show();
                // Reading back from the database rebuilds listParam and the adapter, so the rows
                // again show the stored values.
                loadListViewParametros();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadListViewParametros()
    {
        listParam = new ArrayList<>();
        // Loads the parameters of the idParametros set; the adapter and every dialog share this
        // one list object.
        listParam = new dbListParametros(editParametrosActivity.this).listarTodosParam(idParametros);

        listViewParam = (ListView)findViewById(R.id.listView_parametros);
        final adapterEditParametros adapter = new adapterEditParametros(this, listParam);
        listViewParam.setAdapter(adapter);
        // The row position serves as the dialog's index into listParam. The row view is passed
        // along too, so the dialog can update that row without rebuilding the adapter.
        listViewParam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                editParamDialog(position, view);
            }
        });

    }

    /**
     * Builds a modal editor for one parameter, with a number wheel, a button for typing the value,
     * Cancel and OK. Only OK changes listParam.
     */
    public void editParamDialog(final int position, final View view){

        final Dialog dialog = new Dialog(editParametrosActivity.this);
        dialog.setContentView(R.layout.dialog_edit_parametro);

        //Inputa título na Dialog
        dialog.setTitle("Editando parâmetro: F"+String.valueOf(listParam.get(position).getEndereco()));
        // Touches outside the dialog do not close it. The key listener below closes it on Back and
        // returns false for other keys, so those are passed on.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        arg0.dismiss();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        final WheelView speed = (WheelView)dialog.findViewById(R.id.valor_param);

        Button bytesEdit = (Button)dialog.findViewById(R.id.btn_edit_numeric);

        Button Cancel = (Button)dialog.findViewById(R.id.btn_cancel);
        Button Ok = (Button)dialog.findViewById(R.id.btn_ok);

        NumericWheelAdapter adapter;
        // The range follows the byte width: 1 gives 0 to 255, 2 gives 0 to 65535, and anything
        // else gives 0 to 0.
        switch(bytes)
        {
            case 1:
                adapter = new NumericWheelAdapter(this, 0, 255);  //1Byte = 0 até 255
                break;
            case 2:
                adapter = new NumericWheelAdapter(this, 0, 65535); //2Byte = 0 até 65535
                break;
            default:
                adapter = new NumericWheelAdapter(this, 0, 0); //0 Byte para exibir apenas o zero.
                break;
        }

        // Polls every 100 ms, until the dialog closes, and posts to the UI thread to show the
        // wheel's current value as character, hex and binary. Example: 65 shows "A", "0x41" and
        // "1000001".
        final boolean[] dialogAberta = {true};
        // The flag sits in a one-element array because the anonymous classes can only capture
        // final variables yet must change and read it. Clearing it on dismiss is the loop's only
        // exit, and cancel() also ends in dismiss, so Cancel, OK and Back all stop the thread.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                dialogAberta[0] = false;
            }
        });
        Runnable r = new Runnable() {
            public void run() {
                while (dialogAberta[0]) {
                    try {
                        // An interruption is only logged; the loop keeps polling while the flag
                        // stays true.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Views may only be touched on the UI thread, so each tick posts the update
                    // instead of setting text from this background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                TextView txtAscii = (TextView)dialog.findViewById(R.id.txt_edit_ascii);
                                // Treats the wheel's current index as a character code; the index
                                // equals the value because every range starts at 0. Any exception
                                // blanks the field.
                                txtAscii.setText(Character.toString((char) speed.getCurrentItem()));
                            }
                            catch (Exception ex)
                            {
                                final TextView txtAscii = (TextView)dialog.findViewById(R.id.txt_edit_ascii);
                                txtAscii.setText("");
                            }
                            try
                            {
                                TextView txtHex = (TextView)dialog.findViewById(R.id.txt_edit_hex);
                                // Uppercase hex with a 0x prefix, so 255 gives 0xFF.
                                txtHex.setText("0x" + Integer.toHexString(speed.getCurrentItem()).toUpperCase());
                            }
                            catch (Exception ex)
                            {
                                final TextView txtHex = (TextView)dialog.findViewById(R.id.txt_edit_hex);
                                txtHex.setText("");
                            }
                            try
                            {
                                TextView txtBin = (TextView)dialog.findViewById(R.id.txt_edit_bin);
                                // Binary without leading zeros, so 10 gives 1010.
                                txtBin.setText(Integer.toBinaryString(speed.getCurrentItem()));
                            }
                            catch (Exception ex)
                            {
                                final TextView txtBin = (TextView)dialog.findViewById(R.id.txt_edit_bin);
                                txtBin.setText("");
                            }
                        }
                    });
                }
            }
        };
        // One polling thread per dialog opening; it ends on its own once the dialog is dismissed.
        new Thread(r).start();

        speed.setViewAdapter(adapter);
        adapter.setTextColor(Color.parseColor("#FFFFFF"));
        // The wheel starts at the parameter's stored value. Because every range begins at 0, the
        // item index and the value are the same number.
        speed.setCurrentItem(listParam.get(position).getValor());
        // Opens a second, title-less dialog whose text field is prefilled with the wheel's value,
        // so a number can be typed instead of scrolled to.
        bytesEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog commentDialog = new Dialog(act);
                commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                commentDialog.setContentView(R.layout.numeric_dialog);
                final Button dialogOK = (Button)commentDialog.findViewById(R.id.btn_dialog_ok);
                final EditText dialogEdit = (EditText)commentDialog.findViewById(R.id.edt_dialog_number);
                dialogEdit.setText(String.valueOf(speed.getCurrentItem()));
                dialogOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty or non-numeric text leaves the wheel as it is, as a value out of
                        // its range does.
                        try {
                            speed.setCurrentItem(Integer.parseInt(dialogEdit.getText().toString()));
                        } catch (NumberFormatException e) {
                        }
                        commentDialog.dismiss();
                    }
                });
                commentDialog.show();
            }
        });
        // Cancel discards the wheel position and leaves listParam untouched.
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the shared list entry in place and flags it, so the save action in
                // onOptionsItemSelected will write it.
                listParam.get(position).setValor(speed.getCurrentItem());
                listParam.get(position).setEdited(1);

                // Turns the row's value red and shows the new number directly in the row view,
                // without rebuilding the adapter.
                TextView txtEdited = (TextView) view.findViewById(R.id.textView_valor_parametro);
                txtEdited.setTextColor(Color.parseColor("#ff0000"));

                TextView txtValor = (TextView) view.findViewById(R.id.textView_valor_parametro);
                txtValor.setText(String.valueOf(speed.getCurrentItem()));
                dialog.cancel();
            }
        });
        dialog.show();

    }

    /**
     * Rebuilds the adapter from the current in-memory listParam without reading the database.
     */
    private void updateList()
    {
        adapterEditParametros adapterNovoStatus = new adapterEditParametros(this,listParam);
        listViewParam.setAdapter(adapterNovoStatus);
    }
}
