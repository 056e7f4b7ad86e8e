/*
 * Runs SQL over one JDBC connection from a JNDI data source and turns the results into rows of
 * Object arrays, then into model objects or an HTML table. createConnection must run first: it
 * sets the connection field that every other method uses, with auto-commit off, so callers finish
 * with commit or rollback and then close. Every read goes through executar, which binds parameters
 * by position, can wrap the SQL in a page query for the given database type through paginar, and
 * can collect the column labels. The find methods read the columns of the fixed SELECT constants
 * by position and convert them with inteiro and texto.
 */
package br.jus.trt13.geradorsql.dao;

import br.jus.trt13.geradorsql.constantes.Constantes;
import br.jus.trt13.geradorsql.modelo.Configuracao;
import br.jus.trt13.geradorsql.modelo.Consulta;
import br.jus.trt13.geradorsql.modelo.Parametro;
import br.jus.trt13.geradorsql.modelo.Perfil;
import br.jus.trt13.geradorsql.modelo.Permissao;
import br.jus.trt13.geradorsql.modelo.Setor;
import br.jus.trt13.geradorsql.modelo.Subconsulta;
import br.jus.trt13.geradorsql.modelo.Usuario;
import br.jus.trt13.geradorsql.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Acesso às bases de dados pelos data sources JNDI: as meta tabelas do sistema e as bases das
 * consultas cadastradas.
 */
public class DynamicDAO {

	/**
	 * Used only by executeSQL, and only when logarSql is true.
	 */
	private static Logger logger = Logger.getLogger(DynamicDAO.class);

	/**
	 * Table names come from Constantes once, when the class is initialized. findAllConsultas reads
	 * these columns by index 0 to 12, so any column added or moved here must be matched there.
	 */
	private static final String SELECT_CONSULTA = "select ID, NM_TITULO, DS_SQL, NM_WIDTH_TABELA, DS_COLUMN_CLASSES, DS_COLUMN_WIDTHS, "
			+ "NM_IMG_LINK, DS_MENU, NM_DATASOURCE, DS_GLOSSARIO, NM_SUBTITULO, NM_BD, NU_REGISTROS_PAGINA from "
			+ Constantes.getTabelaDeConsultas() + " order by ID";
	/**
	 * Has no where or order by, so findSubconsultas and findAllSubconsultas append their own. The
	 * column order is the index order that subconsultas() reads.
	 */
	private static final String SELECT_SUBCONSULTA = "select ID, ID_CONSULTA, DS_SQL, NM_WIDTH_TABELA, DS_COLUMN_CLASSES, DS_COLUMN_WIDTHS, "
			+ "NM_IMG_LINK, NM_SUBTITULO, NM_DATASOURCE, FL_LAYOUT from " + Constantes.getTabelaDeSubconsultas();
	/**
	 * The column order is the index order that findAllParametros reads.
	 */
	private static final String SELECT_PARAMETRO = "select ID, NM_PARAMETRO, NM_TIPO_RETORNO, DS_PREENCHIMENTO_COMBO, NM_COMPONENTE, "
			+ "NM_LABEL, FL_NULLABLE, NM_MASCARA from " + Constantes.getTabelaDeParametros() + " order by ID";
	/**
	 * Ordered by ID because findConfiguracao keeps only the first row, the one with the lowest ID.
	 */
	private static final String SELECT_CONFIGURACAO = "select ID, NM_CELL_PADDING, NM_CELL_SPACING, NM_TITULO_SISTEMA, NM_SIZE_TEXT_BOX, "
			+ "NM_SUBTITULO_SISTEMA, ID_PERFIL_ADMINISTRADOR, FL_TIPO_LOGIN, NM_SUFIXO_EMAIL, NM_COR_SISTEMA from "
			+ Constantes.getTabelaDeConfiguracoes() + " order by ID";
	/**
	 * The left joins keep a permission even when its query or profile row is missing, with the
	 * title or name then null. Callers append their own where or order by. The four columns go to
	 * the Permissao constructor in this order.
	 */
	private static final String SELECT_PERMISSAO = "select pe.ID_PERFIL, pe.ID_CONSULTA, c.NM_TITULO, p.NM_NOME from "
			+ Constantes.getTabelaDePermissoes() + " pe left join " + Constantes.getTabelaDeConsultas()
			+ " c on c.ID = pe.ID_CONSULTA left join " + Constantes.getTabelaDePerfil() + " p on p.ID = pe.ID_PERFIL";
	/**
	 * Shared by SELECT_USUARIO and countUsuarios, so the total and the pages are computed over the
	 * same joins and filter.
	 */
	private static final String FROM_USUARIO = " from " + Constantes.getTabelaDeUsuarios() + " u left join "
			+ Constantes.getTabelaDeSetor() + " s on s.ID = u.ID_SETOR left join " + Constantes.getTabelaDePerfil()
			+ " p on p.ID = u.ID_PERFIL";
	/**
	 * Both names are columns called NM_NOME and are told apart only by position: index 8 is the
	 * sector name and index 9 the profile name.
	 */
	private static final String SELECT_USUARIO = "select u.ID, u.NM_NOME, u.NU_MATRICULA, u.NM_EMAIL, u.ID_SETOR, u.ID_PERFIL, "
			+ "u.NU_CPF, u.NM_SENHA, s.NM_NOME, p.NM_NOME" + FROM_USUARIO;

