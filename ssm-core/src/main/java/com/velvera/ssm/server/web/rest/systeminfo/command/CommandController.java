/*
 * Accepts a REST POST asking for a secure erase of one physical drive and turns it into an
 * asynchronous task. The handler checks the host, the adapter id and the enclosure/slot pair, then
 * confirms through the physical-drive repository that a matching drive is recorded for that host.
 * It fills a CreateSecureEraseTaskInput with the parsed ids, a timeout and the host's BMC address
 * and credentials for Redfish. The interactor writes the new task id into a CreateTaskOutput, and
 * the handler answers 202 Accepted with that id, a Location header and a link to the task
 * resource.
 */
package com.velvera.ssm.server.web.rest.systeminfo.command;

import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.dao.persistent.po.SysteminfoPhysicaldrive;
import com.velvera.ssm.repository.sysinfo.SysinfoStoragePdRepository;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.specification.StorageRestSpecifications;
import com.velvera.ssm.server.web.rest.tasks.AcceptedTaskRestBean;
import com.velvera.ssm.server.web.rest.util.HostCommandExceptionMapper;
import com.velvera.ssm.usecase.bmc.BmcInfo;
import com.velvera.ssm.usecase.secureerase.CreateSecureEraseTaskInput;
import com.velvera.ssm.usecase.secureerase.CreateSecureEraseTaskInteractor;
import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.hateoas.Link;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The system command controller.
 */
@RestController
@RequestMapping("/api")
public class CommandController extends AbstractController {

    /** The logger. */
    private static Logger logger = LoggerFactory.getLogger(CommandController.class);
    /**
     * Builds and queues the secure-erase task from the filled input; it reports the new task id
     * back through the output object.
     */
    @Autowired
    private CreateSecureEraseTaskInteractor createSecureEraseTaskInteractor;
    /**
     * Queried only to confirm that the requested drive exists before any task is created.
     */
    @Autowired
    private SysinfoStoragePdRepository sysinfoStoragePdRepository;

