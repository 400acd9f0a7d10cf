/*
 * Starts memory self-healing on one host as an asynchronous task and answers with 202 Accepted
 * plus a pointer to that task. The handler builds the use-case input through genInput, adds the
 * single host id from the path, and hands it to the interactor together with an empty output
 * object that the interactor fills with a task id. Failures become RestControllerException: the
 * memory PFA case maps to 409 Conflict, and every other exception is translated by
 * HostCommandExceptionMapper. createPostResponseEntity then turns the task id into a Location
 * header, an accepted-task body and a "task status" link.
 */
package com.velvera.ssm.server.web.rest.amt;

import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.server.web.rest.tasks.AcceptedTaskRestBean;
import com.velvera.ssm.server.web.rest.util.HostCommandExceptionMapper;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.usecase.amt.CreatePerformAMTWithPPRTaskInteractor;
import com.velvera.ssm.usecase.amt.MemoryPFANotSupportedException;
import com.velvera.ssm.usecase.amt.PerformAMTWithPPRInput;
import com.velvera.ssm.usecase.amt.PerformAMTWithPPROutput;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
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

@RestController
@RequestMapping(value = "/api")
public class PerformAdvancedMemoryTestWithPostPackageRepairController extends AbstractController {
    /**
     * Relation name of the extra link passed to createResponseEntity; its value is the relative
     * task path, not the full URL.
     */
    private static final String TASK_STATUS = "task status";

    @Autowired
    private CreatePerformAMTWithPPRTaskInteractor interactor;

    @Autowired
    private RestResourceBundle resourceBundle;

    /**
     * The oid path pattern only admits letters and digits, so ids with other characters do not
     * match this mapping at all; timeout is an optional query parameter.
     */
    @PreAuthorize("hasAnyAuthority('Operator','Administrator','OAUTH2_USER')")
    @PostMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/commands/performMemorySelfHealing", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<AcceptedTaskRestBean>> runAdvancedMemoryTestOnHost(HttpServletRequest request, @PathVariable("oid") String aHostObjId,
                                                                               @RequestParam(value = "timeout", required = false) Integer timeout) {
        PerformAMTWithPPRInput input = genInput(timeout);
        // The input always carries exactly one host, the one named in the path.
        input.setHosts(Arrays.asList(aHostObjId));
        // Starts empty and is filled by the interactor; getTaskId is only read after execute
        // returns normally.
        PerformAMTWithPPROutput output = new PerformAMTWithPPROutput();

        try {
            interactor.execute(input, output);
        } catch (MemoryPFANotSupportedException e) {
            throw new RestControllerException(HttpStatus.CONFLICT,
                    resourceBundle.getMessage(request, MemoryPFANotSupportedException.class.getName()), e);
        } catch (Exception e) {
            // The mapper returns the exception to throw, so the caller still gets a
            // RestControllerException-style failure rather than a raw one.
            throw HostCommandExceptionMapper.mapException(e, resourceBundle, request);
        }

        return createPostResponseEntity(request, output.getTaskId());
    }

    private PerformAMTWithPPRInput genInput(Integer timeout) {
        PerformAMTWithPPRInput input = new PerformAMTWithPPRInput();
        input.setBasePath(getTaskResourcePath());
        input.setSource(SourceEnum.REST.toString());
        input.setCmdName("Perform Memory Self-Healing");
        // A null timeout leaves whatever default the input object already holds.
        if (timeout != null) {
            input.setTimeoutSec(timeout);
        }

        return input;
    }

    private ResponseEntity<OutputData<AcceptedTaskRestBean>> createPostResponseEntity(HttpServletRequest request, long taskID) {
        // For task id 42 this gives "/tasks/42"; the relative form goes into the links map, while
        // the base-URL-prefixed form is used for the Location header and the body bean.
        String tasksPath = "/tasks/" + taskID;
        String fullTasksPath = getRestBaseURL() + tasksPath;
        AcceptedTaskRestBean taskRestBean = RestBeanConvert.convertToAcceptedTaskRestBean(taskID, fullTasksPath, Collections.emptyList());
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.LOCATION, fullTasksPath);

        // Body status is 202 with the reason phrase lowercased, i.e. "accepted".
        OutputData<AcceptedTaskRestBean> outputData = new OutputData<>(HttpStatus.ACCEPTED.value(),
                HttpStatus.ACCEPTED.getReasonPhrase().toLowerCase(), taskRestBean);

        Map<String, String> links=new HashMap<>();;
        links.put(TASK_STATUS, tasksPath);

        return createResponseEntity(request, outputData, headers, links, HttpStatus.ACCEPTED);
    }
}
