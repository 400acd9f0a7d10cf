/*
 * Supplies the command menus of the web UI: admin menus for master and service, and command menus
 * for hosts and services. Every method defaults to an immutable empty list, so an implementation
 * overrides only the menus it offers.
 */
package com.velvera.ssm.web.commands;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public interface IMenuProvider extends Serializable {
	
	/*
	 * For master, service. 
	 */	
	default List<MenuBean> getAdminMenus() {
		return Collections.emptyList();
	}

	/*
	 * For host. 
	 */
	default List<CmdMenuData> getHostCmdMenus() {
		return Collections.emptyList();
	}

	/*
	 * For service. 
	 */
	default List<CmdMenuData> getServiceCmdMenus() {
		return Collections.emptyList();
	}
	
	/**
	 * Pairs a command menu with an optional group name, which is null when the one-argument
	 * constructor is used.
	 */
	static final class CmdMenuData {
		final public String groupName; 
		final public CmdMenu cmdMenu;

		public CmdMenuData(CmdMenu aCmdMenu, String aGroupName) {
			cmdMenu = aCmdMenu;
			groupName = aGroupName; 
		}
		public CmdMenuData(CmdMenu aCmdMenu) {
			cmdMenu = aCmdMenu;
			groupName = null; 
		}
	}
}
