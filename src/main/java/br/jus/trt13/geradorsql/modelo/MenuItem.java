package br.jus.trt13.geradorsql.modelo;

import java.util.ArrayList;
import java.util.List;

/**
 * Item do menu horizontal com os seus submenus (uma consulta cada).
 */
public class MenuItem {
	private String titulo;
	private List<SubmenuItem> submenu = new ArrayList<SubmenuItem>();

	public MenuItem(final String titulo) {
		this.titulo = titulo;
	}

	public String getTitulo() {
		return titulo;
	}

	public void addSubmenuItem(final SubmenuItem submenuItem) {
		submenu.add(submenuItem);
	}

	public List<SubmenuItem> getSubmenu() {
		return submenu;
	}
}
