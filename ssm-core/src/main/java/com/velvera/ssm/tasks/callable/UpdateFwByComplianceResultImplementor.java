/*
 * Applies the pending firmware updates stored in a host's compliance record, one package at a
 * time, as a task that reports progress. call loads the compliance record and snapshots the
 * installed firmware, then drains the update queue. A bundle flashes BIOS and then BMC, while an
 * MCU capsule or a single package flashes one image. After each package the compliance is saved,
 * the snapshot is refreshed and the percentage moves forward. Progress text goes to two buffers:
 * logBuilder for the log file written in finally, and summary for getSummary. On failure the
 * exception becomes a user message, and RollbackManager decides whether the firmware saved for the
 * failing package is flashed back.
 */
package com.velvera.ssm.tasks.callable;

import static com.velvera.ssm.tasks.callable.CallableTaskUtil.logForErrorMsg;
import static com.velvera.ssm.tasks.callable.CallableTaskUtil.logTaskInfomation;
import static com.velvera.ssm.tasks.callable.CallableTaskUtil.logToFile;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCAuthException;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BMCNoResponseException;
import com.velvera.ssm.bmc.exception.UnreachableResourceException;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.domain.fwmgt.FwInfo;
import com.velvera.ssm.domain.fwmgt.FwInfoSnapshot;
import com.velvera.ssm.domain.fwmgt.FwType;
import com.velvera.ssm.domain.fwmgt.PackageTypeConvertor;
import com.velvera.ssm.domain.fwmgt.UnsupportedFwTypeException;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceStatus;
import com.velvera.ssm.domain.fwmgt.compliance.PackageDescription;
import com.velvera.ssm.domain.fwmgt.compliance.PackageType;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.computersystem.PowerStateHelper;
import com.velvera.ssm.redfish.computersystem.SystemGracefulPowerOffFailException;
import com.velvera.ssm.redfish.computersystem.SystemPowerOnFailException;
import com.velvera.ssm.redfish.computersystem.SystemPowerResetFailException;
import com.velvera.ssm.redfish.computersystem.SystemPowerStateFailException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.repository.fwmgt.FwComplianceRepository;
import com.velvera.ssm.tasks.IProgressCallable;
import com.velvera.ssm.tasks.callable.updatebios.exceptions.PostIsNotCompleteException;
import com.velvera.ssm.tasks.callable.updatebios.exceptions.UpdateBiosFailedWhenTaskDoneException;
import com.velvera.ssm.tasks.callable.updatebios.exceptions.UploadBiosImageFailException;
import com.velvera.ssm.usecase.fwmgt.updatefw.FirmwareUpdater;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.FwRepositoryGateway;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.GetFwFileFailedException;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

/**
 * Each instance works on one host. fwInfoSnapshot carries state between three places: the update
 * loop, the update helpers that register rollback targets, and executeRollback, which consumes
 * them.
 */
public class UpdateFwByComplianceResultImplementor implements IProgressCallable<Void> {

  // tools and resources
  private final UpdateFwByComplianceParams params;
  /**
   * A Redfish copy of the given BMC settings. In this class it is only used to build the log file
   * path.
   */
  private final BmcInterfaceConfig bmcCfg;
  private final FwComplianceRepository complianceRepository;
  private final FwRepositoryGateway fwRepositoryGateway;
  private final FirmwareUpdater updater;
  private final PackageTypeConvertor packageTypeConvertor;

  // log information
  private AtomicInteger percentage;
  /**
   * Created afresh at the start of each call, so the log file holds only the current run.
   */
  private StringBuffer logBuilder;
  /**
   * Created once in the constructor and never reset, so it builds up across calls. The same buffer
   * is also passed to the updater on every flash.
   */
  private StringBuffer summary;
  // for firmware rollback
  private FwInfoSnapshot fwInfoSnapshot;

