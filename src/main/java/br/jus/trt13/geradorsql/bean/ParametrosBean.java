/*
 * Backs a create, edit and delete screen for Parametro rows stored in the meta-tables data source,
 * holding the current list and one form object. The constructor loads the list; prepararEditar and
 * novoCadastro set the cadastro flag that cadastrar later reads to choose between insert and
 * update. cadastrar and remover each open their own DynamicDAO connection, write, commit, ask an
 * existing loginBean to reload its queries, reset the form state and refresh the list over that
 * same connection before closing it. Any exception rolls the connection back and becomes error
 * messages.
 */
package br.jus.trt13.geradorsql.bean;

import br.jus.trt13.geradorsql.constantes.Constantes;
import br.jus.trt13.geradorsql.dao.DynamicDAO;
import br.jus.trt13.geradorsql.modelo.Parametro;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * Classe responsável por gerenciar a entidade parametro.
 * 
 */
public class ParametrosBean extends GenericBean {

	/**
	 * Rows shown on screen; replaced on each successful listar and left at its previous value when
	 * the query throws.
	 */
	private List<Parametro> lista;
	/**
	 * Form object for insert, update and delete; swapped for a fresh Parametro after each
	 * successful write and by novoCadastro.
	 */
	private Parametro objCadastro;
	/**
	 * True makes cadastrar insert under a newly computed id; false makes it update the row whose
	 * id objCadastro holds. It also picks the button label.
	 */
	private boolean cadastro = false;
	private boolean exibirFormCadastro = false;
	private final static String TITULO_CRUD = "Parâmetro";

	public ParametrosBean() {
		objCadastro = new Parametro();
		this.listar();
	}

	public String listar() {
		return this.listar(null);
	}

