/*
 * Lists all site locations in a multi-select SlickGrid and keeps the current row selection in
 * mSelectedMap, keyed by contract id, which the command pane reads through getSelectedMap. A row
 * click rebuilds that map by loading each clicked id through the get interactor, then refreshes
 * the east command pane and swaps the detail pane. Each grid model load fetches the list again
 * through the list interactor and drops selected entries that are no longer listed. After
 * rendering, a header script reselects the stored keys in the browser so the selection survives a
 * repaint.
 */
package com.velvera.ssm.callhome.web.contract;

import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationOutput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsOutput;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.NoDetailPanel;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.PaneAjaxLoadedEventBehavior;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.util.CssAppender;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContractManagementPanel extends PanePanel 
{
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(ContractManagementPanel.class);
	private SlickGrid mSlickGrid;
	/**
	 * getSelectedMap returns this map itself, so ContractManagementCmdPanel sees and depends on
	 * the live selection.
	 */
	private Map<Integer, ContractBean> mSelectedMap = new HashMap<Integer, ContractBean>();
	@SpringBean(name = "contractDao")
	private IContractDao mContractDao;
	@SpringBean
	private GetSiteLocationInteractor getSiteLocationInteractor;
	@SpringBean
	private GetSiteLocationsInteractor getSiteLocationsInteractor;
	/**
	 * Yields the selected bean only when exactly one row is selected, and null for none or
	 * several; being detachable, it is recomputed after each detach.
	 */
	private LoadableDetachableModel<ContractBean> mSelectedModel = new LoadableDetachableModel<ContractBean>()
	{
		private static final long serialVersionUID = 1L;
		@Override
		protected ContractBean load()
		{
			if (mSelectedMap.size() == 1)
			{
				return mSelectedMap.values().iterator().next();
			}
			
			return null;
		}
	};
	/**
	 * Both detail panes are created once and reused; getDetailPanel picks between them from the
	 * selection size.
	 */
	private PanePanel mDetailPanel = new ContractDetailPanel(PaneEnum.DETAIL.getId(), mLayout, mSelectedModel);
	private PanePanel mNoDetailPanel = new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout);
	
	
	public ContractManagementPanel(String aId, ILayoutPage aLayout)
	{
		super(aId, aLayout, PaneEnum.MASTER);
		add(new CssAppender("noMargin"));
		mSlickGrid = createNewDataGrid();
		add(mSlickGrid);
		// Once the DETAIL and EAST panes have loaded, installs the detail pane that matches the
		// selection and repaints the east pane so its commands match as well.
		add(new PaneAjaxLoadedEventBehavior(PaneEnum.DETAIL, PaneEnum.EAST)
		{
			private static final long serialVersionUID = 1L;
			@Override
			protected void onLoaded(AjaxRequestTarget aTarget)
			{
				mLayout.setDetailPanel(getDetailPanel(), aTarget);
				aTarget.add(mLayout.getEastPanel());
			}
		});
	} // end of ContractManagementPanel()
	
	
	private SlickGrid createNewDataGrid()
	{
		IModel<List<?>> model = new LoadableDetachableModel<List<?>>()
		{
			private static final long serialVersionUID = 1L;
			@Override
			public List<Map<String, Object>> load()
			{
				GetSiteLocationsOutput output = new GetSiteLocationsOutput();

				try 
				{
					getSiteLocationsInteractor.execute(GetSiteLocationsInput.NO_INPUT, output);
				}
				catch (GetSiteLocationsException e)
				{
					throw new UnhandledException(e);
				}

				List<ContractBean> list = output.getSiteLocations();
				
				// Drops selections whose bean is no longer in the fetched list, using
				// list.contains and so the bean's equals; after a site location is deleted, its
				// entry leaves the map.
				mSelectedMap.entrySet().removeIf(bean -> ( ! list.contains(bean.getValue())));

				// Each row map carries an "id" key, which the grid sends back as the row id in
				// onRowClick.
				List<Map<String, Object>> result = convertToDataMap(list);
				
				return result;
			}
		};
		SlickGrid slickGrid = new SlickGrid ("slickGrid", model)
		{
			private static final long serialVersionUID = 1L;
			@Override
			protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect)
			{
				// Cleared first so that afterwards the map holds exactly the ids in aSelect.
				mSelectedMap.clear();
				
				for (String idStr : aSelect)
				{
					logger.debug("Click Contractor view id = {}", idStr);
					// Ids come from the "id" values set in convertToDataMap; a non-numeric id
					// would throw NumberFormatException here.
					int id = Integer.parseInt(idStr);

					// GET
					GetSiteLocationInput input = new GetSiteLocationInput();
					
					input.setSiteLocationId(String.valueOf(id));

					GetSiteLocationOutput output = new GetSiteLocationOutput();
					
					try
					{
						getSiteLocationInteractor.execute(input, output);
					}
					catch (GetSiteLocationException e)
					{
						throw new UnhandledException(e);
					}
					
					ContractBean bean = output.getSiteLocation();

					mSelectedMap.put(id, bean);
				}
				// Repainting the east pane makes the command panel call getCommands again for the
				// new selection size.
				aTarget.add(mLayout.getEastPanel());
				mLayout.setDetailPanel(getDetailPanel(), aTarget);
			}
		};
		// Multi-select lets one click event carry several ids, which is why delete and assign work
		// over lists.
		slickGrid.setMultiSelect(true);
		slickGrid.setRowClick(true);
		
		SlickGridColumn col1 = new SlickGridColumn();
		col1.setId("company");
		col1.setName(new StringResourceModel("ContractBean.company", this, null));
		col1.setField("company");
		col1.setWidth(100);
		col1.setSortable(true);
		slickGrid.addColumn(col1);
		
		SlickGridColumn col2 = new SlickGridColumn();
		col2.setId("address");
		col2.setName(new StringResourceModel("ContractBean.address", this, null));
		col2.setField("address");
		col2.setWidth(100);
		col2.setSortable(true);
		slickGrid.addColumn(col2);
		
		SlickGridColumn col3 = new SlickGridColumn();
		col3.setId("contact");
		col3.setName(new StringResourceModel("ContractBean.contactPersons", this, null));
		// Each column's field must match a key written by convertToDataMap; here "contact" holds
		// getContactPersons.
		col3.setField("contact");
		col3.setWidth(150);
		col3.setSortable(true);
		slickGrid.addColumn(col3);
		
		slickGrid.add(new Behavior(){
			private static final long serialVersionUID = 1L;
			@Override
			public void renderHead(Component comp, IHeaderResponse response)
			{
				StringBuffer sb = new StringBuffer();
				sb.append("$.selectSlickItem('#").append(comp.getMarkupId()).append("',");
				// The selected keys are passed as JSON to $.selectSlickItem together with the
				// grid's markup id, so the browser marks the same rows after each render.
				sb.append(JsonUtil.toJson(mSelectedMap.keySet())).append(");\n");
				response.render(OnLoadHeaderItem.forScript(sb.toString()));
			}
		});
		// The grid starts sorted by company, ascending.
		slickGrid.setSortCol("company");
		slickGrid.setSortAsc(true);
		
		return slickGrid;
	} // end of createNewDataGrid()


	@Override
	public String getCaption()
	{
		return getLocalizer().getString("admin.AdminTreePanel.menu.callhome.site", this, "Site Management");
	}

	/**
	 * Both overloads put a new command panel in the east pane; this one also adds it to the Ajax
	 * target.
	 */
	@Override
	public void setupOtherPane(AjaxRequestTarget aTarget)
	{
		ContractManagementCmdPanel panel = new ContractManagementCmdPanel(PaneEnum.EAST.getId(), mLayout);
		mLayout.setEastPanel(panel, aTarget);
	}

	@Override
	protected void setupOtherPane()
	{
		ContractManagementCmdPanel panel = new ContractManagementCmdPanel(PaneEnum.EAST.getId(), mLayout);
		mLayout.setEastPanel(panel);
	}

	@Override
	public PaneEnum[] getShowPane()
	{
		return new PaneEnum[]{PaneEnum.DETAIL, PaneEnum.EAST};
	}
	
	private PanePanel getDetailPanel()
	{
		// Exactly one selected row shows ContractDetailPanel; zero or several show NoDetailPanel.
		return (mSelectedMap.size() == 1) ? mDetailPanel : mNoDetailPanel;
	}
	
	public Map<Integer, ContractBean> getSelectedMap()
	{
		return mSelectedMap;
	}
	
	/**
	 * Convert to Map list for grid panel
	 *
	 * @param aContractBean the site locations to show
	 * @return one map of column values per site location
	 */
	private List<Map<String, Object>> convertToDataMap(Collection<ContractBean> aContractBean)
	{
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (ContractBean bean : aContractBean)
		{
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			// The contract id becomes the row id that onRowClick parses back into an integer.
			map.put("id", bean.getContractId());
			map.put("company", bean.getCompany());
			map.put("address", bean.getAddress());
			map.put("contact", bean.getContactPersons());
			result.add(map);
		}
		return result;
	} // end of convertToDataMap()

} // end of class ContractManagementPanel
