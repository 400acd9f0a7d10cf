/*
 * Exposes one REST call that starts a BMC MEL export for a single host as a background task and
 * answers with 202 Accepted. The call builds an ExportMelTaskInput, hands it to
 * CreateExportMelTaskInteractor together with an empty ExportMelTaskOutput, then reads the task id
 * the interactor left in that output. The response body, Location header and links all point at
 * the task resource under /tasks/{id}. Helpers such as getTaskResourcePath, getRestBaseURL,
 * taskManager and createResponseEntity come from AbstractController.
 */
package com.velvera.ssm.server.web.rest.exportmel;

import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.server.web.rest.tasks.AcceptedTaskRestBean;
import com.velvera.ssm.server.web.rest.util.HostCommandExceptionMapper;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.usecase.exportmel.CreateExportMelTaskInteractor;
import com.velvera.ssm.usecase.exportmel.ExportMelTaskInput;
import com.velvera.ssm.usecase.exportmel.ExportMelTaskOutput;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
@RequestMapping("/api")
public class ExportMelController extends AbstractController {
    private static Logger logger = LoggerFactory.getLogger(ExportMelController.class);
    /**
     * Key of the links entry that points at the relative task path.
     */
    private final static String TASK_STATUS = "task status";

    @Autowired
    private CreateExportMelTaskInteractor createExportMelTaskInteractor;

    @Autowired
    private RestResourceBundle restResourceBundle;

    /**
     * Callers need the Administrator or OAUTH2_USER authority; the oid pattern admits only letters
     * and digits, so "abc12" reaches this method but "abc-12" does not.
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PostMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/commands/exportBmcMel", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<AcceptedTaskRestBean>> exportBmcMel(HttpServletRequest request, @PathVariable("oid") String aHostObjId, @RequestParam(value="timeout",required = false) Integer timeout) {
        logger.info("Export MEL API for single hosts");

        // timeout is optional and may be null; it is passed on unchanged as the task timeout in
        // seconds.
        ExportMelTaskInput input = genInput(timeout);
        // The task always targets exactly one host, wrapped in a one-element list.
        input.setHosts(Arrays.asList(aHostObjId));

        // The interactor fills this holder; its task id is only meaningful after execute returns
        // normally.
        ExportMelTaskOutput output = new ExportMelTaskOutput();
        try {
            createExportMelTaskInteractor.execute(input, output);
        } catch (Exception e) {

            // mapException returns an exception, which is thrown here, so any failure becomes a
            // mapped error response and no task response is built.
            throw HostCommandExceptionMapper.mapException(e, restResourceBundle, request);
        }

        return createPostResponseEntity(request, output.getTaskId());
    }

    /**
     * Fills the fields shared by every export request: task base path, REST as the source, a fixed
     * command name and the caller's timeout.
     */
    private ExportMelTaskInput genInput(Integer timeout) {
        ExportMelTaskInput input = new ExportMelTaskInput();
        input.setBasePath(getTaskResourcePath());
        input.setSource(SourceEnum.REST.toString());
        input.setCmdName("Export BMC MEL");
        input.setTimeoutSec(timeout);
        return input;
    }


    /**
     * Example: taskID 42 gives tasksPath "/tasks/42" and a full path of the REST base URL followed
     * by "/tasks/42".
     */
    private ResponseEntity<OutputData<AcceptedTaskRestBean>> createPostResponseEntity(HttpServletRequest request, long taskID) {
        String tasksPath = "/tasks/" + taskID;
        String fullTasksPath = getRestBaseURL() + tasksPath;

        AcceptedTaskRestBean taskRestBean = RestBeanConvert.convertToAcceptedTaskRestBeanWithArtifactAware(taskID, fullTasksPath, taskManager);

        HttpHeaders headers = new HttpHeaders();
        // The Location header carries the absolute task URL, while the links map below keeps the
        // relative one.
        headers.add(HttpHeaders.LOCATION, fullTasksPath);

        // The status text is lower-cased, so "Accepted" becomes "accepted" in the body.
        OutputData<AcceptedTaskRestBean> outputData = new OutputData<>(HttpStatus.ACCEPTED.value(), HttpStatus.ACCEPTED.getReasonPhrase().toLowerCase(), taskRestBean);
        Map<String, String> links = new HashMap<>();
        links.put(TASK_STATUS, tasksPath);

        return createResponseEntity(request, outputData, headers, links, HttpStatus.ACCEPTED);
    }
}
