/*
 * Lists, creates, edits and removes stored query definitions (Consulta) in the metadata data
 * source on behalf of a page. listar fills lista from findAllConsultas. cadastrar checks the
 * required text fields, then either inserts with a new id or updates by id, according to the
 * cadastro flag; remover deletes by id. novoCadastro and prepararEditar set the cadastro and
 * exibirFormCadastro flags that cadastrar and the view read. After each committed write, the
 * loginBean reloads its queries and the list is refreshed over the same connection before it is
 * closed.
 */
package br.jus.trt13.geradorsql.bean;

import br.jus.trt13.geradorsql.constantes.Constantes;
import br.jus.trt13.geradorsql.dao.DynamicDAO;
import br.jus.trt13.geradorsql.modelo.Consulta;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class ConsultasBean extends GenericBean{
	
	private List<Consulta> lista;
	private Consulta objCadastro;
	/**
	 * True selects insert in cadastrar and false selects update. getLabelBotaoCadastrar derives
	 * the button text from it.
	 */
	private boolean cadastro = false;
	private boolean exibirFormCadastro = false;
	
	private static final String TITULO_CRUD = "Consulta";
	
	/**
	 * Fills lista at construction, opening and closing its own connection.
	 */
	public ConsultasBean(){
		objCadastro = new Consulta();
		listar(null);
	}
	
	public String listar(){
		return listar(null);
	}
	
	/**
	 * A null DAO makes this method open a connection and close it in finally. A DAO passed in by
	 * cadastrar or remover is used as is and closed by that caller. If loading fails, lista keeps
	 * its previous contents and an error message is queued.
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
			lista = metaTableDAO.findAllConsultas();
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
	
	public List<Consulta> getLista() {
		return lista;
	}
	
	public void setLista(List<Consulta> lista) {
		this.lista = lista;
	}
	
	public Consulta getObjCadastro() {
		return objCadastro;
	}
	
	public void setObjCadastro(Consulta objCadastro) {
		this.objCadastro = objCadastro;
	}

	/**
	 * Titulo, SQL, menu, data source and bd must be non-blank and are checked in that order. The
	 * first blank one stops the method with its own message before any connection is opened.
	 */
	public String cadastrar(){
		DynamicDAO metaTableDao = new DynamicDAO();
		int rows;
		try {
			if(objCadastro == null){
				addErrorMessage("Erro ao cadastrar/editar.");
				return null;
			}
			if(objCadastro.getTitulo() == null || objCadastro.getTitulo().trim().equals("")){
				addErrorMessage("Preencha o titulo.");
				return null;
			}
			if(objCadastro.getSql() == null || objCadastro.getSql().trim().equals("")){
				addErrorMessage("Preencha o SQL.");
				return null;
			}
			if(objCadastro.getMenu() == null || objCadastro.getMenu().trim().equals("")){
				addErrorMessage("Preencha o menu.");
				return null;
			}
			if(objCadastro.getDataSource() == null || objCadastro.getDataSource().trim().equals("")){
				addErrorMessage("Preencha o data source.");
				return null;
			}
			if(objCadastro.getBd() == null || objCadastro.getBd().trim().equals("")){
				addErrorMessage("Preencha o tipo de banco de dados.");
				return null;
			}
			metaTableDao.createConnection(Constantes.getDataSourceMetaTabelas());
			if(cadastro){
				//Acha o maior ID
				List<Object[]> lista = metaTableDao.executeSQL(Constantes.FIND_MAX_ID_CONSULTA, null, false, 1, -1, -1);
				int maxID = 0;
				Iterator<Object[]> iterator = lista.iterator();
				if(iterator.hasNext()){
					Object[] objects = iterator.next();
					// A null max, as on an empty table, gives 0, so the first query gets id 1;
					// with a max of 7, the new row gets id 8. A max whose string form is not an
					// int raises an exception that the catch rolls back.
					maxID = objects[0] != null ? Integer.parseInt(String.valueOf(objects[0])) : 0;
				}
				// Parameters are positional and must follow the placeholder order of the insert
				// statement. In the update below, the id is the final parameter.
				rows = metaTableDao.executeUpdate(Constantes.INSERT_CONSULTA, new Object[]{
						(maxID+1), // id
						objCadastro.getTitulo(), // titulo
						objCadastro.getSql(), // sql
						objCadastro.getWidthTabela(), // widthTabela
						objCadastro.getColumnClasses(), // columnClasses
						objCadastro.getColumnWidths(), // columnWidths
						objCadastro.getImgLink(), // imgLink
						objCadastro.getMenu(), // menu
						objCadastro.getDataSource(), // dataSource
						objCadastro.getGlossario(), // glossario
						objCadastro.getSubtitulo(), // subtitulo
						objCadastro.getBd(), // bd
						objCadastro.getRegistrosPorPagina() // registrosPorPagina
				});
				if(rows > 0){
					addInfoMessage(TITULO_CRUD+" cadastrada(o) com sucesso!!!");
				} else {
					addErrorMessage(TITULO_CRUD+" não cadastrada(o).");
				}
			} else {
				rows = metaTableDao.executeUpdate(Constantes.UPDATE_CONSULTA, new Object[]{
						objCadastro.getTitulo(), // titulo
						objCadastro.getSql(), // sql
						objCadastro.getWidthTabela(), // widthTabela
						objCadastro.getColumnClasses(), // columnClasses
						objCadastro.getColumnWidths(), // columnWidths
						objCadastro.getImgLink(), // imgLink
						objCadastro.getMenu(), // menu
						objCadastro.getDataSource(), // dataSource
						objCadastro.getGlossario(), // glossario
						objCadastro.getSubtitulo(), // subtitulo
						objCadastro.getBd(), // bd
						objCadastro.getRegistrosPorPagina(), // registrosPorPagina 
						objCadastro.getId()
				});
				if(rows > 0){
					addInfoMessage(TITULO_CRUD+" editada(o) com sucesso!!!");
				} else {
					addErrorMessage(TITULO_CRUD+" não editada(o).");
				}
			}
			// Committing first lets the loginBean reload see the new or changed query. A zero row
			// count is reported as an error but is still committed.
			metaTableDao.commit();
			//Atualiza as configurações nos outros beans
			Object bean = getBean("loginBean");
			if(bean != null){
				LoginBean loginBean = (LoginBean) bean;
				loginBean.carregarConsultas(metaTableDao);
			}
			// Returns to insert mode with a blank object and hidden form, then relists on the
			// still-open connection, which finally closes.
			objCadastro = new Consulta();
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
	 * Removes the row with the current objCadastro's id, then repeats cadastrar's commit, reload,
	 * reset and relist sequence.
	 */
	public String remover() {
		DynamicDAO metaTableDao = new DynamicDAO();
		try {
			if(objCadastro == null){
				addErrorMessage("Erro ao remover.");
				return null;
			}
			metaTableDao.createConnection(Constantes.getDataSourceMetaTabelas());
			int rows = metaTableDao.executeUpdate(Constantes.DELETE_CONSULTA, new Object[]{objCadastro.getId()});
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
			objCadastro = new Consulta();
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
	 * Switches to update mode and shows the form without replacing objCadastro, so the object
	 * already set on the bean is the one edited.
	 */
	public String prepararEditar(){
		cadastro = false;
		exibirFormCadastro = true;
		return null;
	}
	
	/**
	 * Flips the form's visibility, so calling it twice hides the form again. Insert mode and a
	 * fresh empty object are set either way.
	 */
	public String novoCadastro(){
		cadastro = true;
		exibirFormCadastro = !exibirFormCadastro;
		objCadastro = new Consulta();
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
