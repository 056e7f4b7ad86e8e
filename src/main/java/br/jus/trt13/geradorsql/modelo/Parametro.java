/*
 * Holds one parameter row read by DynamicDAO.findAllParametros. Each field has a plain getter and
 * setter. getUrl derives the name used in the request from nome through
 * Util.converteNomeParaPadraoJava.
 */
package br.jus.trt13.geradorsql.modelo;

import br.jus.trt13.geradorsql.util.Util;

/**
 * Parâmetro de consulta: o nome (ex.: :DT_INICIO) que aparece no SQL e o componente que o preenche.
 */
public class Parametro {
	private Integer id;
	private String nome;
	private String tipo;
	private String preenchimentoCombobox;
	private String componente;
	private String label;
	/**
	 * Kept as the text read from FL_NULLABLE, not as a boolean.
	 */
	private String nullable;
	private String mascara;

	// nome do parâmetro na requisição: :DT_INICIO vira dtInicio
	public String getUrl() {
		// Recomputed from nome on every call, so it follows any later setNome.
		return Util.converteNomeParaPadraoJava(nome);
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getPreenchimentoCombobox() {
		return preenchimentoCombobox;
	}

	public void setPreenchimentoCombobox(String preenchimentoCombobox) {
		this.preenchimentoCombobox = preenchimentoCombobox;
	}

	public String getComponente() {
		return componente;
	}

	public void setComponente(String componente) {
		this.componente = componente;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getNullable() {
		return nullable;
	}

	public void setNullable(String nullable) {
		this.nullable = nullable;
	}

	public String getMascara() {
		return mascara;
	}

	public void setMascara(String mascara) {
		this.mascara = mascara;
	}
}