    /**
     * Secure erase command to storage pd.
     *
     * @param hostObjId      the input host object id
     * @param adapterId      adapter ID
     * @param enId_SlotId    enclosureDeviceId_slotNumber
     * @param timeout        the timeout
     * @param request        the request
     * @return the rest bean
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @RequestMapping(
            value = { "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/storageAdapters/{adapterId}/pds/{enId_slotId}/commands/secureEraseCommand" },
            method = { RequestMethod.POST },
            produces = { "application/json", "application/xml" })
    public ResponseEntity<OutputData<AcceptedTaskRestBean>> secureEraseCommand(
            @PathVariable(value = "oid") String hostObjId,
            @PathVariable(value = "adapterId") String adapterId,
            @PathVariable(value = "enId_slotId") String enId_SlotId,
            @RequestParam(value="timeout", required = false) Integer timeout,
            HttpServletRequest request) {

        // The host row is fetched first because its BMC address, id and password are needed later
        // to build the BmcInfo.
        SsmViewHostdetail host = getHost(hostObjId);

        // This check and the enclosure/slot checks run outside the try block, so their exceptions
        // reach the caller unchanged rather than going through HostCommandExceptionMapper.
        validateId(adapterId, "Resource not found (Unknown AdapterId)");
        // The single path segment holds both the enclosure id and the slot number, and it is split
        // into the pair's first and second parts.
        Pair<String, String> pair = getEnIdSlotId(enId_SlotId);
        String enclosure = pair.getFirst();
        String slot = pair.getSecond();
        // The ids are checked as strings against stored drive records before they are parsed, so
        // an unknown drive gives a 404 and no task is ever created.
        validateEnIdSlotId(hostObjId, adapterId, enclosure, slot, request);

        try{
            // A path id that passes the letters-and-digits pattern but is not numeric throws
            // NumberFormatException here, which the catch below maps.
            int hostOid = Integer.parseInt(hostObjId);
            int controllerId = Integer.parseInt(adapterId);
            int enclosureId = Integer.parseInt(enclosure);
            int slotId = Integer.parseInt(slot);
            logger.debug("controllerId={}, enclosureId={}, slotId={}", controllerId, enclosureId, slotId);

            // create task
            CreateSecureEraseTaskInput input = new CreateSecureEraseTaskInput();
            input.setControllerId(controllerId);
            input.setEnclosureId(enclosureId);
            input.setSlotId(slotId);
            input.setHostObjId(hostOid);
            input.setBasePath(getTaskResourcePath());
            input.setSource(SourceEnum.REST.toString());
            // When the client omits the timeout, it defaults to 86400 seconds, which is 24 hours;
            // an explicit value, including zero or a negative number, is passed through unchanged.
            input.setTimeoutSec(timeout == null ? Integer.valueOf(86400) : timeout);
            input.setCmdName("Secure Erase");
            // The stored IPMI password is decoded with EncryptorUtil before being handed to the
            // BMC connection details, and the protocol is fixed to Redfish for this command.
            input.setBmcInfo( new BmcInfo(
                    host.getIpmiAddress(),
                    host.getIpmiId(),
                    EncryptorUtil.decode(host.getIpmiPassword()),
                    BmcProtocol.REDFISH) );
            CreateTaskOutput output = new CreateTaskOutput();
            // Runs synchronously only as far as task creation; the response that follows reports
            // acceptance, not completion of the erase.
            createSecureEraseTaskInteractor.execute(input, output);

            //create rest bean handled.
            long taskID= output.getTaskId();
            logger.debug("taskId={}", taskID);
            AcceptedTaskRestBean taskRestBean = new AcceptedTaskRestBean();

            // The same tasks path is used three times, as the body's location, the Location header
            // and the "task status" link, so clients can poll it whichever form they read.
            taskRestBean.setTaskID(String.valueOf(taskID));
            // The URL is built from the REST base URL, the literal "/tasks/" and the numeric task
            // id.
            String tasksPath = StringUtil.apendStrings(getRestBaseURL(), "/tasks/", taskID);
            taskRestBean.setLocation(tasksPath);

            HttpHeaders headers = new HttpHeaders();
            headers.add(HttpHeaders.LOCATION, tasksPath);
            // Status 202 is used both in the body and as the HTTP status, signalling that the work
            // was queued rather than finished.
            OutputData<AcceptedTaskRestBean> outputData = new OutputData<AcceptedTaskRestBean>(HttpStatus.ACCEPTED.value(), "accepted", taskRestBean);
            outputData.add(new Link(tasksPath, "task status"));
            return new ResponseEntity<OutputData<AcceptedTaskRestBean>>(
                    outputData,
                    headers, HttpStatus.valueOf(HttpStatus.ACCEPTED.value()));
        } catch (Exception e) {
            // Any failure inside the block, whether from parsing, the interactor or building the
            // response, is turned into the exception that HostCommandExceptionMapper returns, and
            // that exception is thrown.
            throw HostCommandExceptionMapper.mapException(e);
        }
    }

    /**
     * Matches on all four columns at once (host, adapter, enclosure and slot), so a drive that
     * exists under a different adapter or host does not pass.
     */
    private void validateEnIdSlotId(String hostObjId, String adapterId, String enclosure, String slot, HttpServletRequest request) {
        StorageRestSpecifications<SysteminfoPhysicaldrive> spec = new StorageRestSpecifications<>();
        spec.setSearchIds(Arrays.asList(
                new Pair<>("hostObjectId",hostObjId),
                new Pair<>("adapterId",adapterId),
                new Pair<>("enclosureDeviceId", enclosure),
                new Pair<>("slotNumber",slot)
        ));
        QueryRequest queryRequest = new QueryRequest();
        queryRequest.setRequest(request);
        List<SysteminfoPhysicaldrive> pds = sysinfoStoragePdRepository
                .findAll(spec.createSpec(queryRequest));
        // An empty result means no recorded drive has that location, and the request is answered
        // with 404 NOT_FOUND.
        if(pds.size() == 0){
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown Physical Drive Name)", null);
        }
    }
}
