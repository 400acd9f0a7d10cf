/*
 * A Wicket panel that shows a host's RAID controllers as a tree, with a title and a property grid
 * for the node the user selects. The host object id comes from the page parameters and is passed
 * to the DAO. createTreeStructure turns the DAO beans into adapter roots with "Virtual Drive(s)"
 * and "Drives" group nodes, and it fills RootsList, which TreeProvider reads directly. mSelectNode
 * holds the selection. Tree clicks and the refresh link change it, and the title label and the
 * grid read it when they next render, so each handler repaints the detail panel and the title over
 * Ajax.
 */
package com.velvera.ssm.web;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.web.comp.PropertyGrid;
import com.velvera.ssm.web.systeminfo.SytemInfoTree;
import com.velvera.ssm.web.tree.TreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.extensions.markup.html.repeater.tree.AbstractTree;
import org.apache.wicket.extensions.markup.html.repeater.tree.ITreeProvider;
import org.apache.wicket.markup.head.CssHeaderItem;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RaidPanel extends Panel{
	
	private static final long serialVersionUID = 1L;

	@SpringBean(name = "raidControlDao")
	private IRaidControlDao mRaidDao;
	
	private static Logger logger = LoggerFactory.getLogger(RaidPanel.class);
	
	private static final String TREE_CSS = "css/tree-style.css";
	private static final String VIRTUAL_DISKS = "Virtual Drive(s)";
	private static final String DRIVES = "Drives";
	/**
	 * Current selection, or null when no node has been selected, for example when the host had no
	 * adapters. Both getSelectObj and the title model read it.
	 */
	private TreeNode<Object> mSelectNode;
	/**
	 * Holds one root per adapter. createTreeStructure clears and refills this same list in place,
	 * so the provider's getRoots sees the new nodes without the tree being replaced.
	 */
	private List<TreeNode<Object>> RootsList = new ArrayList<>();
	private RaidTree mTree;
	private String mHostName = "";
	private int mInstanceId;
	/**
	 * Stays -1 when no hostObjectId parameter is given, and that -1 is passed to the DAO as it is.
	 */
	private int mHostObjectId = -1;
	private WebMarkupContainer mcPropertiesBlock;
	private WebMarkupContainer mcChildrenBlock;
	private WebMarkupContainer mcDetailPanel;
	/**
	 * Reads the "selectObj" property on every access, which goes through getSelectObj, so the grid
	 * follows mSelectNode without its model ever being set again.
	 */
	private IModel<Serializable> mPropertyModel = new PropertyModel<>(this, "selectObj");
	private PropertyGrid<?> mcPropertyGride;
	private Label mcDeviceName;
	
	public RaidPanel(String id, PageParameters parameters) {
		super(id);
		
		// Each parameter is optional: without it, mInstanceId stays 0, mHostObjectId stays -1 and
		// mHostName stays empty.
		if (parameters.getNamedKeys().contains("instanceId"))
			mInstanceId = parameters.get("instanceId").toInt();

		if (parameters.getNamedKeys().contains("hostObjectId"))
			mHostObjectId = parameters.get("hostObjectId").toInt();

		if (parameters.getNamedKeys().contains("host"))
			mHostName = parameters.get("host").toString();
		
		
		WebMarkupContainer hostInfo = new WebMarkupContainer("hostInfo");
		// Only the visibility depends on "host"; the labels below are still built, with an empty
		// host name.
		if (!parameters.getNamedKeys().contains("host")){
			hostInfo.setVisible(false);
		}
		hostInfo.add(new Label("hostName", mHostName));

		List<AdapterBean> adapterList = mRaidDao.getAdapters(getHostObjectId());
		// adapterSize decides the last-check text and whether a root is preselected. With
		// adapters, the time shown is the first adapter's getLastCheck, read from a second DAO
		// call; with none, it is the current time.
		int adapterSize = adapterList.size();
		
//		Get Last Update time
		Label lastCheck = new Label("lastCheck", adapterSize > 0 ? DateUtil.toDateTimeString(mRaidDao.getAdapters(getHostObjectId()).get(0).getLastCheck(), getLocale()) : DateUtil.toDateTimeString(new Date(), getLocale()));
		hostInfo.add(lastCheck);
		add(hostInfo);
		
		
		// Must run before RaidTree is built and before getRoots is called, because TreeProvider
		// iterates RootsList.
		createTreeStructure(adapterList);
		mTree = new RaidTree("tree");
		mTree.setMarkupId("tree");
		// With zero adapters RootsList is empty and next() would throw NoSuchElementException, so
		// nothing is selected in that case. Otherwise the first adapter starts selected.
		if (adapterSize > 0){
			TreeNode<Object> rootNode = mTree.getProvider().getRoots().next();
			mSelectNode = rootNode;
			mTree.setSelectedNode(mSelectNode);
		}
		mTree.expandAll();
		add(mTree);
		
		// The text is reloaded on each render. It asks the DAO for the adapter count again and
		// then formats the selected object by type. A virtual drive with id 2 shows as "Virtual
		// Drive 2, <raidLevel>, <vdSize>", and a selected group node falls through to toString and
		// shows its label, such as "Drives".
		mcDeviceName = new Label("deviceTitle", new LoadableDetachableModel<String>(){
			private static final long serialVersionUID = 1L;
			@Override
			public String load() {
				int adapCnt = mRaidDao.getAdapters(getHostObjectId()).size();
				if (adapCnt <= 0)
					return getLocalizer().getString("deviceName.NA", RaidPanel.this);				
				Object selectObj = getSelectObj();
				if (selectObj == null) 
					return "";
				if (selectObj instanceof AdapterBean) 
					return ((AdapterBean) selectObj).getProductName();
				if (selectObj instanceof VirtualDriveBean) {
					VirtualDriveBean vd = (VirtualDriveBean) selectObj;
					return ("Virtual Drive " + vd.getVdId() + ", " + vd.getRaidLevel() + ", " + vd.getVdSize());
				}
				if (selectObj instanceof PhysicalDeviceBean) {
					PhysicalDeviceBean pd = (PhysicalDeviceBean) selectObj;
					return  ("Slot " + pd.getSlotNumber() + ", " + pd.getRawSize());
				}
				return selectObj.toString();
			}
			});
		mcDeviceName.setOutputMarkupId(true);
		mcDeviceName.setMarkupId("deviceTitle");
		add(mcDeviceName);
			
		mcDetailPanel = new NormalDetail("detailPanel");
		add(mcDetailPanel);
		
		// Rebuilds the tree from a fresh adapter list. When the DAO returns no adapters, nothing
		// happens, so the old tree and selection stay on screen.
		AjaxLink<Void> refreshButton = new AjaxLink<Void>("refreshButton") {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget aTarget) {
				List<AdapterBean> adapterList = mRaidDao.getAdapters(getHostObjectId());
				if(adapterList.size() > 0) {
					createTreeStructure(adapterList);
					mTree.expandAll();
					// The old nodes were discarded by createTreeStructure, so the selection is
					// reset to the new first adapter root instead of being kept.
					mSelectNode = mTree.getProvider().getRoots().next();
					mTree.select(mSelectNode, mTree, aTarget);
					aTarget.add(mTree);
					aTarget.add(mcDeviceName);
					aTarget.add(mcDetailPanel);
				}
			}
		};
		
		add(refreshButton);
	}

	/**
	 * The target of mPropertyModel and of the title model. It returns the bean or group label held
	 * by the selected node.
	 */
	public Object getSelectObj() {
		if (mSelectNode == null)
			return null;
		return mSelectNode.getObject();
	}

	public int getInstanceId() {
		return mInstanceId;
	}
	
	public int getHostObjectId() {
		return mHostObjectId;
	}
	
	/**
	 * A fragment cut from the "normalDetail" markup of RaidPanel. Its constructor also assigns the
	 * panel's mcChildrenBlock, mcPropertiesBlock and mcPropertyGride fields. It sets an output
	 * markup id so Ajax handlers can repaint it as a whole.
	 */
	private class NormalDetail extends Fragment{

		private static final long serialVersionUID = 1L;
		
		public NormalDetail(String aId) {
			super(aId, "normalDetail", RaidPanel.this, null);
			setOutputMarkupId(true);
			mcChildrenBlock = new WebMarkupContainer("childrenBlock");
			mcChildrenBlock.setOutputMarkupId(true);
			add(mcChildrenBlock);			
			mcPropertiesBlock = new WebMarkupContainer("propertiesBlock");
			mcPropertiesBlock.setOutputMarkupId(true);
			add(mcPropertiesBlock);			
			
			mcPropertyGride = new PropertyGrid<Serializable>("propertyGride", mPropertyModel) {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean isVisible() {
					if (getModelObject() == null)
						return false;

					return !(getModelObject() instanceof String);
				}

				@Override
				protected Set<String> getExcludePropSet() {
					Set<String> set = super.getExcludePropSet();
					
					if (getModelObject() instanceof VirtualDriveBean)
						set.addAll(new LinkedHashSet<String>(Arrays.asList("adapterID", "diskGroupID")));
					else if (getModelObject() instanceof PhysicalDeviceBean)
						set.addAll(new LinkedHashSet<String>(Arrays.asList("adapterID", "diskGroupID")));
					return set;
				}

				@Override
				protected Set<String> getIncludePropSet() {
					Set<String> set = new LinkedHashSet<String>();
					Serializable obj = getModelObject();

					if (obj instanceof VirtualDriveBean){
						String raidLevel = ((VirtualDriveBean) obj).getRaidLevel();
						// Matches on substrings of the level text, so a level such as "RAID 10" or
						// "RAID 50" gets the spanned list with numberOfDrivesPerSpan, while "RAID
						// 1" or "RAID 5" gets numberOfDrives. Any level text that contains one of
						// these digit pairs counts as spanned.
						if (raidLevel.contains("00") || raidLevel.contains("10") || raidLevel.contains("50") || raidLevel.contains("60")){
							set.addAll(Arrays.asList(
									"vdId", 
									"targetId", 
									"vdName", 
									"raidLevel",  
									"vdSize",
									"state", 
									"mirrorData", 
									"stripSize",
									"numberOfDrivesPerSpan", 
									"spanDepth", 
									"defaultCachePolicy",
									"currentCachePolicy", 
									"defaultAccessPolicy", 
									"currentAccessPolicy",
									"diskCachePolicy", 
									"encryptionType", 
									"defaultPowerSavingsPolicy",
									"currentPowerSavingsPolicy", 
									"canSpinUp", 
									"ldT10Power", 
									"ldSupportsMaxPower",
									"badBlocksExist", 
									"isVdCached")); 
						}else {
							set.addAll(Arrays.asList(
									"vdId", 
									"targetId",
									"vdName", 
									"raidLevel", 
									"vdSize",
									"state", 
									"mirrorData", 
									"stripSize",
									"numberOfDrives",
									"spanDepth", 
									"defaultCachePolicy",
									"currentCachePolicy", 
									"defaultAccessPolicy", 
									"currentAccessPolicy",
									"diskCachePolicy", 
									"encryptionType", 
									"defaultPowerSavingsPolicy",
									"currentPowerSavingsPolicy", 
									"canSpinUp", 
									"ldT10Power", 
									"ldSupportsMaxPower",
									"badBlocksExist", 
									"isVdCached"));
						}
					} else if (obj instanceof PhysicalDeviceBean)
						set.addAll(Arrays.asList(
								"slotNumber",
								"rawSize", 
								"firmwareState",
								"deviceFirmwareLevel", 
								"inquiryData",
								"deviceSpeed", 
								"linkSpeed",
								"mediaType",
								"drivesWriteCache",
								"drivesNcqSetting",
								"port0sLinkspeed",
								"port1sLinkspeed", 
								"foreignState",
								"mediaErrorCount", 
								"otherErrorCount",
								"predictiveFailureCount", 
								"lpfeSeqNumber")); 
					else if (obj instanceof AdapterBean)
						set.addAll(Arrays.asList(
								"adapterId",
								"productName", 
								"serialNo",
								"fwPackageBuild",
								"fwVersion",
								"biosVersion"));
					return set;
				}
			};
			
			mcPropertyGride.setOutputMarkupId(true);
			mcPropertiesBlock.add(mcPropertyGride);
		}
	}	
	
	/**
	 * A stateless view over the panel's live RootsList and over each node's own children, so it
	 * never needs to be rebuilt after a refresh.
	 */
	private class TreeProvider implements ITreeProvider<TreeNode<Object>> {
		private static final long serialVersionUID = 1L;

		@Override
		public void detach() {
		}

		//root
		@Override
		public Iterator<? extends TreeNode<Object>> getRoots() {
			return RootsList.iterator();
		}
		
		@Override
		public boolean hasChildren(TreeNode<Object> node) {
			return node.hasChild();
		}

		//children
		@Override
		public Iterator<? extends TreeNode<Object>> getChildren(TreeNode<Object> node) {
			return node.getChildren().iterator();
		}

		@Override
		public IModel<TreeNode<Object>> model(TreeNode<Object> object) {
			// Wraps the node in a plain Model, which keeps the node itself rather than reloading
			// it.
			return Model.of(object);
		}
	}
	
	/**
	 * Queries virtual and physical drives for each adapter by host object id and adapter id. A
	 * group node is created only when its list is non-empty, so an adapter with no drives becomes
	 * a leaf root. Clearing first means repeated calls replace the tree rather than append to it.
	 */
	private void createTreeStructure(List<AdapterBean> adapterlist){
		logger.debug("create raid tree structure");
		RootsList.clear();

		adapterlist.stream().forEach(adapter -> {
			TreeNode<Object> rootNode = new TreeNode<>(adapter);
			RootsList.add(rootNode);
//			Virtual Drive - Children
			List<VirtualDriveBean> virtualDriveList = mRaidDao.getVirtualDrives(mHostObjectId, adapter.getAdapterId());
			if (virtualDriveList.size() > 0) {
				TreeNode<Object> vd = new TreeNode<>(rootNode, VIRTUAL_DISKS);
				addNode(vd, virtualDriveList);
			}
//			Physical Devices - Children
			List<PhysicalDeviceBean> physicalDriveList = mRaidDao.getAllPhyDevices(mHostObjectId, adapter.getAdapterId());
			if (physicalDriveList.size() > 0) {
				TreeNode<Object> pd = new TreeNode<>(rootNode, DRIVES);
				addNode(pd, physicalDriveList);
			}
		});
		
	}
	
	/**
	 * Keeps no reference to the nodes it creates, so it relies on the two-argument TreeNode
	 * constructor to hang each bean under parent, in list order.
	 */
	private void addNode(TreeNode<Object> parent, List<?> subList){
		for (Object bean : subList) 
			new TreeNode<>(parent, bean);
	}
	
	/**
	 * Supplies labels, click behaviour and CSS classes for the RAID node types, and passes every
	 * other case to SytemInfoTree.
	 */
	private final class RaidTree extends SytemInfoTree<TreeNode<Object>> {
		private static final long serialVersionUID = -2084972518551553884L;

		private RaidTree(String aId) {
			super(aId, new TreeProvider());
		}

		@Override
		protected String renderNode(TreeNode<Object> node) {
			Object obj = node.getObject();

			if (obj instanceof AdapterBean) {
				AdapterBean ad = (AdapterBean) obj;
				return ad.getProductName();
			}

			if (obj instanceof PhysicalDeviceBean) {
				PhysicalDeviceBean pd = (PhysicalDeviceBean) obj;
				StringBuffer sb = new StringBuffer();
				sb.append("Slot ").append(pd.getSlotNumber()).append(", ");
				sb.append(pd.getRawSize());
				return sb.toString();
			}

			if (obj instanceof VirtualDriveBean) {
				VirtualDriveBean vd = (VirtualDriveBean) obj;
				StringBuffer sb = new StringBuffer();
				sb.append("Virtual Drive: ");
				sb.append(vd.getVdId()).append(", ");
				sb.append(vd.getRaidLevel()).append(", ");
				sb.append(vd.getVdSize());
				return sb.toString();
			}

			return super.renderNode(node);
		}

		@Override
		protected void onNodeLinkClicked(AjaxRequestTarget aTarget, TreeNode<Object> node) {
			mSelectNode = node;
			aTarget.add(mcDetailPanel);
			aTarget.add(mcDeviceName);
		}

		@Override
		protected boolean isFolderEnabled() {
			return true;
		}

		@Override
		protected void onFolderLinkClicked(AjaxRequestTarget aTarget, TreeNode<Object> node) {
			if (node.isRoot()) {
				mSelectNode = node;
				select(mSelectNode, this, aTarget);
				
				aTarget.add(mcDetailPanel);
				aTarget.add(mcDeviceName);
			} else {
				if (getState(node) == AbstractTree.State.COLLAPSED) {
					expand(node);
				} else {
					collapse(node);
				}
			}
		}

		@Override
		protected String getFolderOtherStyleClass(TreeNode<Object> node) {
			Object obj = node.getObject();
			
			if (obj instanceof AdapterBean) {
				return "tree-raid-adapter";
			}else if (obj instanceof PhysicalDeviceBean) {
				PhysicalDeviceBean pd = (PhysicalDeviceBean) obj;
				if(pd.getStatus() == ExitCodeEnum.WARNING.getValue()) {
					return "tree-raid-pd-warning";
				}else if (pd.getStatus() == ExitCodeEnum.CRITICAL.getValue()) {
					return "tree-raid-pd-critical";
				}else {
					return "tree-raid-pd";
				}
			}else if (obj instanceof VirtualDriveBean) {
				VirtualDriveBean vd = (VirtualDriveBean) obj;
				if(vd.getState().toLowerCase(Locale.ENGLISH).contains("degrade")) {
					return "tree-raid-vd-degrade";
				}else if(vd.getState().toLowerCase(Locale.ENGLISH).contains("offline")) {
					return "tree-raid-vd-offline";
				}
				return "tree-raid-vd";
			}
			
			return super.getFolderOtherStyleClass(node);
		}

		@Override
		protected String getFolderOpenStyleClass(TreeNode<Object> node) {
			Object obj = node.getObject();

			if (obj instanceof AdapterBean)
				return "tree-raid-adapter";
			else if (node.hasChild() && obj.toString().equals(VIRTUAL_DISKS))
				return "tree-raid-vd-group";
			else if (node.hasChild() && obj.toString().equals(DRIVES))
				return "tree-raid-pd-group";
			return super.getFolderOpenStyleClass(node);
		}

		@Override
		protected String getFolderClosedStyleClass(TreeNode<Object> node) {
			Object obj = node.getObject();

			if (obj instanceof AdapterBean)
				return "tree-raid-adapter";
			else if (node.hasChild() && obj.toString().equals(VIRTUAL_DISKS))
				return "tree-raid-vd-group";
			else if (node.hasChild() && obj.toString().equals(DRIVES))
				return "tree-raid-pd-group";
			return super.getFolderClosedStyleClass(node);
		}
		
		@Override
		public void renderHead(IHeaderResponse response) {
			super.renderHead(response);
			response.render(CssHeaderItem.forUrl(TREE_CSS));
		}
	};
}