	/**
	 * Null until createConnection. Every query and update in this class uses it.
	 */
	private Connection connection;

	// abre uma conexão do data source JNDI (java:comp/env/ + nome), sem auto-commit
	public void createConnection(String dataSource) throws NamingException, SQLException {
		// The name is resolved under the component environment. For example, "jdbc/geradorsql" is
		// looked up as "java:comp/env/jdbc/geradorsql".
		DataSource ds = (DataSource) new InitialContext().lookup("java:comp/env/" + dataSource);
		connection = ds.getConnection();
		// With auto-commit off, changes made through executeUpdate last only once commit() is
		// called.
		connection.setAutoCommit(false);
	}

	public Connection getConnection() {
		return connection;
	}

	/**
	 * Unlike rollback and close, this does not check for null, so calling it before
	 * createConnection throws a NullPointerException.
	 */
	public void commit() throws SQLException {
		connection.commit();
	}

	/**
	 * The null and closed checks let rollback and close run in a finally block even when
	 * createConnection failed or the connection is already closed.
	 */
	public void rollback() throws SQLException {
		if (connection != null && !connection.isClosed()) {
			connection.rollback();
		}
	}

	public void close() throws SQLException {
		if (connection != null && !connection.isClosed()) {
			connection.close();
		}
	}

	/**
	 * Executa o SQL com os parâmetros na ordem dada. Com primeiro (contado de 1) e maximo maiores
	 * que zero, traz só essa página, no dialeto do tipoBD; -1, -1 traz todas as linhas.
	 */
	public List<Object[]> executeSQL(String sql, Object[] parametros, boolean logarSql, int tipoBD, int primeiro, int maximo)
			throws SQLException {
		// Logs only the SQL text, not the parameter values.
		if (logarSql) {
			logger.info(sql);
		}
		return executar(sql, parametros, tipoBD, primeiro, maximo, null);
	}

