/*
 * Plain data holder for one manual: numeric id, name, storage path, file extension and version
 * text, each with a getter and setter. Nothing checks the values; the strings stay null and id
 * stays 0 until set.
 */
package info.androidhive.slidingmenu.utils;

/**
 * One row of dbManuais.
 */
public class manualClass
{
	private int id;
	private String nomeManual;
	private String caminhoManual;
	private String extensaoManual;
	private String versao;
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public String getNomeManual()
	{
		return nomeManual;
	}
	
	public void setNomeManual(String nomeManual)
	{
		this.nomeManual = nomeManual;
	}
	
	public String getCaminhoManual()
	{
		return caminhoManual;
	}
	
	public void setCaminhoManual(String caminhoManual)
	{
		this.caminhoManual = caminhoManual;
	}
	
	public String getExtensaoManual()
	{
		return extensaoManual;
	}
	
	public void setExtensaoManual(String extensaoManual)
	{
		this.extensaoManual = extensaoManual;
	}
	
	public String getVersao()
	{
		return versao;
	}
	
	public void setVersao(String versao)
	{
		this.versao = versao;
	}
}
