/*
 * Builds a dialog panel that loads the trigger options of one or more selected devices, shows them
 * in an editable form, and writes the edited options back. The constructor picks a single-device
 * or a multi-device loader supplier by device count, converts the returned options to view models,
 * and binds them to the form. On submit, a single device goes straight to the update interactor
 * with the SINGLE policy and the dialog closes. With several devices, the dialog content is
 * swapped for a concurrent result panel that updates each device with the UNION policy.
 * problemHostsMap, filled while loading several devices, is checked again during that per-device
 * update.
 */
package com.velvera.ssm.callhome.web.setup;

import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDeviceTriggersException;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDeviceTriggersInput;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDeviceTriggersInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDeviceTriggersOutput;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDevicesTriggersException;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDevicesTriggersInput;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDevicesTriggersInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDevicesTriggersOutput;
import com.velvera.ssm.callhome.usecase.triggermanagement.TriggerOption;
import com.velvera.ssm.callhome.usecase.triggermanagement.UpdateDeviceTriggersException;
import com.velvera.ssm.callhome.usecase.triggermanagement.UpdateDeviceTriggersInput;
import com.velvera.ssm.callhome.usecase.triggermanagement.UpdateDeviceTriggersInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.UpdateDeviceTriggersOutput;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.web.lambda.ISerializableSupplier;
import com.velvera.ssm.web.util.LoggerUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SaveOrUpdateTriggerPanel
  extends AbstractSSMPanel
  implements Dialog.IDialogButtonCreator
{
  private static final String FAILED_TO_RETRIEVE_TRIGGER_ITEMS = "Failed to retrieve trigger items from device(s)." + System.lineSeparator();
  private static final String FAILED_TO_UPDATE_TRIGGER_ITEMS = "Failed to update trigger items. ";
  private static final long serialVersionUID = 1L;
  private static Logger logger = LoggerFactory.getLogger(SaveOrUpdateTriggerPanel.class);
  private Dialog mSelfDialog;
  private Form<List<TriggerViewModel>> mForm;
  private FeedbackPanel mcFeedback;
  private List<DeviceBean> mDevices;
  @SpringBean(name="deviceDao")
  private IDeviceDao mDeviceDao;
  private List<TriggerViewModel> mAllTriggerList;
  /**
   * Maps host name to failure message for devices whose triggers could not be read in the
   * multi-device load; it is cleared at the start of each multi load and then replaced with the
   * interactor's problem infos.
   */
  private Map<String, String> problemHostsMap = new HashMap();
  @SpringBean(name="getDevicesTriggersInteractor")
  private GetDevicesTriggersInteractor getDevicesTriggersInteractor;
  @SpringBean(name="getDeviceTriggersInteractor")
  private GetDeviceTriggersInteractor getDeviceTriggersInteractor;
  @SpringBean(name="updateDeviceTriggersInteractor")
  private UpdateDeviceTriggersInteractor updateDeviceTriggersInteractor;
  
  public SaveOrUpdateTriggerPanel(String aId, ILayoutPage aLayout, Collection<?> aDevices, Dialog aDialog)
  {
    super(aId, aLayout);
    // Only a single selection is checked for existence here; with several devices each one is
    // rechecked inside processObj at update time. An empty collection passes this test and is
    // rejected below.
    if ((aDevices.size() == 1) && (!checkDevicesExist(aDevices))) {
      throw new UnhandledException("The device has been removed.");
    }
    this.mSelfDialog = aDialog;
    
    long start = System.currentTimeMillis();
    // Every element is cast to DeviceBean, so any other element type fails with
    // ClassCastException.
    this.mDevices = ((List)aDevices.stream().map(d -> (DeviceBean)d).collect(Collectors.toList()));
    
    logger.info("Get Recipients time : {} ms", Long.valueOf(System.currentTimeMillis() - start));
    // For example, one device uses the single supplier, three use the multi supplier, and zero
    // throws before any form is built.
    if (this.mDevices.size() == 1) {
      // The supplier fields are initialised after super() returns and before this body runs, so
      // they are already set here even though they are declared below.
      this.mAllTriggerList = TriggerViewModelConverter.triggerOptionToViewModels((List)this.getSingleTriggerSupplier.get());
    } else if (this.mDevices.size() > 1) {
      this.mAllTriggerList = TriggerViewModelConverter.triggerOptionToViewModels((List)this.getMultiTriggerSupplier.get());
    } else {
      throw new UnhandledException("Select at least one device");
    }
    // The model reads the field on every call instead of capturing the list, so the form always
    // sees whatever list mAllTriggerList currently holds.
    IModel<List<TriggerViewModel>> model = new IModel()
    {
      private static final long serialVersionUID = 1L;
      
      public List<TriggerViewModel> getObject()
      {
        return SaveOrUpdateTriggerPanel.this.mAllTriggerList;
      }
    };
    // The third argument is true only for a multi-device selection; updateMultiDeviceTrigger later
    // reads getTriggerNames from this same form.
    if (this.mDevices.size() > 1) {
      this.mForm = new TriggerForm("form", model, true);
    } else {
      this.mForm = new TriggerForm("form", model, false);
    }
    this.mcFeedback = new FeedbackPanel("feedback");
    // Messages are rendered without HTML escaping; the markup id lets onError re-render just this
    // feedback panel through Ajax.
    this.mcFeedback.setEscapeModelStrings(false);
    this.mcFeedback.setOutputMarkupId(true);
    this.mForm.add(new Component[] { this.mcFeedback });
    add(new Component[] { this.mForm });
  }
  
  /**
   * Loads options for the only selected device. On failure, the interactor's message is wrapped
   * under a fixed header with no host prefix, because getTriggerErrorMessage receives a null host.
   */
  private ISerializableSupplier<List<TriggerOption>> getSingleTriggerSupplier = (ISerializableSupplier & Serializable)() -> {
    long start1 = System.currentTimeMillis();
    DeviceBean device = this.mDevices.get(0);logger.info("get device '{}({})' triggers ", device.getHostName(), Integer.valueOf(device.getDeviceId()));
    GetDeviceTriggersInput input = new GetDeviceTriggersInput();
    GetDeviceTriggersOutput output = new GetDeviceTriggersOutput();
    input.setDeviceBean(device);
    input.setInstanceId(String.valueOf(getSSMApp().getSSMInstanceID()));
    try
    {
      this.getDeviceTriggersInteractor.execute(input, output);
      logger.info("Get SDR and SEL time : {} ms", Long.valueOf(System.currentTimeMillis() - start1));
      return output.getTriggerOptions();
    }
    catch (GetDeviceTriggersException ex)
    {
      logger.error("Ex: {}", ex.getMessage(), ex);
      StringBuilder sb = new StringBuilder();
      sb.append("Failed to retrieve trigger items from device(s).").append(System.lineSeparator());
      sb.append(getTriggerErrorMessage(null, ex.getMessage()));
      throw new UnhandledException(sb.toString());
    }
  };
  /**
   * Loads the union of options across all devices and records per-host failures. It fails as a
   * whole only when every device failed: with 2 of 3 failing, options are still returned and those
   * 2 hosts stay in problemHostsMap.
   */
  private ISerializableSupplier<List<TriggerOption>> getMultiTriggerSupplier = (ISerializableSupplier & Serializable)() -> {
    long start1 = System.currentTimeMillis();
    this.problemHostsMap.clear();
    GetDevicesTriggersInput input = new GetDevicesTriggersInput();
    GetDevicesTriggersOutput output = new GetDevicesTriggersOutput();
    input.setPolicy(GetDevicesTriggersInput.GetPolicy.UNION);
    input.setDeviceBeans(this.mDevices);
    // A parallel stream collected with toList keeps encounter order, so the ids follow the order
    // of mDevices.
    List<Integer> deviceIds = (List)this.mDevices.stream().parallel().map(DeviceBean::getDeviceId).collect(Collectors.toList());
    input.setDeviceIds(deviceIds);
    try
    {
      this.getDevicesTriggersInteractor.execute(input, output);
      
      // Exceptions with a null message fall back to toString(); this matters because
      // Collectors.toMap throws on null values.
      this.problemHostsMap = ((Map)output.getProblematicInfos().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, p -> {
        Exception ex = p.getValue();
        return ex.getMessage() != null ? ex.getMessage() : ex.toString();
      })));
      logger.info("Get SDR and SEL time for multiple: {} ms", Long.valueOf(System.currentTimeMillis() - start1));
      if (this.problemHostsMap.size() == this.mDevices.size()) {
        // Thrown inside the try and caught just below, so a total failure produces the same
        // message as an interactor exception.
        throw new GetDevicesTriggersException().setProblemHostsMap(this.problemHostsMap);
      }
      return output.getTriggerOptions();
    }
    catch (GetDevicesTriggersException e)
    {
      logger.error("", e);
      Map<String, String> exMaps = e.getProblemHostsMap();
      StringBuilder sb = new StringBuilder();
      sb.append("Failed to retrieve trigger items from device(s).").append(System.lineSeparator());
      // Appends one line per failed host in the form "host: message".
      exMaps.entrySet().stream().forEach(entry -> sb.append(getTriggerErrorMessage(entry.getKey(), entry.getValue())));
      throw new UnhandledException(sb.toString());
    }
  };
  
  /**
   * Passes three parts to StringUtil.apendStrings: the host followed by ": " (or empty when the
   * host is null), the message, and a line separator. For example, ("h1", "timeout") gives the
   * parts "h1: ", "timeout" and the separator.
   */
  private String getTriggerErrorMessage(String aProblemHost, String aExceptionMsg)
  {
    return StringUtil.apendStrings(new Object[] { aProblemHost == null ? "" : new StringBuilder().append(aProblemHost).append(": ").toString(), aExceptionMsg, System.lineSeparator() });
  }
  
  /**
   * Returns true only if the DAO finds a device for every id. allMatch stops at the first missing
   * device, and an empty collection yields true.
   */
  private boolean checkDevicesExist(Collection<?> aDeviceBean)
  {
    return aDeviceBean.stream().map(t -> (DeviceBean)t).allMatch(d -> {
      Device bean = this.mDeviceDao.getDevice(d.getDeviceId());
      if (bean == null) {
        return false;
      }
      return true;
    });
  }
  
  public Form<?> getForm()
  {
    return this.mForm;
  }
  
  /**
   * Returns the submit callback followed by the standard close button.
   */
  public List<Dialog.IDialogNamedCallback> createButtonEvent()
  {
    List<Dialog.IDialogNamedCallback> list = new ArrayList();
    
    Dialog.IDialogFormCallback iDialogFormCallback = new Dialog.IDialogFormCallback()
    {
      private static final long serialVersionUID = 1L;
      
      public void onEvent(AjaxRequestTarget aTarget)
      {
        // Dispatches on device count in the same way as the constructor. The zero branch only
        // closes the dialog and refreshes the master panel.
        if (SaveOrUpdateTriggerPanel.this.mDevices.size() == 1) {
          SaveOrUpdateTriggerPanel.this.updateOneDeviceTrigger(SaveOrUpdateTriggerPanel.this.mDevices.get(0), aTarget);
        } else if (SaveOrUpdateTriggerPanel.this.mDevices.size() > 1) {
          SaveOrUpdateTriggerPanel.this.updateMultiDeviceTrigger(aTarget);
        } else {
          SaveOrUpdateTriggerPanel.this.mSelfDialog.close(aTarget);
          aTarget.add(new Component[] { SaveOrUpdateTriggerPanel.this.mLayout.getMasterPanel() });
        }
      }
      
      // Re-renders the feedback panel so that validation messages appear without reloading the
      // dialog.
      public void onError(AjaxRequestTarget aTarget)
      {
        aTarget.add(new Component[] { SaveOrUpdateTriggerPanel.this.mcFeedback });
      }
      
      public String getButtonName()
      {
        return "button.submit";
      }
    };
    list.add(iDialogFormCallback);
    list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
    return list;
  }
  
  /**
   * Converts the form's view models back to options and applies all of them with the SINGLE
   * policy. A failure throws, so the dialog stays open; only a successful update closes it and
   * refreshes the master panel.
   */
  private void updateOneDeviceTrigger(DeviceBean device, AjaxRequestTarget aTarget)
  {
    List<TriggerOption> triggers = TriggerViewModelConverter.viewModelToTriggerOptions((List)this.mForm.getModelObject());
    UpdateDeviceTriggersInput input = new UpdateDeviceTriggersInput();
    input.setDeviceId(device.getDeviceId());
    input.setDeviceBean(device);
    input.setTriggerOption(triggers);
    input.setUpdatePolicy(UpdateDeviceTriggersInput.UpdatePolicy.SINGLE);
    UpdateDeviceTriggersOutput output = new UpdateDeviceTriggersOutput();
    try
    {
      this.updateDeviceTriggersInteractor.execute(input, output);
    }
    catch (UpdateDeviceTriggersException e)
    {
      logger.error("update trigger failed.", e);
      throw new UnhandledException(StringUtil.apendStrings(new Object[] { "Failed to update trigger items. ", e.getMessage() }));
    }
    logger.info("update device ({}) trigger finished", Integer.valueOf(device.getDeviceId()));
    this.mSelfDialog.close(aTarget);
    aTarget.add(new Component[] { this.mLayout.getMasterPanel() });
  }
  
  private void updateMultiDeviceTrigger(AjaxRequestTarget aTarget)
  {
    // Only options whose names appear in the form's getTriggerNames are sent. For example, options
    // A, B and C with names {A, C} send A and C.
    List<TriggerOption> triggers = TriggerViewModelConverter.viewModelToTriggerOptions((List)this.mForm.getModelObject());
    Set<String> triggerNames = ((TriggerForm)this.mForm).getTriggerNames();
    List<TriggerOption> resultTriggers = (List)triggers.stream().filter(d -> triggerNames.contains(d.getName())).collect(Collectors.toList());
    
    // The result panel takes over the dialog's content slot and lists each device with the columns
    // deviceId, hostName and ipAddress.
    ConcurrentExecResultPanel<DeviceBean> execPanel = new ConcurrentExecResultPanel<DeviceBean>(this.mSelfDialog.getContentId(), this.mLayout, this.mSelfDialog, this.mDevices, Arrays.asList(new String[] { "deviceId", "hostName", "ipAddress" }))
    {
      private static final long serialVersionUID = 1L;
      // There is one flag per result panel, and getAndSet lets only the first caller see false, so
      // the chosen options are logged once even when devices are processed concurrently.
      private AtomicBoolean isLogTriggerOption = new AtomicBoolean(false);
      
      public boolean isOnlyRunOnce()
      {
        return true;
      }
      
      protected IPluginState processObj(DeviceBean device)
      {
        // A device removed since the dialog opened fails with an exception rather than returning a
        // state.
        if (!SaveOrUpdateTriggerPanel.this.checkDevicesExist(Arrays.asList(new DeviceBean[] { device }))) {
          throw new UnhandledException("The device has been removed.");
        }
        // A device whose triggers could not be read during loading fails here with its stored
        // message, without calling the update interactor.
        if (!SaveOrUpdateTriggerPanel.this.problemHostsMap.isEmpty())
        {
          String hostName = device.getHostName();
          if (SaveOrUpdateTriggerPanel.this.problemHostsMap.containsKey(hostName))
          {
            StringBuilder sb = new StringBuilder();
            sb.append("Failed to retrieve trigger items from device(s).").append(System.lineSeparator());
            sb.append(SaveOrUpdateTriggerPanel.this.getTriggerErrorMessage(null, SaveOrUpdateTriggerPanel.this.problemHostsMap.get(hostName)));
            throw new UnhandledException(sb.toString());
          }
        }
        if (!this.isLogTriggerOption.getAndSet(true)) {
          LoggerUtil.loggingObjectProperty(resultTriggers, SaveOrUpdateTriggerPanel.logger);
        }
        UpdateDeviceTriggersInput input = new UpdateDeviceTriggersInput();
        input.setDeviceId(device.getDeviceId());
        input.setDeviceBean(device);
        input.setTriggerOption(resultTriggers);
        input.setUpdatePolicy(UpdateDeviceTriggersInput.UpdatePolicy.UNION);
        UpdateDeviceTriggersOutput output = new UpdateDeviceTriggersOutput();
        try
        {
          SaveOrUpdateTriggerPanel.this.updateDeviceTriggersInteractor.execute(input, output);
        }
        catch (UpdateDeviceTriggersException e)
        {
          SaveOrUpdateTriggerPanel.logger.error("update trigger failed.", e);
          IPluginState state = new PluginStateImpl();
          state.setSummary(StringUtil.apendStrings(new Object[] { "Failed to update trigger items. ", e.getMessage() }));
          state.setExitCode(ExitCodeEnum.CRITICAL);
          return state;
        }
        IPluginState state = new PluginStateImpl();
        state.setExitCode(ExitCodeEnum.OK);
        state.setSummary(StringUtil.apendStrings(new Object[] { "Updated triggers of Device '", device.getHostName(), "' successfully." }));
        return state;
      }
      
      protected boolean isPreviousButtonVisible()
      {
        return true;
      }
      
      // Destroys the dialog, then calls the hook, which does nothing in this class.
      protected void onClickPreviousButton(AjaxRequestTarget aTarget)
      {
        SaveOrUpdateTriggerPanel.this.mSelfDialog.destroy(aTarget);
        SaveOrUpdateTriggerPanel.this.onClickPreviousButtonAfter(aTarget);
      }
    };
    // Falls back to the given English title when the resource key is missing.
    String title = getString("SetupManagementCmdPanel.trigger.update.multiple", null, "Update Triggers of Multiple Devices");
    // The dialog is destroyed and reconfigured before setContent and open, so the form is replaced
    // by the result panel in the same dialog, with its close button hidden.
    this.mSelfDialog.destroy(aTarget);
    this.mSelfDialog.setWidth(580);
    this.mSelfDialog.setAutoHeight(true);
    this.mSelfDialog.setTitle(title);
    this.mSelfDialog.setContent(execPanel, aTarget);
    this.mSelfDialog.setDialogClass("");
    this.mSelfDialog.setShowCloseButton(false);
    this.mSelfDialog.open(aTarget);
  }
  
  /**
   * An empty hook that subclasses can override to act after the previous button is clicked.
   */
  protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {}
}
