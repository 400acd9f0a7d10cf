package com.velvera.ssm.server.web;

import com.velvera.ssm.server.web.enums.PaneEnum;

public class NoDetailPanel extends PanePanel {

	private static final long serialVersionUID = 1L;

	public NoDetailPanel(String aId, ILayoutPage aLayout) {
		super(aId, aLayout, PaneEnum.DETAIL);
		// Replaces the id set by PanePanel with the detail pane's id, so this panel fills the
		// detail slot.
		this.setMarkupId(PaneEnum.DETAIL.getId());
	}

	@Override
	public String getCaption() {
		// Falls back to "No Detail" when the resource key is missing.
		return this.getLocalizer().getString("noDetail", this, "No Detail");
	}
}
