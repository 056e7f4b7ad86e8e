/*
 * Holds the program's shared settings and SQL text. At class load it reads the "parametros"
 * resource bundle and a servlet page template from the classpath. It then builds every maintenance
 * statement by pasting table names from that bundle into fixed SQL, with "?" placeholders for JDBC
 * binding. The table-name getters read the bundle on each call, while the SQL constants keep the
 * names they saw at initialization. Static fields initialize top to bottom, so the bundle field
 * must stay above all SQL constants, and a missing bundle or key makes class initialization fail.
 */
package br.jus.trt13.geradorsql.constantes;

import br.jus.trt13.geradorsql.util.LerClasspath;

import java.util.ResourceBundle;

public class Constantes {

	/**
	 * Looked up once for the default locale; if no "parametros" bundle exists, getBundle throws
	 * MissingResourceException and loading of the whole class fails.
	 */
	private static ResourceBundle parametros = ResourceBundle.getBundle("parametros");

	// qual o template da página do exemplo customizado do servlet a ser
	// gerado pelo gerador de consultas ?
	private static final String TEMPLATE_SERVLET = new LerClasspath().lerArquivoTextoDoClasspath("templateServlet.html");

	/**
	 * Returns the text read once during class initialization, so edits to the classpath file are
	 * not picked up by later calls.
	 */
	public static String getTemplateServlet() {
		return TEMPLATE_SERVLET;
	}

	/**
	 * Each getter below calls getString with a fixed key, which throws MissingResourceException
	 * when the key is absent rather than returning null.
	 */
	public static String getDataSourceMetaTabelas() {
		return parametros.getString("data_source_meta_tabelas");
	}

	public static String getTipoBDMetaTabelas() {
		return parametros.getString("tipo_BD_meta_tabelas");
	}

	public static String getTabelaDeConsultas() {
		return parametros.getString("tabela_de_consultas");
	}

	public static String getTabelaDeSubconsultas() {
		return parametros.getString("tabela_de_subconsultas");
	}

	public static String getTabelaDeParametros() {
		return parametros.getString("tabela_de_parametros");
	}

	public static String getTabelaDeConfiguracoes() {
		return parametros.getString("tabela_de_configuracoes");
	}

	public static String getTabelaDePermissoes() {
		return parametros.getString("tabela_de_permissoes");
	}

	public static String getTabelaDeUsuarios() {
		return parametros.getString("tabela_de_usuarios");
	}

	public static String getTabelaDePerfil() {
		return parametros.getString("tabela_de_perfil");
	}

	public static String getTabelaDeSetor() {
		return parametros.getString("tabela_de_setor");
	}

