/*
 * Holds one row for opcionaisAdapter: an optional label, up to four option names and the number of
 * the chosen option. opcionaisAdapter hides the label or any radio button whose name is null. It
 * checks the button matching opcaoSelect. Its listener writes the user's choice back through
 * setOpcaoSelect, so the choice outlives the row view.
 */
package info.androidhive.slidingmenu.adapter;

public class eOpcionaisAdapter {

    private String nomeItem;
    private String nomeOpcao1;
    private String nomeOpcao2;
    private String nomeOpcao3;
    private String nomeOpcao4;
    /**
     * 1 to 4 map to buttons cb_op_opcao1 to cb_op_opcao4; any other value, such as 0, leaves every
     * button unchecked when the row is drawn.
     */
    private int opcaoSelect;

    /**
     * Passing null for an option name hides that button.
     */
    public eOpcionaisAdapter(String nomeItem, String nomeOpcao1, String nomeOpcao2, String nomeOpcao3, String nomeOpcao4, int opcao) {
        this.nomeItem = nomeItem;
        this.nomeOpcao1 = nomeOpcao1;
        this.nomeOpcao2 = nomeOpcao2;
        this.nomeOpcao3 = nomeOpcao3;
        this.nomeOpcao4 = nomeOpcao4;
        this.opcaoSelect = opcao;
    }

    public String getNomeItem() {
        return nomeItem;
    }

    public void setNomeItem(String nomeItem) {
        this.nomeItem = nomeItem;
    }

    public String getNomeOpcao1() {
        return nomeOpcao1;
    }

    public void setNomeOpcao1(String nomeOpcao1) {
        this.nomeOpcao1 = nomeOpcao1;
    }

    public String getNomeOpcao2() {
        return nomeOpcao2;
    }

    public void setNomeOpcao2(String nomeOpcao2) {
        this.nomeOpcao2 = nomeOpcao2;
    }

    public String getNomeOpcao3() {
        return nomeOpcao3;
    }

    public void setNomeOpcao3(String nomeOpcao3) {
        this.nomeOpcao3 = nomeOpcao3;
    }

    public String getNomeOpcao4() {
        return nomeOpcao4;
    }

    public void setNomeOpcao4(String nomeOpcao4) {
        this.nomeOpcao4 = nomeOpcao4;
    }

    public int getOpcaoSelect() {
        return opcaoSelect;
    }

    public void setOpcaoSelect(int opcaoSelect) {
        this.opcaoSelect = opcaoSelect;
    }


}
