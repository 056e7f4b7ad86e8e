/*
 * Drives the admin screens as a browser with HtmlUnit and checks the database directly through sql
 * and valor, inherited from TesteSistema like the other page helpers. Test data uses names
 * starting with "IT " or id 921, so apagarDados can remove it after each test. Each block opens
 * its own WebClient, which means a separate session. This is why a login as another user starts
 * from a fresh client.
 */
package br.jus.trt13.geradorsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTable;
import org.junit.After;
import org.junit.Test;

/** Telas de administração, parte 2: permissões, usuários (pesquisa e paginação), perfis e setores. */
public class AdminCadastrosIT extends TesteSistema {

	/**
	 * Runs after every test. Users are deleted before profiles and sectors, and permissions before
	 * query 921, so rows that point at others go first. The "IT %" pattern is case-sensitive here,
	 * which is why users saved in lowercase are renamed in uppercase before the test ends.
	 */
	@After
	public void apagarDados() throws Exception {
		sql("delete from gsql_usuario where NM_NOME like 'IT %'");
		sql("delete from gsql_perfil where NM_NOME like 'IT %'");
		sql("delete from gsql_setor where NM_NOME like 'IT %'");
		sql("delete from gsql_permissao where ID_CONSULTA = 921");
		sql("delete from gsql_consulta where ID = 921");
	}