  public UpdateFwByComplianceResultImplementor(UpdateFwByComplianceParams params,
      BmcInterfaceConfig bmcCfg,
      FwComplianceRepository complianceRepository,
      FwRepositoryGateway fwRepositoryGateway,
      FirmwareUpdater updater,
      PackageTypeConvertor packageTypeConvertor) {
    this.params = params;
    // Keeps a copy forced to Redfish rather than the caller's own config object.
    this.bmcCfg = BmcInterfaceConfig.clone(bmcCfg, BmcProtocol.REDFISH);
    this.complianceRepository = complianceRepository;
    this.fwRepositoryGateway = fwRepositoryGateway;
    this.updater = updater;
    this.packageTypeConvertor = packageTypeConvertor;

    this.summary = new StringBuffer();
    this.fwInfoSnapshot = new FwInfoSnapshot();

    percentage = new AtomicInteger(0);
  }

  /**
   * Runs the whole update and rethrows any failure after logging and a possible rollback.
   * percentage ends at 100 on both success and failure because the finally block sets it.
   */
  @Override
  public Void call() throws Exception {

    logBuilder = new StringBuffer();
    logTaskInfomation(logBuilder, String.format("Target host: '%s'", params.getHostName()), "");
    appendSummary(String.format("Target host: '%s'", params.getHostName()));

    try {
      // Uses the first compliance record that matches the host object id.
      FwCompliance compliance = findACompliance(params.getHostObjectId());
      Queue<PackageDescription> packageDescriptions = compliance.getUpdateQueue();
      List<FwInfo> installedFwInfo = compliance.getFwInfoSnapshot();
      // Records the installed versions by type. getSnapshotFw, both below and in the update
      // helpers, reads from this.
      fwInfoSnapshot.snapshotInstalledFw(installedFwInfo);

      FwInfo installedBios = this.fwInfoSnapshot.getSnapshotFw(FwType.BIOS);
      FwInfo installedBmc = this.fwInfoSnapshot.getSnapshotFw(FwType.BMC);
      FwInfo installedMcu = this.fwInfoSnapshot.getSnapshotFw(FwType.MCU_CAPSULE);

      // Fixed before the loop drains the queue. An empty queue skips the loop, so the division
      // below never sees zero.
      final int totalAvailableFwSize = packageDescriptions.size();
      int currentPercentage = 0;

      showStartupMessage(packageDescriptions, installedBios, installedBmc, installedMcu);

      while (!packageDescriptions.isEmpty()) {
        // The rollback list is emptied for each package, so a later failure restores only firmware
        // touched by the failing package, not packages already applied.
        this.fwInfoSnapshot.clearRollbackFw();
        logTaskInfomation(logBuilder, System.lineSeparator() + "Waiting for bundle/firmware update...", "");
        appendSummary(System.lineSeparator() + "Waiting for bundle/firmware update...");

        PackageDescription packageDescription = packageDescriptions.poll();
        Objects.requireNonNull(packageDescription, "packageDescription must not be null.");
        // Dispatches by package type: BUNDLE and MCU_CAPSULE have their own paths, and every other
        // type goes through updateFw.
        if (packageDescription.getType() == PackageType.BUNDLE) {
          updateBundle(packageDescription, compliance);
        } else if (packageDescription.getType() == PackageType.MCU_CAPSULE) {
          updateMcu(packageDescription, compliance);
        } else {
          updateFw(packageDescription, compliance);
        }
        // The record becomes OK only after the last package, and it is set before the save so that
        // the final save persists it.
        if (packageDescriptions.isEmpty()) {
          compliance.setOverallStatus(FwComplianceStatus.OK);
        }
        // Persists the versions refreshed by the update helper before the snapshot is advanced.
        updateCompliance(compliance);
        // Makes the just-installed versions the new snapshot, so the next package's rollback
        // target is this package's result, not the original firmware.
        updateInstalledFw(packageDescription);
        // Integer division: with 3 packages each step adds 100 / 3 = 33 and the loop ends at 99;
        // with 7, each adds 14 and it ends at 98. The finally block then sets 100.
        currentPercentage += (100 / totalAvailableFwSize);
        percentage.set(currentPercentage);
      }
      logTaskInfomation(logBuilder, UpdateFwByComplianceConstant.ALL_UPDATES_SUCCESS_MSG, "");
      appendSummary(UpdateFwByComplianceConstant.ALL_UPDATES_SUCCESS_MSG);
    } catch (Exception ex) {
      // The summary gets the mapped user message, while the log file gets the raw error.
      appendSummary(convertMsgFromException(ex));
      logForErrorMsg(logBuilder, ex);
      // Rollback runs only when the exception qualifies and the failing package registered
      // targets; otherwise isRollbackSuccess stays true.
      if (RollbackManager.isNeedRollback(ex)) {
        boolean isRollbackSuccess = true;
        if (!this.fwInfoSnapshot.isRollbackFwEmpty()) {
          isRollbackSuccess = executeRollback();
        }
        // Passing false adds the manual-recovery notice. The non-rollback branch passes true, so
        // only the stop message is shown.
        showUpdateFailMessage(isRollbackSuccess);
      }
      else {
        showUpdateFailMessage(true);
      }
      // Rethrown unchanged, so the caller of call sees the original failure after the log and
      // summary are written.
      throw ex;
    }finally {
      // Runs on success and on failure, so the log file is written even when the exception
      // propagates.
      Path logPath = CallableTaskUtil.generateLogPath("UpdateFirmwareByCompliance", bmcCfg, params.getWorkspacePath());
      logToFile(logPath, logBuilder);
      percentage.set(100);
    }
    return null;
  }

