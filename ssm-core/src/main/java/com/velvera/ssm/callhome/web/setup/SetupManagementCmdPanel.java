/*
 * Builds the command menu for a setup-management master panel and runs each command inside the
 * shared modal dialog mDialog, which comes from the base command panel. getCommands reads the
 * selected setup and device counts from the master panel, cast to SetupManagementPanel, on every
 * call, so the menu always follows the current selection. Each handler reads the same selected
 * map, builds a content panel, then sizes, titles and opens mDialog with the Ajax target. Bulk
 * commands pass the selection to a sequential or concurrent result panel whose processObj override
 * calls one injected interactor per item. The assign commands first show a find panel and, on
 * submit, destroy it and reopen the dialog with such a result panel.
 */
package com.velvera.ssm.callhome.web.setup;

import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.callhome.dao.vo.SetupDetailBean;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersException;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersInput;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersOutput;
import com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation.AssignSiteLocationInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation.AssignSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation.AssignSiteLocationOutput;
import com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DisableDeviceException;
import com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DisableDeviceInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DisableDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DisableDeviceOutput;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.EnableDeviceException;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.EnableDeviceInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.EnableDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.EnableDeviceOutput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.DeleteSetupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.DeleteSetupInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.DeleteSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.DeleteSetupOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupOutput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsOutput;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.admin.AdminTreePanel;
import com.velvera.ssm.server.web.comp.FindPanel;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.server.web.comp.masterdetail.SeqExecResultPanel;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.commands.CmdMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The CmdMenu fields are built once, in field initialisers and the constructor, and the same
 * instances are returned by every getCommands call. Each one wraps a lambda that calls a private
 * handler of this panel, so handlers always run against the panel's current mLayout and mDialog.
 */
public class SetupManagementCmdPanel extends AbstractCmdPanel {

        private static final long            serialVersionUID = 1L;

        /**
         * Static, so it is not held in the panel's serialized state; the anonymous result and find
         * panels below reach it as SetupManagementCmdPanel.logger.
         */
        private static final Logger          logger           = LoggerFactory.getLogger(SetupManagementCmdPanel.class);

        @SpringBean(name = "contractDao")
        protected IContractDao               mContractDao;

        @SpringBean(name = "serverModelContextAdapterProvider")
        private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

        @SpringBean(name = "deleteSetupInteractor")
        protected DeleteSetupInteractor      deleteSetupInteractor;

        @SpringBean(name = "disableDeviceInteractor")
        protected DisableDeviceInteractor    disableDeviceInteractor;

        /**
         * Given no name, so Wicket resolves it by type; the context needs one matching
         * IEnableServiceCallVerifier bean. testServiceCall uses it to check each selected device.
         */
        @SpringBean
        private IEnableServiceCallVerifier   verifier;

        @SpringBean(name = "enableDeviceInteractor")
        protected EnableDeviceInteractor     enableDeviceInteractor;

        /**
         * Called once per selected device from the concurrent result panel that assignSiteLocation
         * opens after a site location is picked.
         */
        @SpringBean(name = "assignSiteLocationInteractor")
        protected AssignSiteLocationInteractor      assignSiteLocationInteractor;
        
        /**
         * Used by both assignCustomer and assignRecipients, each passing an UpdateSetupInput that
         * fills only the setup id plus the one field being assigned.
         */
        @SpringBean(name = "updateSetupInteractor")
        private UpdateSetupInteractor        updateSetupInteractor;

        /**
         * Resolved by type, like the two fields below; each of these three feeds the
         * fetchQueryList of one find panel with the complete, unfiltered list.
         */
        @SpringBean
        private GetRecipientsInteractor      getRecipientsInteractor;

        @SpringBean
        private GetSiteLocationsInteractor   getSiteLocationsInteractor;

        @SpringBean
        private GetCustomersInteractor       getCustomersInteractor;

        /**
         * Created in a field initialiser rather than in the constructor. Java runs field
         * initialisers right after super(...) returns, so it already exists when the constructor
         * sets its icon. The intersection cast with Serializable makes the lambda serializable,
         * which lets the menu item be kept with the Wicket page.
         */
        private CmdMenu                      mAddSetup    = CmdMenu.newAjax("SetupManagementCmdPanel.setup.add", (CmdMenu.IExecuterConsumer & Serializable) aTarget -> addSetup(aTarget));

        /**
         * Assigned in the constructor and offered only while one or more setups and no devices are
         * selected; mEditSetup also needs exactly one setup.
         */
        private CmdMenu                      mEditSetup;
        private CmdMenu                      mDeleteSetup;

        /**
         * Offered only while devices alone are selected; it opens the radio-select find panel of
         * site locations.
         */
        private CmdMenu                      mAssignSiteLocation;

        /**
         * Offered only with setups alone selected; the chosen customer is written to every
         * selected setup.
         */
        private CmdMenu mAssignCustomer;

        /**
         * Offered only with setups alone selected; every checked recipient is assigned to each
         * selected setup.
         */
        private CmdMenu mAssignRecipients;

        /**
         * Device commands, offered only while devices alone are selected. mEditDevice needs
         * exactly one device with a valid key, and mEditTrigger needs every selected device to
         * have one.
         */
        private CmdMenu                      mEditDevice;
        private CmdMenu                      mIncludeDeviceData;
        private CmdMenu                      mEnableDevice;
        private CmdMenu                      mDisableDevice;
        private CmdMenu                      mEditTrigger;
        private CmdMenu                      mTestServiceCall;

