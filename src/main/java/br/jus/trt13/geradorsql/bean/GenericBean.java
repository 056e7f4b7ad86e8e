package br.jus.trt13.geradorsql.bean;

import java.io.IOException;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

/**
 * Superclasse dos beans: mensagens, acesso aos beans da sessão e redirecionamento.
 */
public class GenericBean {

	public void addErrorMessage(String mensagem) {
		addMessage(FacesMessage.SEVERITY_ERROR, mensagem);
	}

	public void addInfoMessage(String mensagem) {
		addMessage(FacesMessage.SEVERITY_INFO, mensagem);
	}

	private void addMessage(FacesMessage.Severity severidade, String mensagem) {
		FacesContext context = FacesContext.getCurrentInstance();
		if (context != null) {
			context.addMessage(null, new FacesMessage(severidade, mensagem, mensagem));
		}
	}

	// retorna o atributo da sessão com este nome, ou null quando não há sessão ou atributo
	public Object getBean(String nomeBean) {
		FacesContext context = FacesContext.getCurrentInstance();
		HttpSession session = context != null ? (HttpSession) context.getExternalContext().getSession(false) : null;
		if (session != null) {
			return session.getAttribute(nomeBean);
		}
		return null;
	}

	public void sendRedirect(String url) throws IOException {
		FacesContext.getCurrentInstance().getExternalContext().redirect(url);
	}

	// chamado pelo Paginador; os beans com paginação sobrescrevem
	public String pesquisar(boolean reset) {
		return null;
	}

}