	public int executeUpdate(String sql, Object[] parametros) throws SQLException {
		// Binds the parameters in array order to the placeholders, starting at 1, and returns the
		// driver's count of affected rows. Nothing is committed here.
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			atribuirParametros(ps, parametros != null ? Arrays.asList(parametros) : null);
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	// quantas linhas o SQL retorna
	public int countSQL(String sql) throws SQLException {
		// Wraps the query as a derived table named contagem. For example, "select * from t"
		// becomes "select count(*) from (select * from t) contagem". A count query always returns
		// one row, so get(0) is safe, and inteiro narrows the driver's numeric type to int.
		List<Object[]> linhas = executar("select count(*) from (" + sql + ") contagem", null, -1, -1, -1, null);
		return inteiro(linhas.get(0)[0]);
	}

	private List<Object[]> executar(String sql, Object[] parametros, int tipoBD, int primeiro, int maximo, List<String> colunas)
			throws SQLException {
		// Copies the caller's parameters into a list that paginar can extend. The paging
		// placeholders come after those of the inner SQL, so the page bounds must be appended
		// after the caller's values.
		List<Object> valores = new ArrayList<Object>();
		if (parametros != null) {
			valores.addAll(Arrays.asList(parametros));
		}
		// Paging applies only when both values are positive. The -1, -1 used by the find methods,
		// or any zero, returns every row.
		if (primeiro > 0 && maximo > 0) {
			sql = paginar(sql, tipoBD, primeiro, maximo, valores);
		}
		List<Object[]> linhas = new ArrayList<Object[]>();
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			atribuirParametros(ps, valores);
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			int totalColunas = meta.getColumnCount();
			// The labels are the column aliases, filled in before the rows are read.
			// montarTabelaHtml uses them as the table header.
			if (colunas != null) {
				for (int i = 1; i <= totalColunas; i++) {
					colunas.add(meta.getColumnLabel(i));
				}
			}
			while (rs.next()) {
				// Index i of the array holds JDBC column i + 1.
				Object[] linha = new Object[totalColunas];
				for (int i = 0; i < totalColunas; i++) {
					linha[i] = rs.getObject(i + 1);
				}
				linhas.add(linha);
			}
			rs.close();
		} finally {
			// The statement is closed even when execution or reading fails.
			ps.close();
		}
		return linhas;
	}

	// envolve o SQL para trazer maximo linhas a partir da linha primeiro (contada de 1)
	private String paginar(String sql, int tipoBD, int primeiro, int maximo, List<Object> valores) {
		switch (tipoBD) {
		case Constantes.BD_ORACLE:
			valores.addAll(Arrays.asList(primeiro - 1, maximo));
			return "select * from (" + sql + ") pagina offset ? rows fetch next ? rows only";
		// Caché numbers the subquery rows from 1 in %VID, so the bounds are the first and last
		// row, both inclusive.
		case Constantes.BD_CACHE:
			valores.addAll(Arrays.asList(primeiro, primeiro + maximo - 1));
			return "select * from (" + sql + ") pagina where %VID between ? and ?";
		case Constantes.BD_MYSQL:
			valores.addAll(Arrays.asList(primeiro - 1, maximo));
			return "select * from (" + sql + ") pagina limit ?, ?";
		// Covers any other database type. The values are count then offset, the reverse of the
		// MySQL case, because "limit ? offset ?" takes them in that order.
		default:
			valores.addAll(Arrays.asList(maximo, primeiro - 1));
			return "select * from (" + sql + ") pagina limit ? offset ?";
		}
	}

	/**
	 * A null list binds nothing. Each value is set with setObject at its position plus 1.
	 */
	private void atribuirParametros(PreparedStatement ps, List<Object> valores) throws SQLException {
		if (valores != null) {
			for (int i = 0; i < valores.size(); i++) {
				ps.setObject(i + 1, valores.get(i));
			}
		}
	}

