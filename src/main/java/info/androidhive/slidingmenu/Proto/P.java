/*
 * Checks and builds checksums for ASCII-framed packets, and turns ASCII hex characters from those
 * packets into numbers and board names. A frame starts at index 0. Its last three bytes are two
 * hex checksum characters and ETX (3). checksum also accepts the short four-byte frame STX '0' '3'
 * ETX as valid. verificaProtocoloUtilizado stores its result in a static flag, so
 * isProtocoloUtilizado returns the result of the most recent check.
 */
package info.androidhive.slidingmenu.Proto;

import java.util.ArrayList;

public final class P {

    public final static String ZEROBASE = "000";
    /**
     * Static and shared by all callers; it stays false until verificaProtocoloUtilizado finds a
     * matching pair.
     */
    private static boolean protocoloUtilizado = false;

    public final static boolean checksum(byte[] pack) {

        // Short acknowledgement frame: STX '0' '3' ETX
        if ((pack.length >= 4) && (pack[0] == '\002') && (pack[1] == '\060') && (pack[2] == '\063') && (pack[3] == '\003'))
            return true;


        try {
            // The two characters just before the final byte hold the checksum as hex text, e.g.
            // "3A" is 58. A packet shorter than three bytes, or text that is not hex, throws; the
            // catch below swallows it and the method returns false.
            String s = ("" + (char) pack[pack.length - 3] + (char) pack[pack.length - 2]);
            int cks = Integer.parseInt(s, 16);
            int so = 0;

            // Sums the signed bytes after index 0 and before the checksum characters. Only the low
            // 8 bits are compared, so a sum past 255 still matches, e.g. 314 & 0xFF is 58.
            for (int i = 1; i < (pack.length - 3); i++)
                so += pack[i];
            if ((so & 0xFF) == cks)
                return true;

        } catch (Exception e) { /**/ }

        return false;

    }

    public final static byte[] makeCheckSum(byte[] pack) {
        try {
            String s = "";
            int checkSum = 0;

            for (int i = 1; i < pack.length; i++)
                checkSum += pack[i];

            // The last two hex characters of the sum are its low byte, and a negative sum works
            // too because toHexString gives two's complement. A sum below 16 gives one character,
            // so charAt throws before any write and pack comes back unchanged.
            s = Integer.toHexString(checkSum).toUpperCase();
            pack[pack.length - 3] = (byte) s.charAt(s.length() - 2);
            pack[pack.length - 2] = (byte) s.charAt(s.length() - 1);
            pack[pack.length - 1] = (byte) '\003';

        } catch (Exception e) {
        }

        // Returns the same array it was given, now filled in place.
        return pack;
    }

    public static byte[] copy(ArrayList<Byte> s) {
        byte[] tmp = new byte[s.size()];
        for (int i = 0; i < s.size(); i++)
            tmp[i] = (byte) s.get(i);

        return tmp;

    }

    public static void showPack(byte[] p) {
        String s = new String();

        for (byte b : p)
            s += ((int) b) + " ";
        System.out.println(s);
    }

    public static byte asciiToHexToByte(byte a) {
        String w = "" + (char) a;
        // Parses a single ASCII hex digit, e.g. 'B' gives 11; any other character throws
        // NumberFormatException.
        return (byte) Integer.parseInt(w, 16);
    }

    public static boolean isProtocoloUtilizado() {
        return protocoloUtilizado;
    }

    public static void verificaProtocoloUtilizado(byte a, byte b) {
        // The flag becomes true only for '0' followed by '0', '1', '2', '3' or '8'; every other
        // pair leaves it false.
        protocoloUtilizado = false;
        if (a != '0') {
            protocoloUtilizado = false;
            return;
        }
        switch (b) {
            case '8':
                protocoloUtilizado = true;
                break;
            case '0':
                protocoloUtilizado = true;
                break;
            case '1':
                protocoloUtilizado = true;
                break;
            case '2':
                protocoloUtilizado = true;
                break;
            case '3':
                protocoloUtilizado = true;
                break;
            default:
                protocoloUtilizado = false;
        }
    }

    public static int protoToString(byte a, byte b) {
        // Each hex digit becomes a binary string padded with ZEROBASE and cut to its last four
        // bits, and the two halves make one byte. For example 'A','5' gives "1010" + "0101", which
        // is 165.
        String ab = P.ZEROBASE + Integer.toBinaryString(asciiToHexToByte(a));
        String AB = ab.substring(ab.length() - 4);
        String cd = P.ZEROBASE + Integer.toBinaryString(asciiToHexToByte(b));
        String CD = cd.substring(cd.length() - 4);
        String abcd = AB + CD;
        return Integer.parseInt(abcd, 2);
    }

    public static String  retornaNomePlacaPeloCE(String ce){
        // Parses ce as hex, so each case label is the decimal value of that hex text, e.g. "49"
        // gives 73. Unknown codes return "Desconhecida", and text that is not hex throws.
        Integer ce1 = Integer.parseInt(ce,16);

        switch (ce1) {
            case 73:
                return "Placa de Chamadas";
            case 67:
                return "Escada Rolante";
            case 111:
                return "InfoSlim";
            case 104:
                return "InfoSlim";
            case 63:
                return "Genius";
            case 107:
                return "Minicab";
            case 82:
                return "Placa Seletora";
            case 80:
                return "InfoSMS";
            case 75:
                return "Voice SD";
            case 90:
                return "Placa de Cabina";
            case 86:
                return "Despa2";
            case 87:
                return "DecodeSE2";
            case 91:
                return "Plataforma";
            case 61:
                return "IPDLCD";
            case 71:
                return "Simulador Genius";
            case 70:
                return "Fonte Freio";
        }
        return "Desconhecida";
    }
}
