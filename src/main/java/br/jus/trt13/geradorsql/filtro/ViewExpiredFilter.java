/*
 * Wraps the rest of the filter chain and turns exceptions into redirects. When the thrown
 * exception's direct cause is a JSF ViewExpiredException, it ends any existing session and sends
 * the user to the home page. Any other exception is printed to the console and redirected to the
 * error page, and no exception is rethrown.
 */
package br.jus.trt13.geradorsql.filtro;

import java.io.IOException;

import javax.faces.application.ViewExpiredException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ViewExpiredFilter implements Filter {

	private static final String NOME_SISTEMA = "GERADOR SQL";

	private static final String PAGINA_ERRO = "/erro.jsf";

	private static final String PAGINA_HOME = "/index.jsp";

	@Override
	public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
			throws IOException, ServletException {
		final HttpServletRequest httpRequest = (HttpServletRequest) request;
		final HttpServletResponse httpResponse = (HttpServletResponse) response;

		final String baseUrl = httpRequest.getContextPath();

		try {
			chain.doFilter(request, response);
		} catch (final Exception e) {

			// Only the immediate cause is checked, so a ViewExpiredException thrown directly, or
			// nested two levels deep, goes to the error branch.
			if (e.getCause() instanceof ViewExpiredException) {
				// Passing false returns null rather than creating a new session only to invalidate
				// it.
				final HttpSession session = httpRequest.getSession(false);

				if (session != null) {
					session.invalidate();
				}

				httpResponse.sendRedirect(baseUrl + PAGINA_HOME);

			} else {
				System.out.println("ERRO DESCONHECIDO no " + NOME_SISTEMA + ": " + e.getMessage());
				e.printStackTrace();
				httpResponse.sendRedirect(baseUrl + PAGINA_ERRO);
			}
		}
	}

	@Override
	public void init(final FilterConfig filterConfig) throws ServletException {
	}

	@Override
	public void destroy() {
	}
}
