package info.androidhive.slidingmenu.comm;

import android.app.Activity;

import info.androidhive.slidingmenu.constantes.EnumConexao;

/**
Resumo: Cria o objeto de acordo com o parâmetro passado.
O algoritmo irá instanciar um objeto fabricando-o via construtor da classe. 'Factory' que quer dizer 'fabrica', é a fabrica de objetos classes

Conceito: essa nomeclatura diz que essa classe faz a criação/fabricaçao do objeto que implemente tal interface de acordo com o algoritmo de escolha
 */
public class CommunicationFactory
{

    private EnumConexao mode;
    private Communication communication; // implementa a interface desse objeto

    /**
     * A mode other than USB, WIFI or BLUETOOTH leaves communication null, so getCommunication then
     * returns null.
     */
    public CommunicationFactory(Activity context, EnumConexao mode) {
        this.mode = mode; // fabrica do tipo de modo
        this.communication = null; // inicialmente ele não implementa interface nenhuma de nenhuma classe

        if (mode == EnumConexao.USB) {
            this.communication = new USB(context); // especifica esse comunicação ao objeto passando pro construtor as informações descritivas dessa implementação
        } else if (mode == EnumConexao.WIFI) {
            this.communication = new WiFi(context); // faz de acordo com a escolha
        } else if (mode == EnumConexao.BLUETOOTH) {
            this.communication = new Bluetooth(context); // A escolha de quem implementa a interface é a classe fabricada
        }
    }

    /**
     * Same choice as above. isChecksun is passed through and selects how each transport parses
     * incoming data.
     */
    public CommunicationFactory(Activity context, EnumConexao mode, boolean isChecksun) {
        this.mode = mode; // fabrica do tipo de modo
        this.communication = null; // inicialmente ele não implementa interface nenhuma de nenhuma classe

        if (mode == EnumConexao.USB) {
            this.communication = new USB(context,isChecksun); // especifica esse comunicação ao objeto passando pro construtor as informações descritivas dessa implementação
        } else if (mode == EnumConexao.WIFI) {
            this.communication = new WiFi(context,isChecksun); // faz de acordo com a escolha
        } else if (mode == EnumConexao.BLUETOOTH) {
            this.communication = new Bluetooth(context,isChecksun); // A escolha de quem implementa a interface é a classe fabricada
        }
    }


    /** Resumo: retonar o objeto instanciado
     */
    public Communication getCommunication() {
        return this.communication; // me retorne aí a classe com sua instancia lá que foi fabricada
    }
}
