/*
 * Serializable, cloneable holder for a subconsulta: an idConsulta, its own sql, table layout
 * strings, subtitle, data source and layout. Plain accessors set and read the fields without
 * checks. clone gives a per-request copy whose fields can change without touching the original.
 */
package br.jus.trt13.geradorsql.modelo;

import java.io.Serializable;

public class Subconsulta implements Serializable, Cloneable {

	/**
	 * Fixed identifier for serialized forms, needed because Consulta serializes its list of these
	 * objects.
	 */
	private static final long serialVersionUID = 1L;
	private Integer id;
	private Integer idConsulta;
	private String sql;
	private String widthTabela;
	private String columnClasses;
	private String columnWidths;
	private String imgLink;
	private String subtitulo;
	private String dataSource;
	private String layout;

	public Integer getId() {
		return id;
	}

	public void setId(final Integer id) {
		this.id = id;
	}

	public Integer getIdConsulta() {
		return idConsulta;
	}

	public void setIdConsulta(final Integer idConsulta) {
		this.idConsulta = idConsulta;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(final String sql) {
		this.sql = sql;
	}

	public String getWidthTabela() {
		return widthTabela;
	}

	public void setWidthTabela(final String widthTabela) {
		this.widthTabela = widthTabela;
	}

	public String getColumnClasses() {
		return columnClasses;
	}

	public void setColumnClasses(final String columnClasses) {
		this.columnClasses = columnClasses;
	}

	public String getColumnWidths() {
		return columnWidths;
	}

	public void setColumnWidths(final String columnWidths) {
		this.columnWidths = columnWidths;
	}

	public String getImgLink() {
		return imgLink;
	}

	public void setImgLink(final String imgLink) {
		this.imgLink = imgLink;
	}

	public String getSubtitulo() {
		return subtitulo;
	}

	public void setSubtitulo(final String subtitulo) {
		this.subtitulo = subtitulo;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(final String dataSource) {
		this.dataSource = dataSource;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(final String layout) {
		this.layout = layout;
	}

	// A copy for one request, whose parameter values go into its sql and not into the session's.
	@Override
	public Subconsulta clone() {
		try {
			// Object.clone makes a shallow field copy. Every field is an Integer or String, and
			// both are immutable, so calling setSql on the copy leaves the original's sql
			// unchanged.
			return (Subconsulta) super.clone();
		} catch (final CloneNotSupportedException e) {
			// The class implements Cloneable, so super.clone does not throw here. Wrapping the
			// checked exception lets clone be declared without it.
			throw new IllegalStateException(e);
		}
	}
}
