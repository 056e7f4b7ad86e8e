/*
 * Menu entry filled in one constructor call from a consulta id, a title, a type code and a flag
 * for the current perfil. Setters let each value change later.
 */
package br.jus.trt13.geradorsql.modelo;

public class SubmenuItem {
	private Integer idConsulta;
	private String tituloSubmenu;
	/**
	 * Stored as given and may be null. Its values have no meaning inside this class.
	 */
	private Integer tipoConsulta;
	/**
	 * Primitive boolean, so it cannot be null, unlike the Integer fields. Callers must pass it
	 * explicitly.
	 */
	private boolean permitidoNoPerfilAtual;

	public SubmenuItem(final Integer idConsulta, final String tituloSubmenu,
			final Integer tipoConsulta, final boolean permitidoNoPerfilAtual) {
		super();
		this.idConsulta = idConsulta;
		this.tituloSubmenu = tituloSubmenu;
		this.tipoConsulta = tipoConsulta;
		this.permitidoNoPerfilAtual = permitidoNoPerfilAtual;
	}

	public Integer getIdConsulta() {
		return idConsulta;
	}

	public void setIdConsulta(final Integer idConsulta) {
		this.idConsulta = idConsulta;
	}

	public String getTituloSubmenu() {
		return tituloSubmenu;
	}

	public void setTituloSubmenu(final String tituloSubmenu) {
		this.tituloSubmenu = tituloSubmenu;
	}

	public Integer getTipoConsulta() {
		return tipoConsulta;
	}

	public void setTipoConsulta(final Integer tipoConsulta) {
		this.tipoConsulta = tipoConsulta;
	}

	public boolean isPermitidoNoPerfilAtual() {
		return permitidoNoPerfilAtual;
	}

	public void setPermitidoNoPerfilAtual(final boolean permitidoNoPerfilAtual) {
		this.permitidoNoPerfilAtual = permitidoNoPerfilAtual;
	}

}
