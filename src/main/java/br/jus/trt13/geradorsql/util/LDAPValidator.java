package br.jus.trt13.geradorsql.util;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPSearchResults;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class LDAPValidator {
	private static ResourceBundle ldap = ResourceBundle.getBundle("ldap");

	// escapes LDAP filter special characters so user input cannot alter the filter
	private static String escapaFiltro(final String valor) {
		if (valor == null) return null;
		final StringBuilder sb = new StringBuilder();
		for (final char c : valor.toCharArray()) {
			switch (c) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// escapes DN special characters so the login is taken as a single attribute value
	private static String escapaDN(final String valor) {
		if (valor == null) return null;
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < valor.length(); i++) {
			final char c = valor.charAt(i);
			switch (c) {
				case '\\': case ',': case '+': case '"': case '<': case '>': case ';': case '=':
					sb.append('\\').append(c); break;
				case '\0': sb.append("\\00"); break;
				default:
					// A leading space or '#', or a trailing space, also needs a backslash. For
					// example, " #a " becomes "\ #a\ " and "#a" becomes "\#a".
					if ((i == 0 && (c == ' ' || c == '#')) || (i == valor.length() - 1 && c == ' ')) {
						sb.append('\\');
					}
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns true only when connect, bind as the user's own DN with this password, search and
	 * disconnect all complete without LDAPException. A failure at disconnect also gives false.
	 */
	public static boolean isValid(final String usuario, final String senha) {
		final int ldapVersion = LDAPConnection.LDAP_V3; 
		// Blank or whitespace-only passwords are rejected before connecting. An empty password
		// would turn the bind into an unauthenticated simple bind.
		if(senha == null || senha.trim().length() == 0) return false;
		final String dnUsuario = "uid=" + escapaDN(usuario) +",ou=Users,dc=trt13,dc=jus,dc=br";
		// Trailing '*' makes this a prefix match on cn, so "ana" also matches "anabela".
		final String queryString = "(cn=" + escapaFiltro(usuario) + "*)";
		final String base = "ou=Users,dc=trt13,dc=jus,dc=br";
		final LDAPConnection con = new LDAPConnection();
        try {
            // connect to the server
            con.connect(ldap.getString("IP"), Integer.parseInt(ldap.getString("PORTA")));
            // authenticate to the server
            try {
				con.bind(ldapVersion, dnUsuario, senha.getBytes("UTF8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            con.search(base,   // container to search
                      LDAPConnection.SCOPE_SUB,  // search sub directories
                      queryString,   // search filter
                      null,            // return all attributes
                      false);          // return both attrs and values
        } catch( final LDAPException e ) {
             desconectar(con);
             return false;
        }
        try {
			con.disconnect();
		} catch (final LDAPException e) {
			return false;
		}
        return true;
	}

	/**
	 * Returns gecos from the first entry of a cn prefix search. When several logins share the
	 * prefix, the result depends on the order the server returns them.
	 */
	public static String getNomeServidor(String login) throws LDAPException {
		
		final String queryString = "(cn=" + escapaFiltro(login) + "*)";
		final String base = "ou=Users,dc=trt13,dc=jus,dc=br";
		final LDAPConnection con = getLDAPConnection();
		String nome = null;
		LDAPSearchResults res = null;
		try {
			res = con.search(base,   // container to search
                    LDAPConnection.SCOPE_SUB,  // search sub directories
                    queryString,   // search filter
                    null,            // return all attributes
                    false);          // return both attrs and values
			nome = res.next().getAttribute("gecos").getStringValue();
		} finally {
			con.disconnect();
		}
		return nome;
	}
	
	/**
	 * Connects and binds with the fixed service DN. When connect or bind throws LDAPException, the
	 * connection is closed and the exception is thrown on.
	 */
	private static LDAPConnection getLDAPConnection() throws LDAPException {
		final int ldapVersion = LDAPConnection.LDAP_V3;
		final String admin = "uid=testedesenv,ou=Users,dc=trt13,dc=jus,dc=br";
		final String password = "CHANGE_ME";
		final LDAPConnection con = new LDAPConnection();
        try {
            // connect to the server
            con.connect(ldap.getString("IP"), Integer.parseInt(ldap.getString("PORTA")));
            // authenticate to the server
            try {
				con.bind(ldapVersion, admin, password.getBytes("UTF8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            return con;
        } catch( final LDAPException e ) {
             desconectar(con);
             throw e;
        }
	}

	// closes a connection whose connect, bind or search failed; a failure to close is ignored
	private static void desconectar(final LDAPConnection con) {
		try {
			con.disconnect();
		} catch (final LDAPException e) {
		}
	}
	
	/**
	 * Gives "" when the first matching entry has no employeeNumber.
	 */
	public static String getMatriculaServidor(final String login) throws LDAPException {
		
		String retorno = "";
		final String queryString = "(cn=" + escapaFiltro(login) + "*)";
		final String base = "ou=Users,dc=trt13,dc=jus,dc=br";
		final LDAPConnection con = getLDAPConnection();
		LDAPSearchResults res = null;
		try {
			res = con.search(base,   // container to search
                    LDAPConnection.SCOPE_SUB,  // search sub directories
                    queryString,   // search filter
                    null,            // return all attributes
                    false);          // return both attrs and values
			final LDAPAttribute empNumber = res.next().getAttribute("employeeNumber");
			retorno = empNumber != null ? empNumber.getStringValue() : "";
		} finally {
			con.disconnect();
		}
		return retorno;
	}
	
	/**
	 * Unlike getMatriculaServidor, a missing roomNumber throws a RuntimeException instead of
	 * returning "".
	 */
	public static String getCodigoServidor(final String login) throws LDAPException {
		
		String retorno = "";
		final String queryString = "(cn=" + escapaFiltro(login) + "*)";
		final String base = "ou=Users,dc=trt13,dc=jus,dc=br";
		final LDAPConnection con = getLDAPConnection();
		LDAPSearchResults res = null;
		try {
			res = con.search(base,   // container to search
                    LDAPConnection.SCOPE_SUB,  // search sub directories
                    queryString,   // search filter
                    null,            // return all attributes
                    false);          // return both attrs and values
			final LDAPAttribute roomNumber = res.next().getAttribute("roomNumber");
			
			if( roomNumber == null )
				throw new RuntimeException("Não foi encontrado roomNumber para este servidor.");
			
			retorno = roomNumber.getStringValue();
		} finally {
			con.disconnect();
		}
		return retorno;
	}
	
	/**
	 * Exact match on roomNumber, with no wildcard. Throws LDAPException when the first entry has
	 * no cn.
	 */
	public static String getLoginServidor(final String codigo) throws LDAPException {
		
		String login = null;
		final String queryString = "(roomNumber=" + escapaFiltro(codigo) + ")";
		final String base = "ou=Users,dc=trt13,dc=jus,dc=br";
		final LDAPConnection con = getLDAPConnection();
		LDAPSearchResults res = null;
		try {
			res = con.search(base,   // container to search
                    LDAPConnection.SCOPE_SUB,  // search sub directories
                    queryString,   // search filter
                    null,            // return all attributes
                    false);          // return both attrs and values
			final LDAPAttribute cn = res.next().getAttribute("cn");
			
			if( cn == null )
				throw new LDAPException();
			
			login = cn.getStringValue();
		} finally {
			con.disconnect();
		}
		return login;
	}
	
	/**
	 * Exact match on employeeNumber, with no wildcard. Throws LDAPException when the first entry
	 * has no cn.
	 */
	public static String getLoginByMatricula(final String matricula) throws LDAPException {
		
		String login = null;
		final String queryString = "(employeeNumber=" + escapaFiltro(matricula) + ")";
		final String base = "ou=Users,dc=trt13,dc=jus,dc=br";
		final LDAPConnection con = getLDAPConnection();
		LDAPSearchResults res = null;
		try {
			res = con.search(base,   // container to search
                    LDAPConnection.SCOPE_SUB,  // search sub directories
                    queryString,   // search filter
                    null,            // return all attributes
                    false);          // return both attrs and values
			final LDAPAttribute cn = res.next().getAttribute("cn");
			
			if( cn == null )
				throw new LDAPException();
			
			login = cn.getStringValue();
		} finally {
			con.disconnect();
		}
		return login;
	}
	
	/**
	 * First resolves the login from the matricula. Any lookup failure returns false before
	 * binding. After that it follows the same steps as isValid.
	 */
	public static boolean isValidByMatricula(final String matricula, final String senha) {
		final int ldapVersion = LDAPConnection.LDAP_V3; 
		if(senha == null || senha.trim().length() == 0) return false;
		String usuario = null;
		try {
			usuario = getLoginByMatricula(matricula);
		} catch (final LDAPException e1) {
			return false;
		}
		final String dnUsuario = "uid=" + escapaDN(usuario) +",ou=Users,dc=trt13,dc=jus,dc=br";
		final String queryString = "(cn=" + escapaFiltro(usuario) + "*)";
		final String base = "ou=Users,dc=trt13,dc=jus,dc=br";
		final LDAPConnection con = new LDAPConnection();
        try {
            // connect to the server
            con.connect(ldap.getString("IP"), Integer.parseInt(ldap.getString("PORTA")));
            // authenticate to the server
            try {
				con.bind(ldapVersion, dnUsuario, senha.getBytes("UTF8"));
			} catch (final UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            con.search(base,   // container to search
                      LDAPConnection.SCOPE_SUB,  // search sub directories
                      queryString,   // search filter
                      null,            // return all attributes
                      false);          // return both attrs and values
        } catch( final LDAPException e ) {
             desconectar(con);
             return false;
        }
        try {
			con.disconnect();
		} catch (final LDAPException e) {
			return false;
		}
        return true;
	}
	

	public static List<String> getNomesServidores(final String iniciais) throws LDAPException {
		// Blank input returns an empty list without connecting. Otherwise the filter would be
		// "(gecos=*)" and match every entry. Non-blank input is not trimmed, so " ana" is searched
		// with its leading space.
		if(iniciais == null || iniciais.trim().length() < 1) return new ArrayList<String>();
		final String queryString = "(gecos=" + escapaFiltro(iniciais) + "*)";
		final String base = "ou=Users,dc=trt13,dc=jus,dc=br";
		final List<String> nomes = new ArrayList<String>();
		final LDAPConnection con = getLDAPConnection();
		LDAPSearchResults res = null;
		try {
			res = con.search(base,   // container to search
                    LDAPConnection.SCOPE_SUB,  // search sub directories
                    queryString,   // search filter
                    null,            // return all attributes
                    false);          // return both attrs and values
			// Collects every entry the search returns, in server order.
			while( res.hasMore() ) {
				nomes.add(res.next().getAttribute("gecos").getStringValue());
			}				
		} finally {
			con.disconnect();
		}
		return nomes;
	}
	
	public static List<String> getLoginsServidores(final String iniciais) throws LDAPException {
		// Same blank-input rule as getNomesServidores. This one matches on cn prefix and returns
		// logins.
		if(iniciais == null || iniciais.trim().length() < 1) return new ArrayList<String>();
		final String queryString = "(cn=" + escapaFiltro(iniciais) + "*)";
		final String base = "ou=Users,dc=trt13,dc=jus,dc=br";
		final List<String> nomes = new ArrayList<String>();
		final LDAPConnection con = getLDAPConnection();
		LDAPSearchResults res = null;
		try {
			res = con.search(base,   // container to search
                    LDAPConnection.SCOPE_SUB,  // search sub directories
                    queryString,   // search filter
                    null,            // return all attributes
                    false);          // return both attrs and values
			while( res.hasMore() ) {
				nomes.add(res.next().getAttribute("cn").getStringValue());
			}				
		} finally {
			con.disconnect();
		}
		return nomes;
	}
}
