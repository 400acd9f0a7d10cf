/*
 * Contract for a page split into master, detail, east, west and west-advance panes. Callers put
 * PanePanel content into each slot and show or hide panes, either directly or by adding the change
 * to an AjaxRequestTarget. Message dialogs can be fed by an exec result collector. Default methods
 * derive identifiers from the current Wicket session and page: the page id when the implementor is
 * a Page, a combined session-and-page key, and a WebSocket registry key. Other defaults are fixed
 * values for implementors to override: debug off, instance id 1, and no WebSocket connection.
 */
package com.velvera.ssm.server.web;

import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.enums.PaneEnum;

import org.apache.wicket.Page;
import org.apache.wicket.Session;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.protocol.http.request.WebClientInfo;
import org.apache.wicket.protocol.ws.api.IWebSocketConnection;
import org.apache.wicket.protocol.ws.api.registry.IKey;
import org.apache.wicket.protocol.ws.api.registry.PageIdKey;
import org.apache.wicket.request.cycle.RequestCycle;

public interface ILayoutPage {

	public void showDetailView();

	public void showDetailView(AjaxRequestTarget aTarget);

	public void hideDetailView();

	public void hideDetailView(AjaxRequestTarget aTarget);

	public void showEastView();

	public void showEastView(AjaxRequestTarget aTarget);

	public void hideEastView();

	public void hideEastView(AjaxRequestTarget aTarget);

	public void showWestAdvanceView();

	public void showWestAdvanceView(AjaxRequestTarget aTarget);

	public void hideWestAdvanceView();

	public void hideWestAdvanceView(AjaxRequestTarget aTarget);

	/**
	 * Varargs pane selector; PanePanel passes its own pane here to hide itself when rendering is
	 * not authorized.
	 */
	public void hideView(AjaxRequestTarget aTarget, PaneEnum... aPanes);

	public void showView(AjaxRequestTarget aTarget, PaneEnum... aPanes);

	public void hideView(PaneEnum... aPanes);

	public void showView(PaneEnum... aPanes);

	public boolean isPaneShow(PaneEnum aPane);

	// setters
	public void setMasterPanel(PanePanel aPanel);

	public void setEastPanel(PanePanel aPanel);

	public void setDetailPanel(PanePanel aPanel);

	public void setWestPanel(PanePanel aPanel);

	public void setWestAdvancePanel(Panel aPanel);

	// setters by ajax
	public void setMasterPanel(PanePanel aPanel, AjaxRequestTarget aTarget);

	public void setEastPanel(PanePanel aPanel, AjaxRequestTarget aTarget);

	public void setDetailPanel(PanePanel aPanel, AjaxRequestTarget aTarget);

	public void setWestPanel(PanePanel aPanel, AjaxRequestTarget aTarget);

	public void setWestAdvancePanel(Panel aPanel, AjaxRequestTarget aTarget);

	// getters
	public PanePanel getMasterPanel();

	public PanePanel getEastPanel();

	public PanePanel getDetailPanel();

	public PanePanel getWestPanel();

	public WebMarkupContainer getWestAdvnaceContainer();

	public void openDumpMessage(String aTitle, IExecResultCollector aCollector, AjaxRequestTarget aTarget);
	public void openDumpMessage(String aTitle, IExecResultCollector aCollector, AjaxRequestTarget aTarget, boolean aRefreshCurrentPage);
	
	public void openDumpMessage(String aTitle, AjaxRequestTarget aTarget);
	public void openDumpMessage(String aTitle, AjaxRequestTarget aTarget, boolean aRefreshCurrentPage);
	
	/**
	 * The overloads differ in whether they take a collector, an explicit message, a dialog size, a
	 * page-refresh flag or dialog callbacks. Width and height are boxed Integers.
	 */
	public void openDumpMessage(String aTitle, String aMessage, IExecResultCollector aCollector,
			AjaxRequestTarget aTarget, Integer aWidth, Integer aHeight, boolean aRefreshCurrentPage);
	
	public void openDumpMessage(String aTitle, String aMessage, AjaxRequestTarget aTarget, Integer aWidth,
			Integer aHeight);
	
	public void openDumpMessage(String aTitle, String aMessage, IExecResultCollector aCollector,
			AjaxRequestTarget aTarget, Integer aWidth, Integer aHeight, Dialog.IDialogEventCallback... aCallback);

	public Dialog getDialog();

	/**
	 * Only a Wicket Page has a page id; any other implementor reports 0, and that 0 also flows
	 * into getPageKey and getWSPageKey.
	 */
	public default int getPageId() {
		if (this instanceof Page) {
			return ((Page) this).getPageId();
		}
		return 0;
	}

	public default String getInitSessionId() {
		// Reads the session bound to the current Wicket thread, so it depends on an active Wicket
		// request context.
		return Session.get().getId();
	}

	// session id combined with the page id
	public default String getPageKey() {
		// Plain string concatenation: session id "S" with page id 12 yields "S12".
		return this.getInitSessionId() + this.getPageId();
	}

	public default void setupThreadContextSession() {
	}

	/**
	 * Keys the WebSocket registry by page id, so it shares the 0 fallback of getPageId.
	 */
	public default IKey getWSPageKey() {
		return new PageIdKey(this.getPageId());
	}

	public default boolean isDebugMode() {
		return false;
	}

	public default int getInstanceId() {
		return 1;
	}

	public default IWebSocketConnection getWSConn() {
		return null;
	}

	public default WebClientInfo getClientInfo() {
		// Any exception while building client info from the current request cycle is printed to
		// stderr and null is returned, so callers must handle null.
		try {
			RequestCycle requestCycle = RequestCycle.get();
			return new WebClientInfo(requestCycle);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