	/**
	 * Reuses a caller's open connection without closing it, so cadastrar and remover can refresh
	 * inside their own connection; with null it opens and closes a private one.
	 */
	public String listar(DynamicDAO metaTableDAO) {
		// Abre conexão de acordo com o objeto
		boolean abrirNovaConexao = false;
		if (metaTableDAO == null) {
			metaTableDAO = new DynamicDAO();
			abrirNovaConexao = true;
		}

		try {
			if (abrirNovaConexao) {
				metaTableDAO.createConnection(Constantes.getDataSourceMetaTabelas());
			}
			lista = metaTableDAO.findAllParametros();
		} catch (Exception e) {
			this.addErrorMessage("Não foi possível listar Parâmetro");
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

	public List<Parametro> getLista() {
		return lista;
	}

	public void setLista(List<Parametro> lista) {
		this.lista = lista;
	}

	public Parametro getObjCadastro() {
		return objCadastro;
	}

	public void setObjCadastro(Parametro objCadastro) {
		this.objCadastro = objCadastro;
	}

	/**
	 * Checks nome, tipo, componente, label and nullable in that order and stops at the first one
	 * that is null or only whitespace, before any connection is opened; preenchimentoCombobox and
	 * mascara may be empty.
	 */
	public String cadastrar() {

		DynamicDAO metaTableDao = new DynamicDAO();

		try {
			if (objCadastro == null) {
				this.addErrorMessage("Erro ao cadastrar/editar.");
				return null;
			}

			if (objCadastro.getNome() == null || objCadastro.getNome().trim().equals("")) {
				this.addErrorMessage("Preencha o nome.");
				return null;
			}

			if (objCadastro.getTipo() == null || objCadastro.getTipo().trim().equals("")) {
				this.addErrorMessage("Preencha o tipo.");
				return null;
			}

			if (objCadastro.getComponente() == null || objCadastro.getComponente().trim().equals("")) {
				this.addErrorMessage("Preencha o tipo do componente.");
				return null;
			}

			if (objCadastro.getLabel() == null || objCadastro.getLabel().trim().equals("")) {
				this.addErrorMessage("Preencha o label.");
				return null;
			}

			if (objCadastro.getNullable() == null || objCadastro.getNullable().trim().equals("")) {
				this.addErrorMessage("Informe se o parametro pode ser nulo.");
				return null;
			}
			metaTableDao.createConnection(Constantes.getDataSourceMetaTabelas());

			if (cadastro) {
				// The new id is the first column of the first row plus one; with no row or a null
				// value it starts at 1, e.g. a stored maximum of 7 gives 8.
				List<Object[]> lista = metaTableDao.executeSQL(Constantes.FIND_MAX_ID_PARAMETRO, null, false, 1, -1, -1);
				int maxID = 0;
				Iterator<Object[]> iterator = lista.iterator();
				if (iterator.hasNext()) {
					Object[] objects = iterator.next();
					maxID = objects[0] != null ? Integer.parseInt(String.valueOf(objects[0])) : 0;
				}

				// Argument order follows INSERT_PARAMETRO's placeholders: id, nome, tipo,
				// preenchimentoCombobox, componente, label, nullable, mascara.
				int rows = metaTableDao.executeUpdate(Constantes.INSERT_PARAMETRO, new Object[] { maxID + 1, objCadastro.getNome(), objCadastro.getTipo(),
						objCadastro.getPreenchimentoCombobox(), objCadastro.getComponente(), objCadastro.getLabel(), objCadastro.getNullable(), objCadastro.getMascara() });

				if (rows > 0) {
					this.addInfoMessage("Parâmetro cadastrado(a) com sucesso!!!");
				} else {
					this.addErrorMessage("Parâmetro não cadastrado(a).");
				}

			} else {
				// Same seven column values as the insert, with the id moved to the end for the
				// update's key.
				int rows = metaTableDao.executeUpdate(Constantes.UPDATE_PARAMETRO, new Object[] { objCadastro.getNome(), objCadastro.getTipo(),
						objCadastro.getPreenchimentoCombobox(), objCadastro.getComponente(), objCadastro.getLabel(), objCadastro.getNullable(), objCadastro.getMascara(),
						objCadastro.getId() });
				if (rows > 0) {
					this.addInfoMessage("Parâmetro editado(a) com sucesso!!!");
				} else {
					this.addErrorMessage("Parâmetro não editado(a).");
				}
			}
			// Commits even when zero rows were affected; only a thrown exception reaches the
			// rollback.
			metaTableDao.commit();

			// Recarrega consultas no LoginBean se ele estiver instanciado
			Object bean = getBean("loginBean");
			if (bean != null) {
				LoginBean loginBean = (LoginBean) bean;
				// Passing the open connection lets LoginBean read the just-committed data without
				// opening another.
				loginBean.carregarConsultas(metaTableDao);
			}

			// Resetting here means the next form starts as a blank insert and stays hidden until
			// novoCadastro shows it.
			objCadastro = new Parametro();
			cadastro = true;
			exibirFormCadastro = false;

			this.listar(metaTableDao);
		} catch (Exception e) {
			try {
				metaTableDao.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			this.addErrorMessage("Parâmetro não cadastrado(a).");
			this.addErrorMessage(e.getMessage());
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
	 * Deletes by objCadastro's id with no field checks, then follows the same commit, LoginBean
	 * reload, reset and refresh steps as cadastrar.
	 */
	public String remover() {

		DynamicDAO metaTableDao = new DynamicDAO();

		try {
			if (objCadastro == null) {
				this.addErrorMessage("Erro ao remover.");
				return null;
			}

			metaTableDao.createConnection(Constantes.getDataSourceMetaTabelas());
			int rows = metaTableDao.executeUpdate(Constantes.DELETE_PARAMETRO, new Object[] { objCadastro.getId() });

			if (rows > 0) {
				this.addInfoMessage("Parâmetro removido(a) com sucesso!!!");
			} else {
				this.addErrorMessage("Parâmetro não removido(a).");
			}

			metaTableDao.commit();

			// Recarrega consultas no LoginBean se ele estiver instanciado
			Object bean = getBean("loginBean");
			if (bean != null) {
				LoginBean loginBean = (LoginBean) bean;
				loginBean.carregarConsultas(metaTableDao);
			}

			objCadastro = new Parametro();
			cadastro = true;
			exibirFormCadastro = false;

			this.listar(metaTableDao);
		} catch (Exception e) {
			try {
				metaTableDao.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			this.addErrorMessage("Parâmetro não removido(a).");
			this.addErrorMessage(e.getMessage());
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
	 * Leaves objCadastro untouched, so the row to edit must already be placed in it, for example
	 * through setObjCadastro.
	 */
	public String prepararEditar() {
		cadastro = false;
		exibirFormCadastro = true;

		return null;
	}

	/**
	 * Toggles visibility, so a second call hides the form again, while the form object is always
	 * cleared.
	 */
	public String novoCadastro() {
		cadastro = true;
		exibirFormCadastro = !exibirFormCadastro;
		objCadastro = new Parametro();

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
