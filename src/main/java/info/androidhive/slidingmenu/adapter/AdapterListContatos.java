/*
 * Feeds an expandable list with contact departments as groups and their contact lines as children,
 * read from a list of IPaiContatos. A group header gets its image and indicator color by an exact
 * match on the department name. A child row gets a background color by its parent's name, an icon
 * by keywords in its text, and a click handler that places a call, opens an email chooser or opens
 * WhatsApp. colorChild holds one entry per group, sized at construction, and records the color
 * last set for each header. Because behavior depends on exact department names and on lowercase
 * keywords, changing the shown texts changes colors, icons and click actions.
 */
package info.androidhive.slidingmenu.adapter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import info.androidhive.slidingmenu.R;

import java.net.URLEncoder;
import java.util.ArrayList;

public class AdapterListContatos extends BaseExpandableListAdapter {

    // variaveis
    private String camingoFonte = "fonts/teen_light.ttf";

    //inflater
    private LayoutInflater cInflater;

    // Context
    private Context context;

    // Array List
    private ArrayList<IPaiContatos> departamentos;
    /**
     * Seeded with one 0 per group. imagensDepartamentos sets the entry of the group it binds.
     */
    ArrayList<Integer> colorChild = new ArrayList<>();

    public AdapterListContatos(Context context, ArrayList<IPaiContatos> departamentos) {
        this.context = context;
        this.departamentos = departamentos;
        this.cInflater = LayoutInflater.from(context);
        // colorChild is sized only here. A group added later has no entry, and binding it under a
        // known department name throws in imagensDepartamentos.
        for(int i = 0; i < departamentos.size() ; i++) {
            colorChild.add(0);
        }
    }

    @Override
    public int getGroupCount() {
        return departamentos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the children of the group's item list directly, so a null item list throws.
        return departamentos.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return departamentos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return departamentos.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; with hasStableIds returning true they stay correct only while
        // the order of departments does not change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is returned, so child ids repeat from one group to the next.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Rebinds text, image and color on every call, so a recycled header shows the current
     * department.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        IPaiContatos paiContatos = (IPaiContatos) getGroup(groupPosition);

        if (convertView == null) {
            // Inflated with a null parent, so layout params from the root of the layout file are
            // not applied.
            convertView = cInflater.inflate(R.layout.item_pai_contatos, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.contatos_departamento_nome);
        CircleImageView circleImageView = (CircleImageView) convertView.findViewById(R.id.image_departamento_contatos);
        RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.indicador_colorido_contatos);
        textView.setText(paiContatos.getNomeDepartamento());
        // The department name is read back from the TextView just set, so it matches
        // getNomeDepartamento() as text.
        imagensDepartamentos(textView.getText().toString(), circleImageView, relativeLayout, groupPosition);
        // Creates the typeface from assets on every header bind.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), camingoFonte));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Both the child and its parent are looked up: the parent's name picks the row color and
        // the child's text picks the icon and click action.
        final IFilhoContatos filhoContatos = (IFilhoContatos) getChild(groupPosition, childPosition);
        final IPaiContatos paiContatos = (IPaiContatos) getGroup(groupPosition);


        if (convertView == null) {
            convertView = cInflater.inflate(R.layout.item_filho_contatos, null);
        }

        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.layout_filho_contatos);
        // Color comes from the parent department's name, so every child of one group shares it.
        colorirFundoFilho(linearLayout, paiContatos.getNomeDepartamento());

