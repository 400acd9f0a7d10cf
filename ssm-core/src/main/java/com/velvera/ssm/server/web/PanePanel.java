/*
 * Base panel for one pane of an ILayoutPage. Subclasses override getHiddenPane and getShowPane,
 * and the panel uses these lists to show and hide other panes. Both adjustLayout variants apply
 * the lists, hide the panel's own pane when rendering is not authorized, and then call the
 * setupOtherPane hook. Around removal, package-private hooks notify every IPanePanelRemoveBehavior
 * on the panel or its descendants. The before-removal hook also unbinds the panel from the page's
 * WebSocket behavior.
 */
package com.velvera.ssm.server.web;

import com.velvera.ssm.server.web.behavior.IPanePanelRemoveBehavior;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.websocket.SSMWebSocketBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanePanel extends AbstractSSMPanel {
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(PanePanel.class);
	
	/**
	 * Pane slot this panel fills; it stays null after the two-argument constructor until
	 * setPaneEnum is called.
	 */
	protected PaneEnum mPaneEnum;

	public PanePanel(String aId, ILayoutPage aLayout) {
		this(aId, aLayout, null);
	}

	public PanePanel(String aId, ILayoutPage aLayout, PaneEnum aPaneEnum) {
		super(aId, aLayout);
		this.mPaneEnum = aPaneEnum;
		// A placeholder tag keeps the element in the DOM while hidden, so an Ajax update can show
		// it again. The markup id is the component id, so panel ids must be unique on a page.
		this.setOutputMarkupPlaceholderTag(true);
		this.setOutputMarkupId(true);
		this.setMarkupId(aId);
		this.mLayout = aLayout;
		
		// When the page is a ServerLayoutPage that reports this is not a new page request, an
		// onload call to hideBusy with this panel's markup id is added to the head.
		this.add(new Behavior() {
			private static final long serialVersionUID = 1L;
			
			@Override
			public void renderHead(Component component, IHeaderResponse aResponse) {
				super.renderHead(component, aResponse);
				
				if (getPage() instanceof ServerLayoutPage) {
					ServerLayoutPage pageLayout = ((ServerLayoutPage)getPage());
					logger.trace("{} is create New page={}", PanePanel.this.getClass(), pageLayout.isNewPageRequest());
					
					if (!pageLayout.isNewPageRequest()) {
						logger.trace("hideBusy('" + PanePanel.this.getMarkupId() + "')");
						aResponse.render(OnLoadHeaderItem.forScript("hideBusy('" + PanePanel.this.getMarkupId()+"')"));
					}
				}
			}
		});
		
	}

	public String getCaption() {
		return "Default panel";
	}

	/**
	 * showHidePanes runs only when at least one list is non-empty. With both lists empty, its
	 * render-authorization check is skipped too and only setupOtherPane(aTarget) runs.
	 */
	public final void adjustLayout(AjaxRequestTarget aTarget) {
		PaneEnum[] hiddenPanes = this.getHiddenPane();
		PaneEnum[] showPanes = this.getShowPane();
		
		if (hiddenPanes.length > 0 || showPanes.length > 0) {
			this.showHidePanes(aTarget, hiddenPanes, showPanes);
		}
		
		this.setupOtherPane(aTarget);
	}
	
	/**
	 * A pane named in both lists is neither hidden nor shown and keeps its state. For example,
	 * hidden {EAST, DETAIL} with show {DETAIL} hides only EAST. All hides run before shows, and
	 * only EAST, DETAIL and WEST_ADVANCE are checked.
	 */
	private void showHidePanes(AjaxRequestTarget aTarget, PaneEnum[] hiddenPanes, PaneEnum[] showPanes) {
		List<PaneEnum> hiddenList = Arrays.asList(hiddenPanes);
		List<PaneEnum> showList = Arrays.asList(showPanes);
		
		if (hiddenList.contains(PaneEnum.EAST) && !showList.contains(PaneEnum.EAST)) {
			this.mLayout.hideEastView(aTarget);
		}
		
		if (hiddenList.contains(PaneEnum.DETAIL) && !showList.contains(PaneEnum.DETAIL)) {
			this.mLayout.hideDetailView(aTarget);
		}
		
		if (hiddenList.contains(PaneEnum.WEST_ADVANCE) && !showList.contains(PaneEnum.WEST_ADVANCE)) {
			this.mLayout.hideWestAdvanceView(aTarget);
		}
		
		if (showList.contains(PaneEnum.EAST) && !hiddenList.contains(PaneEnum.EAST)) {
			this.mLayout.showEastView(aTarget);
		}
		
		if (showList.contains(PaneEnum.DETAIL) && !hiddenList.contains(PaneEnum.DETAIL)) {
			this.mLayout.showDetailView(aTarget);
		}
		
		if (showList.contains(PaneEnum.WEST_ADVANCE) && !hiddenList.contains(PaneEnum.WEST_ADVANCE)) {
			this.mLayout.showWestAdvanceView(aTarget);
		}
		
		// This runs after the list handling, so missing RENDER authorization wins over a show
		// request for the panel's own pane.
		if (!this.isActionAuthorized(Component.RENDER)) {
			this.mLayout.hideView(aTarget, this.getPaneEnum());
		}
	}
	
	/**
	 * Same rules as the Ajax variant, without a target. Here the authorization check and
	 * setupOtherPane run even when both lists are empty.
	 */
	public final void adjustLayout() {
		List<PaneEnum> hiddenList = Arrays.asList(this.getHiddenPane());
		List<PaneEnum> showList = Arrays.asList(this.getShowPane());
		
		if (hiddenList.contains(PaneEnum.EAST) && !showList.contains(PaneEnum.EAST)) {
			this.mLayout.hideEastView();
		}
		
		if (hiddenList.contains(PaneEnum.DETAIL) && !showList.contains(PaneEnum.DETAIL)) {
			this.mLayout.hideDetailView();
		}
		
		if (hiddenList.contains(PaneEnum.WEST_ADVANCE) && !showList.contains(PaneEnum.WEST_ADVANCE)) {
			this.mLayout.hideWestAdvanceView();
		}
		
		if (showList.contains(PaneEnum.EAST) && !hiddenList.contains(PaneEnum.EAST)) {
			this.mLayout.showEastView();
		}
		
		if (showList.contains(PaneEnum.DETAIL) && !hiddenList.contains(PaneEnum.DETAIL)) {
			this.mLayout.showDetailView();
		}
		
		if (showList.contains(PaneEnum.WEST_ADVANCE) && !hiddenList.contains(PaneEnum.WEST_ADVANCE)) {
			this.mLayout.showWestAdvanceView();
		}
		
		if (!this.isActionAuthorized(Component.RENDER)) {
			this.mLayout.hideView(this.getPaneEnum());
		}
		
		this.setupOtherPane();
	}
	
    /**
     * Behaviors of this panel and every descendant are collected, then those implementing
     * IPanePanelRemoveBehavior are notified. WebSocket listeners are unbound after that, so
     * subclass overrides of onBeforeRemovePanel run last.
     */
    final void onInternalBeforeRemovePanel() {
    	List<Behavior> bevs = new ArrayList<>();
    	
    	bevs.addAll(this.getBehaviors());
    	
    	this.visitChildren((component, visit) -> {
    		bevs.addAll(component.getBehaviors());
    	});
    	
    	bevs.stream().filter(b -> b instanceof IPanePanelRemoveBehavior)
    				.map(b -> (IPanePanelRemoveBehavior)b)
    				.forEach(b -> b.onBeforeRemovePanel());
    	
    	this.unbindWsListeners();
    	
        this.onBeforeRemovePanel();
    }
    
    private void unbindWsListeners() {
    	// The layout is cast to ServerLayoutPage here; a null behavior means there is nothing to
    	// unbind.
    	SSMWebSocketBehavior wsb = ((ServerLayoutPage)this.mLayout).getSsmWebSocketBehavior();
    	if (wsb != null) {
    		wsb.unbindLisener(this);
    	}
	}

	protected void onBeforeRemovePanel() {
    	
    }

    /**
     * Mirrors the before-removal pass without the WebSocket step. Behaviors are gathered again, so
     * changes made since the first pass are reflected.
     */
    final void onInternalAfterRemovePanel() {
    	List<Behavior> bevs = new ArrayList<>();
    	
    	bevs.addAll(this.getBehaviors());
    	
    	this.visitChildren((component, visit) -> {
    		bevs.addAll(component.getBehaviors());
    	});
    	
    	bevs.stream().filter(b -> b instanceof IPanePanelRemoveBehavior)
    				.map(b -> (IPanePanelRemoveBehavior)b)
    				.forEach(b -> b.onAfterRemovePanel());
    	
        this.onAfterRemovePanel();
    }
	
	protected void onAfterRemovePanel() {
    	
    }
	
	/**
	 * Both lists are empty by default; subclasses return the panes to hide or show when this panel
	 * is placed.
	 */
	public PaneEnum[] getHiddenPane() {
		return new PaneEnum[] {};
	}

	public PaneEnum[] getShowPane() {
		return new PaneEnum[] {};
	}
	
	protected void setupOtherPane(AjaxRequestTarget aTarget) {
	}
	
	protected void setupOtherPane() {
	}

	public SSMWebSession getSSMSession() {
		// The cast holds only when the application creates SSMWebSession instances.
		return (SSMWebSession) this.getSession();
	}

	public PaneEnum getPaneEnum() {
		return this.mPaneEnum;
	}
	
	public void setPaneEnum(PaneEnum aPaneEnum) {
		this.mPaneEnum = aPaneEnum;
	}
	
	public void refreshPanel(AjaxRequestTarget aTarget) {		
	}
}