        /**
         * Each menu item's key doubles as the localisation key of its label and of the dialog
         * title its handler sets. The handlers use the same string again, with an English default
         * for when the key is missing.
         */
        public SetupManagementCmdPanel(String aId, ILayoutPage aLayout) {
                super(aId, aLayout);

                // Icons are package resources looked up relative to AdminTreePanel, so the res/
                // files must sit in that class's package, not in this one.
                mAddSetup.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/addIcon.gif"));
                
                mEditSetup = CmdMenu.newAjax("SetupManagementCmdPanel.setup.edit", (CmdMenu.IExecuterConsumer & Serializable) aTarget -> editSetup(aTarget));
                mEditSetup.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/editIcon.gif"));

                mDeleteSetup = CmdMenu.newAjax("SetupManagementCmdPanel.setup.delete", (CmdMenu.IExecuterConsumer & Serializable) aTarget -> deleteSetup(aTarget));
                mDeleteSetup.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/deleteIcon.gif"));

                mAssignSiteLocation = CmdMenu.newAjax("SetupManagementCmdPanel.assign.site.location", (CmdMenu.IExecuterConsumer & Serializable) aTarget -> assignSiteLocation(aTarget));
                mAssignSiteLocation.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/assignIcon.gif"));

                mAssignCustomer = CmdMenu.newAjax("SetupManagementCmdPanel.assign.customer", (CmdMenu.IExecuterConsumer & Serializable) aTarget -> assignCustomer(aTarget));
                mAssignCustomer.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/assignIcon.gif"));
                
                mAssignRecipients = CmdMenu.newAjax("SetupManagementCmdPanel.assign.recipients", (CmdMenu.IExecuterConsumer & Serializable) aTarget -> assignRecipients(aTarget));
                mAssignRecipients.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/assignIcon.gif"));

                mEditDevice = CmdMenu.newAjax("SetupManagementCmdPanel.device.edit", (CmdMenu.IExecuterConsumer & Serializable) aTarget -> editDevice(aTarget));
                mEditDevice.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/editIcon.gif"));

                mIncludeDeviceData = CmdMenu.newAjax("SetupManagementCmdPanel.device.control.option", (CmdMenu.IExecuterConsumer & Serializable) aTarget -> subscribeDeviceInfo(aTarget));
                mIncludeDeviceData.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/editIcon.gif"));

                mEnableDevice = CmdMenu.newAjax("SetupManagementCmdPanel.device.enable", (CmdMenu.IExecuterConsumer & Serializable) aTarget -> enableDevice(aTarget));
                mEnableDevice.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/enable.png"));

                mDisableDevice = CmdMenu.newAjax("SetupManagementCmdPanel.device.disable", (CmdMenu.IExecuterConsumer & Serializable) aTarget -> disableDevice(aTarget));
                mDisableDevice.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/disable.png"));

                mEditTrigger = CmdMenu.newAjax("SetupManagementCmdPanel.trigger.edit", (CmdMenu.IExecuterConsumer & Serializable) aTarget -> editTrigger(aTarget));
                mEditTrigger.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/editIcon.gif"));

                mTestServiceCall = CmdMenu.newAjax("SetupManagementCmdPanel.device.testServiceCall", (CmdMenu.IExecuterConsumer & Serializable) aTarget -> testServiceCall(aTarget));
                mTestServiceCall.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/verify.png"));
                
        }

        /**
         * Opens SaveOrUpdateSetupPanel in its create form, with no setup passed. Escape and the
         * close button are turned off, so the dialog goes away only through the panel, which
         * receives mDialog for that purpose. Any exception while building or opening is logged and
         * shown with openDumpMessage instead of failing the Ajax request.
         */
        private void addSetup(AjaxRequestTarget aTarget) {
                try {
                        AbstractSSMPanel panel = new SaveOrUpdateSetupPanel(mDialog.getContentId(), mLayout, mDialog);
                        panel.setOutputMarkupId(true);
                        mDialog.setWidth(600);
                        mDialog.setAutoHeight(true);
                        // Arguments are key, model and default: with a null model, "Add Setup" is
                        // shown when the key has no localised value.
                        mDialog.setTitle(getString("SetupManagementCmdPanel.setup.add", null, "Add Setup"));
                        // Passing aTarget lets the dialog's content area be re-rendered in this
                        // Ajax response before open shows it.
                        mDialog.setContent(panel, aTarget);
                        mDialog.setCloseOnEscape(false);
                        mDialog.setShowCloseButton(false);
                        mDialog.open(aTarget);
                } catch (Exception e) {
                        logger.error("", e);
                        mLayout.openDumpMessage(e.getMessage(), aTarget, true);
                }
        }

