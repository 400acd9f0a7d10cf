/*
 * Wicket panel, shown inside a dialog, that lets the user choose which device attributes are
 * included and then applies those choices to one or more devices through the update-device
 * interactor. The constructor builds a form bound to a new ControlOption, and each radio choice
 * writes one boolean field of it. When Submit is pressed, the callback from createButtonEvent
 * reads the form model. For a single device it updates directly and shows a dump message on
 * failure. For any other count it swaps the dialog content for a concurrent result panel that runs
 * the same update per device. SetupControlOption is the step both paths share: it copies the form
 * state and the device id into an UpdateDeviceInput.
 */
package com.velvera.ssm.callhome.web.setup;

import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.UpdateDeviceInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.UpdateDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.UpdateDeviceOutput;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.RadioChoice;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ControlDeviceOptionPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator
{
  private static final long serialVersionUID = 1L;
  private static Logger logger = LoggerFactory.getLogger(ControlDeviceOptionPanel.class);  

  // Self-refer dialog
  private Dialog mSelfDialog;
  /**
   * Kept so SetupControlOption can read the options the user picked at submit time.
   */
  private Form<ControlOption> mForm;
  /**
   * The devices the chosen options are applied to. Exactly one device takes the direct path; any
   * other size, including an empty list, goes to the batch panel in updateDevices.
   */
  private List<DeviceBean> mDevices;
    
  /**
   * Injected by Wicket's Spring integration; the name must match the Spring bean that performs the
   * device update.
   */
  @SpringBean(name = "updateDeviceInteractor")
  private UpdateDeviceInteractor updateDeviceInteractor;

  public ControlDeviceOptionPanel(String aId, ILayoutPage aLayout, List<DeviceBean> aDevices, Dialog aDialog)
  {
    super(aId, aLayout);
    mDevices = aDevices;
    mSelfDialog = aDialog;
    ControlOption controlOption = new ControlOption();
    
    // The defaults held in the new ControlOption are the values the radio choices show when the
    // dialog first opens.
    mForm = new ControlOptionForm("form", new Model(controlOption));
    add(mForm);
  }

  public final class ControlOptionForm extends Form<ControlOption>
  {
    private static final long serialVersionUID = 1L;

    public ControlOptionForm(String id, IModel<ControlOption> model)
    {
      // With a CompoundPropertyModel, each child's component id serves as a property expression on
      // ControlOption, so an id such as "hostNameIncluded" binds to
      // getHostNameIncluded/setHostNameIncluded. Renaming an id or an accessor breaks that
      // binding.
      super(id, new CompoundPropertyModel(model));

      // Shared option list for the two-way choices; its order puts Include before Exclude.
      List<Boolean> trueOrFalse = Arrays.asList(true, false);
      ChoiceRenderer<Boolean> renderer = new ChoiceRenderer<Boolean>()
      {
        private static final long serialVersionUID = 1L;

        @Override
        public Object getDisplayValue(Boolean object)
        {
          // Looks up the localized label and falls back to the literal "Include" or "Exclude" when
          // the key has no entry.
          return object ? getLocalizer().getString("SaveOrUpdateDevicePanel.include", null, "Include")
              : getLocalizer().getString("SaveOrUpdateDevicePanel.exclude", null, "Exclude"); 
        }
      };
      
      // Host name
      RadioChoice<Boolean> radioChoice = new RadioChoice<Boolean>("hostNameIncluded", trueOrFalse, renderer);
      // Each option is followed by a single space instead of the default suffix.
      radioChoice.setSuffix(" ");
      add(radioChoice);
      
      // Asset Tag
      radioChoice = new RadioChoice<Boolean>("assetTagIncluded", trueOrFalse, renderer);
      radioChoice.setSuffix(" ");
      add(radioChoice);
      
      // Mb Model Number
      radioChoice = new RadioChoice<Boolean>("MBModelNumberIncluded", Arrays.asList(true), renderer);
      radioChoice.setSuffix(" ");
      add(radioChoice);
      
      // Mb Serial Number
      radioChoice = new RadioChoice<Boolean>("MBSerialNumberIncluded", trueOrFalse, renderer);
      radioChoice.setSuffix(" ");
      add(radioChoice);
      
      // System Model Number
      radioChoice = new RadioChoice<Boolean>("systemModelNumberIncluded", trueOrFalse, renderer);
      radioChoice.setSuffix(" ");
      add(radioChoice);
      
      // System Serial Number
      radioChoice = new RadioChoice<Boolean>("systemSerialNumberIncluded", Arrays.asList(true), renderer);
      radioChoice.setSuffix(" ");
      add(radioChoice);
      
      // IP Address
      radioChoice = new RadioChoice<Boolean>("IPAddressIncluded", trueOrFalse, renderer);
      radioChoice.setSuffix(" ");
      add(radioChoice);
      
      // Group Name
      radioChoice = new RadioChoice<Boolean>("groupNameIncluded", trueOrFalse, renderer);
      radioChoice.setSuffix(" ");
      add(radioChoice);
      
      // Product Key
      radioChoice = new RadioChoice<Boolean>("productKeyIncluded", trueOrFalse, renderer);
      radioChoice.setSuffix(" ");
      add(radioChoice);      
      
      // Site Location
      radioChoice = new RadioChoice<Boolean>("siteLocationIncluded", Arrays.asList(true), renderer);
      radioChoice.setSuffix(" ");
      add(radioChoice);      

      add(new FormBehavior(this));
    }
  }
  
  /**
   * Returns the same form instance that SetupControlOption reads its model from.
   */
  public Form<?> getForm()
  {
    return mForm;
  }

  /**
   * Define "Submit"
   */
  @Override
  public List<Dialog.IDialogNamedCallback> createButtonEvent()
  {
    List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();
    // The Submit button; its onEvent performs the update using the form's current model object.
    list.add(new Dialog.IDialogFormCallback()
    {
      /**
       * Serial 
       */
      private static final long serialVersionUID = 1L;

      /**
       * Submit
       * 
       * @param aTarget
       */
      public void onEvent(AjaxRequestTarget aTarget)
      {
        // Check if device list only contain one device
        if (mDevices.size() == 1)
        {
          // Holds at most one result, the failure from the catch block below; it stays empty when
          // the update succeeds.
          ExecResultCollector collector = new ExecResultCollector();
          try
          {
            DeviceBean d = mDevices.get(0);
            UpdateDeviceInput input = new UpdateDeviceInput();
            // Builds the update request from the form options for this one device and runs it
            // without collecting any output.
            SetupControlOption(d, input);
            updateDeviceInteractor.execute(input, UpdateDeviceOutput.NO_OUTPUT);
            
            // Reload data & UI updating
            mSelfDialog.close(aTarget);
            aTarget.add(mLayout.getMasterPanel());
          }
          catch (Exception ex)
          {
            logger.error("update device fail.", ex);
            // The failure is recorded under the device's host name with a CRITICAL exit code and
            // the exception message.
            collector.addResult(new ExecResult(mDevices.get(0).getHostName(), ExitCodeEnum.CRITICAL, ex.getMessage()));
          }

          // Non-empty only when the catch ran, so the dump message appears only on failure.
          if (collector.getResults().size() > 0)
          {
            String message = "The device '" + mDevices.get(0).getHostName() + "' cannot be changed.";
            mLayout.openDumpMessage(message, collector, aTarget);
          }
        } 
        else
        {
          // Covers both several devices and an empty list.
          updateDevices(aTarget);
        }
      }

      /**
       * On error. Does nothing.
       * 
       * @param aTarget
       */
      @Override
      public void onError(AjaxRequestTarget aTarget)
      {
        // do nothing
      }

      /**
       * Button name
       */
      @Override
      public String getButtonName()
      {
        return "button.submit";
      }
    });
    // The standard close callback is appended after Submit, so the dialog gets two buttons.
    list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);

    return list;
  }
  
  /**
   * Every device receives the same ControlOption values; only the device id differs, converted to
   * a String with String.valueOf.
   */
  private void SetupControlOption(DeviceBean d, UpdateDeviceInput input)
  {
    ControlOption controllOption = mForm.getModelObject();
    input.setDeviceId(String.valueOf(d.getDeviceId()));
    input.setIsHostNameIncluded(controllOption.getHostNameIncluded());
    input.setIsAssetTagIncluded(controllOption.getAssetTagIncluded());
    input.setIsMbModelNumberIncluded(controllOption.getMBModelNumberIncluded());
    input.setIsMbSerialNumberIncluded(controllOption.getMBSerialNumberIncluded());
    input.setIsSystemModelNumberIncluded(controllOption.getSystemModelNumberIncluded());
    input.setIsSystemSerialNumberIncluded(controllOption.getSystemSerialNumberIncluded());
    input.setIsIpAddressIncluded(controllOption.getIPAddressIncluded());
    input.setIsGroupNameIncluded(controllOption.getGroupNameIncluded());
    input.setIsProductKeyIncluded(controllOption.getProductKeyIncluded());
    input.setIsSiteLocationIncluded(controllOption.getSiteLocationIncluded());
  }
  
  private void updateDevices(AjaxRequestTarget aTarget)
  {
    // Built with the dialog's content id so it can replace the current dialog content; devices are
    // listed by their "hostName" property.
    ConcurrentExecResultPanel<DeviceBean> execPanel = new ConcurrentExecResultPanel<DeviceBean>(mSelfDialog.getContentId(), mLayout, mSelfDialog, mDevices,
        Arrays.asList("hostName"))
    {
      private static final long serialVersionUID = 1L;

      @Override
      protected IPluginState processObj(DeviceBean aObj)
      {
        // Runs once per device. Exceptions are caught and returned as a CRITICAL state carrying
        // the error message, rather than being thrown.
        IPluginState state = new PluginStateImpl();
        try
        {
          UpdateDeviceInput input = new UpdateDeviceInput();
          SetupControlOption(aObj, input);
          updateDeviceInteractor.execute(input, UpdateDeviceOutput.NO_OUTPUT);
          state.setExitCode(ExitCodeEnum.OK);
          // The success summary names the device by its host name.
          state.setSummary(StringUtil.apendStrings("Control device options of '",
              aObj.getHostName(), "' successfully."));
        }
        catch (Exception ex)
        {
          state.setExitCode(ExitCodeEnum.CRITICAL);
          state.setSummary(Errors.getMessage(ex));
        }
        return state;
      }

      // Shows the previous button on the result panel.
      protected boolean isPreviousButtonVisible()
      {
        return true;
      }

      protected void onClickPreviousButton(AjaxRequestTarget aTarget)
      {
        // Tears down the dialog, then runs the overridable hook so a subclass can react, for
        // example by reopening earlier content.
        mSelfDialog.destroy(aTarget);
        onClickPreviousButtonAfter(aTarget);
      }
    };
    
    // Next content
    mSelfDialog.destroy(aTarget);
    mSelfDialog.setWidth(580);
    mSelfDialog.setTitle(getString("SetupManagementCmdPanel.device.control.option.multiple", null,
        "Control Device Options of Multiple Devices"));
    mSelfDialog.setContent(execPanel, aTarget);
    mSelfDialog.setDialogClass("");
    // Escape and the title-bar close button are turned off while per-device results are shown.
    mSelfDialog.setCloseOnEscape(false);
    mSelfDialog.setShowCloseButton(false);
    mSelfDialog.open(aTarget);
  }  
  
  /**
   * Empty hook that runs after the previous button destroys the dialog; subclasses override it.
   */
  protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget)
  {
  }  
  

  /**
   * Serializable backing bean for the form. By default host name, IP address and group name are
   * excluded, and every other attribute is included.
   */
  public static class ControlOption implements Serializable
  {
    private static final long serialVersionUID = 1L;
    private boolean isHostNameIncluded = false;
    private boolean isAssetTagIncluded = true;
    private boolean isMBModelNumberIncluded = true;
    private boolean isMBSerialNumberIncluded = true;
    private boolean isSystemModelNumberIncluded = true;
    private boolean isSystemSerialNumberIncluded = true;
    private boolean isIPAddressIncluded = false;
    private boolean isGroupNameIncluded = false;
    private boolean isProductKeyIncluded = true;
    private boolean isSiteLocationIncluded = true;

    public boolean getHostNameIncluded()
    {
      return isHostNameIncluded;
    }

    public void setHostNameIncluded(boolean aIncluded)
    {
      isHostNameIncluded = aIncluded;
    }

    public boolean getAssetTagIncluded()
    {
      return isAssetTagIncluded;
    }

    public void setAssetTagIncluded(boolean aIncluded)
    {
      isAssetTagIncluded = aIncluded;
    }

    public boolean getMBModelNumberIncluded()
    {
      return isMBModelNumberIncluded;
    }

    public void setMBModelNumberIncluded(boolean aIncluded)
    {
      isMBModelNumberIncluded = aIncluded;
    }

    public boolean getMBSerialNumberIncluded()
    {
      return isMBSerialNumberIncluded;
    }

    public void setMBSerialNumberIncluded(boolean aIncluded)
    {
      isMBSerialNumberIncluded = aIncluded;
    }

    public boolean getSystemModelNumberIncluded()
    {
      return isSystemModelNumberIncluded;
    }

    public void setSystemModelNumberIncluded(boolean aIncluded)
    {
      isSystemModelNumberIncluded = aIncluded;
    }

    public boolean getSystemSerialNumberIncluded()
    {
      return isSystemSerialNumberIncluded;
    }

    public void setSystemSerialNumberIncluded(boolean aIncluded)
    {
      isSystemSerialNumberIncluded = aIncluded;
    }

    public boolean getIPAddressIncluded()
    {
      return isIPAddressIncluded;
    }

    public void setIPAddressIncluded(boolean aIncluded)
    {
      isIPAddressIncluded = aIncluded;
    }

    public boolean getGroupNameIncluded()
    {
      return isGroupNameIncluded;
    }

    public void setGroupNameIncluded(boolean aIncluded)
    {
      isGroupNameIncluded = aIncluded;
    }

    public boolean getProductKeyIncluded()
    {
      return isProductKeyIncluded;
    }

    public void setProductKeyIncluded(boolean aIncluded)
    {
      isProductKeyIncluded = aIncluded;
    }
      
    public boolean getSiteLocationIncluded()
    {
      return isSiteLocationIncluded;
    }

    public void setSiteLocationIncluded(boolean aIncluded)
    {
      isSiteLocationIncluded = aIncluded;
    }
  } 
  
}
