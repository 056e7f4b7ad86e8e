/*
 * Backs a paged list-and-form screen for users kept in the metadata data source. pesquisar loads
 * one page of users along with the setor and perfil combos. It uses objCadastro both as the search
 * filter and as the form being edited, so values typed into the form also narrow the listing.
 * cadastrar validates and normalizes the form, then inserts or updates depending on cadastro,
 * while remover deletes by id. Both commit, reset the form and call listar, which recounts the
 * matches and reinitializes the paginator. Unlike SubconsultaBean, each refresh opens its own
 * connection.
 */
package br.jus.trt13.geradorsql.bean;

import br.jus.trt13.geradorsql.constantes.Constantes;
import br.jus.trt13.geradorsql.dao.DynamicDAO;
import br.jus.trt13.geradorsql.modelo.Perfil;
import br.jus.trt13.geradorsql.modelo.Setor;
import br.jus.trt13.geradorsql.modelo.Usuario;
import br.jus.trt13.geradorsql.util.Paginador;
import br.jus.trt13.geradorsql.util.Util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

public class UsuarioBean extends GenericBean {

	private List<Usuario> lista;
	private Usuario objCadastro;
	private List<SelectItem> comboSetor;
	private List<SelectItem> comboPerfil;
	private boolean cadastro = false;
	/**
	 * Starts true, so the form is visible when the screen first opens.
	 */
	private boolean exibirFormCadastro = true;
	private Paginador paginador;

	private final static String TITULO_CRUD = "Usuário";
	/**
	 * Page size handed to the Paginador, which supplies the first row and page length for
	 * findAllUsuarios.
	 */
	private static final int REGISTROS_POR_PAGINA = 150;

	public UsuarioBean() {
		objCadastro = new Usuario();
		// The paginator is created before listar because pesquisar reads its first row and page
		// size.
		paginador = new Paginador(this, REGISTROS_POR_PAGINA);
		listar();
	}

	public String listar() {
		return pesquisar(true);
	}
	
