/*
 * Backs a page for listing, creating, editing and deleting sectors, each identified by a numeric
 * id and holding a name. The cadastro flag selects insert or update in cadastrar and sets the
 * button label; prepararEditar and novoCadastro switch that flag and decide whether the form is
 * shown. Each write opens its own connection on the meta-table data source and commits. It then
 * resets the form to a new Setor in insert mode and refreshes the list through listar(DynamicDAO)
 * on that same connection before closing it.
 */
package br.jus.trt13.geradorsql.bean;

import br.jus.trt13.geradorsql.constantes.Constantes;
import br.jus.trt13.geradorsql.dao.DynamicDAO;
import br.jus.trt13.geradorsql.modelo.Setor;

import java.sql.SQLException;
import java.util.List;

public class SetorBean extends GenericBean {

	private List<Setor> lista;
	/**
	 * Form-bound sector: its id selects the row for update and delete, and its name is the only
	 * value written.
	 */
	private Setor objCadastro;

	/**
	 * True means insert and false means update. It starts false, so until novoCadastro or a
	 * successful save runs, cadastrar issues an update using objCadastro's id.
	 */
	private boolean cadastro = false;

	/**
	 * Controls whether the form is shown; it is hidden after each successful save or delete.
	 */
	private boolean exibirFormCadastro = false;

	private static final String TITULO_CRUD = "Setor";

	public SetorBean() {
		this.objCadastro = new Setor();
		this.listar();
	}

	public String listar() {
		return listar(null);
	}

	/**
	 * Closes only a DAO it created itself, so cadastrar and remover can refresh within their own
	 * connection without losing it.
	 */
	public String listar(DynamicDAO metaTableDAO) {
		boolean abrirNovaConexao = false;
		if (metaTableDAO == null) {
			metaTableDAO = new DynamicDAO();
			abrirNovaConexao = true;
		}
		try {
			if (abrirNovaConexao) {
				metaTableDAO.createConnection(Constantes
						.getDataSourceMetaTabelas());
			}
			this.lista = metaTableDAO.findAllSetores();
		} catch (Exception e) {
			addErrorMessage("Não foi possível listar Setor");
			e.printStackTrace();
		} finally {
			try {
				if (abrirNovaConexao) {
					metaTableDAO.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	public List<Setor> getLista() {
		return lista;
	}

	public void setLista(List<Setor> lista) {
		this.lista = lista;
	}

	public Setor getObjCadastro() {
		return objCadastro;
	}

	public void setObjCadastro(Setor objCadastro) {
		this.objCadastro = objCadastro;
	}

	public String cadastrar() {
		DynamicDAO metaTableDao = new DynamicDAO();
		try {
			if (this.objCadastro == null) {
				addErrorMessage("Erro ao cadastrar/editar.");
				return null;
			}

			// A null, empty or whitespace-only name stops the save before any connection is
			// opened.
			if (this.objCadastro.getNome() == null
					|| this.objCadastro.getNome().trim().equals("")) {
				addErrorMessage("Preencha o nome.");
				return null;
			}

			metaTableDao.createConnection(Constantes.getDataSourceMetaTabelas());

			if (this.cadastro) {
				List<Object[]> lista = metaTableDao.executeSQL(
						Constantes.FIND_MAX_ID_SETOR, null, false, 1, -1, -1);
				// The new id is the maximum plus one: a stored maximum of 7 gives 8, and a null
				// maximum or an empty result leaves maxID at 0, which gives 1.
				int maxID = 0;
				// only the first row holds the current maximum id
				for (Object[] objects : lista) {
					maxID = objects[0] != null ? Integer
							.parseInt(String.valueOf(objects[0])) : 0;
					break;
				}
				int rows = metaTableDao.executeUpdate(
						Constantes.INSERT_SETOR, new Object[] { maxID + 1,
								this.objCadastro.getNome() });
				if (rows > 0) {
					addInfoMessage("Setor cadastrada(o) com sucesso!!!");
				} else {
					addErrorMessage("Setor não cadastrada(o).");
				}
			} else {
				int rows = metaTableDao.executeUpdate(
						Constantes.UPDATE_SETOR, new Object[] {
								this.objCadastro.getNome(),
								this.objCadastro.getId() });
				if (rows > 0) {
					addInfoMessage("Setor editada(o) com sucesso!!!");
				} else {
					addErrorMessage("Setor não editada(o).");
				}
			}
			// The commit happens whatever the row count was; the message already told the user
			// whether a row changed.
			metaTableDao.commit();
			this.objCadastro = new Setor();
			// Resets to insert mode so that the next save creates a new sector instead of updating
			// one.
			this.cadastro = true;
			this.exibirFormCadastro = false;
			this.listar(metaTableDao);
		} catch (Exception e) {
			try {
				// Undoes any uncommitted insert, update or delete before the error messages are
				// added.
				metaTableDao.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			addErrorMessage("Setor não cadastrada(o).");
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
			if (this.objCadastro == null) {
				addErrorMessage("Erro ao remover.");
				return null;
			}
			metaTableDao.createConnection(Constantes.getDataSourceMetaTabelas());

			// Deletes by id alone; the name is not used.
			int rows = metaTableDao.executeUpdate(Constantes.DELETE_SETOR,
					new Object[] { this.objCadastro.getId() });
			if (rows > 0) {
				addInfoMessage("Setor removida(o) com sucesso!!!");
			} else {
				addErrorMessage("Setor não removida(o).");
			}
			metaTableDao.commit();
			this.objCadastro = new Setor();
			this.cadastro = true;
			this.exibirFormCadastro = false;
			this.listar(metaTableDao);
		} catch (Exception e) {
			try {
				metaTableDao.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			addErrorMessage("Setor não removida.");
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
	 * Switches to update mode and shows the form without touching objCadastro, so the sector to
	 * edit must already be bound to it.
	 */
	public String prepararEditar() {
		this.cadastro = false;
		this.exibirFormCadastro = true;
		return null;
	}

	public String novoCadastro() {
		this.cadastro = true;
		// The form visibility is toggled rather than set, so a second call hides the form again,
		// while the form contents are always cleared.
		this.exibirFormCadastro = !this.exibirFormCadastro;
		this.objCadastro = new Setor();
		return null;
	}

	public boolean isCadastro() {
		return cadastro;
	}

	public void setCadastro(boolean cadastro) {
		this.cadastro = cadastro;
	}

	/**
	 * The label follows the mode, so it reads Editar while cadastro is false, including right
	 * after construction.
	 */
	public String getLabelBotaoCadastrar() {
		return this.cadastro ? "Cadastrar" : "Editar";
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