  /**
   * Always records the stop message. A false argument means rollback failed and adds the
   * manual-recovery warning.
   */
  private void showUpdateFailMessage(boolean isShowRollbackMessage) {
    logTaskInfomation(logBuilder, UpdateFwByComplianceConstant.STOPPED_UPDATE_MSG, "");
    appendSummary(UpdateFwByComplianceConstant.STOPPED_UPDATE_MSG);
    if (!isShowRollbackMessage) {
      logTaskInfomation(logBuilder, "**Rollback failed. Please recover the target system MANUALLY.**", "");
      appendSummary("**Rollback failed. Please recover the target system MANUALLY.**");
    }
  }

  /**
   * Edits a matching FwInfo in place inside the compliance record's own snapshot list, so the next
   * updateCompliance persists the new version and id. If no entry has that type, nothing changes.
   */
  private void refreshCurrentFwCompliance(PackageDescription packageDescription,
      FwCompliance compliance, FwType fwType) {
    var fwInfoList = compliance.getFwInfoSnapshot();
    fwInfoList.stream().filter(fw -> fw.getFwType() == fwType)
        .findAny().ifPresent(fwInfo -> {
      fwInfo.setVersion(packageDescription.getVersion());
      fwInfo.setFwId(packageDescription.getFwId());
    });
  }

  /**
   * Flashes each queued rollback target in the order pollRollbackFw returns them. The first
   * failure stops the loop, leaves the remaining targets unflashed, records its message and
   * returns false.
   */
  private boolean executeRollback() {
    logTaskInfomation(logBuilder, "Restored the previous version of firmware(s) automatically...", "");
    appendSummary("Restored the previous version of firmware(s) automatically...");
    try {
      while (!fwInfoSnapshot.isRollbackFwEmpty()) {
        var rollbackFw = fwInfoSnapshot.pollRollbackFw();
        Objects.requireNonNull(rollbackFw);
        rollbackFw(rollbackFw);
      }
      return true;
    } catch (Exception e) {
      appendSummary(convertMsgFromException(e));
      logForErrorMsg(logBuilder, e);
      return false;
    }
  }

  /**
   * Flashes an earlier version back, fetching its image by the saved FwInfo rather than by a
   * package description.
   */
  private void rollbackFw(FwInfo fwInfo) throws CreateHostTaskException, TimeoutException,
      GetFwFileFailedException, FirmwareUpdater.UpdateFwFailedException {
    logTaskInfomation(logBuilder,
        String.format("Waiting for the %s firmware to be updated to %s.", fwInfo.getFwType().toString(), fwInfo.getFwId()), "");
    appendSummary(String.format("Waiting for the %s firmware to be updated to %s.",
        fwInfo.getFwType().toString(),fwInfo.getFwId()));
    File imageFile = extractAnImage(fwInfo);
    Objects.requireNonNull(imageFile, "image file must not be null.");
    try {
      updater.updateFirmwareAndWait(fwInfo.getFwType(), imageFile, params, summary);
    } catch (FirmwareUpdater.UpdateFwFailedException e) {
      // Re-wraps with a message naming the type and the file, but keeps the original cause rather
      // than the caught wrapper, so handling based on the cause still sees the underlying error.
      throw new FirmwareUpdater.UpdateFwFailedException(
          String.format("Update %s : Fail, firmware : %s.",
          fwInfo.getFwType().toString(),
              imageFile.getName()), e.getCause());
    }
    logTaskInfomation(logBuilder, "Updated the firmware successfully.", "");
    appendSummary("Updated the firmware successfully.");
  }

