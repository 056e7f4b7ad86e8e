package br.jus.trt13.geradorsql.modelo;

/**
 * Integrante da equipe exibido na página sobre o sistema.
 */
public class Desenvolvedor {
	private String nome;
	private String cargo;
	private String email;

	public Desenvolvedor(final String nome, final String cargo, final String email) {
		this.nome = nome;
		this.cargo = cargo;
		this.email = email;
	}

	public String getNome() {
		return nome;
	}

	public String getCargo() {
		return cargo;
	}

	public String getEmail() {
		return email;
	}
}
