/*
 * Starts a chassis intrusion reset on one host and answers 202 Accepted with a pointer to the task
 * that tracks it. The POST handler builds the use-case input through genInput and wraps the path
 * id in a one-element host list. It then runs the interactor and reads the task id from the output
 * object once execute returns. createAcceptedTaskRestBean turns that id into a task bean, a
 * Location header and a "task status" link. Any exception on the way is passed to
 * HostCommandExceptionMapper, and the exception it returns is thrown.
 */
package com.velvera.ssm.server.web.rest.chassis;

import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.server.web.rest.tasks.AcceptedTaskRestBean;
import com.velvera.ssm.server.web.rest.util.HostCommandExceptionMapper;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.usecase.chassis.ResetChassisIntrusionInput;
import com.velvera.ssm.usecase.chassis.ResetChassisIntrusionInteractor;
import com.velvera.ssm.usecase.chassis.ResetChassisIntrusionOutput;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class ChassisCommandController extends AbstractController {

	@Autowired
	private ResetChassisIntrusionInteractor resetChasisIntrusionInteractor;

	@Autowired
	private RestResourceBundle resourceBundle;

	/**
	 * Only Administrator or OAUTH2_USER callers get through, and the path pattern accepts only
	 * ASCII letters and digits in the host id, so other ids do not match this mapping.
	 */
	@PreAuthorize(value = "hasAnyAuthority('Administrator','OAUTH2_USER')")
	@PostMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/commands/resetChassisIntrusion", produces = {
			"application/json", "application/xml" })
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> resetChassisIntrusion(@PathVariable("oid") String hostObjId,
			@RequestParam(value = "timeout", required = false) Integer timeout, HttpServletRequest request) {

		try {
			ResetChassisIntrusionInput input = genInput(timeout);
			// The interactor takes a list of hosts, so the single id from the path becomes a
			// one-element list.
			input.setHosts(Arrays.asList(new String[] { hostObjId }));

			ResetChassisIntrusionOutput output = new ResetChassisIntrusionOutput();
			// The output object is passed in empty and read after execute, so the task id must be
			// set on it by the time execute returns.
			resetChasisIntrusionInteractor.execute(input, output);

			return createAcceptedTaskRestBean(request, output.getTaskId());
		} catch (Exception e) {
			// Every failure, including ones raised by genInput, goes through the mapper, so the
			// error status and message are chosen there rather than here.
			throw HostCommandExceptionMapper.mapException(e, resourceBundle, request);
		}

	}

	/**
	 * Builds the common part of the input: task base path, REST as the source, and a fixed command
	 * name.
	 */
	private ResetChassisIntrusionInput genInput(Integer timeout) {
		ResetChassisIntrusionInput input = new ResetChassisIntrusionInput();

		input.setBasePath(getTaskResourcePath());
		input.setSource(SourceEnum.REST.toString());
		input.setCmdName("Reset Chassis Intrusion");
		// When the request omits timeout, setTimeoutSec is never called and the input keeps
		// whatever timeout it starts with.
		if (null != timeout) {
			input.setTimeoutSec(timeout);
		}

		return input;
	}

	
	private ResponseEntity<OutputData<AcceptedTaskRestBean>> createAcceptedTaskRestBean(HttpServletRequest request,
			long taskID) {

		// The Location header and the link use the relative path, while the bean gets the absolute
		// URL; for task id 42 that is "/tasks/42" versus getRestBaseURL() + "/tasks/42".
		String tasksPath = "/tasks/" + taskID;
		String fullTasksPath = getRestBaseURL() + tasksPath;
		AcceptedTaskRestBean taskRestBean = RestBeanConvert.convertToAcceptedTaskRestBean(taskID, fullTasksPath,
				Collections.emptyList());

		HttpHeaders headers = new HttpHeaders();
		headers.add(HttpHeaders.LOCATION, tasksPath);

		// The status code is 202 and the message is the reason phrase lowercased, "accepted".
		OutputData<AcceptedTaskRestBean> outputData = new OutputData<>(HttpStatus.ACCEPTED.value(),
				HttpStatus.ACCEPTED.getReasonPhrase().toLowerCase(), taskRestBean);

		Map<String, String> links = new HashMap<>();
		links.put("task status", tasksPath);

		return createResponseEntity(request, outputData, headers, links, HttpStatus.ACCEPTED);
	}
}
