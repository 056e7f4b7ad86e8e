<%@ page session="false" %><%
	// encerra a sessão (saída do sistema) e mostra a página de login
	HttpSession sessao = request.getSession(false);
	if (sessao != null) {
		sessao.invalidate();
	}
	response.sendRedirect("login.jsf");
%>
