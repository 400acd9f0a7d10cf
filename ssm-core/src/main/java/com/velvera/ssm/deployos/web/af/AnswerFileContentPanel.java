/*
 * Shows the text of one answer file in the detail area. The label reads the bean from the given
 * model each time it renders and shows an empty string when the model holds no bean.
 */
package com.velvera.ssm.deployos.web.af;

import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.enums.PaneEnum;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.IModel;

/**
 * Panel used to display answer file content.
 *
 */
public class AnswerFileContentPanel extends PanePanel {

	private static final long serialVersionUID = 1L;

	private IModel<KickStartBean> mModel;

	public AnswerFileContentPanel(String aId, ILayoutPage aLayout, IModel<KickStartBean> aModel) {
		super(aId, aLayout, PaneEnum.WEST);
		// Although built as a west pane, it takes the detail pane's markup id, matching the id
		// used when it is placed through setDetailPanel.
		setMarkupId(PaneEnum.DETAIL.getId());

		mModel = aModel;
		Label label = new Label("content", new IModel<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getObject() {
				if(null == mModel.getObject()) {
					return "";
				} else {
					return mModel.getObject().getKsContent();
				}
			}
		});
		add(new Component[] { label });
	}

	/* (non-Javadoc)
	 * @see com.velvera.ssm.server.web.PanePanel#getCaption()
	 */
	@Override
	public String getCaption() {
		return getString("name.deployment.af.content", null, "Answer File Content");
	}

}
