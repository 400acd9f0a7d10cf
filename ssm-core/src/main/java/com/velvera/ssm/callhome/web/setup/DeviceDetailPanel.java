/*
 * Builds a two-tab detail pane for one device: a device tab and a trigger tab. The device tab
 * shows the device bean through a name-value view, and three of its rows are built by helper
 * methods that produce HTML or nested components. The trigger tab shows error, critical and
 * warning triggers merged into one row per trigger name, with level-1 and level-2 columns.
 * Triggers load lazily through a detachable model from the injected trigger DAO, and a failed load
 * stores a message in the shared checkWarningMsg field. That field decides whether the warning
 * label or the trigger table is visible.
 */
package com.velvera.ssm.callhome.web.setup;

import com.velvera.ssm.callhome.dao.ITriggerDao;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.DeviceTriggerBean;
import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.exception.ExceptionConstants;
import com.velvera.ssm.callhome.exception.SDRRetrieveException;
import com.velvera.ssm.callhome.exception.SystemInfoRetrieveException;
import com.velvera.ssm.callhome.exception.TriggerRetrieveErrorException;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.admin.host.LicenseInfoPage;
import com.velvera.ssm.server.web.comp.Tabs;
import com.velvera.ssm.server.web.enums.EnabledEnum;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.comp.NameValueView;
import com.velvera.ssm.web.comp.NameValueView.ColumnType;
import com.velvera.ssm.web.lambda.IComponentMapper;
import com.velvera.ssm.web.lambda.IStringMapper;
import com.velvera.ssm.web.util.CssAppender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.RefreshingView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.Url;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Set up device panel
 */
public class DeviceDetailPanel extends PanePanel {

    /** Auto-generated serial ID */
    private static final long serialVersionUID = -7874173764084963680L;

    /** generator of logging information */
    private static Logger logger = LoggerFactory.getLogger(DeviceDetailPanel.class); 

    /** Device bean. */
    private IModel<DeviceBean> mDeviceModel;

    /**
     * Spring injects the DAO bean named "triggerFilterDao"; it is read only by
     * triggerModel.load().
     */
    @SpringBean(name="triggerFilterDao")
    private ITriggerDao mTriggerDao;

    /**
     * State shared by triggerModel.load(), the warning label and the trigger view. An empty string
     * means the last load succeeded, or failed with an exception type that has no mapped message.
     */
    private String checkWarningMsg = "";

    /**
     * Loads the trigger list at most once per request and drops it on detach, so every render
     * fetches fresh triggers for the current device.
     */
    private IModel<List<ITrigger>> triggerModel = new LoadableDetachableModel<List<ITrigger>>() {
        private static final long serialVersionUID = 1L;
        @Override
        protected List<ITrigger> load() {
            DeviceBean dv = mDeviceModel.getObject();
            try {
                // Cleared on each load so that a message from an earlier failed request does not
                // keep hiding the table after a later load succeeds.
                checkWarningMsg = "";
                List<ITrigger> triggers = mTriggerDao.getTriggers(dv);
                return triggers;
            }
            catch (TriggerRetrieveErrorException ex) {
                logger.warn("", ex);
                // Converting the failure to a message and an empty list means the view's stream in
                // getItemModels never receives null.
                convertException(ex);
                return Collections.emptyList();
            }
        }
        // Both checks run in order, so an exception matching both subtypes ends with the
        // system-info message. An exception matching neither leaves the message empty, and the
        // table then shows with no rows.
        private void convertException(TriggerRetrieveErrorException ex) {
            if (ex instanceof SDRRetrieveException)
                checkWarningMsg = ExceptionConstants.SDR_NOT_READY;

            if (ex instanceof SystemInfoRetrieveException)
                checkWarningMsg = ExceptionConstants.SYS_INFO_NOT_READY;
        }
    };


