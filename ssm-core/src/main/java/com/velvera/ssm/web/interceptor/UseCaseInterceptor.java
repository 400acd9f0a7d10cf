/*
 * Wraps use-case calls to log their input and record action logs. Before the call, each Input
 * argument from a user with a supported role, or with no credential, is logged and mapped to an
 * event type by the class name of the implementation. It is then turned into one shared
 * ActionLogInput plus a list of target IDs read from annotated fields. After a successful call a
 * STARTED log is saved, followed by a SUCCESS log for non-task use cases. A failing non-task call
 * that is not a validation error gets STARTED and FAILED logs before the exception is rethrown.
 * Dry runs and unmapped classes produce no action logs.
 */
package com.velvera.ssm.web.interceptor;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.util.actionlog.EventTypeEnumMapper;
import com.velvera.ssm.domain.actionlog.EventTypeEnum;
import com.velvera.ssm.domain.actionlog.SourceTypeEnum;
import com.velvera.ssm.domain.actionlog.StatusTypeEnum;
import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.UserTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.Parameter;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.domain.usecase.Input;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.server.web.resolver.HostAware;
import com.velvera.ssm.server.web.resolver.TargetResource;
import com.velvera.ssm.server.web.resolver.TargetResourceResolver;
import com.velvera.ssm.server.web.resolver.TargetResourceResolverFactory;
import com.velvera.ssm.usecase.actionlog.ActionClientIpProvider;
import com.velvera.ssm.usecase.actionlog.ActionLogInput;
import com.velvera.ssm.usecase.actionlog.ActionLogOutput;
import com.velvera.ssm.usecase.actionlog.ArgumentMetadata;
import com.velvera.ssm.usecase.actionlog.SaveActionLogInteractor;
import com.velvera.ssm.usecase.actionlog.UnsupportCommandException;
import com.velvera.ssm.usecase.cmm.SetBladeUIDInteractorImpl;
import com.velvera.ssm.usecase.cmm.setblades.SetBladeUIDInput;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.systemlockdown.ConfigSystemLockdownInput;
import com.velvera.ssm.usecase.systemlockdown.impl.ConfigSystemLockdownInteractorImpl;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;
import com.velvera.ssm.web.util.ActionLogClientUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;

public class UseCaseInterceptor implements MethodInterceptor {

    private static Logger logger = LoggerFactory.getLogger(UseCaseInterceptor.class);

    /**
     * The first placeholder takes the event type's display name and the second the resolved target
     * name; the result descriptions use the same order.
     */
    private final static String ACTION_LOG_DESC = "The %s command on %s is fired.";

    /**
     * These lower-cased simple names are compared case-insensitively with the intercepted class
     * name to pick the event type from the input's flag.
     */
    private final static String SYSTEM_LOCK_DOWN_CLASS_NAME = ConfigSystemLockdownInteractorImpl.class.getSimpleName().toLowerCase();

    private final static String SET_BLADE_UID_CLASS_NAME = SetBladeUIDInteractorImpl.class.getSimpleName().toLowerCase();

    private static final String FAILED_TO_FIND_CREDENTIAL_AND_ACTION_SUBMITTED_BY =
            "Failed to find credential";

    private final CurrentCredentialProvider credentialProvider;

    private final UseCaseInputLogger useCaseInputLogger;

    private final TargetResourceResolverFactory targetResourceResolverFactory;

    private final SaveActionLogInteractor saveActionLogInteractor;

    private final ActionClientIpProvider actionRemoteAddressProvider;

    /**
     * Sets up input logging only: the resolver factory, the action-log interactor and the client
     * IP provider stay null.
     */
    public UseCaseInterceptor(CurrentCredentialProvider credentialProvider, UseCaseInputLogger useCaseInputLogger) {
        this.credentialProvider = credentialProvider;
        this.useCaseInputLogger = useCaseInputLogger;
        this.targetResourceResolverFactory = null;
        this.saveActionLogInteractor = null;
        this.actionRemoteAddressProvider = null;
    }