	/**
	 * Monta a tabela HTML do resultado do SQL: cabeçalho com os rótulos das colunas, linhas com as
	 * classes alternadas, classes e larguras das colunas separadas por vírgula. Um valor que é link
	 * vira um link (com a imagem imgLink, se houver). A subconsulta de layout L fica ao lado, sob o
	 * seu título; a tabela de layout L não exibe o próprio subtítulo, que a consulta pai exibe.
	 */
	public String montarTabelaHtml(String sql, int tipoBD, int primeiro, int maximo, String styleClass,
			String classeLinhaImpar, String classeLinhaPar, String widthTabela, String cellPadding, String cellSpacing,
			String columnClasses, String columnWidths, String imgLink, String subtitulo,
			String htmlSubconsultaMesmaLinha, String tituloSubconsulta, String layout) throws SQLException {
		List<String> colunas = new ArrayList<String>();
		// No parameters are passed, so the SQL must be complete. The column labels collected here
		// become the header.
		List<Object[]> linhas = executar(sql, null, tipoBD, primeiro, maximo, colunas);
		// When a list is null the array is empty, so item() returns null and atributo leaves the
		// attribute out. For example, with "c1,c2" and three columns, the third column gets no
		// class.
		String[] classes = columnClasses != null ? columnClasses.split(",") : new String[0];
		String[] larguras = columnWidths != null ? columnWidths.split(",") : new String[0];

		StringBuilder html = new StringBuilder();
		html.append("<table class='").append(styleClass).append("'").append(atributo("width", widthTabela))
				.append(atributo("cellpadding", cellPadding)).append(atributo("cellspacing", cellSpacing)).append(">\n");
		// The layout comparison ignores case, so "l" also hides the caption.
		if (subtitulo != null && !"L".equalsIgnoreCase(layout)) {
			html.append("<caption>").append(subtitulo).append("</caption>\n");
		}
		html.append("<thead><tr>");
		for (int i = 0; i < colunas.size(); i++) {
			// The header cells use the same widths as the body cells of their column.
			html.append("<th").append(atributo("width", item(larguras, i))).append(">").append(colunas.get(i)).append("</th>");
		}
		html.append("</tr></thead>\n<tbody>\n");
		for (int l = 0; l < linhas.size(); l++) {
			// The row at index 0 gets classeLinhaImpar, since rows are counted from 1 on the page.
			html.append("<tr class='").append(l % 2 == 0 ? classeLinhaImpar : classeLinhaPar).append("'>");
			Object[] linha = linhas.get(l);
			for (int i = 0; i < linha.length; i++) {
				html.append("<td").append(atributo("class", item(classes, i))).append(atributo("width", item(larguras, i)))
						.append(">").append(celula(linha[i], imgLink)).append("</td>");
			}
			html.append("</tr>\n");
		}
		html.append("</tbody>\n</table>\n");

		// When a side subquery's HTML is given, both tables go into a two-cell row, with the
		// subquery under its title. A null title becomes empty text.
		if (htmlSubconsultaMesmaLinha != null) {
			return "<table width='100%'><tr><td valign='top'>" + html + "</td><td valign='top'>"
					+ "<span class='subtituloSubconsulta'>" + (tituloSubconsulta != null ? tituloSubconsulta : "")
					+ "</span><br/>" + htmlSubconsultaMesmaLinha + "</td></tr></table>\n";
		}
		return html.toString();
	}

	private static String atributo(String nome, String valor) {
		// Returns an empty string for a null or blank value; otherwise the value is trimmed. For
		// example, ("width", " 50% ") gives " width='50%'".
		return valor != null && !valor.trim().equals("") ? " " + nome + "='" + valor.trim() + "'" : "";
	}

	private static String item(String[] itens, int i) {
		// Returns null past the end of the list, so a list shorter than the columns leaves the
		// remaining columns without the attribute.
		return i < itens.length ? itens[i] : null;
	}

	private static String celula(Object valor, String imgLink) {
		if (valor == null) {
			return "";
		}
		String texto = String.valueOf(valor);
		if (texto.startsWith("http://") || texto.startsWith("https://") || texto.startsWith("consulta?")) {
			String exibido = imgLink != null && !imgLink.trim().equals("") ? "<img src='" + imgLink.trim() + "' border='0'/>" : texto;
			return "<a href='" + texto + "'>" + exibido + "</a>";
		}
		return texto;
	}

