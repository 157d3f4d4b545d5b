/*
 * Holds one product row for produtosAdapter: a title, an optional description and two display
 * flags. produtosAdapter reads these to decide whether the description shows and how tall the
 * title is. Both flags start false.
 */
package info.androidhive.slidingmenu.adapter;

public class eProdutosAdapter {

    private String titulo;
    private String descricao;
    /**
     * When true, produtosAdapter hides the description even if one is set.
     */
    private boolean invDescricao;
    /**
     * When true, produtosAdapter shrinks the title to 70 pixels and hides the description, except
     * on the first row.
     */
    private boolean selected;

    public eProdutosAdapter(String titulo, String descricao) {
        this.titulo = titulo;
        this.descricao = descricao;
        this.invDescricao = false;
        this.selected = false;
    }

    /**
     * The description stays null, which produtosAdapter treats as having no description.
     */
    public eProdutosAdapter(String titulo) {
        this.titulo = titulo;
        this.descricao = null;
        this.invDescricao = false;
        this.selected = false;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isInvDescricao() {
        return invDescricao;
    }

    public void setInvDescricao(boolean invDescricao) {
        this.invDescricao = invDescricao;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


}