	// comandos sql de manutenção das tabelas (inserções, consultas)
	public final static String FIND_PERMISSAO = "select id_perfil, id_consulta from " + getTabelaDePermissoes()
			+ " where id_perfil = ? and id_consulta = ?";
	/**
	 * Columns and placeholders are positional, so callers must bind values in exactly the listed
	 * column order, e.g. here 1 = ID_PERFIL and 2 = ID_CONSULTA.
	 */
	public final static String INSERT_PERMISSAO = "INSERT INTO " + getTabelaDePermissoes()
			+ " (ID_PERFIL, ID_CONSULTA) " + "VALUES " + "(?, ?)";
	/**
	 * Thirteen columns match thirteen placeholders, and ID is bound explicitly in position 1, so
	 * the caller must supply the id value.
	 */
	public final static String INSERT_CONSULTA = "INSERT INTO "
			+ getTabelaDeConsultas()
			+ " (ID, NM_TITULO, DS_SQL, NM_WIDTH_TABELA, DS_COLUMN_CLASSES, DS_COLUMN_WIDTHS, NM_IMG_LINK, DS_MENU, "
			+ "	NM_DATASOURCE, DS_GLOSSARIO, NM_SUBTITULO, NM_BD, NU_REGISTROS_PAGINA) " + "VALUES "
			+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	public final static String INSERT_PARAMETRO = "INSERT INTO "
			+ getTabelaDeParametros()
			+ " (ID, NM_PARAMETRO, NM_TIPO_RETORNO, DS_PREENCHIMENTO_COMBO, NM_COMPONENTE, NM_LABEL, FL_NULLABLE, NM_MASCARA) "
			+ " VALUES " + "(?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * The key comes last: the twelve SET values take positions 1 to 12 and ID takes position 13,
	 * unlike INSERT_CONSULTA where ID is first.
	 */
	public final static String UPDATE_CONSULTA = "UPDATE "
			+ getTabelaDeConsultas()
			+ " SET NM_TITULO = ?, DS_SQL = ?, NM_WIDTH_TABELA = ?, DS_COLUMN_CLASSES = ?, DS_COLUMN_WIDTHS = ?, NM_IMG_LINK = ?,"
			+ " DS_MENU = ?, NM_DATASOURCE = ?, DS_GLOSSARIO = ?, "
			+ " NM_SUBTITULO = ?, NM_BD = ?, NU_REGISTROS_PAGINA = ? " + " WHERE ID = ? ";
	/**
	 * Same layout as UPDATE_CONSULTA: seven SET values in positions 1 to 7, then ID in position 8.
	 */
	public final static String UPDATE_PARAMETRO = "UPDATE "
			+ getTabelaDeParametros()
			+ " SET NM_PARAMETRO = ?, NM_TIPO_RETORNO = ?, DS_PREENCHIMENTO_COMBO = ?, NM_COMPONENTE = ?, NM_LABEL = ?, FL_NULLABLE = ?, NM_MASCARA = ? "
			+ " WHERE ID = ? ";
	public final static String DELETE_CONSULTA = "DELETE FROM " + getTabelaDeConsultas() + " WHERE ID = ? ";
	public final static String DELETE_PARAMETRO = "DELETE FROM " + getTabelaDeParametros() + " WHERE ID = ? ";
	/**
	 * A permission row has no ID column in these statements; it is matched by the pair of profile
	 * id and query id, as in FIND_PERMISSAO.
	 */
	public final static String DELETE_PERMISSAO = "DELETE FROM " + getTabelaDePermissoes()
			+ " WHERE ID_PERFIL = ? AND ID_CONSULTA = ? ";
	/**
	 * Returns a single row, and SQL max over an empty table yields NULL, so readers of this result
	 * must handle a null value.
	 */
	public final static String FIND_MAX_ID_CONSULTA = "select max(id) from " + getTabelaDeConsultas();
	public final static String FIND_MAX_ID_PARAMETRO = "select max(id) from " + getTabelaDeParametros();
	public final static String FIND_MAX_ID_USUARIO = "select max(id) from " + getTabelaDeUsuarios();
	public final static String INSERT_USUARIO = "INSERT INTO "
			+ getTabelaDeUsuarios()
			+ " (ID, NM_NOME, NU_MATRICULA, NM_EMAIL, ID_SETOR, ID_PERFIL, NU_CPF, NM_SENHA) " + " VALUES "
			+ "(?, ?, ?, ?, ?, ?, ?, ?)";
	public final static String UPDATE_USUARIO = "UPDATE "
			+ getTabelaDeUsuarios()
			+ " SET NM_NOME = ?, NU_MATRICULA = ?, NM_EMAIL = ?, ID_SETOR = ?, ID_PERFIL = ?, NU_CPF = ?, NM_SENHA = ? "
			+ " WHERE ID = ? ";
	public final static String DELETE_USUARIO = "DELETE FROM " + getTabelaDeUsuarios() + " WHERE ID = ? ";
	public final static String FIND_MAX_ID_PERFIL = "select max(id) from " + getTabelaDePerfil();
	public final static String INSERT_PERFIL = "INSERT INTO " + getTabelaDePerfil() + " (ID, NM_NOME) " + "VALUES "
			+ "(?, ?)";
	public final static String UPDATE_PERFIL = "UPDATE " + getTabelaDePerfil() + " SET NM_NOME = ? "
			+ " WHERE ID = ? ";
	public final static String DELETE_PERFIL = "DELETE FROM " + getTabelaDePerfil() + " WHERE ID = ? ";
	public final static String FIND_MAX_ID_SETOR = "select max(id) from " + getTabelaDeSetor();
	public final static String INSERT_SETOR = "INSERT INTO " + getTabelaDeSetor() + " (ID, NM_NOME) " + "VALUES "
			+ "(?, ?)";
	public final static String UPDATE_SETOR = "UPDATE " + getTabelaDeSetor() + " SET NM_NOME = ? " + " WHERE ID = ? ";
	public final static String DELETE_SETOR = "DELETE FROM " + getTabelaDeSetor() + " WHERE ID = ? ";
	public final static String FIND_MAX_ID_SUBCONSULTA = "select max(id) from " + getTabelaDeSubconsultas();
	/**
	 * Ten columns in ten positions, with ID_CONSULTA in position 2 holding the id of the related
	 * query row.
	 */
	public final static String INSERT_SUBCONSULTA = "INSERT INTO "
			+ getTabelaDeSubconsultas()
			+ " (ID, ID_CONSULTA, DS_SQL, NM_WIDTH_TABELA, DS_COLUMN_CLASSES, DS_COLUMN_WIDTHS, NM_IMG_LINK, "
			+ " NM_SUBTITULO, NM_DATASOURCE, FL_LAYOUT ) " + "VALUES " + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Nine SET values take positions 1 to 9, then ID takes position 10.
	 */
	public final static String UPDATE_SUBCONSULTA = "UPDATE "
			+ getTabelaDeSubconsultas()
			+ " SET ID_CONSULTA = ?, DS_SQL = ?, NM_WIDTH_TABELA = ?, DS_COLUMN_CLASSES = ?, DS_COLUMN_WIDTHS = ?, NM_IMG_LINK = ?, "
			+ " NM_SUBTITULO = ?, NM_DATASOURCE = ?, FL_LAYOUT = ? " + " WHERE ID = ? ";
	public final static String DELETE_SUBCONSULTA = "DELETE FROM " + getTabelaDeSubconsultas() + " WHERE ID = ? ";

