/*
 * Builds the monitoring page's west-pane navigation tree and swaps the master pane when a node is
 * clicked. createTreeStructure refills RootsList with a synthetic root whose children are an "all"
 * entry, the first-level logical and physical host groups from the DAO, and an undefined-group
 * entry. addNode recurses into member groups and gives every group host-view and service-view
 * leaves. MonitorTreeProvider serves RootsList to the Wicket tree. A click checks that the group
 * still exists, then builds a master panel through newMainPanePanel and stores "objectId,name" in
 * the session. setupTreeState reads that value back to restore the selection and expansion, and
 * refreshPanel repeats the rebuild and the restore.
 */
package com.velvera.ssm.server.web.monitor;

import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.utils.GranularityEnum;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.monitor.ack.AckEventsPanel;
import com.velvera.ssm.server.web.monitor.host.HostsViewPanel;
import com.velvera.ssm.server.web.monitor.service.ServicesViewPanel;
import com.velvera.ssm.server.web.monitor.summary.GroupSummaryContainerPanel;
import com.velvera.ssm.server.web.monitor.summary.SummaryContainerPanel;
import com.velvera.ssm.web.systeminfo.SytemInfoTree;
import com.velvera.ssm.web.taskview.TaskViewPanel;
import com.velvera.ssm.web.tree.TreeNode;
import com.velvera.ssm.web.util.SSMResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.markup.html.repeater.tree.AbstractTree;
import org.apache.wicket.extensions.markup.html.repeater.tree.ITreeProvider;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorTreePanel extends PanePanel {
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(MonitorTreePanel.class);

	@SpringBean(name = "hostGroupDao")
	protected IHostGroupDao mHostGroupDao;
	@SpringBean(name = "monitorInfo")
	protected IMonitorInfo mMonitorInfo;

	private MonitorTree mTree;
	/**
	 * Shared with MonitorTreeProvider, which reads it on every getRoots call. Its first element is
	 * always the synthetic root, and setupTreeState and returnSummaryNode rely on this by taking
	 * getRoots().next().
	 */
	private List<TreeNode<HostGroupBean>> RootsList = new ArrayList<TreeNode<HostGroupBean>>();
	/**
	 * Holds the node to select after a build, and doubles as the accumulator that
	 * getSelectedNodeFromSession writes matches into.
	 */
	private TreeNode<HostGroupBean> mSelectNode;

	private final class MonitorTree extends SytemInfoTree<TreeNode<HostGroupBean>> {
		private static final long serialVersionUID = -2084972518551553884L;

		private MonitorTree(String aId) {
			super(aId, new MonitorTreeProvider());
		}

		@Override
		protected String renderNode(TreeNode<HostGroupBean> node) {
			// The stored name is used as a resource key, with the raw name as fallback. For
			// example, "title.all" resolves through the properties, while a database group name
			// with no matching key is shown unchanged.
			HostGroupBean bean = node.getObject();
			return new StringResourceModel(bean.getHostgroupName(), this).setDefaultValue(bean.getHostgroupName())
					.getObject().toString();
		}

		@Override
		protected void onNodeLinkClicked(AjaxRequestTarget aTarget, TreeNode<HostGroupBean> node) {
			HostGroupBean hostGroup = node.getObject();

			// The root has no detail content, so it hides both side views; every other node opens
			// the detail view.
			if (node.isRoot()) {
				mLayout.hideEastView(aTarget);
				mLayout.hideDetailView(aTarget);
			} else {
				mLayout.showDetailView(aTarget);
			}

			// check if hostGroup still exists in DB.
			int hostGroupObjectId = hostGroup.getHostgroupObjectId();
			if (hostGroupObjectId > 0) {
				HostGroupBean hostGroupInDB = mHostGroupDao.getHostGroup(hostGroupObjectId);
				if (hostGroupInDB == null) {
					// The clicked leaf's own name is a resource key such as "name.hostView" and
					// shares its group's object id, so the message names the parent group instead.
					HostGroupBean parentNodeBean = node.getParent().getObject();
					String message = "Could not find host group '" + parentNodeBean.getHostgroupName()
							+ "'. It may be deleted by another user.";
					returnSummaryNode(aTarget, message);
					// Returning here skips building a panel for the missing group and leaves the
					// stored session state unchanged.
					return;
				}
			}
			PanePanel panel = newMainPanePanel(node);
			mLayout.setMasterPanel(panel, aTarget);

			// The object id alone is not unique, because helper leaves share their group's id.
			// Pairing it with the name keeps nodes apart, for example "12,GroupA" versus
			// "12,name.hostView", or "-1,title.all" versus "-2,name.hostView".
			String nodeState = hostGroup.getHostgroupObjectId() + "," + hostGroup.getHostgroupName();
			logger.info("Select Group ={}", nodeState);
			getSSMSession().setSSMAttribute("MONITORING_PAGE_STATE", nodeState);
		}

		protected boolean isFolderEnabled() {
			return true;
		}

		@Override
		protected void onFolderLinkClicked(AjaxRequestTarget aTarget, TreeNode<HostGroupBean> node) {
			// Selects first, so the highlight moves even when the group turns out to be deleted.
			select(node, this, aTarget);

			HostGroupBean hostGroup = node.getObject();

			int hostGroupObjectId = hostGroup.getHostgroupObjectId();
			if (hostGroupObjectId > 0) {
				HostGroupBean hostGroupInDB = mHostGroupDao.getHostGroup(hostGroupObjectId);
				if (hostGroupInDB == null) {
					// Folders are real or synthetic groups, so the folder's own name is used in
					// the message.
					String message = "Could not find host group '" + hostGroup.getHostgroupName()
							+ "'. It may be deleted by another user.";
					returnSummaryNode(aTarget, message);
					return;
				}
			}

			PanePanel panel = newMainPanePanel(node);
			mLayout.setMasterPanel(panel, aTarget);

			String nodeState = hostGroup.getHostgroupObjectId() + "," + hostGroup.getHostgroupName();
			logger.info("Select Group ={}", nodeState);

			getSSMSession().setSSMAttribute("MONITORING_PAGE_STATE", nodeState);

			// Expands only a collapsed folder, so clicking an open folder never closes it.
			if (getState(node) == AbstractTree.State.COLLAPSED) {
				expand(node);
			}
		}

		@Override
		protected String getFolderOpenStyleClass(TreeNode<HostGroupBean> node) {
			HostGroupBean bean = node.getObject();
			// The checks run in this order: the root, then the service-view node (a folder under
			// "all" because it holds ack events), then negative group ids (synthetic "all" and
			// undefined), then logical and physical groups. Physical groups are styled by
			// granularity, and anything unmatched falls back to the base style.
			if (node.isRoot()) {
				return "tree-folder-root";
			} else {
				if (bean.getHostgroupName().equals("name.serviceView")) {
					return "tree-folder-other-service";
				} else if (bean.getHostgroupId() < 0) {
					return "tree-folder-open-virtual";
				} else {
					if (bean.getHostgroupType() == IHostgroupObject.GroupType.LOGICAL.getIndex()) {
						return "tree-folder-open-logical";
					} else if (bean.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex()) {
						if (bean.getGranularity().shortValue() == GranularityEnum.ENCLOSURE.getIndex()) {
							return "tree-folder-bladeserver";
						} else if (bean.getGranularity().shortValue() == GranularityEnum.DATACENTER.getIndex()) {
							return "tree-folder-datacenter";
						} else if (bean.getGranularity().shortValue() == GranularityEnum.ROOM.getIndex()) {
							return "tree-folder-room";
						} else if (bean.getGranularity().shortValue() == GranularityEnum.RACK.getIndex()) {
							return "tree-folder-rack";
						} else if (bean.getGranularity().shortValue() == GranularityEnum.ROW.getIndex()) {
							return "tree-folder-row";
						}
					}
				}
			}

			return super.getFolderOpenStyleClass(node);
		}

		@Override
		protected String getFolderClosedStyleClass(TreeNode<HostGroupBean> node) {
			HostGroupBean bean = node.getObject();
			if (node.isRoot()) {
				return "tree-folder-root";
			} else {
				if (bean.getHostgroupName().equals("name.serviceView")) {
					return "tree-folder-other-service";
				} else if (bean.getHostgroupId() < 0) {
					return "tree-folder-close-virtual";
				} else {
					if (bean.getHostgroupType() == IHostgroupObject.GroupType.LOGICAL.getIndex()) {
						return "tree-folder-close-logical";
					} else if (bean.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex()) {
						if (bean.getGranularity().shortValue() == GranularityEnum.ENCLOSURE.getIndex()) {
							return "tree-folder-bladeserver";
						} else if (bean.getGranularity().shortValue() == GranularityEnum.DATACENTER.getIndex()) {
							return "tree-folder-datacenter";
						} else if (bean.getGranularity().shortValue() == GranularityEnum.ROOM.getIndex()) {
							return "tree-folder-room";
						} else if (bean.getGranularity().shortValue() == GranularityEnum.RACK.getIndex()) {
							return "tree-folder-rack";
						} else if (bean.getGranularity().shortValue() == GranularityEnum.ROW.getIndex()) {
							return "tree-folder-row";
						}
					}
				}
			}

			return super.getFolderClosedStyleClass(node);
		}

		@Override
		protected String getFolderOtherStyleClass(TreeNode<HostGroupBean> node) {
			// Leaves are recognised only by the synthetic resource-key names that addNode assigns.
			HostGroupBean bean = node.getObject();

			if (bean.getHostgroupName().equals("name.hostView")) {
				return "tree-folder-other-host";
			} else if (bean.getHostgroupName().equals("name.serviceView")) {
				return "tree-folder-other-service";
			} else if (bean.getHostgroupName().equals("name.taskView")) {
				return "tree-folder-other-task";
			} else if (bean.getHostgroupName().equals("name.ackEvents")) {
				return "tree-folder-other-ackevent";
			} else {
				return super.getFolderOtherStyleClass(node);
			}
		}

		/**
		 * Chooses the master panel from the node: the root gets the summary, the four synthetic
		 * names get their dedicated views, and every other node, including "all" and undefined,
		 * gets a group summary. Only the host and service views receive the params. For example,
		 * the host-view leaf under group object id 12 yields HostsViewPanel with hostGroupObjectId
		 * "12".
		 */
		public PanePanel newMainPanePanel(TreeNode<HostGroupBean> node) {
			PanePanel panel;
			HostGroupBean hostGroup = node.getObject();
			ValueMap params = createParams(hostGroup);

			if (node.isRoot()) {
				panel = new SummaryContainerPanel(PaneEnum.MASTER.getId(), mLayout);
			} else {
				if (hostGroup.getHostgroupName().equals("name.hostView")) {
					panel = new HostsViewPanel(PaneEnum.MASTER.getId(), mLayout, params);
				} else if (hostGroup.getHostgroupName().equals("name.serviceView")) {
					panel = new ServicesViewPanel(PaneEnum.MASTER.getId(), mLayout, params);
				} else if (hostGroup.getHostgroupName().equals("name.taskView")) {
					panel = new TaskViewPanel(PaneEnum.MASTER.getId(), mLayout);
				} else if (hostGroup.getHostgroupName().equals("name.ackEvents")) {
					panel = new AckEventsPanel(PaneEnum.MASTER.getId(), mLayout);
				} else {
					panel = new GroupSummaryContainerPanel(PaneEnum.MASTER.getId(), mLayout, hostGroup);
				}
			}
			return panel;
		}

		@Override
		public void renderHead(IHeaderResponse response) {
			super.renderHead(response);
			// Adds the tree stylesheet that supplies the folder classes chosen above.
			response.render(SSMResourceUtil.getHeaderItemWithVersion("css/monitor-tree.css"));
		}
	}

	/**
	 * The roots come from the panel's RootsList and the children from each TreeNode. Nodes are
	 * wrapped in plain models, and detach has nothing to release.
	 */
	private class MonitorTreeProvider implements ITreeProvider<TreeNode<HostGroupBean>> {
		private static final long serialVersionUID = 1L;

		@Override
		public void detach() {

		}

		@Override
		public Iterator<? extends TreeNode<HostGroupBean>> getRoots() {
			return RootsList.iterator();
		}

		@Override
		public boolean hasChildren(TreeNode<HostGroupBean> node) {
			return node.hasChild();
		}

		@Override
		public Iterator<? extends TreeNode<HostGroupBean>> getChildren(TreeNode<HostGroupBean> node) {
			return node.getChildren().iterator();
		}

		@Override
		public IModel<TreeNode<HostGroupBean>> model(TreeNode<HostGroupBean> object) {
			return Model.of(object);
		}
	}

	public MonitorTreePanel(String aId, ILayoutPage aLayout) {
		super(aId, aLayout, PaneEnum.WEST);

		// Create tree data
		createTreeStructure();
		// Creat tree
		mTree = new MonitorTree("tree");
		// Fixes the DOM id to "tree" rather than letting Wicket generate one.
		mTree.setMarkupId("tree");

		add(mTree);
		setupTreeState();
	}

	private void setupTreeState() {
		TreeNode<HostGroupBean> rootNode = mTree.getProvider().getRoots().next();
		mSelectNode = rootNode;
		// The stored value has the form "objectId,name" and is written by the click handlers; when
		// nothing matches, the root stays selected.
		Object attr = getSSMSession().getSSMAttribute("MONITORING_PAGE_STATE");
		if (null != attr) {
			mSelectNode = getSelectedNodeFromSession(rootNode, attr);
		}

		// Expands the selected node itself when it is a folder, so its children are visible.
		if (mSelectNode.hasChild()) {
			mTree.expand(mSelectNode);
		}

		mTree.setSelectedNode(mSelectNode);

		// Walks up to the root, expanding every ancestor so the restored node is visible.
		TreeNode<HostGroupBean> parent = mSelectNode.getParent();
		while (parent != null) {
			mTree.expand(parent);
			parent = parent.getParent();
		}
	}

	@Override
	public String getCaption() {
		return getLocalizer().getString("title.monitoring", null, "Monitoring");
	}

	@Override
	public void setupOtherPane() {
		PanePanel pane = mTree.newMainPanePanel(mTree.getSelectedNote());
		mLayout.setMasterPanel(pane);
	}

	@Override
	public void setupOtherPane(AjaxRequestTarget aTarget) {
		PanePanel pane = mTree.newMainPanePanel(mTree.getSelectedNote());
		mLayout.setMasterPanel(pane, aTarget);
	}

	@Override
	public PaneEnum[] getHiddenPane() {
		// Hides WEST_ADVANCE while this tree occupies the west pane.
		return new PaneEnum[] { PaneEnum.WEST_ADVANCE };
	}

	@Override
	public void refreshPanel(AjaxRequestTarget aTarget) {
		// Create tree data
		createTreeStructure();

		setupTreeState();
	}

	private ValueMap createParams(HostGroupBean hostGroup) {
		int hostGroupId = hostGroup.getHostgroupId();
		int instanceId = hostGroup.getInstanceId();
		int hostGroupObjectId = hostGroup.getHostgroupObjectId();
		logger.debug("Click Node| hgoId:{}, hgId:{}", hostGroup.getHostgroupObjectId(), hostGroupId);

		ValueMap params = new ValueMap();
		// instanceId is stored as an int, while both group ids are stored as strings.
		params.put("instanceId", instanceId);
		params.put("hostGroupId", String.valueOf(hostGroupId));
		params.put("hostGroupObjectId", String.valueOf(hostGroupObjectId));
		return params;
	}

	private void createTreeStructure() {
		logger.debug("create monitoring tree structure");
		// Clearing first keeps a refresh from appending a second set of roots.
		RootsList.clear();
		int iid = getSSMApp().getSSMInstanceID();

		// Root
		HostGroupBean rootBean = new HostGroupBean();
		rootBean.setHostgroupName("title.monitoring");
		// Negative ids mark synthetic groups (-1 for root and all, -2 for undefined). They skip
		// the database existence check and the member lookup, and they get the virtual folder
		// style.
		rootBean.setHostgroupObjectId(-1);
		rootBean.setHostgroupId(-1);
		rootBean.setInstanceId(iid);
		TreeNode<HostGroupBean> rootNode = new TreeNode<HostGroupBean>(rootBean);
		RootsList.add(rootNode);
		List<HostGroupBean> list = new ArrayList<HostGroupBean>();

		// all
		HostGroupBean allBean = new HostGroupBean();
		allBean.setHostgroupName("title.all");
		allBean.setHostgroupObjectId(-1);
		allBean.setHostgroupId(-1);
		allBean.setInstanceId(iid);
		list.add(allBean);

		// add host Logical tree.
		// hostGroup only
		List<HostGroupBean> firstLogicalGroupList = mHostGroupDao.getFirstLevelHostGroup(iid);
		list.addAll(firstLogicalGroupList);

		// dc Physical tree.
		List<HostGroupBean> firstPhysicalGroupList = mHostGroupDao.getFirstLevelPhysicalHostGroup(iid);
		list.addAll(firstPhysicalGroupList);

		// undefined
		HostGroupBean otherBean = new HostGroupBean();
		otherBean.setHostgroupName("name.undefinedGroup");
		otherBean.setHostgroupObjectId(-2);
		otherBean.setHostgroupId(-2);
		otherBean.setInstanceId(iid);
		list.add(otherBean);

		// The root's children, in order: all, the logical groups, the physical groups, then
		// undefined.
		addNode(rootNode, list);
	}

	@SuppressWarnings("unchecked")
	private void addNode(TreeNode<HostGroupBean> parent, List<?> subList) {
		TreeNode<HostGroupBean> node = null;

		for (int i = 0; i < subList.size(); i++) {
			Object o = subList.get(i);
			if (o instanceof List) {
				addNode(node, (List<HostGroupBean>) o);
			} else if (o instanceof HostGroupBean) {
				HostGroupBean hgb = (HostGroupBean) o;
				if (parent != null) {
					node = new TreeNode<HostGroupBean>(parent, hgb);

					// Add Server Group
					List<HostGroupBean> children = new ArrayList<HostGroupBean>();
					// Only real groups with positive object ids are queried for members.
					if (hgb.getHostgroupObjectId() > 0) {
						children = mHostGroupDao.getHostGroupsMembers(hgb.getHostgroupObjectId());
					}
					if (children.size() > 0)
						addNode(node, children);

					// Add Host
					HostGroupBean hostGroupBean = new HostGroupBean();
					hostGroupBean.setHostgroupName("name.hostView");
					hostGroupBean.setHostgroupObjectId(hgb.getHostgroupObjectId());
					hostGroupBean.setHostgroupId(hgb.getHostgroupId());
					hostGroupBean.setInstanceId(hgb.getInstanceId());
					new TreeNode<HostGroupBean>(node, hostGroupBean);

					// add serviceView
					HostGroupBean serviceViewBean = new HostGroupBean();
					serviceViewBean.setHostgroupName("name.serviceView");
					serviceViewBean.setHostgroupObjectId(hgb.getHostgroupObjectId());
					serviceViewBean.setHostgroupId(hgb.getHostgroupId());
					serviceViewBean.setInstanceId(hgb.getInstanceId());
					TreeNode<HostGroupBean> servicenode = new TreeNode<HostGroupBean>(node, serviceViewBean);

					// add taskView to All, ackEvents under its serviceView
					if (hgb.getHostgroupName().equals("title.all")) {
						HostGroupBean taskGroupBean = new HostGroupBean();
						taskGroupBean.setHostgroupName("name.taskView");
						taskGroupBean.setHostgroupObjectId(hgb.getHostgroupObjectId());
						taskGroupBean.setHostgroupId(hgb.getHostgroupId());
						taskGroupBean.setInstanceId(hgb.getInstanceId());
						new TreeNode<HostGroupBean>(node, taskGroupBean);

						HostGroupBean ackEventBean = new HostGroupBean();
						ackEventBean.setHostgroupName("name.ackEvents");
						ackEventBean.setHostgroupObjectId(hgb.getHostgroupObjectId());
						ackEventBean.setHostgroupId(hgb.getHostgroupId());
						ackEventBean.setInstanceId(hgb.getInstanceId());
						new TreeNode<HostGroupBean>(servicenode, ackEventBean);
					}
				} else {
					RootsList.add(new TreeNode<HostGroupBean>(hgb));
				}
			}
		}
	}

	/**
	 * Depth-first search over the whole subtree. Each match overwrites mSelectNode, so the last
	 * match in preorder wins, and when nothing matches the previous value (the root) is returned.
	 */
	private TreeNode<HostGroupBean> getSelectedNodeFromSession(TreeNode<HostGroupBean> node, Object sessionAttr) {
		HostGroupBean hg = node.getObject();

		if ((hg.getHostgroupObjectId() + "," + hg.getHostgroupName()).equals(sessionAttr)) {
			mSelectNode = node;
		}

		for (TreeNode<HostGroupBean> monitorTreeNode : node.getChildren()) {
			getSelectedNodeFromSession(monitorTreeNode, sessionAttr);
		}

		return mSelectNode;
	}

	private void returnSummaryNode(AjaxRequestTarget aTarget, String message) {
		// Add dump.
		mLayout.openDumpMessage(message, aTarget, true);
		mLayout.getWestPanel().refreshPanel(aTarget);
		aTarget.add(mLayout.getWestPanel());

		// Falls back to the summary view with the side views hidden, and selects the root so the
		// tree matches the master pane.
		PanePanel panel = new SummaryContainerPanel(PaneEnum.MASTER.getId(), mLayout);
		mLayout.hideDetailView(aTarget);
		mLayout.hideEastView(aTarget);
		mLayout.setMasterPanel(panel, aTarget);

		// select root node
		mTree.setSelectedNode(mTree.getProvider().getRoots().next());
	}

}
