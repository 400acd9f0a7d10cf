/*
 * Builds a Wicket panel that shows a tree of system-information categories for one host, next to
 * the detail panel for the selected category. The constructor first copies the injected nested
 * label list and drops Windows-only entries on other platforms. It then turns the list into
 * SystemInfoNode trees and adds storage and RAID nodes read through raidControlDao, before wiring
 * up the tree, the first detail panel and the show-all/hide links. Each node label is both a
 * message key and a key into systemInfoPanelMap, which names the DevicePanel class built by
 * reflection when the node is clicked; nodeMap maps labels back to nodes. Nodes whose probe panel
 * reports itself unavailable are flagged and kept in notAvailableList until "show all" or a later
 * successful probe.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.web.util.SSMResourceUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Resource;
import javax.inject.Inject;
import javax.swing.tree.TreeNode;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.extensions.markup.html.repeater.tree.ITreeProvider;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfoPanel extends Panel {
	
	/**
	 * These labels are message keys and also keys into nodeMap and systemInfoPanelMap, so they
	 * must match the configured tree entries exactly.
	 */
	private static final String DEVICE_NAME_OS = "deviceName.OS";
	private static final String DEVICE_NAME_SOFTWARE = "deviceName.Software";
	private static final String DEVICE_NAME_HARDWARE = "deviceName.Hardware";
	
	private static final long serialVersionUID = 1L;
	
	@SpringBean(name="systemInfo")
	protected ISystemInfo systemInfo;	
	
	/**
	 * Nested structure read by addNode: a non-list element is a node label, and a list placed
	 * right after a label holds that label's children.
	 */
	@SpringBean(name="systemInfoTreeList")
	@Inject 
	@Resource(name="systemInfoTreeList")
	private List<Object> systemInfoTreeList;
	
	/**
	 * Maps a node label to a DevicePanel class name; appendStorageNodes adds entries to this
	 * injected map at run time.
	 */
	@SpringBean(name="systemInfoPanelMap")
	@Inject 
	@Resource(name="systemInfoPanelMap")
	private Map<String, String> systemInfoPanelMap;
	
	@SpringBean(name="raidControlDao")
	private IRaidControlDao raidControlDao;
	
	private static Logger logger = LoggerFactory.getLogger(SystemInfoPanel.class);
	private static final String TREE_CSS = "css/tree-style.css";
	@SuppressWarnings("unchecked")
	protected TreeNode selectedNode;
	
	/**
	 * One map is handed to every DevicePanel this class creates; onLinkClicked stores or removes
	 * "selectObj" in it before building the next panel.
	 */
	private ValueMap mParameters;
	private DevicePanel devicePanel;
	
	private List<SystemInfoNode> treeList = new ArrayList<SystemInfoNode>();
	private List<SystemInfoNode> notAvailableList = new ArrayList<SystemInfoNode>();
	/**
	 * Keyed by label, so a repeated label keeps only the node put last, e.g. the
	 * "deviceName.Drives" node of the final adapter.
	 */
	private Map<String, SystemInfoNode> nodeMap = new HashMap<String, SystemInfoNode>();
	
	/**
	 * Stays empty when no "host" parameter is given; checkAvailableNode then skips probing, and
	 * the host info and show options stay hidden.
	 */
	private String mHostName = "";
	/**
	 * Left at 0 when "hostObjectId" is absent, and that 0 is still passed to the DAO and
	 * system-info calls.
	 */
	private int mHostOid;  

	private boolean isOOB = false;
	
	private AjaxLink<String> showAllLink;
	private AjaxLink<String> hideLink;
	
	private WebMarkupContainer hostInfoTd =  new WebMarkupContainer("hostInfoTd");
	private WebMarkupContainer hostInfo =  new WebMarkupContainer("hostInfo");
	private WebMarkupContainer showOption = new WebMarkupContainer("showOption");
	private WebMarkupContainer hostWarning =  (WebMarkupContainer) new WebMarkupContainer("hostWarning").setVisible(false);
	
	public SystemInfoPanel(String id, ValueMap aValueMap) {
		this(id, aValueMap, null);
	}
	
	@SuppressWarnings("unchecked")
	public SystemInfoPanel(String id, ValueMap aValueMap, TimeZone timezone) {
		super(id);
		mParameters = aValueMap;
		
		if (aValueMap.containsKey("host")) {
			mHostName = aValueMap.get("host").toString();
		}
		
		if (aValueMap.containsKey("isOOB")) {
			isOOB = Boolean.parseBoolean(aValueMap.get("isOOB").toString());
		}
		
		if (aValueMap.containsKey("hostObjectId")) {
			// Integer.valueOf throws NumberFormatException if the parameter is not a decimal
			// integer, so the panel fails to build.
			mHostOid = Integer.valueOf(aValueMap.get("hostObjectId").toString());
		}
		
		if (!aValueMap.containsKey("host")) {
			hostInfo.setVisible(false);
		} else {
			// The extra height makes room for the host name, last-check label and OS warning shown
			// inside this cell.
			hostInfoTd.add(AttributeModifier.append("style", "height:50px"));
		}
		
		hostInfo.add(new Label ("hostName", mHostName));
		hostWarning.setOutputMarkupId(true);
		hostInfoTd.setOutputMarkupId(true);
		// Its model is set further down, because it reads from devicePanel, which does not exist
		// yet at this point.
		final Label lastCheck = new Label("lastCheck");
		
		hostInfo.add(lastCheck);
		// Filtering works on the copy, so the injected list shared through Spring keeps its
		// Windows-only entries for other hosts.
		List<Object> newList = deepCopy(systemInfoTreeList);
		filterSystemInfoTreeList(newList);
		createTreeStrucure(newList);
		
		// Must run after the tree is built: it looks up "deviceName.Storage" in nodeMap and
		// dereferences it, which throws NullPointerException if that label was not in the
		// configured list.
		appendStorageNodes();
		
		final SytemInfoTree<SystemInfoNode> tree = new SytemInfoTree<SystemInfoNode>("tree", new TreeProvider()){
			private static final long serialVersionUID = 1L;
			
			@Override
			protected void onNodeLinkClicked(AjaxRequestTarget target, SystemInfoNode node) {
				onLinkClicked(target, node);
			}
			
			@Override
			public void renderHead(IHeaderResponse response) {
				super.renderHead(response);
				response.render(SSMResourceUtil.getHeaderItemWithVersion(TREE_CSS));
			}
			
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			protected String renderNode(SystemInfoNode node) {
				// Resolves the label as a message key and falls back to the raw label, so product
				// names and VD labels appear as they are.
				return new StringResourceModel(node.getLabel(), SystemInfoPanel.this, null)
				.setDefaultValue(node.getLabel())
				.getObject()
				.toString();	
			}
			
			@Override
			protected boolean isFolderEnabled() {
				return true;
			}
			
			@Override
			protected void onFolderLinkClicked(AjaxRequestTarget aTarget, SystemInfoNode node) {
				// A click on a folder opens its panel only while the node is flagged available.
				if(node.isAvailable())
					onLinkClicked(aTarget, node);
			}
			
			@Override
			protected String getFolderOtherStyleClass(SystemInfoNode node) {
				if(node instanceof RaidInfoNode) {
					//PD
					if(node.getLabel().equals("deviceName.Drives"))
						return "tree-sysinfo-pd";
					else
						return "tree-sysinfo-vd";
				} else {
					if(node.getLabel().equals("deviceName.DiskDrive")) return "tree-sysinfo-pd";
					// Turns a label into a CSS class by lowercasing it and dropping the prefix,
					// e.g. "deviceName.CDDVDDrives" becomes "tree-sysinfo-cddvddrives".
					String className = StringUtil.apendStrings("tree-sysinfo-", node.getLabel().toLowerCase(Locale.ENGLISH).replace("devicename.", ""));
					logger.debug("className={}", className);
					return className;
				}
			}
			
			@Override
			protected String getFolderOpenStyleClass(SystemInfoNode node) {
				if(node.getLabel().equals("deviceName.Storage")) {
					return "tree-sysinfo-storage";
				} else if( node instanceof RaidInfoNode ) {
					return "tree-sysinfo-onboardcontroller";
				}
				return super.getFolderOpenStyleClass(node);
			}
			
			protected String getFolderClosedStyleClass(SystemInfoNode node) {
				if(node.getLabel().equals("deviceName.Storage")) {
					return "tree-sysinfo-storage";
				} else if( node instanceof RaidInfoNode ) {
					return "tree-sysinfo-onboardcontroller";
				}
				return super.getFolderClosedStyleClass(node);
			}
			
			private void onLinkClicked(AjaxRequestTarget target,  SystemInfoNode node) {
				// The tree is added directly to this panel, so its parent is always the
				// SystemInfoPanel.
				final SystemInfoPanel panel = (SystemInfoPanel) getParent();
				panel.setOutputMarkupId(true);
				if(node instanceof RaidInfoNode) {
					// For RAID nodes the adapter or virtual-drive bean is handed to the new panel
					// through the shared parameters; for other nodes any earlier selection is
					// cleared.
					mParameters.put("selectObj", ((RaidInfoNode)node).getBean());
				}
				else {
					mParameters.remove("selectObj");
				}
				logger.info("click panel={}, parameters={}", node.getLabel(), mParameters);
				DevicePanel newPanel = createDevicePanel(node.getLabel());
				// When no class is mapped or construction fails, the current panel and warning
				// stay as they are.
				if(newPanel != null) {
					devicePanel = newPanel;
					devicePanel.setTimeZone(timezone);
					panel.replace(devicePanel);
					if(hostInfo.isVisible()) {
						target.add(lastCheck);
					}
					target.add(devicePanel);
					if(devicePanel.isAvailable() && notAvailableList.indexOf(node) != -1) {
					// create a new panel and the component is available, remove it from notAvailableList, then we refine all node in notAvailableList.
						notAvailableList.remove(node);
						// A panel that becomes available on the host may make others available
						// too, so every remaining entry is probed again.
						refineNotAvailableList();
					}
					// out-of-band hosts show a warning while the OS node is selected
					if(isOOB) {
						if( node.getLabel().equals(DEVICE_NAME_OS)) {
							hostWarning.setVisible(true);
						} else {
							hostWarning.setVisible(false);
						}
						target.add(hostInfoTd);
					}
				}
			}
			
			
		};
		tree.setOutputMarkupId(true);
		// Expanding before choosing the first leaf matters, because getFirstLeaf walks the
		// provider's children.
		tree.expandAll();
		tree.setSelectedNode(getFirstLeaf(tree));
		add(tree);
		
		// Shows the same node that was just selected in the tree, falling back to
		// NoneOfDevicePanel when that node has no usable panel.
		devicePanel = createFirstPanel(getFirstLeaf(tree));
		devicePanel.setTimeZone(timezone);
		devicePanel.setOutputMarkupId(true);
		add(devicePanel);
		// The model reads the devicePanel field on each render, so after a panel is replaced the
		// label shows the new panel's last-check text.
		lastCheck.setDefaultModel(new LoadableDetachableModel<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected String load() {
				return devicePanel.getLastCheckString();
			}
		
		});
		
		lastCheck.setOutputMarkupId(true);
		
		showAllLink = new AjaxLink<String>("show-all-link") {
			private static final long serialVersionUID = 1L;
			
			@Override
			public void onClick(AjaxRequestTarget target) {
				// Only flips the flags; the nodes stay in notAvailableList so the hide link can
				// flag them unavailable again.
				for(SystemInfoNode node : notAvailableList){
					node.setAvailable(true);
				}
				
				target.add(tree);
				
				setEnabled(false);
				hideLink.setEnabled(true);		
				target.add(hideLink);
				target.add(this);
			}
		};
		showAllLink.setMarkupId("show-all-link");
		
		hideLink = new AjaxLink<String>("hide-link") {
			private static final long serialVersionUID = 1L;
			
			@Override
			public void onClick(AjaxRequestTarget target) {
				for(SystemInfoNode node : notAvailableList){
					node.setAvailable(false);
				}
				
				// Finds the node for the panel now on screen through its default label; if that
				// node is gone or hidden, the first visible leaf and its panel take over.
				String labelName = devicePanel.getDefaultSelectedNodeName();
				SystemInfoNode node = nodeMap.get(labelName);
				if((null == node) || (node.isAvailable() == false)) {
					// If any tree node which is bound on this panel is hidden after selection
					// change to select another tree node and load its panel
					tree.setSelectedNode(getFirstLeaf(tree));
					
					SystemInfoPanel panel = SystemInfoPanel.this;
					devicePanel = createFirstPanel(getFirstLeaf(tree));
					devicePanel.setTimeZone(timezone);
					panel.replace(devicePanel);
					// Uses the same rule as a click: the warning appears for out-of-band hosts
					// only while the OS panel is shown.
					if (isOOB && DEVICE_NAME_OS.equals(devicePanel.getDefaultSelectedNodeName())) {
						hostWarning.setVisible(true);
					} else {
						hostWarning.setVisible(false);
					}
					
					target.add(hostInfoTd, devicePanel, lastCheck);
		         }
				target.add(tree);
		
				setEnabled(false);
				showAllLink.setEnabled(true);		
				target.add(showAllLink);
				target.add(this);
			}
		};
		hideLink.setMarkupId("hide-link");
		
		showOption.setVisible(hostInfo.isVisible());	
		// Hide starts disabled because unavailable nodes start hidden; the two links then toggle
		// each other's enabled state.
		hideLink.setEnabled(false);
		showOption.add(hideLink);
		showOption.add(showAllLink);
		add(showOption);
		hostInfoTd.add(hostWarning);
		hostInfoTd.add(hostInfo);
		add(hostInfoTd);
	}
	
	
	/**
	 * Adds children under Storage in this order: onboard controller, one node per RAID adapter
	 * with its VD nodes and an optional Drives node, then NVMe and CD/DVD. Storage is flagged
	 * available if at least one of the onboard, adapter, NVMe or CD/DVD checks passes. VD and
	 * Drives nodes are never probed.
	 */
	private void appendStorageNodes() {
		final SystemInfoNode storage = nodeMap.get("deviceName.Storage");
		storage.setEnable(false);
		final AtomicBoolean showStorageNote = new AtomicBoolean(false);
		
		SystemInfoNode onboard = new SystemInfoNode(storage, "deviceName.OnboardController");
		systemInfoPanelMap.put("deviceName.OnboardController", OnboardControllerPanel.class.getName());
		nodeMap.put("deviceName.OnboardController", onboard);
		if(checkAvailableNode(onboard))
			showStorageNote.set(true);
		
		List<AdapterBean> list = raidControlDao.getAdapters(mHostOid);
		// An empty adapter list adds no RAID nodes, so Storage depends only on the three fixed
		// children.
		list.stream().forEach(adapterBean -> {
			String productName = adapterBean.getProductName();
			boolean isProductNameEmpty = productName == null || StringUtils.isEmpty(productName.trim());
			// A blank product name is displayed as "N/A", and the maps are keyed by the displayed
			// label.
			SystemInfoNode adapterNode = new RaidInfoNode(storage, isProductNameEmpty ? "N/A" : productName, adapterBean);
			nodeMap.put(adapterNode.getLabel(), adapterNode);
			systemInfoPanelMap.put(adapterNode.getLabel(), RaidDetailPanel.class.getName());
			if(checkAvailableNode(adapterNode))
				showStorageNote.set(true);
			
			List<VirtualDriveBean> vds = raidControlDao.getVirtualDrives(mHostOid, adapterBean.getAdapterId());
			vds.stream().forEach(vdBean -> {
				//join String
				String raidLevel = vdBean.getRaidLevel();
				// The label is built from the VD id, RAID level and size, and the level is left
				// out when it is null or blank; the label is also the key in both maps, so equal
				// labels on different adapters overwrite each other.
				String vdLabel = (raidLevel!= null  && raidLevel.trim().length() != 0 )?
						StringUtil.apendStrings("VD ", vdBean.getVdId(), ", ", vdBean.getRaidLevel(), ", ", vdBean.getVdSize()):
						StringUtil.apendStrings("VD ", vdBean.getVdId(), ", ", vdBean.getVdSize());
				//join String
				SystemInfoNode vdNode = new RaidInfoNode(adapterNode, vdLabel, vdBean);
				nodeMap.put(vdLabel, vdNode);
				systemInfoPanelMap.put(vdLabel, RaidDetailPanel.class.getName());
			});
			// A Drives node is added only when the adapter reports at least one physical device,
			// and it carries the adapter bean rather than a drive bean.
			if(raidControlDao.getAllPhyDevices(mHostOid, adapterBean.getAdapterId()).size() > 0 ) {
				SystemInfoNode pdNode = new RaidInfoNode(adapterNode, "deviceName.Drives", adapterBean);
				nodeMap.put("deviceName.Drives", pdNode);
				systemInfoPanelMap.put("deviceName.Drives", DiskDrivePanel.class.getName());
			}
			
		});
		
		SystemInfoNode nvmeDrives = new SystemInfoNode(storage, "deviceName.NVMeDrives");
		nodeMap.put("deviceName.NVMeDrives", nvmeDrives);
		systemInfoPanelMap.put("deviceName.NVMeDrives", NVMeDrivePanel.class.getName());
		if(checkAvailableNode(nvmeDrives))
			showStorageNote.set(true);
		
		SystemInfoNode cdDvd = new SystemInfoNode(storage, "deviceName.CDDVDDrives");
		systemInfoPanelMap.put("deviceName.CDDVDDrives", CDDVDDrivesPanel.class.getName());
		nodeMap.put("deviceName.CDDVDDrives", cdDvd);
		if(checkAvailableNode(cdDvd))
			showStorageNote.set(true);
			
		if( showStorageNote.get() == true) {
			storage.setAvailable(true);
		} else {
			storage.setAvailable(false);
		}
	}

	/**
	 * Uses the iterator's remove so entries can be dropped while looping; entries whose panel now
	 * reports available leave the list, but their node flag is not changed here.
	 */
	private void refineNotAvailableList() {
		Iterator<SystemInfoNode> iter = notAvailableList.iterator();
		while (iter.hasNext()) {
			SystemInfoNode node = iter.next();
			DevicePanel panel = createDevicePanel(node.getLabel(), true);
			if (panel != null && panel.isAvailable()) {
				iter.remove();
			}
		}
	}
	
	/**
	 * Never returns null, so code that reads devicePanel later can always call it.
	 */
	private DevicePanel createFirstPanel(SystemInfoNode node) {
		DevicePanel panel = createDevicePanel(node.getLabel());
		return panel != null ? panel : new NoneOfDevicePanel("devicePanel", mParameters); 
	}

	/**
	 * Descends through first children of each root in order to reach a leaf. A result that is a
	 * bare Hardware or Software root with no children is skipped, and the next root is tried. If
	 * the loop ends with nothing or on Software, the tree's own first leaf is used; a trailing
	 * bare Hardware root is still returned.
	 */
	private SystemInfoNode getFirstLeaf(SytemInfoTree<SystemInfoNode> tree) {
		SystemInfoNode t = null;
		Iterator<? extends SystemInfoNode> iter = tree.getProvider().getRoots();
		while (iter.hasNext()) {
			SystemInfoNode node = iter.next();
			t = getNextNode(tree, node);
			if (t == null) {
				continue;
			}
			// Skip bare Hardware/Software roots and keep looking for a real leaf.
			if(t.getLabel().equals(DEVICE_NAME_HARDWARE) || t.getLabel().equals(DEVICE_NAME_SOFTWARE)) {
				continue;
			} else {
				break;
			}
		}
		
		if(t== null || t.getLabel().equals(DEVICE_NAME_SOFTWARE)) {
			t = tree.getFirstLeaf();
		}
		
		return t;
	}
	
	private SystemInfoNode getNextNode(SytemInfoTree<SystemInfoNode> tree, SystemInfoNode t) {
		// Follows only the first child at each level, e.g. root → first category → its first
		// entry, and returns a node that has no children.
		return tree.getProvider().getChildren(t).hasNext() ? 
			getNextNode(tree, tree.getProvider().getChildren(t).next()) : 
				t;
	}
	
	/**
	 * The class needs a public (String, ValueMap) constructor; every call builds a new instance
	 * with the id "devicePanel" so it can replace the current one. With aTest set, failures are
	 * not logged because the call is only a probe.
	 */
	private DevicePanel createDevicePanel(String labelName, boolean aTest) {
		String panelClassName = systemInfoPanelMap.get(labelName);
		if(panelClassName != null) {
			try {
				Class<?> clazz = Class.forName(panelClassName);
				Constructor<?> constructor = clazz.getConstructor(String.class, ValueMap.class);
				return (DevicePanel)constructor.newInstance("devicePanel", mParameters);
			} catch (Exception ex) {	
				if (aTest == false) {
					logger.warn("new panel creation fail", ex);
				}
			}
		}
		return null;
	}

	private DevicePanel createDevicePanel(String labelName) {
		return createDevicePanel(labelName, false);
	}

	/**
	 * getRoots filters on availability each time it is called, so toggling flags changes the
	 * visible roots on the next render; children are returned without filtering here.
	 */
	private class TreeProvider implements ITreeProvider<SystemInfoNode>{
		private static final long serialVersionUID = 1L;

		@Override
		public void detach() {
			
		}

		@Override
		public Iterator<? extends SystemInfoNode> getRoots() {
			List<SystemInfoNode> list = new ArrayList<SystemInfoNode>();
			for(SystemInfoNode node : treeList){
				if(node.isAvailable()){
					list.add(node);
				}
			}
			return list.iterator();
		}

		@Override
		public boolean hasChildren(SystemInfoNode node) {
			return node.hasChild();
		}

		@Override
		public Iterator<? extends SystemInfoNode> getChildren(SystemInfoNode node) {
			return node.getChildren().iterator();
		}

		@Override
		public IModel<SystemInfoNode> model(SystemInfoNode object) {
			return Model.of(object);
		}
	}
	
	
	private void createTreeStrucure(List<Object> list){
		addNode(null, list);
	}
	
	/**
	 * Example: ["A", ["B","C"], "D"] makes root A with children B and C, then root D. A sublist
	 * that comes before any label recurses with a null parent, so its items become roots. Each
	 * root is disabled and each node is probed for availability.
	 */
	private void addNode(SystemInfoNode parent, List<?> subList) {
		SystemInfoNode node = null;

		for(int i = 0 ;i < subList.size(); i++) {
			Object o = subList.get(i);
			if(o instanceof List) {
				addNode(node, (List)o);
			} else {
				if (parent != null) {
					node = new SystemInfoNode(parent, o.toString());
				} else {
					node = new SystemInfoNode(o.toString());
					node.setEnable(false);
					treeList.add(node);
				}
				nodeMap.put(o.toString(), node);
				checkAvailableNode(node);
			}
		}
	}
	/**
	 * Without a host name every node counts as available. A null panel, meaning no mapped class or
	 * a failed construction, also counts as available; only a panel that answers false hides the
	 * node.
	 */
	private boolean checkAvailableNode(SystemInfoNode tempNode) {
		if (mHostName.isEmpty()) {
			return true;
		}
		
		DevicePanel panel = createDevicePanel(tempNode.getLabel(), true);
		// 1. Before show panel, check Available.
		// 2. If panel is not available, add it into notAvailableList.
		if(panel != null && panel.isAvailable() == false) {
			tempNode.setAvailable(false);
			notAvailableList.add(tempNode);
			return false;
		} else {
			tempNode.setAvailable(true);
			return true;
		}
	}
	
	@SuppressWarnings("unchecked")
	private List<Object> deepCopy(List<?> aList) {
		List<Object> newList = new ArrayList<Object>();
		for(Object object : aList) {
			if(object instanceof List) {
				List<String> l = (List<String>)object; 
				newList.add(deepCopy(l));
			} else {
				newList.add(object);
			}
		}
		return newList;
	}
	
	private void filterSystemInfoTreeList(List<Object> aList) {		
		List<String> words = 
			Arrays.asList("devicename.desktopmonitor", "devicename.floppy",
			          "devicename.keyboard", "devicename.parallelport", 
			          "devicename.pointingdevice", "devicename.portconnector",
			          "devicename.serialport", "devicename.videocontroller",
			          "devicename.computersummary", "devicename.startupcommand");
		
		// Matching ignores case. isWindowsPlatform is called once for each matching label, and
		// each call asks systemInfo again.
		for(Iterator<Object> it = aList.iterator(); it.hasNext();) {
			Object object = it.next();
			if (object instanceof List) {
				filterSystemInfoTreeList((List<Object>)object);
			} else {
				// remove these items for non-Windows devices
 				if (words.contains(object.toString().toLowerCase(Locale.ENGLISH)) &&
 					isWindowsPlatform() == false) {
 					it.remove();
 				}
			}
		}	
	}
	
	
	@Override
	public void renderHead(IHeaderResponse response) {
		StringBuffer sb = new StringBuffer();
		sb.append("   $('.outerTreeBorder').css(\"position\", \"fixed\");");
		
		sb.append("(function(window){");
		sb.append(		"var supportPageOffset = window.pageXOffset !== undefined;");
		sb.append(		"var isCSS1Compat = ((document.compatMode || \"\") === \"CSS1Compat\");");
		sb.append(		"var demoItem2 = document.getElementById(\"outerTreeBorder\");");
		sb.append(		"window.addEventListener(\"scroll\", function(e) {"); 
		sb.append(		"var x = supportPageOffset ? window.pageXOffset : isCSS1Compat ? document.documentElement.scrollLeft : document.body.scrollLeft;");
		
		if(mHostName.isEmpty()) {
			sb.append("var y = supportPageOffset ? window.pageYOffset : isCSS1Compat ? document.documentElement.scrollTop : document.body.scrollTop;");
			// the div starts 60px from the top, so pin it at 0 once scrolled past that offset
			sb.append("if(y >= 60)");
			sb.append("\t\tdemoItem2.style.top = \"0px\";");
			sb.append("else");
			sb.append("\t\tdemoItem2.style.top = -y + 60 + \"px\";");
			sb.append("demoItem2.style.left = -x + 12 + \"px\";");
		} else {
			sb.append("demoItem2.style.left = -x + \"px\";");
		}
		
		sb.append(	"});");
		sb.append("})(window);");		
		response.render(OnLoadHeaderItem.forScript(sb.toString()));
		
	}
	
	private boolean isWindowsPlatform() {
		String osName = systemInfo.getOS(mHostOid);

		// Case-insensitive substring test, so any OS name that contains "windows" counts as
		// Windows.
		return (osName.toUpperCase(Locale.ENGLISH).indexOf("WINDOWS") >= 0);
	}	
}
