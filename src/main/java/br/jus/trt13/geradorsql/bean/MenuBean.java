package br.jus.trt13.geradorsql.bean;

import br.jus.trt13.geradorsql.constantes.Constantes;
import br.jus.trt13.geradorsql.modelo.Consulta;
import br.jus.trt13.geradorsql.modelo.MenuItem;
import br.jus.trt13.geradorsql.modelo.Parametro;
import br.jus.trt13.geradorsql.modelo.Permissao;
import br.jus.trt13.geradorsql.modelo.SubmenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuBean extends GenericBean {

	List<MenuItem> menu = new ArrayList<MenuItem>();
	
	public MenuBean(){
		//obter a lista de todos os menus, consultas e submenus obtendo das configuracoes do LoginBean
		try{
			LoginBean loginBean = getLoginBean();
			if (loginBean != null && loginBean.isLogado()){
				List<Parametro> parametros = loginBean.getParametros();
				List<Consulta> consultas =  loginBean.getConsultas();
				for (Consulta consulta : consultas) {
					Integer tipoConsulta = Constantes.TIPO_CONSULTA_SEM_PARAMETROS;
					for (Parametro parametro : parametros) {
						if (consulta.getSql().contains(parametro.getNome())){
							tipoConsulta = Constantes.TIPO_CONSULTA_PARAMETRIZADA_EXIBIR_FORM;
						}
					}
					//indica se a este usuário tem permissão para ver este menu
					boolean consultaPermitidaNoPerfilAtual = false;
					if (loginBean.getPermissoes() != null){
						if (!loginBean.getPodeVerMenuAdministrativo()){
							//usuario NAO pode ver menu admin, entao verificamos se a consulta atual esta no perfil dele
							//caso esteja ativamos a variável permissão
							for (Permissao permissao : loginBean.getPermissoes()) {
								if ( (permissao.getIdConsulta().equals(consulta.getId()) || permissao.getIdConsulta() == consulta.getId()) &&
								        (permissao.getIdPerfil().equals(loginBean.getUsuario().getIdPerfil()) || permissao.getIdPerfil() == loginBean.getUsuario().getIdPerfil()) 
								   ){
									consultaPermitidaNoPerfilAtual = true;
								}
							}
						}else{
							consultaPermitidaNoPerfilAtual = true;
						}
					}
					//Para cada consulta seto se vai para um item de menu ou submenu.
					String dsMenu = consulta.getMenu();
					if (dsMenu != null && dsMenu.contains("/") && dsMenu.indexOf("/") < dsMenu.trim().length()-1){
						String tituloMenu = dsMenu.substring(0, dsMenu.indexOf("/")).trim();
						String tituloSubmenu = dsMenu.substring(dsMenu.indexOf("/")+1).trim();
						boolean achouMenu = false;
						for (MenuItem menuItem : this.menu) {
							if (menuItem.getTitulo().equalsIgnoreCase(tituloMenu)){
								menuItem.addSubmenuItem(new SubmenuItem(consulta.getId(), tituloSubmenu, tipoConsulta, consultaPermitidaNoPerfilAtual));
								achouMenu = true;
							}
						}
						if (!achouMenu){
							MenuItem novoMenuItem = new MenuItem(tituloMenu);
							novoMenuItem.addSubmenuItem(new SubmenuItem(consulta.getId(), tituloSubmenu, tipoConsulta, consultaPermitidaNoPerfilAtual));
							menu.add(novoMenuItem);
						}
					}
				}//end-for
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}//end construct
	
	public List<MenuItem> getMenu() {
		return menu;
	}

	public void setMenu(List<MenuItem> menu) {
		this.menu = menu;
	}
	
	public String getParametroIdConsulta(){
		return Constantes.PARAMETRO_ID_CONSULTA;
	}
	
	public String getParametroTipoConsulta(){
		return Constantes.PARAMETRO_TIPO_CONSULTA;
	}

	
	private LoginBean getLoginBean(){
		Object obj = getBean("loginBean");
		if (obj != null){
			return (LoginBean) obj;
		}
		return null;
	}
	
}//end class
