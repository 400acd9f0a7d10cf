/*
 * Shows a periodically refreshed list of operating-system summary rows, each with a localized
 * name, a count and a color swatch. fetchSummaryList returns the rows unchanged, so populateItem
 * uses each raw key as its resource name and as its fallback text. Rows keyed Unknown are colored
 * gray. They also get a "[?]" marker, and a tooltip on every part of the row explaining that more
 * system information needs the agent service and a healthy IPMI information service.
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

public class OSSummaryPanel extends AbstractSummaryPanel
{
	private static final String UNKNOWN = "Unknown";
    private static final long serialVersionUID = -6241690643800755043L;

    private static Logger logger = LoggerFactory.getLogger(OSSummaryPanel.class);
    
    private ListView<SummaryBean> itemList;
    
    public OSSummaryPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);
        
        setEnableRefresh(true);
        
        // The base interval N becomes 10N, so this list refreshes ten times less often than the
        // default.
        setRefreshInterval(super.getRefreshInterval() * 10);

        itemList = new ListView<SummaryBean>("itemList", mItemListModel) {

            private static final long serialVersionUID = -3859267426968077749L;

			@Override
            protected void populateItem(ListItem<SummaryBean> aItem) {
                SummaryBean sb = aItem.getModelObject();
                
                // Without a matching resource, the raw key is shown.
                Label itemName = new Label("itemName", 
                        new StringResourceModel(sb.getKey(), OSSummaryPanel.this).setDefaultValue(sb.getKey()));
                Label itemNumber = new Label("itemNumber", String.valueOf(sb.getTotal()));
                WebMarkupContainer itemColor = new WebMarkupContainer("itemColor");
                itemColor.add(
                		new AttributeModifier("class", getColorContentFromSummaryBean(sb, aItem.getIndex()).getColorCss()));
                
                // The hint text is looked up for every row, and the built-in English message is
                // used when no resource is defined.
                String hintMsg = getLocalizer().getString("monitor.summary.OSSummaryPanel.hint", OSSummaryPanel.this, "For IPMI host, Thin Agent Service (TAS) is required to be installed on the managed system for more system information. Meanwhile, you should check the health of IPMI System Information service as well. This service is used to periodically gather information from an IPMI host.");
                // The marker is created for every row because the row markup names an
                // osSummaryHint component. Wicket fails to render when a component named in markup
                // is absent, so rows not keyed Unknown hide the marker instead of leaving it out.
                Label hintLabel = new Label("osSummaryHint", "[?]");
                
                // The key is compared exactly, so only the literal Unknown gets the marker and
                // tooltips.
                if( !sb.getKey().equals(UNKNOWN) )
                {
                	hintLabel.setVisible(false);
                }
                else
                {
                	// =============== FOR  OS = UNKNOWN ===============
                	itemName.add(AttributeModifier.replace("title", hintMsg));
                	// Giving the name, marker, count and swatch the same title shows the tooltip
                	// wherever the pointer rests on the row.
                	hintLabel.add(AttributeModifier.replace("title", hintMsg));
                	itemNumber.add(AttributeModifier.replace("title", hintMsg));
                	itemColor.add(AttributeModifier.replace("title", hintMsg));
                	// =============== FOR  OS = UNKNOWN ===============
                }

                // All four components are added in both branches, so every row matches the same
                // markup.
                aItem.add(itemName);
                aItem.add(hintLabel);
                aItem.add(itemNumber);
                aItem.add(itemColor);
                
                
            }
        };

        
        add(itemList);
        
    }

    @Override
    public String getTitle() {
        return getString("monitor.summary.OSSummaryPanel.title", null, "Top 5 OS");
    }

    @Override
    public String getIconPath() {
        return "css/imgs/icon_os.gif";
    }

    @Override
    public List<SummaryBean> fetchSummaryList() {
        // The rows go out with their keys untouched, unlike the license and service panels, which
        // prefix them.
        return new SummaryInteractor(this.summary).getOSsSummary();
    }

    @Override
    public String getImageToolTip() {
        return "ostooltip";
    }
    
	@Override
    protected SSMColor[] getColorContents() {
        return new SSMColor[] {SSMColor.GREEN, SSMColor.RED, SSMColor.LIGHTBLUE, SSMColor.ORANGERED, SSMColor.YELLOW};
    }
    
    @Override
    protected SSMColor getColorContentFromSummaryBean(SummaryBean aSummaryBean, int aIndex) {
		// UNKNOWN.equals tolerates a null key here; such a bean simply gets the inherited choice
		// for its row.
		if( UNKNOWN.equals(aSummaryBean.getKey()) )
			return SSMColor.GRAY;
    	return super.getColorContentFromSummaryBean(aSummaryBean, aIndex);
    }

}
