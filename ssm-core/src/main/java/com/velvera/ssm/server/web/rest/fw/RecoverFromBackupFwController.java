/*
 * Turns REST POST requests into asynchronous firmware recovery tasks for one host: one endpoint
 * restores BIOS from backup and the other restores BMC from backup. Each handler builds a use-case
 * input from the path id and the optional timeout. It then runs the matching interactor, which
 * fills an output object with the new task id, and passes that id to createPostResponseEntity. A
 * successful call answers 202 Accepted with a Location header and a body pointing at the task, so
 * callers track the task rather than wait for the recovery.
 */
package com.velvera.ssm.server.web.rest.fw;

import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.tasks.AcceptedTaskRestBean;
import com.velvera.ssm.server.web.rest.util.HostCommandExceptionMapper;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.usecase.recoverbios.CreateRecoverBiosFromBackupInteractor;
import com.velvera.ssm.usecase.recoverbios.RecoverBiosFromBackupInput;
import com.velvera.ssm.usecase.recoverbios.RecoverBiosFromBackupOutput;
import com.velvera.ssm.usecase.recoverbmc.CreateRecoverBmcFromBackupInteractor;
import com.velvera.ssm.usecase.recoverbmc.RecoverBmcFromBackupInput;
import com.velvera.ssm.usecase.recoverbmc.RecoverBmcFromBackupOutput;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class RecoverFromBackupFwController extends AbstractController {
    /**
     * Key of the single link entry added to each accepted response; its value is the relative task
     * path, not the full URL.
     */
    private static final String TASK_STATUS = "task status";

    @Autowired
    private CreateRecoverBiosFromBackupInteractor createRecoverBiosFromBackupInteractor;
    @Autowired
    private CreateRecoverBmcFromBackupInteractor createRecoverBmcFromBackupInteractor;

    /**
     * The path pattern only matches object ids made of ASCII letters and digits, so an id with any
     * other character is never routed to this handler.
     */
    @PostMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/commands/fwmgmt/recoverBiosFromBackup",
            produces = {"application/json", "application/xml"})
    public ResponseEntity<OutputData<AcceptedTaskRestBean>> recoverBiosFwFromBackup(@PathVariable("oid") String hostObjId,
                                                                                    @RequestParam(value = "timeout", required = false) Integer timeout,
                                                                                    HttpServletRequest request) {
        RecoverBiosFromBackupInput input = genRecoverBiosFromBackupInput(timeout);
        // The interactor takes a list of hosts, but this endpoint always wraps exactly one id
        // taken from the path.
        input.setHosts(Arrays.asList(hostObjId));

        // Empty output that the interactor fills; the task id is read from it only after execute
        // returns without throwing.
        RecoverBiosFromBackupOutput output = new RecoverBiosFromBackupOutput();
        try {
            createRecoverBiosFromBackupInteractor.execute(input, output);
        } catch (CreateHostTaskException e) {
            // Task-creation failures are rethrown as the mapped REST-layer exception, so no task
            // id is read and no 202 reply is built.
            throw HostCommandExceptionMapper.mapException(e);
        }

        return createPostResponseEntity(request, output.getTaskId());
    }

    @PostMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/commands/fwmgmt/recoverBmcFromBackup",
            produces = {"application/json", "application/xml"})
    public ResponseEntity<OutputData<AcceptedTaskRestBean>> recoverBmcFwFromBackup(@PathVariable("oid") String hostObjId,
                                                                                   @RequestParam(value = "timeout", required = false) Integer timeout,
                                                                                   HttpServletRequest request) {
        RecoverBmcFromBackupInput input = genRecoverBmcFromBackupInput(timeout);
        input.setHosts(Arrays.asList(hostObjId));

        RecoverBmcFromBackupOutput output = new RecoverBmcFromBackupOutput();
        try {
            createRecoverBmcFromBackupInteractor.execute(input, output);
        } catch (CreateHostTaskException e) {
            throw HostCommandExceptionMapper.mapException(e);
        }

        return createPostResponseEntity(request, output.getTaskId());
    }


    /**
     * Builds the 202 reply for a created task. For task id 42, tasksPath is "/tasks/42", the
     * Location header and the bean carry the REST base URL followed by "/tasks/42", and the links
     * map carries only "/tasks/42".
     */
    private ResponseEntity<OutputData<AcceptedTaskRestBean>> createPostResponseEntity(HttpServletRequest request, long taskID) {
        String tasksPath = "/tasks/" + taskID;
        String fullTasksPath = getRestBaseURL() + tasksPath;

        AcceptedTaskRestBean taskRestBean = RestBeanConvert.convertToAcceptedTaskRestBean(taskID, fullTasksPath, Collections.emptyList());
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.LOCATION, fullTasksPath);
        // Status code and text come from HttpStatus.ACCEPTED, giving 202 and "accepted" once the
        // reason phrase is lower-cased.
        OutputData<AcceptedTaskRestBean> outputData = new OutputData<>(HttpStatus.ACCEPTED.value(), HttpStatus.ACCEPTED.getReasonPhrase().toLowerCase(), taskRestBean);

        Map<String, String> links = new HashMap<>();
        links.put(TASK_STATUS, tasksPath);

        return createResponseEntity(request, outputData, headers, links, HttpStatus.ACCEPTED);
    }

    /**
     * Sets the fields shared by every request from this controller: the task resource base path
     * and the REST source tag.
     */
    private RecoverBiosFromBackupInput genRecoverBiosFromBackupInput(Integer timeout) {
        RecoverBiosFromBackupInput input = new RecoverBiosFromBackupInput();
        input.setBasePath(getTaskResourcePath());
        input.setSource(SourceEnum.REST.toString());

        // A missing timeout parameter leaves the input's own timeout value untouched instead of
        // setting it to zero.
        if (timeout != null) {
            input.setTimeoutSec(timeout);
        }

        return input;
    }

    private RecoverBmcFromBackupInput genRecoverBmcFromBackupInput(Integer timeout) {
        RecoverBmcFromBackupInput input = new RecoverBmcFromBackupInput();
        input.setBasePath(getTaskResourcePath());
        input.setSource(SourceEnum.REST.toString());

        if (timeout != null) {
            input.setTimeoutSec(timeout);
        }

        return input;
    }
}
