/*
 * Manages the single stored configuration record for a page. listar loads it from the metadata
 * data source into a one-element list. cadastrar validates objCadastro and then inserts or updates
 * it, depending on the cadastro flag; remover deletes it by id. The cadastro and
 * exibirFormCadastro flags carry state between calls, and novoCadastro and prepararEditar set them
 * before cadastrar runs. Each write opens its own DynamicDAO connection, commits, asks the
 * loginBean to reload its queries, and relists through that same connection before closing it.
 */
package br.jus.trt13.geradorsql.bean;

import br.jus.trt13.geradorsql.constantes.Constantes;
import br.jus.trt13.geradorsql.dao.DynamicDAO;
import br.jus.trt13.geradorsql.modelo.Configuracao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfiguracoesBean  extends GenericBean{
	
	private List<Configuracao> lista;
	private Configuracao objCadastro;
	/**
	 * True means the next cadastrar inserts and false means it updates. It starts false, so the
	 * button label first reads "Editar".
	 */
	private boolean cadastro = false;
	private boolean exibirFormCadastro = false;
	
	private static final String TITULO_CRUD = "Configuração";
	
	/**
	 * Loads the current configuration at construction, so lista is filled before any page reads
	 * it.
	 */
	public ConfiguracoesBean(){
		objCadastro = new Configuracao();
		listar();
	}
	
	public String listar(){
		return listar(null);
	}
	
	/**
	 * When metaTableDAO is null, a connection is opened here and closed in finally. When a DAO is
	 * passed in, its connection is used and left open for the caller to close. On failure, lista
	 * keeps its previous value and an error message is queued.
	 */
	public String listar(DynamicDAO metaTableDAO){
		boolean abrirNovaConexao = false;
		if(metaTableDAO == null) {
			metaTableDAO = new DynamicDAO();
			abrirNovaConexao = true;
		}
		try {
			if(abrirNovaConexao) {
				metaTableDAO.createConnection(Constantes.getDataSourceMetaTabelas());
			}
			Configuracao configuracao = metaTableDAO.findConfiguracao();
			// The list always holds exactly one element: the value findConfiguracao returned.
			lista = new ArrayList<Configuracao>();
			lista.add(configuracao);
		} catch (Exception e) {
			addErrorMessage("Não foi possível listar "+TITULO_CRUD);
			e.printStackTrace();
		} finally {
			try {
				if(abrirNovaConexao) {
					metaTableDAO.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public List<Configuracao> getLista() {
		return lista;
	}
	
	public void setLista(List<Configuracao> lista) {
		this.lista = lista;
	}
	
	public Configuracao getObjCadastro() {
		return objCadastro;
	}
	
	public void setObjCadastro(Configuracao objCadastro) {
		this.objCadastro = objCadastro;
	}
	
	/**
	 * Required fields are checked in order, and the first missing one stops the method with its
	 * own message. The DAO is still closed by finally.
	 */
	public String cadastrar(){
		DynamicDAO metaTableDao = new DynamicDAO();
		int rows;
		try {
			if(objCadastro == null){
				addErrorMessage("Erro ao cadastrar/editar.");
				return null;
			}
			if(objCadastro.getTituloSistema() == null || objCadastro.getTituloSistema().trim().equals("")){
				addErrorMessage("Preencha o título do sistema.");
				return null;
			}
			if(objCadastro.getSubtituloSistema() == null || objCadastro.getSubtituloSistema().trim().equals("")){
				addErrorMessage("Preencha o subtítulo do sistema.");
				return null;
			}
			// An id of -1 counts as not filled in.
			if(objCadastro.getIdPerfilAdministrador() == null || objCadastro.getIdPerfilAdministrador() == -1){
				addErrorMessage("Preencha o ID do perfil administrador do sistema.");
				return null;
			}
			if(objCadastro.getTipoLogin() == null || objCadastro.getTipoLogin().trim().equals("")){
				addErrorMessage("Preencha o tipo de login do sistema.");
				return null;
			}
			metaTableDao.createConnection(Constantes.getDataSourceMetaTabelas());
			// In the insert branch, the highest stored id decides whether a row may be added. For
			// example, an empty table yields a null or absent max, so maxID is 0 and the row is
			// inserted with id 1. Any stored id of 1 or more rejects the insert.
			if(cadastro){
				//Acha o maior ID
				List<Object[]> lista = metaTableDao.executeSQL(Constantes.FIND_MAX_ID_CONFIGURACAO, null, false, 1, -1, -1);
				int maxID = 0;
				Iterator<Object[]> iterator = lista.iterator();
				if(iterator.hasNext()){
					Object[] objects = iterator.next();
					// The value's string form must parse as an int; otherwise the exception falls
					// into the catch below and the transaction is rolled back.
					maxID = objects[0] != null ? Integer.parseInt(String.valueOf(objects[0])) : 0;
				}
				if(maxID > 0){
					addErrorMessage("Só é possível cadastrar 1 registro na tabela de configurações.");
					return null;
				}
				// The array order must match the placeholders of the insert statement. The same
				// holds for the update below, where the id comes last.
				rows = metaTableDao.executeUpdate(Constantes.INSERT_CONFIGURACAO, new Object[]{
						(maxID+1), // id
						objCadastro.getCellPadding(), // cellPadding
						objCadastro.getCellSpacing(), // cellSpacing
						objCadastro.getTituloSistema(), // tituloSistema
						objCadastro.getSizeTextBox(), // sizeTextBox
						objCadastro.getSubtituloSistema(), // subtituloSistema
						objCadastro.getIdPerfilAdministrador(), // idPerfilAdministrador
						objCadastro.getTipoLogin(), // tipoLogin
						objCadastro.getSufixoEmail(), // sufixoEmail
						objCadastro.getCorSistema() // corSistema
				});
				if(rows > 0){
					addInfoMessage(TITULO_CRUD+" cadastrada(o) com sucesso!!!");
				} else {
					addErrorMessage(TITULO_CRUD+" não cadastrada(o).");
				}
			} else {
				rows = metaTableDao.executeUpdate(Constantes.UPDATE_CONFIGURACAO, new Object[]{
						objCadastro.getCellPadding(), // cellPadding
						objCadastro.getCellSpacing(), // cellSpacing
						objCadastro.getTituloSistema(), // tituloSistema
						objCadastro.getSizeTextBox(), // sizeTextBox
						objCadastro.getSubtituloSistema(), // subtituloSistema
						objCadastro.getIdPerfilAdministrador(), // idPerfilAdministrador
						objCadastro.getTipoLogin(), // tipoLogin
						objCadastro.getSufixoEmail(), // sufixoEmail
						objCadastro.getCorSistema(), // corSistema
						objCadastro.getId()
				});
				if(rows > 0){
					addInfoMessage(TITULO_CRUD+" editada(o) com sucesso!!!");
				} else {
					addErrorMessage(TITULO_CRUD+" não editada(o).");
				}
			}
			// The commit comes before the loginBean reload so that the reload reads the saved
			// values. A zero row count still commits and resets the form.
			metaTableDao.commit();
			//Atualiza as configurações nos outros beans
			Object bean = getBean("loginBean");
			if(bean != null){
				LoginBean loginBean = (LoginBean) bean;
				loginBean.carregarConsultas(metaTableDao);
			}
			// Returns to insert mode with an empty object and the form hidden. listar then reuses
			// the open connection, which finally closes.
			objCadastro = new Configuracao();
			cadastro = true;
			exibirFormCadastro = false;
			listar(metaTableDao);
		} catch (Exception e) {
			try {
				metaTableDao.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			addErrorMessage(TITULO_CRUD+" não cadastrada(o).");
			addErrorMessage(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				metaTableDao.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Deletes the row whose id is that of the current objCadastro, then follows the same commit,
	 * reload, reset and relist order as cadastrar.
	 */
	public String remover() {
		DynamicDAO metaTableDao = new DynamicDAO();
		try {
			if(objCadastro == null){
				addErrorMessage("Erro ao remover.");
				return null;
			}
			metaTableDao.createConnection(Constantes.getDataSourceMetaTabelas());
			int rows = metaTableDao.executeUpdate(Constantes.DELETE_CONFIGURACAO, new Object[]{objCadastro.getId()});
			if(rows > 0){
				addInfoMessage(TITULO_CRUD+" removida(o) com sucesso!!!");
			} else {
				addErrorMessage(TITULO_CRUD+" não removida(o).");
			}
			metaTableDao.commit();
			//Atualiza as configurações nos outros beans
			Object bean = getBean("loginBean");
			if(bean != null){
				LoginBean loginBean = (LoginBean) bean;
				loginBean.carregarConsultas(metaTableDao);
			}
			objCadastro = new Configuracao();
			cadastro = true;
			exibirFormCadastro = false;
			listar(metaTableDao);
		} catch (Exception e) {
			try {
				metaTableDao.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			addErrorMessage(TITULO_CRUD+" não removida.");
			addErrorMessage(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				metaTableDao.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}	
		return null;
	}
	
	/**
	 * Keeps objCadastro as it is, so the object set on the bean beforehand is what cadastrar will
	 * update.
	 */
	public String prepararEditar(){
		cadastro = false;
		exibirFormCadastro = true;
		return null;
	}
	
	/**
	 * Toggles the form rather than just showing it, so a second call hides it again. Each call
	 * starts from a new empty object.
	 */
	public String novoCadastro(){
		cadastro = true;
		exibirFormCadastro = !exibirFormCadastro;
		objCadastro = new Configuracao();
		return null;
	}

	public boolean isCadastro() {
		return cadastro;
	}

	public void setCadastro(boolean cadastro) {
		this.cadastro = cadastro;
	}

	public String getLabelBotaoCadastrar() {
		return cadastro ? "Cadastrar" : "Editar";
	}
	
	public boolean isExibirFormCadastro() {
		return exibirFormCadastro;
	}
	
	public void setExibirFormCadastro(boolean exibirFormCadastro) {
		this.exibirFormCadastro = exibirFormCadastro;
	}
	
	public String getTituloCrud() {
		return TITULO_CRUD;
	}
	
}
