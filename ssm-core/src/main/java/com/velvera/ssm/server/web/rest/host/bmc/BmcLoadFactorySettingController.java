/*
 * Exposes a POST endpoint that asks the factory-default interactor to create a "Load Factory BMC
 * Setting" task for one host, and answers 202 Accepted with a link to that task. The handler fills
 * a BmcFactoryDefaultInput from the path id, the optional timeout and the current user. The
 * interactor then fills BmcFactoryDefaultOutput with the new task id. Known failures become
 * RestControllerExceptions whose HTTP status depends on the exception type, and whose messages are
 * looked up by exception class name through the resource bundle. On success the task id becomes a
 * /tasks/{id} URL, used both as the Location header and as a link in the body.
 */
package com.velvera.ssm.server.web.rest.host.bmc;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.server.web.rest.tasks.AcceptedTaskRestBean;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.usecase.bmcfactorydefault.BmcFactoryDefaultInput;
import com.velvera.ssm.usecase.bmcfactorydefault.BmcFactoryDefaultOutput;
import com.velvera.ssm.usecase.bmcfactorydefault.CreateBmcFactoryDefaultTaskInteractor;
import com.velvera.ssm.usecase.hostcommand.exception.HostNotFoundException;
import com.velvera.ssm.usecase.hostcommand.exception.HostTaskIsRunningException;
import com.velvera.ssm.usecase.hostcommand.exception.HostTypeDifferenceException;
import com.velvera.ssm.usecase.hostcommand.exception.IllegalHostTypeException;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.hateoas.Link;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for BMC load factory settings.
 *
 */
@RestController
@RequestMapping("/api")
public class BmcLoadFactorySettingController extends AbstractController {

    /**
     * The qualifier picks the interactor bean registered under exactly this name, so Spring cannot
     * inject it if that bean name changes.
     */
    @Qualifier("createBmcFactoryDefaultTaskInteractor")
    @Autowired
    private CreateBmcFactoryDefaultTaskInteractor createBmcFactoryDefaultTaskInteractor;

    /**
     * Resolves localized error messages for the request, keyed by the failing exception's class
     * name.
     */
    @Autowired
    private RestResourceBundle restResourceBundle;

    /**
     * Supplies the signed-in user's credential; its username is recorded as the task's submitter.
     */
    @Autowired
    private CurrentCredentialProvider currentCredentialProvider;


    /**
     * Only callers with Administrator or OAUTH2_USER authority get in. The oid must be letters and
     * digits to match the mapping. The timeout parameter is optional and is passed on as null when
     * absent.
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PostMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/loadFactoryBmcSetting", produces = {MediaType.APPLICATION_JSON_VALUE, "application/xml" })
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> loadFactoryBmcSetting(@PathVariable("oid") String aHostObjId,
            HttpServletRequest request, @RequestParam(value = "timeout", required = false) Integer timeout)
    {
        Credential credential = currentCredentialProvider.getCurrentCredential();

        BmcFactoryDefaultInput input = new BmcFactoryDefaultInput();
        // The interactor takes a list of hosts, but here the list always holds just this one id.
        input.setHosts(Arrays.asList(aHostObjId));
        input.setCmdName("Load Factory BMC Setting");
        input.setSubmittedBy(credential.getUsername());
        // Resolves to the overridden getTaskResourcePath below, which points into the servlet's
        // task_resource directory.
        input.setBasePath(getTaskResourcePath());
        input.setTimeoutSec(timeout);
        input.setSource(SourceEnum.REST.toString());

        // The interactor fills this object, and only getTaskId is read back after execute
        // succeeds.
        BmcFactoryDefaultOutput output = new BmcFactoryDefaultOutput();
        // The specific catches must come before CreateHostTaskException, their common parent, or
        // Java rejects them as unreachable. Every handler throws, so the return below runs only
        // when execute completed normally.
        try
        {
            createBmcFactoryDefaultTaskInteractor.execute(input, output);
        }
        catch(IllegalHostTypeException e)
        {
            // The message is formatted with the host oid taken from the exception, giving an
            // argument list of one element, [oid].
            handleCreateTaskException(request, HttpStatus.BAD_REQUEST, e, Arrays.asList(e.getHostOid()));
        }
        catch(HostTypeDifferenceException e)
        {
            handleCreateTaskException(request, HttpStatus.BAD_REQUEST, e);
        }
        catch(HostNotFoundException e)
        {
            handleCreateTaskException(request, HttpStatus.NOT_FOUND, e);
        }
        catch(HostTaskIsRunningException e)
        {
            // A host that already has a running task maps to 409 Conflict, and the message is
            // formatted with that host's name.
            handleCreateTaskException(request, HttpStatus.CONFLICT, e, Arrays.asList(e.getHostName()));
        }
        catch (CreateHostTaskException ex)
        {
            // When the failure came from building the group task, the inner cause's message is
            // shown instead of the wrapper's.
            if (ex.getCause() instanceof BuildGroupTaskFailedException)
            {
                throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getCause().getMessage(), ex);
            }
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }

        return createAcceptedTaskRestBean(output.getTaskId(), Collections.emptyList());
	}
    
    /**
     * Joins, via StringUtil.apendStrings, the real filesystem path of task_resource from the
     * inherited context with the platform's File.separatorChar.
     */
    @Override
    protected String getTaskResourcePath()
    {
        return StringUtil.apendStrings(context.getRealPath("task_resource"), File.separatorChar);
    }

    /**
     * This method always throws. The caller's args format the localized message, while the
     * exception's own arguments travel separately inside RestControllerException. Callers depend
     * on the throw, because a normal return would let the handler read a task id that was never
     * set.
     */
    private void handleCreateTaskException(HttpServletRequest request, HttpStatus httpStatus,
        CreateHostTaskException ex, List<String> args) {
        String message = restResourceBundle.getMessage(request, ex.getClass().getName(), args);
        throw new RestControllerException(httpStatus, message, ex.getArguments(), ex);
    }

    /**
     * Variant for exceptions whose own arguments also serve as the message arguments.
     */
    private void handleCreateTaskException(HttpServletRequest request, HttpStatus httpStatus,
        CreateHostTaskException ex) {
        handleCreateTaskException(request, httpStatus, ex, ex.getArguments());
    }

    /**
     * The only caller passes an empty artifacts list. For task 42, tasksPath becomes the REST base
     * URL followed by /tasks/42.
     */
    private ResponseEntity<OutputData<AcceptedTaskRestBean>> createAcceptedTaskRestBean(long taskID, List<String> artifacts) {
        String tasksPath = getRestBaseURL() + "/tasks/" + taskID;
        AcceptedTaskRestBean taskRestBean = RestBeanConvert.convertToAcceptedTaskRestBean(taskID, tasksPath, artifacts);
        return setupAcceptedResponse(tasksPath, taskRestBean);
    }

    /**
     * Builds a 202 response whose Location header and "task status" link both point at tasksPath,
     * and whose body carries code 202 and the text accepted.
     */
    private static ResponseEntity<OutputData<AcceptedTaskRestBean>> setupAcceptedResponse(String tasksPath, AcceptedTaskRestBean taskRestBean) {
        final HttpHeaders headers = new HttpHeaders();
        headers.add("Location", tasksPath);
        final OutputData<AcceptedTaskRestBean> outputData = new OutputData<>(HttpStatus.ACCEPTED.value(), "accepted",taskRestBean);
        outputData.add(new Link(tasksPath, "task status"));
        return new ResponseEntity<>(outputData, headers, HttpStatus.ACCEPTED);
    }
}
