/*
 * Builds the reports navigation tree shown in the west pane and swaps the master pane to the
 * report panel of a clicked leaf. The constructor first builds a fixed menu of three groups under
 * one root. It then selects either the first leaf or the node whose name equals the value stored
 * in the session under "REPORTING_PAGE_STATE", and expands every ancestor of that node. Clicking a
 * leaf writes its name back to that session attribute, so rebuilding the panel reopens the same
 * report. The setupOtherPane methods fill the master pane from the current selection, for plain
 * and Ajax requests.
 */
package com.velvera.ssm.server.web.reports;

import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.reports.availability.host.HostAndServiceStatusReportPanel;
import com.velvera.ssm.server.web.reports.availability.host.HostAvailabilityReportPanel;
import com.velvera.ssm.server.web.reports.availability.host.HostHardStateChangeReportPanel;
import com.velvera.ssm.server.web.reports.availability.host.HostStatusReportPanel;
import com.velvera.ssm.server.web.reports.availability.server.ServerAvailabilityReportPanel;
import com.velvera.ssm.server.web.reports.availability.server.ServerDetailReportPanel;
import com.velvera.ssm.server.web.reports.availability.service.ServiceAvailabilityReportPanel;
import com.velvera.ssm.server.web.reports.availability.service.ServiceHardStateChangeReportPanel;
import com.velvera.ssm.server.web.reports.availability.service.ServiceStatusReportPanel;
import com.velvera.ssm.server.web.reports.history.StateHistoryPanel;
import com.velvera.ssm.server.web.reports.sysinfo.SystemInformationReportPanel;
import com.velvera.ssm.web.commands.MenuBean;
import com.velvera.ssm.web.systeminfo.SytemInfoTree;
import com.velvera.ssm.web.tree.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.markup.html.repeater.tree.AbstractTree;
import org.apache.wicket.extensions.markup.html.repeater.tree.ITreeProvider;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Left tree panel for Reports page, it contains 3 main branches<br>
 * 1.SSM Server Report<br>
 * 2.Host Report<br>
 * 3.Service Report<br>
 *
 */

public class ReportsTreePanel extends PanePanel {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(ReportsTreePanel.class);

    private ReportTree mTree;
    /**
     * Holds the single root node; the tree provider iterates this list directly, so it must be
     * filled before the tree is created.
     */
    private List<TreeNode<MenuBean>> RootsList = new ArrayList<>();
    private TreeNode<MenuBean> mSelectNode;