  /**
   * Saves only if the record still exists by id, setting lastUpdate first. If the record has been
   * deleted, nothing is saved and no error is raised.
   */
  private void updateCompliance(FwCompliance compliance) {
    FwCompliance existedCompliance = complianceRepository.findById(compliance.getId());
    if (existedCompliance != null) {
      compliance.setLastUpdate(new Date());
      complianceRepository.save(Arrays.asList(compliance));
    }
  }

  /**
   * Returns everything appended so far, including text from earlier calls on this instance.
   */
  @Override
  public String getSummary() {
    return summary.toString();
  }

  /**
   * The value is 0 until the first package completes, then steps by 100 divided by the package
   * count, and is 100 once call ends.
   */
  @Override
  public int getPercentage() {
    return percentage.get();
  }

  /**
   * Flashes a bundle's BIOS first and then its BMC.
   */
  private void updateBundle(PackageDescription packageDescription, FwCompliance compliance)
      throws UpdateBundleFailedException, GetFwFileFailedException, CreateHostTaskException,
      TimeoutException, FirmwareUpdater.UpdateFwFailedException, UnsupportedFwTypeException {
    // Both parts are looked up and type-checked before any flashing. A bundle missing BIOS or BMC
    // (IllegalStateException), or with a type that cannot be mapped, therefore fails with nothing
    // changed.
    var updatedBios = extractFwDescriptionFromBundle(packageDescription, PackageType.BIOS);
    var updatedBmc = extractFwDescriptionFromBundle(packageDescription, PackageType.BMC);

    FwType biosFwType = checkFwSupport(updatedBios);
    FwType bmcFwType = checkFwSupport(updatedBmc);

    File biosImageFile = extractAnImage(packageDescription, FwType.BIOS);

    // for rollback saving current firmware before updating
    FwInfo installedBiosFw = fwInfoSnapshot.getSnapshotFw(FwType.BIOS);
    // Registered before flashing, so a failure during the BIOS update can restore it.
    fwInfoSnapshot.putRollbackFw(installedBiosFw);

    // BIOS failures propagate unwrapped, so RollbackManager judges them by their own class.
    doUpdate(FwType.BIOS, updatedBios.getFwId(), biosImageFile);
    refreshCurrentFwCompliance(updatedBios, compliance, biosFwType);
    // Anything that fails from here on, including a missing BMC image, happens after BIOS has
    // already been flashed.
    try {
      File bmcImageFile = extractAnImage(packageDescription, FwType.BMC);

      // for rollback saving current firmware before updating
      FwInfo installedBmcFw = fwInfoSnapshot.getSnapshotFw(FwType.BMC);
      fwInfoSnapshot.putRollbackFw(installedBmcFw);

      doUpdate(FwType.BMC, updatedBmc.getFwId(), bmcImageFile);
      refreshCurrentFwCompliance(updatedBmc, compliance, bmcFwType);
    } catch (Exception e) {
      // The BMC target is dropped, leaving only BIOS to restore. The wrapper is an
      // UpdateBundleFailedException, which is not in the ignore set, so the BIOS rollback goes
      // ahead whatever the BMC error was.
      fwInfoSnapshot.removeRollbackFw(FwType.BMC);
      throw new UpdateBundleFailedException(e.getMessage(), e);
    }
  }

  /**
   * Single-firmware path: resolve the type, fetch the image, register the installed version of
   * that type as the rollback target, flash, then update the compliance entry.
   */
  private void updateFw(PackageDescription packageDescription, FwCompliance compliance)
      throws TimeoutException, CreateHostTaskException, FirmwareUpdater.UpdateFwFailedException,
      GetFwFileFailedException, UnsupportedFwTypeException {

    FwType fwType = checkFwSupport(packageDescription);
    File imageFile = extractAnImage(packageDescription, fwType);

    // for rollback saving current firmware before updating
    FwInfo installedFw = this.fwInfoSnapshot.getSnapshotFw(fwType);
    this.fwInfoSnapshot.putRollbackFw(installedFw);

    doUpdate(fwType, packageDescription.getFwId(), imageFile);
    refreshCurrentFwCompliance(packageDescription, compliance, fwType);
  }