	/**
	 * With reset true, the method recounts the users matching objCadastro and reinitializes the
	 * paginator before fetching. With false, it keeps the paginator's current position and only
	 * reloads that page.
	 */
	@Override
	public String pesquisar(boolean reset) {
		DynamicDAO metaTableDAO = new DynamicDAO();
		try {
			metaTableDAO.createConnection(Constantes
					.getDataSourceMetaTabelas());
			if (reset) {
				int countUsuarios = metaTableDAO.countUsuarios(objCadastro);
				paginador.inicializar(countUsuarios);
			}
			// The same objCadastro filters both the count and the page, so the total the paginator
			// was given matches the rows being paged.
			lista = metaTableDAO.findAllUsuarios(paginador.getFirstReg(), paginador.getRegistrosPagina(), objCadastro);
			// Both combos are rebuilt on every search, with the id as the value and the name as
			// the label.
			List<Perfil> listaPerfis = metaTableDAO.findAllPerfis();
			comboPerfil = new ArrayList<SelectItem>();
			for (Perfil perfil : listaPerfis) {
				comboPerfil.add(new SelectItem(perfil.getId(), perfil.getNome()));
			}
			List<Setor> listaSetores = metaTableDAO.findAllSetores();
			comboSetor = new ArrayList<SelectItem>();
			for (Setor setor : listaSetores) {
				comboSetor.add(new SelectItem(setor.getId(), setor.getNome()));
			}
		} catch (Exception e) {
			addErrorMessage("Não foi possível listar " + TITULO_CRUD);
			e.printStackTrace();
		} finally {
			try {
				metaTableDAO.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public List<Usuario> getLista() {
		return lista;
	}

	public void setLista(List<Usuario> lista) {
		this.lista = lista;
	}

	public Usuario getObjCadastro() {
		return objCadastro;
	}

	public void setObjCadastro(Usuario objCadastro) {
		this.objCadastro = objCadastro;
	}

	public String cadastrar() {
		DynamicDAO metaTableDao = new DynamicDAO();
		try {
			// At least one identifier among matricula, CPF and email is required, so a name alone
			// is rejected. A form with only an email, for example, passes.
			boolean naoInformouMatricula = false;
			boolean naoInformouCPF = false;
			boolean naoInformouEmail = false;
			if (objCadastro == null) {
				addErrorMessage("Erro ao cadastrar/editar.");
				return null;
			}
			if (objCadastro.getNome() == null || objCadastro.getNome().trim().equals("")) {
				addErrorMessage("Preencha o nome.");
				return null;
			}
			if (objCadastro.getMatricula() == null || objCadastro.getMatricula().trim().equals(""))
				naoInformouMatricula = true;
			if (objCadastro.getCpf() == null || objCadastro.getCpf().trim().equals(""))
				naoInformouCPF = true;
			if (objCadastro.getEmail() == null || objCadastro.getEmail().trim().equals(""))
				naoInformouEmail = true;
			if (naoInformouMatricula && naoInformouCPF && naoInformouEmail) {
				addErrorMessage("Preencha a matrícula ou o CPF ou o email.");
				return null;
			}
			// Blank values become null instead of empty strings. The name is stored in upper case
			// and the email in lower case. The CPF goes through Util.pegaNumeros, and the password
			// is sent only as the result of Util.md5. The matricula is passed unchanged.
			String nome = objCadastro.getNome() != null && !objCadastro.getNome().trim().equals("") ? objCadastro.getNome().toUpperCase() : null;
			String email = objCadastro.getEmail() != null && !objCadastro.getEmail().trim().equals("") ? objCadastro.getEmail().toLowerCase() : null;
			String senha = objCadastro.getSenha() != null && !objCadastro.getSenha().trim().equals("") ? Util.md5(objCadastro.getSenha()) : null;
			String cpf = objCadastro.getCpf() != null && !objCadastro.getCpf().trim().equals("") ? Util.pegaNumeros(objCadastro.getCpf()) : null;
			metaTableDao.createConnection(Constantes
					.getDataSourceMetaTabelas());
			if (cadastro) {
				// Same id scheme as subconsultas: the first column of the first row plus one, or 1
				// when the maximum is null or no row comes back. For example, a maximum of 7 gives
				// 8.
				List<Object[]> lista = metaTableDao.executeSQL(
						Constantes.FIND_MAX_ID_USUARIO, null, false, 1, -1,
						-1);
				int maxID = 0;
				for (Object[] objects : lista) {
					maxID = objects[0] != null ? Integer.parseInt(String
							.valueOf(objects[0])) : 0;
					break;
				}
				int rows = metaTableDao.executeUpdate(
						Constantes.INSERT_USUARIO, new Object[] {
								maxID + 1, nome, objCadastro.getMatricula(),
								email, objCadastro.getIdSetor(),
								objCadastro.getIdPerfil(), cpf, senha });
				if (rows > 0)
					addInfoMessage(TITULO_CRUD
							+ " cadastrada(o) com sucesso!!!");
				else
					addErrorMessage(TITULO_CRUD + " não cadastrada(o).");
			} else {
				// Uses the same normalized values as the insert, in the same order, with
				// objCadastro's id last.
				int rows = metaTableDao.executeUpdate(Constantes.UPDATE_USUARIO, 
						new Object[]{
							nome, objCadastro.getMatricula(),
							email, objCadastro.getIdSetor(),
							objCadastro.getIdPerfil(), cpf,
							senha, objCadastro.getId() });
				if (rows > 0)
					addInfoMessage(TITULO_CRUD + " editada(o) com sucesso!!!");
				else
					addErrorMessage(TITULO_CRUD + " não editada(o).");
			}
			// The commit comes before listar, which reads through a different connection and would
			// otherwise not see this write.
			metaTableDao.commit();
			// The form is reset before listar, so the refreshed listing is filtered by a fresh
			// Usuario instead of the values just saved.
			objCadastro = new Usuario();
			cadastro = true;
			exibirFormCadastro = false;
			// listar takes no DAO, so it opens and closes a second connection while this one is
			// still open.
			listar();
		} catch (Exception e) {
			try {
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
			// Deletes by objCadastro's id. A result of zero affected rows is reported as an error
			// but is still committed.
			int rows = metaTableDao.executeUpdate(
					Constantes.DELETE_USUARIO, new Object[] {objCadastro.getId()});
			if (rows > 0)
				addInfoMessage(TITULO_CRUD + " removida(o) com sucesso!!!");
			else
				addErrorMessage(TITULO_CRUD + " não removida(o).");
			metaTableDao.commit();
			objCadastro = new Usuario();
			cadastro = true;
			exibirFormCadastro = false;
			// As in cadastrar, the filter is reset first, so the listing is not narrowed by the
			// removed user's data.
			listar();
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
	 * Switches to update mode without loading anything. objCadastro must already hold the user
	 * chosen for editing, including its id.
	 */
	public String prepararEditar() {
		cadastro = false;
		exibirFormCadastro = true;
		return null;
	}

	public String novoCadastro() {
		cadastro = true;
		// Toggles visibility, so a second click hides the form again. objCadastro is emptied
		// either way, which also clears the search filter.
		exibirFormCadastro = !exibirFormCadastro;
		objCadastro = new Usuario();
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

	public List<SelectItem> getComboSetor() {
		return comboSetor;
	}

	public void setComboSetor(List<SelectItem> comboSetor) {
		this.comboSetor = comboSetor;
	}

	public List<SelectItem> getComboPerfil() {
		return comboPerfil;
	}

	public void setComboPerfil(List<SelectItem> comboPerfil) {
		this.comboPerfil = comboPerfil;
	}

	public Paginador getPaginador() {
		return paginador;
	}

	public void setPaginador(Paginador paginador) {
		this.paginador = paginador;
	}
}
