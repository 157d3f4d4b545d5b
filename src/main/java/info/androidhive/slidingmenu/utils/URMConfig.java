/*
 * Holds one row of app settings in memory, as URMDatabase reads and writes it in the urm table.
 * The two flags are kept as booleans but exchanged as 0/1 ints to match the INTEGER columns.
 */
package info.androidhive.slidingmenu.utils;

public class URMConfig
{
	private long id = 0;
	private boolean visto = false;
	private boolean flag_3d = false;
	private int font_size = 0;
	private String ip = "";
	private String porta = "";
	/**
	 * These defaults are what fill stores in the first row: -1 for connection type, and 1 for
	 * layout, button sound and USB notify.
	 */
	private int tipoConexao = -1;
	private String ultimaConexao = "";
	private int tipoLayout = 1;
	private int somBotao = 1;
	private int usb = 1;
	
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getVisto() {
		if(visto)
			return 1;
		else
			return 0;
	}
	/**
	 * Any nonzero value means true, so setVisto(5) followed by getVisto() returns 1. setFlag3D
	 * follows the same rule.
	 */
	public void setVisto(int visto) {
		if(visto == 0)
			this.visto = false;
		else
			this.visto = true;
	}
	public int getFlag3D() {
		if(flag_3d)
			return 1;
		else
			return 0;
	}
	public void setFlag3D(int Flag3d) {
		if(Flag3d == 0)
			flag_3d = false;
		else
			flag_3d = true;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getPorta() {
		return porta;
	}
	public void setPorta(String porta) {
		this.porta = porta;
	}
	public void setFontSize(int fontSize_){
		this.font_size = fontSize_;
	}
	public int getFontSize(){
		return this.font_size;
	}
	public String getUltimaConexao()
	{
		return ultimaConexao;
	}
	public void setUltimaConexao(String param)
	{
		this.ultimaConexao = param;
	}
	public int getTipoConexao()
	{
		return this.tipoConexao;
	}
	public void setTipoConexao(int param)
	{
		this.tipoConexao = param;
	}
	public int getLayoutAtivo()
	{
		return this.tipoLayout;
	}
	public void setLayoutAtivo(int param)
	{
		this.tipoLayout = param;
	}
	public int getSomBotao()
	{
		return this.somBotao;
	}
	public void setSomBotao(int param)
	{
		this.somBotao = param;
	}
	public int getNotifyUSB() {
		return usb;
	}
	public void setNotifyUSB(int usb) {
		this.usb = usb;
	}
}
