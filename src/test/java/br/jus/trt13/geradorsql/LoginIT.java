/*
 * Tests the login screen under the login types stored in FL_TIPO_LOGIN: 'M' by matrícula, 'C' by
 * CPF and 'E' by email. It also tests that logout ends the session.
 */
package br.jus.trt13.geradorsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.junit.After;
import org.junit.Test;

public class LoginIT extends TesteSistema {

	/**
	 * errosDeLoginELoginPorCpfOuEmail switches the type during the test, so this puts 'M' back
	 * even when that test fails.
	 */
	@After
	public void voltarLoginPorMatricula() throws Exception {
		sql("update gsql_configuracao set FL_TIPO_LOGIN = 'M'");
	}

	/**
	 * The seeded administrator, 100/admin123, lands on /geradorsql/consulta with the user header,
	 * the administration menu and the prompt to pick a query.
	 */
	@Test
	public void administradorEntraPelaMatriculaEVeAPaginaDeConsultas() throws Exception {
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = entrar(cliente, "100", "admin123");
			assertTrue(pagina.getUrl().toString().endsWith("/geradorsql/consulta"));
			String texto = pagina.asNormalizedText();
			assertTrue(texto.contains("Login: 100"));
			assertTrue(texto.contains("Nome: ADMINISTRADOR DO SISTEMA"));
			assertTrue(texto.contains("Setor: SETIC"));
			assertTrue(texto.contains("Perfil: ADMINISTRADOR"));
			assertTrue(texto.contains("ADMINISTRAÇÃO"));
			assertTrue(pagina.getAnchorByHref("usuarios.jsf") != null);
			assertTrue(texto.contains("Por favor selecione uma consulta no menu acima."));
		}
	}

	@Test
	public void errosDeLoginELoginPorCpfOuEmail() throws Exception {
		try (WebClient cliente = novoCliente()) {
			// One client tries, in turn, a wrong password, an empty login, an empty password and
			// an unknown matrícula.
			assertTrue(entrar(cliente, "100", "errada").asNormalizedText().contains("Senha inválida."));
			assertTrue(entrar(cliente, "", "admin123").asNormalizedText().contains("Informe o login."));
			assertTrue(entrar(cliente, "100", "").asNormalizedText().contains("Informe a senha."));
			assertTrue(entrar(cliente, "999", "admin123").asNormalizedText().contains("Matrícula não localizada no sistema."));
		}
		sql("update gsql_configuracao set FL_TIPO_LOGIN = 'C'");
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = cliente.getPage(URL);
			assertTrue(pagina.asNormalizedText().contains("CPF:"));
			assertTrue(entrar(cliente, "000.000.000-00", "admin123").asNormalizedText().contains("CPF não localizado no sistema."));
			// The CPF is typed with its punctuation and logs in the administrator.
			assertTrue(entrar(cliente, "111.444.777-35", "admin123").getUrl().toString().endsWith("/consulta"));
		}
		sql("update gsql_configuracao set FL_TIPO_LOGIN = 'E'");
		try (WebClient cliente = novoCliente()) {
			assertTrue(entrar(cliente, "ninguem@tribunal.example", "admin123").asNormalizedText().contains("Email não localizado no sistema."));
			// A mixed-case spelling of the email still logs in, so the email comparison ignores
			// case.
			assertTrue(entrar(cliente, "Admin@Tribunal.Example", "admin123").getUrl().toString().endsWith("/consulta"));
		}
	}

	@Test
	public void sairEncerraASessao() throws Exception {
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = entrar(cliente, "100", "admin123");
			// The 'sair' element leads to login.jsf. After that, opening consulta redirects to
			// login and shows no user header, and the page has a single form.
			HtmlPage login = pagina.getHtmlElementById("sair").click();
			assertTrue(login.getUrl().toString().endsWith("/login.jsf"));
			HtmlPage consulta = cliente.getPage(URL + "consulta");
			assertTrue(consulta.getUrl().toString().endsWith("/login.jsf"));
			assertFalse(consulta.asNormalizedText().contains("Perfil: ADMINISTRADOR"));
			assertEquals(1, consulta.getForms().size());
		}
	}
}