	private static Integer inteiro(Object valor) {
		if (valor == null) {
			return null;
		}
		// Numbers are narrowed with intValue. Any other value is parsed from its trimmed text and
		// throws NumberFormatException if that text is not an integer. Null stays null.
		return valor instanceof Number ? ((Number) valor).intValue() : Integer.valueOf(String.valueOf(valor).trim());
	}

	private static String texto(Object valor) {
		return valor != null ? String.valueOf(valor) : null;
	}

	// a linha de configurações do sistema, ou null
	public Configuracao findConfiguracao() throws SQLException {
		List<Object[]> linhas = executar(SELECT_CONFIGURACAO, null, -1, -1, -1, null);
		if (linhas.isEmpty()) {
			return null;
		}
		// Only the first row, the lowest ID, is used.
		Object[] l = linhas.get(0);
		Configuracao configuracao = new Configuracao();
		configuracao.setId(inteiro(l[0]));
		configuracao.setCellPadding(texto(l[1]));
		configuracao.setCellSpacing(texto(l[2]));
		configuracao.setTituloSistema(texto(l[3]));
		configuracao.setSizeTextBox(inteiro(l[4]));
		configuracao.setSubtituloSistema(texto(l[5]));
		configuracao.setIdPerfilAdministrador(inteiro(l[6]));
		configuracao.setTipoLogin(texto(l[7]));
		configuracao.setSufixoEmail(texto(l[8]));
		configuracao.setCorSistema(texto(l[9]));
		return configuracao;
	}

	public List<Consulta> findAllConsultas() throws SQLException {
		List<Consulta> consultas = new ArrayList<Consulta>();
		for (Object[] l : executar(SELECT_CONSULTA, null, -1, -1, -1, null)) {
			Consulta consulta = new Consulta();
			consulta.setId(inteiro(l[0]));
			consulta.setTitulo(texto(l[1]));
			consulta.setSql(texto(l[2]));
			consulta.setWidthTabela(texto(l[3]));
			consulta.setColumnClasses(texto(l[4]));
			consulta.setColumnWidths(texto(l[5]));
			consulta.setImgLink(texto(l[6]));
			consulta.setMenu(texto(l[7]));
			consulta.setDataSource(texto(l[8]));
			consulta.setGlossario(texto(l[9]));
			consulta.setSubtitulo(texto(l[10]));
			consulta.setBd(texto(l[11]));
			// NULL vale 0 (sem paginação)
			consulta.setRegistrosPorPagina(l[12] != null ? inteiro(l[12]) : 0);
			consultas.add(consulta);
		}
		return consultas;
	}

	public List<Parametro> findAllParametros() throws SQLException {
		List<Parametro> parametros = new ArrayList<Parametro>();
		for (Object[] l : executar(SELECT_PARAMETRO, null, -1, -1, -1, null)) {
			Parametro parametro = new Parametro();
			parametro.setId(inteiro(l[0]));
			parametro.setNome(texto(l[1]));
			parametro.setTipo(texto(l[2]));
			parametro.setPreenchimentoCombobox(texto(l[3]));
			parametro.setComponente(texto(l[4]));
			parametro.setLabel(texto(l[5]));
			parametro.setNullable(texto(l[6]));
			parametro.setMascara(texto(l[7]));
			parametros.add(parametro);
		}
		return parametros;
	}

	public List<Subconsulta> findSubconsultas(Integer idConsulta) throws SQLException {
		// The where clause is inserted before the order by, because SELECT_SUBCONSULTA has
		// neither.
		return subconsultas(executar(SELECT_SUBCONSULTA + " where ID_CONSULTA = ? order by ID", new Object[] { idConsulta }, -1, -1, -1, null));
	}

	public List<Subconsulta> findAllSubconsultas() throws SQLException {
		return subconsultas(executar(SELECT_SUBCONSULTA + " order by ID", null, -1, -1, -1, null));
	}

