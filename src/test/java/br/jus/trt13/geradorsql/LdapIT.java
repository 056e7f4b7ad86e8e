/*
 * Tests login through an LDAP directory and the static lookups of LDAPValidator. Before each test,
 * an in-memory UnboundID server is loaded from stubs/diretorio.ldif and listens on the port named
 * in the ldap bundle. After each test it is shut down, and the login type and test users are
 * reset. An access-log handler counts open connections, so the tests can assert that every lookup,
 * successful or failing, leaves none open.
 */
package br.jus.trt13.geradorsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import br.jus.trt13.geradorsql.util.LDAPValidator;

import java.util.Arrays;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.novell.ldap.LDAPException;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

/** Login pelo diretório LDAP (o servidor em memória com stubs/diretorio.ldif, na porta de ldap.properties). */
public class LdapIT extends TesteSistema {

	/**
	 * Built anew for each test, so a changed password in consultasAoDiretorio does not carry over.
	 */
	private InMemoryDirectoryServer diretorio;
	// conexões abertas no diretório: CONNECT soma e DISCONNECT subtrai, pelo log de acesso
	private final AtomicInteger abertas = new AtomicInteger();

	@Before
	public void iniciarDiretorio() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=trt13,dc=jus,dc=br");
		// The port is read from the same ldap bundle that PORTA comes from, so the server listens
		// on the port set there.
		int porta = Integer.parseInt(ResourceBundle.getBundle("ldap").getString("PORTA"));
		config.setSchema(null); // como o servidor do README: sem verificação de esquema
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", porta));
		config.setAccessLogHandler(new Handler() {
			public void publish(LogRecord registro) {
				String msg = registro.getMessage();
				// The log handler runs on server threads, hence the AtomicInteger. A CONNECT entry
				// adds 1, a DISCONNECT entry subtracts 1, and any other entry adds 0.
				abertas.addAndGet(msg.contains("] CONNECT ") ? 1 : msg.contains("] DISCONNECT ") ? -1 : 0);
			}
			public void flush() {}
			public void close() {}
		});
		diretorio = new InMemoryDirectoryServer(config);
		diretorio.importFromLDIF(true, "stubs/diretorio.ldif");
		diretorio.startListening();
	}

	@After
	public void pararDiretorio() throws Exception {
		// The argument true also closes connections that are still open, so the next test starts
		// from a stopped server.
		diretorio.shutDown(true);
		sql("update gsql_configuracao set FL_TIPO_LOGIN = 'M'");
		sql("delete from gsql_usuario where ID in (941, 942)");
	}

	// espera o diretório registrar o fim das conexões já fechadas
	private int conexoesAbertas() throws InterruptedException {
		// Polls at most 50 times with 20 ms between tries, about one second, and stops early at
		// zero. The count is returned even after a timeout, so a leak fails the assertion.
		for (int i = 0; i < 50 && abertas.get() > 0; i++) {
			Thread.sleep(20);
		}
		return abertas.get();
	}

	/**
	 * Uses a fresh client, and so a new session, for each attempt. Joining the path and the page
	 * text lets callers check both where the login landed and what it said.
	 */
	private static String entrarTexto(String login, String senha) throws Exception {
		try (WebClient cliente = novoCliente()) {
			HtmlPage pagina = entrar(cliente, login, senha);
			return pagina.getUrl().getPath() + "\n" + pagina.asNormalizedText();
		}
	}

	@Test
	public void loginPeloDiretorio() throws Exception {
		// Login type 'L' selects the directory. User 941 is matched by matrícula 1001. User 942
		// has no matrícula and is matched by email, as the comment below notes.
		sql("update gsql_configuracao set FL_TIPO_LOGIN = 'L'");
		sql("insert into gsql_usuario (ID, NM_NOME, NU_MATRICULA, ID_SETOR) values (941, 'JOAO DA SILVA', '1001', 1)");
		sql("insert into gsql_usuario (ID, NM_NOME, NM_EMAIL) values (942, 'PEDRO LIMA', 'pedro.lima@tribunal.example')");

		// The login is typed in mixed case, yet it is found and shown in upper case as 'Login:
		// JOAO.SILVA'.
		String joao = entrarTexto("Joao.Silva", "senhajoao");
		assertTrue(joao.startsWith("/geradorsql/consulta"));
		assertTrue(joao.contains("Login: JOAO.SILVA"));
		assertTrue(joao.contains("Nome: JOAO DA SILVA"));
		// sem matrícula no diretório: achado pelo login mais o sufixo de email
		assertTrue(entrarTexto("pedro.lima", "senhapedro").contains("Nome: PEDRO LIMA"));
		assertTrue(entrarTexto("joao.silva", "errada").contains("Login e/ou senha inválidos."));
		assertEquals(0, conexoesAbertas());
		// The credentials are valid in the directory, but there is no gsql_usuario row for the
		// account, so a separate message appears.
		assertTrue(entrarTexto("ana.costa", "senhaana").contains("O login e senha são válidos mas você não está cadastrado no sistema."));

		// With the directory down, the login stays on login.jsf and shows the same message as a
		// wrong password.
		diretorio.shutDown(true);
		String foraDoAr = entrarTexto("joao.silva", "senhajoao");
		assertTrue(foraDoAr.startsWith("/geradorsql/login.jsf"));
		assertTrue(foraDoAr.contains("Login e/ou senha inválidos."));
	}

	@Test
	public void consultasAoDiretorio() throws Exception {
		assertEquals("JOAO DA SILVA", LDAPValidator.getNomeServidor("joao.silva"));
		assertEquals("MARIA SOUZA", LDAPValidator.getNomeServidor("maria.souza"));
		assertEquals("1001", LDAPValidator.getMatriculaServidor("joao.silva"));
		// pedro.lima has no matrícula in the directory, so the lookup returns an empty string.
		assertEquals("", LDAPValidator.getMatriculaServidor("pedro.lima"));
		assertEquals("501", LDAPValidator.getCodigoServidor("joao.silva"));
		assertEquals("502", LDAPValidator.getCodigoServidor("maria.souza"));
		assertEquals("joao.silva", LDAPValidator.getLoginServidor("501"));
		assertEquals("maria.souza", LDAPValidator.getLoginServidor("502"));
		assertEquals("joao.silva", LDAPValidator.getLoginByMatricula("1001"));
		assertEquals("maria.souza", LDAPValidator.getLoginByMatricula("1002"));
		assertTrue(LDAPValidator.isValidByMatricula("1001", "senhajoao"));
		assertTrue(LDAPValidator.isValidByMatricula("1002", "senhamaria"));
		assertFalse(LDAPValidator.isValidByMatricula("1002", "senhajoao"));
		assertEquals(0, conexoesAbertas());
		assertFalse(LDAPValidator.isValidByMatricula("9999", "senhajoao"));
		assertEquals(Arrays.asList("MARIA SOUZA"), LDAPValidator.getNomesServidores("MARIA"));
		assertEquals(Arrays.asList("JOAO DA SILVA"), LDAPValidator.getNomesServidores("JOAO"));
		assertEquals(Arrays.asList("joao.silva"), LDAPValidator.getLoginsServidores("joao"));
		assertEquals(Arrays.asList("maria.souza"), LDAPValidator.getLoginsServidores("maria"));
		// A blank or null search term returns an empty list.
		assertEquals(Collections.emptyList(), LDAPValidator.getNomesServidores(" "));
		assertEquals(Collections.emptyList(), LDAPValidator.getLoginsServidores(null));
		// a conta de serviço recusada pelo diretório: a consulta falha com LDAPException e fecha a conexão
		diretorio.modify("uid=testedesenv,ou=Users,dc=trt13,dc=jus,dc=br", new Modification(ModificationType.REPLACE, "userPassword", "outra"));
		assertThrows(LDAPException.class, () -> LDAPValidator.getNomeServidor("joao.silva"));
		assertEquals(0, conexoesAbertas());
	}
}
