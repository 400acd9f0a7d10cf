/*
 * Creates a scheduled task setting. Execute checks the input, builds a ScheduledTaskSetting from
 * it and runs a validator chosen by type ID. It fills a missing weekly begin date, saves the
 * setting, hands it to the task scheduler, posts a success event and returns the new ID through
 * the output. These steps run in that order. Any failure surfaces as a
 * CreateScheduledTaskSettingException subtype, because validator and scheduler exceptions are
 * translated into create-specific ones.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.create.impl;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.tasks.scheduler.ScheduledTaskSettingRepository;
import com.velvera.ssm.repository.tasks.scheduler.TypeIDEnum;
import com.velvera.ssm.repository.tasks.scheduler.UnSupportTypeException;
import com.velvera.ssm.usecase.scheduler.TaskScheduler;
import com.velvera.ssm.usecase.scheduler.TaskSchedulerException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.ArgumentRequiredException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.InvalidArgsException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.InvalidValueFieldException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.LengthBoundaryException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingInput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingOutput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingSuccessfullyEvent;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.DuplicateFieldValueException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.InvalidArgumentsException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.InvalidInputException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.InvalidTargetIDException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.InvalidTargetSizeException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.TargetHasBeenScheduledException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.TargetNotExistsException;
import com.velvera.ssm.usecase.tasks.scheduler.validator.InvalidTargetIDsSizeException;
import com.velvera.ssm.usecase.tasks.scheduler.validator.SettingValidationException;
import com.velvera.ssm.usecase.tasks.scheduler.validator.SettingValidator;
import com.velvera.ssm.usecase.tasks.scheduler.validator.SettingValidatorFactory;
import com.velvera.ssm.usecase.tasks.scheduler.validator.TargetHasScheduledException;
import com.velvera.ssm.usecase.tasks.scheduler.validator.TargetIDInvalidException;
import com.velvera.ssm.usecase.tasks.scheduler.validator.TargetIDNotFoundException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.transaction.annotation.Transactional;

/**
 * The implementation of CreateScheduledTaskSettingInteractor.
 */
