/*
 * Carries a flat set of text and integer values, each behind one getter and setter pair that only
 * reads or stores its field, with no validation, derived values or side effects. Text fields start
 * as empty strings and int fields as 0, so a new object returns non-null values everywhere until a
 * setter is handed null. Since no field depends on another, callers may fill and read them in any
 * order, and each value read back is exactly the last one stored.
 */
package info.androidhive.slidingmenu.orcamento;

public class eProdutosOrcamento {
	/**
	 * Every String field below starts as "" rather than null, so callers can read any field of a
	 * new object without a null check.
	 */
	private String nomeEmpresa = "";
	private String cidade = "";
	private String nomeContato = "";
	private String itemContato = "";
	
	/**
	 * Fields in this block mix types: qtdComandos and qtdParadas are int, while the others hold
	 * their values as free text.
	 */
	private String identificacaoObra = "";
	private String nomeComando = "";
	/**
	 * Starts at 0, which cannot be told apart from an explicit zero set later.
	 */
	private int qtdComandos = 0;
	private int qtdParadas = 0;
	private String potenciaHpCv = "";
	private String correnteNominal = "";
	private String velCarro = "";
	private String rotacaoMotor = "";
	private String freqRede = "";
	private String freqMotor = "";
	private String tensaoRede = "";
	private String tipoMotor = "";
	
	/**
	 * Like the rest, each field in this group has no allowed-value list in this class; any text,
	 * including null or an empty string, is kept.
	 */
	private String marcaMaquina = "";
	private String velMotor = "";
	private String renivelamento = "";
	private String resistencias = "";
	private String tensaoArmadura = "";
	private String tensaoCampoMotor = "";
	private String correnteCampoMotor = "";
	private String engrenagem = "";
	
	/**
	 * The next fields are all strings, qtdOperadores included, so no numeric range or parsing
	 * applies to it here.
	 */
	private String tipoPartida = "";
	private String nobreak = "";
	private String valvula = "";
	private String tensaoValvulas = "";
	private String modeloOperadorPorta = "";
	private String tensaoOperador = "";
	private String tipoPorta = "";
	private String funcionamentoPorta = "";
	private String qtdOperadores = "";
	private String resistenciaOperadorPorta = "";
	
	/**
	 * The two ramp fields are independent strings; setting one leaves the other at its current
	 * value.
	 */
	private String tipoRampa = "";
	private String tensaoRampa = "";
	
	/**
	 * Both photo fields hold whatever text is set; nothing here checks that it forms a URL or that
	 * the two differ.
	 */
	private String urlFoto1 = "";
	private String urlFoto2 = "";
	
	private String botoeiraInfoolev = "";
	/**
	 * The two button counts are plain ints starting at 0, kept separately from the text field
	 * above them.
	 */
	private int qtdBotoeiraPav1Bot = 0;
	private int qtdBotoeiraPav2Bot = 0;
	private String chamadaSerial = "";
	private String seletorElevador = "";
	
