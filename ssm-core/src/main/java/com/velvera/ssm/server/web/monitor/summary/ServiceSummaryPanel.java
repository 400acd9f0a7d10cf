/*
 * Shows service counts by status for the whole system, with a title that carries the grand total,
 * and turns that title into a link to the detailed Service View. fetchSummaryList supplies the
 * rows with their keys rewritten into resource names, and populateItem resolves those names.
 * Clicking the title selects the Service View node in the west tree and replaces the master pane
 * with a ServicesViewPanel built from that node's host group. It also records the choice in the
 * session.
 */
package com.velvera.ssm.server.web.monitor.summary;

import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.internal.summary.SummaryInteractor;
import com.velvera.ssm.dao.summary.vo.SummaryBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.SSMColor;
import com.velvera.ssm.server.web.SSMWebSession;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.monitor.service.ServicesViewPanel;
import com.velvera.ssm.web.systeminfo.SytemInfoTree;
import com.velvera.ssm.web.tree.TreeNode;

import java.util.List;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.util.value.ValueMap;

public class ServiceSummaryPanel extends AbstractSummaryPanel {
    private static final long serialVersionUID = 923589356115893106L;

    private ListView<SummaryBean> itemList;

    public ServiceSummaryPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);

        // Unlike the sibling panels, this one keeps the inherited refresh interval.
        setEnableRefresh(true);

        itemList = new ListView<SummaryBean>("itemList", mItemListModel) {

            private static final long serialVersionUID = 3790864694918609037L;

            @Override
            protected void populateItem(ListItem<SummaryBean> aItem) {
                SummaryBean sb = aItem.getModelObject();

                Label itemName = new Label("itemName", 
                        new StringResourceModel(sb.getKey(), ServiceSummaryPanel.this).setDefaultValue(sb.getKey()));
                Label itemNumber = new Label("itemNumber", String.valueOf(sb.getTotal()));
                WebMarkupContainer itemColor = new WebMarkupContainer("itemColor");
                // Colors are taken straight from the four entries of getColorContents by row
                // index, so the list must hold at most four rows. For example, row 2 gets red.
                itemColor.add(new AttributeModifier("class", getColorContents()[aItem.getIndex()].getColorCss()));

                aItem.add(itemName);
                aItem.add(itemNumber);
                aItem.add(itemColor);
            }
        };

        add(itemList);

    }

    @Override
    public List<SummaryBean> fetchSummaryList() {
        return fetchI18nKey(new SummaryInteractor(this.summary).getServicesSummary());
    }
    
    /**
     * Rewrites keys in place and returns the same list: a key K becomes
     * monitor.summary.ServiceSummaryPanel.K. The by-group subclass reuses this for its own rows.
     */
    protected List<SummaryBean> fetchI18nKey(List<SummaryBean> list) {
        list.stream().forEach(b -> b.setKey("monitor.summary.ServiceSummaryPanel." + b.getKey()));
        return list;
    }

    @Override
    public String getIconPath() {
        return "css/imgs/icon_service_status.gif";
    }

    @Override
    public String getTitle() {
        // With no resource overrides and getTotal() returning 37, this builds "Service Status
        // (total 37)".
        StringBuffer sb = new StringBuffer();
        sb.append(getString("monitor.summary.ServiceSummaryPanel.title", null, "Service Status"));
        sb.append(" (").append(getString("total", null, "total"));
        sb.append(" ").append(getTotal()).append(")");
        return sb.toString();
    }

    @Override
    public String getImageToolTip() {
        return "servicetooltip";
    }

    @Override
    protected SSMColor[] getColorContents() {
        return new SSMColor[] { SSMColor.GREEN, SSMColor.YELLOW, SSMColor.RED, SSMColor.GRAY };
    }

	@Override
	public WebMarkupContainer createTitleLink(String id) {
		AjaxLink<Void> link = new AjaxLink<Void>(id) {

            private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget aTarget) {
				// 1. get tree from west panel
				SytemInfoTree<TreeNode<HostGroupBean>> tree = 
						(SytemInfoTree<TreeNode<HostGroupBean>>) mLayout.getWestPanel().get("tree");

				// 2. locate "Service View" node.
				TreeNode<HostGroupBean> selNode = tree.getSelectedNote();
				TreeNode<HostGroupBean> serviceViewNode = null;
				
				// From the root, the node is found by position, as the second child of the first
				// child, so the tree must keep that order.
				if( selNode.isRoot() ) {
					serviceViewNode = selNode.getChildren().get(0).getChildren().get(1);
				} else {
					// Otherwise it is the child of the selected node whose host group name is
					// name.serviceView; get() throws if there is no such child.
					serviceViewNode = selNode.getChildren()
					.stream()
					.filter(node -> node.getObject().getHostgroupName().equals("name.serviceView"))
					.findFirst().get();
				}
				
				// Selects the node through the Ajax target and expands its parent so the selected
				// node is shown in the tree.
				tree.select(serviceViewNode, tree, aTarget);
				tree.expand(serviceViewNode.getParent());

				// change master panel
				HostGroupBean hostGroup = serviceViewNode.getObject();
				// The view panel receives the host group ids as strings, along with the instance
				// id.
				ValueMap params = new ValueMap();
				params.put("instanceId", hostGroup.getInstanceId());
				params.put("hostGroupId", String.valueOf(hostGroup.getHostgroupId()));
				params.put("hostGroupObjectId", String.valueOf(hostGroup.getHostgroupObjectId()));
				PanePanel panel = new ServicesViewPanel(PaneEnum.MASTER.getId(), mLayout, params);
				// The master pane is swapped through the Ajax target. The session then keeps
				// "objectId,name", for example 12,name.serviceView.
				mLayout.setMasterPanel(panel, aTarget);

				// Remember the page status in session
				((SSMWebSession)getSession()).setSSMAttribute(
						"MONITORING_PAGE_STATE", 
						hostGroup.getHostgroupObjectId() + "," + hostGroup.getHostgroupName());
			}            
		};
        // Gives the title a pointer cursor so it reads as clickable.
        link.add(new AttributeModifier("style", "cursor:pointer"));
        return link;
	}

}
