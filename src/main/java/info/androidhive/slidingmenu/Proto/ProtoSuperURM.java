/*
 * A singleton that decodes ASCII-hex reply frames into firmware text, serial numbers and parameter
 * lists, and builds the fixed-size frame for uploading parameters. Each decoder skips a three-byte
 * header; the firmware decoder and the parameter decoders also stop before the last three bytes.
 * Parameter words start at index 11. Both getParametros overloads store the list they fill in one
 * static field, and the second one appends to a list it is given, so a parameter list can go on
 * across several frames. montaQuadroUploadParametros then reads a window of such a list, chosen by
 * an offset held in the protocol bytes.
 */
package info.androidhive.slidingmenu.Proto;

import info.androidhive.slidingmenu.adapter.eParametros;

import java.util.ArrayList;
import java.util.List;

public class ProtoSuperURM {


    /**
     * Created lazily by get().
     */
    private static ProtoSuperURM instance;
    /**
     * Every getParametros call replaces this with the list it fills and returns.
     */
    private static List<eParametros> listParametros;

    public static ProtoSuperURM get() {
        if (instance == null)
            instance = new ProtoSuperURM();
        return instance;
    }

    private ProtoSuperURM() {
    }

    public String getFirmWare(byte[] bytes) {
        String firmWare = "";
        // Keeps everything between the three header bytes and the three trailing bytes, then trims
        // spaces from both ends.
        for (int i = 3; i < (bytes.length - 3); i++) {
            char c = (char) bytes[i];
            firmWare += c;
        }
        return firmWare.trim();

    }

    public String getNumeroDeSerie(byte[] bytes) {
        String ano = "";
        String mes = "";
        String dia = "";
        String sequencia = "";

        // Only an 18-byte frame is decoded, and any other length returns "". The fields are hex
        // text: four characters, two, two, then four.
        if (bytes.length == 18) {
            ano = "" + (char) bytes[3];
            ano += (char) bytes[4];
            ano += (char) bytes[5];
            ano += (char) bytes[6];

            mes = "" + (char) bytes[7];
            mes += (char) bytes[8];

            dia = "" + (char) bytes[9];
            dia += (char) bytes[10];

            sequencia = "" + (char) bytes[11];
            sequencia += (char) bytes[12];
            sequencia += (char) bytes[13];
            sequencia += (char) bytes[14];

            // Each field goes from hex to zero-padded decimal, e.g. sequence "000A" becomes
            // "0010". A field that is not hex throws NumberFormatException.
            ano = String.format("%04d", Integer.parseInt(ano, 16));
            mes = String.format("%02d", Integer.parseInt(mes, 16));
            dia = String.format("%02d", Integer.parseInt(dia, 16));
            sequencia = String.format("%04d", Integer.parseInt(sequencia, 16));

            // Joins the fields as first field, "/", second and third together, "-", then the
            // sequence.
            return ano + "/" + mes + dia + "-" + sequencia;

        }
        return "";

    }

    public String getNovoNumeroDeSerie(byte[] bytes) {
        String ano = "";
        String mes = "";
        String dia = "";
        String hora = "";
        String segundo = "";
        String milissegundo = "";

        // Only a 22-byte frame is decoded. Here mes takes four hex characters, hora takes one, and
        // milissegundo stays as raw text.
        if (bytes.length == 22) {
            ano = "" + (char) bytes[3];
            ano += (char) bytes[4];
            ano += (char) bytes[5];
            ano += (char) bytes[6];

            mes = "" + (char) bytes[7];
            mes += (char) bytes[8];
            mes += (char) bytes[9];
            mes += (char) bytes[10];

            dia = "" + (char) bytes[11];
            dia += (char) bytes[12];

            hora = "" + (char) bytes[13];

            segundo = "" + (char) bytes[14];
            segundo += (char) bytes[15];
            segundo += (char) bytes[16];
            segundo += (char) bytes[17];

            milissegundo = "" + (char) bytes[18];


            ano = String.format("%04d", Integer.parseInt(ano, 16));
            mes = String.format("%02d", Integer.parseInt(mes, 16));
            dia = String.format("%02d", Integer.parseInt(dia, 16));
            hora = String.format("%02d", Integer.parseInt(hora, 16));
            segundo = String.format("%02d", Integer.parseInt(segundo, 16));

            // The fields are joined with no separators, so the result length depends on how wide
            // each converted value is.
            String numeroSerie = ano + mes + dia + hora + segundo + milissegundo;


            return numeroSerie;

        }
        return "";

    }