  /**
   * MCU capsule path. Its rollback target is the installed BIOS, not the MCU.
   */
  private void updateMcu(PackageDescription packageDescription, FwCompliance compliance)
      throws TimeoutException, CreateHostTaskException, FirmwareUpdater.UpdateFwFailedException,
      GetFwFileFailedException, UnsupportedFwTypeException {

    FwType fwType = checkFwSupport(packageDescription);
    File imageFile = extractAnImage(packageDescription, fwType);

    // The loop clears the rollback list before each package, and nothing is registered earlier in
    // this method, so the BIOS is registered here whenever that list is empty.
    if (this.fwInfoSnapshot.isRollbackFwEmpty()) {
      FwInfo installedBiosFw = this.fwInfoSnapshot.getSnapshotFw(FwType.BIOS);
      this.fwInfoSnapshot.putRollbackFw(installedBiosFw);
    }

    doUpdate(fwType, packageDescription.getFwId(), imageFile);
    refreshCurrentFwCompliance(packageDescription, compliance, fwType);
  }

  /**
   * Maps the package type to a firmware type. toFwType throws UnsupportedFwTypeException for types
   * it cannot map.
   */
  private FwType checkFwSupport(PackageDescription packageDescription)
      throws UnsupportedFwTypeException {
    FwType fwType;
    fwType = packageTypeConvertor.toFwType(packageDescription.getType());
    return fwType;
  }

  /**
   * Logs the start and the success around the blocking updater call. The updater receives params
   * and the shared summary buffer.
   */
  private void doUpdate(FwType availableFwType, String fwId, File imageFile)
      throws TimeoutException, CreateHostTaskException, FirmwareUpdater.UpdateFwFailedException {
    logTaskInfomation(logBuilder,
        String.format("Waiting for the %s firmware to be updated to %s.",
            availableFwType.getDisplayName(), fwId), "");
    appendSummary(String.format("Waiting for the %s firmware to be updated to %s.",
        availableFwType.getDisplayName(), fwId));
    updater.updateFirmwareAndWait(availableFwType, imageFile, params, summary);
    logTaskInfomation(logBuilder, "Updated the firmware successfully.", "");
    appendSummary("Updated the firmware successfully.");
  }

  private Map<FwType, Path> getImagePathFromGateway(PackageDescription packageDescription)
      throws GetFwFileFailedException {
    return fwRepositoryGateway.findFile(packageDescription);
  }

  /**
   * Finds the image for one firmware type in the map the gateway returns for the whole package. A
   * bundle calls this once per type, so the gateway is queried twice.
   */
  private File extractAnImage(PackageDescription packageDescription, FwType imageFwType)
      throws GetFwFileFailedException {
    // The UFFN only feeds the Downloading line. It is the package's own fwId, else the matching
    // bundle part's fwId, else an empty string.
    String uffn = packageDescription.getFwId() != null ? packageDescription.getFwId()
        : getUffnOfFwUnderBundle(packageDescription, imageFwType);
    logForDownlaodFw(uffn);
    Map<FwType, Path> mapFilePath = getImagePathFromGateway(packageDescription);
    // Keys are matched by toString, so the requested FwType must print the same as the map key. No
    // match throws GetFwFileFailedException.
    Optional<File> file = mapFilePath.entrySet().stream()
        .filter(entry -> imageFwType.toString().equals(entry.getKey().toString()))
        .map(entry -> new File(entry.getValue().toString())).findFirst();
    if (file.isPresent()) {
      return file.get();
    }
    throw new GetFwFileFailedException("Failed to find firmware image.");
  }

  /**
   * Matches bundle parts by comparing the PackageType name with the FwType name, for example BIOS
   * against BIOS, and skips parts whose fwId is null.
   */
  private String getUffnOfFwUnderBundle(PackageDescription packageDescription,
      FwType imageFwType) {
    return packageDescription.getContents().stream()
        .filter(t -> t.getType().name().equals(imageFwType.name())).map(PackageDescription::getFwId)
        .filter(Objects::nonNull).findAny().orElse("");
  }

