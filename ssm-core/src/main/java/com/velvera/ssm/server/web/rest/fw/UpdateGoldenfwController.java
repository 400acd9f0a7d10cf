/*
 * Exposes two REST POST commands that start asynchronous golden firmware update tasks on a single
 * host, one for the golden BIOS and one for the golden BMC. Each handler turns the path id and the
 * optional timeout into an interactor input, then runs the interactor to create the task. On
 * success it returns a 202 Accepted reply that points at the created task. No update result is
 * returned here; clients follow the Location header or the task status link to track progress.
 */
package com.velvera.ssm.server.web.rest.fw;

import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.tasks.AcceptedTaskRestBean;
import com.velvera.ssm.server.web.rest.util.HostCommandExceptionMapper;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.updatebios.golden.CreateUpdateGoldenBiosInteractor;
import com.velvera.ssm.usecase.updatebios.golden.UpdateGoldenBiosInput;
import com.velvera.ssm.usecase.updatebios.golden.UpdateGoldenBiosOutput;
import com.velvera.ssm.usecase.updatebmc.golden.CreateUpdateGoldenBmcInteractor;
import com.velvera.ssm.usecase.updatebmc.golden.UpdateGoldenBmcInput;
import com.velvera.ssm.usecase.updatebmc.golden.UpdateGoldenBmcOutput;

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
public class UpdateGoldenfwController extends AbstractController {
    /**
     * Link name under which the relative task path is published in every accepted response.
     */
    private static final String TASK_STATUS = "task status";

    @Autowired
    private CreateUpdateGoldenBiosInteractor createUpdateGoldenBiosInteractor;
    @Autowired
    private CreateUpdateGoldenBmcInteractor createUpdateGoldenBmcInteractor;

    /**
     * Only alphanumeric object ids match this route; ids with dashes, dots or other characters are
     * not routed to this method.
     */
    @PostMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/commands/fwmgmt/updateGoldenBios",
            produces = {"application/json", "application/xml"})
    public ResponseEntity<OutputData<AcceptedTaskRestBean>> updateGoldenBios(@PathVariable("oid") String hostObjId,
                                                                             @RequestParam(value = "timeout", required = false) Integer timeout,
                                                                             HttpServletRequest request) {
        UpdateGoldenBiosInput input = genUpdateGoldenBiosInput(timeout);
        // The input holds a host list; this route always supplies a one-element list built from
        // the path id.
        input.setHosts(Arrays.asList(hostObjId));

        UpdateGoldenBiosOutput output = new UpdateGoldenBiosOutput();
        try {
            // On success the interactor stores the id of the created task in output, and the reply
            // is built from that id.
            createUpdateGoldenBiosInteractor.execute(input, output);
        } catch (CreateHostTaskException e) {
            // A CreateHostTaskException is rethrown as the mapped REST-layer exception, and no
            // response entity is built.
            throw HostCommandExceptionMapper.mapException(e);
        }

        return createPostResponseEntity(request, output.getTaskId());
    }

    @PostMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/commands/fwmgmt/updateGoldenBmc",
            produces = {"application/json", "application/xml"})
    public ResponseEntity<OutputData<AcceptedTaskRestBean>> updateGoldenBmc(@PathVariable("oid") String hostObjId,
                                                                            @RequestParam(value = "timeout", required = false) Integer timeout,
                                                                            HttpServletRequest request) {
        UpdateGoldenBmcInput input = genUpdateGoldenBmcInput(timeout);
        input.setHosts(Arrays.asList(hostObjId));

        UpdateGoldenBmcOutput output = new UpdateGoldenBmcOutput();
        try {
            createUpdateGoldenBmcInteractor.execute(input, output);
        } catch (CreateHostTaskException e) {
            throw HostCommandExceptionMapper.mapException(e);
        }
        return createPostResponseEntity(request, output.getTaskId());
    }

    /**
     * Common setup for the golden BIOS input: the task resource base path, the REST source tag,
     * and the timeout only when the caller sent one, so a missing timeout keeps the input's
     * default.
     */
    private UpdateGoldenBiosInput genUpdateGoldenBiosInput(Integer timeout) {
        UpdateGoldenBiosInput input = new UpdateGoldenBiosInput();
        input.setBasePath(getTaskResourcePath());
        input.setSource(SourceEnum.REST.toString());

        if (timeout != null) {
            input.setTimeoutSec(timeout);
        }

        return input;
    }

    private UpdateGoldenBmcInput genUpdateGoldenBmcInput(Integer timeout) {
        UpdateGoldenBmcInput input = new UpdateGoldenBmcInput();
        input.setBasePath(getTaskResourcePath());
        input.setSource(SourceEnum.REST.toString());

        if (timeout != null) {
            input.setTimeoutSec(timeout);
        }

        return input;
    }

    /**
     * Builds the same reply shape for both commands. With task id 7, Location and the bean's URL
     * are the REST base URL plus "/tasks/7", while the task status link keeps the relative
     * "/tasks/7".
     */
    private ResponseEntity<OutputData<AcceptedTaskRestBean>> createPostResponseEntity(HttpServletRequest request, long taskID) {
        String tasksPath = "/tasks/" + taskID;
        String fullTasksPath = getRestBaseURL() + tasksPath;

        AcceptedTaskRestBean taskRestBean = RestBeanConvert.convertToAcceptedTaskRestBean(taskID, fullTasksPath, Collections.emptyList());
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.LOCATION, fullTasksPath);
        // Body status mirrors the HTTP status: code 202 and the lower-cased reason phrase
        // "accepted".
        OutputData<AcceptedTaskRestBean> outputData = new OutputData<>(HttpStatus.ACCEPTED.value(), HttpStatus.ACCEPTED.getReasonPhrase().toLowerCase(), taskRestBean);

        Map<String, String> links = new HashMap<>();
        links.put(TASK_STATUS, tasksPath);

        return createResponseEntity(request, outputData, headers, links, HttpStatus.ACCEPTED);
    }
}
