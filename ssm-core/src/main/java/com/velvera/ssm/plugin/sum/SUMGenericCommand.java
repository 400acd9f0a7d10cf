/*
 * Adapts the SUM plugin to the mount and unmount command interfaces. setContext converts the
 * generic ContextObject into a SUMContext. Both mount and unmount run the same path: it validates
 * that context with SUMContextChecker and hands it to the command that SUMCommandFactory builds
 * for its command name. setContext must be called before mount or unmount, and
 * setBMCInterfaceConfig before canExecute, because those methods read the stored fields.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.ContextObject;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.vm.MountIsoImageCommand;
import com.velvera.ssm.bmc.vm.UnMountIsoImageCommand;
import com.velvera.ssm.ipmi.command.DetectIPMIUtility;
import com.velvera.ssm.ipmi.connection.SessionControllerHandler;
import com.velvera.ssm.ipmi.connection.SessionControllerHandlerFactory;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tasks.CmdFailedResultFuture;
import com.velvera.ssm.tasks.IResultFuture;

@Order(3)
public class SUMGenericCommand implements MountIsoImageCommand, UnMountIsoImageCommand
{

  /**
   * Static, so every instance shares one session handler, which canExecute passes to the IPMI
   * detection.
   */
  private static SessionControllerHandler sessionControllerHandler = SessionControllerHandlerFactory.create();
  protected BmcInterfaceConfig bmcConfig; 
  private SUMContext context;

  @Override
  public void setContext(ContextObject context) 
  {
    // Replaces any earlier context; later setter calls on the passed object do not reach the
    // stored copy, though the BMC arrays are shared.
    this.context = convertContextObjectToSUMContext(context);
  }

  public boolean canExecute(ErrorCollector errorCollector) 
  {
     // Reads bmcConfig, which stays null until setBMCInterfaceConfig is called.
     return DetectIPMIUtility.detectIPMI(bmcConfig, errorCollector, sessionControllerHandler, getClass());
  }

  public String getCmdCheckType() 
  {
    // Fixed value, independent of the protocol held in bmcConfig or the context.
    return "RMCP_PLUS";
  }

  public void setBMCInterfaceConfig(BmcInterfaceConfig config) 
  {
    this.bmcConfig = config;
  }

  @Override
  public IResultFuture<IPluginState> mount() 
  {
    return executeAsync();
  }

  @Override
  public IResultFuture<IPluginState> unmount() 
  {
    return executeAsync();
  }
  
  protected IResultFuture<IPluginState> executeAsync()
	{
		// Any non-OK state from the checker is wrapped in a failed future rather than thrown, so
		// validation failures reach the caller as a future.
		IPluginState state = SUMContextChecker.checkSUMContext(this.context);
    if (state.getExitCode() != ExitCodeEnum.OK) 
      return (IResultFuture) new CmdFailedResultFuture(state);

    // A name the factory does not know yields null, which is reported as a failed future naming
    // the command.
    ISUMCommand sumCommand = SUMCommandFactory.createInstance(this.context.getCommandName());
    if (sumCommand == null) 
      return (IResultFuture) new CmdFailedResultFuture("Unsupport command : " + this.context.getCommandName());

		return sumCommand.executeAsync(this.context);   
	}

  /**
	 * Converts the generic context object into a SUM context
	 */
	private SUMContext convertContextObjectToSUMContext(ContextObject aContext)
	{
		// Copies each property by setter; no protocol is copied, so the result keeps the RMCPPLUS
		// default, and the BMC arrays are shared with the source object.
		SUMContext object = new SUMContext();
		object.setBMCAddress(aContext.getBMCAddress());
		object.setBMCId(aContext.getBMCId());
		object.setBMCPwd(aContext.getBMCPwd());
		object.setCommandName(aContext.getCommandName());
		object.setInstanceId(aContext.getInstanceId());
		object.setHostObjectId(aContext.getHostObjectId());
		object.setObserverClasses(aContext.getObserverClasses());
		object.setFile(aContext.getFile());
		object.setKey(aContext.getKey());
		object.setOverwrite(aContext.getOverwrite());
		object.setReboot(aContext.getReboot());
		object.setFlashSMBios(aContext.getFlashSMBios());
		object.setPreserveMer(aContext.getPreserveMer());
		object.setPreserveNV(aContext.getPreserveNV());
		object.setBackUpImg(aContext.getBackUpImg());
		object.setVSID(aContext.getVSID());
		object.setVSPasswd(aContext.getVSPasswd());
		object.setVSURL(aContext.getVSURL());
		object.setTimeout(aContext.getTimeout());
		object.setBMCListFile(aContext.getBMCListFile());
		object.setBMCList(aContext.getBMCList());
		object.setBMCIDList(aContext.getBMCIDList());
		object.setBMCPasswdList(aContext.getBMCPasswdList());
		object.setCleartpm(aContext.getCleartpm());
		object.setLock(aContext.getLock());
		object.setProvision(aContext.getProvision());
		object.setOverwriteCfg(aContext.getOverwriteCfg());
		object.setOverwriteSdr(aContext.getOverwriteSdr());
		object.setNewjson(aContext.getNewjson());
		object.setWorkingDirectory(aContext.getWorkingDirectory());
		// Takes the source's derived status flag, not a raw async setting, as the new
		// execute-async value.
		object.setExecuteAsync(aContext.isShowStatusListMsg());
		object.setDebug(aContext.isDebug());
		object.setAdvancedOptions(aContext.getAdvancedOptions());
      
      object.setResetBootOption(aContext.getResetBootOption());
      object.setEraseSecureBootKey(aContext.getEraseSecureBootKey());
      object.setClearPassword(aContext.getClearPassword());
      object.setEraseOAKey(aContext.getEraseOAKey());
      object.setPreserveBiosConfig(aContext.getPreserveBiosConfig());
      object.setStagedUpdate(aContext.getStagedUpdate());
      object.setPostComplete(aContext.getPostComplete());

		return object;
	}

  public BmcInterfaceConfig getBMCInterfaceConfig() {
    return this.bmcConfig;
  }
}
