/*
 * Backs a list-and-form screen for subconsultas stored in the metadata data source. listar loads
 * every subconsulta and builds a combo of parent consultas. cadastrar and remover each write one
 * record through a DynamicDAO and then refresh that list. The cadastro and exibirFormCadastro
 * fields carry the form mode between requests: novoCadastro and prepararEditar set them, and the
 * write methods read cadastro to choose between insert and update, then reset both. Each write
 * opens its own connection, commits, asks the loginBean to reload its consultas on that same
 * connection, and passes the still-open DAO to listar so the refresh happens before the connection
 * is closed.
 */
package br.jus.trt13.geradorsql.bean;

import br.jus.trt13.geradorsql.constantes.Constantes;
import br.jus.trt13.geradorsql.dao.DynamicDAO;
import br.jus.trt13.geradorsql.modelo.Consulta;
import br.jus.trt13.geradorsql.modelo.Subconsulta;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

public class SubconsultaBean extends GenericBean {

	private List<Subconsulta> lista;
	private Subconsulta objCadastro;
	/**
	 * True makes the next cadastrar insert a new row, and false makes it update objCadastro by id.
	 * It also picks the button label.
	 */
	private boolean cadastro = false;
	private boolean exibirFormCadastro = false;
	/**
	 * Options for choosing the parent consulta, with the consulta id as the value and its title as
	 * the label. It is rebuilt on every listar.
	 */
	private List<SelectItem> comboConsultas;

	private final static String TITULO_CRUD = "Subconsulta";

	public SubconsultaBean() {
		objCadastro = new Subconsulta();
		listar();
	}

	public String listar() {
		return listar(null);
	}

