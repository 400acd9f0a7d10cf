/*
 * Validates a BIOS image update request for a group of hosts and turns it into a task for the
 * inherited create-task flow. precheck loads the hosts, rejects mixed or busy hosts and CMM hosts,
 * and fetches the options the platform supports. It then checks the request's options against
 * them, copies the image into the task directory and reads its firmware volume type. It returns
 * hosts and host type in a private holder that buildTask unpacks. The argument builders then write
 * the same options in three layouts: IPMI command flags, Redfish parameters, and metadata or rerun
 * maps.
 */
package com.velvera.ssm.usecase.updatebios.impl;

import com.velvera.ssm.bmc.bios.seamless.BIOSCapsuleParser;
import com.velvera.ssm.bmc.bios.seamless.FirmwareVolumeType;
import com.velvera.ssm.bmc.bios.seamless.ParseBIOSCapsuleException;
import com.velvera.ssm.bmc.updatefw.DefaultUpdateBiosArgs;
import com.velvera.ssm.bmc.updatefw.UpdateBiosArguments;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.HostCommandArgumentHelper;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.callable.updatebios.UpdateBiosParams;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.listener.setting.impl.IpmiTaskListenerSetting;
import com.velvera.ssm.tasks.listener.setting.impl.RedfishTaskListenerSetting;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.hostcommand.exception.HostPlatformDifferenceException;
import com.velvera.ssm.usecase.hostcommand.exception.IllegalHostTypeException;
import com.velvera.ssm.usecase.hostfeatures.CheckHostFeaturesFailException;
import com.velvera.ssm.usecase.hostfeatures.HostFeaturesNotFoundException;
import com.velvera.ssm.usecase.hostfeatures.UpdateBiosArgumentsProvider;
import com.velvera.ssm.usecase.task.createtask.ArgumentRequiredException;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.usecase.task.createtask.UploadFileNotFoundException;
import com.velvera.ssm.usecase.updatebios.CreateUpdateBiosTaskInteractor;
import com.velvera.ssm.usecase.updatebios.DefaultUpdateBiosArgProvider;
import com.velvera.ssm.usecase.updatebios.UpdateBiosArgNotFoundException;
import com.velvera.ssm.usecase.updatebios.UpdateBiosArgNotSupportException;
import com.velvera.ssm.usecase.updatebios.UpdateBiosInput;
import com.velvera.ssm.usecase.updatebios.UpdateBiosOutput;
import com.velvera.ssm.usecase.updatebios.UpdateBiosUseCaseContext;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateUpdateBiosTaskInteractorImpl extends AbstractCreateTaskInteractor
    implements CreateUpdateBiosTaskInteractor {
  /**
   * Key of the Redfish argument that tells the task whether a backup image was requested.
   */
  private static final String IS_ROT = "isRot";
  private static final String REBOOT_TRUE = "true";
  private static Logger logger = LoggerFactory.getLogger(CreateUpdateBiosTaskInteractorImpl.class);
  /**
   * Used by initTimeout when the request leaves the timeout at 0; 2400 seconds is 40 minutes.
   */
  private static final int DEFAULT_TIMEOUT_SEC = 2400;
  /**
   * Source of the update options each platform supports; taken from the use-case context so
   * precheck can query it per request.
   */
  private final UpdateBiosArgumentsProvider argsProvider;
  /**
   * Lower-case fragment matched against a host's type string to refuse chassis-management hosts.
   */
  private static final String CMM = "cmm";



  /**
   * Hands the factory and context to the base interactor and keeps the context's argument provider
   * for platform checks.
   */
  public CreateUpdateBiosTaskInteractorImpl(
      IGenericImplementorFactory<Void> updateBiosImplementorFactory,
      UpdateBiosUseCaseContext updateBiosUseCaseContext) {
    super(updateBiosImplementorFactory, updateBiosUseCaseContext);
    this.argsProvider = updateBiosUseCaseContext.getArgsProvider();
  }

  @Override
  public void execute(UpdateBiosInput input, UpdateBiosOutput output)
      throws CreateHostTaskException {
    // UploadFileNotFoundException is rethrown unchanged so callers can still tell a missing upload
    // apart; group build failures are wrapped as CreateHostTaskException, and other exceptions
    // pass through.
    try {
      launch(input, output);
    } catch (UploadFileNotFoundException e) {
      throw e;
    } catch (BuildGroupTaskFailedException e) {
      throw new CreateHostTaskException(e);
    }
  }

  @Override
  @SuppressWarnings("squid:S3776")
  protected Object precheck(CreateTaskInput input) throws CreateHostTaskException {
    var updateBiosInput = (UpdateBiosInput) input;
    // The host list is loaded once here and reused for every check and for the artifact passed to
    // buildTask.
    List<SsmViewHostdetail> hosts = hostCommandHelper.getHostDetailList(updateBiosInput.getHosts());
    hostCommandHelper.checkHostTypeDifference(hosts);
    if (input.isCheckTargetAvailable()) {
      // The running-task check is skipped when the caller turns off target availability checking.
      hostCommandHelper.checkHostInRunningTask(hosts);
    }
    // Only the first host is tested for CMM and host type, so this relies on the host-type
    // difference check above.
    checkIsCmmHostType(hosts.get(0));
    HostTypeEnum hostType = hostCommandHelper.checkHostType(hosts.get(0));
    UpdateBiosArguments platformSupportArgs = checkPlatformDifference(hosts);

    // Default mode fills the defaults the platform supports and sets the ignore-validation flag,
    // which makes verifyInput return at once.
    if (updateBiosInput.isRunDefaultArgs()) {
      setDefaultArgsToInput(updateBiosInput, platformSupportArgs);
    }

    verifyInput(updateBiosInput, platformSupportArgs);
    checkImageFile(updateBiosInput);
    // The copy must come before the firmware volume type is read, because a new copy replaces the
    // input's image file and the parser then reads the task-directory copy.
    copyImageFileToTaskDir(updateBiosInput);
    updateBiosInput.setFirmwareVolumeType(getFirmwareVolumeTypeFrom(updateBiosInput.getImageFile()));

    // Runs after the firmware volume type is set, since the Redfish command name is chosen from
    // it.
    initCommandName(updateBiosInput, hostType);
    initTimeout(updateBiosInput);

    var precheckArtifact = new UpdateBIOSHostObject();
    precheckArtifact.setHosts(hosts);
    precheckArtifact.setHostType(hostType);

    // Any staged-update value, true or false, sends the task down the Redfish path. The command
    // name above was still chosen from the original host type.
    if (updateBiosInput.getStagedUpdate().isPresent()) {
      precheckArtifact.setHostType(HostTypeEnum.REDFISH_HOST);
    }

    return precheckArtifact;
  }

  /**
   * Called only in default-argument mode: stores the platform's supported defaults on the input
   * and skips per-argument validation.
   */
  private static void setDefaultArgsToInput(final UpdateBiosInput updateBiosInput, final UpdateBiosArguments platformSupportArgs) {
    updateBiosInput.setIgnoreUpdateParameterValidation(true);
    Map<DefaultUpdateBiosArgs, Boolean> supportedArgs = platformSupportArgs.getUpdateBiosArguments();
    updateBiosInput.setDefaultArgMap(DefaultUpdateBiosArgProvider.getSupportedDefaultArgsMap(supportedArgs));
  }

  /**
   * Asks the provider for one argument set for all hosts' object ids. Missing feature data becomes
   * UpdateBiosArgNotFoundException; a feature check failure, which the exception mapping treats as
   * hosts on different platforms, becomes HostPlatformDifferenceException.
   */
  private UpdateBiosArguments checkPlatformDifference(List<SsmViewHostdetail> hosts)
      throws CreateHostTaskException {
    List<Integer> hostOids =
        hosts.stream().map(SsmViewHostdetail::getHostObjectId).collect(Collectors.toList());
    try {
      return argsProvider.getArgumentWithoutHostOidValidate(hostOids);
    } catch (HostFeaturesNotFoundException ex) {
      throw new UpdateBiosArgNotFoundException(ex);
    } catch (CheckHostFeaturesFailException ex) {
      throw new HostPlatformDifferenceException(ex);
    }
  }

  /**
   * Checks each option name against platform support, collecting every problem before throwing, so
   * one error lists all bad options. Unsupported options are reported before missing ones; missing
   * ones are reported only when none are unsupported.
   */
  private void verifyInput(UpdateBiosInput input, UpdateBiosArguments platformSupportArgs)
      throws CreateHostTaskException {
    if (input.isIgnoreUpdateParameterValidation()) {
      return;
    }
    List<String> invalidArgs = new ArrayList<>();
    List<String> missingArgs = new ArrayList<>();

    // Each call pairs a request option with the platform flag of the same meaning; the string is
    // the name reported in the error.
    checkArgumentSupport("flash_smbios", input.getPreserveSMBIOS(),
        platformSupportArgs.isPreserveSMBIOS(), invalidArgs, missingArgs);
    checkArgumentSupport("backup_img", input.getBackupImg(), platformSupportArgs.isBackupImg(),
        invalidArgs, missingArgs);
    checkArgumentSupport("preserve_nv", input.getPreserveNVRAM(), platformSupportArgs.isPreserveNVRAM(),
        invalidArgs, missingArgs);
    checkArgumentSupport("preserve_mer", input.getPreserveME(), platformSupportArgs.isPreserveME(),
        invalidArgs, missingArgs);
    checkArgumentSupport("preserve_boot_options_config", input.getPreserveBOOTCONF(),
        platformSupportArgs.isPreserveBootOptionsConfig(), invalidArgs, missingArgs);
    checkArgumentSupport("preserve_setup_config", input.getPreserveSETUPCONF(),
        platformSupportArgs.isPreserveSetupConfig(), invalidArgs, missingArgs);
    checkArgumentSupport("preserve_setup_password", input.getPreserveSETUPPWD(),
        platformSupportArgs.isPreserveSetupPassword(), invalidArgs, missingArgs);
    checkArgumentSupport("preserve_secure_keys", input.getPreserveSECBOOTKEY(),
        platformSupportArgs.isPreserveSecureBootKeys(), invalidArgs, missingArgs);
    checkArgumentSupport("preserve_oa", input.getPreserveOA(), platformSupportArgs.isPreserveOA(), invalidArgs,
        missingArgs);
    checkArgumentSupport("reboot", input.getReboot(), platformSupportArgs.isReboot(), invalidArgs,
        missingArgs);
    checkArgumentSupport("staged_update", input.getStagedUpdate(), platformSupportArgs.isStagedUpdate(),
            invalidArgs, missingArgs);

    if (!invalidArgs.isEmpty()) {
      throw new UpdateBiosArgNotSupportException(invalidArgs);
    }
    if (!missingArgs.isEmpty()) {
      throw new ArgumentRequiredException(missingArgs);
    }
  }


  /**
   * An option given for a platform that lacks it is invalid, and one left out for a platform that
   * supports it is missing. For example, reboot absent with platform reboot support adds "reboot"
   * to the missing list, and ArgumentRequiredException follows.
   */
  private void checkArgumentSupport(String argKey, Optional<Boolean> argOpt, boolean supportedArg,
      List<String> invalidArgs, List<String> missingArgs) {
    if (isArgumentNotSupport(argOpt, supportedArg)) {
      invalidArgs.add(argKey);
    }
    if (isArgumentMissing(argOpt, supportedArg)) {
      missingArgs.add(argKey);
    }
  }

  private boolean isArgumentNotSupport(Optional<Boolean> argOpt, boolean supportedArg) {
    return argOpt.isPresent() && !supportedArg;
  }

  private boolean isArgumentMissing(Optional<Boolean> argOpt, boolean supportedArg) {
    return !argOpt.isPresent() && supportedArg;
  }


  /**
   * Unpacks the precheck artifact, so the task is built for the host type precheck settled on,
   * including the Redfish override for staged updates.
   */
  @Override
  protected StatusFutureTask<?> buildTask(CreateTaskInput input, Object precheckArtifact)
      throws BuildGroupTaskFailedException {
    var artifact = (UpdateBIOSHostObject) precheckArtifact;
    return super.buildTask(input, artifact.getHostType(), artifact.getHosts());
  }

  @Override
  protected StatusFutureTask<?> startTask(StatusFutureTask<?> groupTask) {
    return taskManager.startTask(groupTask);
  }



  /**
   * A LinkedHashMap keeps the arguments in the order they are added.
   */
  @Override
  protected Map<Object, Object> buildTaskArguments(CreateTaskInput input, HostTypeEnum hostType) {
    Map<Object, Object> args = new java.util.LinkedHashMap<>();
    var updateBiosInput = (UpdateBiosInput) input;
    setTaskArgs(hostType, args, updateBiosInput);
    return args;
  }

  private void setTaskArgs(HostTypeEnum hostType, Map<Object, Object> args,
      UpdateBiosInput updateBiosInput) {
    // IPMI hosts get string flags for a command line; other hosts get a single UpdateBiosParams
    // object plus the image path.
    if (HostTypeEnum.IPMI_HOST == hostType) {
      // The path is wrapped in double quotes so a path with spaces stays one argument.
      HostCommandArgumentHelper.addArgs(args, "file",
          "\"" + updateBiosInput.getImageFile().getAbsolutePath() + "\"",
          "file");
      // Whenever a backup image option is given at all, whatever its value, reboot is forced to
      // true and the request's reboot option is not used.
      if (updateBiosInput.getBackupImg().isPresent()) {
        HostCommandArgumentHelper.addArgs(args, "reboot",
            REBOOT_TRUE, "boolean");
      } else {
        addIpmiArgumentMap(args, "reboot", updateBiosInput.getReboot(), false);
      }
      // Preserve options marked reversed become flags that do the opposite. For example,
      // preserveSMBIOS true gives flash_smbios "false", and preserveBOOTCONF true gives
      // reset_boot_option "false".
      addIpmiArgumentMap(args, "flash_smbios", updateBiosInput.getPreserveSMBIOS(), true);
      addIpmiArgumentMap(args, "preserve_mer", updateBiosInput.getPreserveME(), false);
      addIpmiArgumentMap(args, "preserve_nv", updateBiosInput.getPreserveNVRAM(), false);
      // Absent options are still written as "false", so the command always receives every flag.
      addIpmiArgumentMap(args, "backup_img", updateBiosInput.getBackupImg(), false);
      addIpmiArgumentMap(args, "preserve_setup_config", updateBiosInput.getPreserveSETUPCONF(),
          false);
      addIpmiArgumentMap(args, "reset_boot_option", updateBiosInput.getPreserveBOOTCONF(), true);
      addIpmiArgumentMap(args, "erase_secure_boot_key", updateBiosInput.getPreserveSECBOOTKEY(), true);
      addIpmiArgumentMap(args, "erase_OA_key", updateBiosInput.getPreserveOA(), true);
      addIpmiArgumentMap(args, "clear_password", updateBiosInput.getPreserveSETUPPWD(),
          true);
      addIpmiArgumentMap(args, "staged_update", updateBiosInput.getStagedUpdate(), false);
      addIpmiArgumentMap(args, "post_complete", updateBiosInput.getPostComplete(), false);
    } else {
      // Only options the request gives are set on the params. The ME, NVRAM and post-complete
      // options are not carried on this path.
      var params = new UpdateBiosParams();
      updateBiosInput.getPreserveSMBIOS().ifPresent(params::setPreserveSmbios);
      updateBiosInput.getBackupImg().ifPresent(params::setBackupImg);
      updateBiosInput.getPreserveBOOTCONF().ifPresent(params::setPreserveBootCfg);
      updateBiosInput.getPreserveSETUPCONF().ifPresent(params::setPreserveSetupCfg);
      updateBiosInput.getPreserveSETUPPWD().ifPresent(params::setPreserveSetupPwd);
      updateBiosInput.getPreserveSECBOOTKEY().ifPresent(params::setPreserveSecBootKey);
      updateBiosInput.getPreserveOA().ifPresent(params::setPreserveOa);
      updateBiosInput.getReboot().ifPresent(params::setReboot);
      updateBiosInput.getStagedUpdate().ifPresent(params::setStagedUpdate);
      // The firmware volume type is always set, because precheck parsed it from the image before
      // the arguments are built.
      params.setFvType(updateBiosInput.getFirmwareVolumeType());
      args.put(IS_ROT, detectRotSupported(updateBiosInput));
      args.put("updateBIOS.imageFile", updateBiosInput.getImageFile().getAbsolutePath());
      args.put(UpdateBiosParams.class.getName(), params);
    }
  }

  /**
   * Reads the firmware volume type from the capsule file; parse failures are wrapped as
   * CreateHostTaskException so precheck fails the request.
   */
  private FirmwareVolumeType getFirmwareVolumeTypeFrom(File f) throws CreateHostTaskException {
    var parser = new BIOSCapsuleParser();
    try {
      return parser.parse(f);
    } catch (ParseBIOSCapsuleException e) {
      throw new CreateHostTaskException(e);
    }
  }

  /**
   * Records only the options the request gives, under "updateBIOS."-prefixed keys and with their
   * values unchanged, which differs from the reversed IPMI flags.
   */
  @Override
  protected Map<Object, Object> buildTaskMetadata(CreateTaskInput input, HostTypeEnum hostType) {
    Map<Object, Object> taskMetadata = new java.util.LinkedHashMap<>();
    var updateBiosInput = (UpdateBiosInput) input;

    HostCommandArgumentHelper.addArgs(taskMetadata, "updateBIOS.imageFile",
        updateBiosInput.getImageFile().getAbsolutePath(), "file");

    updateBiosInput.getPreserveSMBIOS()
        .ifPresent(value -> HostCommandArgumentHelper.addArgs(taskMetadata, "updateBIOS.preserveSmbios",
            String.valueOf(value), "boolean"));

    updateBiosInput.getBackupImg()
        .ifPresent(value -> HostCommandArgumentHelper.addArgs(taskMetadata, "updateBIOS.backupImg",
            String.valueOf(value), "boolean"));

    updateBiosInput.getPreserveBOOTCONF()
        .ifPresent(value -> HostCommandArgumentHelper.addArgs(taskMetadata, "updateBIOS.preserveBootOptionsConfig",
            String.valueOf(value), "boolean"));

    updateBiosInput.getPreserveSETUPCONF()
        .ifPresent(value -> HostCommandArgumentHelper.addArgs(taskMetadata, "updateBIOS.preserveSetupConfig",
            String.valueOf(value), "boolean"));

    updateBiosInput.getPreserveSETUPPWD()
        .ifPresent(value -> HostCommandArgumentHelper.addArgs(taskMetadata, "updateBIOS.preserveSetupPwd",
            String.valueOf(value), "boolean"));

    updateBiosInput.getPreserveSECBOOTKEY()
        .ifPresent(value -> HostCommandArgumentHelper.addArgs(taskMetadata, "updateBIOS.preserveSecureBootKeys",
            String.valueOf(value), "boolean"));

    updateBiosInput.getPreserveOA()
        .ifPresent(value -> HostCommandArgumentHelper.addArgs(taskMetadata, "updateBIOS.preserveOA",
            String.valueOf(value), "boolean"));

    updateBiosInput.getReboot()
        .ifPresent(value -> HostCommandArgumentHelper.addArgs(taskMetadata, "updateBIOS.reboot",
            String.valueOf(value), "boolean"));

    updateBiosInput.getPreserveME()
            .ifPresent(value -> HostCommandArgumentHelper.addArgs(taskMetadata, "updateBIOS.preserveMe",
                    String.valueOf(value), "boolean"));

    updateBiosInput.getPreserveNVRAM()
            .ifPresent(value -> HostCommandArgumentHelper.addArgs(taskMetadata, "updateBIOS.preserveNvram",
                    String.valueOf(value), "boolean"));

    updateBiosInput.getStagedUpdate()
            .ifPresent(value -> HostCommandArgumentHelper.addArgs(taskMetadata, "updateBIOS.stagedUpdate",
                    String.valueOf(value), "boolean"));

    return taskMetadata;
  }

  /**
   * Builds the argument map for rerunning the task through the REST path, using the same option
   * names verifyInput reports.
   */
  @Override
  protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput input) {
    Map<Object, Object> args = new java.util.LinkedHashMap<>();
    var updateBiosInput = (UpdateBiosInput) input;

    // Unlike the IPMI arguments, the path is not quoted here.
    HostCommandArgumentHelper.addArgs(args, "file",
        updateBiosInput.getImageFile().getAbsolutePath(), "file");

    // Only flash_smbios is negated here: preserveSMBIOS true becomes flash_smbios "false". The
    // other options keep their preserve-style values.
    updateBiosInput.getPreserveSMBIOS()
        .ifPresent(value -> HostCommandArgumentHelper.addArgs(args, "flash_smbios",
            String.valueOf(!value), "boolean"));

    updateBiosInput.getPreserveME()
            .ifPresent(value -> HostCommandArgumentHelper.addArgs(args, "preserve_mer",
                    String.valueOf(value), "boolean"));

    updateBiosInput.getPreserveNVRAM()
            .ifPresent(value -> HostCommandArgumentHelper.addArgs(args, "preserve_nv",
                    String.valueOf(value), "boolean"));

    updateBiosInput.getBackupImg()
            .ifPresent(value -> HostCommandArgumentHelper.addArgs(args, "backup_img",
                    String.valueOf(value), "boolean"));

    updateBiosInput.getPreserveBOOTCONF()
        .ifPresent(value -> HostCommandArgumentHelper.addArgs(args, "preserve_boot_options_config",
            String.valueOf(value), "boolean"));

    updateBiosInput.getPreserveSETUPCONF()
        .ifPresent(value -> HostCommandArgumentHelper.addArgs(args, "preserve_setup_config",
            String.valueOf(value), "boolean"));

    updateBiosInput.getPreserveSETUPPWD()
        .ifPresent(value -> HostCommandArgumentHelper.addArgs(args, "preserve_setup_password",
            String.valueOf(value), "boolean"));

    updateBiosInput.getPreserveSECBOOTKEY()
        .ifPresent(value -> HostCommandArgumentHelper.addArgs(args, "preserve_secure_keys",
            String.valueOf(value), "boolean"));

    updateBiosInput.getPreserveOA()
        .ifPresent(value -> HostCommandArgumentHelper.addArgs(args, "preserve_oa",
            String.valueOf(value), "boolean"));

    updateBiosInput.getReboot()
        .ifPresent(value -> HostCommandArgumentHelper.addArgs(args, "reboot",
            String.valueOf(value), "boolean"));

    updateBiosInput.getStagedUpdate()
            .ifPresent(value -> HostCommandArgumentHelper.addArgs(args, "staged_update",
                    String.valueOf(value), "boolean"));

    return args;
  }

  /**
   * Returns the callable factory held by the base class.
   */
  @Override
  protected IGenericImplementorFactory<?> getImplementorFactory() {
    return callableFactory;
  }

  /**
   * Non-Redfish hosts always get the generic name. Redfish hosts get a name for the parsed
   * firmware volume type, and other types fall back to "Update BIOS".
   */
  private void initCommandName(UpdateBiosInput input, HostTypeEnum hostType) {
    if (hostType != HostTypeEnum.REDFISH_HOST) {
      input.setCmdName("Update BIOS");
    } else {
      FirmwareVolumeType fvType = input.getFirmwareVolumeType();
      switch (fvType) {
        case MCU:
          input.setCmdName("Update MCU Capsule");
          break;
        case ME:
          input.setCmdName("Update ME Capsule");
          break;
        case BIOS_CAPSULE:
          input.setCmdName("Update BIOS Capsule");
          break;
        default:
          input.setCmdName("Update BIOS");
          break;
      }
    }
  }

  /**
   * A timeout of 0 counts as unset; any other value, negative included, is kept.
   */
  private void initTimeout(UpdateBiosInput input) {
    if (input.getTimeoutSec() == 0) {
      input.setTimeoutSec(DEFAULT_TIMEOUT_SEC);
    }
  }


  /**
   * Fails when no file was given or it is not on disk, before anything is copied or parsed.
   */
  private void checkImageFile(UpdateBiosInput input) throws UploadFileNotFoundException {
    if (input.getImageFile() == null || !input.getImageFile().exists()) {
      throw new UploadFileNotFoundException("The uploaded BIOS file is not found.");
    } else {
      logger.debug("Upload file path: {}", input.getImageFile().getAbsolutePath());
    }
  }

  /**
   * Puts the image at the task directory plus "/" plus its file name and points the input at that
   * copy. If a file already exists there, the method returns without changing the input, so the
   * input keeps its original path.
   */
  private void copyImageFileToTaskDir(UpdateBiosInput input) throws CreateHostTaskException {
    String fileName = input.getImageFile().getName();
    String taskDir = getTaskDirPath(input);
    String taskImageFilePath = StringUtil.apendStrings(taskDir, "/", fileName);
    Path taskImageFileFile = Paths.get(taskImageFilePath);

    if (Files.exists(taskImageFileFile)) {
      logger.debug("upload file already exist. path: {}",
          taskImageFileFile.toFile().getAbsolutePath());
      return;
    }

    try {
      // Creates any missing parent directories first, since Files.copy does not create them.
      Files.createDirectories(Paths.get(taskDir));
      Path resourceFile = Paths.get(input.getImageFile().getAbsolutePath());
      // Without REPLACE_EXISTING, a target that appears after the existence check makes the copy
      // throw, and the error is wrapped as CreateHostTaskException.
      Files.copy(resourceFile, taskImageFileFile);
      input.setImageFile(taskImageFileFile.toFile());
    } catch (IOException e) {
      throw new CreateHostTaskException(e);
    }
  }

  /**
   * Holder that precheck returns as an untyped Object and buildTask casts back, carrying the
   * loaded hosts and the chosen host type between the two steps.
   */
  private static final class UpdateBIOSHostObject {
    private HostTypeEnum hostType = null;
    private List<SsmViewHostdetail> hosts = null;


    public HostTypeEnum getHostType() {
      return hostType;
    }

    public void setHostType(HostTypeEnum hostType) {
      this.hostType = hostType;
    }

    public List<SsmViewHostdetail> getHosts() {
      return hosts;
    }

    public void setHosts(List<SsmViewHostdetail> hosts) {
      this.hosts = hosts;
    }
  }

  /**
   * Task-manager builders get the IPMI listener setting with a delay duration of 300 and are wired
   * to the task manager and the domain event bus.
   */
  @Override
  protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(SUMFutureTaskBuilder<?> builder,
      ITaskManager taskManager) {
    TaskListenerSetting listenerSetting = new IpmiTaskListenerSetting();
    listenerSetting.setDelayDuration(300);
    builder.setTaskListenerSetting(listenerSetting)
        .setTaskManager(taskManager)
        .setDomainEventBus(eventBus);
    return builder;
  }

  /**
   * Group builders get the Redfish listener setting with the same delay of 300 and only the event
   * bus; no task manager is set here.
   */
  @Override
  protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builder) {
    TaskListenerSetting listenerSetting = new RedfishTaskListenerSetting();
    listenerSetting.setDelayDuration(300);
    builder.setTaskListenerSetting(listenerSetting).setDomainEventBus(eventBus);
    return builder;
  }

  /**
   * Present values are written as given, or negated when isReverse is set. Absent values are
   * written as "false" whatever isReverse is, so a missing preserve option never turns on the
   * opposite action.
   */
  private void addIpmiArgumentMap(Map<Object, Object> argsMap, String mapKey,
      Optional<Boolean> inputArg, boolean isReverse) {
    if (inputArg.isPresent()) {
      boolean inputValue = inputArg.get();
      HostCommandArgumentHelper.addArgs(argsMap, mapKey,
          String.valueOf(isReverse ? !inputValue : inputValue),
          "boolean");
    } else {
      HostCommandArgumentHelper.addArgs(argsMap, mapKey, String.valueOf(false),
          "boolean");
    }
  }

  /**
   * The match ignores case and accepts "cmm" anywhere in the type string; the error carries the
   * host's object id.
   */
  private void checkIsCmmHostType(SsmViewHostdetail host) throws IllegalHostTypeException {
    if (host.getHostType().toLowerCase().contains(CMM)) {
      throw new IllegalHostTypeException(String.valueOf(host.getHostObjectId()));
    }
  }
  /**
   * True whenever the backup image option is present, even when its value is false.
   */
  private boolean detectRotSupported(UpdateBiosInput updateBiosInput) {
    if (updateBiosInput.getBackupImg().isPresent()) {
      return true;
    }
    return false;
  }

}
