/*
 * Shows the details of one selected setup in a Wicket detail pane made of three Ajax tabs: a
 * device grid, a customer name/value view and a recipient list. Every tab reads the shared
 * mSetupModel. Devices are turned into grid row maps in parallel on a shared ForkJoinPool, the
 * customer is fetched through the injected interactor, and the recipients are re-read from the DAO
 * by id each time the list renders. A refresh of this pane is passed to the master
 * SetupManagementPanel, which owns the selection.
 */
package com.velvera.ssm.callhome.web.setup;

import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.SetupDetailBean;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerException;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerInput;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerOutput;
import com.velvera.ssm.common.concurrent.SharedThreadPoolProvider;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.admin.host.LicenseInfoPage;
import com.velvera.ssm.server.web.behavior.ResizeBlockBehavior;
import com.velvera.ssm.server.web.comp.Tabs;
import com.velvera.ssm.server.web.enums.EnabledEnum;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.comp.NameValueView;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.lambda.IStringMapper;
import com.velvera.ssm.web.util.CssAppender;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.RefreshingView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.Url;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetupDetailPanel extends PanePanel {
    private static final long serialVersionUID = -7874173764084963680L;

    private static Logger logger = LoggerFactory.getLogger(SetupDetailPanel.class);

    /*******************************
     * All Models
     ******************************/
    IModel<SetupDetailBean> mSetupModel;

    /*******************************
     * All Data Model
     ******************************/
    @SpringBean(name = "recipientDao")
    private IRecipientDao mRecipientDao;

    /**
     * Injected by type, unlike mRecipientDao, which is looked up by bean name.
     */
    @SpringBean
    private GetCustomerInteractor getCustomerInteractor;

    /**
     * Loaded lazily, at most once per request, and detached afterwards, so each render asks the
     * interactor again for the customer of the current setup.
     */
    private IModel<CustomerBean> mCustomerModel = new LoadableDetachableModel<CustomerBean>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected CustomerBean load() {
            // When the panel was built with no setup model, the load yields null, and each row
            // mapper of the customer tab then shows an empty string.
            if (mSetupModel != null) {
                GetCustomerInput input = new GetCustomerInput();
                // The interactor takes the id as text, so a numeric customer id of 42 is sent as
                // "42".
                input.setCustomerId(String.valueOf(mSetupModel.getObject().getCustomer().getCustomerId()));

                GetCustomerOutput output = new GetCustomerOutput();
                try {
                    // The interactor writes its result into the output object it is given instead
                    // of returning it.
                    getCustomerInteractor.execute(input, output);
                } catch (GetCustomerException e) {
                    // The checked exception is wrapped so that load() keeps its signature; the
                    // render fails rather than showing an empty customer.
                    throw new UnhandledException(e);

                }

                return output.getCustomer();
            }
            return null;
        }
    };

    /*****
     * Constructor Definition.
     *****/
    public SetupDetailPanel(String aId, ILayoutPage aLayout, IModel<SetupDetailBean> aModel) {
        // Registers this panel with the layout as its DETAIL pane.
        super(aId, aLayout, PaneEnum.DETAIL);
        this.mSetupModel = aModel;
        // Also set as the default model so that Wicket detaches the setup model together with the
        // panel.
        setDefaultModel(aModel);

        /***********************
         * Panel Block
         ************************/
        this.add(new CssAppender("noMargin"));

        /***********************
         * Tab One Devices Info
         ********************/
        Tabs.AjaxTab setupDetailTabs = new Tabs.AjaxTab("SetupDetailPanel.tabs.devices");
        // Each tab wraps a container whose id must match the markup; a markup id is output so that
        // Ajax can repaint the container.
        WebMarkupContainer container = new WebMarkupContainer("devices");
        container.setOutputMarkupId(true);
        setupDetailTabs.add(container);
        this.add(setupDetailTabs);
        setupDetailTabs.add(new CssAppender("noMargin"));
        container.add(getDevicesInfo());
        container.add(new ResizeBlockBehavior(0));
        /***********************
         * Tab Two Customer Info
         ********************/
        Tabs.AjaxTab customerTabs = new Tabs.AjaxTab("SetupDetailPanel.tabs.customer");
        // The container variable is reused for each tab; every new container is added to its own
        // tab before the variable is replaced.
        container = new WebMarkupContainer("customer");
        container.setOutputMarkupId(true);
        customerTabs.add(container);
        this.add(customerTabs);
        customerTabs.add(new CssAppender("noMargin"));

        // Rows read mCustomerModel through mappers. The intersection cast makes each lambda
        // Serializable, which Wicket needs because the component tree, with its mappers, is
        // serialized with the page.
        NameValueView<CustomerBean> viewCast = new NameValueView<CustomerBean>("customerView", mCustomerModel, aLayout);
        viewCast.addStringRow("CustomerBean.company", (IStringMapper & Serializable) (given) -> {
            CustomerBean c = (CustomerBean) given;
            return (c == null || c.getCompany() == null) ? "" : c.getCompany();
        }).addStringRow("CustomerBean.address", (IStringMapper & Serializable) (given) -> {
            CustomerBean c = (CustomerBean) given;
            return (c == null || c.getAddress() == null) ? "" : c.getAddress();
        }).addStringRow("CustomerBean.city", (IStringMapper & Serializable) (given) -> {
            CustomerBean c = (CustomerBean) given;
            return (c == null || c.getCity() == null) ? "" : c.getCity();
        }).addStringRow("CustomerBean.state", (IStringMapper & Serializable) (given) -> {
            CustomerBean c = (CustomerBean) given;
            return (c == null || c.getState() == null) ? "" : c.getState();
        }).addStringRow("CustomerBean.zipCode", (IStringMapper & Serializable) (given) -> {
            CustomerBean c = (CustomerBean) given;
            return (c == null || c.getZipCode() == null) ? "" : c.getZipCode();
        }).addStringRow("CustomerBean.country", (IStringMapper & Serializable) (given) -> {
            CustomerBean c = (CustomerBean) given;
            return (c == null || c.getCountry() == null) ? "" : c.getCountry();
        }).addStringRow("CustomerBean.contactPersons", (IStringMapper & Serializable) (given) -> {
            CustomerBean c = (CustomerBean) given;
            return c == null ? "" : c.getContactPersons();
        });

        // Fixes the width of the label column so that all values line up.
        viewCast.setNameWidth("150px");
        container.add(viewCast);
        /***********************
         * Tab Three Recipient Info
         *****************************/
        Tabs.AjaxTab recipientsTabs = new Tabs.AjaxTab("SetupDetailPanel.tabs.recipient");
        container = new WebMarkupContainer("recipient");
        container.setOutputMarkupId(true);
        recipientsTabs.add(container);
        this.add(recipientsTabs);
        recipientsTabs.add(new CssAppender("noMargin"));

        // The recipient repeater sits inside this wrapper, which sits inside the tab container.
        WebMarkupContainer recipientsDataTable = new WebMarkupContainer("recipientsDataTable");
        container.add(recipientsDataTable.add(getRecipientsInfo()));

        /***********************
         * Tab component
         ************************/
        Tabs tabs = new Tabs("tabs", new WebMarkupContainer[] { setupDetailTabs, customerTabs, recipientsTabs });

        // Lets the tab area size itself to its content.
        tabs.setAutoHeight(true);
        this.add(tabs);

    }

    /**
     * Builds one grid row whose keys match the field names of the columns in getDevicesInfo; "id"
     * carries the device id as text. A null bean yields null, which convertToDataMap filters out.
     */
    private Map<String, Object> convertToMap(DeviceBean bean, RequestCycle requestCycle) {
        if (bean == null) {
            return null;
        }

        Map<String, Object> map = new LinkedHashMap<>();
        String deviceId = String.valueOf(bean.getDeviceId());

        map.put("id", deviceId);
        map.put("hostName", bean.getHostName());
        map.put("assetTag", bean.getAssetTag());
        map.put("mbModelNumber", bean.getMBModelNumber());
        map.put("mbSerialNumber", bean.getMBSerialNumber());
        map.put("systemModelNumber", bean.getSystemModelNumber());
        map.put("systemSerialNumber", bean.getSystemSerialNumber());
        map.put("ipAddress", bean.getIPAddress());
        map.put("groupName", bean.getGroupName());
        // Stores an HTML fragment, which the isEnabled column shows through RawFormatter rather
        // than as plain text.
        map.put("isEnabled", EnabledEnum.valueOf(bean.isEnabled()).toHtml());
        map.put("protocol", bean.getProtocol());

        // The status is "NOK" with no license, "Expired" when the expiration time is before now,
        // and otherwise "OK". For example, an expiration one day ago gives a negative difference
        // and so "Expired"; a "url" entry is still added for any license present.
        String productKey = "OK";
        LicenseBean license = bean.getProductKey();
        if (license == null) {
            productKey = "NOK";
        } else {
            // The difference is in milliseconds; an expiration at exactly the current millisecond
            // gives zero and counts as not expired.
            boolean isExpired = (license.getExpirationDate().getTime() - new Date().getTime()) < 0 ? true : false;
            if (isExpired) {
                productKey = "Expired";
            }
            PageParameters param = new PageParameters();
            param.add("licenseId", license.getLicenseId());
            param.add("hostOid", bean.getHostObjectId());
            // Uses the request cycle passed in by the caller, because this runs on pool worker
            // threads that have no current request cycle of their own.
            Url url = requestCycle.mapUrlFor(LicenseInfoPage.class, param);
            String urlStr = url.toString();
            map.put("url", urlStr);
        }
        map.put("productKey", productKey);

        // Shows the contract's company, or an empty string when the device has no contract.
        String contractName = (bean == null || bean.getContract() == null) ? "" : bean.getContract().getCompany();
        map.put("contract", contractName);
        return map;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> convertToDataMap(Collection<DeviceBean> aDeviceBean) {
        // Read on the request thread, because RequestCycle.get() is bound to the current thread
        // and would not be found from the pool workers.
        RequestCycle requestCycle = RequestCycle.get();

        // An empty collection returns a new empty list without using the pool.
        if (aDeviceBean.size() > 0) {
            // Running the parallel stream from a task submitted to this pool makes its work run in
            // this shared pool instead of the common pool. join() blocks the request until every
            // row is built and rethrows any failure unchecked. The collected list keeps the
            // collection's encounter order.
            ForkJoinPool pool = SharedThreadPoolProvider.get().getForkJoinPool();
            List<Map<String, Object>> result = pool.submit(
                    () -> aDeviceBean.parallelStream().filter(d -> d != null).map(d -> convertToMap(d, requestCycle))
                            .filter(map -> map != null).collect(Collectors.toList()))
                    .join();
            return result;
        }
        return new ArrayList<Map<String, Object>>();
    }

    /*****
     * Add Devices info
     ****/
    private SlickGrid getDevicesInfo() {
        SlickGridColumn col;
        // Rebuilt on each request, so the grid always reflects the device beans currently held by
        // the setup model.
        IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {
            private static final long serialVersionUID = 1L;

            @Override
            protected List<?> load() {
                return convertToDataMap(mSetupModel.getObject().getDevicesBeans());
            }
        };

        // Columns are shown in the order added below; each field must equal a key written by
        // convertToMap.
        SlickGrid slickGrid = new SlickGrid("deviceSlickGrid", model);

        slickGrid.setMultiSelect(false);

        slickGrid.setRowClick(false);

        slickGrid.setForceFitColumns(false);

        slickGrid.setEnableSelection(false);

        slickGrid.setAutoHeight(false);

        slickGrid.setResizeType(SlickGrid.ResizeType.widthheight);

        slickGrid.setHeightOffset(3);

        // A fixed markup id lets client-side scripts find the grid by that exact id.
        slickGrid.setMarkupId("deviceSlickGrid");

        col = new SlickGridColumn();
        col.setId("hostName");
        col.setName(new StringResourceModel("DeviceBean.hostName", this, null));
        col.setField("hostName");
        col.setWidth(120);
        slickGrid.addColumn(col);

        col = new SlickGridColumn();
        col.setId("assetTag");
        col.setName(new StringResourceModel("DeviceBean.assetTag", this, null));
        col.setField("assetTag");
        col.setWidth(80);
        slickGrid.addColumn(col);

        col = new SlickGridColumn();
        col.setId("mbModelNumber");
        col.setName(new StringResourceModel("DeviceBean.mbModelNumber", this, null));
        col.setField("mbModelNumber");
        col.setWidth(185);
        slickGrid.addColumn(col);

        col = new SlickGridColumn();
        col.setId("mbSerialNumber");
        col.setName(new StringResourceModel("DeviceBean.mbSerialNumber", this, null));
        col.setField("mbSerialNumber");
        col.setWidth(185);
        slickGrid.addColumn(col);

        col = new SlickGridColumn();
        col.setId("systemModelNumber");
        col.setName(new StringResourceModel("DeviceBean.systemModelNumber", this, null));
        col.setField("systemModelNumber");
        col.setWidth(150);
        slickGrid.addColumn(col);

        col = new SlickGridColumn();
        col.setId("systemSerialNumber");
        col.setName(new StringResourceModel("DeviceBean.systemSerialNumber", this, null));
        col.setField("systemSerialNumber");
        col.setWidth(150);
        slickGrid.addColumn(col);

        col = new SlickGridColumn();
        col.setId("ipAddress");
        col.setName(new StringResourceModel("DeviceBean.ipAddress", this, null));
        col.setField("ipAddress");
        col.setWidth(100);
        slickGrid.addColumn(col);

        col = new SlickGridColumn();
        col.setId("groupName");
        col.setName(new StringResourceModel("DeviceBean.groupName", this, null));
        col.setField("groupName");
        col.setWidth(150);
        slickGrid.addColumn(col);

        col = new SlickGridColumn();
        col.setId("isEnabled");
        col.setName(new StringResourceModel("DeviceBean.isEnabled", this, null));
        col.setField("isEnabled");
        col.setWidth(55);
        // RawFormatter lets the client render the HTML stored under isEnabled.
        col.setFormatter("RawFormatter");
        slickGrid.addColumn(col);

        col = new SlickGridColumn();
        col.setId("protocol");
        col.setName(new StringResourceModel("DeviceBean.protocol", this, null));
        col.setField("protocol");
        col.setWidth(80);
        slickGrid.addColumn(col);

        col = new SlickGridColumn();
        col.setId("productKey");
        col.setName(new StringResourceModel("DeviceBean.productKey", this, null));
        col.setField("productKey");
        col.setWidth(100);
        // Formats the productKey cell with a client-side formatter named here as a string, so the
        // name must exist in the page scripts.
        col.setFormatter("Slick.Formatters.PdKeyFormatter");
        slickGrid.addColumn(col);

        col = new SlickGridColumn();
        col.setId("contract");
        // The header text comes from the DeviceBean.site key, while the cell shows the contract
        // field.
        col.setName(new StringResourceModel("DeviceBean.site", this, null));
        col.setField("contract");
        col.setWidth(150);
        slickGrid.addColumn(col);

        return slickGrid;
    }

    /**
     * A RefreshingView discards and rebuilds its items on every render, so the list follows
     * changes in the setup's recipients.
     */
    private RefreshingView<RecipientBean> getRecipientsInfo() {
        RefreshingView<RecipientBean> recipientsDataView = new RefreshingView<RecipientBean>("recipient") {

            private static final long serialVersionUID = 1L;

            @Override
            protected Iterator<IModel<RecipientBean>> getItemModels() {
                // Only the ids are taken from the setup; the full beans come fresh from the DAO,
                // in the order it returns them.
                List<Integer> ids = mSetupModel.getObject().getRecipients().stream().map(r -> r.getRecipientId())
                        .collect(Collectors.toList());
                List<RecipientBean> list = mRecipientDao.getRecipients(ids);

                List<IModel<RecipientBean>> models = new ArrayList<>();
                for (RecipientBean recipient : list) {
                    // A plain Model holds each bean directly, so the bean is serialized with the
                    // page until the next refresh.
                    models.add(new Model(recipient));
                }
                return models.iterator();
            }

            @Override
            protected void populateItem(Item<RecipientBean> item) {
                RecipientBean recipient = item.getModelObject();
                // A null recipient gives a row of empty labels instead of failing.
                item.add(new Label("company", recipient == null ? "" : recipient.getCompany()));
                item.add(new Label("address", recipient == null ? "" : recipient.getAddress()));
                item.add(new Label("city", recipient == null ? "" : recipient.getCity()));
                item.add(new Label("state", recipient == null ? "" : recipient.getState()));
                item.add(new Label("zipCode", recipient == null ? "" : recipient.getZipCode()));
                item.add(new Label("country", recipient == null ? "" : recipient.getCountry()));
                item.add(new Label("contactPersons", recipient == null ? "" : recipient.getContactPersons()));
                // The trigger level is shown under the "level" id.
                item.add(new Label("level", recipient == null ? "" : recipient.getTriggerLevel()));
            }
        };
        return recipientsDataView;
    }

    /****************
     * PANEL METHODS
     ****************/

    @Override
    public String getCaption() {
        // Falls back to "Detail" when the resource key is not found.
        return getString("SetupDetailPanel.title", null, "Detail");
    }

    @Override
    public void refreshPanel(AjaxRequestTarget aTarget) {
        // Casts the layout's master panel to SetupManagementPanel, so this pane works only under
        // that master; the master reloads the selected setup and updates the target.
        SetupManagementPanel master = (SetupManagementPanel) mLayout.getMasterPanel();
        master.updateSelectedSetupData(aTarget);
    }

}