	private List<Subconsulta> subconsultas(List<Object[]> linhas) {
		List<Subconsulta> subconsultas = new ArrayList<Subconsulta>();
		for (Object[] l : linhas) {
			Subconsulta subconsulta = new Subconsulta();
			subconsulta.setId(inteiro(l[0]));
			subconsulta.setIdConsulta(inteiro(l[1]));
			subconsulta.setSql(texto(l[2]));
			subconsulta.setWidthTabela(texto(l[3]));
			subconsulta.setColumnClasses(texto(l[4]));
			subconsulta.setColumnWidths(texto(l[5]));
			subconsulta.setImgLink(texto(l[6]));
			subconsulta.setSubtitulo(texto(l[7]));
			subconsulta.setDataSource(texto(l[8]));
			subconsulta.setLayout(texto(l[9]));
			subconsultas.add(subconsulta);
		}
		return subconsultas;
	}

	public List<Permissao> findPermissoes(Integer idPerfil) throws SQLException {
		// No order by is added here, so the rows come back in whatever order the database returns.
		return permissoes(executar(SELECT_PERMISSAO + " where pe.ID_PERFIL = ?", new Object[] { idPerfil }, -1, -1, -1, null));
	}

	public List<Permissao> findAllPermissoes() throws SQLException {
		// Ordered by profile name, then by query title.
		return permissoes(executar(SELECT_PERMISSAO + " order by p.NM_NOME, c.NM_TITULO", null, -1, -1, -1, null));
	}

	private List<Permissao> permissoes(List<Object[]> linhas) {
		List<Permissao> permissoes = new ArrayList<Permissao>();
		for (Object[] l : linhas) {
			// The raw column values are passed on unconverted.
			permissoes.add(new Permissao(l[0], l[1], l[2], l[3]));
		}
		return permissoes;
	}

	public List<Perfil> findAllPerfis() throws SQLException {
		List<Perfil> perfis = new ArrayList<Perfil>();
		for (Object[] l : executar("select ID, NM_NOME from " + Constantes.getTabelaDePerfil() + " order by NM_NOME", null, -1, -1, -1, null)) {
			Perfil perfil = new Perfil();
			perfil.setId(inteiro(l[0]));
			perfil.setNome(texto(l[1]));
			perfis.add(perfil);
		}
		return perfis;
	}

	public List<Setor> findAllSetores() throws SQLException {
		List<Setor> setores = new ArrayList<Setor>();
		for (Object[] l : executar("select ID, NM_NOME from " + Constantes.getTabelaDeSetor() + " order by NM_NOME", null, -1, -1, -1, null)) {
			Setor setor = new Setor();
			setor.setId(inteiro(l[0]));
			setor.setNome(texto(l[1]));
			setores.add(setor);
		}
		return setores;
	}

	public Usuario findUsuarioPorMatricula(String matricula) throws SQLException {
		// These lookups compare the column for exact equality, so the value must already be in the
		// stored form.
		return primeiroUsuario(SELECT_USUARIO + " where u.NU_MATRICULA = ?", matricula);
	}

	public Usuario findUsuarioPorCPF(String cpf) throws SQLException {
		return primeiroUsuario(SELECT_USUARIO + " where u.NU_CPF = ?", cpf);
	}

	public Usuario findUsuarioPorEmail(String email) throws SQLException {
		return primeiroUsuario(SELECT_USUARIO + " where u.NM_EMAIL = ?", email);
	}

	private Usuario primeiroUsuario(String sql, String valor) throws SQLException {
		List<Usuario> usuarios = usuarios(executar(sql, new Object[] { valor }, -1, -1, -1, null));
		// Returns null when nothing matches. With several matches there is no order by, so which
		// row comes first depends on the database.
		return usuarios.isEmpty() ? null : usuarios.get(0);
	}

	public int countUsuarios(Usuario filtro) throws SQLException {
		List<Object> valores = new ArrayList<Object>();
		// Uses the same filter as findAllUsuarios, so the total agrees with the pages shown.
		String where = filtroUsuarios(filtro, valores);
		return inteiro(executar("select count(*)" + FROM_USUARIO + where, valores.toArray(), -1, -1, -1, null).get(0)[0]);
	}

