/*
 * Drives the administration screens through HtmlUnit against the running application. Each test
 * creates, edits and removes rows through the forms, then checks both the rendered messages and
 * the database rows directly. Every test opens its own WebClient in try-with-resources, so its
 * session ends with the block. After each test, the cleanup deletes the rows whose names carry the
 * IT prefix and rewrites the configuration row, so the tests can run in any order.
 */
package br.jus.trt13.geradorsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.junit.After;
import org.junit.Test;

/** Telas de administração, parte 1: consultas, subconsultas, parâmetros, configurações e sobre. */
public class AdminIT extends TesteSistema {

	/**
	 * Runs after every test, including a failing one, so rows created through the screens never
	 * pile up. Each LIKE pattern matches the prefix the tests give their titles, subtitles or
	 * parameter names, which leaves the other seeded rows in place.
	 */
	@After
	public void apagarDados() throws Exception {
		sql("delete from gsql_consulta where NM_TITULO like 'IT %'");
		sql("delete from gsql_subconsulta where NM_SUBTITULO like 'IT %'");
		sql("delete from gsql_parametro where NM_PARAMETRO like ':IT_%'");
		// The table is emptied and refilled instead of updated because regrasDaTelaDeConfiguracoes
		// removes the row and registers it again. This restores a single row with id 1, login type
		// 'M' and the title 'GERADOR SQL', which that test later finds by name.
		sql("delete from gsql_configuracao");
		sql("insert into gsql_configuracao values (1, '3', '1', 'GERADOR SQL', 20, 'Consultas do Tribunal Exemplo', 1, 'M', '@tribunal.example', 'VERMELHO')");
	}

