/*
 * Lists every customer in a sortable multi-select grid and keeps the user's choice in
 * mSelectedMap, keyed by customer id. The grid's model reloads all customers through the
 * get-customers use case and drops selected entries that are no longer in that list. A row click
 * replaces the selection with beans read back from the DAO by id. After a click, or once the panes
 * finish loading, the detail pane shows CustomerDetailPanel when exactly one customer is selected
 * and NoDetailPanel otherwise, and the east pane, whose command panel reads getSelectedMap, is
 * refreshed. A head script pushes the selected ids back to the browser grid on each render.
 */
package com.velvera.ssm.callhome.web.customer;

import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersException;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersInput;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersOutput;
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
import java.util.stream.Collectors;
import java.util.stream.Stream;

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

/**
 * Customer Management Panel.
 */
public class CustomerManagementPanel extends PanePanel {
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(CustomerManagementPanel.class);

    private SlickGrid mSlickGrid;

    /**
     * Shared selection state: written by the row-click handler, pruned by the grid model's load,
     * and read by the detail model, the head script and the command panel through getSelectedMap.
     */
    private Map<Integer, CustomerBean> mSelectedMap = new HashMap<>();

    @SpringBean(name = "customerDao")
    private ICustomerDao mCustomerDao;

    @SpringBean
    private GetCustomerInteractor getCustomerInteractor;
    
    @SpringBean
    private GetCustomersInteractor getCustomersInteractor;