    public List<eParametros> getParametros(byte[] pack, int tamanhoDaPalavra) {

        listParametros = new ArrayList<eParametros>();

        // Each word is tamanhoDaPalavra bytes sent as two hex characters per byte. flag counts
        // down the characters still needed, and when it reaches 1 the current character completes
        // the word. For example, with size 2 the four characters "01F4" give the value 500 at the
        // next address.
        int tamanho = tamanhoDaPalavra * 2;
        int flag = tamanho;
        // Words start after an 11-byte header. Any characters left over at the end that don't fill
        // a whole word are dropped.
        int j = 11;
        int endereco = 0;
        String hex = "";
        for (int i = j; i < (pack.length - 3); i++) {
            if (flag == 1) {
                hex += (char) pack[i];
                int valor = Integer.parseInt(hex, 16);
                listParametros.add(new eParametros(endereco, valor));
                endereco++;
                flag = tamanho;
                hex = "";
            } else {
                hex += (char) pack[i];
                flag--;
            }
        }
        return listParametros;
    }

    public List<eParametros> getParametros(byte[] pack, List<eParametros> listPar, int tamanhoDaPalavra) {

        listParametros = listPar;
        int tamanho = tamanhoDaPalavra * 2;
        int j = 11;
        int flag = tamanho;
        // Addresses go on from the last entry of listPar, so an empty listPar throws
        // IndexOutOfBoundsException. listPar is changed in place and also becomes the shared list.
        int endereco = listPar.get(listParametros.size() - 1).getEndereco() + 1;
        String hex = "";
        for (int i = j; i < (pack.length - 3); i++) {
            if (flag == 1) {
                hex += (char) pack[i];
                int valor = Integer.parseInt(hex, 16);
                listParametros.add(new eParametros(endereco, valor));
                endereco++;
                flag = tamanhoDaPalavra * 2;
                hex = "";
            } else {
                hex += (char) pack[i];
                flag--;
            }
        }
        return listParametros;
    }

    public byte[] montaQuadroUploadParametros(List<eParametros> listParametros, int tamanhoDaPalavra, byte[] Protocolo) {

        // The first four protocol bytes are a hex offset in bytes. They are copied into the header
        // and also choose which parameters are sent.
        String quantidade = "" + (char) Protocolo[0];
        quantidade += (char) Protocolo[1];
        quantidade += (char) Protocolo[2];
        quantidade += (char) Protocolo[3];

        // A fixed 526-byte frame: 11 header bytes, 512 data characters (256 bytes as hex), and
        // three trailing bytes that are left at 0 here.
        byte[] listaParametros = new byte[526];

        listaParametros[0] = (byte) 2;
        listaParametros[1] = (byte) '0';
        listaParametros[2] = (byte) '0';
        listaParametros[3] = Protocolo[0];
        listaParametros[4] = Protocolo[1];
        listaParametros[5] = Protocolo[2];
        listaParametros[6] = Protocolo[3];
        listaParametros[7] = (byte) '0';
        listaParametros[8] = (byte) '0';
        listaParametros[9] = (byte) 'F';
        listaParametros[10] = (byte) 'F';

        int n = Integer.parseInt(quantidade, 16);
        // Sends parameters from index n/tamanho up to (n+256)/tamanho, with integer division done
        // before the float conversion. For example n = 0x100 and size 2 gives indices 128 to 255:
        // 128 words of 4 characters, which is 512 characters.
        float m = (n + 256) / tamanhoDaPalavra;

        for (int i = n / tamanhoDaPalavra, j = 11; i < m; i++) {

            String hexTemp = Integer.toHexString(listParametros.get(i).getValor()).toUpperCase();
            // Values are upper-case hex, left-padded with zeros to two characters per byte.
            hexTemp = preencheComZero(hexTemp, tamanhoDaPalavra * 2);

            for (int k = 0; k < hexTemp.length(); k++) {
                listaParametros[j] = (byte) hexTemp.charAt(k);
                j++;
            }
        }
        return listaParametros;
    }


    public String preencheComZero(String palavra, int tamanho) {

        //Este método serve para completar uma palavra com zeros. P.ex. "1" para "01" ou "1"
        //para "0001". Etc.

        String novoParametro = "";
        // If palavra is already as long as tamanho or longer, no zeros are added and it comes back
        // unchanged.
        for (int i = palavra.length(); i < tamanho; i++) {
            novoParametro += "0";
        }
        novoParametro = novoParametro + palavra;
        return novoParametro;
    }
}