        TextView itemFilho = (TextView) convertView.findViewById(R.id.contatos_item_contato);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_filho_departamento);
        RelativeLayout completo = (RelativeLayout) convertView.findViewById(R.id.item_filho);


        itemFilho.setText(filhoContatos.getNomeItemContato().toString());
        // Chooses the icon from keywords in the text just shown.
        configuraFilho(imageView, itemFilho.getText().toString());
        // The listener goes on the whole row and is replaced on each bind, so a recycled row
        // always acts on the contact it currently shows.
        montaClicknoFilho(completo, filhoContatos.getNomeItemContato().toString());

        return convertView;

    }

    private void montaClicknoFilho(View itemFilho, final String contatoFilho) {


        itemFilho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Matched case-insensitively in this order: "telefone" or "celular", then "mail",
                // then "whatsapp". Any other row, e.g. one containing "nextel", does nothing when
                // clicked.
                if (contatoFilho.toLowerCase().indexOf("telefone") > -1 || contatoFilho.toLowerCase().indexOf("celular") > -1) {

                    // Without CALL_PHONE already granted the click is ignored; no permission
                    // request is made here.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                        Intent intent = new Intent(Intent.ACTION_CALL);
                        try {
                            // Strips every non-digit and adds a leading "+", e.g. "Celular: (11)
                            // 9-8" becomes "tel:+1198".
                            intent.setData(Uri.parse("tel:+" + contatoFilho.replaceAll("\\D+", "")));
                            context.startActivity(intent);

                        } catch (Exception e) {
                            Toast.makeText(context, "Não foi possível realizar a ligação.", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else if (contatoFilho.toLowerCase().indexOf("mail") > -1) {
                    // Removes only the exact label "E-mail: "; any other spelling of the label
                    // stays in the address.
                    String EMAIL = contatoFilho.replaceAll("E-mail: ", "");
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{EMAIL});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                    try {
                        // A chooser lets the user pick a mail app; when none exists,
                        // ActivityNotFoundException shows a toast instead.
                        context.startActivity(Intent.createChooser(emailIntent, "Abrindo E-mail"));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(context, "Não foi possível localizar programa de e-mail.", Toast.LENGTH_SHORT).show();
                    }

                } else if (contatoFilho.toLowerCase().indexOf("whatsapp") > -1) {

                    // The package manager is used to check whether either WhatsApp package can
                    // handle the link before starting it.
                    PackageManager packageManager = context.getPackageManager();
                    Intent i = new Intent(Intent.ACTION_VIEW);

                    try {
                        // The digits of the text become the phone parameter, and the text
                        // parameter is the encoding of "", which is empty.
                        String url = "https://api.whatsapp.com/send?phone=" + contatoFilho.replaceAll("\\D+", "") + "&text=" + URLEncoder.encode("", "UTF-8");
                        i.setPackage("com.whatsapp");
                        i.setData(Uri.parse(url));
                        if (i.resolveActivity(packageManager) != null) {
                            context.startActivity(i);
                        } else {
                            // Tried only when the regular package cannot resolve the link. If
                            // neither resolves, the row falls back to a direct call when
                            // CALL_PHONE is granted, and otherwise nothing happens.
                            i.setPackage("com.whatsapp.w4b"); // WhatsappBusiness
                            if (i.resolveActivity(packageManager) != null) {
                                context.startActivity(i);
                            } else {

                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:+" + contatoFilho.replaceAll("\\D+", "")));
                                    context.startActivity(intent);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure is only printed to the stack trace; the user gets no
                        // message.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void colorirFundoFilho(LinearLayout linearLayout, String nomeDepartamento) {

        // Matches exact, case-sensitive names. Any other name gets the list_divider color, so
        // every row is always recolored.
        switch (nomeDepartamento) {

            case "Suporte":
                linearLayout.setBackgroundColor(context.getResources().getColor(R.color.contatos_suporte));
                break;
            case "Comercial":
                linearLayout.setBackgroundColor(context.getResources().getColor(R.color.contatos_comercial));
                break;
            case "Assistência técnica":
                linearLayout.setBackgroundColor(context.getResources().getColor(R.color.contatos_asstec));
                break;
            case "Financeiro":
                linearLayout.setBackgroundColor(context.getResources().getColor(R.color.contatos_financeiro));
                break;
            case "Marketing":
                linearLayout.setBackgroundColor(context.getResources().getColor(R.color.contatos_marketing));
                break;
            case "Empresa SP":
                linearLayout.setBackgroundColor(context.getResources().getColor(R.color.contatos_empresa));
                break;
            case "Empresa RJ":
                linearLayout.setBackgroundColor(context.getResources().getColor(R.color.contatos_empresa_rj));
                break;
            case "Suprimentos":
                linearLayout.setBackgroundColor(context.getResources().getColor(R.color.contatos_suprimentos));
                break;
            case  "Plantão":
                linearLayout.setBackgroundColor(context.getResources().getColor(R.color.contatos_plantao));
                break;
            default:
                linearLayout.setBackgroundColor(context.getResources().getColor(R.color.list_divider));
                break;
        }
    }

    /**
     * Sets the header image, stores the department color in colorChild, and paints the indicator
     * with it.
     */
    private void imagensDepartamentos(String paiContato, CircleImageView circleImageView, RelativeLayout relativeLayout, Integer groupPosition) {

        // A name with no case leaves the image, the indicator color and the colorChild entry as
        // they were from the last bind.
        switch (paiContato) {

            case "Suporte":
                // The resolved color is stored first and then read back to paint the header
                // indicator.
                colorChild.set(groupPosition, context.getResources().getColor(R.color.contatos_suporte));
                circleImageView.setImageResource(R.drawable.suporte_contato);
                relativeLayout.setBackgroundColor(colorChild.get(groupPosition));
                break;
            case "Comercial":
                colorChild.set(groupPosition, context.getResources().getColor(R.color.contatos_comercial));
                circleImageView.setImageResource(R.drawable.compras_contatos);
                relativeLayout.setBackgroundColor(colorChild.get(groupPosition));
                break;
            case "Assistência técnica":
                colorChild.set(groupPosition, context.getResources().getColor(R.color.contatos_asstec));
                circleImageView.setImageResource(R.drawable.repair_contatos);
                relativeLayout.setBackgroundColor(colorChild.get(groupPosition));
                break;
            case "Financeiro":
                colorChild.set(groupPosition, context.getResources().getColor(R.color.contatos_financeiro));
                circleImageView.setImageResource(R.drawable.financeiro_contatos);
                relativeLayout.setBackgroundColor(colorChild.get(groupPosition));
                break;
            case "Marketing":
                colorChild.set(groupPosition, context.getResources().getColor(R.color.contatos_marketing));
                circleImageView.setImageResource(R.drawable.marketing_contatos);
                relativeLayout.setBackgroundColor(colorChild.get(groupPosition));
                break;
            case "Empresa SP":
                colorChild.set(groupPosition, context.getResources().getColor(R.color.contatos_empresa));
                circleImageView.setImageResource(R.drawable.infolev_sp);
                relativeLayout.setBackgroundColor(colorChild.get(groupPosition));
                break;
            case "Empresa RJ":
                colorChild.set(groupPosition,context.getResources().getColor(R.color.contatos_empresa_rj));
                circleImageView.setImageResource(R.drawable.infolev_sp);
                relativeLayout.setBackgroundColor(colorChild.get(groupPosition));
                break;
            case "Suprimentos":
                colorChild.set(groupPosition, context.getResources().getColor(R.color.contatos_suprimentos));
                circleImageView.setImageResource(R.drawable.suprimentos_contatos);
                relativeLayout.setBackgroundColor(colorChild.get(groupPosition));
                break;
            case  "Plantão":
                colorChild.set(groupPosition, context.getResources().getColor(R.color.contatos_plantao));
                circleImageView.setImageResource(R.drawable.suporte_contato);
                relativeLayout.setBackgroundColor(colorChild.get(groupPosition));
                break;

        }

    }

    /**
     * Picks the child icon by checking lowercase keywords against the contact text.
     */
    private void configuraFilho(ImageView imageView, String itemContato) {


        // Order matters: text containing both "telefone" and "whatsapp" gets the phone icon, and
        // "celular" is checked last among the keywords.
        if (itemContato.toLowerCase().indexOf("telefone") > -1) {

            setImagemImageView(imageView, R.drawable.ic_telefone);

        } else if (itemContato.toLowerCase().indexOf("mail") > -1) {

            setImagemImageView(imageView, R.drawable.ic_email);


        } else if (itemContato.toLowerCase().indexOf("nextel") > -1) {
            setImagemImageView(imageView, R.drawable.ic_radio);


        } else if (itemContato.toLowerCase().indexOf("whatsapp") > -1) {

            setImagemImageView(imageView, R.drawable.icc_whatsapp);


        } else if (itemContato.toLowerCase().indexOf("celular") > -1) {

            setImagemImageView(imageView, R.drawable.ic_phone);

        } else {
            setImagemImageView(imageView, R.drawable.ic_info);

        }
    }

    private void setImagemImageView(ImageView imageView, int idImagem) {

        // Sets the drawable as the view's background, not as its image source.
        imageView.setBackground(context.getResources().getDrawable(idImagem));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
