/*
 * Agent-discovery version of the add-service wizard. newSetupStep picks an extra argument step
 * from the service type (storage, memory, executable, or a port for FTP, HTTP and SMTP), and each
 * of these leads on to OverrideStep. When the setup job finishes, storage and memory results are
 * parsed from each host's discovered check_command into editable per-host objects, each list
 * paired with cloned originals for the step panels. During generation, the IReplaceCheckCmdArgs
 * callback rebuilds each host's check_command from those edited objects, the executable fields or
 * the port. setupInitWizardStep resets the executable fields and restarts the wizard at
 * ServiceTypeStep.
 */
package com.velvera.ssm.server.web.wizard.service.agent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.wizard.service.AbstractAddServiceWizard;
import com.velvera.ssm.server.web.wizard.service.GenerateServiceJob;
import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.tool.genconfig.ServiceEnum;
import com.velvera.ssm.tool.genconfig.type.agent.AgentDiscovery;
import com.velvera.ssm.web.model.MemoryObj;
import com.velvera.ssm.web.model.StorageObj;
import com.velvera.ssm.web.util.SelectOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.extensions.wizard.dynamic.DynamicWizardModel;
import org.apache.wicket.extensions.wizard.dynamic.IDynamicWizardStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddAgentServiceWizard extends AbstractAddServiceWizard {
    
  private static final long serialVersionUID = 1L;
  private static Logger logger = LoggerFactory.getLogger(AddAgentServiceWizard.class);
  private String cmdName=""; // custom command for the EXEC service type
  private String cmdArg ="";
  /**
   * Becomes the third "!"-separated part of the EXEC argument; setupInitWizardStep resets it to
   * 120.
   */
  private int cmdTimeout=120;
  /**
   * storageList is what StorageStepPanel edits; orgStorageList gets a cloned entry for each one,
   * added at the same index.
   */
  private List<StorageObj> storageList = new ArrayList<StorageObj>();
  private List<StorageObj> orgStorageList = new ArrayList<StorageObj>();
  private List<MemoryObj> memoryList = new ArrayList<MemoryObj>();
  private List<MemoryObj> orgMemoryList = new ArrayList<MemoryObj>();
  
  public AddAgentServiceWizard(String aId, List<HostBean> aHosts, Dialog aDialog,
      ILayoutPage aLayout) {
    super(aId, aHosts, aDialog, aLayout);
  }
  
  @Override
  protected GenerateServiceJob.IReplaceCheckCmdArgs newReplaceCheckCmdArgs(){
    return new GenerateServiceJob.IReplaceCheckCmdArgs(){
      @Override
      public void replace(String aHostName, JsonObject aCfgObj) {
        // check_command is read before the type is tested, so every service config reaching here
        // must have it.
        String chkCmd = aCfgObj.getAsJsonPrimitive("check_command").getAsString();
        if ( mServiceType==ServiceEnum.EXEC ){
          //ess-plugins $HOSTADDRESS$ Nagios:check_exec,ssm:check_exec "check_executable_cmd 'df -h' 60"
          chkCmd = replaceEXEC(aCfgObj, chkCmd);
        }

        if ( mServiceType==ServiceEnum.STORAGE_HEALTH ){
          // The storage and memory helpers write check_command themselves; the type branches don't
          // overlap, so no later branch reads chkCmd for these types.
          replaceStorage(aHostName, aCfgObj, chkCmd);
        }
        
        //replace memory 
        if ( mServiceType==ServiceEnum.MEMORY_HEALTH ){
          replaceMemory(aHostName, aCfgObj, chkCmd);
        }
        
        if ( mServiceType==ServiceEnum.CHECK_FTP || 
            mServiceType==ServiceEnum.CHECK_HTTP || 
            mServiceType==ServiceEnum.CHECK_SMTP ) {
          // Every $USER_INPUT_ARGS$ placeholder is replaced by the port chosen in SetupPortStep,
          // e.g. 21 for FTP.
          chkCmd =chkCmd.replace("$USER_INPUT_ARGS$", String.valueOf(mPort));
          aCfgObj.addProperty("check_command", chkCmd);
        } 

      }

      // Keeps the text up to the first "!" and appends the matching host's MemoryObj text; a
      // command without "!" is written back unchanged. sb is shared across the loop, so a second
      // entry for the same host appends to the first one's text.
      private void replaceMemory(String aHostName, JsonObject aCfgObj, String chkCmd) {
        StringBuilder sb = new StringBuilder();
        for ( MemoryObj memory : memoryList ) {
          if(aHostName.equals(memory.getHostName())){
            sb.append(memory.toString());
            logger.debug("check_command={}", chkCmd.indexOf("!")>-1?chkCmd.substring(0,chkCmd.indexOf("!"))+"!"+sb.toString():chkCmd );
            aCfgObj.addProperty("check_command", chkCmd.indexOf("!")>-1?chkCmd.substring(0,chkCmd.indexOf("!"))+"!"+sb.toString():chkCmd );
          }
        }
      }

      // Replaces everything after the first "!" with the matching host's StorageObj text; a host
      // with no entry keeps its discovered command.
      private void replaceStorage(String aHostName, JsonObject aCfgObj, String chkCmd) {
        StringBuilder sb = new StringBuilder();
        for ( StorageObj storage : storageList ) {
          if(aHostName.equals(storage.getHostName())){
            sb.append(storage.toString());
            logger.debug("check_command={}", chkCmd.substring(0,chkCmd.indexOf("!"))+"!"+sb.toString() );
            aCfgObj.addProperty("check_command", chkCmd.substring(0,chkCmd.indexOf("!"))+"!"+sb.toString() );
          }
        }
      }

      // Example: cmdName "df -h", cmdArg a "b" and timeout 60 become "df -h!a 'b'!60" wrapped in
      // double quotes. Double quotes are dropped from the name and turned into single quotes in
      // the argument, so they cannot end the outer quotes early.
      private String replaceEXEC(final JsonObject aCfgObj, String chkCmd) {
        StringBuilder sb = new StringBuilder();
        sb.append("\"");
        sb.append(cmdName.replace("\"", ""));
        sb.append("!");
        sb.append(cmdArg!=null&&!cmdArg.equals("")? cmdArg.replace("\"", "'"):"");
        sb.append("!");
        sb.append(cmdTimeout);
        sb.append("\"");
        logger.debug("check_command = {}", sb.toString());
        
        chkCmd =chkCmd.replace("$USER_INPUT_ARGS$", sb.toString());
        aCfgObj.addProperty("check_command", chkCmd);
        return chkCmd;
      }
    };
  }
  
  public class SetupPortStep extends ServiceWizardStep {
    private static final long serialVersionUID = 1L;

    public SetupPortStep(IDynamicWizardStep previousStep) {
      // Uses the same serviceArg sidebar key as the other argument steps, so all of them light up
      // one sidebar entry.
      super(previousStep, "wizard.service.AddServiceWizard.wizard.sidebar.serviceArg");
      SetupPortStepPanel panel = new SetupPortStepPanel("panel");
      add(new Component[] { panel });
    }
    @Override
    public boolean isLastStep() {
      return false;
    }
    @Override
    public IDynamicWizardStep next() {
      return new OverrideStep(this);
    }
    @Override
    public IDynamicWizardStep previous() {
      // Clears the port on going back, so a newly chosen type does not inherit the old port.
      mPort = null;
      return super.previous();
    }
  }

  @Override
  protected List<String> getStepList(){
    // The single serviceArg entry stands for whichever argument step newSetupStep picks.
    return Arrays.asList(
        "wizard.service.AddServiceWizard.wizard.sidebar.serviceType",
        "wizard.service.AddServiceWizard.wizard.sidebar.setupDefaultServiceConfig",
        "wizard.service.AddServiceWizard.wizard.sidebar.serviceView",
        "wizard.service.AddServiceWizard.wizard.sidebar.serviceArg",
        "wizard.service.AddServiceWizard.wizard.sidebar.override",
        "wizard.service.AddServiceWizard.wizard.sidebar.genConfig" ,
        "wizard.service.AddServiceWizard.wizard.sidebar.showResult");
  }
  
  @Override
  protected IDynamicWizardStep newSetupStep(IDynamicWizardStep oldStep){
    if ( mServiceType==ServiceEnum.STORAGE_HEALTH ){
      return new StorageStep(oldStep);
    }
    
    if ( mServiceType==ServiceEnum.MEMORY_HEALTH ){
      return new MemoryStep(oldStep);
    }

    if ( mServiceType==ServiceEnum.EXEC ){
      return new ExecutableStep(oldStep);
    }
    
    if ( mServiceType==ServiceEnum.CHECK_FTP || 
         mServiceType==ServiceEnum.CHECK_HTTP || 
         mServiceType==ServiceEnum.CHECK_SMTP ) {
      return new SetupPortStep(oldStep);
    } 
    // Any other type uses the base class's setup step.
    return super.newSetupStep(oldStep);
  }
 
  
  /**
   * Fields 1 to 3 of check_command, split on "!", are the disk count, the SMART flag and the RAID
   * flag. Example: "x!4!1!0" gives a disk count check of 4, SMART on and RAID off, while
   * "x!-1!0!1" turns the disk count check off and RAID on. A count of 0 or below other than -1 is
   * only logged, leaving just the host name set.
   */
  private void convertToStorageModel(String aContentAryStr ) {
    JsonArray contentAry =  new JsonParser().parse(aContentAryStr).getAsJsonArray();
    for (JsonElement obj : contentAry) {
      StorageObj storageObj = new StorageObj();
      final JsonObject jObj = obj.getAsJsonObject();
      final JsonArray items = jObj.getAsJsonArray("discovered_jsonarray");
      final JsonArray allServiceJSONArray = items.get(1).getAsJsonArray();
      final String hostName = jObj.getAsJsonPrimitive("discovered_host").getAsString();
      
      if( allServiceJSONArray.size()>0 ) {
        final JsonArray actionJSONArray = allServiceJSONArray.get(0).getAsJsonArray();
        final JsonObject cfgObj = actionJSONArray.get(0).getAsJsonObject();
        String chkCmd = cfgObj.getAsJsonPrimitive("check_command").getAsString();
        logger.debug("chkCmd={}",chkCmd);
        int hddnum = Integer.parseInt(chkCmd.split("!")[1]);
        int smart = Integer.parseInt(chkCmd.split("!")[2]);
        int raid = Integer.parseInt(chkCmd.split("!")[3]);
        logger.debug("hostName={}",hostName);
        logger.debug("hddnum={}",hddnum);
        logger.debug("smart={}",smart);
        logger.debug("raid={}",raid);
        storageObj.setHostName(hostName);
        if(hddnum==-1){
          storageObj.setHddNumCheck(false);
          storageObj.setSmartCheck((smart==1)?true:false);
          storageObj.setRaidCheck((raid==1)?true:false);
        }else if(hddnum>0){
          storageObj.setHddNumCheck(true);
          storageObj.setHddNum(hddnum);
          storageObj.setSmartCheck((smart==1)?true:false);
          storageObj.setRaidCheck((raid==1)?true:false);
        }else{
          logger.info("hard disk number :"+hddnum);
        }
        
        storageList.add(storageObj); 
        // Appending to both lists together keeps each clone at the same index as its edited entry.
        orgStorageList.add(SSMBeanUtils.cloneBean(storageObj));
      }
    }
  
  }
  
  private void convertToMemoryModel(String aContentAryStr) {
    JsonArray contentAry =  new JsonParser().parse(aContentAryStr).getAsJsonArray();
    for (JsonElement obj : contentAry) {
      MemoryObj memoryObj = new MemoryObj();
      JsonObject jObj = obj.getAsJsonObject();
      final JsonArray items = jObj.getAsJsonArray("discovered_jsonarray");
      final JsonArray allServiceJSONArray = items.get(1).getAsJsonArray();
      final String hostName = jObj.getAsJsonPrimitive("discovered_host").getAsString();
      
      if( allServiceJSONArray.size()>0 ) {
        final JsonArray actionJSONArray = allServiceJSONArray.get(0).getAsJsonArray();
        final JsonObject cfgObj = actionJSONArray.get(0).getAsJsonObject();
        String chkCmd = cfgObj.getAsJsonPrimitive("check_command").getAsString();
        logger.debug("hostName={}",hostName);
        logger.debug("chkCmd={}",chkCmd);
        
        // No "!" or a trailing "!" means no arguments, so both ECC flags are off and the DIMM
        // fields keep their defaults.
        if (chkCmd.indexOf("!") == -1 || chkCmd.endsWith("!")) {
          memoryObj.setEccCheck(false);
          memoryObj.setUeccCheck(false);
          memoryObj.setHostName(hostName);
        } else {
          memoryObj.setHostName(hostName);
          // Field 1 is the DIMM count, and -1 turns the DIMM check off.
          String dimmNum = chkCmd.split("!")[1];
          if (Integer.parseInt(dimmNum)==-1)
            memoryObj.setDimmCheck(false);
          else {
            memoryObj.setDimmCheck(true);
            memoryObj.setDimmNum(Integer.parseInt(dimmNum));
          }
          String arg = chkCmd.split("!")[2];
          // Field 2 is a comma-separated list of BiosLog conditions; type "m" fills the Ecc
          // fields, "M" fills the Uecc fields, and other types are ignored.
          String[] cons = arg.split(",");
          for(String con:cons) {
            BiosLogCondition blc = BiosLogUtil.createBiosLogCondition(con);
            if(blc.typeStr.equals("m")) {
              memoryObj.setEccCheck(true);
              memoryObj.setEccTime(blc.getDateLimitNum());
              memoryObj.setEccUnit(createSelOptByDateUnit(blc.getDateLimitUnit()));
              memoryObj.setEccCount(blc.failNum);
            }
            if(blc.typeStr.equals("M")) {
              memoryObj.setUeccCheck(true);
              memoryObj.setUeccTime(blc.getDateLimitNum());
              memoryObj.setUeccUnit(createSelOptByDateUnit(blc.getDateLimitUnit()));
              memoryObj.setUeccCount(blc.failNum);
            }
          }
        }
        
        this.memoryList.add(memoryObj); 
        MemoryObj clone = SSMBeanUtils.cloneBean(memoryObj);
        this.orgMemoryList.add(clone);
        logger.debug("{}",memoryObj);
        logger.debug("{}",clone);
      }
    }
  }

  public class ExecutableStep extends ServiceWizardStep{
    private static final long serialVersionUID = 1L;
    public ExecutableStep(IDynamicWizardStep previousStep) {
      super(previousStep, "wizard.service.AddServiceWizard.wizard.sidebar.serviceArg");
      ExecutableStepPanel panel = new ExecutableStepPanel("panel");
      add(new Component[] { panel });
      logger.debug("service type={}",mServiceType);
    }
    @Override
    public boolean isLastStep() {
      return false;
    }
    @Override
    public IDynamicWizardStep next() {
      return new OverrideStep(this);
    }
    
  }
  
  public class StorageStep extends ServiceWizardStep{
    private static final long serialVersionUID = 1L;
    public StorageStep(IDynamicWizardStep previousStep) {
      super(previousStep, "wizard.service.AddServiceWizard.wizard.sidebar.serviceArg");
      StorageStepPanel panel = new StorageStepPanel("panel",storageList, orgStorageList, getForm(),this);
      add(new Component[] { panel });
      logger.debug("service type={}",mServiceType);
    }
    @Override
    public boolean isLastStep() {
      return false;
    }
    @Override
    public IDynamicWizardStep next() {
      return new OverrideStep(this);
    }

  }
  
  
  public class MemoryStep extends ServiceWizardStep{
    private static final long serialVersionUID = 1L;
    
    public MemoryStep(IDynamicWizardStep previousStep) {
      super(previousStep, "wizard.service.AddServiceWizard.wizard.sidebar.serviceArg");
      MemoryStepPanel panel = new MemoryStepPanel("panel",memoryList, orgMemoryList, getForm(), this);
      add(new Component[] { panel });
      logger.debug("service type={}",mServiceType);
    }
    @Override
    public boolean isLastStep() {
      return false;
    }
    @Override
    public IDynamicWizardStep next() {
      return new OverrideStep(this);
    }

  }
  @Override
  protected void onFinishSetupServiceJob() {
    // The lists are cleared before parsing, so running the setup job again replaces entries
    // instead of duplicating them.
    if( mServiceType==ServiceEnum.STORAGE_HEALTH){
      this.storageList.clear();
      this.orgStorageList.clear();
      convertToStorageModel(mGenServiceData.contentAry);
    }
    
    if( mServiceType==ServiceEnum.MEMORY_HEALTH){
      this.memoryList.clear();
      this.orgMemoryList.clear();
      convertToMemoryModel(mGenServiceData.contentAry);
    }
  }

  /**
   * Maps the unit letters h, d, M and y to option ids 1 to 4; any other letter falls back to day.
   */
  private SelectOption createSelOptByDateUnit(String unit) {
    if (unit.equals("h"))
      return new SelectOption("hour","1");
    if (unit.equals("d"))
      return new SelectOption("day","2");
    if (unit.equals("M"))
      return new SelectOption("month","3");
    if (unit.equals("y"))
      return new SelectOption("year","4");
    return new SelectOption("day","2");
  }
  
  @Override
  protected Class<? extends IDiscovery> getDiscoveryType() {
    return AgentDiscovery.class;
  }

  @Override
  protected void setupInitWizardStep() {
    // Resets the type and the executable fields, so a restarted wizard does not carry over the
    // previous run's input.
    mServiceType = ServiceEnum.ALL_PLUGIN_VER;
    cmdName="";
    cmdArg ="";
    cmdTimeout=120;
    ServiceTypeStep mServiceTypeStep= new ServiceTypeStep((AbstractAddServiceWizard.ServiceWizardStep)null);
    DynamicWizardModel model = new DynamicWizardModel(mServiceTypeStep){
      private static final long serialVersionUID = 1L;

      @Override
      public boolean isCancelVisible(){
        // Cancel is hidden on GenConfigStep and LastStep, while Previous is disabled only on
        // LastStep.
        return getActiveStep() instanceof LastStep || getActiveStep() instanceof GenConfigStep  ? false :true;
      }
      @Override
      public boolean isPreviousAvailable() {
        return getActiveStep() instanceof LastStep ? false :super
            .isPreviousAvailable();
      }
    };
    init(model);
    
  }
  
}
