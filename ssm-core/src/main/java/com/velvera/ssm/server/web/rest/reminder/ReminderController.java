/*
 * Exposes reminders over REST under /api: listing the caller's reminders page by page, deleting
 * one by id, and creating one. Each handler copies request data into a use-case input object and
 * runs the matching interactor. It then turns the output or the exceptions into an OutputData
 * envelope with an HTTP status, localized messages from RestResourceBundle and links built with
 * the inherited resolver. Listing and deleting are open to the User, Administrator, Operator and
 * OAUTH2_USER authorities, while creating needs Administrator or OAUTH2_USER.
 */
package com.velvera.ssm.server.web.rest.reminder;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.PostResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.usecase.reminder.createreminder.CreateReminderInput;
import com.velvera.ssm.usecase.reminder.createreminder.CreateReminderInteractor;
import com.velvera.ssm.usecase.reminder.createreminder.CreateReminderOutput;
import com.velvera.ssm.usecase.reminder.createreminder.InvalidInputException;
import com.velvera.ssm.usecase.reminder.deletereminder.DeleteReminderException;
import com.velvera.ssm.usecase.reminder.deletereminder.DeleteReminderInput;
import com.velvera.ssm.usecase.reminder.deletereminder.DeleteReminderInteractor;
import com.velvera.ssm.usecase.reminder.deletereminder.DeleteReminderOutput;
import com.velvera.ssm.usecase.reminder.deletereminder.ReminderAccessDeniedException;
import com.velvera.ssm.usecase.reminder.deletereminder.ReminderNotFoundException;
import com.velvera.ssm.usecase.reminder.getreminder.GetRemindersInput;
import com.velvera.ssm.usecase.reminder.getreminder.GetRemindersInteractor;
import com.velvera.ssm.usecase.reminder.getreminder.GetRemindersPresenter;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller to get, delete and create reminders.
 */
@RestController
@RequestMapping("/api")
public class ReminderController extends AbstractController {
    private static Logger logger = LoggerFactory.getLogger(ReminderController.class);

    @Autowired
    private GetRemindersInteractor getRemindersInteractor;

    @Autowired
    private DeleteReminderInteractor deleteReminderInteractor;

    @Autowired
    private RestResourceBundle restResourceBundle;
    
    @Autowired
    private CreateReminderInteractor createReminderInteractor;

    /**
     * Path segment of a single reminder. The new reminder's id is appended to it for both the
     * Location header and the "reminder" link.
     */
    public static final String REMINDERS_SETTING_URL_PREFIX = "/reminders/";