	public String getNomeEmpresa() {
		return nomeEmpresa;
	}
	/**
	 * Stores the reference as given; handing in null replaces the empty-string default, and
	 * getNomeEmpresa then returns null.
	 */
	public void setNomeEmpresa(String nomeEmpresa) {
		this.nomeEmpresa = nomeEmpresa;
	}
	public String getCidade() {
		return cidade;
	}
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
	public String getNomeContato() {
		return nomeContato;
	}
	public void setNomeContato(String nomeContato) {
		this.nomeContato = nomeContato;
	}
	public String getItemContato() {
		return itemContato;
	}
	public void setItemContato(String itemContato) {
		this.itemContato = itemContato;
	}
	public String getIdentificacaoObra() {
		return identificacaoObra;
	}
	public void setIdentificacaoObra(String identificacaoObra) {
		this.identificacaoObra = identificacaoObra;
	}
	public String getNomeComando() {
		return nomeComando;
	}
	public void setNomeComando(String nomeComando) {
		this.nomeComando = nomeComando;
	}
	public int getQtdComandos() {
		return qtdComandos;
	}
	/**
	 * Accepts any int, negatives included, since nothing checks the range.
	 */
	public void setQtdComandos(int qtdComandos) {
		this.qtdComandos = qtdComandos;
	}
	public int getQtdParadas() {
		return qtdParadas;
	}
	/**
	 * As with setQtdComandos, the value is stored without bounds checking.
	 */
	public void setQtdParadas(int qtdParadas) {
		this.qtdParadas = qtdParadas;
	}
	public String getPotenciaHpCv() {
		return potenciaHpCv;
	}
	public void setPotenciaHpCv(String potenciaHpCv) {
		this.potenciaHpCv = potenciaHpCv;
	}
	public String getCorrenteNominal() {
		return correnteNominal;
	}
	public void setCorrenteNominal(String correnteNominal) {
		this.correnteNominal = correnteNominal;
	}
	public String getVelCarro() {
		return velCarro;
	}
	public void setVelCarro(String velCarro) {
		this.velCarro = velCarro;
	}
	public String getRotacaoMotor() {
		return rotacaoMotor;
	}
	public void setRotacaoMotor(String rotacaoMotor) {
		this.rotacaoMotor = rotacaoMotor;
	}
	public String getFreqRede() {
		return freqRede;
	}
	public void setFreqRede(String freqRede) {
		this.freqRede = freqRede;
	}
	public String getFreqMotor() {
		return freqMotor;
	}
	public void setFreqMotor(String freqMotor) {
		this.freqMotor = freqMotor;
	}
	public String getTensaoRede() {
		return tensaoRede;
	}
	public void setTensaoRede(String tensaoRede) {
		this.tensaoRede = tensaoRede;
	}
	public String getTipoMotor() {
		return tipoMotor;
	}
	public void setTipoMotor(String tipoMotor) {
		this.tipoMotor = tipoMotor;
	}
	public String getMarcaMaquina() {
		return marcaMaquina;
	}
	public void setMarcaMaquina(String marcaMaquina) {
		this.marcaMaquina = marcaMaquina;
	}
	public String getVelMotor() {
		return velMotor;
	}
	public void setVelMotor(String velMotor) {
		this.velMotor = velMotor;
	}
	public String getRenivelamento() {
		return renivelamento;
	}
	public void setRenivelamento(String renivelamento) {
		this.renivelamento = renivelamento;
	}
	public String getResistencias() {
		return resistencias;
	}
	public void setResistencias(String resistencias) {
		this.resistencias = resistencias;
	}
	public String getTensaoArmadura() {
		return tensaoArmadura;
	}
	public void setTensaoArmadura(String tensaoArmadura) {
		this.tensaoArmadura = tensaoArmadura;
	}
	public String getTensaoCampoMotor() {
		return tensaoCampoMotor;
	}
	public void setTensaoCampoMotor(String tensaoCampoMotor) {
		this.tensaoCampoMotor = tensaoCampoMotor;
	}
	public String getCorrenteCampoMotor() {
		return correnteCampoMotor;
	}
	public void setCorrenteCampoMotor(String correnteCampoMotor) {
		this.correnteCampoMotor = correnteCampoMotor;
	}
	public String getEngrenagem() {
		return engrenagem;
	}
	public void setEngrenagem(String engrenagem) {
		this.engrenagem = engrenagem;
	}
	public String getTipoPartida() {
		return tipoPartida;
	}
	public void setTipoPartida(String tipoPartida) {
		this.tipoPartida = tipoPartida;
	}
	public String getNobreak() {
		return nobreak;
	}
	public void setNobreak(String nobreak) {
		this.nobreak = nobreak;
	}
	public String getValvula() {
		return valvula;
	}
	public void setValvula(String valvula) {
		this.valvula = valvula;
	}
	public String getTensaoValvulas() {
		return tensaoValvulas;
	}
	public void setTensaoValvulas(String tensaoValvulas) {
		this.tensaoValvulas = tensaoValvulas;
	}
	public String getModeloOperadorPorta() {
		return modeloOperadorPorta;
	}
	public void setModeloOperadorPorta(String modeloOperadorPorta) {
		this.modeloOperadorPorta = modeloOperadorPorta;
	}
	public String getTensaoOperador() {
		return tensaoOperador;
	}
	public void setTensaoOperador(String tensaoOperador) {
		this.tensaoOperador = tensaoOperador;
	}
	public String getTipoPorta() {
		return tipoPorta;
	}
	public void setTipoPorta(String tipoPorta) {
		this.tipoPorta = tipoPorta;
	}
	public String getFuncionamentoPorta() {
		return funcionamentoPorta;
	}
	public void setFuncionamentoPorta(String funcionamentoPorta) {
		this.funcionamentoPorta = funcionamentoPorta;
	}
	public String getQtdOperadores() {
		return qtdOperadores;
	}
	/**
	 * Takes text, not an int, so a value such as "2" is kept as that string and never converted.
	 */
	public void setQtdOperadores(String qtdOperadores) {
		this.qtdOperadores = qtdOperadores;
	}
	public String getResistenciaOperadorPorta() {
		return resistenciaOperadorPorta;
	}
	public void setResistenciaOperadorPorta(String resistenciaOperadorPorta) {
		this.resistenciaOperadorPorta = resistenciaOperadorPorta;
	}
	public String getTipoRampa() {
		return tipoRampa;
	}
	public void setTipoRampa(String tipoRampa) {
		this.tipoRampa = tipoRampa;
	}
	public String getTensaoRampa() {
		return tensaoRampa;
	}
	public void setTensaoRampa(String tensaoRampa) {
		this.tensaoRampa = tensaoRampa;
	}
	public String getUrlFoto1() {
		return urlFoto1;
	}
	/**
	 * Stores the text unchanged; setting "" makes the field look the same as one never set.
	 */
	public void setUrlFoto1(String urlFoto1) {
		this.urlFoto1 = urlFoto1;
	}
	public String getUrlFoto2() {
		return urlFoto2;
	}
	public void setUrlFoto2(String urlFoto2) {
		this.urlFoto2 = urlFoto2;
	}
	/**
	 * Returns the stored reference directly, so it is "" until setBotoeiraInfoolev is called.
	 */
	public String getBotoeiraInfoolev() {
		return botoeiraInfoolev;
	}
	public void setBotoeiraInfoolev(String botoeiraInfoolev) {
		this.botoeiraInfoolev = botoeiraInfoolev;
	}
	public int getQtdBotoeiraPav1Bot() {
		return qtdBotoeiraPav1Bot;
	}
	/**
	 * Accepts any int without a range check; the paired Pav2 count is independent and is not
	 * adjusted.
	 */
	public void setQtdBotoeiraPav1Bot(int qtdBotoeiraPav1Bot) {
		this.qtdBotoeiraPav1Bot = qtdBotoeiraPav1Bot;
	}
	public int getQtdBotoeiraPav2Bot() {
		return qtdBotoeiraPav2Bot;
	}
	public void setQtdBotoeiraPav2Bot(int qtdBotoeiraPav2Bot) {
		this.qtdBotoeiraPav2Bot = qtdBotoeiraPav2Bot;
	}
	public String getChamadaSerial() {
		return chamadaSerial;
	}
	public void setChamadaSerial(String chamadaSerial) {
		this.chamadaSerial = chamadaSerial;
	}
	public String getSeletorElevador() {
		return seletorElevador;
	}
	/**
	 * Like every setter here, this overwrites the previous value and tells no other object about
	 * the change.
	 */
	public void setSeletorElevador(String seletorElevador) {
		this.seletorElevador = seletorElevador;
	}
	
	
	
}
