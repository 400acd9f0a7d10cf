/*
 * Turns an action log input into an ActionLog entity and persists it through the repository given
 * to the constructor. execute first logs the key fields, then rejects input without an event type
 * before anything is built. That check runs outside the try, so its exception is not wrapped.
 * Every field is copied one to one from the input, and any exception raised while building or
 * saving is wrapped in SaveActionLogFailedException with the cause attached.
 */
package com.velvera.ssm.usecase.actionlog.impl;

import com.velvera.ssm.domain.actionlog.ActionLog;
import com.velvera.ssm.repository.actionlog.ActionLogRepository;
import com.velvera.ssm.usecase.actionlog.ActionLogInput;
import com.velvera.ssm.usecase.actionlog.ActionLogOutput;
import com.velvera.ssm.usecase.actionlog.SaveActionLogFailedException;
import com.velvera.ssm.usecase.actionlog.SaveActionLogInteractor;
import com.velvera.ssm.usecase.actionlog.UnsupportCommandException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * save action log interactor implementation.
 */
public class SaveActionLogInteractorImpl implements SaveActionLogInteractor {
    /** logger<b>slf4j</b>*/
    private static final Logger logger = LoggerFactory.getLogger(SaveActionLogInteractorImpl.class);
    
    /** action log repository.*/
    private final ActionLogRepository actionLogRepository;
    
    /**
     * constructor.
     * @param actionLogRepository action log repository.
     */
    public SaveActionLogInteractorImpl(ActionLogRepository actionLogRepository) {
        // The repository is kept for every later execute call; the constructor does not check it
        // for null.
        this.actionLogRepository = actionLogRepository;
    }

    @Override
    public void execute(ActionLogInput input, ActionLogOutput output) throws SaveActionLogFailedException {
        // Runs before validation, so an input with no event type is still logged, with cmdName
        // shown as null.
        logger.debug("\nSave Action Log:\n cmdName={} \ntargetName={} \nuser={} \naddr={}\n",
                input.getEventType(), input.getTargetName(), input.getUserName(), input.getHostAddress());
        
        // Sits outside the try below, so the exception from precheck propagates as is instead of
        // becoming a SaveActionLogFailedException.
        precheck(input);

        try {
            ActionLog actionLog = new ActionLog();
            actionLog.setUserName(input.getUserName());
            actionLog.setCreateTime(input.getCreateTime());
            actionLog.setTargetName(input.getTargetName());
            actionLog.setHostAddress(input.getHostAddress());
            actionLog.setClientIp(input.getClientIp());
            actionLog.setDescription(input.getDescription());
            actionLog.setArgument(input.getArgument());
            actionLog.setTargetType(input.getTargetType());
            actionLog.setUserType(input.getUserType());
            actionLog.setEventSource(input.getEventSource());
            actionLog.setRole(input.getRole());
            actionLog.setCategory(input.getCategory());
            actionLog.setEventType(input.getEventType());
            actionLog.setStatus(input.getStatus());
            actionLog.setTargetID(input.getTargetID());
            
            // Only reached once all fields are copied; a failure here or in any getter above is
            // rethrown as SaveActionLogFailedException.
            actionLogRepository.save(actionLog);
        } catch (Exception e) {
            throw new SaveActionLogFailedException(e);
        }
    }
    
    /**
     * The event type is the only field required; all others may be null and are copied as they
     * are.
     */
    private static void precheck(ActionLogInput input) throws UnsupportCommandException {
        if (input.getEventType() == null) {
            throw new UnsupportCommandException();
        }
    }
}
