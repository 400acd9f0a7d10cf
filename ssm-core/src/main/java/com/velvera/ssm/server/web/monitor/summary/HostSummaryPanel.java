/*
 * Host-status summary panel whose list view renders each SummaryBean from the inherited item model
 * as a localized name, its total and a color box picked by row position; the title shows the
 * overall total. fetchSummaryList gets the rows through SummaryInteractor and prefixes their keys,
 * a step subclasses reuse through fetchI18nKey. Clicking the title selects the host-view node in
 * the west tree, opens a HostsViewPanel for it in the master pane and records that group in the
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
import com.velvera.ssm.server.web.monitor.host.HostsViewPanel;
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

public class HostSummaryPanel extends AbstractSummaryPanel
{
    private static final long serialVersionUID = 2405386275543287060L;
    private ListView<SummaryBean> mcItemListView;
    
    public HostSummaryPanel(String aId, ILayoutPage aLayout)
    {
        super(aId, aLayout);
        setEnableRefresh(true);
        mcItemListView = new ListView<SummaryBean>("itemList", mItemListModel)
        {
            private static final long serialVersionUID = 3393219141736129397L;

            @Override
            protected void populateItem(ListItem<SummaryBean> aItem)
            {
                SummaryBean sb = aItem.getModelObject();
                // The prefixed key is looked up as a resource, and the key itself is shown when
                // none exists.
                Label itemName = new Label("itemName", new StringResourceModel(sb.getKey(), HostSummaryPanel.this).setDefaultValue(sb.getKey()));
                Label itemNumber = new Label("itemNumber", String.valueOf(sb.getTotal()));
                WebMarkupContainer itemColor = new WebMarkupContainer("itemColor");
                // Colors follow row order from getColorContents: row 0 green, 1 red, 2 gray, 3
                // yellow, so each row index must stay below four.
                itemColor.add(new AttributeModifier("class", getColorContents()[aItem.getIndex()].getColorCss()));
                aItem.add(itemName);
                aItem.add(itemNumber);
                aItem.add(itemColor);
            }
        };
        add(mcItemListView);
    }

    @Override
    public String getTitle()
    {
        // With both resources missing and a total of 7, the title reads "Host Status (total 7)".
        StringBuffer sb = new StringBuffer();
        sb.append(getString("monitor.summary.HostSummaryPanel.title", null, "Host Status"));
        sb.append(" (").append(getString("total",null,"total"));
        sb.append(" ").append(getTotal()).append(")");
        return sb.toString();
    }

    @Override
    public String getIconPath()
    {
        return "css/imgs/icon_host_status.gif";
    }
    
    @Override
    public List<SummaryBean> fetchSummaryList()
    {
        return fetchI18nKey(new SummaryInteractor(summary).getHostsSummary());
    }

    protected List<SummaryBean> fetchI18nKey(List<SummaryBean> list)
    {
        // Every key gets the prefix in place, so a key k becomes
        // monitor.summary.HostSummaryPanel.k; running this twice on the same beans would prefix
        // them twice.
        list.stream().forEach((b)-> b.setKey("monitor.summary.HostSummaryPanel." + b.getKey()) );
        return list;
    }

    
    @Override
    public String getImageToolTip()
    {
        return "hosttooltip";
    }

    @Override
    protected SSMColor[] getColorContents()
    {
        return new SSMColor[] { SSMColor.GREEN, SSMColor.RED, SSMColor.GRAY, SSMColor.YELLOW };
    }
    
    @Override
    protected WebMarkupContainer createTitleLink(String id)
    {
        AjaxLink<Void> link = new AjaxLink<Void>(id)
        {
            private static final long serialVersionUID = 1L;
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(AjaxRequestTarget aTarget)
            {
                // The tree is the west panel's child with id "tree". With the root selected, the
                // first leaf is used; otherwise the target is the selected node's child named
                // name.hostView, and findFirst().get() throws NoSuchElementException when there is
                // no such child.
                SytemInfoTree<TreeNode<HostGroupBean>> tree = (SytemInfoTree<TreeNode<HostGroupBean>>)mLayout.getWestPanel().get("tree");
                TreeNode<HostGroupBean> selNode = tree.getSelectedNote();
                TreeNode<HostGroupBean> hostViewNode;
                if (selNode.isRoot())
                {
                    hostViewNode = tree.getFirstLeaf();
                }
                else
                {
                    hostViewNode = selNode.getChildren().stream().filter(node -> 
                    node.getObject().getHostgroupName().equals("name.hostView")).findFirst().get();
                }
                
                // After the node is selected and its parent expanded, the group's instance id,
                // group id and object id go to a new HostsViewPanel in the master pane. The
                // session then keeps "objectId,name" under MONITORING_PAGE_STATE.
                tree.select(hostViewNode, tree, aTarget);
                tree.expand(hostViewNode.getParent());
                HostGroupBean hostGroup = hostViewNode.getObject();
                ValueMap params = new ValueMap();
                params.put("instanceId", hostGroup.getInstanceId());
                params.put("hostGroupId", String.valueOf(hostGroup.getHostgroupId()));
                params.put("hostGroupObjectId", String.valueOf(hostGroup.getHostgroupObjectId()));
                PanePanel panel = new HostsViewPanel(PaneEnum.MASTER.getId(),mLayout,params);
                mLayout.setMasterPanel(panel, aTarget);
                ((SSMWebSession) this.getSession()).setSSMAttribute("MONITORING_PAGE_STATE", hostGroup.getHostgroupObjectId() + "," + hostGroup.getHostgroupName());
           }
        };
        link.add( new AttributeModifier("style", "cursor:pointer"));
        return link;
    }
    
}
