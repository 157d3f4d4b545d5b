package info.androidhive.slidingmenu.utils;

/**
 * Current GPS location.
 */
public class gpsLocalizacaoAtual {
}