  /**
   * Rollback lookup: the gateway resolves a single path for the saved FwInfo.
   */
  private File extractAnImage(FwInfo fwInfo) throws GetFwFileFailedException {
    logForDownlaodFw(fwInfo.getFwId());
    return fwRepositoryGateway.findFile(fwInfo).toFile();
  }

  /**
   * Writes the Downloading line into both the log and the summary through logTaskInfomation. It
   * passes null as the last argument, where the other calls pass an empty string.
   */
  private void logForDownlaodFw(String uffn) {
    logTaskInfomation(logBuilder, String.format("Downloading %s...", uffn), null);
    logTaskInfomation(summary, String.format("Downloading %s...", uffn), null);
  }

  /**
   * Queries compliance records by host object id in one page sized Integer.MAX_VALUE, so no result
   * is paged out, and returns the first.
   */
  private FwCompliance findACompliance(int hostOid) {
    QueryRequest queryRequest = new QueryRequest();
    queryRequest.setPageable(new PageRequest(0, Integer.MAX_VALUE));
    queryRequest.addQuery(new Pair<>("hostObjectId", hostOid));
    Page<FwCompliance> pageOfCompliance = complianceRepository.findAll(queryRequest);
    List<FwCompliance> compliances = pageOfCompliance.getContent();
    Objects.requireNonNull(compliances.get(0), "compliances must not be null.");
    return compliances.get(0);
  }

  private void appendSummary(String message) {
    summary.append(message).append(System.lineSeparator());
  }

  /**
   * The BIOS and BMC snapshot entries are used directly; only MCU may be absent.
   */
  private void showStartupMessage(Queue<PackageDescription> packageDescriptions, FwInfo installedBios,
      FwInfo installedBmc, FwInfo installedMcu) {
    String currentFwMessage = genCurrentFwMessage(
        installedBios.getVersion(), installedBios.getFwId(),
        installedBmc.getVersion(), installedBmc.getFwId(), getMcuVersion(installedMcu));
        logTaskInfomation(logBuilder, currentFwMessage, "");
    appendSummary(currentFwMessage);

    logTaskInfomation(logBuilder,
        String.format(UpdateFwByComplianceConstant.NOT_COMPLIANT_MSG, packageDescriptions.size()),
        "");
    appendSummary(String.format(UpdateFwByComplianceConstant.NOT_COMPLIANT_MSG, packageDescriptions.size()));
  }

  /**
   * A host without MCU firmware gives an empty string, which makes genCurrentFwMessage leave out
   * the MCU line.
   */
  private static String getMcuVersion(FwInfo installedMcu) {
    return installedMcu != null ? installedMcu.getVersion() : "";
  }

  /**
   * Builds the multi-line current-version block. UFFN lines are left out when empty, and MCU sits
   * between BIOS and BMC. Example: BIOS 1.0 with no UFFN, no MCU, and BMC 2.0 with UFFN X gives
   * the header, then BIOS version: 1.0, BMC version: 2.0 and BMC UFFN: X, with no trailing
   * separator.
   */
  private String genCurrentFwMessage(String biosVersion, String biosUffn, String bmcVersion,
                                     String bmcUffn, String mcuVersion) {

    StringBuilder builder = new StringBuilder("Current firmware version:" + System.lineSeparator());
    String biosVersionString = String.format("    BIOS version: %s", biosVersion) + System.lineSeparator();
    String biosUffnString = StringUtil.isEmpty(biosUffn) ? "" : String.format("    BIOS UFFN: %s", biosUffn) + System.lineSeparator();
    // The BMC version line gets a separator only when a BMC UFFN line follows it, so the block
    // ends without a trailing separator either way.
    String newLine = StringUtil.isEmpty(bmcUffn) ? "" : System.lineSeparator();
    String bmcVersionString = String.format("    BMC version: %s", bmcVersion) + newLine;
    String bmcUffnString = StringUtil.isEmpty(bmcUffn) ? "" : String.format("    BMC UFFN: %s", bmcUffn);

    builder.append(biosVersionString);
    builder.append(biosUffnString);
    if (!mcuVersion.isEmpty()) {
      String mcuVersionString = String.format("    MCU version: %s", mcuVersion) + System.lineSeparator();
      builder.append(mcuVersionString);
    }
    builder.append(bmcVersionString);
    builder.append(bmcUffnString);

    return builder.toString();
  }

