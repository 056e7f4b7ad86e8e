package br.jus.trt13.geradorsql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;

/**
 * Base dos testes: o sistema rodando no Jetty que o Maven inicia e as meta tabelas no PostgreSQL.
 */
public abstract class TesteSistema {

	protected static final String URL = System.getProperty("url.sistema", "http://localhost:8080/geradorsql/");

	protected static WebClient novoCliente() {
		WebClient cliente = new WebClient();
		cliente.getOptions().setCssEnabled(false);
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
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}
}
