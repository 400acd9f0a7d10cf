/*
 * Validates a request to create a plan, stores the plan and a matching status record inside one
 * transaction, then posts a creation event and reports the new id to the caller. execute is the
 * only entry point. It opens the transaction, runs verifyInput, saves the plan, saves the status,
 * and commits. verifyInput checks the required fields, then that the plan name is unused, then the
 * host and host group ids against the server model adapter for the request's instance, and finally
 * the optional weekly schedule. The class keeps no per-request state, and every value flows
 * through method arguments and return values.
 */
package com.velvera.ssm.usecase.fwmgt.createcomplianceplan.impl;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.util.TransactionUtil;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlanStatus;
import com.velvera.ssm.domain.tasks.scheduler.EnableWeekly;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanRepository;
import com.velvera.ssm.usecase.fwmgt.FwCompliancePlanConsts;
import com.velvera.ssm.usecase.fwmgt.ManagedHostGroupResolver;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.CreateFwCompliancePlanException;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.CreateFwCompliancePlanInput;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.CreateFwCompliancePlanInteractor;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.CreateFwCompliancePlanOutput;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.CreateFwCompliancePlanSuccessfullyEvent;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.DuplicateFieldValueException;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.FwCompliancePlanNameWithCommaException;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.IdNotFoundException;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.InvalidDataRangeException;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.InvalidFwCompliancePlanInputException;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.LengthBoundaryException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class CreateFwCompliancePlanInteractorImpl implements CreateFwCompliancePlanInteractor {
  /**
   * Used only by the host and host group lookup helpers, which log a warning for each id they fail
   * to resolve.
   */
  private static Logger logger = LoggerFactory.getLogger(CreateFwCompliancePlanInteractorImpl.class);

  private final IServerModelContextAdapterProvider serverModelContextAdapterProvider;
  private final FwCompliancePlanRepository planRepository;
  private final EventBus eventBus;
  private final ManagedHostGroupResolver managedHostGroupResolver;
  private final PlatformTransactionManager txManager;

  public CreateFwCompliancePlanInteractorImpl(FwCompliancePlanRepository planRepository,
      IServerModelContextAdapterProvider serverModelContextAdapterProvider,
      EventBus eventBus,
      ManagedHostGroupResolver managedHostGroupResolver,
      PlatformTransactionManager txManager) {
    this.planRepository = planRepository;
    this.serverModelContextAdapterProvider = serverModelContextAdapterProvider;
    this.eventBus = eventBus;
    this.managedHostGroupResolver = managedHostGroupResolver;
    this.txManager = txManager;
  }

  @Override
  public void execute(CreateFwCompliancePlanInput input, CreateFwCompliancePlanOutput output)
      throws CreateFwCompliancePlanException {
    TransactionDefinition def = TransactionUtil.newDefaultTransactionDefinition();
    // status stays null if getTransaction itself throws, and that null is what the catch block
    // passes to rollback.
    TransactionStatus status = null;
    FwCompliancePlan resultPlan = null;

    try {
      // Validation runs after the transaction opens, so the duplicate-name query shares the
      // transaction with the two inserts that follow.
      status = txManager.getTransaction(def);
      // verify input
      this.verifyInput(input);
      // insert plan
      resultPlan = this.saveFwCompliancePlan(input);
      // insert plan status
      this.saveFwCompliancePlanStatus(resultPlan);
      // Reached only after both inserts succeed. The event and output that follow therefore run
      // only for a committed plan; a failing commit goes to the catch instead.
      TransactionUtil.commit(txManager, status);
    } catch (Exception e) {
      // Any validation or save failure lands here. Rolling back undoes the plan insert if the
      // later status insert fails, and the original exception is rethrown unchanged.
      TransactionUtil.rollback(txManager, status);
      throw e;
    }

    // send event
    eventBus.post(new CreateFwCompliancePlanSuccessfullyEvent(new FwCompliancePlan(), resultPlan));

    // output
    output.setPlanId(resultPlan.getId());
  }

  private void verifyInput(CreateFwCompliancePlanInput input) throws CreateFwCompliancePlanException  {
    // The adapter is fetched before any field is checked, so a failure in provide surfaces ahead
    // of every input error.
    ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(input.getInstanceId());

    // plan name / description / isEnable must exist
    checkRequiredFields(input);
    // check duplicate plan name
    checkDuplicatePlanName(input.getPlanName().get());
    
    // all host ids and host group ids must exist
    checkIsHostExist(input.getHostIds(), adapter);

    // Hosts are checked before host groups, so when both sets hold unknown ids the error reported
    // names a Host.
    checkIsHostGroupExist(input.getHostGroupIds(), adapter);

    // if schedule enable / scheduled setting datas are check pass
    checkSchedule(input);
  }

  /**
   * Check order sets which error the caller sees. The comma test runs on the untrimmed name, while
   * the length tests run on trimmed text; for example, a name of three spaces passes the presence
   * and comma tests, trims to empty, and fails with PlanName, 1, 255. Later steps call get() on
   * the name, description and schedule flag without checking them again, so these presence checks
   * must run first.
   */
  private void checkRequiredFields(CreateFwCompliancePlanInput input) 
      throws InvalidFwCompliancePlanInputException, LengthBoundaryException {

    if (!input.getPlanName().isPresent()) {
      throw new InvalidFwCompliancePlanInputException(Arrays.asList("PlanName"));
    }
    if (input.getPlanName().get().contains(",")) {
      throw new FwCompliancePlanNameWithCommaException(Arrays.asList("PlanName"));
    }

    if (!input.getDescription().isPresent()) {
      throw new InvalidFwCompliancePlanInputException(Arrays.asList("Description"));
    }
    
    // Only the length test uses the trimmed value. saveFwCompliancePlan stores the untrimmed name
    // and description, so a 260-character name that trims to 250 passes here and is saved at 260.
    String planName = input.getPlanName().get().trim();
    if (planName.isEmpty() || planName.length() > 255) {
      throw new LengthBoundaryException(Arrays.asList("PlanName", "1", "255"));
    }
    String description = input.getDescription().get().trim();
    if (description.isEmpty() || description.length() > 255) {
      throw new LengthBoundaryException(Arrays.asList("Description", "1", "255"));
    }

    if (!input.isUpdateScheduleEnabled().isPresent()) {
      throw new InvalidFwCompliancePlanInputException(Arrays.asList("UpdateScheduleEnabled"));
    }
  }

  /**
   * The plan name is passed unchanged, untrimmed, as the planName query value, and the same key is
   * also passed to addDisableLikeSearchKey. Any plan on the returned page counts as a duplicate.
   */
  private void checkDuplicatePlanName(String planName) throws CreateFwCompliancePlanException {
    final String queryKey = "planName";

    QueryRequest queryRequest = new QueryRequest();
    Map<String, Object> map = new HashMap<>();
    map.put(queryKey, planName);
    queryRequest.addQueries(map);
    queryRequest.addDisableLikeSearchKey(queryKey);
    Page<FwCompliancePlan> plans = planRepository.findAll(queryRequest);
    
    if (!plans.getContent().isEmpty()) {
      throw new DuplicateFieldValueException(Arrays.asList("PlanName"));
    }
  }

  /**
   * When the flag is false, the schedule is neither validated here nor stored by
   * saveFwCompliancePlan, even if one was supplied.
   */
  private void checkSchedule(CreateFwCompliancePlanInput input)
      throws InvalidFwCompliancePlanInputException, InvalidDataRangeException {

    if (Boolean.TRUE.equals(input.isUpdateScheduleEnabled().get())) {
      if (!input.getUpdateSchedule().isPresent()) {
        throw new InvalidFwCompliancePlanInputException(Arrays.asList("UpdateSchedule"));
      }
      verificationWeekly(input.getUpdateSchedule().get());
    }
  }

  /**
   * Builds the plan from already validated input and returns the saved instance, whose id the
   * status insert and the output depend on. Managed hosts and host groups are copied from the
   * request sets, while the related host groups come from the resolver.
   */
  private FwCompliancePlan saveFwCompliancePlan(CreateFwCompliancePlanInput input) {
    FwCompliancePlan fwCompliancePlan = new FwCompliancePlan();

    fwCompliancePlan.setInstanceId(input.getInstanceId());
    fwCompliancePlan.setName(input.getPlanName().get());
    fwCompliancePlan.setDescription(input.getDescription().get());
    fwCompliancePlan.setUpdateScheduleEnabled(input.isUpdateScheduleEnabled().get());

    // The isPresent test repeats what checkSchedule already enforced when the flag is true.
    if (Boolean.TRUE.equals(input.isUpdateScheduleEnabled().get()) && input.getUpdateSchedule().isPresent()) {
      fwCompliancePlan.setUpdateScheduledSetting(input.getUpdateSchedule().get());
    }

    // List order follows the iteration order of the input set.
    fwCompliancePlan.assignManagedHosts(new ArrayList<>(input.getHostIds()));
    fwCompliancePlan.assignManagedHostGroups(this.getManagedHostGroupsList(input.getHostGroupIds()));

    // Resolve related host groups and assign them
    List<Integer> relatedHostGroups = this.resolveRelatedHostGroups(input);
    fwCompliancePlan.assignRelatedHostGroups(relatedHostGroups);

    return planRepository.save(fwCompliancePlan);
  }

  /**
   * Passes the selected group ids and the instance id to the resolver, and returns whatever list
   * it produces unchanged.
   */
  private List<Integer> resolveRelatedHostGroups(CreateFwCompliancePlanInput input) {
    return managedHostGroupResolver.resolve(input.getHostGroupIds(), input.getInstanceId());
  }

  private List<Integer> getManagedHostGroupsList(Set<Integer> hostGroupIds) {
    List<Integer> list = new ArrayList<>();
    list.addAll(hostGroupIds);
    return list;
  }

  /**
   * Must run after saveFwCompliancePlan, because the status row takes its plan id from the saved
   * plan. The last check time starts at Date(0), zero milliseconds from the epoch, which is
   * earlier than any real check.
   */
  private void saveFwCompliancePlanStatus(FwCompliancePlan resultPlan) {
    FwCompliancePlanStatus fwCompliancePlanStatus = new FwCompliancePlanStatus();

    fwCompliancePlanStatus.setPlanId(resultPlan.getId());
    fwCompliancePlanStatus.setLastCheckTime(new Date(0));

    planRepository.save(fwCompliancePlanStatus);
  }

  /**
   * An empty set passes. Otherwise ids are tested in set order, and findFirst stops at the first
   * id that does not resolve, so the exception carries only that one id.
   */
  private void checkIsHostExist(Set<Integer> hostOids, ServerModelContextAdapter adapter) 
      throws IdNotFoundException {
    Optional<Integer> missingHostOid = hostOids.stream()
        .filter(id -> getHostObject(id, adapter) == null)
        .findFirst();
    if (missingHostOid.isPresent()) {
      throw new IdNotFoundException(Arrays.asList("Host", String.valueOf(missingHostOid.get())));
    }
  }
  
  private void checkIsHostGroupExist(Set<Integer> hostGroupOids, ServerModelContextAdapter adapter) 
      throws IdNotFoundException {
    Optional<Integer> missingHostGroupOid = hostGroupOids.stream()
        .filter(id -> getHostGroupObject(id, adapter) == null)
        .findFirst();
    if (missingHostGroupOid.isPresent()) {
      throw new IdNotFoundException(Arrays.asList("Host group", String.valueOf(missingHostGroupOid.get())));
    }
  }

  /**
   * Resolution takes two steps, from oid to object key and from key to host. A null at either step
   * gives null, and the warning names the step that failed.
   */
  private IHostObject getHostObject(Integer oid, ServerModelContextAdapter adapter) {
    IHostObject hostObj;
    String key = adapter.getObjectKey(oid);
    if (key == null) {
      logger.warn("Failed to get object key [{}]", oid);
      return null;
    }
    hostObj = adapter.getHost(key);
    if (hostObj == null) {
      logger.warn("Failed to get host object [{}]", oid);
      return null;
    }
    return hostObj;
  }

  /**
   * Mirrors getHostObject but resolves the key to a host group. The int parameter unboxes each
   * Integer from the set.
   */
  private IHostgroupObject getHostGroupObject(int oid, ServerModelContextAdapter adapter) {
    IHostgroupObject hostGroupObj;
    String key = adapter.getObjectKey(oid);
    if (key == null) {
      logger.warn("Failed to get object key [{}]", oid);
      return null;
    }
    hostGroupObj = adapter.getHostgroup(key);
    if (hostGroupObj == null) {
      logger.warn("Failed to get host group object [{}]", oid);
      return null;
    }
    return hostGroupObj;
  }
  
  /**
   * Requires the weekly block, then checks the begin date, days, hour, minute and interval in that
   * order. The first failing check throws, so the later ones are not reported.
   */
  private static void verificationWeekly(ScheduledSetting scheduledSetting)
      throws InvalidFwCompliancePlanInputException, InvalidDataRangeException {
    final EnableWeekly enableWeekly = scheduledSetting.getEnableWeekly();
    if (enableWeekly == null) {
      throw new InvalidFwCompliancePlanInputException(Arrays.asList("EnableWeekly"));
    }
    verificationBeginDate(scheduledSetting.getBeginDate());
    verificationDayOfWeek(enableWeekly.getDayOfWeek());
    verifycationHourOfDay(enableWeekly.getHourOfDay());
    verifycationMinute(enableWeekly.getMinute());
    verificationRecurrenceInterval(enableWeekly.getRecurrenceInterval());
  }

  private static void verificationBeginDate(String beginDate) throws InvalidFwCompliancePlanInputException {
    // The null test comes first so that DateUtil never receives null, and any other string must
    // match the yyyy-MM-dd pattern.
    if (beginDate == null || !DateUtil.isValidDate(beginDate, "yyyy-MM-dd")) {
      throw new InvalidFwCompliancePlanInputException(Arrays.asList("BeginDate"));
    }
  }

  /**
   * Enforces three rules: the list is non-empty, each entry is in DAY_OF_WEEK_FORMAT, and no entry
   * repeats. A list holding one valid day twice has size 2 but distinct count 1, so it is
   * rejected.
   */
  private static void verificationDayOfWeek(List<String> dayOfWeek) throws InvalidFwCompliancePlanInputException {
    if (dayOfWeek == null || dayOfWeek.isEmpty()) {
      throw new InvalidFwCompliancePlanInputException(Arrays.asList("DayOfWeek"));
    }

    if (!dayOfWeek.stream().allMatch(FwCompliancePlanConsts.DAY_OF_WEEK_FORMAT::contains)) {
      throw new InvalidFwCompliancePlanInputException(Arrays.asList("DayOfWeek"));
    }
    if (dayOfWeek.size() != dayOfWeek.stream().distinct().count()) {
      throw new InvalidFwCompliancePlanInputException(Arrays.asList("DayOfWeek"));
    }
  }

  /**
   * Text that does not parse maps to InvalidFwCompliancePlanInputException; this includes null,
   * since parseInt throws NumberFormatException for it. A parsed number outside
   * MIN_HOUR..MAX_HOUR, inclusive at both ends, maps to InvalidDataRangeException with both
   * bounds. The InvalidDataRangeException thrown inside the try is not a NumberFormatException, so
   * the catch leaves it alone.
   */
  private static void verifycationHourOfDay(String hour) 
      throws InvalidDataRangeException, InvalidFwCompliancePlanInputException {
    try {
      int hourInt = Integer.parseInt(hour);
      if (hourInt < FwCompliancePlanConsts.MIN_HOUR || hourInt > FwCompliancePlanConsts.MAX_HOUR) {
        throw new InvalidDataRangeException(
            Arrays.asList("HourOfDay",
                String.valueOf(FwCompliancePlanConsts.MIN_HOUR),
                String.valueOf(FwCompliancePlanConsts.MAX_HOUR)));
      }
    }
    catch (NumberFormatException exception) {
      throw new InvalidFwCompliancePlanInputException(Arrays.asList("HourOfDay"));
    }
  }

  /**
   * Same parse-then-range pattern as the hour check, using the inclusive MIN_MINUTE..MAX_MINUTE
   * bounds.
   */
  private static void verifycationMinute(String minute) 
      throws InvalidDataRangeException, InvalidFwCompliancePlanInputException {
    try {
      int minuteInt = Integer.parseInt(minute);
      if (minuteInt < FwCompliancePlanConsts.MIN_MINUTE || minuteInt > FwCompliancePlanConsts.MAX_MINUTE) {
        throw new InvalidDataRangeException(
            Arrays.asList("Minute",
                String.valueOf(FwCompliancePlanConsts.MIN_MINUTE),
                String.valueOf(FwCompliancePlanConsts.MAX_MINUTE)));
      }
    }
    catch (NumberFormatException exception) {
      throw new InvalidFwCompliancePlanInputException(Arrays.asList("Minute"));
    }
  }

  /**
   * Same parse-then-range pattern, with the inclusive
   * MIN_RECURRENCE_INTERVAL..MAX_RECURRENCE_INTERVAL bounds placed in the range error.
   */
  private static void verificationRecurrenceInterval(String recurrenceInterval) 
      throws InvalidFwCompliancePlanInputException, InvalidDataRangeException {
    try {
      int interval = Integer.parseInt(recurrenceInterval);
      if (interval < FwCompliancePlanConsts.MIN_RECURRENCE_INTERVAL || interval > FwCompliancePlanConsts.MAX_RECURRENCE_INTERVAL) {
        throw new InvalidDataRangeException(
            Arrays.asList("RecurrenceInterval",
                String.valueOf(FwCompliancePlanConsts.MIN_RECURRENCE_INTERVAL),
                String.valueOf(FwCompliancePlanConsts.MAX_RECURRENCE_INTERVAL)));
      }
    }
    catch (NumberFormatException exception) {
      throw new InvalidFwCompliancePlanInputException(Arrays.asList("RecurrenceInterval"));
    }
  }

}
