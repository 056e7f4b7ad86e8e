/*
 * Runs a paginated, parameterized query against a MariaDB database through the
 * jdbc/geradorsqlmysql data source. The test table it_cliente is created through a direct JDBC
 * connection, while the query and parameter rows go into the main database through sql(). Dropping
 * and recreating the table before the test, and cleaning up afterwards, keep repeated runs
 * independent.
 */
package br.jus.trt13.geradorsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTable;
import org.junit.After;
import org.junit.Test;

/** Consulta numa base MariaDB (data source jdbc/geradorsqlmysql, NM_BD = MYSQL). */
public class MysqlIT extends TesteSistema {

	/**
	 * Opens a new connection for each call, binds the values in order from index 1 and runs
	 * executeUpdate. The same path serves DDL, and try-with-resources closes both the statement
	 * and the connection.
	 */
	private static void mysql(String comando, Object... valores) throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:mariadb://localhost:3306/geradorsql", "geradorsql", "geradorsql");
				PreparedStatement ps = con.prepareStatement(comando)) {
			for (int i = 0; i < valores.length; i++) {
				ps.setObject(i + 1, valores[i]);
			}
			ps.executeUpdate();
		}
	}

	@After
	public void apagarDados() throws Exception {
		mysql("drop table if exists it_cliente");
		sql("delete from gsql_consulta where ID = 951");
		sql("delete from gsql_parametro where ID = 951");
	}

	/**
	 * Takes the first result table in document order.
	 */
	private static HtmlTable tabela(HtmlPage pagina) {
		return (HtmlTable) pagina.getByXPath("//table[@class='richDataTable']").get(0);
	}

	@Test
	public void consultaMysqlPaginadaEFiltradaPorTextoComAspaEBarra() throws Exception {
		mysql("drop table if exists it_cliente");
		mysql("create table it_cliente (id int, nome varchar(50))");
		// The name is bound as a parameter so the apostrophe and backslash of O'Neil\x reach the
		// table literally and are not read as SQL quoting or a MySQL escape.
		mysql("insert into it_cliente values (1, 'ANA'), (2, 'BRUNO'), (3, ?), (4, 'DAVI')", "O'Neil\\x");
		sql("insert into gsql_consulta (ID, NM_TITULO, DS_SQL, DS_MENU, NM_DATASOURCE, NM_BD, NU_REGISTROS_PAGINA) values (951, "
				+ "'Clientes', 'select id as codigo, nome from it_cliente where :IT_CLIENTE in (''TODOS'', nome) order by id', "
				+ "'MYSQL/Clientes', 'jdbc/geradorsqlmysql', 'MYSQL', 2)");
		sql("insert into gsql_parametro (ID, NM_PARAMETRO, NM_TIPO_RETORNO, NM_COMPONENTE, NM_LABEL, FL_NULLABLE) "
				+ "values (951, ':IT_CLIENTE', 'TEXTO', 'TEXTBOX', 'Cliente', 'S')");
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = entrar(cliente, "100", "admin123").getAnchorByHref("consulta?p=1&i=951&t=1").click();
			HtmlForm form = pagina.getHtmlElementById("formConsulta");
			form.getInputByName("itCliente").setValue("TODOS");
			pagina = form.getInputByValue("Pesquisar").click();
			assertEquals(3, tabela(pagina).getRowCount());
			HtmlSelect paginas = pagina.getHtmlElementById("p");
			assertEquals("Registros 1 - 2 de 4", paginas.getSelectedOptions().get(0).getText());
			pagina = paginas.setSelectedAttribute("2", true);
			assertEquals(3, tabela(pagina).getRowCount());
			assertEquals("4", tabela(pagina).getCellAt(2, 0).asNormalizedText());

			// A new search with O'Neil\x must reach the database intact: it avoids the error page
			// and returns the header plus row 3 only.
			pagina = cliente.getPage(URL + "consulta?p=1&i=951&t=1");
			form = pagina.getHtmlElementById("formConsulta");
			form.getInputByName("itCliente").setValue("O'Neil\\x");
			pagina = form.getInputByValue("Pesquisar").click();
			assertFalse(pagina.getUrl().toString().contains("erro"));
			assertEquals(2, tabela(pagina).getRowCount());
			assertEquals("3", tabela(pagina).getCellAt(1, 0).asNormalizedText());
			assertTrue(tabela(pagina).getCellAt(1, 1).asNormalizedText().startsWith("O'Neil"));
		}
	}
}
