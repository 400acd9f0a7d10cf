/*
 * Lists the hosts of one type in a multi-select SlickGrid and drives the detail and command panes
 * beside it. On each load the grid model gathers hosts of the requested type plus one companion
 * type, fetches license activation status and NM flags in bulk, and turns each host into a row
 * map. A row click looks up the chosen ids in the host DAO, refills mSelectedMap and swaps the
 * layout's detail pane. mSelectedMap is shared by the grid model, the row click, a header script
 * that reselects rows on render, and getDetailBean, which HostAdminDetailPanel reads through a
 * PropertyModel. IPMI and Redfish hosts get extra NM and activation columns and a detail pane;
 * other types hide it.
 */
package com.velvera.ssm.server.web.admin.host;

import com.velvera.ssm.common.enums.LicenseEnum;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.dao.type.ITypeDao;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.NoDetailPanel;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.server.web.behavior.PaneAjaxLoadedEventBehavior;
import com.velvera.ssm.server.web.enums.ActivationStatusEnum;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.util.CssAppender;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>HostListPanel</code> describes host set data view and details
 * 
 */

public class HostListPanel extends PanePanel {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(HostListPanel.class);
	/**
	 * Companion host types whose hosts are added to the IPMI, Redfish or agentless lists in the
	 * grid model.
	 */
	private static final String CMM_REDFISH = "cmm_redfish_host";
	private static final String CMM_IPMI = "cmm_ipmi_host";
	private static final String CDU = "cdu_host";

	@SpringBean(name = "TypeDaoImp")
	protected ITypeDao mTypeDao;

	@SpringBean(name = "hostDao")
	protected IHostDao mHostDao;

	@SpringBean(name = "licenseDao")
	protected ILicenseDao mLicenseDao;