	/**
	 * Goes through the whole life of a query: two registrations, the menu checks, an edit of the
	 * first query and the removal of the second.
	 */
	@Test
	public void telaDeConsultas() throws Exception {
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = admin(cliente, "consultas.jsf");
			// A page size of 0 is accepted. ConsultaIT shows that 0 puts every row in one table,
			// with no page selector.
			pagina = cadastrar(pagina, "titulo", "IT Vendas", "sql", "select 1 as um", "menu", "RELATÓRIOS/Vendas",
					"dataSource", "jdbc/geradorsql", "bd", "POSTGRES", "registrosPorPagina", "0");
			assertTrue(pagina.asNormalizedText().contains("Consulta cadastrada(o) com sucesso!!!"));
			pagina = cadastrar(pagina, "titulo", "IT Compras", "sql", "select 2 as dois", "menu", "RELATÓRIOS/Compras",
					"dataSource", "jdbc/geradorsql", "bd", "MYSQL");
			assertTrue(pagina.asNormalizedText().contains("IT Compras"));
			// o menu do layout e o da página de consultas já trazem a nova consulta
			Object id = valor("select ID from gsql_consulta where NM_TITULO = 'IT Vendas'");
			// The menu value 'RELATÓRIOS/Vendas' is split on the slash into a top item RELATÓRIOS
			// with a child link. The link has t=0 because the query has no parameters; query 902
			// in ConsultaIT, which has parameters, gets t=1.
			assertFalse(pagina.getByXPath("//li[a='RELATÓRIOS']//a[@href='consulta?p=1&i=" + id + "&t=0']").isEmpty());
			HtmlPage consultas = cliente.getPage(URL + "consulta");
			assertFalse(consultas.getByXPath("//li[a='RELATÓRIOS']//a[.='Vendas']").isEmpty());

			// The row is found by its title text. After the edit, the same id holds the new title,
			// which shows the row was updated in place and not inserted again.
			pagina = editar(cliente.getPage(URL + "consultas.jsf"), "IT Vendas", "titulo", "IT Vendas Editada");
			assertTrue(pagina.asNormalizedText().contains("Consulta editada(o) com sucesso!!!"));
			assertEquals("IT Vendas Editada", valor("select NM_TITULO from gsql_consulta where ID = ?", id));
			// Removes the second query through the 'remover' action on its row. The database check
			// below confirms the row was deleted, not just hidden from the list.
			pagina = naLinha(pagina, "IT Compras", "remover");
			assertTrue(pagina.asNormalizedText().contains("Consulta removida(o) com sucesso!!!"));
			assertFalse(pagina.asNormalizedText().contains("IT Compras"));
			assertNull(valor("select ID from gsql_consulta where NM_TITULO = 'IT Compras'"));
		}
	}

	/**
	 * A subquery needs an existing parent, so query 911 is inserted directly and its id is typed
	 * into the idConsulta field. Its title 'IT Pai' matches 'IT %', so the cleanup deletes it.
	 */
	@Test
	public void telaDeSubconsultas() throws Exception {
		sql("insert into gsql_consulta (ID, NM_TITULO, DS_SQL, DS_MENU, NM_DATASOURCE, NM_BD) values "
				+ "(911, 'IT Pai', 'select 1 as um', 'TESTES/Pai', 'jdbc/geradorsql', 'POSTGRES')");
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = admin(cliente, "subconsultas.jsf");
			// Layout 'L' puts the subquery beside the parent and 'A' puts it below, as
			// subconsultasAoLadoEAbaixo in ConsultaIT checks.
			pagina = cadastrar(pagina, "idConsulta", "911", "sql", "select 2 as dois", "dataSource", "jdbc/geradorsql",
					"layout", "L", "subtitulo", "IT Ao lado");
			assertTrue(pagina.asNormalizedText().contains("Subconsulta cadastrada(o) com sucesso!!!"));
			pagina = cadastrar(pagina, "idConsulta", "911", "sql", "select 3 as tres", "dataSource", "jdbc/geradorsql",
					"layout", "A", "subtitulo", "IT Abaixo");
			assertEquals("L", valor("select FL_LAYOUT from gsql_subconsulta where NM_SUBTITULO = 'IT Ao lado'"));
			pagina = editar(pagina, "IT Abaixo", "subtitulo", "IT Abaixo Editada");
			assertTrue(pagina.asNormalizedText().contains("IT Abaixo Editada"));
			// Editing only the subtitle keeps the SQL that was registered earlier.
			assertEquals("select 3 as tres", valor("select DS_SQL from gsql_subconsulta where NM_SUBTITULO = 'IT Abaixo Editada'"));
			// a consulta pai já mostra as duas
			HtmlPage consulta = cliente.getPage(URL + "consulta?p=1&i=911&t=0");
			assertTrue(consulta.asNormalizedText().contains("IT Abaixo Editada"));
			pagina = naLinha(cliente.getPage(URL + "subconsultas.jsf"), "IT Ao lado", "remover");
			assertTrue(pagina.asNormalizedText().contains("Subconsulta removida(o) com sucesso!!!"));
			assertNull(valor("select ID from gsql_subconsulta where NM_SUBTITULO = 'IT Ao lado'"));
		}
	}

	/**
	 * The parameter names keep the leading colon, the same form in which query SQL refers to them,
	 * as with :IT_NUMERO in ConsultaIT.
	 */
	@Test
	public void telaDeParametros() throws Exception {
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = admin(cliente, "parametros.jsf");
			pagina = cadastrar(pagina, "nome", ":IT_INICIO", "tipo", "DATA", "componente", "TEXTBOX", "label", "Início",
					"nullable", "N", "mascara", "DATA");
			assertTrue(pagina.asNormalizedText().contains("Parâmetro cadastrado(a) com sucesso!!!"));
			// For a COMBOBOX, the fill value is a comma list of value and label pairs, here
			// PB/Paraíba and PE/Pernambuco. The database check shows it is stored verbatim.
			pagina = cadastrar(pagina, "nome", ":IT_UF", "tipo", "TEXTO", "componente", "COMBOBOX", "label", "UF",
					"nullable", "S", "preenchimentoCombobox", "PB,Paraíba,PE,Pernambuco");
			assertEquals("PB,Paraíba,PE,Pernambuco", valor("select DS_PREENCHIMENTO_COMBO from gsql_parametro where NM_PARAMETRO = ':IT_UF'"));
			pagina = editar(pagina, ":IT_INICIO", "label", "Data inicial");
			assertEquals("Data inicial", valor("select NM_LABEL from gsql_parametro where NM_PARAMETRO = ':IT_INICIO'"));
			pagina = naLinha(pagina, ":IT_UF", "remover");
			assertFalse(pagina.asNormalizedText().contains(":IT_UF"));
			assertNull(valor("select ID from gsql_parametro where NM_PARAMETRO = ':IT_UF'"));
		}
	}

	@Test
	public void regrasDaTelaDeConfiguracoes() throws Exception {
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = admin(cliente, "configuracoes.jsf");
			assertTrue(pagina.asNormalizedText().contains("MATRICULA"));
			// The same fields are used twice: first to show that a second row is refused, then to
			// recreate the row after it is removed.
			String[] campos = { "tituloSistema", "OUTRO SISTEMA", "subtituloSistema", "Outro", "idPerfilAdministrador", "1",
					"tipoLogin", "M", "corSistema", "AZUL", "sizeTextBox", "30" };
			// só pode haver uma linha de configurações
			pagina = cadastrar(pagina, campos);
			// The refusal leaves the count at 1, the row the cleanup inserted.
			assertTrue(pagina.asNormalizedText().contains("Só é possível cadastrar 1 registro na tabela de configurações."));
			assertEquals(1L, valor("select count(*) from gsql_configuracao"));

			pagina = editar(cliente.getPage(URL + "configuracoes.jsf"), "GERADOR SQL", "tituloSistema", "GERADOR SQL EDITADO");
			assertTrue(pagina.asNormalizedText().contains("Configuração editada(o) com sucesso!!!"));
			// The edited system title becomes the HTML title of the query page.
			assertEquals("GERADOR SQL EDITADO", ((HtmlPage) cliente.getPage(URL + "consulta")).getTitleText());

			// Removing the only row lets the same fields register successfully. The stored colour
			// AZUL then selects the stylesheet css/estiloAzul.css.
			pagina = naLinha(cliente.getPage(URL + "configuracoes.jsf"), "GERADOR SQL EDITADO", "remover");
			assertEquals(0L, valor("select count(*) from gsql_configuracao"));
			pagina = cadastrar(pagina, campos);
			assertTrue(pagina.asNormalizedText().contains("Configuração cadastrada(o) com sucesso!!!"));
			assertEquals("AZUL", valor("select NM_COR_SISTEMA from gsql_configuracao where ID = 1"));
			assertFalse(pagina.getByXPath("//link[@href='css/estiloAzul.css']").isEmpty());
		}
	}

	/**
	 * Submits empty forms and reads the required-field messages. The query form reports the
	 * missing title first; once the title is filled, it reports the missing SQL. The final
	 * database check shows that the half-filled form saved nothing.
	 */
	@Test
	public void mensagensDeValidacao() throws Exception {
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = cadastrar(admin(cliente, "consultas.jsf"));
			assertTrue(pagina.asNormalizedText().contains("Preencha o titulo."));
			preencher(pagina, "titulo", "IT Sem SQL");
			pagina = clicar(pagina, "cadastrar");
			assertTrue(pagina.asNormalizedText().contains("Preencha o SQL."));
			assertTrue(cadastrar(cliente.getPage(URL + "subconsultas.jsf")).asNormalizedText().contains("Preencha a consulta pai desta subconsulta."));
			assertTrue(cadastrar(cliente.getPage(URL + "parametros.jsf")).asNormalizedText().contains("Preencha o nome."));
			assertTrue(cadastrar(cliente.getPage(URL + "configuracoes.jsf")).asNormalizedText().contains("Preencha o título do sistema."));
			assertNull(valor("select ID from gsql_consulta where NM_TITULO = 'IT Sem SQL'"));
		}
	}

	/**
	 * The first client, logged in as the administrator, sees the credits on the about page. The
	 * second client logs in as a user with profile 99.
	 */
	@Test
	public void sobreOSistemaEPaginasSoParaOAdministrador() throws Exception {
		try (WebClient cliente = novoCliente()) {
			String texto = admin(cliente, "sobre.jsf").asNormalizedText();
			assertTrue(texto.contains("MARCOS TAVARES LIMA"));
			assertTrue(texto.contains("COORDENADOR DE DESENVOLVIMENTO"));
		}
		// The password is stored as the database's md5 of 'comum'. Logging in with the plain
		// 'comum' still succeeds, as the 'Nome: IT COMUM' header shows.
		sql("insert into gsql_usuario (ID, NM_NOME, NU_MATRICULA, ID_SETOR, ID_PERFIL, NM_SENHA) values (911, 'IT COMUM', '911', 1, 99, md5('comum'))");
		try (WebClient cliente = novoCliente()) {
			entrar(cliente, "911", "comum");
			HtmlPage pagina = cliente.getPage(URL + "consultas.jsf");
			assertTrue(pagina.asNormalizedText().contains("Nome: IT COMUM"));
			// The missing form with id 'form' is how the test detects that the screen stays closed
			// to this profile.
			assertTrue(pagina.getByXPath("//form[@id='form']").isEmpty());
			assertFalse(((HtmlPage) cliente.getPage(URL + "sobre.jsf")).asNormalizedText().contains("MARCOS TAVARES LIMA"));
		} finally {
			// Runs in finally so user 911 is removed even when an assertion fails.
			sql("delete from gsql_usuario where ID = 911");
		}
	}
}