public class CreateScheduledTaskSettingInteractorImpl
        implements CreateScheduledTaskSettingInteractor {
    /**
     * Used both for the duplicate-name lookup and for the save, which returns the new setting's
     * ID.
     */
    private final ScheduledTaskSettingRepository scheduledTaskSettingRepository;
    private final TaskScheduler taskScheduler;
    private final EventBus eventBus;
    private final SettingValidatorFactory scheduledSettingValidatorFactory;

    public CreateScheduledTaskSettingInteractorImpl(
            ScheduledTaskSettingRepository scheduledTaskSettingRepository,
            TaskScheduler taskScheduler,
            EventBus eventBus,
            SettingValidatorFactory scheduledSettingValidatorFactory) {
        this.scheduledTaskSettingRepository = scheduledTaskSettingRepository;
        this.taskScheduler = taskScheduler;
        this.eventBus = eventBus;
        this.scheduledSettingValidatorFactory = scheduledSettingValidatorFactory;
    }

    /**
     * Rollback is requested for any Throwable, not only Spring's default of runtime exceptions and
     * errors. As a result, a checked InvalidInputException from scheduleTask also undoes the save
     * made just before it.
     */
    @Override
    @Transactional(
            rollbackFor = {Throwable.class}
    )
    public void execute(CreateScheduledTaskSettingInput input,
                        CreateScheduledTaskSettingOutput output)
            throws CreateScheduledTaskSettingException {
        verifyInput(input);

        // Built only after verifyInput has passed, so name, type ID and the enabled flag are known
        // to be non-null here.
        ScheduledTaskSetting scheduledTaskSetting = getScheduledTaskSetting(input);

        // Type-specific validation runs before anything is saved or scheduled, so a rejected
        // target leaves no stored setting.
        checkScheduleTaskSetting(scheduledTaskSetting);

        // Weekly schedules without a begin date start today
        if (scheduledTaskSetting.getScheduledSetting().getEnableWeekly() != null
            && StringUtil.isEmpty(scheduledTaskSetting.getScheduledSetting().getBeginDate())) {
            // Applies only when weekly scheduling is set (non-null) and the begin date is null or
            // empty; the current date is written as year-month-day.
            scheduledTaskSetting.getScheduledSetting().setBeginDate(
                DateUtil.toDateTimeString(DateUtil.getNow(), "yyyy-MM-dd"));
        }

        // Save comes before scheduling so that the setting already carries its repository-assigned
        // ID when it is scheduled, posted in the event and returned.
        saveScheduledTaskSetting(scheduledTaskSetting);
        scheduleTask(scheduledTaskSetting);

        eventBus.post(new CreateScheduledTaskSettingSuccessfullyEvent(scheduledTaskSetting));
        output.setSettingId(scheduledTaskSetting.getSettingId());
    }

    private void verifyInput(CreateScheduledTaskSettingInput input)
            throws CreateScheduledTaskSettingException {
        try {
            // The order matters: checkFieldsLength calls length() on name and type ID, which is
            // only safe once checkRequiredFields has rejected null values.
            checkRequiredFields(input);
            checkFieldsLength(input);
            checkTypeSupport(input);
        } catch (InvalidArgsException e) {
            // Wraps every argument problem in InvalidInputException so callers see the declared
            // exception type; getCause returns the specific ArgumentRequired, LengthBoundary or
            // InvalidValueField exception.
            throw  new InvalidInputException(e);
        }

        // Kept outside the try because it throws DuplicateFieldValueException, a create exception
        // that needs no wrapping.
        if (input.isCheckDuplicateName()) {
            checkDuplicateSettingName(input);
        }
    }

    private void scheduleTask(ScheduledTaskSetting scheduledTaskSetting)
        throws InvalidInputException {
        try {
            taskScheduler.schedule(scheduledTaskSetting);
        } catch (TaskSchedulerException e) {
            // Every scheduler failure is reported as an invalid value in the field named Schedule;
            // the TaskSchedulerException itself is not kept as the cause.
            throw new InvalidInputException(
                new InvalidValueFieldException(Arrays.asList("Schedule"))
            );
        }
    }

    private void checkRequiredFields(CreateScheduledTaskSettingInput input)
            throws ArgumentRequiredException {
        // An empty string counts as missing, but a name made only of spaces passes.
        if (input.getName() == null || input.getName().isEmpty()) {
            throw new ArgumentRequiredException(Arrays.asList("Name"));
        }

        if (input.getTypeId() == null || input.getTypeId().isEmpty()) {
            throw new ArgumentRequiredException(Arrays.asList("TypeID"));
        }

        if (input.isEnabled() == null) {
            throw new ArgumentRequiredException(Arrays.asList("Enabled"));
        }
    }

    private void checkFieldsLength(CreateScheduledTaskSettingInput input)
            throws LengthBoundaryException {
        // The lower bound of 1 in the args is already enforced by the required check. For example,
        // a 251-character name throws with args Name, 1, 250.
        if (input.getName().length() > 250) {
            throw new LengthBoundaryException(Arrays.asList("Name", "1", "250"));
        }

        if (input.getTypeId().length() > 250) {
            throw new LengthBoundaryException(Arrays.asList("TypeID", "1", "250"));
        }
    }

    private void checkDuplicateSettingName(CreateScheduledTaskSettingInput input)
            throws CreateScheduledTaskSettingException {
        QueryRequest queryRequest = new QueryRequest();

        // The name goes in as an exact value, and taskName is also listed as a key excluded from
        // like-search in the query request.
        Map<String, Object> map = new HashMap<>();
        map.put("taskName", input.getName());
        queryRequest.addQueries(map);
        queryRequest.addDisableLikeSearchKey(new String[]{"taskName"});
        Page<ScheduledTaskSetting> settings = scheduledTaskSettingRepository
            .findAll(queryRequest);

        // Only the content of the returned page is inspected: any non-empty result counts as a
        // duplicate.
        if (!settings.getContent().isEmpty()) {
            throw new DuplicateFieldValueException(Arrays.asList("Name"));
        }
    }

    private void checkTypeSupport(CreateScheduledTaskSettingInput input)
            throws InvalidValueFieldException {
        try {
            // The returned enum value is discarded; the call is made only for the
            // UnSupportTypeException it throws on an unknown type ID.
            TypeIDEnum.getByIndex(input.getTypeId());
        } catch (UnSupportTypeException e) {
            throw new InvalidValueFieldException(Arrays.asList("TypeID"));
        }
    }

    private void checkScheduleTaskSetting(ScheduledTaskSetting scheduledTaskSetting)
            throws CreateScheduledTaskSettingException {
        try {
            // The validator implementation is picked by the factory from the setting's type ID.
            SettingValidator validator = createUseCaseValidator(scheduledTaskSetting.getTypeId());
            validator.validate(scheduledTaskSetting);
        } catch (TargetHasScheduledException e) {
            // Each specific validator exception maps to its create-specific counterpart with the
            // same args. Any other SettingValidationException falls through to the last catch.
            throw new TargetHasBeenScheduledException(e.getArgs());
        } catch (InvalidTargetIDsSizeException e) {
            throw new InvalidTargetSizeException(e.getArgs());
        } catch (TargetIDNotFoundException e) {
            throw new TargetNotExistsException(e.getArgs());
        } catch (TargetIDInvalidException e) {
            throw new InvalidTargetIDException(e.getArgs());
        } catch (SettingValidationException ex) {
            // Its cause, typed as CreateHostTaskException by the constructor, becomes the cause of
            // InvalidArgumentsException.
            throw new InvalidArgumentsException(ex.getCause());
        }
    }

    private SettingValidator createUseCaseValidator(String typeId) {
        return scheduledSettingValidatorFactory.create(typeId);
    }

    private void saveScheduledTaskSetting(ScheduledTaskSetting scheduledTaskSetting) {
        // The ID produced by the repository is written back onto the same object, which execute
        // then uses for the event and the output.
        String taskId = scheduledTaskSettingRepository.save(scheduledTaskSetting);
        scheduledTaskSetting.setSettingId(taskId);
    }

    private static ScheduledTaskSetting getScheduledTaskSetting(
        CreateScheduledTaskSettingInput input
    ) {
        ScheduledTaskSetting scheduledTaskSetting = new ScheduledTaskSetting();
        scheduledTaskSetting.setName(input.getName());
        scheduledTaskSetting.setTypeId(input.getTypeId());
        // The author is always the fixed string Scheduler and is never taken from the input.
        scheduledTaskSetting.setAuthor("Scheduler");
        scheduledTaskSetting.setScheduledSetting(input.getScheduledSetting());
        scheduledTaskSetting.setParams(input.getParams());
        scheduledTaskSetting.setIsEnabled(input.isEnabled());
        scheduledTaskSetting.setTargets(input.getTargets());
        return scheduledTaskSetting;
    }
}
