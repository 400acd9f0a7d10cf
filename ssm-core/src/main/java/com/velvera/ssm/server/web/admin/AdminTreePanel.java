/*
 * Builds the administration menu as a tree of MenuBean nodes for the west pane and swaps the
 * master pane when a node is picked. The constructor fills RootsList with one root holding the
 * monitoring setup, server setup, module-supplied and about menus, then wraps it in AdminTree,
 * whose provider reads that same list. The name of the last picked menu is kept in the session
 * attribute "ADMINISTRATION_PAGE_STATE". On construction that name is looked up in the tree to
 * restore the selection, falling back to the first leaf, and the path to the selected node is
 * expanded. setupOtherPane adds the advance link panel and opens the selected node's master panel,
 * either in a full render or through an Ajax target.
 */
package com.velvera.ssm.server.web.admin;

import com.velvera.ssm.common.enums.SystemEventEnum;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.type.ITypeDao;
import com.velvera.ssm.dao.type.vo.TypeBean;
import com.velvera.ssm.repository.ICredentialRepository;
import com.velvera.ssm.server.web.AboutSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.admin.activate.KeyActivationPanel;
import com.velvera.ssm.server.web.admin.contact.ContactPanel;
import com.velvera.ssm.server.web.admin.contactgroup.ContactGroupPanel;
import com.velvera.ssm.server.web.admin.host.HostListPanel;
import com.velvera.ssm.server.web.admin.hostgroup.HostGroupListPanel;
import com.velvera.ssm.server.web.admin.log.SystemEventsPanel;
import com.velvera.ssm.server.web.admin.maintenance.MaintenancePanel;
import com.velvera.ssm.server.web.admin.sum.UpdateSUMPanel;
import com.velvera.ssm.server.web.admin.updatesite.UpdateSitePanel;
import com.velvera.ssm.server.web.admin.user.EmailSenderPanel;
import com.velvera.ssm.server.web.admin.user.UserAdminPanel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.commands.IMenuProvider;
import com.velvera.ssm.web.commands.IMenuProviderFactory;
import com.velvera.ssm.web.commands.MenuBean;
import com.velvera.ssm.web.ldap.ADListPanel;
import com.velvera.ssm.web.ldap.LdapListPanel;
import com.velvera.ssm.web.systeminfo.SytemInfoTree;
import com.velvera.ssm.web.tree.TreeNode;
import com.velvera.ssm.web.util.SSMResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.markup.html.repeater.tree.AbstractTree;
import org.apache.wicket.extensions.markup.html.repeater.tree.ITreeProvider;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminTreePanel extends PanePanel
{
	private static final long		serialVersionUID	= 1L;
	private static Logger			logger				= LoggerFactory.getLogger(AdminTreePanel.class);
	
	
	@SpringBean
	private ICredentialRepository	credentialRepository;
	
    /**
     * Read by createHostManagementMenu while the constructor runs, so it must already be injected
     * by then.
     */
    @SpringBean(name="ssmDataModel")
    protected IDaoFactory mSsmModel;
	
	/**
	 * setupOtherPane reads the selected node from this tree.
	 */
	private AdminTree mTree;
	/**
	 * Holds exactly one root after createTreeStrucure. AdminTreeProvider iterates this live list,
	 * so the list must be filled before the tree is created.
	 */
	private List<TreeNode<MenuBean>> RootsList = new ArrayList<TreeNode<MenuBean>>() ;
	/**
	 * Node to select. getSelectedNodeFromSession also uses it as its running result, so it must
	 * hold the default before that search starts.
	 */
	private TreeNode<MenuBean> mSelectNode;
	
	public AdminTreePanel(String aId,ILayoutPage aLayout)
	{
		super(aId,aLayout,PaneEnum.WEST);
		
		// Must run before AdminTree is built, because the provider's getRoots and getFirstLeaf
		// both walk RootsList.
		createTreeStrucure(); 
		
		mTree = new AdminTree("tree");
		mTree.setMarkupId("tree");
		// next() needs a non-empty list, which createTreeStrucure always provides.
		TreeNode<MenuBean> rootNode = mTree.getProvider().getRoots().next();
		mSelectNode = mTree.getFirstLeaf();
		
		Object attr = this.getSSMSession().getSSMAttribute("ADMINISTRATION_PAGE_STATE");
		if ( null != attr)
		{
			// The search only overwrites mSelectNode on a match, so an unknown stored name leaves
			// the first leaf selected.
			mSelectNode = getSelectedNodeFromSession(rootNode, attr);
		}
		
		// Runs after the final selection is known so that the restored node is visible, not hidden
		// inside a collapsed folder.
		expandMenu();

		mTree.setSelectedNode(mSelectNode);
		
		add(mTree);
	}
	
	// Expands the entire tree to the currently selected node
	private void expandMenu() 
	{
		// Expands every ancestor of the selected node, root included, but not the node itself. For
		// example, a host type leaf expands Host Management, Monitoring Setup and the root.
		TreeNode<MenuBean> node = mSelectNode;
		
		while (!node.isRoot()) 
		{
			mTree.expand(node.getParent());
			node = node.getParent();
		}		
	}
	
	/**
	 * Tree that translates labels, routes node and folder clicks to the master pane, and chooses
	 * CSS classes from the icon file name.
	 */
	private final class AdminTree extends SytemInfoTree<TreeNode<MenuBean>>
	{
		private static final long serialVersionUID	= -2084972518551553884L;


		private AdminTree(String aId)
		{
			super(aId, new AdminTreeProvider());
		}

		@Override
		protected String renderNode(TreeNode<MenuBean> node)
		{
			String name = node.getObject().getName();
			// The menu name is used as a resource key. If no resource is found, the raw name is
			// shown, for example "name.serverAddress".
			String nameAfterI18N = new StringResourceModel(name,this).setDefaultValue(name).getObject().toString();

			return nameAfterI18N;
		}
		
		/**
		 * Builds the node's panel under the MASTER pane id, installs it through the layout, and
		 * stores the menu name in the session so a later AdminTreePanel reopens it.
		 */
		private void updateMasterPanel(AjaxRequestTarget aTarget, TreeNode<MenuBean> node)
		{
			MenuBean adminBean = node.getObject();
			logger.info("Select menu:{}", adminBean.getName());

			// Set MASTER View
			PanePanel panel = adminBean.newLinkPanel(PaneEnum.MASTER.getId(), mLayout);
			mLayout.setMasterPanel(panel, aTarget);
			AdminTreePanel.this.getSSMSession().setSSMAttribute("ADMINISTRATION_PAGE_STATE", adminBean.getName());
		}
		
		@Override
		protected void onNodeLinkClicked(AjaxRequestTarget aTarget, TreeNode<MenuBean> node)
		{
			updateMasterPanel(aTarget, node);
		}
		
		protected boolean isFolderEnabled()
		{
			return true;
		}
		
		@Override
		protected void onFolderLinkClicked(AjaxRequestTarget aTarget, TreeNode<MenuBean> node)
		{
			// Folders normally only toggle. A folder whose icon name contains ipmiIcon.gif also
			// opens its panel.
			if(node.getObject().getIcon() != null && node.getObject().getIcon().getName().contains("ipmiIcon.gif")){
				updateMasterPanel(aTarget, node);
			}
			
			// Toggles the node: collapsed becomes expanded, and any other state collapses it.
			if (getState(node)==AbstractTree.State.COLLAPSED)
			{
				expand(node);
			} 
			else
			{
				collapse(node);
			}
		
		}
		
		@Override
		protected String getFolderClosedStyleClass(TreeNode<MenuBean> node)
		{
			// The icon file name, set in createHostManagementMenu, picks the CSS class. Open and
			// closed folders are only told apart for the IPMI icon.
			if(node.getObject().getIcon() == null)
				return super.getFolderClosedStyleClass(node);
			else	
				if(node.getObject().getIcon().getName().contains("ipmiIcon.gif"))
					return "tree-other-ipmi";
			
			return super.getFolderClosedStyleClass(node);
		}

		
		@Override
		protected String getFolderOpenStyleClass(TreeNode<MenuBean> node)
		{
			if(node.getObject().getIcon() == null)
				return super.getFolderOpenStyleClass(node);
			else	
				if(node.getObject().getIcon().getName().contains("ipmiIcon.gif"))
					return "tree-other-ipmi";
			
			return super.getFolderOpenStyleClass(node);
		}
		
		@Override
		protected String getFolderOtherStyleClass(TreeNode<MenuBean> node)
		{
			// Checked in order, so the first matching substring wins. Nodes without an icon, or
			// with an unlisted icon, get the default class.
			if(node.getObject().getIcon() == null)
				return super.getFolderOtherStyleClass(node);
			else
				if(node.getObject().getIcon().getName().contains("linuxIcon.gif"))
					return "tree-other-linux";
				else if(node.getObject().getIcon().getName().contains("windowsIcon.gif"))
					return "tree-other-windows";
				else if(node.getObject().getIcon().getName().contains("ipmiIcon.gif"))
					return "tree-other-ipmi";
				else if(node.getObject().getIcon().getName().contains("agentIcon.gif"))
					return "tree-other-agent";
				else if(node.getObject().getIcon().getName().contains("agentlessIcon.gif"))
					return "tree-other-agentless";
				else if(node.getObject().getIcon().getName().contains("redfishIcon.gif"))
					return "tree-other-redfish";
			
			return super.getFolderOtherStyleClass(node);
		}

		@Override
		public void renderHead(IHeaderResponse response) 
		{
			super.renderHead(response);

			// Added after the base head items, through SSMResourceUtil's versioned header item.
			response.render(SSMResourceUtil.getHeaderItemWithVersion("css/admin-tree.css"));
		}
	}
	
	/**
	 * Serves RootsList and each TreeNode's own children directly. model wraps the node in a plain
	 * Model, so there is nothing to load again, and detach has nothing to release.
	 */
	private class AdminTreeProvider implements ITreeProvider<TreeNode<MenuBean>> 
	{
		private static final long	serialVersionUID	= 1L;

		public void detach() 
		{
		}
	
		@Override
		public Iterator<? extends TreeNode<MenuBean>> getRoots() 
		{
			return RootsList.iterator();
		}
	
		@Override
		public boolean hasChildren(TreeNode<MenuBean> node) 
		{
			return node.hasChild();
		}
		
		@Override
		public Iterator<? extends TreeNode<MenuBean>> getChildren(TreeNode<MenuBean> node) 
		{
			return node.getChildren().iterator();
		}
	
		@Override
		public IModel<TreeNode<MenuBean>> model(TreeNode<MenuBean> object) 
		{
			return Model.of(object);
		}
	}
	
	private void createTreeStrucure()
	{
		logger.debug("create administration tree structure");
		// Clearing first keeps exactly one root if this runs again.
		RootsList.clear();
		// This name is also the resource key used by getCaption.
		MenuBean rootBean = new MenuBean("admin.AdminTreePanel.title");
		TreeNode<MenuBean> rootNode = new TreeNode<MenuBean>(rootBean);
		
		RootsList.add(rootNode);
		
		List<MenuBean> menuList = createAdminMenuList();
		
		addNode(rootNode, menuList);
		
	}
	
	/**
	 * Top-level order: monitoring setup, server setup, each module's admin menus in the order
	 * getModules returns them, and about last.
	 */
	private List<MenuBean> createAdminMenuList()
	{
		List<MenuBean> adminList = new ArrayList<MenuBean>();
		MenuBean monitoringSetupMenu = createMonitoringSetupMenu();
		MenuBean serverSetupMenu = createServerSetupMenu();
		
		adminList.add(monitoringSetupMenu);
		adminList.add(serverSetupMenu);
		
		for(IMenuProviderFactory mpf : this.getSSMApp().getModules(IMenuProviderFactory.class))
		{
			// Each IMenuProviderFactory module gets a provider bound to this panel. Its admin
			// menus become siblings of the built-in groups.
			final IMenuProvider mp = mpf.createProvider(this);
			adminList.addAll(mp.getAdminMenus());
		}
		
		MenuBean aboutSSMMenu = new MenuBean("admin.AdminTreePanel.menu.aboutssm", AboutSSMPanel.class, PaneEnum.EAST);
		adminList.add(aboutSSMMenu);
		
		return adminList;	
	}
	
	private MenuBean createMonitoringSetupMenu()
	{
		MenuBean monitoringSetupMenu = new MenuBean("admin.AdminTreePanel.menu.monitoringSetup");
		
		/* sub menu of monitoring setup */
		MenuBean hostManagementMenu = createHostManagementMenu();
		// An anonymous subclass builds HostGroupListPanel directly instead of taking a panel
		// class.
		MenuBean hostGroupMenu = new MenuBean("admin.AdminTreePanel.menu.hostGroup", PaneEnum.MASTER, PaneEnum.EAST) 
		{
			private static final long serialVersionUID = 1L;

			@Override
			public PanePanel newLinkPanel(String aId, ILayoutPage aLayout)
			{
				return new HostGroupListPanel(aId, aLayout);
			}
		};
		
		MenuBean contactMenu = new MenuBean("admin.AdminTreePanel.menu.contact", ContactPanel.class, PaneEnum.EAST);
		MenuBean contactGroupMenu = new MenuBean("admin.AdminTreePanel.menu.contact.group", ContactGroupPanel.class, PaneEnum.EAST);
		MenuBean keyActivationMenu = new MenuBean("admin.AdminTreePanel.menu.keyactivation", KeyActivationPanel.class, PaneEnum.EAST);		
		
		// add the menu to parent.
		monitoringSetupMenu.addMenu(hostManagementMenu);
		monitoringSetupMenu.addMenu(hostGroupMenu);
		monitoringSetupMenu.addMenu(contactMenu);
		monitoringSetupMenu.addMenu(contactGroupMenu);
		monitoringSetupMenu.addMenu(keyActivationMenu);
		
		return monitoringSetupMenu;
	}
	
	/**
	 * Reads the child classifications of "generic_host" and "ipmi_host" for this SSM instance. For
	 * each of six host types in a fixed order, it takes the first classification whose name equals
	 * the type's name, checking generic ones before IPMI ones. Types with no match add no entry.
	 * For example, if "linux_host" is present, the entry uses key admin.AdminTreePanel.linux_host,
	 * HostListPanel, title and hostType "linux_host", and res/linuxIcon.gif.
	 */
	private MenuBean createHostManagementMenu()
	{
		MenuBean hostManagementMenu = new MenuBean("admin.AdminTreePanel.menu.hostManagement");
		List<TypeBean> types = mSsmModel.getDaoObject(ITypeDao.class).getChildClassifications(getSSMApp().getSSMInstanceID(), "generic_host");
		List<TypeBean> ipmiTypes = mSsmModel.getDaoObject(ITypeDao.class).getChildClassifications(getSSMApp().getSSMInstanceID(), "ipmi_host");
		
		Arrays.asList(
			HostTypeEnum.AGENTLESS_HOST, HostTypeEnum.AGENT_MANAGED_HOST, HostTypeEnum.IPMI_HOST,
			HostTypeEnum.REDFISH_HOST, HostTypeEnum.LINUX_HOST, HostTypeEnum.WINDOWS_HOST
		)
		.stream()
		.forEach(assetId -> {
			TypeBean bean = Stream.concat(types.stream(), ipmiTypes.stream())
				.filter(type -> type.getClassificationName().equals(assetId.getName())).findFirst().orElse(null);
			if (bean != null) {
				ValueMap map = new ValueMap();
				map.put("title", bean.getClassificationName());
				map.put("hostType", bean.getClassificationName());
				MenuBean menuBean = new MenuBean("admin.AdminTreePanel." + bean.getClassificationName(), HostListPanel.class, map, PaneEnum.DETAIL);
				// The path is resolved relative to AdminTreePanel's package. Its file name later
				// drives the CSS class in AdminTree.
				menuBean.setIcon(new PackageResourceReference(AdminTreePanel.class, assetId.getIcon()));
				hostManagementMenu.addMenu(menuBean);
			}
		});
		
		return hostManagementMenu;
	}
	
	private MenuBean createServerSetupMenu()
	{
		MenuBean serverSetupMenu = new MenuBean("admin.AdminTreePanel.menu.serverSetup");
		MenuBean userAdminMenu = new MenuBean("admin.AdminTreePanel.menu.userRoles", UserAdminPanel.class, PaneEnum.EAST);		
		MenuBean ldapSetupMenu = new MenuBean("admin.AdminTreePanel.menu.ldapSetup", LdapListPanel.class, PaneEnum.MASTER, PaneEnum.EAST);
		MenuBean adSetupMenu = new MenuBean("admin.AdminTreePanel.menu.adSetup", ADListPanel.class, PaneEnum.MASTER, PaneEnum.EAST);
		// This menu has no panel of its own and only groups the update site and update SUM
		// entries.
		MenuBean softwareSetupMenu = new MenuBean("admin.AdminTreePanel.menu.softwareSetup");
		
		MenuBean updateSiteMenu = new MenuBean("admin.AdminTreePanel.menu.updatesite", UpdateSitePanel.class, PaneEnum.EAST);
		MenuBean updateSUMMenu = new MenuBean("admin.AdminTreePanel.menu.updateSUM", UpdateSUMPanel.class, PaneEnum.EAST);		
		MenuBean emailSenderMenu = new MenuBean("admin.AdminTreePanel.menu.emailsender", EmailSenderPanel.class, PaneEnum.EAST);		
		MenuBean maintenanceSSMMenu = new MenuBean("admin.AdminTreePanel.menu.maintenance", MaintenancePanel.class, PaneEnum.EAST);
		MenuBean serverAddressMenu = new MenuBean("name.serverAddress", ServerAddressBindingPanel.class, PaneEnum.EAST);
		
		// Builds a new SystemEventsPanel for this SSM instance each time the entry is opened,
		// limited to the listed server event types.
		MenuBean eventLogsMenu = new MenuBean("admin.AdminTreePanel.menu.systemEvents", PaneEnum.EAST) {
			private static final long serialVersionUID = 1L;

			@Override
			public PanePanel newLinkPanel(String id, ILayoutPage layout) {
				SystemEventsPanel.Builder builder = new SystemEventsPanel.Builder(AdminTreePanel.this.getSSMApp().getSSMInstanceID(), id, layout);
				
				return builder
					.setEventTypeList(true, SystemEventEnum.ALL,
						SystemEventEnum.SSM_SERVER_NOTIFICATION,
						SystemEventEnum.SSM_SERVER_NOTIFICATION_PROBLEM_SENT,
						SystemEventEnum.SSM_SERVER_NOTIFICATION_RECOVERY_SENT,
						SystemEventEnum.SSM_SERVER_DB,
						SystemEventEnum.SSM_SERVER_DB_MAINTENANCE_START,
						SystemEventEnum.SSM_SERVER_DB_MAINTENANCE_STOP,
						SystemEventEnum.SSM_SERVER_POLICY,
						SystemEventEnum.SSM_SERVER_POLICY_PROBLEM,
						SystemEventEnum.SSM_SERVER_POLICY_RECOVERY)
					.setAllSeverityList(true)
					.setAllTargets(false)
					.setFilterTargets(true)
					.setTimeRange(true)
					.setResultSize(true)
					.setButtons(SystemEventsPanel.Builder.ButtonEnum.Query, SystemEventsPanel.Builder.ButtonEnum.Delete, SystemEventsPanel.Builder.ButtonEnum.Save)
					.setAutoRefresh(false)
					.build();
			}
		};		
	
		// add menu
		
		serverSetupMenu.addMenu(userAdminMenu);
		serverSetupMenu.addMenu(ldapSetupMenu);
		serverSetupMenu.addMenu(adSetupMenu);
		serverSetupMenu.addMenu(softwareSetupMenu);
		softwareSetupMenu.addMenu(updateSiteMenu);
		softwareSetupMenu.addMenu(updateSUMMenu);
		serverSetupMenu.addMenu(emailSenderMenu);
		serverSetupMenu.addMenu(maintenanceSSMMenu);
		serverSetupMenu.addMenu(serverAddressMenu);
		serverSetupMenu.addMenu(eventLogsMenu);
		
		return serverSetupMenu;
	}
	
	/**
	 * Depth-first copy of the menu hierarchy. Each node is linked only through the parent passed
	 * to the TreeNode constructor, so the parent must come first.
	 */
	private void addNode(TreeNode<MenuBean> parent, List<MenuBean> subList)
	{
		for(MenuBean menuBean : subList)
		{
			TreeNode<MenuBean> node = new TreeNode<MenuBean>(parent,menuBean);
			if(!menuBean.getSubMenuList().isEmpty())
			{
				addNode(node, menuBean.getSubMenuList());
			}
		}
	}
	
	/**
	 * Visits every node depth-first and keeps the last node whose name equals the attribute, so
	 * with duplicate names the later one in tree order wins. The attribute must be equal by equals
	 * to a String name to match.
	 */
	private TreeNode<MenuBean> getSelectedNodeFromSession(
			TreeNode<MenuBean> node, Object sessionAttr) {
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
	public String getCaption()
	{
		// Uses the same key as the root node's label.
		return new StringResourceModel("admin.AdminTreePanel.title",this,null).getString();
	}
	
	@Override
	public void setupOtherPane()
	{
		//add ADVANCE panel
		Panel panel = new AdvanceLinkPanel(PaneEnum.WEST_ADVANCE.getId(), mLayout);
		// The markup id is set to the pane id so that the Ajax overload can replace this panel
		// later.
		panel.setMarkupId(PaneEnum.WEST_ADVANCE.getId());
		panel.setOutputMarkupId(true);
		mLayout.setWestAdvancePanel(panel);
		mLayout.showWestAdvanceView();
		
		MenuBean mb = mTree.getSelectedNote().getObject();
		PanePanel masterPanel = mb.newLinkPanel(PaneEnum.MASTER.getId(), mLayout);
		// newLinkPanel can return null, and then the master pane is left as it is.
		if (masterPanel != null) {
			mLayout.setMasterPanel(masterPanel);
		}
	}
	
	@Override
	public void setupOtherPane(AjaxRequestTarget aTarget)
	{
		//add ADVANCE panel
		Panel panel = new AdvanceLinkPanel(PaneEnum.WEST_ADVANCE.getId(), mLayout);
		panel.setMarkupId(PaneEnum.WEST_ADVANCE.getId());
		panel.setOutputMarkupId(true);
		// Same steps as the non-Ajax overload, but each pane change is sent through aTarget.
		mLayout.setWestAdvancePanel(panel, aTarget);
		mLayout.showWestAdvanceView(aTarget);
		
		MenuBean mb = mTree.getSelectedNote().getObject();
		PanePanel masterPanel = mb.newLinkPanel(PaneEnum.MASTER.getId(), mLayout);
		if (masterPanel != null) {
			mLayout.setMasterPanel(masterPanel, aTarget);
		}
	}
}
