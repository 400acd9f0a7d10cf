/*
 * Turns session login, logout, timeout and login-failure events into audit action log entries,
 * each handled by a @Subscribe method that Guava's EventBus calls by event type. Every handler
 * fills a new ActionLogInput with the system as target and -1 as target ID, then calls the save
 * interactor with the shared empty output. Client IPs come from the injected provider except for
 * timeouts, which are logged as system-sourced with an empty IP. Save failures are logged and
 * dropped, so a SaveActionLogFailedException never reaches the code that posted the event.
 */
package com.velvera.ssm.usecase.actionlog;

import com.google.common.eventbus.Subscribe;
import com.velvera.ssm.domain.actionlog.CategoryTypeEnum;
import com.velvera.ssm.domain.actionlog.EventTypeEnum;
import com.velvera.ssm.domain.actionlog.SourceTypeEnum;
import com.velvera.ssm.domain.actionlog.StatusTypeEnum;
import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.session.events.SessionLoginFailedEvent;
import com.velvera.ssm.domain.session.events.SessionLoginSuccessEvent;
import com.velvera.ssm.domain.session.events.SessionLogoutEvent;
import com.velvera.ssm.domain.session.events.SessionTimeoutEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Session event handler.
 */
public class SessionEventHandler {
    private static Logger logger = LoggerFactory.getLogger(SessionEventHandler.class);

    /**
     * Appended right after the user name, hence the leading space: user admin gives "admin logs in
     * to the system successfully."
     */
    private static final String LOGIN_SUCCESS_MESSAGE = " logs in to the system successfully.";
    /**
     * The %s placeholder takes the user name carried by the failed event.
     */
    private static final String LOGIN_FAIL_BAD_CREDENTIAL_MESSAGE = "Failed to log in to the system due to invalid credentials of user %s.";
    private static final String LOGIN_FAIL_NO_PERMISSION_MESSAGE = "Failed to log in to the system due to user %s having no permission.";
    private static final String LOGIN_FAIL_UNKNOWN_MESSAGE = "Failed to log in to the system with user %s.";
    private static final String LOGOUT_MESSAGE = " logged out of the system successfully.";
    private static final String TIMEOUT_MESSAGE = "Session has expired.";
    /**
     * Target ID written into every session entry.
     */
    private static final int USER_TARGET_ID = -1;
    private final SaveActionLogInteractor saveActionLogInteractor;
    /**
     * Queried once per handled event, at the moment of handling, for each event type except
     * timeouts.
     */
    private final ActionClientIpProvider actionRemoteAddressProvider;

    public SessionEventHandler(SaveActionLogInteractor saveActionLogInteractor, ActionClientIpProvider actionRemoteAddressProvider) {
        this.saveActionLogInteractor = saveActionLogInteractor;
        this.actionRemoteAddressProvider = actionRemoteAddressProvider;
    }

    /**
     * Records a successful login with the user's account type and role and a USER-sourced client
     * IP.
     */
    @Subscribe
    public void handle(SessionLoginSuccessEvent event) {
        ActionLogInput input = new ActionLogInput();
        input.setUserName(event.getUser());
        input.setCreateTime(event.getTime());
        input.setTargetName(TargetTypeEnum.SYSTEM.getDisplayName());
        input.setTargetID(USER_TARGET_ID);
        input.setDescription(event.getUser() + LOGIN_SUCCESS_MESSAGE);
        input.setTargetType(TargetTypeEnum.SYSTEM);
        input.setUserType(event.getAccountType());
        input.setEventSource(SourceTypeEnum.USER);
        input.setClientIp(actionRemoteAddressProvider.getClientIp());
        input.setRole(event.getRole());
        input.setCategory(CategoryTypeEnum.AUDIT);
        input.setEventType(EventTypeEnum.USER_LOGIN);
        input.setStatus(StatusTypeEnum.SUCCESS);

        // One shared instance, since nothing is read back from the save.
        ActionLogOutput output = ActionLogOutput.NO_OUTPUT;
        try {
            saveActionLogInteractor.execute(input, output);
        } catch (SaveActionLogFailedException e) {
            logger.error("", e);
            // Silent processing errors.
        }
    }

