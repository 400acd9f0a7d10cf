/*
 * Shows a periodically refreshed list of license summary rows for the current server instance,
 * each row with a localized name, a count and a color swatch. The constructor binds a ListView to
 * the inherited item-list model. fetchSummaryList queries with the application's instance id and
 * then rewrites every key into a resource name. populateItem later resolves that name against this
 * panel's properties.
 */
package com.velvera.ssm.server.web.monitor.summary;

import com.velvera.ssm.dao.internal.summary.SummaryInteractor;
import com.velvera.ssm.dao.summary.vo.SummaryBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMColor;
import com.velvera.ssm.server.web.SSMServerApplication;

import java.util.List;

import org.apache.wicket.Application;
import org.apache.wicket.AttributeModifier;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.StringResourceModel;

public class LicenseSummaryPanel extends AbstractSummaryPanel
{
    private static final long serialVersionUID = 8211035759495673157L;

    private ListView<SummaryBean> itemList;
    
    public LicenseSummaryPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);
        
        setEnableRefresh(true);
        // The base interval is multiplied by ten, so a default of N becomes 10N and this list
        // refreshes ten times less often.
        setRefreshInterval(super.getRefreshInterval() * 10);

        itemList = new ListView<SummaryBean>("itemList", mItemListModel) {

            private static final long serialVersionUID = -3701244002631270467L;

			@Override
            protected void populateItem(ListItem<SummaryBean> aItem) {
                SummaryBean sb = aItem.getModelObject();
                
                // The key is both the resource lookup and the fallback text, so a row whose
                // resource is missing shows its key as is.
                Label itemName = new Label("itemName", 
                        new StringResourceModel(sb.getKey(), LicenseSummaryPanel.this).setDefaultValue(sb.getKey()));
                Label itemNumber = new Label("itemNumber", String.valueOf(sb.getTotal()));
                WebMarkupContainer itemColor = new WebMarkupContainer("itemColor");
                // The swatch's CSS class comes from getColorContentFromSummaryBean, which is given
                // both the bean and its zero-based row index.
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
        // Uses the English text when no resource exists for the title key.
        return getString("monitor.summary.LicenseSummaryPanel.title", null, "Node Product Key");
    }

    @Override
    public String getIconPath() {
        return "css/imgs/icon_product_key.png";
    }

    @Override
    public List<SummaryBean> fetchSummaryList() {
        // The instance id comes from the running application, so the query is scoped to this
        // server instance.
        int instanceId = ((SSMServerApplication) Application.get()).getSSMInstanceID(); 
        List<SummaryBean> summaries = new SummaryInteractor(this.summary).getLicenseSummary(instanceId);
        return fetchI18nKey(summaries);
    }

	/**
	 * Rewrites each bean's key in place and returns the same list. For example, a key K becomes
	 * monitor.summary.LicenseSummaryPanel.K, the resource name populateItem looks up.
	 */
	private List<SummaryBean> fetchI18nKey(List<SummaryBean> list) {
		list.stream().forEach(b -> b.setKey("monitor.summary.LicenseSummaryPanel." + b.getKey()));
		return list;
	}

    @Override
    public String getImageToolTip() {
        return "licensetooltip";
    }
    
	@Override
    protected SSMColor[] getColorContents() {
        return new SSMColor[] {SSMColor.GREEN, SSMColor.RED};
    }
    
    @Override
    protected SSMColor getColorContentFromSummaryBean(SummaryBean aSummaryBean, int aIndex) {
		// Compares the key as it is stored on the bean: a match yields gray, and any other key is
		// colored by the inherited choice for its index.
		if( "Unknown".equals(aSummaryBean.getKey()) )
			return SSMColor.GRAY;
    	return super.getColorContentFromSummaryBean(aSummaryBean, aIndex);
    }

}