    /**
     * Construct the CustomerManagementPanel.
     * 
     * @param aId
     *            Component ID.
     * @param aLayout
     *            Layout page where the component belongs to.
     */
    public CustomerManagementPanel(String aId, ILayoutPage aLayout) {
        // Registers this panel as the master pane; the command panel finds it through
        // mLayout.getMasterPanel and casts it back to this class.
        super(aId, aLayout, PaneEnum.MASTER);

        add(new CssAppender("noMargin"));

        // Grid listing the customers
        mSlickGrid = createNewDataGrid();
        add(mSlickGrid);

        // Once the detail and east panes have loaded, the detail pane is set from the current
        // selection and the east pane is re-rendered so its command menu matches.
        add(new PaneAjaxLoadedEventBehavior(PaneEnum.DETAIL, PaneEnum.EAST) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onLoaded(AjaxRequestTarget aTarget) {
                mLayout.setDetailPanel(getDetailPanel(), aTarget);
                aTarget.add(mLayout.getEastPanel());
            }

        });

    }

    /**
     * Model of the customer shown in the detail panel; null unless exactly one customer is selected.
     */
    private LoadableDetachableModel<CustomerBean> mSelectedModel = new LoadableDetachableModel<CustomerBean>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected CustomerBean load() {

            // The model is loaded at most once per request and detached after it, so each render
            // re-reads mSelectedMap and follows clicks without being reset.
            if (mSelectedMap.size() == 1) {
                return mSelectedMap.values().iterator().next();
            }

            return null;
        }
    };

    /**
     * Construct the CustomerDetailPanel.
     */
    private PanePanel mDetailPanel = new CustomerDetailPanel(PaneEnum.DETAIL.getId(), mLayout, mSelectedModel);

    /**
     * Construct no Customer panel.
     */
    private PanePanel mNoDetailPanel = new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout);

    private SlickGrid createNewDataGrid() {

        // Loaded once per request; detaching drops the list so the next request fetches the
        // customers again.
        IModel<List<?>> modelList = new LoadableDetachableModel<List<?>>() {
            private static final long serialVersionUID = 1L;

            @Override
            public List<Map<String, Object>> load() {    	
                GetCustomersOutput getCustomersInterOutput = new GetCustomersOutput();
           	
                try {
                    // NO_INPUT requests every customer; a failure is rethrown unchecked.
                    getCustomersInteractor.execute(GetCustomersInput.NO_INPUT, getCustomersInterOutput);
                } catch (GetCustomersException e) {
                  throw new UnhandledException(e);
                }
                
                // removeIf relies on CustomerBean.equals through contains. A selected customer
                // that was deleted is dropped from the selection here, before the grid and the
                // head script render.
                List<CustomerBean> customerV0 = getCustomersInterOutput.getCustomers();

                // Remove the deleted or un-existed one from the selectMap.
                mSelectedMap.entrySet().removeIf(bean -> customerV0.contains(bean.getValue()) == false);

                return convertToDataMap(customerV0);
            }

        };

        SlickGrid dataGrid = new SlickGrid("slickGrid", modelList) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect) {
                // A click replaces the whole selection. aSelect holds the ids of all currently
                // selected rows, so {"3", "7"} becomes [3, 7]; a non-numeric id would make
                // parseInt throw NumberFormatException.
                mSelectedMap.clear();

                List<Integer> customerIds = Stream.of(aSelect).map(idStr -> {
                                logger.debug("Click Customer view id = {}", idStr);
                                return Integer.parseInt(idStr);
                    }).collect(Collectors.toList());

                // Beans are re-read by id rather than taken from the grid rows. Collectors.toMap
                // throws IllegalStateException if the DAO returns two beans with the same id.
                List<CustomerBean> beans = mCustomerDao.getCustomers(customerIds);
                Map<Integer, CustomerBean> customersMap =
                        beans.stream().collect(Collectors.toMap(bean -> {
                            return bean.getCustomerId();
                        }, bean -> bean));
                
                mSelectedMap.putAll(customersMap);
                // The east pane is refreshed so the command menu is rebuilt for the new selection
                // count.
                aTarget.add(mLayout.getEastPanel());
                mLayout.setDetailPanel(getDetailPanel(), aTarget);

            }

        };

        dataGrid.setMultiSelect(true);
        dataGrid.setRowClick(true);

        // Each column's field matches a key written by convertToDataMap; the contact column shows
        // contactPersons under the key contact.
        SlickGridColumn column = new SlickGridColumn();
        column.setId("company");
        column.setName(new StringResourceModel("CustomerBean.company", this, null));
        column.setField("company");
        column.setWidth(100);
        column.setSortable(true);
        dataGrid.addColumn(column);

        column = new SlickGridColumn();
        column.setId("address");
        column.setName(new StringResourceModel("CustomerBean.address", this, null));
        column.setField("address");
        column.setWidth(100);
        column.setSortable(true);
        dataGrid.addColumn(column);

        column = new SlickGridColumn();
        column.setId("contact");
        column.setName(new StringResourceModel("CustomerBean.contactPersons", this, null));
        column.setField("contact");
        column.setWidth(150);
        column.setSortable(true);
        dataGrid.addColumn(column);

        dataGrid.add(new Behavior() {
            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component component, IHeaderResponse response) {
                // Emits an on-load call with the selected ids as JSON, so the browser grid
                // re-marks the rows the server still holds as selected after it is re-rendered.
                // For markup id grid1 and ids 3 and 7 the script is
                // $.selectSlickItem('#grid1',[3,7]);.
                StringBuffer buff = new StringBuffer();
                buff.append("$.selectSlickItem('#").append(component.getMarkupId()).append("',");
                buff.append(JsonUtil.toJson(mSelectedMap.keySet())).append(");\n");
                response.render(OnLoadHeaderItem.forScript(buff.toString()));
            }
        });

        // The grid starts sorted by company, ascending.
        dataGrid.setSortCol("company");
        dataGrid.setSortAsc(true);
        return dataGrid;
    }

    @Override
    public String getCaption() {
        return getLocalizer().getString("admin.AdminTreePanel.menu.callhome.customer", this, "Customer Management");
    }

    /**
     * This function will set the command panel.
     */
    @Override
    public void setupOtherPane(AjaxRequestTarget aTarget) {
        // Builds a fresh command panel for the east pane on each call.
        CustomerManagementCmdPanel cmdPanel = new CustomerManagementCmdPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(cmdPanel, aTarget);
    }

    /**
     * Sets the command panel without an Ajax request.
     */
    @Override
    protected void setupOtherPane() {
        CustomerManagementCmdPanel cmdPanel = new CustomerManagementCmdPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(cmdPanel);
    }

    @Override
    public PaneEnum[] getShowPane() {
        // The detail and east panes are the ones this master pane fills.
        return new PaneEnum[] {PaneEnum.DETAIL, PaneEnum.EAST};
    }

    /**
     * Return the detail panel for the grid selection: the customer detail when exactly one customer is selected.
     * 
     * @return return detail panel.
     */
    private PanePanel getDetailPanel() {

        // Both panels are reused across clicks; the detail panel shows the newly selected customer
        // because its model re-reads mSelectedMap.
        if (mSelectedMap.size() == 1) {
            return mDetailPanel;
        }

        return mNoDetailPanel;
    }


    /**
     * Return the selected map for CustomerManagementCmdPanel class to get customer ids.
     * 
     * @return mSelectedMap.
     */
    public Map<Integer, CustomerBean> getSelectedMap() {
        // The live map is returned, not a copy, so the command panel always sees the current
        // selection.
        return mSelectedMap;
    }


    /**
     * Convert customer collection to map for slickGrid.
     * 
     * @param aCustomerBean
     *            customers to show.
     * @return converted data list.
     */
    private List<Map<String, Object>> convertToDataMap(Collection<CustomerBean> aCustomerBean) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (CustomerBean bean : aCustomerBean) {
            // LinkedHashMap keeps the row keys in insertion order. The id key carries the customer
            // id, and the other keys match the column fields set in createNewDataGrid.
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", bean.getCustomerId());
            map.put("company", bean.getCompany());
            map.put("address", bean.getAddress());
            map.put("contact", bean.getContactPersons());
            result.add(map);
        }

        return result;
    }
}
