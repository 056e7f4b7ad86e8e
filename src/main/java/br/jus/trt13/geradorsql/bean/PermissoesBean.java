/*
 * Backs a page that lists profile-to-query permissions and lets the user add or delete one. The
 * constructor fills the permission list and both select-item combos through listar. cadastrar and
 * remover each open their own connection on the meta-table data source and change the row keyed by
 * objCadastro's profile id and query id. They then commit and pass that same open DAO to
 * listar(DynamicDAO), so the refresh reuses it. Failures become page messages, and every action
 * returns null so the user stays on the same view.
 */
package br.jus.trt13.geradorsql.bean;

import br.jus.trt13.geradorsql.constantes.Constantes;
import br.jus.trt13.geradorsql.dao.DynamicDAO;
import br.jus.trt13.geradorsql.modelo.Consulta;
import br.jus.trt13.geradorsql.modelo.Perfil;
import br.jus.trt13.geradorsql.modelo.Permissao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

public class PermissoesBean extends GenericBean {

	private List<Permissao> lista;
	/**
	 * Query choices, with the query id as each item's value and its menu text as the label;
	 * rebuilt on every listar.
	 */
	private List<SelectItem> comboConsulta;
	/**
	 * Profile choices, with the profile id as each item's value and its name as the label; rebuilt
	 * on every listar.
	 */
	private List<SelectItem> comboPerfil;

	/**
	 * Form-bound permission to add or remove; replaced by a fresh one after a successful insert
	 * and after every committed removal.
	 */
	private Permissao objCadastro = new Permissao();

	private static final String TITULO_CRUD = "Permissão";

	public PermissoesBean() {
		listar();
	}

	public String listar() {
		return listar(null);
	}

	/**
	 * Reuses an open DAO when the caller passes one and closes only a connection it opened itself,
	 * so cadastrar and remover can refresh inside their own connection and still close it in their
	 * own finally. A failure partway leaves fields already reassigned, such as lista, updated and
	 * the later ones unchanged.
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
			lista = metaTableDAO.findAllPermissoes();

			List<Consulta> listaConsultas = metaTableDAO.findAllConsultas();
			comboConsulta = new ArrayList<SelectItem>();
			for (Consulta consulta : listaConsultas) {
				comboConsulta.add(new SelectItem(consulta.getId(), consulta
						.getMenu()));
			}

			List<Perfil> listaPerfis = metaTableDAO.findAllPerfis();
			comboPerfil = new ArrayList<SelectItem>();
			for (Perfil perfil : listaPerfis) {
				comboPerfil.add(new SelectItem(perfil.getId(), perfil.getNome()));
			}
		} catch (Exception e) {
			addErrorMessage("Não foi possível listar Permissão");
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

	public List<Permissao> getLista() {
		return lista;
	}

	public void setLista(List<Permissao> lista) {
		this.lista = lista;
	}

	public Permissao getObjCadastro() {
		return objCadastro;
	}

	public void setObjCadastro(Permissao objCadastro) {
		this.objCadastro = objCadastro;
	}

	public String cadastrar() {
		DynamicDAO metaTableDao = new DynamicDAO();
		try {
			metaTableDao.createConnection(Constantes.getDataSourceMetaTabelas());

			// The profile/query pair is looked up first so that a duplicate is refused with a
			// message before any insert runs.
			List<Object[]> listaObj = metaTableDao.executeSQL(
					Constantes.FIND_PERMISSAO, new Object[] {
							objCadastro.getIdPerfil(),
							objCadastro.getIdConsulta() }, false, 1, -1, -1);
			if (listaObj != null && listaObj.size() >= 1) {
				addErrorMessage("Permissão já cadastrada(o).");
				return null;
			}

			int rows = metaTableDao.executeUpdate(Constantes.INSERT_PERMISSAO,
					new Object[] { objCadastro.getIdPerfil(),
							objCadastro.getIdConsulta() });
			// The commit comes before rows is checked, so an insert that affected zero rows still
			// commits and only reports an error message.
			metaTableDao.commit();
			if (rows > 0) {
				addInfoMessage("Permissão cadastrada(o) com sucesso!!!");
				this.objCadastro = new Permissao();
			} else {
				addErrorMessage("Permissão não cadastrada(o).");
			}
			// The refresh runs on this still-open connection before the finally block closes it.
			this.listar(metaTableDao);
		} catch (Exception e) {
			try {
				// Any failure, including one in the duplicate check or in the refresh, rolls back
				// whatever was not yet committed.
				metaTableDao.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			addErrorMessage("Permissão não cadastrada(o).");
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

			// No existence check is done here; zero affected rows simply means the pair was not
			// found.
			int rows = metaTableDao.executeUpdate(
					Constantes.DELETE_PERMISSAO, new Object[] {
							objCadastro.getIdPerfil(),
							objCadastro.getIdConsulta() });
			if (rows > 0) {
				addInfoMessage("Permissão removido(a) com sucesso!!!");
			} else {
				addErrorMessage("Permissão não removido(a).");
			}
			metaTableDao.commit();
			this.objCadastro = new Permissao();
			this.listar(metaTableDao);
		} catch (Exception e) {
			try {
				metaTableDao.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			addErrorMessage("Permissão não removido(a).");
			addErrorMessage(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				// Closes the connection obtained from the DAO rather than calling the DAO's own
				// close.
				metaTableDao.getConnection().close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public List<SelectItem> getComboConsulta() {
		return comboConsulta;
	}

	public void setComboConsulta(List<SelectItem> comboConsulta) {
		this.comboConsulta = comboConsulta;
	}

	public List<SelectItem> getComboPerfil() {
		return comboPerfil;
	}

	public void setComboPerfil(List<SelectItem> comboPerfil) {
		this.comboPerfil = comboPerfil;
	}

	public String getTituloCrud() {
		return TITULO_CRUD;
	}

}
