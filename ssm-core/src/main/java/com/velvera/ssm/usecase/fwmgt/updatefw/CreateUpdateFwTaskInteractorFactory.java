package com.velvera.ssm.usecase.fwmgt.updatefw;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.domain.fwmgt.FwType;
import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;
import com.velvera.ssm.usecase.updatebios.CreateUpdateBiosTaskInteractor;
import com.velvera.ssm.usecase.updatebios.UpdateBiosInput;
import com.velvera.ssm.usecase.updatebios.UpdateBiosOutput;
import com.velvera.ssm.usecase.updatebmc.CreateUpdateBmcTaskInteractor;
import com.velvera.ssm.usecase.updatebmc.UpdateBmcInput;
import com.velvera.ssm.usecase.updatebmc.UpdateBmcOutput;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

/*
 * This class serves as a bridge between the generic firmware update flow and the
 * concrete implementation of specific firmware update interactors.
 *
 * CreateTaskInput and CreateTaskOutput are kept abstract in this flow, thus,
 * the correctness of output depends on the correctness of the input for each
 * firmware update.
 */
public class CreateUpdateFwTaskInteractorFactory {

  private final CreateUpdateBiosTaskInteractor updateBiosInteractor;
  private final CreateUpdateBmcTaskInteractor updateBmcInteractor;

  public CreateUpdateFwTaskInteractorFactory(CreateUpdateBiosTaskInteractor updateBiosInteractor,
      CreateUpdateBmcTaskInteractor updateBmcInteractor
  ) {
    this.updateBiosInteractor = updateBiosInteractor;
    this.updateBmcInteractor = updateBmcInteractor;
  }

  /**
   * Create the firmware update use case instance based on the firmware type.
   *
   * @param fwType The firmware type.
   * @return the firmware update use case.
   */
  public UseCase<? extends CreateTaskInput, ? extends CreateTaskOutput, ? extends CreateHostTaskException> create(FwType fwType) {
    // BIOS and MCU capsule images share the BIOS interactor. The branches here, in createInput and
    // in createOutput must stay the same, because FirmwareUpdater passes all three results to one
    // execute call.
    if (fwType==FwType.BIOS||fwType==FwType.MCU_CAPSULE) {
      return updateBiosInteractor;
    } else if (fwType==FwType.BMC) {
      return updateBmcInteractor;
    } else {
      // Any other type yields null, which FirmwareUpdater rejects with a NullPointerException
      // before any task is created.
      return null;
    }
  }

  /**
   * Create the firmware update input based on the firmware type.
   *
   * @param fwType The firmware type.
   * @param imageFile The firmware binary image.
   * @param hostOid The host object ID.
   * @param workspace The workspace path.
   * @return The CreateTaskInput instance.
   */
  public CreateTaskInput createInput(FwType fwType, File imageFile, int hostOid, Path workspace) {
    if (fwType==FwType.BIOS||fwType==FwType.MCU_CAPSULE) {
      return genUpdateBiosInput(imageFile, hostOid, workspace, fwType);
    } else if (fwType==FwType.BMC) {
      return genUpdateBmcInput(imageFile, hostOid, workspace);
    } else {
      return null;
    }
  }

  /**
   * Create the firmware update output based on the firmware type.
   *
   * @param fwType The firmware type.
   * @return The CreateTaskOutput instance.
   */
  public CreateTaskOutput createOutput(FwType fwType) {
    // The output class must be the one the chosen interactor's execute accepts, or the reflective
    // call fails with IllegalArgumentException.
    if (fwType==FwType.BIOS||fwType==FwType.MCU_CAPSULE) {
      return new UpdateBiosOutput();
    } else if (fwType==FwType.BMC) {
      return new UpdateBmcOutput();
    } else {
      return null;
    }
  }

  /**
   * Builds a single-host BMC input, marked as an internal task submitted by System, with the
   * target availability check turned off.
   */
  private static UpdateBmcInput genUpdateBmcInput(File imageFile, int hostOid, Path workspace) {
    UpdateBmcInput input = new UpdateBmcInput();
    input.setHosts(Arrays.asList(Integer.toString(hostOid)));
    input.setImageFile(imageFile);
    input.setBasePath(workspace.toString());
    input.setCmdName("Update BMC");
    // Each call draws its own task ID.
    input.setTaskId(UniqueIdUtil.getLongId());
    input.setSource(SourceEnum.INTERNAL_TASK.toString());
    input.setCheckTargetAvailable(false);
    input.setSubmittedBy("System");
    return input;
  }

  private static UpdateBiosInput genUpdateBiosInput(File imageFile, int hostOid, Path workspace, FwType type) {
    UpdateBiosInput input = new UpdateBiosInput();
    input.setHosts(Arrays.asList(Integer.toString(hostOid)));
    input.setImageFile(imageFile);
    input.setBasePath(workspace.toString());
    // Only BIOS and MCU_CAPSULE reach here, so every non-BIOS type is named as an MCU capsule
    // update.
    input.setCmdName((type == FwType.BIOS) ? "Update BIOS" : "Update MCU Capsule");
    input.setTaskId(UniqueIdUtil.getLongId());
    input.setSource(SourceEnum.INTERNAL_TASK.toString());
    input.setCheckTargetAvailable(false);
    // Unlike the BMC input, BIOS and MCU capsule inputs set postComplete.
    input.setPostComplete(true);
    input.setSubmittedBy("System");
    return input;
  }
}
