/*
 * Holds system settings as plain fields with getters and setters that store values unchecked.
 * Three getters derive values instead of returning a field. Two of them turn the one-letter
 * tipoLogin code into a display form. The third picks a background image name from corSistema.
 */
package br.jus.trt13.geradorsql.modelo;

public class Configuracao {
	
	private Integer id;
	private String tituloSistema;
	private String subtituloSistema;
	private String cellPadding;
	private String cellSpacing;
	private Integer sizeTextBox;
	
	/**
	 * One-letter code read by getTipoLoginFormat and getLabelLogin, which know L, C, M and E. The
	 * setter accepts any value.
	 */
	private String tipoLogin;
	private String sufixoEmail;
	
	private Integer idPerfilAdministrador;
	
	private String corSistema;
	
	public String getCellPadding() {
		return cellPadding;
	}
	public void setCellPadding(String cellPadding) {
		this.cellPadding = cellPadding;
	}
	public String getCellSpacing() {
		return cellSpacing;
	}
	public void setCellSpacing(String cellSpacing) {
		this.cellSpacing = cellSpacing;
	}
	public String getTituloSistema() {
		return tituloSistema;
	}
	public void setTituloSistema(String tituloSistema) {
		this.tituloSistema = tituloSistema;
	}
	public Integer getSizeTextBox() {
		return sizeTextBox;
	}
	public void setSizeTextBox(Integer sizeTextBox) {
		this.sizeTextBox = sizeTextBox;
	}
	public String getSubtituloSistema() {
		return subtituloSistema;
	}
	public void setSubtituloSistema(String subtituloSistema) {
		this.subtituloSistema = subtituloSistema;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getTipoLogin() {
		return tipoLogin;
	}
	
	/**
	 * Matching ignores case, so "c" and "C" both give "CPF". A null code returns null. An unknown
	 * code such as "X" comes back as stored, so callers can get values other than the four names.
	 */
	public String getTipoLoginFormat() {
		if( tipoLogin != null ) {
			if( tipoLogin.equalsIgnoreCase("L") ) {
				return "LDAP";
			} else if( tipoLogin.equalsIgnoreCase("C") ) {
				return "CPF";
			} else if( tipoLogin.equalsIgnoreCase("M") ) {
				return "MATRICULA";
			} else if( tipoLogin.equalsIgnoreCase("E") ) {
				return "EMAIL";
			}
		}
		
		return tipoLogin;
	}
	
	/**
	 * Uses the same four codes as getTipoLoginFormat but returns labels. When a code is added,
	 * both getters need the same new branch or they disagree. Null and unknown codes come back
	 * unchanged.
	 */
	public String getLabelLogin() {
		if( tipoLogin != null ) {
			if( tipoLogin.equalsIgnoreCase("L") ) {
				return "Login";
			} else if( tipoLogin.equalsIgnoreCase("C") ) {
				return "CPF";
			} else if( tipoLogin.equalsIgnoreCase("M") ) {
				return "Matrícula";
			} else if( tipoLogin.equalsIgnoreCase("E") ) {
				return "Email";
			}
		}
		
		return tipoLogin;
	}
	
	public void setTipoLogin(String tipoLogin) {
		this.tipoLogin = tipoLogin;
	}
	public String getSufixoEmail() {
		return sufixoEmail;
	}
	public void setSufixoEmail(String sufixoEmail) {
		this.sufixoEmail = sufixoEmail;
	}
	public Integer getIdPerfilAdministrador() {
		return idPerfilAdministrador;
	}
	public void setIdPerfilAdministrador(Integer idPerfilAdministrador) {
		this.idPerfilAdministrador = idPerfilAdministrador;
	}
	public String getCorSistema() {
		return corSistema;
	}
	public void setCorSistema(String corSistema) {
		this.corSistema = corSistema;
	} 
	
	/**
	 * Only "AZUL" in any case gives back_blue.png. Null, empty or any other value, such as
	 * "VERDE", gives back_red.png.
	 */
	public String getNomeImagemBack() {
		return corSistema != null && corSistema.equalsIgnoreCase("AZUL") ? "back_blue.png" : "back_red.png";
	}
}