    /**
     * Constructor.
     */
    @SuppressWarnings("unchecked")
    public DeviceDetailPanel(
        String aId, 
        ILayoutPage aLayout,
        IModel<DeviceBean> aModel)
    {
        // Registers this panel as the DETAIL pane of the given layout.
        super(aId, aLayout, PaneEnum.DETAIL);

        mDeviceModel = aModel;
        // Also set as the component's default model so the base panel and its children can reach
        // the device.
        setDefaultModel(aModel);
        
        add(new CssAppender("noMargin"));

        // device tab
        WebMarkupContainer deviceBlock = new Tabs.AjaxTab("DeviceDetailPanel.tabs.device");
        // add panel
        final WebMarkupContainer device = new WebMarkupContainer("device");
        // An output markup id lets Ajax responses target and re-render this container.
        device.setOutputMarkupId(true);
        deviceBlock.add(device);

        add(deviceBlock);

        // Disable padding on this tab panel.
        deviceBlock.add(new CssAppender("noMargin"));

        // Name-value view.
        NameValueView<DeviceBean> deviceView = new NameValueView<DeviceBean>("deviceView", aModel, aLayout);
        // Each string row maps a null device, or a null field, to "" so the row still renders
        // blank. Component rows delegate to helpers that must return a component with the CONTENT
        // column id. Each lambda is cast to an intersection with Serializable because Wicket
        // serializes the component tree with the page.
        deviceView
                .addStringRow("DeviceBean.hostName", (IStringMapper & java.io.Serializable) (aObj) -> {
                    DeviceBean d = (DeviceBean)aObj;
                    return d != null && d.getHostName() != null ? d.getHostName() : "";
                })
                .addStringRow("DeviceBean.assetTag", (IStringMapper & java.io.Serializable) (aObj) -> {
                    DeviceBean d = (DeviceBean)aObj;
                    return d != null && d.getAssetTag() != null ? d.getAssetTag() : "";
                })
                .addStringRow("DeviceBean.mbModelNumber", (IStringMapper & java.io.Serializable) (aObj) -> {
                    DeviceBean d = (DeviceBean)aObj;
                    return d != null && d.getMBModelNumber() != null ? d.getMBModelNumber() : "";
                })
                .addStringRow("DeviceBean.mbSerialNumber", (IStringMapper & java.io.Serializable) (aObj) -> {
                    DeviceBean d = (DeviceBean)aObj;
                    return d != null && d.getMBSerialNumber() != null ? d.getMBSerialNumber() : "";
                })
                .addStringRow("DeviceBean.systemModelNumber", (IStringMapper & java.io.Serializable) (aObj) -> {
                    DeviceBean d = (DeviceBean)aObj;
                    return d != null && d.getSystemModelNumber() != null ? d.getSystemModelNumber() : "";
                })
                .addStringRow("DeviceBean.systemSerialNumber", (IStringMapper & java.io.Serializable) (aObj) -> {
                    DeviceBean d = (DeviceBean)aObj;
                    return d != null && d.getSystemSerialNumber() != null ? d.getSystemSerialNumber() : "";
                })
                .addStringRow("DeviceBean.ipAddress", (IStringMapper & java.io.Serializable) (aObj) -> {
                    DeviceBean d = (DeviceBean)aObj;
                    return d != null && d.getIPAddress() != null ? d.getIPAddress() : "";
                })
                .addStringRow("DeviceBean.groupName", (IStringMapper & java.io.Serializable) (aObj) -> {
                    DeviceBean d = (DeviceBean)aObj;
                    return d != null && d.getGroupName() != null ? d.getGroupName() : "";
                })
                .addCompRow("DeviceBean.isEnabled", (IComponentMapper & java.io.Serializable) (aObj) -> {
                    return createStatusLabel((DeviceBean)aObj);
                })
                .addStringRow("DeviceBean.protocol", (IStringMapper & java.io.Serializable) (aObj) -> {
                    DeviceBean d = (DeviceBean)aObj;
                    return d != null && d.getProtocol() != null ? d.getProtocol() : "";
                })
                .addCompRow("DeviceBean.productKey",  (IComponentMapper & java.io.Serializable) (aObj) -> {
                    return createProductKeyStatus((DeviceBean)aObj);
                })
                .addCompRow("DeviceBean.site", (IComponentMapper & java.io.Serializable) (aObj) -> {
                    return createContractView((DeviceBean)aObj);
                 });
                 
        // Fixes the width of the name column for the device rows.
        deviceView.setNameWidth("200px");
        // add view
        device.add(deviceView);


        // trigger tab
        WebMarkupContainer triggerTab = new Tabs.AjaxTab("DeviceDetailPanel.tabs.trigger");
        // add panel
        WebMarkupContainer triggerBlock = new WebMarkupContainer("trigger", triggerModel) {
            private static final long serialVersionUID = 1L;

            // onConfigure runs before Wicket evaluates visibility for this container's children.
            // Loading here sets checkWarningMsg before the label and the trigger view check it.
            @Override
            protected void onConfigure() {
                // Load the triggers so the warning message is set before rendering.
                getDefaultModelObject();
                super.onConfigure();
            }
        };
        // Ajax can re-render the trigger container by its markup id.
        triggerBlock.setOutputMarkupId(true);
        triggerTab.add(triggerBlock);

        add(triggerTab);

        // Disable padding on this tab panel.
        triggerTab.add(new CssAppender("noMargin"));
       
        // Plain wrapper whose child is the RefreshingView that emits one item per combined
        // trigger.
        WebMarkupContainer triggerDataTable = new WebMarkupContainer("triggerDataTable");
        triggerBlock.add(triggerDataTable.add(getTriggerInfo()));


        // check warning messgae
        Label warningMsg = new Label("warningLabel", new LoadableDetachableModel<String>() {

            private static final long serialVersionUID = 1L;

            @Override
            protected String load() {

                return checkWarningMsg;
            }
        
        }) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isVisible() {
                
                // Visible exactly when the trigger view at getTriggerInfo is hidden, because the
                // two use opposite tests of the same field.
                return !checkWarningMsg.isEmpty();
            }
        };

