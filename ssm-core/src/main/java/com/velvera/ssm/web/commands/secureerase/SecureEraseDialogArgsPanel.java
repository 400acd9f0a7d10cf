/*
 * Two-step dialog content for secure erasing one disk on one host. In the first step, a form with
 * three cascading drop-downs (adapter, then enclosure, then slot) lets the user pick a physical
 * disk. The choices come from a StorageInfo that is loaded lazily from the RAID DAO, and the
 * picked IDs are kept in a SecureEraseInput that all the drop-down models share. Pressing Next
 * swaps the dialog content for a ConcurrentExecResultPanel, which creates the erase task through
 * the interactor using Redfish BMC credentials and reports the outcome with a link to the new
 * task. Pressing Previous there puts this same panel instance back, so the earlier selections are
 * still shown.
 */
package com.velvera.ssm.web.commands.secureerase;

import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateUtil;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.server.web.comp.masterdetail.HostDetailExecResultUtil;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.usecase.bmc.BmcInfo;
import com.velvera.ssm.usecase.hostcommand.exception.HostTaskIsRunningException;
import com.velvera.ssm.usecase.secureerase.CreateSecureEraseTaskInput;
import com.velvera.ssm.usecase.secureerase.CreateSecureEraseTaskInteractor;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;
import com.velvera.ssm.web.comp.TaskLink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.validation.IFormValidator;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureEraseDialogArgsPanel extends Panel
                                       implements Dialog.IDialogButtonCreator {

    private static final long         serialVersionUID             = 1L;
    private static final Logger       logger                       = LoggerFactory
                                                                           .getLogger(
                                                                                      SecureEraseDialogArgsPanel.class);
    /**
     * Format for the warning shown when a task already runs: the first %s is the product short
     * name and the second is the host name taken from the exception.
     */
    private static final String       SSM_ALREADY_HAS_A_RUNNING_TASK = "%s already has a running task of %s.";

    private SecureEraseForm           mForm;
    private ILayoutPage               mLayout;

    private HostDetailBean            host;
    private Dialog                    mDialog;
    private FeedbackPanel             mFeedback;

    @SpringBean(name = "raidControlDao")
    private IRaidControlDao           dao;

    @SpringBean
    private CreateSecureEraseTaskInteractor eraseTaskInteractor;

    /**
     * Holds the host's disk layout for the form. The anonymous model below caches its StorageInfo,
     * so the DAO is queried at most once per panel instance, even after returning through
     * Previous.
     */
    private IModel<StorageInfo>       model;

    /**
     * Selection state shared by the three drop-down models and by processObj. Its setters clear
     * the lower levels of the cascade whenever a higher level changes.
     */
    private SecureEraseInput          input                        = new SecureEraseInput();

    public SecureEraseDialogArgsPanel(Dialog aDialog,
                                      ILayoutPage aLayout,
                                      HostDetailBean aHost) {
        // Uses the dialog's content id so the panel can be set directly as the dialog content. The
        // panel itself has no model.
        super(aDialog.getContentId(), null);
        host = aHost;
        // The load is deferred to the first getObject call, which happens when the form renders or
        // reads its lists. The constructor therefore does no DAO work.
        model = new IModel<StorageInfo>() {

            private static final long serialVersionUID = 1L;
            private StorageInfo       storageInfo;

            @Override
            public StorageInfo getObject() {
                if (storageInfo == null) {
                    StorageInfoFactory factory = new StorageInfoFactory(dao);
                    storageInfo = factory.createStorageInfo(aHost.getHostObjectId());
                }
                return storageInfo;
            }
        };

        mLayout = aLayout;
        mDialog = aDialog;

        // Must run after model is assigned, because the SecureEraseForm constructor passes model
        // to its super constructor and builds drop-downs that read it.
        mForm = new SecureEraseForm("form");
        mForm.setOutputMarkupId(true);
        mForm.add(new FormBehavior(mForm));
        add(mForm);

        // The form's Ajax change handlers refer to mFeedback, but they only fire on later
        // requests, so assigning it after the form is built still works.
        mFeedback = new FeedbackPanel("feedback");
        mFeedback.setOutputMarkupId(true);
        mForm.add(mFeedback);
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<
                Dialog.IDialogNamedCallback>();

        // Next button. The dialog drives it as a form callback: onEvent continues to the result
        // step, and onError re-renders the form so the feedback panel inside it shows the
        // validator's messages.
        list.add(new Dialog.IDialogFormCallback() {

            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                // The argument dialog is destroyed first, because onSubmitAfter reconfigures the
                // same dialog with new content and opens it again.
                mDialog.destroy(aTarget);

                onSubmitAfter(aTarget, mForm);
            }

            @Override
            public void onError(AjaxRequestTarget aTarget) {
                aTarget.add(mForm);
            }

            @Override
            public String getButtonName() {
                return "button.next";
            }
        });

        // Close button: leaves without creating a task and re-renders the layout's master panel.
        list.add(new Dialog.IDialogNamedCallback() {

            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                mDialog.close(aTarget);
                aTarget.add(mLayout.getMasterPanel());
            }

            @Override
            public String getButtonName() {
                return "button.close";
            }
        });

        return list;
    }

    @Override
    public Form<?> getForm() {
        return mForm;
    }

    protected void onSubmitAfter(AjaxRequestTarget aTarget,
                                 Form<?> aForm) {
        // Saved before the title is replaced, so that Previous can restore the argument step's
        // title.
        String argPanelTitle = mDialog.getTitle();

        // Result panel for the one selected host. The string list names the host properties the
        // panel displays for each row.
        ConcurrentExecResultPanel<HostDetailBean> execResultPanel = new ConcurrentExecResultPanel<HostDetailBean>(
                mDialog.getContentId(), mLayout, mDialog, Arrays.asList(host),
                Arrays.asList("hostObjectId", "host", "address")) {

            private static final long    serialVersionUID = 1L;
            // Maps host object ID to the ID of the task created for it. Entries are written only
            // when task creation succeeds, and getDetailContent reads them.
            private Map<Integer, Long>   taskIdMap        = new ConcurrentHashMap<Integer, Long>();

            @Override
            protected IPluginState processObj(HostDetailBean hostDetailBean) {
                // new secure erase task
                CreateSecureEraseTaskInput eraseTaskInput = new CreateSecureEraseTaskInput();
                // The adapter, enclosure and slot IDs are read from the shared input when
                // processing happens, so they reflect the form's last submitted selection.
                eraseTaskInput.setControllerId(input.getAdapterId());
                eraseTaskInput.setEnclosureId(input.getEnclosureId());
                eraseTaskInput.setSlotId(input.getSlotId());
                eraseTaskInput.setHostObjId(hostDetailBean.getHostObjectId());
                eraseTaskInput.setBasePath(getSSMApp().getTaskResourcesPath());
                eraseTaskInput.setSource(SourceEnum.WEB.toString());
                // 86400 seconds is 24 hours, the time the erase task is allowed to run.
                eraseTaskInput.setTimeoutSec(86400);
                eraseTaskInput.setCmdName("Secure Erase");
                // The stored IPMI password is decoded before being handed to the BMC info, and the
                // connection protocol is fixed to Redfish.
                eraseTaskInput.setBmcInfo(new BmcInfo(hostDetailBean.getIpmiAddress(),
                                                      hostDetailBean.getIpmiId(),
                                                      EncryptorUtil.decode(hostDetailBean.getIpmiPassword()),
                                                      BmcProtocol.REDFISH));

                CreateTaskOutput output = new CreateTaskOutput();
                try {
                    // On success the interactor fills output with the created task's ID, which is
                    // stored so the detail view can link to it.
                    eraseTaskInteractor.execute(eraseTaskInput, output);
                    taskIdMap.put(hostDetailBean.getHostObjectId(), output.getTaskId());
                    // An OK state tells the user the command was sent and that the Task View shows
                    // its progress.
                    return PluginStateUtil.processPluginState(ExitCodeEnum.OK.getValue(),
                                                              StringUtil.apendStrings("The command to "
                                                                                      + hostDetailBean.getHost()
                                                                                      + " is fired. Go to the Task View to check its status."),
                                                              System.currentTimeMillis());

                } catch (HostTaskIsRunningException e) {
                    logger.error("", e);
                    // Example: if the host reports it is busy, the message reads "<product>
                    // already has a running task of <host>.", and the row gets a WARNING state
                    // rather than CRITICAL.
                    String message = String.format(SSM_ALREADY_HAS_A_RUNNING_TASK,
                                                   SSMRebrandingUtil.getProductShortName(),
                                                   e.getHostName());

                    return PluginStateUtil.processPluginState(ExitCodeEnum.WARNING.getValue(),
                                                              message,
                                                              System.currentTimeMillis());
                } catch (CreateHostTaskException ex) {
                    logger.error("", ex);

                    // Any other task-creation failure becomes a CRITICAL state carrying the
                    // exception's own message.
                    return PluginStateUtil.processPluginState(ExitCodeEnum.CRITICAL.getValue(),
                                                              ex.getMessage(),
                                                              System.currentTimeMillis());

                }

            }

            @Override
            protected List<Pair<String, Object>> getDetailContent(HostDetailBean aTargetObj,
                                                                  IExecResult aExecResult,
                                                                  IPluginState aState) {
                List<Pair<String, Object>> list = new ArrayList<Pair<String, Object>>();
                // The task ID row with its link appears only for hosts whose task was created;
                // WARNING and CRITICAL results show just the host data.
                if (taskIdMap.containsKey(aTargetObj.getHostObjectId())) {
                    long taskid = taskIdMap.get(aTargetObj.getHostObjectId());
                    AjaxLink<Void> taskLink = new TaskLink(taskid);
                    Pair<String, Object> pair = new Pair<String, Object>("name.taskID",
                                                                         new Pair<Long, AjaxLink<Void>>(taskid,
                                                                                                        taskLink));
                    list.add(pair);
                }

                // The standard host and result details are appended after the optional task row,
                // so the task link stays first.
                List<Pair<String, Object>> hostData = HostDetailExecResultUtil.convertDetailContent(aTargetObj,
                                                                                                    aExecResult,
                                                                                                    aState);

                list.addAll(hostData);

                return list;
            }

            @Override
            protected boolean isPreviousButtonVisible() {
                return true;
            }

            @Override
            protected void onClickPreviousButton(AjaxRequestTarget aTarget) {
                // As with Next, the dialog is destroyed before it is reconfigured and reopened
                // with the argument panel.
                mDialog.destroy(aTarget);
                onClickPreviousAfter(aTarget);
            }

            protected void onClickPreviousAfter(AjaxRequestTarget aTarget) {
                // Restores the saved title and the same sizing that SecureErase.execute uses. It
                // then puts back this panel instance, whose shared input still holds the earlier
                // adapter, enclosure and slot.
                mDialog.setTitle(argPanelTitle);
                mDialog.setWidth(420);
                mDialog.setAutoHeight(true);
                mDialog.setShowCloseButton(false);
                mDialog.setResizable(false);
                mDialog.setDialogClass("");
                mDialog.setContent(SecureEraseDialogArgsPanel.this);
                mDialog.setCloseOnEscape(false);
                mDialog.open(aTarget);
            }
        };

        // The title is localized and falls back to "Secure Erase" when the key is missing.
        mDialog.setTitle(this.getLocalizer().getString("secureerase.dialog.title",
                                                       null,
                                                       "Secure Erase"));
        // The result step is wider (580 pixels) than the argument step (420 pixels), which leaves
        // room for the result table.
        mDialog.setWidth(580);
        mDialog.setAutoHeight(true);
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");
        mDialog.setContent(execResultPanel);
        mDialog.setCloseOnEscape(false);
        mDialog.open(aTarget);
    }

    /**
     * Form bound to the lazily loaded StorageInfo model. It holds the three cascading drop-downs
     * and a form-level validator that requires all three.
     */
    class SecureEraseForm extends Form<StorageInfo> {
        private static final long serialVersionUID = 1L;

        public SecureEraseForm(String id) {
            super(id, model);
            // Adapter choices come from the cached StorageInfo. The detachable wrapper only
            // recomputes the list on each request and never reloads from the DAO.
            IModel<List<Integer>> adpaterListModel = new LoadableDetachableModel<List<Integer>>() {

                private static final long serialVersionUID = 1L;

                @Override
                protected List<Integer> load() {
                    StorageInfo info = model.getObject();
                    return info.getAdapterIds();
                }

            };

            // Selecting an adapter goes through input.setAdapterId, which also clears the
            // enclosure and slot.
            IModel<Integer> adpaterIdModel = new IModel<Integer>() {

                private static final long serialVersionUID = 1L;

                @Override
                public Integer getObject() {
                    return input.adapterId;
                }

                @Override
                public void setObject(Integer adpaterId) {
                    input.setAdapterId(adpaterId);
                }

            };

            DropDownChoice<Integer> adapterType = new DropDownChoice<Integer>("adapter",
                                                                              adpaterIdModel,
                                                                              adpaterListModel) {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onBeforeRender() {
                    StorageInfo storageInfo = model.getObject();
                    // When the host has no physical devices at all, every render of the adapter
                    // drop-down attaches an error, which the feedback panel shows as "no erasable
                    // disks".
                    if (storageInfo.getAdapterIds().size() == 0) {
                        this.error(getString("secureerase.dialog.warn.nodisk",
                                             null,
                                             "No erasable disks exist on this host."));
                    }
                    super.onBeforeRender();
                }

            };
            adapterType.setOutputMarkupId(true);
            // Allows the empty option to be chosen. Choosing it sets the adapter to null, which
            // empties the enclosure and slot lists.
            adapterType.setNullValid(true);

            // The enclosure choices depend on the currently selected adapter, and the list is
            // empty until one is picked.
            IModel<List<Integer>> eclosureListModel = new LoadableDetachableModel<List<Integer>>() {

                private static final long serialVersionUID = 1L;

                @Override
                protected List<Integer> load() {
                    // list will be up to date when closing over properties on
                    // object
                    if (input.adapterId == null) {
                        return Collections.emptyList();
                    }

                    // Example: with devices at (adapter 0, enclosure 32) and (adapter 0, enclosure
                    // 64), selecting adapter 0 offers [32, 64].
                    StorageInfo info = model.getObject();
                    return info.getEnclosureIds(input.getAdapterId());
                }

            };

            IModel<Integer> enclosureIdModel = new IModel<Integer>() {

                private static final long serialVersionUID = 1L;

                @Override
                public Integer getObject() {
                    return input.enclosureId;
                }

                @Override
                public void setObject(Integer enclosureId) {
                    input.setEnclosureId(enclosureId);
                }
            };

            DropDownChoice<Integer> encChoice = new DropDownChoice<Integer>("enclosure",
                                                                            enclosureIdModel,
                                                                            eclosureListModel);
            encChoice.setOutputMarkupId(true);
            encChoice.setNullValid(true);
            this.add(encChoice);

            // The slot choices depend on both the adapter and the enclosure, so the list is empty
            // until both are set.
            IModel<List<Integer>> slotListModel = new LoadableDetachableModel<List<Integer>>() {

                private static final long serialVersionUID = 1L;

                @Override
                protected List<Integer> load() {
                    // list will be up to date when closing over properties on
                    // object
                    if (input.getAdapterId() == null || input.getEnclosureId() == null) {
                        return Collections.emptyList();
                    }
                    StorageInfo info = model.getObject();
                    return info.getSlotIds(input.getAdapterId(), input.getEnclosureId());
                }

            };

            IModel<Integer> slotIdModel = new IModel<Integer>() {

                private static final long serialVersionUID = 1L;

                @Override
                public Integer getObject() {
                    return input.getSlotId();
                }

                @Override
                public void setObject(Integer slotId) {
                    input.setSlotId(slotId);
                }
            };

            DropDownChoice<Integer> slotChoice = new DropDownChoice<Integer>("slot",
                                                                             slotIdModel,
                                                                             slotListModel);
            slotChoice.setOutputMarkupId(true);
            slotChoice.setNullValid(true);
            this.add(slotChoice);

            // After an adapter change the enclosure and slot lists and values have been reset, so
            // both drop-downs and the feedback are re-rendered.
            adapterType.add(new AjaxFormComponentUpdatingBehavior("change") {
                private static final long serialVersionUID = 1L;

                protected void onUpdate(AjaxRequestTarget target) {
                    target.add(new Component[] { encChoice, slotChoice, mFeedback });
                }
            });

            // An enclosure change clears the slot, so the slot drop-down is re-rendered along with
            // the feedback.
            encChoice.add(new AjaxFormComponentUpdatingBehavior("change") {
                private static final long serialVersionUID = 1L;

                protected void onUpdate(AjaxRequestTarget target) {
                    target.add(new Component[] { slotChoice, mFeedback });
                }
            });

            // A slot change affects nothing below it, so only the slot and the feedback are
            // re-rendered.
            slotChoice.add(new AjaxFormComponentUpdatingBehavior("change") {
                private static final long serialVersionUID = 1L;

                protected void onUpdate(AjaxRequestTarget target) {
                    target.add(new Component[] { slotChoice, mFeedback });
                }
            });

            this.add(adapterType);

            // Form-level check on the submitted values. Each empty drop-down adds its own error;
            // for example, choosing only an adapter yields two messages, one for Enclosure and one
            // for Slot. Any error sends the Next button down its onError path.
            this.add(new IFormValidator() {
                private static final long serialVersionUID = 1L;

                public FormComponent<?>[] getDependentFormComponents() {
                    return null;
                }

                public void validate(Form<?> form) {
                    if (StringUtil.isEmpty(adapterType.getValue())) {
                        error(getString("secureerase.storage.adapter.Required",
                                        null,
                                        "'Storage Adapter' is required"));
                    }
                    if (StringUtil.isEmpty(encChoice.getValue())) {
                        error(getString("secureerase.enclosure.Required",
                                        null,
                                        "'Enclosure' is required"));
                    }

                    if (StringUtil.isEmpty(slotChoice.getValue())) {
                        error(getString("secureerase.slot.Required",
                                        null,
                                        "'Slot' is required"));
                    }
                }
            });
        };

    }

    /**
     * Holds the adapter, enclosure and slot selected in the cascade. Each field may be null until
     * the user picks it.
     */
    private static class SecureEraseInput implements Serializable {
        private static final long serialVersionUID = 1L;
        private Integer           adapterId;
        private Integer           enclosureId;
        private Integer           slotId;

        public SecureEraseInput() {
        }

        public Integer getAdapterId() {
            return adapterId;
        }

        /**
         * Changing the adapter resets the enclosure and slot to null, so a stale enclosure from
         * the previous adapter can never be paired with the new one.
         */
        public void setAdapterId(Integer adapterId) {
            this.adapterId = adapterId;
            this.enclosureId = null;
            this.slotId = null;
        }

        public Integer getEnclosureId() {
            return enclosureId;
        }

        /**
         * Changing the enclosure resets only the slot.
         */
        public void setEnclosureId(Integer enclosureId) {
            this.enclosureId = enclosureId;
            this.slotId = null;
        }

        public Integer getSlotId() {
            return slotId;
        }

        public void setSlotId(Integer slotId) {
            this.slotId = slotId;
        }

    }

}