        /**
         * getCommands offers this command only with exactly one setup and no devices selected, so
         * the first value of the selected map is the setup to edit. An empty map would make next()
         * throw NoSuchElementException, and a non-SetupBean value a ClassCastException; both are
         * caught below and shown to the user.
         */
        private void editSetup(AjaxRequestTarget aTarget) {
                try {
                        SetupBean setup = (SetupBean) ((SetupManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values().iterator().next();
                        
                        // The setup is passed as the extra constructor argument, which puts the
                        // same panel class used by addSetup into edit form.
                        AbstractSSMPanel panel = new SaveOrUpdateSetupPanel(mDialog.getContentId(), mLayout, setup, mDialog);
                        panel.setOutputMarkupId(true);
                        mDialog.setWidth(600);
                        mDialog.setAutoHeight(true);
                        mDialog.setTitle(getString("SetupManagementCmdPanel.setup.edit", null, "Edit Setup"));
                        mDialog.setContent(panel, aTarget);
                        mDialog.setCloseOnEscape(false);
                        mDialog.setShowCloseButton(false);
                        mDialog.open(aTarget);
                } catch (Exception ex) {
                        logger.error("", ex);
                        mLayout.openDumpMessage(ex.getMessage(), aTarget, true);
                }
        }

        /**
         * Not wrapped in try, so an exception while gathering the selection or building the panel
         * propagates out of the Ajax handler. Deletion itself runs per setup inside the result
         * panel, one after another, and each row is labelled by the "setupName" property.
         */
        private void deleteSetup(AjaxRequestTarget aTarget) {
                // Each selected value is cast to SetupDetailBean and collected as SetupBean. A
                // value of any other type fails here with ClassCastException, before the dialog
                // opens.
                List<SetupBean> list = ((SetupManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values().stream().map(o -> (SetupDetailBean) o).collect(Collectors.toList());

                SeqExecResultPanel o = new SeqExecResultPanel<SetupBean>(mDialog.getContentId(), mLayout, mDialog, list, Arrays.asList("setupName")) {
                        private static final long serialVersionUID = 1L;
                        @Override
                        protected String processObj(SetupBean aObject) {
                                // The guard avoids formatting the whole bean for a trace message
                                // when trace logging is off.
                                if (SetupManagementCmdPanel.logger.isTraceEnabled())
                                        SetupManagementCmdPanel.logger.trace("Delete {}", aObject);

                                // The interactor takes the id as a string, so the numeric setup id
                                // is converted with String.valueOf, for example 42 becomes "42".
                                DeleteSetupInput input   = new DeleteSetupInput(String.valueOf(aObject.getSetupId()));
                                try {
                                      // NO_OUTPUT is passed because the delete returns nothing
                                      // this panel reads.
                                      deleteSetupInteractor.execute(input, DeleteSetupOutput.NO_OUTPUT);
                                } catch (DeleteSetupException e) {
                                         throw new UnhandledException(e, Errors.getRootMessage(e));
                                }
                                
                                return "Deleting the setup '" + aObject.getSetupName() + "' was successful.";
                        }
                };
                mDialog.setWidth(550);
                mDialog.setAutoHeight(true);
                mDialog.setTitle(getString("SetupManagementCmdPanel.setup.delete", null, "Delete Setup"));
                mDialog.setContent(o, aTarget);
                mDialog.setCloseOnEscape(false);
                // mDialog is shared by every command, so setting an empty dialog class here
                // replaces whatever class an earlier use of the dialog left on it.
                mDialog.setDialogClass("");
                mDialog.open(aTarget);
        }

        /**
         * Two steps in one dialog. First a single-select find panel lists all site locations,
         * shown as ContractBean rows with company, address and contact persons. On submit it is
         * replaced by a concurrent result panel that assigns the chosen location to every selected
         * device.
         */
        private void assignSiteLocation(AjaxRequestTarget aTarget) {
                FindPanel<ContractBean> findPanel = new FindPanel<ContractBean>(mDialog.getContentId(), Arrays.asList("company", "address", "contactPersons"), mLayout, mDialog,
                                FindPanel.SelectType.RADIO, true) {
                        private static final long serialVersionUID = 1L;

                        @Override
                        protected List<ContractBean> fetchQueryList(String aQueryString) {
                                GetSiteLocationsOutput output = new GetSiteLocationsOutput();
                                try {
                                        getSiteLocationsInteractor.execute(GetSiteLocationsInput.NO_INPUT, output);
                                } catch (GetSiteLocationsException e) {
                                        throw new UnhandledException(e, Errors.getRootMessage(e));
                                }
                                return output.getSiteLocations();
                        }

                        @Override
                        protected void submitChecked(AjaxRequestTarget aTarget, List<ContractBean> aSelectedList) {
                                if (aSelectedList != null && !aSelectedList.isEmpty()) {
                                        // The find dialog is destroyed before mDialog is
                                        // configured again and opened with new content, so both
                                        // steps reuse the one shared dialog.
                                        SetupManagementCmdPanel.this.mDialog.destroy(aTarget);
                                        
                                        // Collecting from a parallel stream with Collectors.toList
                                        // still keeps the encounter order of the map's values, so
                                        // the rows appear in selection-map order.
                                        List<DeviceBean> list = ((SetupManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values().parallelStream().map(o -> (DeviceBean) o).collect(Collectors.toList());

                                        ConcurrentExecResultPanel o = new ConcurrentExecResultPanel<DeviceBean>(SetupManagementCmdPanel.this.mDialog.getContentId(), mLayout, SetupManagementCmdPanel.this.mDialog, list, Arrays.asList("hostName")) {
                                                private static final long serialVersionUID = 1L;

                                                @Override
                                                protected IPluginState processObj(DeviceBean device) {
                                                        try {
                                                                AssignSiteLocationInput input = new AssignSiteLocationInput();
                                                                // The current SSM instance id from the application
                                                                // is sent along with the device id; both ids are
                                                                // passed as strings.
                                                                input.setInstanceId(String.valueOf(getSSMApp().getSSMInstanceID()));
                                                                input.setDeviceId(String.valueOf(device.getDeviceId()));
                                                                // aSelectedList is captured from submitChecked;
                                                                // every device gets the contract id of the one
                                                                // selected location, for example 7 becomes "7".
                                                                input.setSiteLocationId(String.valueOf(aSelectedList.get(0).getContractId()));
                                                                assignSiteLocationInteractor.execute(input, AssignSiteLocationOutput.NO_OUTPUT);
                                                                
                                                                return new PluginStateImpl(ExitCodeEnum.OK, "Assigning a site location to the device '" + device.getHostName() + "' was successful.");
                                                        } catch (Exception e) {
                                                                SetupManagementCmdPanel.logger.warn("", e);
                                                                return new PluginStateImpl(ExitCodeEnum.CRITICAL, Errors.getRootMessage(e));
                                                        }
                                                }
                                        };
                                        SetupManagementCmdPanel.this.mDialog.setWidth(550);
                                        SetupManagementCmdPanel.this.mDialog.setAutoHeight(true);
                                        SetupManagementCmdPanel.this.mDialog.setTitle(getString("SetupManagementCmdPanel.assign.site.location", null, "Assign Site Location"));
                                        SetupManagementCmdPanel.this.mDialog.setContent(o, aTarget);
                                        SetupManagementCmdPanel.this.mDialog.setCloseOnEscape(false);
                                        SetupManagementCmdPanel.this.mDialog.setShowCloseButton(false);
                                        SetupManagementCmdPanel.this.mDialog.setDialogClass("");
                                        SetupManagementCmdPanel.this.mDialog.open(aTarget);

                                } else {
                                        // With nothing selected the find dialog stays open and
                                        // only a localised alert is sent back in the Ajax
                                        // response.
                                        String message = getString("SetupManagementCmdPanel.assign.site.location.prompt", null, "One of the site locations should be selected.");
                                        aTarget.appendJavaScript("alert('" + message + "')");
                                }
                        }
                };
                findPanel.setFirstQuery(false);
                mDialog.setWidth(600);
                mDialog.setAutoHeight(true);
                mDialog.setContent(findPanel);
                // Uses the same key as the menu item label and the result-panel title, so all
                // three show the same localised text.
                mDialog.setTitle(getLocalizer().getString("SetupManagementCmdPanel.assign.site.location", null, "Assign Site Location"));
                mDialog.open(aTarget);
        }

        /**
         * Same two-step flow as assignSiteLocation, but the find panel lists customers and the
         * second step is sequential over the selected setups rather than concurrent over devices.
         */
        private void assignCustomer(AjaxRequestTarget aTarget) {
            
                FindPanel<CustomerBean> findPanel = new FindPanel<CustomerBean>(mDialog.getContentId(), Arrays.asList("company", "address", "contactPersons"), mLayout, mDialog,
                                FindPanel.SelectType.RADIO, true) {
                        private static final long serialVersionUID = 1L;

                        @Override
                        protected List<CustomerBean> fetchQueryList(String aQueryString) {
                                // The query string is ignored; all customers are fetched, and a
                                // GetCustomersException becomes UnhandledException with its root
                                // message.
                                GetCustomersOutput getCustomersInterOutput = new GetCustomersOutput();
                                try {
                                        getCustomersInteractor.execute(GetCustomersInput.NO_INPUT, getCustomersInterOutput);
                                } catch (GetCustomersException e) {
                                        throw new UnhandledException(e, Errors.getRootMessage(e));
                                }
                                
                                return getCustomersInterOutput.getCustomers();
                        }

                        @Override
                        protected void submitChecked(AjaxRequestTarget aTarget, List<CustomerBean> aSelectedList) {
                                if (aSelectedList != null && !aSelectedList.isEmpty()) {
                                        SetupManagementCmdPanel.this.mDialog.destroy(aTarget);
                                        // Read at submit time; each selected value must be a
                                        // SetupDetailBean or the cast throws before the dialog
                                        // reopens.
                                        List<SetupBean> setupList = ((SetupManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values().stream().map(o -> (SetupDetailBean) o).collect(Collectors.toList());
                                        
                                        SeqExecResultPanel o = new SeqExecResultPanel<SetupBean>(SetupManagementCmdPanel.this.mDialog.getContentId(), mLayout, SetupManagementCmdPanel.this.mDialog, setupList, Arrays.asList("setupName")) {
                                                private static final long serialVersionUID = 1L;
                                                @Override
                                                protected String processObj(SetupBean setup) {
                                                        SetupManagementCmdPanel.logger.debug("Assign setup '{}'", setup.getSetupName());
                                                        // Radio selection yields one customer; its id is
                                                        // read once per setup from the captured selection
                                                        // list.
                                                        int customerId = aSelectedList.iterator().next().getCustomerId();
                                                        
                                                        UpdateSetupInput input    = new UpdateSetupInput();
                                                        input.setSetupId(String.valueOf(setup.getSetupId()));
                                                        input.setCustomerId(String.valueOf(customerId));
                                                        // The input carries only the setup id and customer
                                                        // id, with validation turned off, so the update
                                                        // touches just the customer assignment.
                                                        input.setRunValidation(false);
                                                        try {
                                                                updateSetupInteractor.execute(input, UpdateSetupOutput.NO_OUTPUT);
                                                        } catch (UpdateSetupException e) {
                                                                // Rethrown unchecked, so the failing setup is
                                                                // reported by SeqExecResultPanel rather than by a
                                                                // returned message.
                                                                throw new UnhandledException(e, Errors.getRootMessage(e));
                                                        }
                                                        return "Assigning a customer to the setup '" + setup.getSetupName() + "' was successful.";
                                                }
                                        };
                                        SetupManagementCmdPanel.this.mDialog.setWidth(550);
                                        SetupManagementCmdPanel.this.mDialog.setAutoHeight(true);
                                        SetupManagementCmdPanel.this.mDialog.setTitle(getString("SetupManagementCmdPanel.assign.customer", null, "Assign Customer"));
                                        SetupManagementCmdPanel.this.mDialog.setContent(o, aTarget);
                                        SetupManagementCmdPanel.this.mDialog.setCloseOnEscape(false);
                                        SetupManagementCmdPanel.this.mDialog.setShowCloseButton(false);
                                        SetupManagementCmdPanel.this.mDialog.setDialogClass("");
                                        SetupManagementCmdPanel.this.mDialog.open(aTarget);

                                } else {
                                        String message = getString("SetupManagementCmdPanel.assign.customer.prompt", null, "One of the customers should be selected.");
                                        aTarget.appendJavaScript("alert('" + message + "')");
                                }
                        }
                };
                findPanel.setFirstQuery(false);
                mDialog.setWidth(600);
                mDialog.setAutoHeight(true);
                mDialog.setContent(findPanel);
                mDialog.setTitle(getLocalizer().getString("SetupManagementCmdPanel.assign.customer", null, "Assign Customer"));
                mDialog.open(aTarget);
        }

        
        /**
         * Like assignCustomer, but the find panel uses checkbox selection, so any number of
         * recipients can be chosen. It also shows an extra "level" column, rendered through
         * formatCellData.
         */
        private void assignRecipients(AjaxRequestTarget aTarget) {
                FindPanel<RecipientBean> findPanel = new FindPanel<RecipientBean>(mDialog.getContentId(), Arrays.asList("company", "address", "contactPersons", "level"), mLayout, mDialog,
                                FindPanel.SelectType.CHECKBOX, true) {
                        private static final long serialVersionUID = 1L;

                        @Override
                        protected List<RecipientBean> fetchQueryList(String aQueryString) {
                                GetRecipientsOutput output = new GetRecipientsOutput();
                                try {
                                        getRecipientsInteractor.execute(GetRecipientsInput.NO_INPUT, output);
                                } catch (GetRecipientsException e) {
                                        throw new UnhandledException(e, Errors.getRootMessage(e));
                                }
                                List<RecipientBean> list = output.getRecipients();
                    
                                return list;
                        }

                        @Override
                        protected Object formatCellData(String aMeta, Object aRawValue) {
                                if(aMeta.equals("level")) {
                                        // Level 1 is shown as "Local Administrator", and any other
                                        // value as "Velvera Service". The raw value is unboxed,
                                        // so it must be a non-null Integer.
                                        return ((Integer)aRawValue).intValue() == 1 ? "Local Administrator" : "Velvera Service";
                                }
                                    // Every column other than "level" keeps the base formatting.
                                    return super.formatCellData(aMeta, aRawValue);
                        }

                        @Override
                        protected void submitChecked(AjaxRequestTarget aTarget, List<RecipientBean> aSelectedList) {
                                if (aSelectedList != null && !aSelectedList.isEmpty()) {
                                        SetupManagementCmdPanel.this.mDialog.destroy(aTarget);
                                        
                                        List<SetupBean> setupList = ((SetupManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values().stream().map(o -> (SetupDetailBean) o).collect(Collectors.toList());

                                        SeqExecResultPanel o = new SeqExecResultPanel<SetupBean>(SetupManagementCmdPanel.this.mDialog.getContentId(), mLayout, SetupManagementCmdPanel.this.mDialog, setupList, Arrays.asList("setupName")) {
                                                private static final long serialVersionUID = 1L;

                                                @Override
                                                protected String processObj(SetupBean setup) {
                                                        SetupManagementCmdPanel.logger.debug("Assign setup '{}'", setup.getSetupName());
                                                        
                                                        // The ids of every checked recipient are converted
                                                        // to strings, so recipients 3 and 7 give ["3", "7"].
                                                        // The same list is rebuilt for each setup and sent
                                                        // whole in the update.
                                                        List<String> recipients = aSelectedList.stream().map(r -> String.valueOf(r.getRecipientId())).collect(Collectors.toList());
                            
                                                        UpdateSetupInput input = new UpdateSetupInput();
                                                        input.setSetupId(String.valueOf(setup.getSetupId()));
                                                        // Only the setup id and the recipient id list are
                                                        // set on the input, so the update carries no other
                                                        // setup field.
                                                        input.setRecipientIds(recipients);
                                                        
                                                        // do not run setup validation process here
                                                        input.setRunValidation(false);
                                                        
                                                        try {
                                                                updateSetupInteractor.execute(input, UpdateSetupOutput.NO_OUTPUT);
                                                        } catch (UpdateSetupException e) {
                                                                throw new UnhandledException(e, Errors.getRootMessage(e));
                                                        }
                                                        return "Assigning recipients to the setup '" + setup.getSetupName() + "' was successful.";

                                                }
                                        };
                                        SetupManagementCmdPanel.this.mDialog.setWidth(550);
                                        SetupManagementCmdPanel.this.mDialog.setAutoHeight(true);
                                        SetupManagementCmdPanel.this.mDialog.setTitle(getString("SetupManagementCmdPanel.assign.recipients", null, "Assign Recipients"));
                                        SetupManagementCmdPanel.this.mDialog.setContent(o, aTarget);
                                        SetupManagementCmdPanel.this.mDialog.setCloseOnEscape(false);
                                        SetupManagementCmdPanel.this.mDialog.setShowCloseButton(false);
                                        SetupManagementCmdPanel.this.mDialog.setDialogClass("");
                                        SetupManagementCmdPanel.this.mDialog.open(aTarget);

                                } else {
                                        String message = getString("SetupManagementCmdPanel.assign.recipients.prompt", null, "One of the recipients should be selected.");
                                        aTarget.appendJavaScript("alert('" + message + "')");
                                }
                        }
                };
                findPanel.setFirstQuery(false);
                mDialog.setWidth(600);
                mDialog.setAutoHeight(true);
                mDialog.setContent(findPanel);
                // The find step falls back to "Select Recipients" while the result step falls back
                // to "Assign Recipients"; both defaults apply only when the shared key has no
                // localised value.
                mDialog.setTitle(getLocalizer().getString("SetupManagementCmdPanel.assign.recipients", null, "Select Recipients"));
                mDialog.open(aTarget);
        }

        /**
         * getCommands offers this only for exactly one device with an unexpired product key, so
         * the first map value is that device. Failures are logged and shown with openDumpMessage,
         * as in editSetup.
         */
        private void editDevice(AjaxRequestTarget aTarget) {
                try {
                        DeviceBean device = (DeviceBean) ((SetupManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values().iterator().next();

                        AbstractSSMPanel panel = new SaveOrUpdateDevicePanel(mDialog.getContentId(), mLayout, device, mDialog);
                        panel.setOutputMarkupId(true);
                        // Set wider than the setup dialogs, at 650 pixels, for the device form.
                        mDialog.setWidth(650);
                        mDialog.setAutoHeight(true);
                        mDialog.setTitle(getString("SetupManagementCmdPanel.device.edit", null, "Edit Device"));
                        mDialog.setContent(panel, aTarget);
                        mDialog.setCloseOnEscape(false);
                        mDialog.setShowCloseButton(false);
                        mDialog.open(aTarget);
                } catch (Exception ex) {
                        logger.error("", ex);
                        mLayout.openDumpMessage(ex.getMessage(), aTarget, true);
                }
        }

        /**
         * Opens ControlDeviceOptionPanel for every selected device at once. Each map value is cast
         * to DeviceBean, so a setup in the selection fails the cast and is reported through
         * openDumpMessage.
         */
        private void subscribeDeviceInfo(AjaxRequestTarget aTarget) {
            try {
                    List<DeviceBean> devices = ((SetupManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values().stream().map(o -> (DeviceBean) o).collect(Collectors.toList());

                    AbstractSSMPanel panel = new ControlDeviceOptionPanel(mDialog.getContentId(), mLayout, devices, mDialog) {
                            private static final long serialVersionUID = 1L;

                            @Override
                            protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
                                    SetupManagementCmdPanel.this.mDialog.setWidth(450);
                                    SetupManagementCmdPanel.this.mDialog.setAutoHeight(true);
                                    SetupManagementCmdPanel.this.mDialog.setTitle(getString("SetupManagementCmdPanel.device.control.option", null, "Control Device Options"));
                                    SetupManagementCmdPanel.this.mDialog.setCloseOnEscape(false);
                                    SetupManagementCmdPanel.this.mDialog.setShowCloseButton(false);
                                    // Set without a target; the open call that follows receives
                                    // aTarget.
                                    SetupManagementCmdPanel.this.mDialog.setContent(this);
                                    SetupManagementCmdPanel.this.mDialog.open(aTarget);

                            }
                    };
                    panel.setOutputMarkupId(true);
                    mDialog.setWidth(450);
                    mDialog.setAutoHeight(true);
                    mDialog.setTitle(getString("SetupManagementCmdPanel.device.control.option", null, "Control Device Options"));
                    mDialog.setContent(panel, aTarget);
                    mDialog.setCloseOnEscape(false);
                    mDialog.setShowCloseButton(false);
                    mDialog.open(aTarget);
            } catch (Exception ex) {
                    logger.error("", ex);
                    mLayout.openDumpMessage(ex.getMessage(), aTarget, true);
            }
    }
        
        /**
         * Hands the raw collection of selected values to SaveOrUpdateTriggerPanel without casting.
         * getCommands offers this only when devices alone are selected and every one has an
         * unexpired product key.
         */
        private void editTrigger(AjaxRequestTarget aTarget) {
                try {
                        Collection<Object> device = ((SetupManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values();

                        AbstractSSMPanel panel = new SaveOrUpdateTriggerPanel(mDialog.getContentId(), mLayout, device, mDialog) {
                                private static final long serialVersionUID = 1L;

                                @Override
                                protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
                                        // Mirrors the initial settings below: a fixed 840 by 550
                                        // dialog with auto height off, so going back restores the
                                        // same size.
                                        SetupManagementCmdPanel.this.mDialog.setWidth(840);
                                        SetupManagementCmdPanel.this.mDialog.setAutoHeight(false);
                                        SetupManagementCmdPanel.this.mDialog.setHeight(550);
                                        SetupManagementCmdPanel.this.mDialog.setTitle(getString("SetupManagementCmdPanel.trigger.edit", null, "Edit Trigger"));
                                        SetupManagementCmdPanel.this.mDialog.setCloseOnEscape(false);
                                        SetupManagementCmdPanel.this.mDialog.setShowCloseButton(false);
                                        SetupManagementCmdPanel.this.mDialog.setContent(this);
                                        SetupManagementCmdPanel.this.mDialog.open(aTarget);
                                }
                        };
                        panel.setOutputMarkupId(true);
                        mDialog.setWidth(840);
                        // Auto height is switched off before the fixed height is set; the other
                        // commands turn it back on themselves.
                        mDialog.setAutoHeight(false);
                        mDialog.setHeight(550);
                        mDialog.setTitle(getString("SetupManagementCmdPanel.trigger.edit", null, "Edit Trigger"));
                        mDialog.setContent(panel, aTarget);
                        mDialog.setCloseOnEscape(false);
                        mDialog.setShowCloseButton(false);
                        mDialog.open(aTarget);
                } catch (Exception ex) {
                        logger.error("", ex);
                        mLayout.openDumpMessage(ex.getMessage(), aTarget, true);
                }
        }

        /**
         * Enables each selected device through the concurrent result panel, one IPluginState per
         * row labelled by host name.
         */
        private void enableDevice(AjaxRequestTarget aTarget) {
                List<DeviceBean> list = ((SetupManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values().stream().map(o -> (DeviceBean) o).collect(Collectors.toList());

                ConcurrentExecResultPanel o = new ConcurrentExecResultPanel<DeviceBean>(mDialog.getContentId(), mLayout, mDialog, list, Arrays.asList("hostName")) {

                        private static final long serialVersionUID = 1L;

                        // Generated once when the anonymous panel is created, so every device
                        // enabled in this one run is sent the same ticket value.
                        private String            ticket           = UniqueIdUtil.getIntIdByBase62();

                        @Override
                        protected IPluginState processObj(DeviceBean aDevice) {
                                SetupManagementCmdPanel.logger.debug("Enable {}", aDevice.getHostName());
                                // The state starts empty and receives its exit code and summary in
                                // one of the two branches below.
                                IPluginState state = new PluginStateImpl();

                                // set input to enable the device
                                EnableDeviceInput input = new EnableDeviceInput();
                                input.setTicketId(ticket);
                                // The interactor receives both the device bean and its id as a
                                // string.
                                input.setDevice(aDevice);
                                input.setDeviceId(String.valueOf(aDevice.getDeviceId()));
                                
                                // enable the device
                                EnableDeviceOutput output = EnableDeviceOutput.NO_OUTPUT;
                                
                                try {
                                        
                                        enableDeviceInteractor.execute(input, output);
                                        state.setExitCode(ExitCodeEnum.OK);
                                        state.setSummary(StringUtil.apendStrings("The device '", aDevice.getHostName(), "' was successfully enabled."));
                                        
                                } catch (EnableDeviceException ex) {
                                        
                                        SetupManagementCmdPanel.logger.error("", ex);
                                        state.setExitCode(ExitCodeEnum.CRITICAL);
                                        state.setSummary(Errors.getRootMessage(ex));
                                } 
                                return state;
                        }

                };
                mDialog.setWidth(550);
                mDialog.setAutoHeight(true);
                mDialog.setTitle(getString("SetupManagementCmdPanel.device.enable", null, "Enable Device"));
                mDialog.setContent(o, aTarget);
                mDialog.setCloseOnEscape(false);
                mDialog.setDialogClass("");
                mDialog.open(aTarget);
        }

        /**
         * Same pattern as enableDevice, but the input carries only the device id and no ticket
         * value.
         */
        private void disableDevice(AjaxRequestTarget aTarget) {
                List<DeviceBean> list = ((SetupManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values().stream().map(o -> (DeviceBean) o).collect(Collectors.toList());

                ConcurrentExecResultPanel o = new ConcurrentExecResultPanel<DeviceBean>(mDialog.getContentId(), mLayout, mDialog, list, Arrays.asList("hostName")) {

                        private static final long serialVersionUID = 1L;

                        @Override
                        protected IPluginState processObj(DeviceBean aObject) {
                                SetupManagementCmdPanel.logger.debug("Disable {}", aObject.getHostName());
                                IPluginState state = new PluginStateImpl();
                                try {
                                        
                                        DisableDeviceInput input = new DisableDeviceInput();
                                        input.setDeviceId(String.valueOf(aObject.getDeviceId()));
                                        
                                        disableDeviceInteractor.execute(input, DisableDeviceOutput.NO_OUTPUT);
                                        state.setExitCode(ExitCodeEnum.OK);
                                        state.setSummary(StringUtil.apendStrings("The device '", aObject.getHostName(), "' was successfully disabled."));
                                        
                                } catch (DisableDeviceException ex) {
                                        SetupManagementCmdPanel.logger.error("", ex);
                                        state.setExitCode(ExitCodeEnum.CRITICAL);
                                        state.setSummary(Errors.getRootMessage(ex));
                                }
                                return state;
                        }

                };
                mDialog.setWidth(550);
                mDialog.setAutoHeight(true);
                mDialog.setTitle(getString("SetupManagementCmdPanel.device.disable", null, "Disable Device"));
                mDialog.setContent(o, aTarget);
                mDialog.setCloseOnEscape(false);
                mDialog.setDialogClass("");
                mDialog.open(aTarget);
        }

        /**
         * Checks each selected device concurrently and reports OK or CRITICAL with a numbered list
         * of problems. The ticket value below is shared by every device in one run, as in
         * enableDevice.
         */
        private void testServiceCall(AjaxRequestTarget aTarget) {
                List<DeviceBean> list = ((SetupManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values().stream().map(o -> (DeviceBean) o).collect(Collectors.toList());


                ConcurrentExecResultPanel o = new ConcurrentExecResultPanel<DeviceBean>(mDialog.getContentId(), mLayout, mDialog, list, Arrays.asList("hostName")) {

                        private static final long serialVersionUID = 1L;

                        private String            ticket           = UniqueIdUtil.getIntIdByBase62();

                        @Override
                        protected IPluginState processObj(DeviceBean aDevice) {
                                IPluginState state = new PluginStateImpl();
                                SetupManagementCmdPanel.logger.debug("Verify Device : {}", aDevice.getHostName());
                                // A fresh buffer per device, so one row's problem list never leaks
                                // into another's summary.
                                StringBuffer msg = new StringBuffer("There are a few problems with this setting :\n");
                                // This empty list is kept only if the verifier throws; otherwise
                                // the verifier's returned list replaces it.
                                List<String> result = new ArrayList<>();
                                try {
                                        // ------------------------------------------------------
                                        // Verify the Setting
                                        // ------------------------------------------------------
                                        result = verifier.verifyDevice(aDevice, ticket);
                                } catch (ServiceCallVerifierException e) {
                                        // The exception message becomes the single problem entry
                                        // added to the empty list created above.
                                        result.add(e.getMessage());
                                }
                                
                                // If the device hasn't been enabled
                                if (!aDevice.isEnabled()) {
                                        // Added whether or not verification succeeded, so a
                                        // disabled device that also fails verification reports two
                                        // problems.
                                        result.add("The device hasn't been enabled yet.");
                                }

                                // Any entry makes the row CRITICAL. For result ["A", "B"] the
                                // summary is the header line followed by "1. A\n2. B\n".
                                if (result.size() > 0) {
                                        state.setExitCode(ExitCodeEnum.CRITICAL);
                                        state.setSummary(msg.append(resultToString(result)).toString());
                                } else {
                                        state.setExitCode(ExitCodeEnum.OK);
                                        state.setSummary("The setting is correct.");
                                }

                                return state;
                        }

                };
                mDialog.setWidth(550);
                mDialog.setAutoHeight(true);
                mDialog.setTitle(getString("SetupManagementCmdPanel.device.testServiceCall", null, "Test Service Call"));
                mDialog.setContent(o, aTarget);
                mDialog.setCloseOnEscape(false);
                mDialog.setDialogClass("");
                mDialog.open(aTarget);
        }

        @Override
        public List<CmdMenu> getCommands() {
                List<CmdMenu> list = new ArrayList<>();
                int devices = ((SetupManagementPanel) mLayout.getMasterPanel()).getSelectedDeviceCount();

                int setups = ((SetupManagementPanel) mLayout.getMasterPanel()).getSelectedSetupCount();

                list.add(mAddSetup);

                // Example: two setups and no devices give Add, Delete, Assign Customer and Assign
                // Recipients; Edit Setup is added only when exactly one setup is selected.
                if (devices == 0 && setups > 0) {
                        if (setups == 1) {
                                list.add(mEditSetup);
                        }
                        list.add(mDeleteSetup);
                        list.add(mAssignCustomer);
                        list.add(mAssignRecipients);

                }

                if (setups == 0 && devices > 0) {
                        if(devices == 1) {
                                // With devices alone selected and a count of one, the single map
                                // value is that device; editing needs a non-null, unexpired
                                // product key.
                                DeviceBean device = (DeviceBean) ((SetupManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values().iterator().next();
                                if (checkProductKey(device))
                                        list.add(mEditDevice);
                        }

                        list.add(mIncludeDeviceData);
                        
                        list.add(mAssignSiteLocation);
                        list.add(mEnableDevice);
                        list.add(mDisableDevice);

                        // True only if every selected device passes checkProductKey; the loop
                        // stops at the first failure. With three devices where the second has an
                        // expired key, the flag ends false and Edit Trigger is left out.
                        boolean allIPMIAndKey = true;
                        for (Object obj : ((SetupManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values()) {
                                DeviceBean device = (DeviceBean) obj;
                                if (!checkProductKey(device)) {
                                        allIPMIAndKey = false;
                                        break;
                                }
                        }

                        if (allIPMIAndKey) {
                                list.add(mEditTrigger);
                        }

                        // Offered for any device-only selection, even when keys are missing or
                        // expired.
                        list.add(mTestServiceCall);
                }

                return list;
        }

        /**
         * Numbers entries from 1, each on its own line ending in a newline: ["x", "y"] gives "1.
         * x\n2. y\n", and an empty list gives an empty string.
         */
        private String resultToString(List<String> result) {
                StringBuffer msg = new StringBuffer();

                for (int i = 0; i < result.size(); i++) {
                        msg.append(i + 1).append(". ").append(result.get(i)).append("\n");
                }

                return msg.toString();

        }
        
        /**
         * True only for a non-null device whose product key is present and expires strictly after
         * the current time. A null device or a null key returns false before any date is read.
         */
        private boolean checkProductKey(DeviceBean device) {
                if (device == null) {
                        return false;
                }

                LicenseBean key = device.getProductKey();

                if (key == null) {
                        return false;
                }

                // Compares epoch milliseconds: a key expiring 1 ms from now gives 1 > 0 and
                // returns true, while a key expiring exactly now gives 0 and returns false.
                return key.getExpirationDate().getTime() - new Date().getTime() > 0;

        }

        

}
