/*
 * Carries one user row, mapped by position in DynamicDAO.usuarios. nomeSetor and nomePerfil come
 * from the joins with the sector and profile tables, not from the user table. The same class also
 * serves as the search filter in DynamicDAO.filtroUsuarios: a filled-in nome or email narrows by
 * part of the text, while matricula, CPF, sector id and profile id narrow by equality. senha holds
 * the NM_SENHA column as stored. All other members are plain getters and setters.
 */
package br.jus.trt13.geradorsql.modelo;

/**
 * Usuário do sistema, com os nomes do seu setor e perfil.
 */
public class Usuario {
	private Integer id;
	private String nome;
	private String matricula;
	private String email;
	private Integer idSetor;
	private Integer idPerfil;
	private String cpf;
	private String senha;
	private String nomeSetor;
	private String nomePerfil;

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

	public String getMatricula() {
		return matricula;
	}

	public void setMatricula(String matricula) {
		this.matricula = matricula;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getIdSetor() {
		return idSetor;
	}

	public void setIdSetor(Integer idSetor) {
		this.idSetor = idSetor;
	}

	public Integer getIdPerfil() {
		return idPerfil;
	}

	public void setIdPerfil(Integer idPerfil) {
		this.idPerfil = idPerfil;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getNomeSetor() {
		return nomeSetor;
	}

	public void setNomeSetor(String nomeSetor) {
		this.nomeSetor = nomeSetor;
	}

	// nome do setor como o cabeçalho da página o exibe
	public String getNomeSetorFormat() {
		// Returns nomeSetor unchanged, the same value as getNomeSetor.
		return nomeSetor;
	}

	public String getNomePerfil() {
		return nomePerfil;
	}

	public void setNomePerfil(String nomePerfil) {
		this.nomePerfil = nomePerfil;
	}
}