    public ReportsTreePanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout, PaneEnum.WEST);

        // Must run before ReportTree is built, because the next lines take the first root from the
        // provider, which reads RootsList.
        createTreeStrucure();

        mTree = new ReportTree("tree");
        mTree.setMarkupId("tree");
        TreeNode<MenuBean> rootNode = mTree.getProvider().getRoots().next();
        // Default selection, kept when no session state is stored or when no node name matches it.
        mSelectNode = mTree.getFirstLeaf();


        Object attr = getSSMSession().getSSMAttribute("REPORTING_PAGE_STATE");

        if (null != attr) {
            mSelectNode = getSelectedNodeFromSession(rootNode, attr);
        }

        // Only true when the stored name is the root's own; the root has no parent, so the loop
        // below would not expand it.
        if (mSelectNode.equals(rootNode)) {
            mTree.expand(mSelectNode);
        }

        mTree.setSelectedNode(mSelectNode);

        // Walks up to the root so the selected node is visible; for a host report leaf this
        // expands the host group and then the root.
        TreeNode<MenuBean> parent = mSelectNode.getParent();
        while (parent != null) {
            mTree.expand(parent);
            parent = parent.getParent();
        }

        add(new Component[]{mTree});
    }

    private final class ReportTree extends SytemInfoTree<TreeNode<MenuBean>> {

        private ReportTree(String aId) {
            super(aId, new MonitorTreeProvider());
        }

        private static final long serialVersionUID = -2084972518551553884L;

        @Override
        protected String renderNode(TreeNode<MenuBean> node) {
            // The bean name is a resource key; when no resource is found, the key itself is
            // displayed.
            String name = node.getObject().getName();
            name = new StringResourceModel(name, this).setDefaultValue(name).getObject().toString();
            return name;
        }

        /**
         * Click node and load the report page
         */
        @Override
        protected void onNodeLinkClicked(AjaxRequestTarget aTarget, TreeNode<MenuBean> node) {
            mLayout.hideDetailView(aTarget);
            mLayout.hideEastView(aTarget);

            MenuBean reportBean = node.getObject();
            logger.info("Select menu:{}", reportBean.getName());
            // Builds the report panel for the bean under the master pane id, then installs it
            // through the layout on this Ajax request.
            PanePanel panel = reportBean.newLinkPanel(PaneEnum.MASTER.getId(), mLayout);

            mLayout.setMasterPanel(panel, aTarget);

            // Saved after the switch so that a later construction of this panel can restore the
            // same selection.
            getSSMSession().setSSMAttribute("REPORTING_PAGE_STATE", reportBean.getName());
        }

        protected boolean isFolderEnabled() {
            return true;
        }

        @Override
        protected void onFolderLinkClicked(AjaxRequestTarget aTarget, TreeNode<MenuBean> node) {
            // Folder clicks only toggle expansion and never change the master pane.
            if (getState(node) == AbstractTree.State.COLLAPSED) {
                expand(node);
            } else {
                collapse(node);
            }
        }

        @Override
        protected String getFolderOtherStyleClass(TreeNode<MenuBean> node) {
            return "tree-other-report";
        }
    }

    private class MonitorTreeProvider implements ITreeProvider<TreeNode<MenuBean>> {
        private static final long serialVersionUID = 1L;

        public void detach() {
        }

        public Iterator<? extends TreeNode<MenuBean>> getRoots() {
            // Returns an iterator over the live list, so a later call to createTreeStrucure
            // changes what the tree sees.
            return RootsList.iterator();
        }

        public boolean hasChildren(TreeNode<MenuBean> node) {
            return node.hasChild();
        }

        public Iterator<? extends TreeNode<MenuBean>> getChildren(TreeNode<MenuBean> node) {
            return node.getChildren().iterator();
        }

        public IModel<TreeNode<MenuBean>> model(TreeNode<MenuBean> object) {
            // The node object is wrapped in the model as it is.
            return Model.of(object);
        }
    }

    private void createTreeStrucure() {
        logger.debug("create reporting tree structure");
        // Clearing first keeps a repeated call from adding a second root.
        RootsList.clear();

        MenuBean rootBean = new MenuBean("reports.ReportsTreePanel.title");
        TreeNode<MenuBean> rootNode = new TreeNode<MenuBean>(rootBean);

        RootsList.add(rootNode);

        List<MenuBean> menuList = createReportMenuList();
        addNode(rootNode, menuList);

    }

    /**
     * The order of groups and entries here is the order they appear in the tree. Group beans carry
     * no panel class; each leaf names the panel class that the bean's newLinkPanel is later asked
     * to build.
     */
    private List<MenuBean> createReportMenuList() {
        List<MenuBean> reportList = new ArrayList<>();

        MenuBean serverReport = new MenuBean("reports.ReportsTreePanel.server.SSMServerReport");

        serverReport.addMenu(new MenuBean("reports.ReportsTreePanel.server.ServerAvailabilityReportPanel", ServerAvailabilityReportPanel.class));
        serverReport.addMenu(new MenuBean("reports.ReportsTreePanel.server.ServerDetailReportPanel", ServerDetailReportPanel.class));
        serverReport.addMenu(new MenuBean("reports.ReportsTreePanel.history.HistoryReportPanel", StateHistoryPanel.class));

        MenuBean hostReport = new MenuBean("reports.ReportsTreePanel.host.HostReport");

        hostReport.addMenu(new MenuBean("reports.ReportsTreePanel.host.HostAvailabilityReport", HostAvailabilityReportPanel.class));
        hostReport.addMenu(new MenuBean("reports.ReportsTreePanel.host.HostStatusReportPanel", HostStatusReportPanel.class));
        hostReport.addMenu(new MenuBean("reports.ReportsTreePanel.host.HostAndServiceStatusReportPanel", HostAndServiceStatusReportPanel.class));
        hostReport.addMenu(new MenuBean("reports.ReportsTreePanel.host.HostHardStateChangeReportPanel", HostHardStateChangeReportPanel.class));

        hostReport.addMenu(new MenuBean("reports.ReportsTreePanel.host.SystemInformationReportPanel", SystemInformationReportPanel.class));

        MenuBean ServiceReport = new MenuBean("reports.ReportsTreePanel.service.ServiceReport");

        ServiceReport.addMenu(new MenuBean("reports.ReportsTreePanel.service.ServiceAvailabilityReport", ServiceAvailabilityReportPanel.class));
        ServiceReport.addMenu(new MenuBean("reports.ReportsTreePanel.service.ServiceStatusReportPanel", ServiceStatusReportPanel.class));
        ServiceReport.addMenu(new MenuBean("reports.ReportsTreePanel.service.ServiceHardStateChangeReportPanel", ServiceHardStateChangeReportPanel.class));

        reportList.add(serverReport);
        reportList.add(hostReport);
        reportList.add(ServiceReport);

        return reportList;
    }

    private void addNode(TreeNode<MenuBean> parent, List<MenuBean> subList) {
        for (MenuBean menuBean : subList) {
            // The node is not stored here, so attaching it under the parent depends on this
            // two-argument constructor; later child lookups go through getChildren.
            TreeNode<MenuBean> node = new TreeNode<MenuBean>(parent, menuBean);

            // Recurses only for group beans; leaves have an empty submenu list.
            if (menuBean.getSubMenuList().size() > 0) {
                addNode(node, menuBean.getSubMenuList());
            }
        }

    }

    /**
     * Depth-first search over the whole subtree with no early exit. On a match it overwrites
     * mSelectNode, so with duplicate names the last match in traversal order wins. With no match,
     * the first-leaf default set in the constructor is returned.
     */
    private TreeNode<MenuBean> getSelectedNodeFromSession(TreeNode<MenuBean> node, Object sessionAttr) {
        MenuBean menuBean = node.getObject();
        if (menuBean.getName().equals(sessionAttr)) {
            mSelectNode = node;
        }

        for (TreeNode<MenuBean> reportTreeNode : node.getChildren()) {
            getSelectedNodeFromSession(reportTreeNode, sessionAttr);
        }

        return mSelectNode;
    }


    @Override
    public String getCaption() {
        return new StringResourceModel("reports.ReportsTreePanel.title", this, null).getString();
    }

    @Override
    public void setupOtherPane() {
        // Uses the tree's current selection; if the bean yields no panel, the master pane is left
        // unchanged.
        MenuBean mb = mTree.getSelectedNote().getObject();
        PanePanel masterPanel = mb.newLinkPanel(PaneEnum.MASTER.getId(), mLayout);
        if (null != masterPanel) {
            mLayout.setMasterPanel(masterPanel);
        }
    }

    @Override
    public void setupOtherPane(AjaxRequestTarget aTarget) {
        MenuBean mb = mTree.getSelectedNote().getObject();
        PanePanel masterPanel = mb.newLinkPanel(PaneEnum.MASTER.getId(), mLayout);
        if (null != masterPanel) {
            mLayout.setMasterPanel(masterPanel, aTarget);
        }
    }

    @Override
    public PaneEnum[] getHiddenPane() {
        // The west advanced pane is also hidden, on top of the panes the report pane itself hides.
        return new PaneEnum[]{PaneEnum.DETAIL, PaneEnum.EAST, PaneEnum.WEST_ADVANCE};
    }
}
