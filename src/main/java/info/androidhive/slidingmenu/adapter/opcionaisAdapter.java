/*
 * Shows each eOpcionaisAdapter as a row with a label and a radio group of up to four buttons. Each
 * getView call inflates a fresh row and attaches a listener bound to that row's position. The
 * listener writes the checked button's number back into the data. Because getView then re-checks
 * the button from opcaoSelect, a choice survives scrolling and redraws.
 */
package info.androidhive.slidingmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.androidhive.slidingmenu.R;

import java.util.ArrayList;

public class opcionaisAdapter extends BaseAdapter {

    private ArrayList<eOpcionaisAdapter> data;
    private Context context;
    private RadioGroup grupoRadio;

    LayoutInflater layoutInflater;

    public opcionaisAdapter(ArrayList<eOpcionaisAdapter> data, Context context) {
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public eOpcionaisAdapter getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and the passed convertView is not used, so hidden
        // buttons and checked states from another row never leak into this one.
        View convertView1 = null;

            convertView1 = layoutInflater.inflate(R.layout.adapter_opcionais, null);

        if(convertView1 != null) {

            grupoRadio = (RadioGroup)convertView1.findViewById(R.id.radioGroup);
            // The listener is attached before the setChecked calls below. Checking the stored
            // option therefore fires it, but that only writes the same number back into the data.
            grupoRadio.setOnCheckedChangeListener(new selectCheckRadio(position));

            // A null label hides the label text instead of showing it empty.
            if(getItem(position).getNomeItem() != null) {
                ((TextView) convertView1.findViewById(R.id.text_adp_item_opcional)).setText(getItem(position).getNomeItem());
            } else {
                ((TextView)convertView1.findViewById(R.id.text_adp_item_opcional)).setVisibility(View.GONE);
            }

            // The option name is shown as the button's hint. A null name hides the button, and the
            // stored selection 1 checks it; options 2 to 4 follow the same pattern.
            if (getItem(position).getNomeOpcao1() != null) {
                ((RadioButton) convertView1.findViewById(R.id.cb_op_opcao1)).setHint(getItem(position).getNomeOpcao1());
                // Checks the button only when opcaoSelect is exactly 1; any other number leaves it
                // unchecked.
                if (getItem(position).getOpcaoSelect() == 1)
                    ((RadioButton) convertView1.findViewById(R.id.cb_op_opcao1)).setChecked(true);
            } else {
                ((RadioButton) convertView1.findViewById(R.id.cb_op_opcao1)).setVisibility(View.GONE);
            }
            if (getItem(position).getNomeOpcao2() != null) {
                ((RadioButton) convertView1.findViewById(R.id.cb_op_opcao2)).setHint(getItem(position).getNomeOpcao2());
                if (getItem(position).getOpcaoSelect() == 2)
                    ((RadioButton) convertView1.findViewById(R.id.cb_op_opcao2)).setChecked(true);
            } else {
                ((RadioButton) convertView1.findViewById(R.id.cb_op_opcao2)).setVisibility(View.GONE);
            }
            if (getItem(position).getNomeOpcao3() != null) {
                ((RadioButton) convertView1.findViewById(R.id.cb_op_opcao3)).setHint(getItem(position).getNomeOpcao3());
                if (getItem(position).getOpcaoSelect() == 3)
                    ((RadioButton) convertView1.findViewById(R.id.cb_op_opcao3)).setChecked(true);
            } else {
                ((RadioButton) convertView1.findViewById(R.id.cb_op_opcao3)).setVisibility(View.GONE);
            }
            if (getItem(position).getNomeOpcao4() != null) {
                ((RadioButton) convertView1.findViewById(R.id.cb_op_opcao4)).setHint(getItem(position).getNomeOpcao4());
                if (getItem(position).getOpcaoSelect() == 4)
                    ((RadioButton) convertView1.findViewById(R.id.cb_op_opcao4)).setChecked(true);
            } else {
                ((RadioButton) convertView1.findViewById(R.id.cb_op_opcao4)).setVisibility(View.GONE);
            }

        }

        return convertView1;

    }

    /**
     * Holds the row's position so a change in any row's group updates the matching entry in data.
     */
    class selectCheckRadio implements RadioGroup.OnCheckedChangeListener {

        private int posicaoRadio;

        public selectCheckRadio(int posicao) {
            this.posicaoRadio = posicao;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Walks the group's children in order and turns the matching child's zero-based index
            // into a one-based option number. For example, checking the third child stores 3. If
            // no child id matches (checkedId is -1 when the group is cleared), nothing is written.
            // Every child is cast to RadioButton.
            int childcount = group.getChildCount();

            for (int x = 0; x < childcount; x++) {
                RadioButton btn = (RadioButton) group.getChildAt(x);
                if (btn.getId() == checkedId) {
                    data.get(posicaoRadio).setOpcaoSelect(x + 1);
                }
            }
        }
    }



}
