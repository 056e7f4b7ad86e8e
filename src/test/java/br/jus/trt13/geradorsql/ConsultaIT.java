/*
 * Tests the query page end to end. A class-level fixture creates the table it_pessoa with three
 * people and registers queries 901–903, parameters 901–905 and subqueries 901–903 that read from
 * it. Each test then logs in and checks the rendered tables, parameter forms, pagination and error
 * redirects. The fixture is built once per class and torn down in apagarDados. criarDados also
 * calls apagarDados first, so leftovers from an interrupted run do not make the create table fail.
 */
package br.jus.trt13.geradorsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTable;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A página de consultas sobre consultas cadastradas nas meta tabelas e a tabela it_pessoa. */
public class ConsultaIT extends TesteSistema {

	/**
	 * Nine placeholders. The data source and database kind are fixed in the SQL text, so every
	 * query here runs on jdbc/geradorsql as POSTGRES.
	 */
	private static final String INSERT_CONSULTA = "insert into gsql_consulta (ID, NM_TITULO, DS_SQL, NM_WIDTH_TABELA, DS_COLUMN_CLASSES, "
			+ "DS_COLUMN_WIDTHS, DS_MENU, NM_DATASOURCE, NM_SUBTITULO, NM_BD, NU_REGISTROS_PAGINA) values (?, ?, ?, ?, ?, ?, ?, 'jdbc/geradorsql', ?, 'POSTGRES', ?)";
	/**
	 * Seven placeholders, with FL_NULLABLE fixed to 'N', so all five parameters are required.
	 */
	private static final String INSERT_PARAMETRO = "insert into gsql_parametro (ID, NM_PARAMETRO, NM_TIPO_RETORNO, DS_PREENCHIMENTO_COMBO, "
			+ "NM_COMPONENTE, NM_LABEL, FL_NULLABLE, NM_MASCARA) values (?, ?, ?, ?, ?, ?, 'N', ?)";

	@BeforeClass
	public static void criarDados() throws Exception {
		apagarDados();
		sql("create table it_pessoa (id integer, nome varchar(50), nascimento date, cidade varchar(50), sexo char(1), cpf varchar(14))");
		sql("insert into it_pessoa values (1, 'ANA', '1980-05-10', 'RECIFE', 'F', '111.111.111-11'), "
				+ "(2, 'BRUNO', '1990-01-20', 'NATAL', 'M', '222.222.222-22'), (3, 'CARLA', '2000-12-31', 'RECIFE', 'F', '333.333.333-33')");
		// Query 901: the column aliases become headers, and the Link value is rendered as an
		// anchor. The class list and the width list apply to the columns in order, so the second
		// column gets colNome and width 200. The page size is null here; the first test sets it.
		sql(INSERT_CONSULTA, 901, "Pessoas", "select id as \"Código\", nome as \"Nome\", 'consulta?p=1&i=901' as \"Link\" from it_pessoa order by id",
				"80%", "colCodigo,colNome", "50,200", "TESTES/Pessoas", "Lista de pessoas", null);
		// Query 902 uses all five parameters. With city RECIFE and sex F, only ANA (id 1) and
		// CARLA (id 3) are left, and the id and CPF filters then decide between them.
		sql(INSERT_CONSULTA, 902, "Filtro de pessoas", "select nome as \"Nome\" from it_pessoa where id >= :IT_NUMERO "
				+ "and nascimento >= to_date(:IT_DATA, 'DD/MM/YYYY') and cidade = :IT_CIDADE and sexo = :IT_SEXO and cpf <> :IT_CPF order by nome",
				"60%", null, null, "TESTES/Filtro", null, 1);
		// Query 903 holds an update. errosDaPaginaDeConsultas expects it to redirect to erro.jsf
		// and to leave the table unchanged.
		sql(INSERT_CONSULTA, 903, "Proibida", "update it_pessoa set nome = 'X'", null, null, null, "TESTES/Proibida", null, 0);
		sql(INSERT_PARAMETRO, 901, ":IT_NUMERO", "NUMERO", null, "TEXTBOX", "Código mínimo", null);
		sql(INSERT_PARAMETRO, 902, ":IT_DATA", "DATA", null, "TEXTBOX", "Nascido desde", null);
		// The combobox is filled from SQL that returns value and label columns. The distinct
		// cities are NATAL and RECIFE, which gives 2 options.
		sql(INSERT_PARAMETRO, 903, ":IT_CIDADE", "TEXTO", "select distinct cidade, cidade from it_pessoa order by 1", "COMBOBOX", "Cidade", null);
		// The fixed list splits into M/Masculino and F/Feminino, so option index 1 reads Feminino.
		sql(INSERT_PARAMETRO, 904, ":IT_SEXO", "TEXTO", "M,Masculino,F,Feminino", "COMBOBOX", "Sexo", null);
		// The CPF mask makes the text box render onkeypress="mascara(this,cpf)".
		sql(INSERT_PARAMETRO, 905, ":IT_CPF", "TEXTO", null, "TEXTBOX", "CPF diferente de", "CPF");
		// Subqueries 901 ('L') and 902 ('A') belong to query 901. Subquery 903 belongs to 902 and
		// reuses :IT_NUMERO, so it follows the form: with id >= 1 it gives 3*10 = 30, and with id
		// >= 2 it gives 2*10 = 20.
		sql("insert into gsql_subconsulta (ID, ID_CONSULTA, DS_SQL, NM_SUBTITULO, NM_DATASOURCE, FL_LAYOUT) values "
				+ "(901, 901, 'select cidade as \"Cidade\", count(*) as \"Total\" from it_pessoa group by cidade order by cidade', 'Por cidade', 'jdbc/geradorsql', 'L'), "
				+ "(902, 901, 'select sexo as \"Sexo\" from it_pessoa group by sexo order by sexo', 'Por sexo', 'jdbc/geradorsql', 'A'), "
				+ "(903, 902, 'select count(*) * 10 as \"Valor\" from it_pessoa where id >= :IT_NUMERO', 'Valor em R$', 'jdbc/geradorsql', 'A')");
	}

