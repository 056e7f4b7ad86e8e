/*
 * Test helpers that drive the running web application through HtmlUnit and read or change the meta
 * tables in PostgreSQL through JDBC. entrar submits the login form, and admin logs in before
 * opening a screen under URL. cadastrar and editar open a form through the new button or a row's
 * edit action, fill it with preencher and submit it. sql and valor each open and close their own
 * connection.
 */
package br.jus.trt13.geradorsql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTable;
import org.htmlunit.html.HtmlTextArea;

/**
 * Base dos testes: o sistema rodando no Jetty que o Maven inicia e as meta tabelas no PostgreSQL.
 */
public abstract class TesteSistema {

	/**
	 * Overridable through the url.sistema system property; admin appends screen paths directly, so
	 * the value must end with a slash.
	 */
	protected static final String URL = System.getProperty("url.sistema", "http://localhost:8080/geradorsql/");

	protected static WebClient novoCliente() {
		WebClient cliente = new WebClient();
		cliente.getOptions().setCssEnabled(false);
		// Error status codes return the page instead of throwing, so tests can inspect error
		// responses.
		cliente.getOptions().setThrowExceptionOnFailingStatusCode(false);
		return cliente;
	}

	protected static HtmlPage entrar(WebClient cliente, String login, String senha) throws Exception {
		HtmlPage pagina = cliente.getPage(URL);
		HtmlForm form = pagina.getFormByName("formLogin");
		form.getInputByName("formLogin:login").setValue(login);
		form.getInputByName("formLogin:senha").setValue(senha);
		return form.getInputByName("formLogin:entrar").click();
	}

	// telas de administração: preenche os campos do formulário de cadastro: id, valor, id, valor...
	protected static void preencher(HtmlPage pagina, String... campos) {
		// Arguments come in id/value pairs, for example ("nome", "X", "tipo", "Y") visits i = 0
		// and 2; an odd count throws on campos[i + 1].
		for (int i = 0; i < campos.length; i += 2) {
			HtmlElement campo = pagina.getHtmlElementById("form:" + campos[i]);
			// Selects choose the option by value; any element that is neither a select nor a
			// textarea is cast to HtmlInput and fails otherwise.
			if (campo instanceof HtmlSelect) {
				((HtmlSelect) campo).setSelectedAttribute(campos[i + 1], true);
			} else if (campo instanceof HtmlTextArea) {
				((HtmlTextArea) campo).setText(campos[i + 1]);
			} else {
				((HtmlInput) campo).setValue(campos[i + 1]);
			}
		}
	}

	protected static HtmlPage clicar(HtmlPage pagina, String id) throws Exception {
		return pagina.getHtmlElementById("form:" + id).click();
	}

	// clica em editar ou remover na linha da lista que tem o texto
	protected static HtmlPage naLinha(HtmlPage pagina, String texto, String acao) throws Exception {
		HtmlTable lista = pagina.getHtmlElementById("form:lista");
		// Row 0 is the header, so table row i maps to data index i - 1, e.g. row 3 clicks
		// form:lista:2:editar; the first row containing the text wins.
		for (int i = 1; i < lista.getRowCount(); i++) {
			if (lista.getRow(i).asNormalizedText().contains(texto)) {
				return clicar(pagina, "lista:" + (i - 1) + ":" + acao);
			}
		}
		throw new AssertionError("Linha não encontrada: " + texto);
	}

	protected static HtmlPage cadastrar(HtmlPage pagina, String... campos) throws Exception {
		HtmlPage formulario = clicar(pagina, "novo");
		preencher(formulario, campos);
		return clicar(formulario, "cadastrar");
	}

	protected static HtmlPage editar(HtmlPage pagina, String linha, String... campos) throws Exception {
		HtmlPage formulario = naLinha(pagina, linha, "editar");
		preencher(formulario, campos);
		return clicar(formulario, "cadastrar");
	}

	protected static HtmlPage admin(WebClient cliente, String tela) throws Exception {
		// The returned page is ignored; the next request relies on the session the client keeps
		// from this login.
		entrar(cliente, "100", "admin123");
		return cliente.getPage(URL + tela);
	}

	protected static Connection conectar() throws SQLException {
		return DriverManager.getConnection("jdbc:postgresql://localhost:5432/geradorsql", "geradorsql", "geradorsql");
	}

	// executa um comando nas meta tabelas
	protected static void sql(String comando, Object... valores) throws SQLException {
		try (Connection con = conectar(); PreparedStatement ps = con.prepareStatement(comando)) {
			for (int i = 0; i < valores.length; i++) {
				ps.setObject(i + 1, valores[i]);
			}
			ps.executeUpdate();
		}
	}

	// primeira coluna da primeira linha, ou null
	protected static Object valor(String consulta, Object... valores) throws SQLException {
		try (Connection con = conectar(); PreparedStatement ps = con.prepareStatement(consulta)) {
			for (int i = 0; i < valores.length; i++) {
				ps.setObject(i + 1, valores[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				// Only the first column of the first row is read; further rows are ignored.
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}
}