	/**
	 * cadastrar and remover pass their own DAO here after committing, so the refresh reads the
	 * saved data without opening a second connection.
	 */
	public String listar(DynamicDAO metaTableDAO) {
		// a conexão só é aberta e fechada aqui quando nenhum DAO é recebido
		boolean abrirNovaConexao = false;
		if (metaTableDAO == null) {
			metaTableDAO = new DynamicDAO();
			abrirNovaConexao = true;
		}
		try {
			if (abrirNovaConexao)
				metaTableDAO.createConnection(Constantes
						.getDataSourceMetaTabelas());
			lista = metaTableDAO.findAllSubconsultas();
			List<Consulta> consultas = metaTableDAO.findAllConsultas();
			comboConsultas = new ArrayList<SelectItem>();
			for (Consulta consulta : consultas) {
				comboConsultas.add(new SelectItem(consulta.getId(), consulta
						.getTitulo()));
			}
		} catch (Exception e) {
			// If the first query fails, both lista and the combo keep their earlier values. If
			// only the second fails, lista is new but the combo is old. In both cases only an
			// error message is added.
			addErrorMessage("Não foi possível listar " + TITULO_CRUD);
			e.printStackTrace();
		} finally {
			try {
				if (abrirNovaConexao)
					metaTableDAO.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public List<Subconsulta> getLista() {
		return lista;
	}

	public void setLista(List<Subconsulta> lista) {
		this.lista = lista;
	}

	public Subconsulta getObjCadastro() {
		return objCadastro;
	}

	public void setObjCadastro(Subconsulta objCadastro) {
		this.objCadastro = objCadastro;
	}

	public String cadastrar() {
		DynamicDAO metaTableDao = new DynamicDAO();
		try {
			if (objCadastro == null) {
				addErrorMessage("Erro ao cadastrar/editar.");
				return null;
			}
			// These checks run before any connection is opened, so an incomplete form returns
			// without touching the database. Optional fields such as widthTabela or layout are not
			// checked.
			if (objCadastro.getIdConsulta() == null) {
				addErrorMessage("Preencha a consulta pai desta subconsulta.");
				return null;
			}
			if (objCadastro.getSql() == null
					|| objCadastro.getSql().trim().equals("")) {
				addErrorMessage("Preencha o SQL.");
				return null;
			}
			if (objCadastro.getDataSource() == null
					|| objCadastro.getDataSource().trim().equals("")) {
				addErrorMessage("Preencha o data source.");
				return null;
			}
			metaTableDao.createConnection(Constantes
					.getDataSourceMetaTabelas());
			if (cadastro) {
				// A new id is the current maximum plus one, read from the first column of the
				// first returned row. A null maximum or an empty result gives 0, so the first
				// subconsulta gets id 1, and a maximum of 41 gives 42.
				List<Object[]> lista = metaTableDao.executeSQL(
						Constantes.FIND_MAX_ID_SUBCONSULTA, null, false, 1, -1,
						-1);
				int maxID = 0;
				for (Object[] objects : lista) {
					maxID = objects[0] != null ? Integer.parseInt(String
							.valueOf(objects[0])) : 0;
					break;
				}
				// The array is positional, so its order must follow the parameters of
				// INSERT_SUBCONSULTA.
				int rows = metaTableDao.executeUpdate(
						Constantes.INSERT_SUBCONSULTA, new Object[] {
								maxID + 1, objCadastro.getIdConsulta(), objCadastro.getSql(),
								objCadastro.getWidthTabela(),
								objCadastro.getColumnClasses(),
								objCadastro.getColumnWidths(),
								objCadastro.getImgLink(),
								objCadastro.getSubtitulo(),
								objCadastro.getDataSource(),
								objCadastro.getLayout() });
				if (rows > 0)
					addInfoMessage(TITULO_CRUD
							+ " cadastrada(o) com sucesso!!!");
				else
					addErrorMessage(TITULO_CRUD + " não cadastrada(o).");
			} else {
				// Same fields as the insert without the generated id, with objCadastro's id last
				// to select the row to update.
				int rows = metaTableDao.executeUpdate(Constantes.UPDATE_SUBCONSULTA, 
						new Object[]{
							objCadastro.getIdConsulta(), objCadastro.getSql(),
							objCadastro.getWidthTabela(),
							objCadastro.getColumnClasses(),
							objCadastro.getColumnWidths(),
							objCadastro.getImgLink(),
							objCadastro.getSubtitulo(),
							objCadastro.getDataSource(),
							objCadastro.getLayout(),
							objCadastro.getId()
						});
				if (rows > 0)
					addInfoMessage(TITULO_CRUD + " editada(o) com sucesso!!!");
				else
					addErrorMessage(TITULO_CRUD + " não editada(o).");
			}
			// Committed before the loginBean reload and listar, so both read the saved state on
			// this same connection.
			metaTableDao.commit();
			Object bean = getBean("loginBean");
			if (bean != null) {
				LoginBean loginBean = (LoginBean)bean;
				loginBean.carregarConsultas(metaTableDao);
			}
			// Leaves the form with an empty record, in insert mode and hidden.
			objCadastro = new Subconsulta();
			cadastro = true;
			exibirFormCadastro = false;
			listar(metaTableDao);
		} catch (Exception e) {
			try {
				// Any exception, from the write or from the reload and refresh after the commit,
				// ends here. The rollback is attempted and the exception message is shown to the
				// user.
				metaTableDao.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			addErrorMessage(TITULO_CRUD + " não cadastrada(o).");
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

	public String remover() {
		DynamicDAO metaTableDao = new DynamicDAO();
		try {
			if (objCadastro == null) {
				addErrorMessage("Erro ao remover.");
				return null;
			}
			metaTableDao.createConnection(Constantes
					.getDataSourceMetaTabelas());
			int rows = metaTableDao.executeUpdate(
					Constantes.DELETE_SUBCONSULTA, new Object[] {objCadastro.getId()});
			if (rows > 0)
				addInfoMessage(TITULO_CRUD + " removida(o) com sucesso!!!");
			else
				addErrorMessage(TITULO_CRUD + " não removida(o).");
			metaTableDao.commit();
			Object bean = getBean("loginBean");
			if (bean != null) {
				LoginBean loginBean = (LoginBean)bean;
				loginBean.carregarConsultas(metaTableDao);
			}
			objCadastro = new Subconsulta();
			cadastro = true;
			exibirFormCadastro = false;
			listar(metaTableDao);
		} catch (Exception e) {
			try {
				metaTableDao.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			addErrorMessage(TITULO_CRUD + " não removida.");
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
	 * Switches to update mode without loading anything. objCadastro must already hold the record
	 * chosen for editing, including its id, for example set through setObjCadastro.
	 */
	public String prepararEditar() {
		cadastro = false;
		exibirFormCadastro = true;
		return null;
	}

	public String novoCadastro() {
		cadastro = true;
		// Toggles visibility, so a second click hides the form again. The record is replaced by an
		// empty one either way.
		exibirFormCadastro = !exibirFormCadastro;
		objCadastro = new Subconsulta();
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

	public List<SelectItem> getComboConsultas() {
		return comboConsultas;
	}

	public void setComboConsultas(List<SelectItem> comboConsultas) {
		this.comboConsultas = comboConsultas;
	}

}
