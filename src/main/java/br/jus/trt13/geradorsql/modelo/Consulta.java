/*
 * Serializable holder for one consulta definition: title, sql text, table layout strings, data
 * source, database and page size. It also carries a list of Subconsulta entries. Every field goes
 * through plain accessors with no checks or conversion.
 */
package br.jus.trt13.geradorsql.modelo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Consulta implements Serializable {

	/**
	 * Fixed identifier for serialized forms. Changing it makes instances serialized before the
	 * change fail to deserialize.
	 */
	private static final long serialVersionUID = -8621727087986375261L;
	private Integer id;
	private String titulo;
	private String sql;
	private String widthTabela;
	private String columnClasses;
	private String columnWidths;
	private String imgLink;
	private String menu;
	private String dataSource;
	private String glossario;
	private String subtitulo;
	private String bd;

	/**
	 * An Integer, so null can mean unset. No range is enforced, so zero or negative values are
	 * stored as given.
	 */
	private Integer registrosPorPagina;

	/**
	 * Starts as an empty ArrayList, so a new Consulta can be iterated or appended to without a
	 * null check. The field has no access modifier, so classes in the same package can reach it
	 * directly. The getter returns this same list, so callers' changes alter this Consulta. The
	 * setter replaces the list by reference and accepts null. Serializing a Consulta serializes
	 * the list, which is why Subconsulta is Serializable.
	 */
	List<Subconsulta> subconsultas = new ArrayList<Subconsulta>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(final String titulo) {
		this.titulo = titulo;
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

	public String getMenu() {
		return menu;
	}

	public void setMenu(final String menu) {
		this.menu = menu;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(final String dataSource) {
		this.dataSource = dataSource;
	}


	public String getGlossario() {
		return glossario;
	}

	public void setGlossario(final String glossario) {
		this.glossario = glossario;
	}

	public String getSubtitulo() {
		return subtitulo;
	}

	public void setSubtitulo(final String subtitulo) {
		this.subtitulo = subtitulo;
	}

	public List<Subconsulta> getSubconsultas() {
		return subconsultas;
	}

	public void setSubconsultas(final List<Subconsulta> subconsultas) {
		this.subconsultas = subconsultas;
	}

	public String getBd() {
		return bd;
	}

	public void setBd(final String bd) {
		this.bd = bd;
	}

	public Integer getRegistrosPorPagina() {
		return registrosPorPagina;
	}

	public void setRegistrosPorPagina(final Integer registrosPorPagina) {
		this.registrosPorPagina = registrosPorPagina;
	}

}