        triggerBlock.add(warningMsg);





        // assmble tab panels.
        Tabs tabs = new Tabs("tabs", deviceBlock, triggerTab);
        // Tabs receives both tab containers in display order: device first, then triggers.
        add(tabs);

    }

    /*-------------------------------------------------------------------------------------------------------------------
     * Private methods
     *-------------------------------------------------------------------------------------------------------------------*/
    /**
     * Create device enabled status label.
     * @param aDevice
     * @return Label
     */
    private Component createStatusLabel(DeviceBean aDevice) {
    	// A null device still yields a CONTENT label, so the row keeps its layout.
    	if(aDevice == null) {
    		return new Label(ColumnType.CONTENT.getName(), "");
    	}
            
        // EnabledEnum renders the flag as HTML; escaping is turned off so that markup is emitted
        // as-is.
        String model = EnabledEnum.valueOf(aDevice.isEnabled()).toHtml().toString();
        return new Label(ColumnType.CONTENT.getName(), model)
                .setEscapeModelStrings(false);
    }

    /**
     * Create License status
     * 
     * @param aDevice Device information
     * 
     * @return Label
     */
    private Component createProductKeyStatus(DeviceBean aDevice) {
        // Unlike the other helpers, a null device gives null here instead of an empty label.
        if (aDevice == null) {
            return null;
        }
        // Use blue to tell user that the key is valid, or use red to show it is expired.
        String style = "style='color:blue;font-weight:bold;'";
        String productKey = "OK";
        LicenseBean license = aDevice.getProductKey();

        // no license, it shows NOK
        if (license == null) {
            // A device without a license shows plain "NOK" with no link.
            return new Label(ColumnType.CONTENT.getName(), "NOK");
        }

        // Expired when the expiration instant is earlier than now. For example, expiration 1000 ms
        // in the past gives -1000 < 0, so the key shows red "Expired". An expiration equal to now
        // is not expired.
        boolean isExpired = (license.getExpirationDate().getTime() - new Date().getTime()) < 0;
        if (isExpired) {
            productKey = "Expired";
            style = "style='color:red;font-weight:bold;'";
        }

        // licenseId and hostOid are carried as page parameters into the URL generated for
        // LicenseInfoPage.
        PageParameters param = new PageParameters();
        param.add("licenseId", license.getLicenseId());
        param.add("hostOid", aDevice.getHostObjectId());
        Url url = getRequestCycle().mapUrlFor(LicenseInfoPage.class, param);

        int height = 250;
        int width  = 600;

        // Builds an anchor that opens the license page in a 600x250 popup at left 342, top 105.
        // The trailing "return false" stops the browser from following the "#" href.
        String urlStr = StringUtil.apendStrings(
                "<a href='#' ", style, " onclick=\"window.open('",
                url.toString(),
                "','','scrollbars=no,location=no,menuBar=no,resizable=no,status=no,toolbar=no,width=", width,
                ",height=", height,
                ",left=342,top=105'); return false;\"><span>", productKey, "</span></a>");

        Label label = new Label(ColumnType.CONTENT.getName(), urlStr);
        // Escaping is disabled so the anchor renders as a link instead of literal text.
        label.setEscapeModelStrings(false);
        return label;
    }

    
    /**
     * Create site content.
     * @param aDevice
     * @return Component
     */
    private Component createContractView(DeviceBean aDevice) {
        // With no device or no contract, the site row stays blank.
        if (aDevice == null || aDevice.getContract() == null) {
            return new Label(ColumnType.CONTENT.getName(), "");
        }
       
        // The nested view's model reads the contract from the captured aDevice on each getObject,
        // so it reflects the bean passed when the row was built, not later changes to
        // mDeviceModel.
        NameValueView<ContractBean> contractView = new NameValueView<ContractBean>(ColumnType.CONTENT.getName(), new IModel<ContractBean>() {
            private static final long serialVersionUID = 1L;
    
            @Override
            public ContractBean getObject() {
                return aDevice.getContract();
            }
        }, mLayout);
        // Each contract row turns a null contract or a null field into "", matching the device
        // rows.
        contractView
            .addStringRow("ContractBean.company", (IStringMapper & java.io.Serializable) (aObj) -> {
                ContractBean c = (ContractBean)aObj;
                return c != null && c.getCompany() != null ? c.getCompany() : "";
            })
            .addStringRow("ContractBean.address", (IStringMapper & java.io.Serializable) (aObj) -> {
                ContractBean c = (ContractBean)aObj;
                return c != null && c.getAddress() != null ? c.getAddress() : "";
            })
            .addStringRow("ContractBean.city", (IStringMapper & java.io.Serializable) (aObj) -> {
                ContractBean c = (ContractBean)aObj;
                return c != null && c.getCity() != null ? c.getCity() : "";
            })
            .addStringRow("ContractBean.state", (IStringMapper & java.io.Serializable) (aObj) -> {
                ContractBean c = (ContractBean)aObj;
                return c != null && c.getState() != null ? c.getState() : "";
            })
            .addStringRow("ContractBean.zipCode", (IStringMapper & java.io.Serializable) (aObj) -> {
                ContractBean c = (ContractBean)aObj;
                return c != null && c.getZipCode() != null ? c.getZipCode() : "";
            })
            .addStringRow("ContractBean.country", (IStringMapper & java.io.Serializable) (aObj) -> {
                ContractBean c = (ContractBean)aObj;
                return c != null && c.getCountry() != null ? c.getCountry() : "";
            })
            .addStringRow("ContractBean.contactPersons", (IStringMapper & java.io.Serializable) (aObj) -> {
                ContractBean c = (ContractBean)aObj;
                return c != null && c.getContactPersons() != null ? c.getContactPersons() : "";
            });
        contractView.dsiableAltStyle();
        // The nested view uses a narrower name column than the outer view's 200px.
        contractView.setNameWidth("150px");
        return contractView;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private RefreshingView<TriggerCombineBean> getTriggerInfo() {
        // A RefreshingView rebuilds its items on every render from getItemModels, so the table
        // tracks each reload of triggerModel.
        RefreshingView<TriggerCombineBean> triggerDataView = new RefreshingView<TriggerCombineBean>("trigger") {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean isVisible() {
                // Hidden whenever a retrieval warning is present.
                return checkWarningMsg.isEmpty();
            }
            
            @Override
            @SuppressWarnings({ "unchecked", "rawtypes" })
            protected Iterator<IModel<TriggerCombineBean>> getItemModels() {
                // Reads the list that onConfigure already loaded for this request.
                List<ITrigger> triggerList = triggerModel.getObject();
                List<IModel<TriggerCombineBean>> models=new ArrayList<>();
                // Every trigger is cast to DeviceTriggerBean, so the DAO must return that type.
                // Only triggers with at least one of the error, critical or warning flags survive
                // the filter.
                List<ITrigger> filterList = triggerList.stream()
                    .map(t -> (DeviceTriggerBean) t)
                    .filter(t -> (t.isError() || t.isCritical() || t.isWarning()))
                    .collect(Collectors.toList());

                // LinkedHashMap keeps the order in which each name is first seen, and it merges
                // triggers that share a name into one row.
                Map<String, TriggerCombineBean> map = new LinkedHashMap<String, TriggerCombineBean>();
                DeviceTriggerBean triggerBean;
                for(ITrigger trigger : filterList)
                {
                    triggerBean = (DeviceTriggerBean) trigger;
                    // A repeated name fills the slot for its level, and a second trigger with the
                    // same name and level overwrites the first. Any level other than 1 or 2 throws
                    // UnhandledException and aborts the render. For example, (Fan,1,error),
                    // (Fan,2,warning) and (Temp,1,critical) give two rows: Fan with both slots
                    // filled, and Temp with only level 1.
                    if(map.containsKey(triggerBean.getName()))
                    {
                        TriggerCombineBean bean = map.get(triggerBean.getName());

                        switch (triggerBean.getLevel())
                        {
                            case 1:
                                bean.setDeviceTriggerBean_lv1(triggerBean);
                                break;
                            case 2:
                            bean.setDeviceTriggerBean_lv2(triggerBean);
                                break;
                            default:
                                throw new UnhandledException("Trigger level " + triggerBean.getLevel() + " is not available.");
                        }        
                    }
                    else 
                    {
                        // First occurrence of a name: create the combined row and set its level
                        // slot before storing it under that name.
                        TriggerCombineBean bean = new TriggerCombineBean();
                        bean.setName(triggerBean.getName());
                        switch (triggerBean.getLevel())
                        {
                            case 1:
                                bean.setDeviceTriggerBean_lv1(triggerBean);
                                break;
                            case 2:
                            bean.setDeviceTriggerBean_lv2(triggerBean);
                                break;
                            default:
                                throw new UnhandledException("Trigger level " + triggerBean.getLevel() + " is not available.");
                        }

                        map.put(triggerBean.getName(), bean);
                    }
                }
                
                // Each combined bean is wrapped in a plain Model in map order.
                map.values().stream()
                    .forEach(t -> models.add(new Model(t)));
                
                return models.iterator();
            }

            @Override
            protected void populateItem(Item<TriggerCombineBean> item) {
                TriggerCombineBean trigger = item.getModelObject();
                item.add( new Label("sensor", trigger.getName()));
                // An empty level slot renders "" through checkSeverity.
                item.add( new Label("level1", checkSeverity(trigger.getDeviceTriggerBean_lv1())));
                item.add( new Label("level2", checkSeverity(trigger.getDeviceTriggerBean_lv2())));
            }
            
        };
        return triggerDataView;
    }


    /**
     * Joins the set flags in the fixed order Error, Critical, Warning with ", ". For example,
     * error and warning set give "Error, Warning". A null trigger gives "".
     */
    private String checkSeverity(DeviceTriggerBean trigger) {
        if(trigger == null)
            return "";
            
        // The two arrays are parallel, so index i of severity selects the label at index i of str.
        Boolean[] severity= {trigger.isError(), trigger.isCritical(), trigger.isWarning()};
        String[]  str={"Error", "Critical", "Warning"};
        List<String> strList = new ArrayList<String>();
        for (int i =0 ; i < severity.length; i++) {
            if(severity[i])
                strList.add(str[i]);
        }


        return StringUtil.arrayToDelimitedString(strList.toArray(new String[0]), ", ");
    }

    @Override
    public String getCaption() {
        // Localized caption key, with "Detail" as the fallback text.
        return getString("DeviceDetailPanel.title", null, "Detail");
    }
    
	@Override
	public void refreshPanel(AjaxRequestTarget aTarget)
	{
		// Refresh is delegated to the master panel, which must be a SetupManagementPanel or the
		// cast throws.
		@SuppressWarnings("unchecked")
		SetupManagementPanel master = (SetupManagementPanel)mLayout.getMasterPanel();
		master.updateSelectedDeviceData(aTarget);
	}
}