	// COISAS DE CONFIGURACAO
	public final static String FIND_MAX_ID_CONFIGURACAO = "select max(id) from " + getTabelaDeConfiguracoes();
	/**
	 * Ten columns including ID; UPDATE_CONFIGURACAO below sets the other nine and takes ID last,
	 * in position 10.
	 */
	public final static String INSERT_CONFIGURACAO = "INSERT INTO "
			+ getTabelaDeConfiguracoes()
			+ " (ID, NM_CELL_PADDING, NM_CELL_SPACING, "
			+ "	NM_TITULO_SISTEMA, NM_SIZE_TEXT_BOX, NM_SUBTITULO_SISTEMA, ID_PERFIL_ADMINISTRADOR, FL_TIPO_LOGIN, "
			+ "	NM_SUFIXO_EMAIL, NM_COR_SISTEMA) " + "VALUES " + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	public final static String UPDATE_CONFIGURACAO = "UPDATE "
			+ getTabelaDeConfiguracoes()
			+ " SET NM_CELL_PADDING = ?, "
			+ "	NM_CELL_SPACING = ?, NM_TITULO_SISTEMA = ?, NM_SIZE_TEXT_BOX = ?, NM_SUBTITULO_SISTEMA = ?, "
			+ "	ID_PERFIL_ADMINISTRADOR = ?, FL_TIPO_LOGIN = ?, NM_SUFIXO_EMAIL = ?, NM_COR_SISTEMA = ? "
			+ " WHERE ID = ? ";
	public final static String DELETE_CONFIGURACAO = "DELETE FROM " + getTabelaDeConfiguracoes() + " WHERE ID = ? ";

	// qual o tipo de consulta a ser executada ?
	// Consulta sem parâmetros :
	public final static Integer TIPO_CONSULTA_SEM_PARAMETROS = 0;
	// Exibe o formulário com os parâmetros :
	public final static Integer TIPO_CONSULTA_PARAMETRIZADA_EXIBIR_FORM = 1;
	// Exibe a lista :
	public final static Integer TIPO_CONSULTA_PARAMETRIZADA_EXIBIR_LISTA = 2;

	// parâmetros dos servlets
	public final static String PARAMETRO_ID_CONSULTA = "i";
	public final static String PARAMETRO_TIPO_CONSULTA = "t";
	// para consultas por página
	public final static String PARAMETRO_NUMERO_PAGINA = "p";

	// Tipos de conexões com bancos de dados
	public static final int BD_ORACLE = 1;
	/**
	 * The four database kinds are plain distinct int codes 1 to 4, with no code 0.
	 */
	public static final int BD_POSTGRES = 2;
	public static final int BD_CACHE = 3;
	public static final int BD_MYSQL = 4;

	/**
	 * These defaults are fixed in code and not read from the parametros bundle, so changing the
	 * bundle does not affect them.
	 */
	public final static String SUFIXO_EMAIL_DEFAULT = "@tribunal.example";
	public final static String NOME_TRIBUNAL_DEFAULT = "Tribunal Exemplo";

}
