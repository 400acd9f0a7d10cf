/*
 * Wraps an adapter's BBU section and hides it, with its children, whenever the adapter bean
 * reports its BBU as not monitored.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.dao.raid.vo.AdapterBean;

import org.apache.wicket.markup.html.WebMarkupContainer;

/**
 * BBU block container, visible only when the adapter's BBU is monitored.
 *
 */
class BbuBlockContainer extends WebMarkupContainer{
	private static final long serialVersionUID = 1L;
	final AdapterBean adapter;
	final AdapterListView adapterListView;
	BbuBlockContainer(AdapterListView adapterListView, String id, AdapterBean adapter){
		super(id);
		this.adapterListView = adapterListView;
		this.adapter = adapter;
	}
	
	@Override
	public boolean isVisible() {
		// Checked on each render, so visibility follows the bean without rebuilding the block.
		return adapter.isBBUMonitored();
	}
}
