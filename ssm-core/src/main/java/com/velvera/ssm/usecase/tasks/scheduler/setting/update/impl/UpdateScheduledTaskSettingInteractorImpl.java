/*
 * Applies a partial update to a stored scheduled task setting and then reschedules it. execute
 * first runs input checks that need no database. It then takes a per-setting lock and, inside one
 * transaction, loads the setting, rejects a name used by another setting, merges the present
 * fields and params, runs the type-specific validator and saves. After the commit it reschedules
 * the task and posts an event. Failures surface as subclasses of
 * UpdateScheduledTaskSettingException.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.update.impl;

import com.google.common.cache.LoadingCache;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.dao.util.TransactionUtil;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.tasks.scheduler.ScheduledTaskSettingRepository;
import com.velvera.ssm.usecase.scheduler.TaskScheduler;
import com.velvera.ssm.usecase.scheduler.TaskSchedulerException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.ArgumentRequiredException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.InvalidArgsException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.InvalidValueFieldException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.LengthBoundaryException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.DuplicateFieldValueException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.InvalidArgmentsException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.InvalidInputException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.InvalidTargetIDException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.InvalidTargetSizeException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.ScheduledTaskSettingNotFoundException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.TargetHasBeenScheduledException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.TargetNotExistsException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingInput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingOutput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingSuccessfullyEvent;
import com.velvera.ssm.usecase.tasks.scheduler.validator.InvalidTargetIDsSizeException;
import com.velvera.ssm.usecase.tasks.scheduler.validator.SettingValidationException;
import com.velvera.ssm.usecase.tasks.scheduler.validator.SettingValidator;
import com.velvera.ssm.usecase.tasks.scheduler.validator.SettingValidatorFactory;
import com.velvera.ssm.usecase.tasks.scheduler.validator.TargetHasScheduledException;
import com.velvera.ssm.usecase.tasks.scheduler.validator.TargetIDInvalidException;
import com.velvera.ssm.usecase.tasks.scheduler.validator.TargetIDNotFoundException;
import com.velvera.ssm.web.util.JacksonUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class UpdateScheduledTaskSettingInteractorImpl implements UpdateScheduledTaskSettingInteractor {

  private static Logger logger = LoggerFactory.getLogger(UpdateScheduledTaskSettingInteractorImpl.class);

  private final ScheduledTaskSettingRepository scheduledTaskSettingRepository;

  private final TaskScheduler taskScheduler;

  private final SettingValidatorFactory scheduledSettingValidatorFactory;

  private final EventBus eventBus;

  private final PlatformTransactionManager txManager;

  /**
   * One lock per normalized setting id. Holding it serializes load, merge, save, reschedule and
   * event for one setting, so two concurrent updates of the same setting cannot interleave their
   * read-modify-write.
   */
  private final LoadingCache<String, Lock> updateScheduledSettingLocks;

  public UpdateScheduledTaskSettingInteractorImpl(
      ScheduledTaskSettingRepository scheduledTaskSettingRepository,
      TaskScheduler taskScheduler,
      SettingValidatorFactory scheduledSettingValidatorFactory, EventBus eventBus,
      PlatformTransactionManager txManager,
      LoadingCache<String, Lock> updateScheduledSettingLocks) {
    this.scheduledTaskSettingRepository = scheduledTaskSettingRepository;
    this.taskScheduler = taskScheduler;
    this.scheduledSettingValidatorFactory = scheduledSettingValidatorFactory;
    this.eventBus = eventBus;
    this.txManager = txManager;
    this.updateScheduledSettingLocks = updateScheduledSettingLocks;
  }

  @Override
  public void execute(UpdateScheduledTaskSettingInput input, UpdateScheduledTaskSettingOutput output)
      throws UpdateScheduledTaskSettingException {

    verifyInput(input);

    // The id is parsed and printed again so that different spellings of one number share a lock;
    // for example, "007" becomes "7". verifyInput has already rejected non-numeric ids, so valueOf
    // cannot throw here.
    Lock lock = updateScheduledSettingLocks.getUnchecked(String.valueOf(Integer.valueOf(input.getSettingId())));
    lock.lock();
    try {
      // The transaction commits before rescheduling. A scheduler failure therefore leaves the
      // saved change in place and skips the event.
      ScheduledTaskSetting scheduledTaskSetting = updateScheduleSettingWithTransaction(input);

      tryReScheduleTask(scheduledTaskSetting);

      // Posted only when both the save and the reschedule succeeded, and still under the lock.
      eventBus.post(new UpdateScheduledTaskSettingSuccessfullyEvent(scheduledTaskSetting));
    } finally {
      lock.unlock();
    }
  }
  
  /**
   * Runs update in its own transaction. It commits on success; on any exception it rolls back and
   * rethrows, so a failed validation or save writes nothing.
   */
  private ScheduledTaskSetting updateScheduleSettingWithTransaction(
      UpdateScheduledTaskSettingInput input)
      throws UpdateScheduledTaskSettingException {
    TransactionStatus status = null;
    try { 
      TransactionDefinition def = TransactionUtil.newDefaultTransactionDefinition();
      status = txManager.getTransaction(def);
      ScheduledTaskSetting scheduledTaskSetting = update(input);
      TransactionUtil.commit(txManager, status);
      return scheduledTaskSetting;
    } catch (Exception e) {
      TransactionUtil.rollback(txManager, status);
      throw e;
    }
  }
  
  /**
   * These checks need no database and run before the lock is taken. Any InvalidArgsException they
   * raise is wrapped in InvalidInputException, while the not-found exception passes through
   * unchanged.
   */
  private void verifyInput(UpdateScheduledTaskSettingInput input) throws UpdateScheduledTaskSettingException {
    try {
      checkFields(input);
      checkFieldsLength(input);
    } catch (InvalidArgsException e) {
      throw new InvalidInputException(e);
    }
  }

  private void checkFields(UpdateScheduledTaskSettingInput input)
      throws ScheduledTaskSettingNotFoundException, ArgumentRequiredException {
    try {
      // A non-numeric id cannot name any stored setting, so it is reported as not found rather
      // than as bad input.
      Integer.parseInt(input.getSettingId());
    } catch (NumberFormatException e) {
      throw new ScheduledTaskSettingNotFoundException();
    }

    Optional<String> nameOptional = input.getName();
    // An absent name means keep the current one; only a name that is present and empty is
    // rejected.
    if (nameOptional.isPresent() && nameOptional.get().isEmpty()) {
      throw new ArgumentRequiredException(Arrays.asList("Name"));
    }
  }

  private void checkFieldsLength(UpdateScheduledTaskSettingInput input)
      throws LengthBoundaryException {

    Optional<String> nameOptional = input.getName();
    // The limit is 250 characters: a 250-character name passes and a 251-character name fails. The
    // args give the field and its bounds, 1 and 250.
    if (nameOptional.isPresent() && nameOptional.get().length() > 250) {
      throw new LengthBoundaryException(Arrays.asList("Name", "1", "250"));
    }
  }

  /**
   * Looks up settings whose taskName equals the new name exactly, because like-search is turned
   * off for that key. Only the first hit is compared. If it is the setting being updated, renaming
   * it to its own current name passes; any other id means the name is taken.
   */
  private void checkDuplicateSettingName(
      UpdateScheduledTaskSettingInput input) throws UpdateScheduledTaskSettingException {
    Optional<String> nameOptional = input.getName();
    if (nameOptional.isPresent()) {
      QueryRequest queryRequest = new QueryRequest();
      Map<String, Object> map = new HashMap<>();
      map.put("taskName", nameOptional.get());
      queryRequest.addQueries(map);
      queryRequest.addDisableLikeSearchKey("taskName");
      Page<ScheduledTaskSetting> settingPage = scheduledTaskSettingRepository.findAll(queryRequest);
      List<ScheduledTaskSetting>  settings = settingPage.getContent();
      if (!settings.isEmpty()) {
        // Check if exists duplicated names. 
        if (!settings.get(0).getSettingId().equals(input.getSettingId())) {
          throw new DuplicateFieldValueException(Arrays.asList("Name"));
        }
      }
    }
  }

  private ScheduledTaskSetting update(UpdateScheduledTaskSettingInput input)
      throws UpdateScheduledTaskSettingException {
    // Numeric ids with no stored row end here as not found; checkFields has already ruled out
    // non-numeric ones.
    ScheduledTaskSetting originSetting = scheduledTaskSettingRepository.findById(Integer.valueOf(input.getSettingId()));
    if (originSetting == null) {
      throw new ScheduledTaskSettingNotFoundException();
    }

    // Runs inside the transaction and under the lock, and only after the setting is known to
    // exist.
    checkDuplicateSettingName(input);

    // Only fields present in the input overwrite the loaded setting, and absent ones keep their
    // stored values. A new ScheduledSetting replaces the old one whole.
    input.isEnabled().ifPresent(originSetting::setIsEnabled);
    input.getName().ifPresent(originSetting::setName);
    input.getScheduledSetting().ifPresent(originSetting::setScheduledSetting);

    // Checked after the replacement, so it covers a new schedule as well as the stored one: a
    // weekly flag with no begin date gets today's date in yyyy-MM-dd form.
    if (originSetting.getScheduledSetting().getEnableWeekly() != null 
        && StringUtil.isEmpty(originSetting.getScheduledSetting().getBeginDate())) {
      originSetting.getScheduledSetting().setBeginDate(DateUtil.toDateTimeString(DateUtil.getNow(),
          "yyyy-MM-dd"));
    }

    input.getTargetIds().ifPresent(originSetting::setTargets);
    if (input.getParams().isPresent()) {
      try {
        // Params are merged key by key: keys in the update overwrite existing ones or are added,
        // and all other keys stay. For example, stored {"a":1,"b":2} plus update {"b":3,"c":4}
        // gives {"a":1,"b":3,"c":4}.
        Map<String, Object> originParams = JacksonUtil.readValueToMap(originSetting.getParams());
        Map<String, Object> updateParams = JacksonUtil.readValueToMap(input.getParams().get());
        updateParams.forEach((k, v) -> {
          if (originParams.containsKey(k)) {
            originParams.replace(k, v);
          } else {
            originParams.put(k, v);
          }
        });
        originSetting.setParams(JacksonUtil.writeValueWithoutNullAsString(originParams));
      } catch (IOException e) {
        logger.warn("Can't convert json string to map.", e);
        // A failure to read either JSON text or to write the merged map is reported as an invalid
        // Params value. The exception then makes the caller roll back the transaction.
        throw new InvalidInputException(new InvalidValueFieldException(Arrays.asList("Params")));
      }
    }
    // Validation runs on the merged setting, not on the raw input, so the checks see the final
    // state. A failure here stops the save.
    checkScheduleTaskSetting(originSetting);
    scheduledTaskSettingRepository.save(originSetting);
    return originSetting;
  }

  /**
   * Picks the validator for the setting's type id and turns each target failure it reports into
   * the matching update exception with the same args. Any other SettingValidationException has its
   * CreateHostTaskException cause wrapped in InvalidArgmentsException.
   */
  private void checkScheduleTaskSetting(ScheduledTaskSetting taskSetting)
      throws UpdateScheduledTaskSettingException {
    try {
      SettingValidator validator = createUseCaseValidator(taskSetting.getTypeId());
      validator.validate(taskSetting);
    } catch (TargetHasScheduledException e) {
      throw new TargetHasBeenScheduledException(e.getArgs());
    } catch (InvalidTargetIDsSizeException e) {
      throw new InvalidTargetSizeException(e.getArgs());
    } catch (TargetIDNotFoundException e) {
      throw new TargetNotExistsException(e.getArgs());
    } catch (TargetIDInvalidException e) {
      throw new InvalidTargetIDException(e.getArgs());
    } catch (SettingValidationException ex) {
      throw new InvalidArgmentsException(ex.getCause());
    }
  }

  private SettingValidator createUseCaseValidator(String type) {
    return scheduledSettingValidatorFactory.create(type);
  }

  /**
   * Called after the commit. A TaskSchedulerException is logged and reported as an invalid
   * Schedule value, but the saved setting is not rolled back.
   */
  private void tryReScheduleTask(ScheduledTaskSetting scheduledTaskSetting)
      throws InvalidInputException {
    try {
      taskScheduler.reschedule(scheduledTaskSetting);
    } catch (TaskSchedulerException e) {
      logger.error("Execute Schedule Exception:", e);
      throw new InvalidInputException(new InvalidValueFieldException(Arrays.asList("Schedule")));
    }
  }

}