    /**
     * Get the reminders of current user.
     *
     * @param request the http servlet request.
     * @param pageable the pageable object.
     * @return data transfer object for reminders.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/reminders", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public PageOutputData<RemindersRestBean> getReminders(HttpServletRequest request,
            @PageableDefault(sort = "reminderTime") Pageable pageable) {
        logger.debug("Get Reminders - Get /reminders/");

        // Paging and sorting come straight from the query string; when no sort is given,
        // @PageableDefault orders by reminderTime.
        GetRemindersInput input = new GetRemindersInput();
        input.setPageable(pageable);

        // The presenter receives the interactor's result and holds it as a page of
        // RemindersRestBean, so it is read only after execute returns.
        GetRemindersPresenter output = new GetRemindersPresenter(pageable);

        Page<RemindersRestBean> restBeanPage = null;
        try {
            getRemindersInteractor.execute(input, output);
            restBeanPage = output.getRemindersRestBeans();
        } catch (Exception e) {
            // Any failure from the interactor or presenter becomes a 500 carrying the message of
            // the root cause.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, Errors.getRootMessage(e), e);
        }

        // Wraps the page in an envelope with offset-style paging links for this request, leaving
        // out the "search" link.
        return new OffsetPageOutputDataLinkBuilder<RemindersRestBean>()
                .setOutput(restBeanPage)
                .excludeLinks("search")
                .setResolver(resolver)
                .setRequest(request)
                .build();
    }

    /**
     * Deletes a reminder for current user.
     *
     * @param request the http servle request.
     * @param reminderID id of the reminder to delete.
     * @return the response entity with the result of the deletion.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @DeleteMapping(value = "/reminders/{reminderID}", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteReminder(HttpServletRequest request,
                                                                            @PathVariable("reminderID") String reminderID) {
        logger.debug("Delete Reminders - Delete /reminders/");
        DeleteReminderInput input = new DeleteReminderInput();
        input.setReminderId(reminderID);
        // The success text is fetched and formatted with the reminder id before the deletion runs,
        // because the same response is also returned when the reminder does not exist.
        String successMsg = restResourceBundle.getMessage(request, ReminderI18nConsts.REMINDERCONTROLLER_DELETE_SUCCESS);
        successMsg = String.format(successMsg, reminderID);

        OutputData<ExecuteResultRestBean> outputData = createOkOutputData(successMsg);
        try {
            // NO_OUTPUT is passed as the output port, so the response depends only on whether
            // execute throws.
            deleteReminderInteractor.execute(input, DeleteReminderOutput.NO_OUTPUT);
        } catch (ReminderNotFoundException e) {
            // A missing reminder is answered like a successful deletion, so repeating a delete
            // still gets 200 with the same message.
            return createResponseEntity(request, outputData, new HashMap<String, String>(), HttpStatus.OK);
        } catch (ReminderAccessDeniedException e) {
            // The message key is the exception's fully qualified class name; the text is formatted
            // with the reminder id and returned as 403.
            String errMsg = restResourceBundle.getMessage(request, e.getClass().getName());
            errMsg = String.format(errMsg, reminderID);
            throw new RestControllerException(HttpStatus.FORBIDDEN, errMsg, e);
        } catch (DeleteReminderException e) {
            // This branch comes after the two specific catches, so it handles the remaining delete
            // failures, as a 500 with the root cause's message.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, Errors.getRootMessage(e), e);
        }

        return createResponseEntity(request, outputData, new HashMap<String, String>(), HttpStatus.OK);
    }
    
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PostMapping(value = "/reminders", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<CreateReminderRestResutBean>> createReminder(HttpServletRequest request, HttpServletResponse aResponse, @RequestBody RemindersRestBean reminderRestBean) {

        // Only type, severity, target role, target user and data are taken from the body; any
        // ReminderID or ReminderTime the client sends is ignored.
        CreateReminderInput input = generateCreateReminderInput(reminderRestBean);
        CreateReminderOutput output = new CreateReminderOutput();

        try {

            createReminderInteractor.execute(input, output);

            // For example, an interactor id of 42 gives "/reminders/42". StringUtil.apendStrings
            // joins it with the REST base URL to make the Location value, and the link keeps the
            // relative form.
            String reminderURL =
                    REMINDERS_SETTING_URL_PREFIX + output.getReminderId();

            String location = StringUtil.apendStrings(getRestBaseURL(),
                    reminderURL);
            OutputData<CreateReminderRestResutBean> outputData = generateOutputDataforCreateReminder(
                    output, location);

            Map<String, String> links = new HashMap<>();
            links.put("reminder", reminderURL);

            HttpHeaders headers = new HttpHeaders();
            headers.add(HttpHeaders.LOCATION, location);

            // Answers 201 with the Location header, a body carrying id and location, and a
            // "reminder" link.
            return createResponseEntity(request, outputData, headers, links, HttpStatus.CREATED);
        } catch (InvalidInputException e) {
            // Input errors are reported as 400. The message key is the class name of the wrapped
            // cause, and the cause's arguments fill the localized text and are also passed on in
            // the exception.
            String message = restResourceBundle.getMessage(request,
                    e.getCause().getClass().getName(), e.getCause().getArguments());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message,
                    e.getCause().getArguments(), e);
        } catch (Exception e) {
            // Every other failure, including one while building the response, becomes a 500 with
            // the exception's own message.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    private OutputData<ExecuteResultRestBean> createOkOutputData(String message) {

        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(message);
        return new OutputData<>(HttpStatus.OK.value(),
                "success", resultBean);
    }

    private OutputData<CreateReminderRestResutBean> generateOutputDataforCreateReminder(
            CreateReminderOutput output, String location) {
        CreateReminderRestResutBean resultBean = new CreateReminderRestResutBean();
        // The id is turned into text with String.valueOf, so the result bean holds it as a string
        // whatever type the output uses.
        resultBean.setReminderId(String.valueOf(output.getReminderId()));
        resultBean.setLocation(location);

        return new OutputData<>(HttpStatus.CREATED.value(),
                "success", resultBean);
    }

    /**
     * Builds the envelope with the given links through PostResourceOutputDataLinkBuilder.
     * deleteReminder passes an empty map, so it adds no extra links.
     */
    private <T> ResponseEntity<OutputData<T>> createResponseEntity(
            HttpServletRequest request, OutputData<T> outputData,
            Map<String, String> links, HttpStatus httpStatus) {
        return new ResponseEntity<>(
                new PostResourceOutputDataLinkBuilder().setOutput(outputData)
                        .setResolver(resolver).createLinks(links)
                        .setRequest(request).build(),
                httpStatus);
    }

    private CreateReminderInput generateCreateReminderInput(
            RemindersRestBean restBean) {
        CreateReminderInput input = new CreateReminderInput();

        input.setReminderType(restBean.getReminderType());
        input.setSeverity(restBean.getSeverity());
        input.setTargetRole(restBean.getTargetRole());
        input.setTargetUser(restBean.getTargetUser());
        input.setReminderData(restBean.getReminderData());
        return input;
    }
}