    public UseCaseInterceptor(CurrentCredentialProvider credentialProvider,
                              UseCaseInputLogger useCaseInputLogger,
                              TargetResourceResolverFactory targetNameResolverFactory,
                              SaveActionLogInteractor saveActionLogInteractor,
                              ActionClientIpProvider actionRemoteAddressProvider) {
        this.credentialProvider = credentialProvider;
        this.useCaseInputLogger = useCaseInputLogger;
        this.targetResourceResolverFactory = targetNameResolverFactory;
        this.saveActionLogInteractor = saveActionLogInteractor;
        this.actionRemoteAddressProvider = actionRemoteAddressProvider;
    }

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {

        ActionLogInput input = new ActionLogInput();
        List<Object> targetIDs = new ArrayList<>();
        boolean isDryRun = false;
        boolean isSubmittedBySystem = false;

        // Resolves to the proxied target's class when the invocation target is a Spring AOP proxy,
        // because the event type mapping is keyed by that simple name.
        String className = getClassName(invocation.getThis());

        // All Input arguments write into the same input and targetIDs, so a later argument
        // overwrites fields set by an earlier one and adds its IDs to the list.
        for (int i = 0; i < invocation.getArguments().length; i++) {
            Object obj = invocation.getArguments()[i];
            if (obj instanceof Input) {

                Credential credential = credentialProvider.getCurrentCredential();

                // A null credential is treated as a system call and logged under the SYSTEM
                // display name. A credential whose roles are not supported skips both logging and
                // action-log preparation.
                if (credential == null || RoleEnum.isSupported(credential.getRoles())) {
                    String userName = credential == null ? UserTypeEnum.SYSTEM.getDisplayName() : credential.getUsername();

                    useCaseInputLogger.logUseCaseInfo(className, userName, obj);
                    if (obj instanceof CreateTaskInput) {
                        CreateTaskInput taskInput = (CreateTaskInput) obj;
                        isDryRun = taskInput.isDryRun();
                        // A task submitted with the value "System" is recorded as a system action
                        // even when a user credential is present.
                        isSubmittedBySystem = "System".equals(taskInput.getSubmittedBy());
                    }

                    prepareEventType(className, input);

                    // Arguments are collected only for a mapped event that is not a dry run, which
                    // is the same guard that later decides whether any log is saved.
                    if (!isDryRun && input.getEventType() != null) {
                        prepareActionLogArg(input, targetIDs, obj, className, userName, credential, isSubmittedBySystem);
                    }
                }
            }
        }
        
        Object invocationResult = null;
        // Stamped before proceed, so the logs built from this input carry the time before the use
        // case ran.
        input.setCreateTime(new Date());
        
        try {
            invocationResult = invocation.proceed();
        } catch (Exception e) {
            if (!isDryRun && input.getEventType() != null) {
                if(isNonTaskUsecase(invocation.getThis()) && isNotValidationException(e)) {
                    saveTriggerLogs(input, targetIDs, StatusTypeEnum.STARTED, className);
                    saveResultLogs(input, targetIDs, false, className);
                }
            }
            throw e;
        }

        // Task interactors, the subclasses of AbstractCreateTaskInteractor, receive only the
        // STARTED log on success; other use cases also get a SUCCESS log.
        if (!isDryRun && input.getEventType() != null) {
            saveTriggerLogs(input, targetIDs, StatusTypeEnum.STARTED, className);
            
            if(isNonTaskUsecase(invocation.getThis())) {
                saveResultLogs(input, targetIDs, true, className);    
            }
        }
        
        return invocationResult;
    }

    /**
     * An empty mapping leaves the event type null, which turns off argument collection and every
     * log save for this call.
     */
    private void prepareEventType(String className, ActionLogInput input) {
        Optional<EventTypeEnum> eventType = EventTypeEnumMapper.map(className);

        if (eventType.isPresent()) {
            input.setEventType(eventType.get());
            input.setCategory(eventType.get().getCategoryType());
        }
    }

    /**
     * Fills in who performed the action. With a null credential and no system submission, the
     * InternalErrorException escapes invoke before proceed, so the use case does not run.
     */
    private void prepareActionLogArg(ActionLogInput input,
                                     List<Object> targetIDs,
                                     Object obj,
                                     String className,
                                     String userName,
                                     Credential credential,
                                     boolean isSubmittedBySystem) throws IllegalAccessException {

        input.setUserName(userName);

        if (isSubmittedBySystem) {
            // System-submitted tasks are recorded with the administrator role and with SYSTEM as
            // user type and source, ignoring any credential.
            input.setRole(RoleEnum.ADMINISTRATOR);
            input.setUserType(UserTypeEnum.SYSTEM);
            input.setEventSource(SourceTypeEnum.SYSTEM);
        } else {
            if (credential != null) {
                input.setRole(RoleEnum.getHighestPermissionRole(credential.getRoles()));
                input.setUserType(credential.getAccountType());
                input.setEventSource(SourceTypeEnum.USER);

                // A missing client IP only logs a warning and leaves the field unset; the action
                // log is still prepared.
                if (actionRemoteAddressProvider.getClientIp() == null) {
                    String eventType = input.getEventType() != null ? input.getEventType().getDisplayName() : "";
                    logger.warn("Failed to get ClientIp. Action: {} , UserName: {} , UserType: {}",
                        eventType, input.getUserName(), input.getUserType().getDisplayName());
                } else {
                    input.setClientIp(actionRemoteAddressProvider.getClientIp());
                }

            } else {
                throw new InternalErrorException(FAILED_TO_FIND_CREDENTIAL_AND_ACTION_SUBMITTED_BY);
            }
        }

        // Runs after the user fields and before the field scan, replacing the mapped event type
        // for the lock-down and blade UID use cases.
        handleSpecificClassForEventType(input, className, obj);

        Map<String, Object> argMap = new HashMap<>();
        setupTargetIDsAndArguments(input, targetIDs, obj, argMap);
        input.setArgument(argMap);
    }

