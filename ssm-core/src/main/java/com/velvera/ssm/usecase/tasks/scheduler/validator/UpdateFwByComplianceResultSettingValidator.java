/*
 * Checks a scheduled firmware-update-by-compliance setting. validate first runs local checks in
 * order: exactly one target, a valid schedule, and a numeric target ID. It then checks that no
 * other stored setting of the same task type already targets that ID. Last, it runs
 * CreateUpdateFwByComplianceResultTaskInteractor on that host in dry-run mode, so host lookup
 * failures come back as validation errors. Every failure leaves as a SettingValidationException or
 * a subclass.
 */
package com.velvera.ssm.usecase.tasks.scheduler.validator;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.tasks.scheduler.ScheduledTaskSettingRepository;
import com.velvera.ssm.usecase.fwmgt.updatefw.CreateUpdateFwByComplianceResultTaskInteractor;
import com.velvera.ssm.usecase.fwmgt.updatefw.UpdateFwInput;
import com.velvera.ssm.usecase.fwmgt.updatefw.UpdateFwOutput;
import com.velvera.ssm.usecase.hostcommand.exception.HostNotFoundException;
import com.velvera.ssm.usecase.scheduler.TaskSchedulerException;
import com.velvera.ssm.usecase.scheduler.VerifyScheduledSetting;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.tasks.scheduler.ScheduledTaskWorkspace;

import java.util.Arrays;
import java.util.List;

public
class UpdateFwByComplianceResultSettingValidator implements SettingValidator {
    private final CreateUpdateFwByComplianceResultTaskInteractor createUpdateFwByComplianceResultTaskInteractor;
    private final ScheduledTaskSettingRepository taskSettingRepository;

    /**
     * Required target count, passed as text in the size error's arguments.
     */
    private static final String TARGETIDS_NUMBER = "1";
    public UpdateFwByComplianceResultSettingValidator(
            CreateUpdateFwByComplianceResultTaskInteractor createUpdateFwByComplianceResultTaskInteractor,
            ScheduledTaskSettingRepository taskSettingRepository) {
        this.createUpdateFwByComplianceResultTaskInteractor = createUpdateFwByComplianceResultTaskInteractor;
        this.taskSettingRepository = taskSettingRepository;
    }

    @Override
    public
    void validate(ScheduledTaskSetting scheduledTaskSetting) throws SettingValidationException {

        // Must run first: it rejects a null list or one whose size is not one, so get(0) below
        // cannot go out of range.
        validateTargetIdsSize(scheduledTaskSetting.getTargets());

        String targetId = scheduledTaskSetting.getTargets().get(0);

        validateSchedule(scheduledTaskSetting.getScheduledSetting());

        // Integer.parseInt rejects values such as "abc" or "3000000000", which is beyond int
        // range.
        checkTargetIdFormat(targetId);

        // The repository query runs only after the cheap local checks have passed.
        checkTargetIdHasScheduled(scheduledTaskSetting);



        UpdateFwInput input = new UpdateFwInput();
        input.setBasePath(ScheduledTaskWorkspace.getBasePath());
        input.setHostOid(targetId);
        // The dry-run flag is set, and the availability and compliance checks are turned off, so
        // those checks do not apply during validation.
        input.enableDryRun();
        input.setCheckTargetAvailable(false);
        input.setCheckFwCompliance(false);

        UpdateFwOutput output = new UpdateFwOutput();

        try{
            createUpdateFwByComplianceResultTaskInteractor.execute(input, output);
        }
        catch (HostNotFoundException e){
            // An unknown host becomes a not-found error that names the field and the host ID taken
            // from the interactor's exception.
            throw new TargetIDNotFoundException(Arrays.asList("TargetIDs", e.getHostOid()));
        }
        catch (CreateHostTaskException e){
            // Any other task-creation failure is wrapped as a generic validation error.
            throw new SettingValidationException(e);
        }
    }

    /**
     * Fails if the repository already holds a setting of the same type for this target, unless it
     * has the same setting ID. A new setting with an empty ID and one stored match fails, while ID
     * "7" against stored "7" passes. Only the first stored match is compared.
     */
    private
    void checkTargetIdHasScheduled(ScheduledTaskSetting scheduledTaskSetting) throws TargetHasScheduledException {
        String targetId = scheduledTaskSetting.getTargets().get(0);

        List<ScheduledTaskSetting> scheduledSettingInRepo = findScheduledSettingWithTargetAndTpye(targetId,
                scheduledTaskSetting.getTypeId());

        if(!scheduledSettingInRepo.isEmpty()) {
            String scheduledTaskSettingId = scheduledTaskSetting.getSettingId();
            if(StringUtil.isEmpty(scheduledTaskSettingId)) {
                throw new TargetHasScheduledException(Arrays.asList("TargetIDs", targetId));
            }
            else {
                String scheduledSettingIdInRepo = scheduledSettingInRepo.get(0).getSettingId();
                if(!scheduledTaskSettingId.equals(scheduledSettingIdInRepo)) {
                    throw new TargetHasScheduledException(Arrays.asList("TargetIDs", targetId));
                }
            }
        }
    }

    /**
     * Converts the scheduler error through ExceptionConverterEnum and wraps the result in a
     * SettingValidationException.
     */
    private static
    void validateSchedule(ScheduledSetting scheduledSetting) throws SettingValidationException {
        try {
            VerifyScheduledSetting.verify(scheduledSetting);
        } catch (TaskSchedulerException e) {
            throw new SettingValidationException(ExceptionConverterEnum.convert(e).getException());
        }
    }

    private
    List<ScheduledTaskSetting> findScheduledSettingWithTargetAndTpye(String targetId, String typeId){
        QueryRequest queryRequest = new QueryRequest();
        // Both criteria take one-element lists, and a stored setting must match both the target ID
        // and the task type.
        queryRequest.addQuery(new Pair<>("targetResourceObjectIds", Arrays.asList(targetId)));
        queryRequest.addQuery(new Pair<>("taskTypeId", Arrays.asList(typeId)));
        return taskSettingRepository.findAll(queryRequest).getContent();
    }

    private static
    void validateTargetIdsSize(List<String> targetIDs) throws SettingValidationException {
        // A null list fails, and so does one with, for example, two targets.
        if(targetIDs==null || targetIDs.size()!=1){
            throw new InvalidTargetIDsSizeException(Arrays.asList("TargetIDs", TARGETIDS_NUMBER));
        }
    }

    private static
    void checkTargetIdFormat(String targetId) throws TargetIDInvalidException {
        try {
            // The parsed value is discarded and only whether it parses matters, so signed input
            // like "-3" or "+5" passes.
            Integer.parseInt(targetId);
        }
        catch (NumberFormatException e){
            throw new TargetIDInvalidException(Arrays.asList("TargetIDs"));
        }
    }
}