	/**
	 * Keyed by host id; cleared and refilled on each row click and pruned on each grid load.
	 */
	private Map<Integer, HostBean> mSelectedMap = new HashMap<Integer, HostBean>();
	protected ValueMap mParams;
	private String mHostType;
	private HostTypeEnum mHostTypeEnum;
	private PanePanel mcDetailPanel;
	private PanePanel mcNoDetailPanel = new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout);
	private SlickGrid mSlickGrid;
	/**
	 * Both maps are rebuilt by convertToDataMap before any row is built, since getHostData reads
	 * them.
	 */
	private Map<String, Boolean> mHasNMMap;
	private Map<Integer, String> mActivationStatusMap;

	/**
	 * constructor
	 * 
	 * @param aId
	 * @param aLayout
	 * @param aParams
	 *            : host params key
	 */
	public HostListPanel(String aId, ILayoutPage aLayout, ValueMap aParams) {
		super(aId, aLayout, PaneEnum.MASTER);
		// params var
		mParams = aParams;
		mHostType = mParams.getString("hostType");
		mHostTypeEnum = HostTypeEnum.parseName(mHostType);

		setMarkupId(PaneEnum.MASTER.getId());
		add(new CssAppender("noMargin"));
		// slick grid create
		mSlickGrid = createNewDataGrid();
		add(mSlickGrid);

		// Once the detail and east panes have loaded, the detail pane is reset to the placeholder
		// and the east pane is repainted.
		add(new PaneAjaxLoadedEventBehavior(PaneEnum.DETAIL, PaneEnum.EAST) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onLoaded(AjaxRequestTarget aTarget) {
				mLayout.setDetailPanel(mcNoDetailPanel, aTarget);
				aTarget.add(mLayout.getEastPanel());
			}
		});

	}// end of constructor

	/**
	 * SlickGrid data map
	 * 
	 * @return
	 */
	private SlickGrid createNewDataGrid() {

		IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {
			private static final long serialVersionUID = 1L;

			@Override
			public List<Map<String, Object>> load() {

				// Without params there is no host type to query, so the grid shows no rows.
				if (mParams == null) {
					return new ArrayList<>();
				}
				List<HostBean> list = new ArrayList<>();
				list.addAll(
						// get all host of application
						mTypeDao.getHosts
						(getSSMApp().getSSMInstanceID(), mHostType));

				// Each of these three host types also pulls in its companion type; e.g. a Redfish
				// list adds the "cmm_redfish_host" hosts.
				if (mHostTypeEnum == HostTypeEnum.REDFISH_HOST) {
					list.addAll(mTypeDao.getHosts(getSSMApp().getSSMInstanceID(), CMM_REDFISH));
				} else if (mHostTypeEnum == HostTypeEnum.IPMI_HOST) {
					list.addAll(mTypeDao.getHosts(getSSMApp().getSSMInstanceID(), CMM_IPMI));
				} else if (mHostTypeEnum == HostTypeEnum.AGENTLESS_HOST) {
					list.addAll(mTypeDao.getHosts(getSSMApp().getSSMInstanceID(), CDU));
				}

				logger.debug("Load host list...., size:{}", list.size());

				// remove mSelectedMap key , which value not match in list
				mSelectedMap.entrySet().removeIf(bean -> !list.contains(bean.getValue()));
				// A host pruned from the selection leaves the host detail with nothing to show.
				if (mSelectedMap.isEmpty() && mLayout.getDetailPanel() instanceof HostAdminDetailPanel) {
					mLayout.setDetailPanel(mcNoDetailPanel);
				}

				// Row maps also refresh the activation and NM maps as a side effect.
				return convertToDataMap(list);
			}
		};// end of model IModel

		SlickGrid slickGrid = new SlickGrid("slickGrid", model) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect) {

				// find host by id
				mSelectedMap.clear();

				// Collects a message for the user if the lookup fails; that leaves selectList
				// empty, so nothing is selected and the detail pane shows the placeholder.
				StringBuffer sb = new StringBuffer();
				List<Integer> ids = new ArrayList<>();
				for (String idStr : aSelect) {
					// Grid ids are the host ids put under "id" by getHostData; a non-numeric id
					// throws NumberFormatException.
					ids.add(Integer.parseInt(idStr));
				}
				List<HostBean> selectList = new ArrayList<>();
				// With an empty selection, no lookup runs and the detail pane shows the placeholder.
				if (aSelect.length > 0) {
					try {
						// find host bean by id
						selectList = mHostDao.getHostsWithIds(ids.toArray(new Integer[0]));

					} catch (DAOCheckException e) {
						e.printStackTrace();

						sb.append("Can't find some hosts").append("\", maybe these hosts have been removed.");

					}

					// change map by selectList bean
					for (HostBean newBean : selectList) {
						mSelectedMap.put(newBean.getHostId(), newBean);
					}
				}

				// set detail panel data
				mLayout.setDetailPanel(getDetailPanel(), aTarget);
				if (sb.length() > 0) {
					mLayout.openDumpMessage(sb.toString(), aTarget, true);
				}

				mLayout.showEastView(aTarget);

				aTarget.add(mLayout.getEastPanel());
			}

		};
		slickGrid.setMultiSelect(true);
		slickGrid.setRowClick(true);

		SlickGridColumn col1 = new SlickGridColumn();
		col1.setId("hostName");
		col1.setName(new StringResourceModel("name.host", this, null));
		col1.setField("hostName");
		col1.setWidth(90);
		col1.setSortable(true);
		// The sorter is passed as a script expression and is evaluated on the client.
		col1.setSorter("new Slick.Sorter.IP('hostName')");
		slickGrid.addColumn(col1);

		// The address column's caption is set below, once the host type is known.
		SlickGridColumn col2 = new SlickGridColumn();
		col2.setId("address");
		col2.setField("address");
		col2.setWidth(90);
		col2.setSortable(true);
		col2.setSorter("new Slick.Sorter.IP('address')");

		SlickGridColumn col3 = new SlickGridColumn();
		col3.setId("nm");
		col3.setName(new StringResourceModel("admin.host.HostListPanel.hasNM", this, null));
		col3.setField("nm");
		col3.setWidth(30);
		col3.setSortable(true);

		SlickGridColumn col5 = new SlickGridColumn();
		col5.setId("activate");
		col5.setName(new StringResourceModel("admin.host.HostListPanel.hasActivate", this, null));
		col5.setField("activate");
		col5.setWidth(90);
		col5.setSortable(true);

		// IPMI and Redfish grids show host name, IPMI address, NM, activation and alias; other
		// types show host name, IP address and alias.
		if (mHostTypeEnum == HostTypeEnum.IPMI_HOST || mHostTypeEnum == HostTypeEnum.REDFISH_HOST) {

			col2.setName(new StringResourceModel("admin.host.HostListPanel.ipmiAddress", this, null));
			slickGrid.addColumn(col2);
			slickGrid.addColumn(col3);
			slickGrid.addColumn(col5);
		} else {
			col2.setName(new StringResourceModel("name.ip", this, null));
			slickGrid.addColumn(col2);
		}

		SlickGridColumn col4 = new SlickGridColumn();
		col4.setId("alias");
		col4.setName(new StringResourceModel("name.alias", this, null));
		col4.setField("alias");
		col4.setWidth(300);
		col4.setSortable(true);
		slickGrid.addColumn(col4);

		// On each render this emits a script that reselects the rows whose ids are in
		// mSelectedMap, so the selection shows again after the grid is redrawn.
		slickGrid.add(new Behavior() {

			private static final long serialVersionUID = 1L;

			@Override
			public void renderHead(Component comp, IHeaderResponse response) {

				StringBuffer sb = new StringBuffer();
				sb.append("$.selectSlickItem('#").append(comp.getMarkupId()).append("',");
				sb.append(JsonUtil.toJson(mSelectedMap.keySet())).append(");\n");
				response.render(OnLoadHeaderItem.forScript(sb.toString()));
			}
		});

		// The grid sorts by address ascending by default.
		slickGrid.setSortCol("address");
		slickGrid.setSortAsc(true);

		return slickGrid;
	}// end of createNewDataGrid method

	/**
	 * check hosts each has NM
	 * 
	 * @param aHostBeans
	 * @param aHostType
	 * @return
	 */
	public Map<String, Boolean> getNMMap(Collection<HostBean> aHostBeans, String aHostType) {

		// Empty input or a type other than IPMI or Redfish gives an empty map, so getHostData then
		// shows "No" for every host; getHostData looks entries up by hostObjectId as a string.
		Map<String, Boolean> map = new HashMap<>();
		if (aHostBeans.size() > 0 && (mHostTypeEnum == HostTypeEnum.IPMI_HOST || mHostTypeEnum == HostTypeEnum.REDFISH_HOST)) {

			List<Integer> list = new ArrayList<>();
			for (HostBean hostBean : aHostBeans) {
				list.add(hostBean.getHostObjectId());
			}

			return mTypeDao.hasNMByObjectIds(list.toArray(new Integer[0]));
		}
		return map;
	}// end of getNMMap method

	/**
	 * getter method
	 * 
	 * @return mSelectedMap
	 */
	public Map<Integer, HostBean> getSelectedHosts() {

		// Returns a copy, so callers cannot change the selection through it.
		return new HashMap<>(mSelectedMap);
	}

	/**
	 * setter method
	 * 
	 * @param aSelectedHosts
	 */
	public void setSelectedHosts(Map<Integer, HostBean> aSelectedHosts) {

		// Stores the given map itself; later row clicks clear and refill that same map.
		mSelectedMap = aSelectedHosts;
	}

	/**
	 * compute the value for the caption for the pane
	 * 
	 * @return
	 */
	@Override
	public String getCaption() {

		// The caption key is built from the "title" param, e.g. title "hosts" reads
		// "admin.AdminTreePanel.hosts".
		return getLocalizer().getString("admin.AdminTreePanel." + mParams.getString("title"), this);
	}

	/**
	 * When a user click to the node on the tree, the panel at east will be replaced with HostAdminCmdPanel
	 * 
	 * @param aTarget
	 */
	@Override
	public void setupOtherPane(AjaxRequestTarget aTarget) {

		// Both overloads put a HostAdminCmdPanel built from the same params into the east pane.
		AbstractCmdPanel panel = new HostAdminCmdPanel(PaneEnum.EAST.getId(), mLayout, mParams);
		mLayout.setEastPanel(panel, aTarget);

	}

	/**
	 * when a user select Ajax request from tree node ,would require mParams ,so use this method to setup Panel
	 */
	@Override
	public void setupOtherPane() {

		AbstractCmdPanel panel = new HostAdminCmdPanel(PaneEnum.EAST.getId(), mLayout, mParams);
		mLayout.setEastPanel(panel);
	}

	@Override
	public PaneEnum[] getHiddenPane() {

		// IPMI and Redfish lists keep the superclass's hidden panes; other types also hide the
		// detail pane.
		if (mHostTypeEnum == HostTypeEnum.IPMI_HOST || mHostTypeEnum == HostTypeEnum.REDFISH_HOST) {
			return super.getHiddenPane();
		} else {

			return new PaneEnum[] { PaneEnum.DETAIL };
		}
	}

	@Override
	public PaneEnum[] getShowPane() {

		if (mHostTypeEnum == HostTypeEnum.IPMI_HOST || mHostTypeEnum == HostTypeEnum.REDFISH_HOST) {
			return new PaneEnum[] { PaneEnum.EAST, PaneEnum.DETAIL };
		} else {
			return new PaneEnum[] { PaneEnum.EAST };
		}
	}

	/**
	 * Detail Map
	 * 
	 * @param aHostBean
	 * @return
	 */
	private List<Map<String, Object>> convertToDataMap(Collection<HostBean> aHostBean) {

		List<Map<String, Object>> result = new ArrayList<>();

		// get activation status for hostbeans
		getActivation(aHostBean, mHostType);
		// getActivation replaces mActivationStatusMap, so it must run before the map is read here
		// and in getHostData.
		logger.debug("HostListPanel >> activationStatusMap size={}", mActivationStatusMap.size());

		// get nm map
		mHasNMMap = getNMMap(aHostBean, mHostType);

		for (HostBean bean : aHostBean) {
			result.add(getHostData(bean));
		}

		return result;
	}

	/**
	 * get corresponding host datas to put in map
	 * 
	 * @param bean
	 * @return
	 */
	private Map<String, Object> getHostData(HostBean bean) {

		// LinkedHashMap in order to keep the column sequence
		Map<String, Object> map = new LinkedHashMap<>();

		// "id" is the key the grid selects by, and "hostObjectId" is the key the detail panel uses
		// to look up licenses.
		map.put("id", bean.getHostId());
		map.put("hostObjectId", bean.getHostObjectId());
		map.put("hostName", bean.getHostName());
		// IPMI and Redfish hosts show their IPMI address; other types show the plain address.
		map.put("address", (mHostTypeEnum == HostTypeEnum.IPMI_HOST || mHostTypeEnum == HostTypeEnum.REDFISH_HOST ? bean.getIpmiAddress() : bean.getAddress()));

		if (mHostTypeEnum == HostTypeEnum.IPMI_HOST || mHostTypeEnum == HostTypeEnum.REDFISH_HOST) {

			Boolean hasNM = mHasNMMap.get(bean.getHostObjectId().toString());

			// A missing or false NM flag both show the localized "No".
			map.put("nm", hasNM == null ? getLocalizer().getString("name.no", this, "No"):
				hasNM ? getLocalizer().getString("name.yes", this, "Yes"): getLocalizer().getString("name.no", this, "No"));

			// Hosts with no stored status show the literal "Not Available".
			map.put("activate", (mActivationStatusMap.containsKey(bean.getHostObjectId()) ? mActivationStatusMap
					.get(bean.getHostObjectId()) : "Not Available"));
		}

		map.put("alias", bean.getAlias());

		return map;
	}

	/**
	 * Fill the activation status map from the licenses of the given hosts
	 * 
	 * @param aHostBeans
	 * @param aHostType
	 */
	private void getActivation(Collection<HostBean> aHostBeans, String aHostType) {

		// A fresh map on every call keeps statuses from an earlier load from carrying over.
		mActivationStatusMap = new HashMap<>();

		if (aHostBeans.size() > 0 && (mHostTypeEnum == HostTypeEnum.IPMI_HOST || mHostTypeEnum == HostTypeEnum.REDFISH_HOST)) {
			List<Integer> arrayList = new ArrayList<>();
			Iterator<HostBean> iterator = aHostBeans.iterator();
			while (iterator.hasNext()) {
				HostBean hostBean = iterator.next();
				arrayList.add(hostBean.getHostObjectId());
			}

			// One DAO call covers all listed hosts, keyed by their object ids.
			List<LicenseBean> licenses = mLicenseDao.getLicenseByHostIds(arrayList.toArray(new Integer[0]));
			logger.debug("HostListPanel >> licenses size={}", licenses.size());

			// bypass licenses not cared about
			List<LicenseBean> sumLicenses = licenses.stream().filter(l -> LicenseEnum.getLicense(l.getName()) != null).collect(Collectors.toList());

			// check only ALL keys, bypass static key
			sumLicenses.stream().filter(lic -> lic.is(LicenseEnum.ALL)).forEach(this::getSumKeyActivation);

		}
	}

	/**
	 * Store the expiration status of the license for its host
	 * 
	 * @param licenseBean
	 */
	private void getSumKeyActivation(LicenseBean licenseBean) {

		int hostObjectId = licenseBean.getHostObjectId();

		// Measured against the current time; e.g. expiry 20 days ahead gives OK, 3 days ahead
		// gives WARNING, and yesterday gives CRITICAL.
		long timeBeforeExpire = (licenseBean.getExpirationDate().getTime() - new Date().getTime());
		long dayBeforeExpire = timeBeforeExpire / (1000 * 60 * 60 * 24);
		String licenseStatus = null;

		if (timeBeforeExpire < 0) {
		    licenseStatus = ActivationStatusEnum.CRITICAL.toString();
		} else if (dayBeforeExpire < 15) {
		    licenseStatus = ActivationStatusEnum.WARNING.toString();
		} else {
		    licenseStatus = ActivationStatusEnum.OK.toString();
		}


		boolean addToMaps = false;
		// The first license for a host is always stored; a later one replaces it only if it is not
		// critical. E.g. CRITICAL then OK ends as OK, but OK then CRITICAL stays OK.
		if (mActivationStatusMap.get(hostObjectId) == null) {
			addToMaps = true;
		} else if (licenseBean.is(LicenseEnum.ALL)
				&& !licenseStatus.equals(ActivationStatusEnum.CRITICAL.toString())) {
			addToMaps = true;
		}

		if (addToMaps) {
			mActivationStatusMap.put(hostObjectId, licenseStatus);
		}

	}

	/**
	 * get detail panel
	 * 
	 * @return
	 */
	private PanePanel getDetailPanel() {

		// The detail panel is built once and reused; its PropertyModel calls getDetailBean on each
		// render, so it follows later selections. Two or more selected hosts get the placeholder.
		if (getSelectedHosts().size() >= 1) {
			if (mcDetailPanel == null) {

				if (mHostTypeEnum == HostTypeEnum.IPMI_HOST || mHostTypeEnum == HostTypeEnum.REDFISH_HOST) {
					// The "detailBean" property resolves to getDetailBean on this panel.
					mcDetailPanel = new HostAdminDetailPanel(PaneEnum.DETAIL.getId(), mLayout,
							new PropertyModel(this, "detailBean"), mHostTypeEnum);
				} else {
					mcDetailPanel = mcNoDetailPanel;
				}
			}
			// show detail panel only for a single selection
			if (getSelectedHosts().size() == 1) {

				return mcDetailPanel;
			}
		}
		return mcNoDetailPanel;

	}

	/**
	 * Get the detail data for the selected host.
	 * 
	 * @return
	 */
	public Map<String, Object> getDetailBean() {
		// Takes the first key of the copied map; with several hosts selected that pick is
		// arbitrary, and the detail pane is shown only for one.
		if (getSelectedHosts().size() >= 1) {
			// Get the key set of mSelectedMap.
			Set<Integer> keySet = getSelectedHosts().keySet();
			// Get key by keySet.
			Integer key = keySet.iterator().next();
			// Get the detail data for the selected host.
			HostBean hostBean = getSelectedHosts().get(key);
			return getHostData(hostBean);
		} else {
			// Called with nothing selected, this throws rather than returning an empty map.
			throw new UnhandledException("getSelectedHosts must be not Zero!");
		}
	}

}// end of HostListPanel