    private void setupTargetIDsAndArguments(ActionLogInput input, List<Object> targetIDs, Object obj,
            Map<String, Object> args) throws IllegalAccessException {
        // Scans the fields that getAllFields returns for the input's class. A field carrying both
        // annotations is handled only as TargetIDs because of the else-if.
        for (Field field : ActionLogClientUtil.getAllFields(new ArrayList<>(), obj.getClass())) {
            if (field.isAnnotationPresent(TargetIDs.class)) {
                TargetTypeEnum type = field.getAnnotation(TargetIDs.class).type();
                // When several TargetIDs fields are present, the last one seen decides the target
                // type.
                input.setTargetType(type);
                field.setAccessible(true);
                Object targetValue = field.get(obj);
                collectTargetIDs(targetIDs, targetValue);
            } else if(field.isAnnotationPresent(Parameter.class)) {
                String fieldName = field.getAnnotation(Parameter.class).name();
                boolean isVisible = field.getAnnotation(Parameter.class).isVisible();
                String type = field.getAnnotation(Parameter.class).type();

                // Hidden parameters, and values that are null after handleOptionalArgument, are
                // left out of the argument map. The map is keyed by the annotation's name rather
                // than the field name.
                if(isVisible) {
                    field.setAccessible(true);
                    Object value = ActionLogClientUtil.handleOptionalArgument(field.get(obj));
                    if (value != null) {
                        // The value is turned into a string and then converted according to the
                        // annotation's type string.
                        ArgumentMetadata meta = new ArgumentMetadata(type, value.toString());
                        args.put(fieldName, ActionLogClientUtil.convertArgumentValue(meta));
                    }
                }
            }
        }
    }

    private void saveTriggerLogs(ActionLogInput baseInput,
                                 List<Object> targetIDs,
                                 StatusTypeEnum status,
                                 String cmdName) {
        // Status is set on the shared base input before cloning, so each save call overwrites the
        // status that the previous one left.
        baseInput.setStatus(status);
        saveActionLogs(baseInput, targetIDs, ACTION_LOG_DESC, cmdName);
    }

    private void saveResultLogs(ActionLogInput baseInput,
                                List<Object> targetIDs,
                                boolean isSuccess,
                                String cmdName) {
        // Picks the description and the status together; for example, false gives FAILED with the
        // failed wording.
        String description = isSuccess ? "The execution of the %s command on %s was successful." :
                                         "The execution of the %s command on %s failed.";
        StatusTypeEnum statusType = isSuccess ? StatusTypeEnum.SUCCESS :
                                                StatusTypeEnum.FAILED;

        baseInput.setStatus(statusType);
        saveActionLogs(baseInput, targetIDs,  description, cmdName);
    }

