/*
 * Backs a create, edit and delete screen for Perfil rows in the meta-tables data source, keeping
 * the loaded list and a single form object. The constructor fills the list; prepararEditar and
 * novoCadastro set the cadastro flag that cadastrar reads to choose insert or update. cadastrar
 * and remover each open a DynamicDAO connection, write, commit, reset the form state and refresh
 * the list through that connection before closing it, rolling back and reporting messages on any
 * exception.
 */
package br.jus.trt13.geradorsql.bean;

import br.jus.trt13.geradorsql.constantes.Constantes;
import br.jus.trt13.geradorsql.dao.DynamicDAO;
import br.jus.trt13.geradorsql.modelo.Perfil;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * Classe responsável por gerenciar a entidade perfil.
 * 
 */
public class PerfilBean extends GenericBean {

	/**
	 * Current rows; a failed listar keeps the previous contents.
	 */
	private List<Perfil> lista;
	private Perfil objCadastro;
	/**
	 * True selects insert with a computed id in cadastrar, false selects update by objCadastro's
	 * id; also drives the button label.
	 */
	private boolean cadastro = false;
	private boolean exibirFormCadastro = false;
	private final static String TITULO_CRUD = "Perfil";

	public PerfilBean() {
		objCadastro = new Perfil();
		this.listar();
	}

	public String listar() {
		return this.listar(null);
	}

	/**
	 * A passed-in connection is used but not closed, letting writers refresh inside their own
	 * connection; null means open and close a private one.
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
			lista = metaTableDAO.findAllPerfis();
		} catch (Exception e) {
			this.addErrorMessage("Não foi possível listar Perfil");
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

	public List<Perfil> getLista() {
		return lista;
	}

	public void setLista(List<Perfil> lista) {
		this.lista = lista;
	}

	public Perfil getObjCadastro() {
		return objCadastro;
	}

	public void setObjCadastro(Perfil objCadastro) {
		this.objCadastro = objCadastro;
	}

	/**
	 * Only nome is required, rejected when null or whitespace before any connection opens.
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

			metaTableDao.createConnection(Constantes.getDataSourceMetaTabelas());

			if (cadastro) {
				// New id is the first column of the first row plus one, starting at 1 when there
				// is no row or the value is null; a maximum of 3 yields 4.
				List<Object[]> lista = metaTableDao.executeSQL(Constantes.FIND_MAX_ID_PERFIL, null, false, 1, -1, -1);
				int maxID = 0;
				Iterator<Object[]> iterator = lista.iterator();
				if (iterator.hasNext()) {
					Object[] objects = iterator.next();
					maxID = objects[0] != null ? Integer.parseInt(String.valueOf(objects[0])) : 0;
				}

				int rows = metaTableDao.executeUpdate(Constantes.INSERT_PERFIL, new Object[] { maxID + 1, objCadastro.getNome() });
				if (rows > 0) {
					this.addInfoMessage("Perfil cadastrado(a) com sucesso!!!");
				} else {
					this.addErrorMessage("Perfil não cadastrado(a).");
				}

			} else {
				// Parameters are nome then id, the id going last for the update's key.
				int rows = metaTableDao.executeUpdate(Constantes.UPDATE_PERFIL, new Object[] { objCadastro.getNome(), objCadastro.getId() });
				if (rows > 0) {
					this.addInfoMessage("Perfil editado(a) com sucesso!!!");
				} else {
					this.addErrorMessage("Perfil não editado(a).");
				}
			}
			// Commits even when no row changed; only an exception leads to rollback.
			metaTableDao.commit();

			objCadastro = new Perfil();
			cadastro = true;
			exibirFormCadastro = false;

			// Refresh uses the still-open connection, which the finally block closes afterwards.
			this.listar(metaTableDao);
		} catch (Exception e) {
			try {
				metaTableDao.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			this.addErrorMessage("Perfil não cadastrado(a).");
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
	 * Deletes by objCadastro's id without validating other fields, then commits, resets and
	 * refreshes like cadastrar.
	 */
	public String remover() {

		DynamicDAO metaTableDao = new DynamicDAO();

		try {
			if (objCadastro == null) {
				this.addErrorMessage("Erro ao remover.");
				return null;
			}

			metaTableDao.createConnection(Constantes.getDataSourceMetaTabelas());

			int rows = metaTableDao.executeUpdate(Constantes.DELETE_PERFIL, new Object[] { objCadastro.getId() });

			if (rows > 0) {
				this.addInfoMessage("Perfil removido(a) com sucesso!!!");
			} else {
				this.addErrorMessage("Perfil não removido(a).");
			}

			metaTableDao.commit();

			objCadastro = new Perfil();
			cadastro = true;
			exibirFormCadastro = false;

			this.listar(metaTableDao);
		} catch (Exception e) {
			try {
				metaTableDao.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			this.addErrorMessage("Perfil não removido(a).");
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
	 * objCadastro is not touched here, so the profile to edit must already be set into it.
	 */
	public String prepararEditar() {
		cadastro = false;
		exibirFormCadastro = true;

		return null;
	}

	/**
	 * Each call flips visibility, so a second call hides the form, and the form object is always
	 * replaced.
	 */
	public String novoCadastro() {
		cadastro = true;
		exibirFormCadastro = !exibirFormCadastro;
		objCadastro = new Perfil();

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