  /**
   * Plain holder for the task input. The host id selects the compliance record, the name appears
   * in messages, the workspace locates the log file, and the whole object is passed to the
   * updater.
   */
  public static class UpdateFwByComplianceParams {

    private int hostObjectId;
    private String hostName;
    private int timeoutSec;
    private Path workspacePath;

    public int getHostObjectId() {
      return hostObjectId;
    }

    public void setHostObjectId(int hostObjectId) {
      this.hostObjectId = hostObjectId;
    }

    public String getHostName() {
      return hostName;
    }

    public void setHostName(String hostName) {
      this.hostName = hostName;
    }

    public int getTimeoutSec() {
      return timeoutSec;
    }

    public void setTimeoutSec(int timeoutSec) {
      this.timeoutSec = timeoutSec;
    }

    public Path getWorkspacePath() {
      return workspacePath;
    }

    public void setWorkspacePath(Path workspacePath) {
      this.workspacePath = workspacePath;
    }
  }

  /**
   * Rebuilds the snapshot from the package just applied: one FwInfo per bundle part, or one for a
   * single package. Any part with a type that cannot be mapped throws UnsupportedFwTypeException,
   * even though flashing has already finished.
   */
  private void updateInstalledFw(PackageDescription compliancePackageDesc)
      throws UnsupportedFwTypeException {
    List<FwInfo> installedFwInfo;
    if (compliancePackageDesc.getType() == PackageType.BUNDLE) {
      List<FwInfo> fwInfoList = new ArrayList<>();
      for (PackageDescription packageDescription : compliancePackageDesc.getContents()) {
        FwInfo fwInfo = convertPackageDescriptionToFwInfo(packageDescription);
        fwInfoList.add(fwInfo);
      }
      installedFwInfo = fwInfoList;
    } else {
      installedFwInfo = Arrays.asList(convertPackageDescriptionToFwInfo(compliancePackageDesc));
    }
    this.fwInfoSnapshot.snapshotInstalledFw(installedFwInfo);
  }

  /**
   * Copies type, fwId and version from a package description into a new FwInfo.
   */
  private FwInfo convertPackageDescriptionToFwInfo(PackageDescription fwPackageDescription)
      throws UnsupportedFwTypeException {
    FwInfo fwInfo = new FwInfo();
    fwInfo.setFwType(checkFwSupport(fwPackageDescription));
    fwInfo.setFwId(fwPackageDescription.getFwId());
    fwInfo.setVersion(fwPackageDescription.getVersion());
    return fwInfo;
  }

  /**
   * Returns the first bundle part of exactly the given type. If none is found, the bundle is
   * treated as malformed.
   */
  private PackageDescription extractFwDescriptionFromBundle(PackageDescription bundle,
                                                            PackageType type) {
    Optional<PackageDescription> fwPackage = bundle.getContents().stream()
        .filter(fw -> fw.getType() == type)
        .findFirst();
    if (fwPackage.isPresent()) {
      return fwPackage.get();
    }
    throw new IllegalStateException("invalid bundle format.");
  }

  /**
   * Unwraps the bundle wrapper first and the updater wrapper second, so a bundle failure caused by
   * an updater failure is reduced to its root before matching. Anything that matches no branch
   * gets the generic message.
   */
  private String convertMsgFromException(Exception ex) {
    Exception cause = handleUpdateBundleFailedException(ex);
    cause = handleUpdateFwFailedException(cause);
    if (cause instanceof TimeoutException) {
      return "Timed out for waiting for the firmware to be updated.";
    }else if (cause instanceof GetFwFileFailedException) {
      return "Failed to update the firmware due to unavailability of the firmware image.";
    }else if (cause instanceof SystemPowerOnFailException) {
      return String.format("Failed to power on the system within %d minutes.", PowerStateHelper.POWER_ON_TIMEOUT_MIN);
    }else if (cause instanceof SystemPowerResetFailException) {
      return String.format("Failed to power reset the system within %d minutes.", PowerStateHelper.POWER_RESET_TIMEOUT_MIN);
    }else if (cause instanceof SystemGracefulPowerOffFailException) {
      return String.format("Failed to power off the system with %d minutes. It is suggested that you power off the system manually before trying again.", PowerStateHelper.GRACEFUL_POWER_OFF_TIMEOUT_MIN);
    }else if (cause instanceof BMCAuthException) {
      return "An error occurred: Logging into the BMC failed.";
    }else if (cause instanceof BMCNoResponseException) {
      return "An error occurred: Connection to the BMC is not established.";
    }else if (cause instanceof UnreachableResourceException){
      return "An error occurred: The BMC is unreachable.";
    }else if(cause instanceof PostIsNotCompleteException) {
      return "Cannot determine the post complete status.";
    }else if (cause instanceof UnsupportedFwTypeException) {
      return String.format("The firmware type \"%s\" is not supported.",
          ((UnsupportedFwTypeException) cause).getPackageType().getDisplayName());
    }
    return "Failed to update the firmware. For details on errors, you could download artifacts for reference.";
  }