    private void saveActionLogs(ActionLogInput baseInput,
                                List<Object> targetIDs,
                                String description,
                                String cmdName) {
        // The resolver is always requested for HOST, whatever target type the TargetIDs annotation
        // set.
        TargetResourceResolver resolver = targetResourceResolverFactory.create(TargetTypeEnum.HOST);
        // IDs are turned into strings for the resolver. For example, IDs 3 and 7 become "3" and
        // "7", and two resolved targets yield two cloned logs, each described with its own target
        // name.
        List<String> targetIDList = targetIDs.stream().map(String::valueOf).collect(Collectors.toList());
        List<ActionLogInput> actionLogInputs = new ArrayList<>();

        // With no target IDs or no resolver nothing is saved, so an action without annotated
        // targets leaves no log.
        if(!targetIDs.isEmpty() && resolver != null) {
            List<TargetResource> targets = resolver.resolve(targetIDList);
            targets.stream().forEach(t ->{
                ActionLogInput input = SSMBeanUtils.cloneBean(baseInput);
                // Target IDs from the resolver are parsed back to Integer for the log entry.
                input.setTargetID(Integer.valueOf(t.getTargetId()));
                input.setTargetName(t.getTargetName());
                if (t instanceof HostAware) {
                    input.setHostAddress(((HostAware) t).getTargetAddress());
                }
                input.setDescription(String.format(description, input.getEventType().getDisplayName(), t.getTargetName()));
                actionLogInputs.add(input);
            });
        }

        // Save failures are caught per log, so one failed entry does not stop the others and never
        // changes the use-case outcome.
        actionLogInputs.forEach(t ->{
            try {
                saveActionLogInteractor.execute(t, ActionLogOutput.NO_OUTPUT);
            } catch (UnsupportCommandException e) {
                logger.debug("{} command is not supported by the action log.",cmdName);
            } catch (Exception e) {
                logger.info("Fail to save action log:", e);
            }
        });
    }

    /**
     * Flattens a target field into the ID list. An Optional is unwrapped first; a List or an
     * object array adds each element; any other non-null value is added as one ID; null or an
     * empty Optional adds nothing. For example, Optional.of(List.of(1, 2)) adds 1 and 2, while an
     * int[] is not an Object[] and is added as a single element.
     */
    private void collectTargetIDs(List<Object> targetIDs, Object targetValue) {
        Object value = targetValue;
        if(value != null) {
            if(value instanceof Optional) {
                value = ((Optional) value).orElse(null);
            }

            if(value instanceof List) {
                targetIDs.addAll(((List) value));
            } else if (value instanceof Object[]) {
                targetIDs.addAll(Arrays.asList((Object[]) value));
            } else if (value != null) {
                targetIDs.add(value);
            }
        }
    }

    private String getClassName(Object candidate) {
        try {
            // A proxy whose target source returns null gives a null name, as does any exception
            // while reading the target.
            if (AopUtils.isAopProxy(candidate) && candidate instanceof Advised) {
                Object target = ((Advised) candidate).getTargetSource().getTarget();
                if(target != null) {
                    return target.getClass().getSimpleName();
                }
                return null;
            }
            return candidate.getClass().getSimpleName();
        } catch (Exception ex) {
            logger.error("Failed to get className: ", ex);
            return null;
        }
    }

    /**
     * Task-creating interactors extend AbstractCreateTaskInteractor; every other intercepted
     * object counts as a non-task use case.
     */
    private boolean isNonTaskUsecase(Object obj) {
        return !(obj instanceof AbstractCreateTaskInteractor);
    }

    /**
     * Exceptions marked with UseCaseValidationExceptionAware are excluded, so invalid input does
     * not produce failure logs.
     */
    private boolean isNotValidationException(Exception e) {
        return !(e instanceof UseCaseValidationExceptionAware);
    }

    private void handleSpecificClassForEventType(ActionLogInput actionLogInput, String className, Object usecaseInput) {

        // The lock-down flag chooses ENABLE_SYSTEM_LOCKDOWN or DISABLE_SYSTEM_LOCKDOWN, and the
        // UID flag chooses TURN_BLADE_UID_ON or TURN_BLADE_UID_OFF. The category is derived again
        // from the chosen type so the two stay consistent.
        if (className.equalsIgnoreCase(SYSTEM_LOCK_DOWN_CLASS_NAME)) {
            ConfigSystemLockdownInput systemLockdownInput = (ConfigSystemLockdownInput) usecaseInput;
            EventTypeEnum type = systemLockdownInput.isEnabledLockDown() ? EventTypeEnum.ENABLE_SYSTEM_LOCKDOWN : EventTypeEnum.DISABLE_SYSTEM_LOCKDOWN;
            actionLogInput.setEventType(type);
            actionLogInput.setCategory(type.getCategoryType());

        } else if (className.equalsIgnoreCase(SET_BLADE_UID_CLASS_NAME)) {
            SetBladeUIDInput setBladeUIDInput = (SetBladeUIDInput) usecaseInput;
            EventTypeEnum type = setBladeUIDInput.isUidFlag() ? EventTypeEnum.TURN_BLADE_UID_ON : EventTypeEnum.TURN_BLADE_UID_OFF;
            actionLogInput.setEventType(type);
            actionLogInput.setCategory(type.getCategoryType());
        }
    }
}