	// primeiro é o deslocamento contado de 0, como o Paginador o calcula
	public List<Usuario> findAllUsuarios(int primeiro, int maximo, Usuario filtro) throws SQLException {
		List<Object> valores = new ArrayList<Object>();
		String where = filtroUsuarios(filtro, valores);
		// The meta tables' database type comes from Constantes as text and throws
		// NumberFormatException if it is not an integer.
		int tipoBD = Integer.parseInt(Constantes.getTipoBDMetaTabelas());
		// Adds 1 to turn the 0-based offset into the 1-based row that executar expects. For
		// example, primeiro 10 and maximo 10 return rows 11 to 20. Sorting by name and then ID
		// keeps rows with the same name in a fixed order across pages.
		return usuarios(executar(SELECT_USUARIO + where + " order by u.NM_NOME, u.ID", valores.toArray(), tipoBD, primeiro + 1, maximo, null));
	}

	// os campos preenchidos do filtro: nome e email por parte do texto, sem caixa; os demais por igualdade
	private String filtroUsuarios(Usuario filtro, List<Object> valores) {
		// "1 = 1" lets every condition begin with " and". A null filter adds no conditions. Each
		// value is added to valores in the same order as its placeholder.
		StringBuilder where = new StringBuilder(" where 1 = 1");
		if (filtro == null) {
			return where.toString();
		}
		if (preenchido(filtro.getNome())) {
			where.append(" and lower(u.NM_NOME) like ?");
			// Example: the name " It Pagina " becomes "%it pagina%" and is matched against the
			// lowercased column.
			valores.add("%" + filtro.getNome().trim().toLowerCase() + "%");
		}
		if (preenchido(filtro.getEmail())) {
			where.append(" and lower(u.NM_EMAIL) like ?");
			valores.add("%" + filtro.getEmail().trim().toLowerCase() + "%");
		}
		if (preenchido(filtro.getMatricula())) {
			where.append(" and u.NU_MATRICULA = ?");
			valores.add(filtro.getMatricula().trim());
		}
		if (preenchido(filtro.getCpf())) {
			where.append(" and u.NU_CPF = ?");
			// The CPF is compared as returned by Util.pegaNumeros.
			valores.add(Util.pegaNumeros(filtro.getCpf()));
		}
		// Sector and profile are filtered only when their id is not null.
		if (filtro.getIdSetor() != null) {
			where.append(" and u.ID_SETOR = ?");
			valores.add(filtro.getIdSetor());
		}
		if (filtro.getIdPerfil() != null) {
			where.append(" and u.ID_PERFIL = ?");
			valores.add(filtro.getIdPerfil());
		}
		return where.toString();
	}

	private static boolean preenchido(String valor) {
		// Null, empty and whitespace-only values all count as not filled in.
		return valor != null && !valor.trim().equals("");
	}

	private List<Usuario> usuarios(List<Object[]> linhas) {
		List<Usuario> usuarios = new ArrayList<Usuario>();
		// Indexes follow SELECT_USUARIO. The password column is copied exactly as stored.
		for (Object[] l : linhas) {
			Usuario usuario = new Usuario();
			usuario.setId(inteiro(l[0]));
			usuario.setNome(texto(l[1]));
			usuario.setMatricula(texto(l[2]));
			usuario.setEmail(texto(l[3]));
			usuario.setIdSetor(inteiro(l[4]));
			usuario.setIdPerfil(inteiro(l[5]));
			usuario.setCpf(texto(l[6]));
			usuario.setSenha(texto(l[7]));
			usuario.setNomeSetor(texto(l[8]));
			usuario.setNomePerfil(texto(l[9]));
			usuarios.add(usuario);
		}
		return usuarios;
	}
}