  /**
   * Returns the bundle wrapper's cause, so the mapping looks at the real error.
   */
  private Exception handleUpdateBundleFailedException(Exception ex) {
    if (ex instanceof UpdateBundleFailedException) {
      return (Exception) ex.getCause();
    }
    return ex;
  }

  /**
   * Unwraps an updater failure only when its cause is a power-state or POST exception. A BMC
   * command failure whose own cause is a ResourceRequestException is translated through
   * BmcCmdRequestExceptionMapper instead. Other causes keep the wrapper and fall through to the
   * generic message.
   */
  private Exception handleUpdateFwFailedException(Exception ex) {
    if (!(ex instanceof FirmwareUpdater.UpdateFwFailedException)) {
      return ex;
    }
    if (ex.getCause() instanceof SystemPowerStateFailException
        || ex.getCause() instanceof PostIsNotCompleteException) {
      return (Exception) ex.getCause();
    }
    if (ex.getCause() instanceof BMCCommandRequestException) {
      if (ex.getCause().getCause() instanceof ResourceRequestException) {
        return BmcCmdRequestExceptionMapper.map(null, (ResourceRequestException) ex.getCause().getCause());
      }
    }
    return ex;
  }

  /**
   * Decides from the failure's class whether the saved firmware is flashed back.
   */
  private static class RollbackManager {
    private static Set<Class<? extends Exception>> needRollbackExceptions = new HashSet<>();
    /**
     * Matched by exact class in isIgnoreRollback, so subclasses of these classes are not ignored.
     */
    private static Set<Class<? extends Exception>> ignoreRollbackExceptions;

    static {
      needRollbackExceptions.add(PostIsNotCompleteException.class);
      needRollbackExceptions.add(UpdateBiosFailedWhenTaskDoneException.class);
      needRollbackExceptions.add(UpdateBundleFailedException.class);
      needRollbackExceptions.add(SystemPowerResetFailException.class);
      needRollbackExceptions.add(SystemPowerOnFailException.class);

      ignoreRollbackExceptions = new HashSet<>();
      ignoreRollbackExceptions.add(CreateHostTaskException.class);
      ignoreRollbackExceptions.add(UnsupportedFwTypeException.class);
      ignoreRollbackExceptions.add(GetFwFileFailedException.class);
      ignoreRollbackExceptions.add(UpdateBmcFailedException.class);
      ignoreRollbackExceptions.add(UploadBiosImageFailException.class);
      ignoreRollbackExceptions.add(SystemGracefulPowerOffFailException.class);
      ignoreRollbackExceptions.add(BMCCommandRequestException.class);
      ignoreRollbackExceptions.add(TimeoutException.class);
    }

    /**
     * An updater wrapper is replaced by its cause before the check, so for example a
     * TimeoutException inside UpdateFwFailedException skips rollback. Every class outside the
     * ignore set, including UpdateBundleFailedException, triggers rollback.
     */
    private static boolean isNeedRollback(Exception exception) {
      if (exception instanceof FirmwareUpdater.UpdateFwFailedException) {
        exception = (Exception) exception.getCause();
      }
      return !isIgnoreRollback(exception);
    }

    /**
     * Compares with getClass equality against the set, not with instanceof.
     */
    private static boolean isIgnoreRollback(Exception exception) {
      return ignoreRollbackExceptions.contains(exception.getClass());
    }
  }
}