	/**
	 * Common flow for the profile and sector screens. It creates "IT A" and "IT B", renames A,
	 * then removes B, checking both the page text and the table. mensagem is the screen's own
	 * wording, with " com sucesso!!!" appended.
	 */
	private static void cadastroSimples(String tela, String tabela, String mensagem) throws Exception {
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = cadastrar(admin(cliente, tela), "nome", "IT A");
			assertTrue(pagina.asNormalizedText().contains(mensagem + " com sucesso!!!"));
			pagina = cadastrar(pagina, "nome", "IT B");
			pagina = editar(pagina, "IT A", "nome", "IT A RENOMEADO");
			assertTrue(pagina.asNormalizedText().contains("IT A RENOMEADO"));
			// A count of exactly 1 shows the rename updated the row instead of inserting a new
			// one.
			assertEquals(1L, valor("select count(*) from " + tabela + " where NM_NOME = 'IT A RENOMEADO'"));
			pagina = naLinha(pagina, "IT B", "remover");
			assertFalse(pagina.asNormalizedText().contains("IT B"));
			// valor returns null when the query finds no row.
			assertNull(valor("select ID from " + tabela + " where NM_NOME = 'IT B'"));
		}
	}

	@Test
	public void telaDePerfis() throws Exception {
		cadastroSimples("perfil.jsf", "gsql_perfil", "Perfil cadastrado(a)");
	}

	@Test
	public void telaDeSetores() throws Exception {
		// The wording differs from the profile screen ("cadastrada(o)"), so each test passes its
		// own message.
		cadastroSimples("setor.jsf", "gsql_setor", "Setor cadastrada(o)");
	}

	@Test
	public void telaDeUsuarios() throws Exception {
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = admin(cliente, "usuarios.jsf");
			pagina = clicar(pagina, "novo");
			// Fields are given as name and value pairs. The CPF has punctuation and the email
			// mixed case, so the stored form can be checked next.
			pagina = cadastrar(pagina, "nome", "it usuario novo", "matricula", "921", "cpf", "123.456.789-09",
					"email", "IT.Novo@Tribunal.Example", "idSetor", "1", "idPerfil", "1", "senha", "segredo");
			assertTrue(pagina.asNormalizedText().contains("Usuário cadastrada(o) com sucesso!!!"));
			// The CPF is stored as digits only and the email in lowercase.
			assertEquals("12345678909", valor("select NU_CPF from gsql_usuario where NU_MATRICULA = '921'"));
			assertEquals("it.novo@tribunal.example", valor("select NM_EMAIL from gsql_usuario where NU_MATRICULA = '921'"));
			// Only name and email are given, which is enough because the screen needs just one of
			// matrícula, CPF or email.
			pagina = cadastrar(pagina, "nome", "IT OUTRO", "email", "it.outro@tribunal.example");
			// The row is found as "IT USUARIO NOVO" although it was typed in lowercase, so the
			// saved name is in uppercase.
			pagina = editar(pagina, "IT USUARIO NOVO", "nome", "IT USUARIO EDITADO", "senha", "segredo2");
			assertTrue(pagina.asNormalizedText().contains("Usuário editada(o) com sucesso!!!"));
			pagina = naLinha(pagina, "IT OUTRO", "remover");
			assertTrue(pagina.asNormalizedText().contains("Usuário removida(o) com sucesso!!!"));
			assertNull(valor("select ID from gsql_usuario where NM_NOME = 'IT OUTRO'"));
		}
		try (WebClient cliente = novoCliente()) {
			// Logging in with matrícula 921 and "segredo2" shows the edit changed the password.
			// The header shows the edited name and the name of sector 1.
			HtmlPage pagina = entrar(cliente, "921", "segredo2");
			assertTrue(pagina.asNormalizedText().contains("Nome: IT USUARIO EDITADO"));
			assertTrue(pagina.asNormalizedText().contains("Setor: SETIC"));
		}
	}

	@Test
	public void telaDePermissoes() throws Exception {
		// Creates query 921, a profile 921 and a user of that profile directly in the database,
		// with the password stored through md5.
		sql("insert into gsql_consulta (ID, NM_TITULO, DS_SQL, DS_MENU, NM_DATASOURCE, NM_BD) values "
				+ "(921, 'IT Permitida', 'select 1 as um', 'TESTES/Permitida', 'jdbc/geradorsql', 'POSTGRES')");
		sql("insert into gsql_perfil (ID, NM_NOME) values (921, 'IT CONSULTOR')");
		sql("insert into gsql_usuario (ID, NM_NOME, NU_MATRICULA, ID_PERFIL, NM_SENHA) values (921, 'IT CONSULTOR', '921', 921, md5('consultor'))");
		// The menu link expected for query 921 when the user may see it.
		String link = "//a[@href='consulta?p=1&i=921&t=0']";
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = admin(cliente, "permissoes.jsf");
			preencher(pagina, "idPerfil", "921", "idConsulta", "921");
			pagina = clicar(pagina, "cadastrar");
			assertTrue(pagina.asNormalizedText().contains("Permissão cadastrada(o) com sucesso!!!"));
			assertTrue(((HtmlTable) pagina.getHtmlElementById("form:lista")).asNormalizedText().contains("IT CONSULTOR\tIT Permitida"));
			preencher(pagina, "idPerfil", "921", "idConsulta", "921");
			// Submitting the same profile and query again is rejected.
			assertTrue(clicar(pagina, "cadastrar").asNormalizedText().contains("Permissão já cadastrada(o)."));
		}
		try (WebClient cliente = novoCliente()) {
			// A new session for the consultant sees the link after the grant, and the block after
			// the removal checks that the link is gone.
			assertFalse(entrar(cliente, "921", "consultor").getByXPath(link).isEmpty());
		}
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = naLinha(admin(cliente, "permissoes.jsf"), "IT Permitida", "remover");
			assertTrue(pagina.asNormalizedText().contains("Permissão removido(a) com sucesso!!!"));
		}
		try (WebClient cliente = novoCliente()) {
			assertTrue(entrar(cliente, "921", "consultor").getByXPath(link).isEmpty());
		}
	}

	private static int linhas(HtmlPage pagina) {
		// Subtracts 1 for the header row.
		return ((HtmlTable) pagina.getHtmlElementById("form:lista")).getRowCount() - 1;
	}

	@Test
	public void pesquisaEPaginacaoDeUsuarios() throws Exception {
		for (int i = 1; i <= 25; i++) {
			// Creates 25 users with ids 931 to 955, names "IT PAGINA 01" to "IT PAGINA 25" and
			// matrículas "91" to "925". The zero padding makes sorting by name match the numeric
			// order.
			sql("insert into gsql_usuario (ID, NM_NOME, NU_MATRICULA) values (?, ?, ?)", 930 + i, String.format("IT PAGINA %02d", i), "9" + i);
		}
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = admin(cliente, "usuarios.jsf");
			preencher(pagina, "nome", "it pagina");
			pagina = clicar(pagina, "pesquisar");
			// Before a page size is chosen, all 25 matches are listed.
			assertEquals(25, linhas(pagina));
			assertTrue(pagina.asNormalizedText().contains("Total: 25"));
			pagina = ((HtmlSelect) pagina.getHtmlElementById("form:regPag")).setSelectedAttribute("10", true);
			assertEquals(10, linhas(pagina));
			// 25 rows at 10 per page give 3 pages, the last with 5 rows.
			assertEquals("Pagina 1 de 3", ((HtmlSelect) pagina.getHtmlElementById("form:pagAtual")).getSelectedOptions().get(0).getText());
			pagina = clicar(pagina, "proxima");
			assertEquals(10, linhas(pagina));
			// Page 2 holds names 11 to 20, so 10 is no longer shown.
			assertTrue(pagina.asNormalizedText().contains("IT PAGINA 11"));
			assertFalse(pagina.asNormalizedText().contains("IT PAGINA 10"));
			pagina = clicar(pagina, "ultima");
			assertEquals(5, linhas(pagina));
			assertTrue(pagina.asNormalizedText().contains("IT PAGINA 25"));
			// From page 3 (21 to 25), going back reaches page 2, which holds 20.
			pagina = clicar(pagina, "anterior");
			assertTrue(pagina.asNormalizedText().contains("IT PAGINA 20"));
			pagina = clicar(pagina, "primeira");
			assertTrue(pagina.asNormalizedText().contains("IT PAGINA 01"));
			pagina = ((HtmlSelect) pagina.getHtmlElementById("form:pagAtual")).setSelectedAttribute("3", true);
			assertEquals(5, linhas(pagina));
			assertTrue(pagina.asNormalizedText().contains("IT PAGINA 21"));
			// "pagina 1" is matched as lowercase part of the name, so only 10 to 19 match ("IT
			// PAGINA 01" has "pagina 0"), and the admin user is excluded.
			preencher(pagina, "nome", "pagina 1");
			pagina = clicar(pagina, "pesquisar");
			assertEquals(10, linhas(pagina));
			String lista = pagina.getHtmlElementById("form:lista").asNormalizedText();
			assertTrue(lista.contains("IT PAGINA 19"));
			assertFalse(lista.contains("IT PAGINA 20"));
			assertFalse(lista.contains("ADMINISTRADOR DO SISTEMA"));
		}
	}

	@Test
	public void mensagensDeValidacao() throws Exception {
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = admin(cliente, "usuarios.jsf");
			preencher(pagina, "email", "it@tribunal.example");
			// With an email but no name, the name message comes first. After that, a name without
			// matrícula, CPF or email gets the second message.
			assertTrue(clicar(pagina, "cadastrar").asNormalizedText().contains("Preencha o nome."));
			preencher(pagina, "nome", "IT SEM DOCUMENTO", "email", "");
			assertTrue(clicar(pagina, "cadastrar").asNormalizedText().contains("Preencha a matrícula ou o CPF ou o email."));
			// Submitting the profile and sector screens with nothing filled in gives the same name
			// message.
			assertTrue(cadastrar(cliente.getPage(URL + "perfil.jsf")).asNormalizedText().contains("Preencha o nome."));
			assertTrue(cadastrar(cliente.getPage(URL + "setor.jsf")).asNormalizedText().contains("Preencha o nome."));
			// None of the rejected submissions saved a row.
			assertNull(valor("select ID from gsql_usuario where NM_NOME = 'IT SEM DOCUMENTO'"));
		}
	}
}
