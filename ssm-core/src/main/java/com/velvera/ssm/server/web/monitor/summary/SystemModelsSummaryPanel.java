/*
 * Shows a periodically refreshed list of system-model summary rows, each with a localized name, a
 * count and a color swatch. fetchSummaryList returns the rows as the interactor gives them, so
 * populateItem uses each raw key as both resource name and fallback text. Rows keyed Unknown are
 * gray. The rest get their color from the inherited choice by row index, out of five base colors.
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

public class SystemModelsSummaryPanel extends AbstractSummaryPanel
{
    private static final long serialVersionUID = 8211035759495673157L;
    
    private static Logger logger = LoggerFactory.getLogger(SystemModelsSummaryPanel.class);

    private ListView<SummaryBean> itemList;
    
    public SystemModelsSummaryPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);
        
        setEnableRefresh(true);
        
        // The base interval N becomes 10N, so this list refreshes ten times less often than the
        // default.
        setRefreshInterval(super.getRefreshInterval() * 10);

        itemList = new ListView<SummaryBean>("itemList", mItemListModel) {

            private static final long serialVersionUID = -3701244002631270467L;

			@Override
            protected void populateItem(ListItem<SummaryBean> aItem) {
                SummaryBean sb = aItem.getModelObject();
                
                // A key with no matching resource is shown as is.
                Label itemName = new Label("itemName", 
                        new StringResourceModel(sb.getKey(), SystemModelsSummaryPanel.this).setDefaultValue(sb.getKey()));
                Label itemNumber = new Label("itemNumber", String.valueOf(sb.getTotal()));
                WebMarkupContainer itemColor = new WebMarkupContainer("itemColor");
                // The swatch class comes from getColorContentFromSummaryBean, given the bean and
                // its zero-based index.
                itemColor.add(
                        new AttributeModifier("class", getColorContentFromSummaryBean(sb, aItem.getIndex()).getColorCss()));

                aItem.add(itemName);
                aItem.add(itemNumber);
                aItem.add(itemColor);
                
                
            }
        };
        
        add(itemList);
        
    }

    @Override
    public String getTitle() {
        // Uses the English title when the resource key is missing.
        return getString("monitor.summary.SystemModelsSummaryPanel.title", null, "Top 5 System Model");
    }

    @Override
    public String getIconPath() {
        return "css/imgs/icon_system.gif";
    }

    @Override
    public List<SummaryBean> fetchSummaryList() {
        return new SummaryInteractor(this.summary).getSystemModelsSummary();
    }

    @Override
    public String getImageToolTip() {
        return "systemmodelstooltip";
    }
    
	@Override
    protected SSMColor[] getColorContents() {
        return new SSMColor[] {SSMColor.GREEN, SSMColor.RED, SSMColor.LIGHTBLUE, SSMColor.ORANGERED, SSMColor.YELLOW};
    }
    
    @Override
    protected SSMColor getColorContentFromSummaryBean(SummaryBean aSummaryBean, int aIndex) {
		// Only the exact, case-sensitive key Unknown is grayed; a null key falls through to the
		// inherited choice.
		if( "Unknown".equals(aSummaryBean.getKey()) )
			return SSMColor.GRAY;
    	return super.getColorContentFromSummaryBean(aSummaryBean, aIndex);
    }

}