    /**
     * Mirrors the login handler but records USER_LOGOUT with the logout message.
     */
    @Subscribe
    public void handle(SessionLogoutEvent event) {
        ActionLogInput input = new ActionLogInput();
        input.setUserName(event.getUser());
        input.setCreateTime(event.getTime());
        input.setTargetName(TargetTypeEnum.SYSTEM.getDisplayName());
        input.setTargetID(USER_TARGET_ID);
        input.setDescription(event.getUser() + LOGOUT_MESSAGE);
        input.setTargetType(TargetTypeEnum.SYSTEM);
        input.setUserType(event.getAccountType());
        input.setEventSource(SourceTypeEnum.USER);
        input.setClientIp(actionRemoteAddressProvider.getClientIp());
        input.setRole(event.getRole());
        input.setCategory(CategoryTypeEnum.AUDIT);
        input.setEventType(EventTypeEnum.USER_LOGOUT);
        input.setStatus(StatusTypeEnum.SUCCESS);

        ActionLogOutput output = ActionLogOutput.NO_OUTPUT;
        try {
            saveActionLogInteractor.execute(input, output);
        } catch (SaveActionLogFailedException e) {
            logger.error("", e);
            // Silent processing errors.
        }
    }

    /**
     * Timeouts are marked as coming from the system, so no client IP is asked for and an empty
     * string is stored instead.
     */
    @Subscribe
    public void handle(SessionTimeoutEvent event) {
        ActionLogInput input = new ActionLogInput();
        input.setUserName(event.getUser());
        input.setCreateTime(event.getTime());
        input.setTargetName(TargetTypeEnum.SYSTEM.getDisplayName());
        input.setTargetID(USER_TARGET_ID);
        // Fixed text; the user name is kept only in the userName field.
        input.setDescription(TIMEOUT_MESSAGE);
        input.setTargetType(TargetTypeEnum.SYSTEM);
        input.setUserType(event.getAccountType());
        input.setEventSource(SourceTypeEnum.SYSTEM);
        input.setClientIp("");
        input.setRole(event.getRole());
        input.setCategory(CategoryTypeEnum.AUDIT);
        input.setEventType(EventTypeEnum.USER_TIMEOUT);
        input.setStatus(StatusTypeEnum.SUCCESS);

        ActionLogOutput output = ActionLogOutput.NO_OUTPUT;
        try {
            saveActionLogInteractor.execute(input, output);
        } catch (SaveActionLogFailedException e) {
            logger.error("", e);
            // Silent processing errors.
        }
    }

    /**
     * A failed login has no confirmed user, so userName is empty and the attempted name goes into
     * the description; user type and role stay null.
     */
    @Subscribe
    public void handle(SessionLoginFailedEvent event) {
        ActionLogInput input = new ActionLogInput();
        input.setUserName("");
        input.setCreateTime(event.getTime());
        input.setTargetName(TargetTypeEnum.SYSTEM.getDisplayName());
        input.setTargetID(USER_TARGET_ID);
        input.setDescription(getCauseMessage(event));
        input.setTargetType(TargetTypeEnum.SYSTEM);
        input.setEventSource(SourceTypeEnum.USER);
        input.setClientIp(actionRemoteAddressProvider.getClientIp());
        input.setCategory(CategoryTypeEnum.AUDIT);
        // Same event type as a successful login; the FAILED status tells the two apart.
        input.setEventType(EventTypeEnum.USER_LOGIN);
        input.setStatus(StatusTypeEnum.FAILED);

        ActionLogOutput output = ActionLogOutput.NO_OUTPUT;
        try {
            saveActionLogInteractor.execute(input, output);
        } catch (SaveActionLogFailedException e) {
            logger.error("", e);
            // Silent processing errors.
        }
    }

    /**
     * Chooses the message by cause, with any other cause, null included, falling to the generic
     * text; for example BAD_CREDENTIAL with user bob gives "Failed to log in to the system due to
     * invalid credentials of user bob."
     */
    private String getCauseMessage(SessionLoginFailedEvent event) {
        if (SessionLoginFailedEvent.SessionLoginFailedEnum.BAD_CREDENTIAL == event.getCause()) {
            return String.format(LOGIN_FAIL_BAD_CREDENTIAL_MESSAGE, event.getUser());
        } else if (SessionLoginFailedEvent.SessionLoginFailedEnum.NO_PERMISSION == event.getCause()) {
            return String.format(LOGIN_FAIL_NO_PERMISSION_MESSAGE, event.getUser());
        } else {
            return String.format(LOGIN_FAIL_UNKNOWN_MESSAGE, event.getUser());
        }
    }
}
