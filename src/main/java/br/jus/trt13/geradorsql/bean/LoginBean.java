package br.jus.trt13.geradorsql.bean;

import br.jus.trt13.geradorsql.constantes.Constantes;
import br.jus.trt13.geradorsql.dao.DynamicDAO;
import br.jus.trt13.geradorsql.modelo.Configuracao;
import br.jus.trt13.geradorsql.modelo.Consulta;
import br.jus.trt13.geradorsql.modelo.Desenvolvedor;
import br.jus.trt13.geradorsql.modelo.Parametro;
import br.jus.trt13.geradorsql.modelo.Permissao;
import br.jus.trt13.geradorsql.modelo.Subconsulta;
import br.jus.trt13.geradorsql.modelo.Usuario;
import br.jus.trt13.geradorsql.util.LDAPValidator;
import br.jus.trt13.geradorsql.util.Util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class LoginBean extends GenericBean {

	private static Logger logger = Logger.getLogger(LoginBean.class);
	
	private String login = null;
	private String senha = null;
	private Usuario usuario = null;
	private boolean logado = false;
	private Integer idPerfilAdministrador = null;
	private List<Permissao> permissoes = new ArrayList<Permissao>();
	private Configuracao configuracao;
	private List<Consulta> consultas;
	private List<Parametro> parametros;
	
	List<Desenvolvedor> equipe = new ArrayList<Desenvolvedor>();
	
	public LoginBean(){
		this.equipe.add(new Desenvolvedor("MARCOS TAVARES LIMA", "PRESIDENTE DO TRIBUNAL EXEMPLO", "mtlima@tribunal.example"));
		this.equipe.add(new Desenvolvedor("PAULO VIEIRA NUNES", "DIRETOR DA SETIC", "pvnunes@tribunal.example"));
		this.equipe.add(new Desenvolvedor("SERGIO MOTA REIS", "COORDENADOR DE DESENVOLVIMENTO", "smreis@tribunal.example"));
		this.equipe.add(new Desenvolvedor("FABIO LOPES ROCHA, BRUNO PINTO SALES", "DESENVOLVEDORES", "flrocha@tribunal.example, bpsales@tribunal.example"));
		this.equipe.add(new Desenvolvedor("HUGO BRITO CAMPOS, BRUNO PINTO SALES, SERGIO MOTA REIS ", "ANALISTAS DE REQUISITOS", "hbcampos@tribunal.example, bpsales@tribunal.example, smreis@tribunal.example"));
		carregarConsultas(null);
	}
	
	public void carregarConsultas(DynamicDAO metaTableDao){
		// Lê as configurações do sistema que estão no banco de dados.
		boolean criouNovaConexao = false;
		if (metaTableDao == null){
			//nao veio nenhuma conexao pronta, entao criamos uma.
			criouNovaConexao = true;
			metaTableDao = new DynamicDAO();
		}
		try {
			if (criouNovaConexao){ 
				//indica se cria uma nova conexao com base de dados principal ou se ja vem uma criada.
				metaTableDao.createConnection(Constantes.getDataSourceMetaTabelas());
			}
			configuracao = metaTableDao.findConfiguracao();
			consultas = metaTableDao.findAllConsultas();
			parametros = metaTableDao.findAllParametros();
			
			//busco as subconsultas (de cada consulta) na base de dados
			for (Consulta consulta : consultas) {
				if (consulta != null && consulta.getId() != null){
					List<Subconsulta> subconsultas = metaTableDao.findSubconsultas(consulta.getId());
					if (subconsultas != null && subconsultas.size() > 0){
						consulta.setSubconsultas(subconsultas);
					}
				}
			}
			
		} catch (Exception e) {
			addErrorMessage("Falha ao ler as configurações do sistema.");
			addErrorMessage("A conexão com o banco de dados falhou.");
			logger.error("Falha ao ler as configurações do sistema: " + login);
			logger.error(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (criouNovaConexao){
					metaTableDao.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	//valida o login e senha e, se validos, redireciona para a pagina de consultas
	public synchronized String autenticarUsuario(){
		//limpa os dados do login
		this.logado = false;
		this.usuario = null;
		// Valida o login/senha do usuário.
		if (this.login == null || this.login.trim().equals("")){
			addErrorMessage("Informe o login.");
			return null;
		}
		if (this.senha == null || this.senha.trim().equals("")){
			addErrorMessage("Informe a senha.");
			return null;
		}
		DynamicDAO metaTableDao = new DynamicDAO();
		try {
			metaTableDao.createConnection(Constantes.getDataSourceMetaTabelas());
			// Obtem o dados do usuário.
			String tipoLogin = this.configuracao.getTipoLogin();
			if (tipoLogin.equalsIgnoreCase("M")){
				// Tipo de login via número de matricula.
				String matricula = Util.pegaNumeros(this.login);
				this.usuario = metaTableDao.findUsuarioPorMatricula(matricula);
				if (this.usuario == null){
					this.logado = false;
					addErrorMessage("Matrícula não localizada no sistema.");
					return null;
				}
				if (this.usuario.getSenha() == null || this.usuario.getSenha().trim().equals("")){
					//esta matricula nao possui senha cadastrada ainda.
					this.logado = false;
					addErrorMessage("Esta matricula não possui senha cadastrada.");
					return null;
				}
				if (!this.usuario.getSenha().equals(Util.md5(this.senha))){
					//senha digitada nao bate com o valor criptografado armazenado no banco.
					this.logado = false;
					addErrorMessage("Senha inválida.");
					return null;
				}
			}else if (tipoLogin.equalsIgnoreCase("C")){
				// Tipo de login via número do CPF.
				String cpf = Util.pegaNumeros(this.login);
				this.usuario = metaTableDao.findUsuarioPorCPF(cpf);
				if (this.usuario == null){
					this.logado = false;
					addErrorMessage("CPF não localizado no sistema.");
					return null;
				}
				if (this.usuario.getSenha() == null || this.usuario.getSenha().trim().equals("")){
					//este CPF nao possui senha cadastrada ainda.
					this.logado = false;
					addErrorMessage("Este CPF não possui senha cadastrada.");
					return null;
				}
				if (!this.usuario.getSenha().equals(Util.md5(this.senha))){
					//senha digitada nao bate com o valor criptografado armazenado no banco.
					this.logado = false;
					addErrorMessage("Senha inválida.");
					return null;
				}
			}else if (tipoLogin.equalsIgnoreCase("E")){
				// Tipo de login via Email.
				String email = this.login.toLowerCase();
				this.usuario = metaTableDao.findUsuarioPorEmail(email);
				if (this.usuario == null){
					this.logado = false;
					addErrorMessage("Email não localizado no sistema.");
					return null;
				}
				if (this.usuario.getSenha() == null || this.usuario.getSenha().trim().equals("")){
					//este email nao possui senha cadastrada ainda.
					this.logado = false;
					addErrorMessage("Este Email não possui senha cadastrada.");
					return null;
				}
				if (!this.usuario.getSenha().equals(Util.md5(this.senha))){
					//senha digitada nao bate com o valor criptografado armazenado no banco.
					this.logado = false;
					addErrorMessage("Senha inválida.");
					return null;
				}
			}else if (tipoLogin.equalsIgnoreCase("L")){
				// Tipo de login via LDAP.
				boolean valido = false;
				try {
					//tenta validar o login + senha na base ldap
					valido = LDAPValidator.isValid(this.login.toLowerCase(), this.senha);
					if (!valido){
						valido = LDAPValidator.isValid(this.login.toUpperCase(), this.senha);
					}
				} catch (Exception e) {
					//falha na validacao (e nao login/senha errados): registra no log e avisa o usuario.
					logger.error("Falha ao validar o login no LDAP: " + this.login);
					logger.error(e.getMessage());
					addErrorMessage("Seu login/senha não pôde ser verificado.");
					return null;
				}			
				if (!valido){
					//exibe a mensagem para a tela.
					this.logado = false;
					addErrorMessage("Login e/ou senha inválidos.");
					return null;	
				}
				//tenta pegar o número da matricula do usuário com base no login dele
				String matriculaLdap = null;
				try {
					matriculaLdap = LDAPValidator.getMatriculaServidor(this.login.toLowerCase());
					if (matriculaLdap == null){
						matriculaLdap = LDAPValidator.getMatriculaServidor(this.login.toUpperCase());
					}
				} catch (Exception e) {
					//nao precisa exibir a mensagem de erro para a tela.
					//deixaremos que o usuario veja a mensagem exibida pela variavel "usuario"
				}
				//faz a pesquisa de usuario na base local POR MATRICULA se tiver
				if (matriculaLdap != null){
					this.usuario = metaTableDao.findUsuarioPorMatricula(matriculaLdap);
				}
				//Se nao achou o usuario pela matricula, tentamos por email
				if (matriculaLdap == null || this.usuario == null){
					//Tentamos achar o usuario com base no email digitado.
					String email = this.login.toLowerCase() + this.configuracao.getSufixoEmail();
					this.usuario = metaTableDao.findUsuarioPorEmail(email);
				}
				//verifica SE ele existe na base (independente de estar relacionado a um perfil).
				if (this.usuario == null){
					//usuario nao cadastrado no sistema
					this.logado = false;
					addErrorMessage("O login e senha são válidos mas você não está cadastrado no sistema.");
					return null;
				}
			}
			//coloca o login em caixa alta depois de autenticado
			this.login = this.login.toUpperCase();
			
			//obtem as permissoes para cada consulta
			//caso este usuario possua um perfil permitido.
			this.permissoes = new ArrayList<Permissao>();//definicao padrao
			this.idPerfilAdministrador = this.configuracao.getIdPerfilAdministrador();
			if (this.usuario.getIdPerfil() != null){
				this.permissoes = metaTableDao.findPermissoes(this.usuario.getIdPerfil());
			}
			this.logado = true;
			
			// Redireciona o usuario para a pagina de consultas
			sendRedirect("consulta");
			
		} catch (Exception e) {
			addErrorMessage("Seu login/senha não pôde ser verificado.");
			addErrorMessage("Informe ao setor de informatica.");
			logger.error("Falha ao validar o login/senha: " + this.login);
			logger.error(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (metaTableDao != null && metaTableDao.getConnection() != null && !metaTableDao.getConnection().isClosed()){
					metaTableDao.getConnection().close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}//end method
	
	//Este método retorna uma string representando a página de Login
	public String  sair(){
		this.logado = false;
		this.login = null;
		this.senha = null;
		this.usuario = null;
		
		FacesContext context = FacesContext.getCurrentInstance();
		HttpSession session = (HttpSession) context.getExternalContext().getSession(false);
		if (session != null){
			session.invalidate();
		}
		return "login";
	}
	//retorna o text para imprimir no rodape do site
	public String getRodape(){
		return "© Secretaria de Tecnologia da Informação do Tribunal Exemplo";
	}
	public String getImgLogoSistema(){
		if (this.configuracao != null && this.configuracao.getCorSistema() != null && this.configuracao.getCorSistema().equalsIgnoreCase("AZUL")){
			return "imagens/brasao_pje.png";
		}else{
			return "imagens/brasao_trt.png";
		}
	}
	public String getImgExit(){
		if (this.configuracao != null && this.configuracao.getCorSistema() != null && this.configuracao.getCorSistema().equalsIgnoreCase("AZUL")){
			return "imagens/exit_blue.png";
		}else{
			return "imagens/exit_red.png";
		}
	}
	public String getImgBack(){
		if (this.configuracao != null && this.configuracao.getCorSistema() != null && this.configuracao.getCorSistema().equalsIgnoreCase("AZUL")){
			return "imagens/back_blue.png";
		}else{
			return "imagens/back_red.png";
		}
	}
	public String getPathCss(){
		if (this.configuracao != null && this.configuracao.getCorSistema() != null && this.configuracao.getCorSistema().equalsIgnoreCase("AZUL")){
			return "css/estiloAzul.css";
		}else{
			return "css/estilo.css";
		}
	}
	public String getPathCssMenu(){
		if (this.configuracao != null && this.configuracao.getCorSistema() != null && this.configuracao.getCorSistema().equalsIgnoreCase("AZUL")){
			return "css/menuAzul.css";
		}else{
			return "css/menu.css";
		}
	}
	
	public String getLogin() {
		return login;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public String getSenha() {
		return senha;
	}
	public void setSenha(String senha) {
		this.senha = senha;
	}
	public boolean isLogado() {
		return logado;
	}
	public void setLogado(boolean logado) {
		this.logado = logado;
	}
	public boolean getPodeVerMenuAdministrativo(){
		if (this.usuario != null && this.usuario.getIdPerfil() != null && this.usuario.getIdPerfil().equals(this.idPerfilAdministrador)){
			return true;
		}
		return false;
	}
	public List<Permissao> getPermissoes() {
		return permissoes;
	}
	public void setPermissoes(List<Permissao> permissoes) {
		this.permissoes = permissoes;
	}
	public Usuario getUsuario() {
		return usuario;
	}
	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}
	public Configuracao getConfiguracao() {
		return configuracao;
	}
	public void setConfiguracao(Configuracao configuracao) {
		this.configuracao = configuracao;
	}
	public List<Desenvolvedor> getEquipe() {
		return equipe;
	}
	public List<Consulta> getConsultas() {
		return consultas;
	}
	public void setConsultas(List<Consulta> consultas) {
		this.consultas = consultas;
	}
	public List<Parametro> getParametros() {
		return parametros;
	}
	public void setParametros(List<Parametro> parametros) {
		this.parametros = parametros;
	}

}//end class
