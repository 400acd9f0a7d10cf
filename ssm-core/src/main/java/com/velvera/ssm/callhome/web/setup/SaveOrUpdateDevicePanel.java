/*
 * Builds a dialog panel that lets a user choose, field by field, which details of an existing
 * device are included, and pick the device's site location, then saves those choices. The
 * constructor reloads the device by id through GetDeviceInteractor, passes its IP address through
 * NetUtils, forces three inclusion flags to true, and wraps the bean in a DeviceForm whose
 * components bind by property name. The dialog gets a submit callback and a close button from
 * createButtonEvent. On submit, SetupControlOption copies the bean's flags and contract id into an
 * UpdateDeviceInput for UpdateDeviceInteractor. The form model and the submit path share the
 * single mDeviceBean instance, so the user's edits reach the update only through that bean.
 */
package com.velvera.ssm.callhome.web.setup;

import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceOutput;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.UpdateDeviceInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.UpdateDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.UpdateDeviceOutput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsOutput;
import com.velvera.ssm.common.enums.LicenseDisplayEnum;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.comp.Dialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptContentHeaderItem;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.RadioChoice;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.StringValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Add or update current device
 *
 */
public class SaveOrUpdateDevicePanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(SaveOrUpdateDevicePanel.class);
    /**
     * The parent dialog of this panel
     */
    private Dialog mSelfDialog;
    /**
     * Built once in the constructor and handed to the dialog through getForm.
     */
    private Form<DeviceBean> mForm;

    /**
     * A Feedback Panel for this panel
     */
    private FeedbackPanel mFeedback;

    /**
     * The device data for display.
     */
    private DeviceBean mDeviceBean;

    /**
     * Wicket's Spring integration injects these during the superclass constructor, so
     * getDeviceInteractor is already set when the constructor body below calls it.
     */
    @SpringBean(name = "getDeviceInteractor")
    private GetDeviceInteractor getDeviceInteractor;

    @SpringBean
    private UpdateDeviceInteractor updateDviceInteractor;

    @SpringBean
    private GetSiteLocationsInteractor getSiteLocationsInteractor;

    @SpringBean(name = "contractDao")
    private IContractDao           mContractDao;

    @SpringBean(name = "systemInfo")
    private ISystemInfo mSystemInfoDao;

    /**
     * Constructor
     * @param aId
     * 		Wicket ID
     * @param aLayout
     * 		Parent layout page
     * @param aDeviceBean
     * 		The device to update
     * @param aDialog
     * 		The parent dialog
     * @throws GetDeviceException
     */
    public SaveOrUpdateDevicePanel(String aId, ILayoutPage aLayout, DeviceBean aDeviceBean, Dialog aDialog) throws GetDeviceException {
        super(aId, aLayout);

        // The passed bean supplies only its id, and its host name for the error message; the
        // device is read again so the panel edits the stored state rather than the caller's copy.
        GetDeviceInput input = new GetDeviceInput();
        input.setDeviceId(String.valueOf(aDeviceBean.getDeviceId()));
        GetDeviceOutput output = new GetDeviceOutput();
        // The interactor fills output in place; the loaded bean is read back from it on the next
        // step.
        this.getDeviceInteractor.execute(input, output);

        this.mDeviceBean = output.getDeviceBean();

        // A null bean means no device matches the id any more, so the host name for the message
        // has to come from the caller's bean.
        if(this.mDeviceBean == null){
            throw new RuntimeException("The device \"" + aDeviceBean.getHostName() +"\" "+ " object has been removed.");
        }

        // The read-only IPAddress label shows this converted value, since it binds to the bean
        // property.
        this.mDeviceBean.setIPAddress(NetUtils.getRealIPAddress(this.mDeviceBean.getIPAddress()));
        logger.debug("Update device with id : {}, host name : {}", this.mDeviceBean.getDeviceId(), this.mDeviceBean.getHostName());

        // These three fields' radio groups offer only the true option, so the flags are set first
        // to make that single radio start selected.
        this.mDeviceBean.setMBModelNumberIncluded(true);
        this.mDeviceBean.setSystemSerialNumberIncluded(true);
        this.mDeviceBean.setSiteLocationIncluded(true);

        this.mSelfDialog = aDialog;

        // The model wraps the same instance held in mDeviceBean, so values the form writes on
        // submit are what SetupControlOption later reads.
        this.mForm = new DeviceForm("form", new Model<DeviceBean>(this.mDeviceBean));
        this.add(this.mForm);
    }

    /**
     * The form implement for device.
     */
    public final class DeviceForm extends Form<DeviceBean> {
        /**
         * The unique serial version ID
         */
        private static final long serialVersionUID = -4086651635135723224L;

        /**
         * Constructor
         * @param id
         * 		Wicket ID for this form
         * @param model
         * 		The {@link IModel} for this form
         */
        public DeviceForm(String id, IModel<DeviceBean> model) {
            // With a CompoundPropertyModel, each child added without its own model binds to the
            // bean property named by its Wicket id. For example, "assetTag" reads and writes the
            // asset tag, and "hostNameIncluded" reads and writes that flag.
            super(id, new CompoundPropertyModel<DeviceBean>(model));

            // Call Home usage choices
            final List<Boolean> choices = Arrays.asList(true, false);
            // Shared by every include/exclude radio group. true renders the localized
            // "SaveOrUpdateDevicePanel.include" text and false the "exclude" text, with the
            // English words used when a key has no resource.
            final ChoiceRenderer<Boolean> choiceRenderer = new ChoiceRenderer<Boolean>() {

                private static final long serialVersionUID = 1L;

                @Override
                public Object getDisplayValue(Boolean object) {
                    return object ? DeviceForm.this.getLocalizer().getString("SaveOrUpdateDevicePanel.include", null, "Include") :
                        DeviceForm.this.getLocalizer().getString("SaveOrUpdateDevicePanel.exclude", null, "Exclude");
                }
            };

            // A Feedback Panel for this form
            SaveOrUpdateDevicePanel.this.mFeedback = new FeedbackPanel("feedback");
            // A markup id is needed so onError can re-render this panel in an Ajax response.
            SaveOrUpdateDevicePanel.this.mFeedback.setOutputMarkupId(true);
            this.add(SaveOrUpdateDevicePanel.this.mFeedback);

            // Host name
            final Label hostName = new Label("hostName");
            // Read-only: the host name is shown, while only its inclusion flag is editable.
            this.add(hostName);

            final RadioChoice<Boolean> hostChoice = new RadioChoice<Boolean>("hostNameIncluded", choices, choiceRenderer);
            hostChoice.setSuffix(" ");
            this.add(hostChoice);

            // Asset tag
            final TextField<String> assetTag = new TextField<String>("assetTag");
            // Input longer than 64 characters fails validation; the label names the field in the
            // feedback message.
            assetTag.add(StringValidator.maximumLength(64));
            assetTag.setLabel(new StringResourceModel("DeviceBean.assetTag").setDefaultValue("Asset Tag"));
            assetTag.setOutputMarkupId(true);
            // A fixed DOM id replaces the generated one; the other text fields below do the same
            // with their own ids.
            assetTag.setMarkupId("assetTag");
            this.add(assetTag);

            final RadioChoice<Boolean> assetTagChoice = new RadioChoice<Boolean>("assetTagIncluded", choices, choiceRenderer);
            assetTagChoice.setSuffix(" ");
            this.add(assetTagChoice);

            // Motherboard model number
            final TextField<String> mbModelNumber = new TextField<String>("MBModelNumber");
            // This field is required, and its inclusion radio offers only true.
            mbModelNumber.setRequired(true).add(StringValidator.maximumLength(64));
            mbModelNumber.setLabel(new StringResourceModel("DeviceBean.mbModelNumber").setDefaultValue("Model Number"));
            mbModelNumber.setOutputMarkupId(true);
            mbModelNumber.setMarkupId("modelNumber");
            this.add(mbModelNumber);

            // A one-element choice list, so this value can only be submitted as included.
            final RadioChoice<Boolean> mbModelNumberChoice = new RadioChoice<Boolean>("MBModelNumberIncluded", Arrays.asList(true), choiceRenderer);
            mbModelNumberChoice.setSuffix(" ");
            this.add(mbModelNumberChoice);

            // Motherboard serial number
            final TextField<String> mbSerialNumber = new TextField<String>("MBSerialNumber");
            mbSerialNumber.add(StringValidator.maximumLength(64));
            mbSerialNumber.setLabel(new StringResourceModel("DeviceBean.mbSerialNumber").setDefaultValue("Serial Number"));
            mbSerialNumber.setOutputMarkupId(true);
            mbSerialNumber.setMarkupId("serialNumber");
            this.add(mbSerialNumber);

            final RadioChoice<Boolean> mbSerialNumberChoice = new RadioChoice<Boolean>("MBSerialNumberIncluded", choices, choiceRenderer);
            mbSerialNumberChoice.setSuffix(" ");
            this.add(mbSerialNumberChoice);

            // System model number
            final TextField<String> systemModelNumber = new TextField<String>("systemModelNumber");
            systemModelNumber.add(StringValidator.maximumLength(64));
            systemModelNumber.setLabel(new StringResourceModel("DeviceBean.systemModelNumber").setDefaultValue("System Model Number"));
            systemModelNumber.setOutputMarkupId(true);
            systemModelNumber.setMarkupId("systemModelNumber");
            this.add(systemModelNumber);

            final RadioChoice<Boolean> systemModelNumberChoice = new RadioChoice<Boolean>("systemModelNumberIncluded", choices, choiceRenderer);
            systemModelNumberChoice.setSuffix(" ");
            this.add(systemModelNumberChoice);

            // System serial number
            final TextField<String> systemSerialNumber = new TextField<String>("systemSerialNumber");
            // Required like the motherboard model number, and likewise limited to the single true
            // choice below.
            systemSerialNumber.setRequired(true).add(StringValidator.maximumLength(64));
            systemSerialNumber.setLabel(new StringResourceModel("DeviceBean.systemSerialNumber").setDefaultValue("System Serial Number"));
            systemSerialNumber.setOutputMarkupId(true);
            systemSerialNumber.setMarkupId("systemSerialNumber");
            this.add(systemSerialNumber);

            final RadioChoice<Boolean> systemSerialNumberChoice = new RadioChoice<Boolean>("systemSerialNumberIncluded", Arrays.asList(true), choiceRenderer);
            systemSerialNumberChoice.setSuffix(" ");
            this.add(systemSerialNumberChoice);

            // IP Address
            final Label ipAddr = new Label("IPAddress");
            this.add(ipAddr);

            final RadioChoice<Boolean> ipAddrChoice = new RadioChoice<Boolean>("IPAddressIncluded", choices, choiceRenderer);
            ipAddrChoice.setSuffix(" ");
            this.add(ipAddrChoice);

            // Group name
            final Label groupName = new Label("groupName");
            this.add(groupName);

            final RadioChoice<Boolean> groupNameChoice = new RadioChoice<Boolean>("groupNameIncluded", choices, choiceRenderer);
            groupNameChoice.setSuffix(" ");
            this.add(groupNameChoice);

            // Product key
            final Label productKey = new Label("productKey", Model.of(LicenseDisplayEnum.getDisplayName(SaveOrUpdateDevicePanel.this.mDeviceBean.getProductKey().getName())));
            this.add(productKey);

            final RadioChoice<Boolean> productKeyChoice = new RadioChoice<Boolean>("productKeyIncluded", choices, choiceRenderer);
            productKeyChoice.setSuffix(" ");
            this.add(productKeyChoice);

            // SSM site location-related
            final GetSiteLocationsOutput output = new GetSiteLocationsOutput();

            // The site location list is loaded once while the form is built. The checked exception
            // is wrapped so the constructor need not declare it.
            try {
                SaveOrUpdateDevicePanel.this.getSiteLocationsInteractor.execute(GetSiteLocationsInput.NO_INPUT, output);

            } catch (GetSiteLocationsException e) {
                throw new UnhandledException(e);
            }

            final List<ContractBean> contractBeans = output.getSiteLocations();

            // Bound to the bean's "contract" property; the option list is fixed to the locations
            // fetched above, and each option shows the location's company.
            final DropDownChoice<ContractBean> contract = new DropDownChoice<ContractBean>("contract", Model.ofList(contractBeans),
                new ChoiceRenderer<ContractBean>() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public Object getDisplayValue(ContractBean object) {
                        return object.getCompany();
                    }
                });
            // Null stays selectable as a visible "no choice" option, but the required check
            // rejects it on submit, so a valid submit always carries a contract.
            contract.setRequired(true);
            contract.setLabel(new StringResourceModel("DeviceBean.site").setDefaultValue("Site Location"));
            contract.setNullValid(true);
            this.add(contract);

            // Only the true choice is offered, matching the flag forced to true in the panel
            // constructor.
            final RadioChoice<Boolean> siteLocationChoice = new RadioChoice<Boolean>("siteLocationIncluded", Arrays.asList(true), choiceRenderer);
            siteLocationChoice.setSuffix(" ");
            this.add(siteLocationChoice);

            // Hook up the form behaviors
            this.add(new FormBehavior(this));
        }
    }

    @Override
    public void renderHead(IHeaderResponse response) {
        // Adds the package script resource syncSysinfo.js to the page head whenever this panel is
        // rendered.
        response.render(JavaScriptContentHeaderItem
            .forReference(new PackageResourceReference(SaveOrUpdateDevicePanel.class, "syncSysinfo.js")));
    }

    @Override
    public Form<?> getForm() {
        return this.mForm;
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        // The submit callback comes first, then the standard close button.
        final List<Dialog.IDialogNamedCallback> list = new ArrayList<>();

        list.add(new Dialog.IDialogFormCallback() {

            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                // Records failures only; an empty collector after the try block means the update
                // succeeded.
                final IExecResultCollector resultCollector = new ExecResultCollector();

                try {
                    final UpdateDeviceInput input = new UpdateDeviceInput();

                    // The input is built from mDeviceBean, which the form model has updated with
                    // the user's choices.
                    SaveOrUpdateDevicePanel.this.SetupControlOption(SaveOrUpdateDevicePanel.this.mDeviceBean, input);

                    SaveOrUpdateDevicePanel.this.updateDviceInteractor.execute(input, UpdateDeviceOutput.NO_OUTPUT);

                } catch (Exception e) {
                    logger.warn("Update Device id : {} with exception : {}", SaveOrUpdateDevicePanel.this.mDeviceBean.getDeviceId(), e);
                    // Any failure becomes one CRITICAL result keyed by host name, carrying the
                    // exception message for the dump dialog.
                    resultCollector.addResult(new ExecResult(SaveOrUpdateDevicePanel.this.mDeviceBean.getHostName(), ExitCodeEnum.CRITICAL, e.getMessage()));

                }
                // On failure the dialog stays open and a message dialog lists the results. On
                // success the dialog closes and the master panel is repainted so it shows the
                // saved values.
                if(resultCollector.getResults().size() > 0){
                    final String message = "The device '" + SaveOrUpdateDevicePanel.this.mDeviceBean.getHostName()+"' cannot be changed.";
                    SaveOrUpdateDevicePanel.this.mLayout.openDumpMessage(message, resultCollector, aTarget);
                    return;
                } else {
                    SaveOrUpdateDevicePanel.this.mSelfDialog.close(aTarget);
                    aTarget.add(SaveOrUpdateDevicePanel.this.mLayout.getMasterPanel());
                }


            }

            @Override
            public void onError(AjaxRequestTarget aTarget) {
                // Re-renders the feedback panel so the validation messages, such as a missing site
                // location or a text over 64 characters, appear without a full page reload.
                aTarget.add(SaveOrUpdateDevicePanel.this.mFeedback);
            }

            @Override
            public String getButtonName() {
                // The name given to the submit button.
                return "button.submit";
            }
        });

        // The predefined close button, which carries no save logic.
        list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);

        return list;
    }

    /**
     * Copies every inclusion flag one to one and converts ids to strings. For example, a device id
     * of 12 and a contract id of 7 become "12" and "7". Relies on the required contract having
     * been chosen, since getContract is dereferenced.
     */
    private void SetupControlOption(DeviceBean d, UpdateDeviceInput input){
        input.setDeviceId(String.valueOf(d.getDeviceId()));
        input.setIsHostNameIncluded(d.getHostNameIncluded());
        input.setIsAssetTagIncluded(d.getAssetTagIncluded());
        input.setIsMbModelNumberIncluded(d.getMBModelNumberIncluded());
        input.setIsMbSerialNumberIncluded(d.getMBSerialNumberIncluded());
        input.setIsSystemModelNumberIncluded(d.getSystemModelNumberIncluded());
        input.setIsSystemSerialNumberIncluded(d.getSystemSerialNumberIncluded());
        input.setIsIpAddressIncluded(d.getIPAddressIncluded());
        input.setIsGroupNameIncluded(d.getGroupNameIncluded());
        input.setIsProductKeyIncluded(d.getProductKeyIncluded());
        input.setIsSiteLocationIncluded(d.getSiteLocationIncluded());
        input.setSiteLocationId(String.valueOf(d.getContract().getContractId()));
    }
}
