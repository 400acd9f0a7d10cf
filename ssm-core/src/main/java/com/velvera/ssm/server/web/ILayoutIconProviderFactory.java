/*
 * Declares one factory method that returns the icon providers for a layout.
 */
package com.velvera.ssm.server.web;

import java.util.List;

public interface ILayoutIconProviderFactory {
	public List<ILayoutIconProvider> createProviders();
}
