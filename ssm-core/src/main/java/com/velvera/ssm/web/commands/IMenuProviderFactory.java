package com.velvera.ssm.web.commands;

import com.velvera.ssm.server.web.PanePanel;

/**
 * Factory to help create provider which used to provide web command menus.
 */
public interface IMenuProviderFactory {

	/**
	 * Builds a menu provider for the given root pane.
	 */
	public IMenuProvider createProvider(PanePanel aRootPane);
}
