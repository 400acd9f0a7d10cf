/*
 * Shows the top baseboard counts as a pie chart plus a list of rows, each with the localized key,
 * its total and a color swatch. The rows and the chart read the same model and use the same color
 * rule, so a row and its slice share a color. A bean whose key is Unknown is always gray.
 */
package com.velvera.ssm.server.web.monitor.summary;

import com.velvera.ssm.dao.internal.summary.SummaryInteractor;
import com.velvera.ssm.dao.summary.vo.SummaryBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMColor;

import java.util.List;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseboardSummaryPanel extends AbstractSummaryPanel {
	private static final long serialVersionUID = 2975603783621083199L;

	private static Logger logger = LoggerFactory.getLogger(BaseboardSummaryPanel.class);

	private ListView<SummaryBean> itemList;

	public BaseboardSummaryPanel(String aId, ILayoutPage aLayout) {
		super(aId, aLayout);

		setEnableRefresh(true);
		// Refresh is switched on at ten times the session interval that the base constructor read.
		setRefreshInterval(super.getRefreshInterval()*10);

		itemList = new ListView<SummaryBean>("itemList", mItemListModel) {
			private static final long serialVersionUID = -3859267426968077749L;

			@Override
			protected void populateItem(ListItem<SummaryBean> aItem) {
				SummaryBean sb = aItem.getModelObject();
				Label itemName = new Label("itemName", new StringResourceModel(sb.getKey(), BaseboardSummaryPanel.this).setDefaultValue(sb.getKey()));
				Label itemNumber = new Label("itemNumber", String.valueOf(sb.getTotal()));
				WebMarkupContainer itemColor = new WebMarkupContainer("itemColor");
				// aItem.getIndex() is the same position fetchChart passes, keeping swatch and
				// slice colors aligned.
				itemColor.add(new AttributeModifier("class",getColorContentFromSummaryBean(sb, aItem.getIndex()).getColorCss()));
				aItem.add(itemName);
				aItem.add(itemNumber);
				aItem.add(itemColor);
			}
		};
		add(itemList);

	}

	@Override
	public String getTitle() {
		return getString("monitor.summary.BaseboardSummaryPanel.title", null, "Top 5 Baseboard");
	}

	@Override
	public String getIconPath() {
		return "css/imgs/icon_baseboard.gif";
	}

	@Override
	public List<SummaryBean> fetchSummaryList() {
		return new SummaryInteractor(summary).getBaseboardsSummary();
	}

	@Override
	public String getImageToolTip(){
		return "baseboardtooltip";
	}

	@Override
	protected SSMColor[] getColorContents() {

		// Only five colors, so a row other than Unknown at position five or beyond makes the base
		// lookup throw.
		return new SSMColor[] {
						SSMColor.GREEN, SSMColor.RED, SSMColor.LIGHTBLUE, SSMColor.ORANGERED, SSMColor.YELLOW
				};
	}

	@Override
	protected SSMColor getColorContentFromSummaryBean(SummaryBean aSummaryBean, int aIndex) {
		// Unknown is gray wherever it sits, but its position still counts, so the row after it
		// uses the next palette index.
		if("Unknown".equals(aSummaryBean.getKey()))
			return SSMColor.GRAY;

		return super.getColorContentFromSummaryBean(aSummaryBean, aIndex);
	}
}