	/**
	 * Also cleans up after errosDaPaginaDeConsultas. The permission and user rows that refer to
	 * profile 902 are deleted before the profile itself.
	 */
	@AfterClass
	public static void apagarDados() throws Exception {
		sql("drop table if exists it_pessoa");
		sql("delete from gsql_consulta where ID between 901 and 903");
		sql("delete from gsql_parametro where ID between 901 and 905");
		sql("delete from gsql_subconsulta where ID between 901 and 903");
		sql("delete from gsql_permissao where ID_PERFIL = 902");
		sql("delete from gsql_usuario where ID = 902");
		sql("delete from gsql_perfil where ID = 902");
	}

	/**
	 * With page size 0, the table has the header plus all 3 rows, 4 in total, and the data rows
	 * alternate odd-row and even-row. With page size 2, the first page has the header plus 2 rows
	 * and reads 'Registros 1 - 2 de 3'. Page 2 holds only CARLA and reads 'Registros 3 - 3 de 3'.
	 */
	@Test
	public void consultaSemParametrosComPaginacao() throws Exception {
		sql("update gsql_consulta set NU_REGISTROS_PAGINA = 0 where ID = 901");
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = entrar(cliente, "100", "admin123").getAnchorByHref("consulta?p=1&i=901&t=0").click();
			// Takes the first captioned result table in document order, which is the main table.
			// The 'L' subquery has no caption, so it is not matched.
			HtmlTable tabela = (HtmlTable) pagina.getByXPath("//table[@class='richDataTable'][caption]").get(0);
			assertEquals("80%", tabela.getAttribute("width"));
			assertEquals("Lista de pessoas", tabela.getCaptionText());
			assertEquals(4, tabela.getRowCount());
			assertEquals("Código", tabela.getCellAt(0, 0).asNormalizedText());
			assertEquals("200", tabela.getCellAt(0, 1).getAttribute("width"));
			assertEquals("odd-row", tabela.getRow(1).getAttribute("class"));
			assertEquals("even-row", tabela.getRow(2).getAttribute("class"));
			assertEquals("colNome", tabela.getCellAt(3, 1).getAttribute("class"));
			assertEquals("CARLA", tabela.getCellAt(3, 1).asNormalizedText());
			// Cell (1,2) is the Link column of the first data row, rendered as an anchor with the
			// selected text as its href.
			assertEquals("consulta?p=1&i=901", tabela.getCellAt(1, 2).getElementsByTagName("a").get(0).getAttribute("href"));
		}
		sql("update gsql_consulta set NU_REGISTROS_PAGINA = 2 where ID = 901");
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = entrar(cliente, "100", "admin123").getAnchorByHref("consulta?p=1&i=901&t=0").click();
			HtmlSelect paginas = pagina.getHtmlElementById("p");
			assertEquals("Registros 1 - 2 de 3", paginas.getSelectedOptions().get(0).getText());
			HtmlTable tabela = (HtmlTable) pagina.getByXPath("//table[@class='richDataTable'][caption]").get(0);
			assertEquals(3, tabela.getRowCount());
			pagina = paginas.setSelectedAttribute("2", true);
			tabela = (HtmlTable) pagina.getByXPath("//table[@class='richDataTable'][caption]").get(0);
			assertEquals(2, tabela.getRowCount());
			assertEquals("CARLA", tabela.getCellAt(1, 1).asNormalizedText());
			assertEquals("Registros 3 - 3 de 3", ((HtmlSelect) pagina.getHtmlElementById("p")).getSelectedOptions().get(0).getText());
		}
	}

	/**
	 * Opens query 902's form by URL in a session that is already logged in, fills the three text
	 * boxes, fixes city RECIFE and sex F, and submits. The input names drop the colon from the
	 * parameter names, so :IT_NUMERO becomes itNumero.
	 */
	private static HtmlPage pesquisar(WebClient cliente, String numero, String data, String cpf) throws Exception {
		HtmlPage pagina = cliente.getPage(URL + "consulta?p=1&i=902&t=1");
		HtmlForm form = pagina.getHtmlElementById("formConsulta");
		form.getInputByName("itNumero").setValue(numero);
		form.getInputByName("itData").setValue(data);
		form.getInputByName("itCpf").setValue(cpf);
		form.getSelectByName("itCidade").setSelectedAttribute("RECIFE", true);
		form.getSelectByName("itSexo").setSelectedAttribute("F", true);
		return form.getInputByValue("Pesquisar").click();
	}

	@Test
	public void formularioDeParametrosFiltraAConsulta() throws Exception {
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = entrar(cliente, "100", "admin123").getAnchorByHref("consulta?p=1&i=902&t=1").click();
			assertTrue(pagina.asNormalizedText().contains("Código mínimo:"));
			assertEquals("mascara(this,cpf)", pagina.getElementByName("itCpf").getAttribute("onkeypress"));
			assertEquals(2, ((HtmlSelect) pagina.getElementByName("itCidade")).getOptionSize());
			assertEquals("Feminino", ((HtmlSelect) pagina.getElementByName("itSexo")).getOption(1).getText());

			// Id >= 1 with RECIFE and F leaves ANA and CARLA, and the CPF filter then drops CARLA
			// (333.333.333-33), so only ANA is left. The subquery counts all 3 ids, which gives
			// 30.
			pagina = pesquisar(cliente, "1", "01/01/1970", "333.333.333-33");
			String texto = pagina.asNormalizedText();
			assertTrue(texto.contains("ANA"));
			assertFalse(texto.contains("CARLA"));
			assertFalse(texto.contains("BRUNO"));
			assertTrue(texto.contains("Fazer nova pesquisa"));
			assertFalse(pagina.getByXPath("//img[@src='imagens/back_red.png']").isEmpty());
			assertEquals("30", valorDaSubconsulta(pagina));

			// a nova pesquisa na mesma sessão usa os novos valores, também na subconsulta e na paginação
			pagina = pesquisar(cliente, "2", "01/01/1970", "O'NEIL");
			assertTrue(pagina.asNormalizedText().contains("CARLA"));
			assertEquals("20", valorDaSubconsulta(pagina));
			assertEquals("O'NEIL", pagina.getHtmlElementById("formPaginacao").getElementsByAttribute("input", "name", "itCpf").get(0).getAttribute("value"));
		}
	}

	/**
	 * Cell (1,0) is the first data row under the header of the table captioned 'Valor em R$'.
	 */
	private static String valorDaSubconsulta(HtmlPage pagina) {
		return ((HtmlTable) pagina.getByXPath("//table[@class='richDataTable'][caption='Valor em R$']").get(0)).getCellAt(1, 0).asNormalizedText();
	}

	/**
	 * In order: an anonymous request is redirected to login; 31/04/2020 is rejected because April
	 * has 30 days; 'abc' is rejected as a number; and query 903 redirects to erro.jsf while ANA
	 * stays unchanged.
	 */
	@Test
	public void errosDaPaginaDeConsultas() throws Exception {
		try (WebClient cliente = novoCliente()) {
			HtmlPage login = cliente.getPage(URL + "consulta?p=1&i=901&t=0");
			assertTrue(login.getUrl().toString().endsWith("/login.jsf"));

			entrar(cliente, "100", "admin123");
			assertTrue(pesquisar(cliente, "1", "31/04/2020", "333.333.333-33").asNormalizedText().contains("Data informada inválida."));
			assertTrue(pesquisar(cliente, "abc", "01/01/1970", "333.333.333-33").asNormalizedText().contains("Parâmetro informado inválido."));
			HtmlPage erro = cliente.getPage(URL + "consulta?p=1&i=903&t=0");
			assertTrue(erro.getUrl().toString().endsWith("/erro.jsf"));
			assertEquals("ANA", valor("select nome from it_pessoa where id = 1"));
		}
		// um usuário que não é administrador só vê no menu as consultas permitidas ao seu perfil
		sql("insert into gsql_perfil (ID, NM_NOME) values (902, 'CONSULTOR')");
		sql("insert into gsql_usuario (ID, NM_NOME, NU_MATRICULA, ID_SETOR, ID_PERFIL, NM_SENHA) values (902, 'CONSULTOR', '902', 1, 902, md5('consultor'))");
		sql("insert into gsql_permissao (ID_PERFIL, ID_CONSULTA) values (902, 901)");
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = entrar(cliente, "902", "consultor");
			assertFalse(pagina.getByXPath("//a[@href='consulta?p=1&i=901&t=0']").isEmpty());
			assertTrue(pagina.getByXPath("//a[@href='consulta?p=1&i=902&t=1']").isEmpty());
			assertFalse(pagina.asNormalizedText().contains("ADMINISTRAÇÃO"));
		}
	}

	/**
	 * Query 901's 'L' subquery sits in the second cell of the parent's row. It has the header plus
	 * NATAL and RECIFE, 3 rows, and RECIFE's count in cell (2,1) is 2. The 'A' subquery has the
	 * header plus F and M, also 3 rows.
	 */
	@Test
	public void subconsultasAoLadoEAbaixo() throws Exception {
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = entrar(cliente, "100", "admin123").getAnchorByHref("consulta?p=1&i=901&t=0").click();
			// a de layout L fica na mesma linha da consulta pai, sob o seu título e sem caption
			HtmlTable aoLado = (HtmlTable) pagina.getByXPath("//tr[td/table/caption='Lista de pessoas']/td[2]/table[@class='richDataTable']").get(0);
			assertEquals("Por cidade", ((org.htmlunit.html.HtmlElement) pagina.getByXPath("//span[@class='subtituloSubconsulta']").get(0)).asNormalizedText());
			assertEquals(3, aoLado.getRowCount());
			assertEquals("2", aoLado.getCellAt(2, 1).asNormalizedText());
			// a outra fica abaixo, com o seu subtítulo
			HtmlTable abaixo = (HtmlTable) pagina.getByXPath("//table[@class='richDataTable'][caption='Por sexo']").get(0);
			assertEquals(3, abaixo.getRowCount());
		}
	}
}
