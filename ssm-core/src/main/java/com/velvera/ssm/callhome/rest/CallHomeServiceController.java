/*
 * Exposes two call-home endpoints under /api/serviceCalls that reply 202 Accepted. Posted raw
 * messages are turned into a DeviceStatus and passed to the injected CallHomeProcessor.
 * System-info sync requests for a device ID run on a shared thread pool through
 * SyncSystemInfoInteractor, but only when the CoreConfig flag allows it. Both handlers map runtime
 * failures on the request thread to 400 and other exceptions to 500 through
 * RestControllerException. Failures inside the background sync are only logged.
 */
package com.velvera.ssm.callhome.rest;

import com.velvera.ssm.callhome.CoreConfig;
import com.velvera.ssm.callhome.core.CallHomeProcessor;
import com.velvera.ssm.callhome.core.CallHomeSharedThreadPoolProvider;
import com.velvera.ssm.callhome.core.DeviceStatus;
import com.velvera.ssm.callhome.usecase.devicemanagement.SyncSystemInfoInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.SyncSystemInfoInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.SyncSystemInfoOutput;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.web.util.LoggerUtil;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * CallHome ServiceCall REST Controller.
 */
@RestController
@RequestMapping("/api/serviceCalls")
public class CallHomeServiceController extends AbstractController {

    private static Logger logger = LoggerFactory.getLogger(CallHomeServiceController.class);

    @Autowired
    @Inject
    private CallHomeProcessor callHomeProcessor;

    @Autowired
    @Inject
    private SyncSystemInfoInteractor syncSystemInfoInteractor;

    @Autowired
    @Inject
    private CoreConfig config;

    /**
     * Fetched once when the class loads and held statically, so every instance of this controller
     * submits to the same pool.
     */
    private static ExecutorService executor = CallHomeSharedThreadPoolProvider.get();

    /**
     * Constructor of CallHomeServiceController.
     */
    public CallHomeServiceController() {
        logger.debug("CallHomeServiceController create....");
    }

    /**
     * This method provide the service to recieve message from agent.
     * @param aRawMessage raw message
     * @return OutputData
     */
    @RequestMapping(value = "/messages", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<OutputData<String>> recieveMessage(@RequestBody RawMessage aRawMessage) {
        // The message is logged only in the form converted by LoggerUtil.
        String rawForLog = LoggerUtil.convertForLogging(aRawMessage);
        logger.debug("Receive Message:\n{}", rawForLog);

        // A RuntimeException thrown while building DeviceStatus or handing it to the processor
        // becomes a 400. Any other exception becomes a 500 carrying its own message.
        try {

            // use message to construct the device status
            DeviceStatus deviceStatus = new DeviceStatus(aRawMessage);
            logger.debug("Receive Device Status Message:\n{}", deviceStatus);

            // put the device status into the task to do
            callHomeProcessor.receive(deviceStatus);

            HttpHeaders headers = new HttpHeaders();
            // The accepted reply is built only after receive has returned without throwing.
            OutputData<String> outputData = new OutputData<>(HttpStatus.ACCEPTED.value(), "accepted", "Message recieved.");

            return new ResponseEntity<>(outputData, headers, HttpStatus.ACCEPTED);
        } catch (RuntimeException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * This method triggers an asynchronous system info sync of a device.
     * @param aId device ID
     * @return OutputData
     */
    @RequestMapping(
        value = "/devices/{deviceID}/sysinfo",
        method = { RequestMethod.PUT, RequestMethod.POST },
        produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<OutputData<String>> syncSysinfo(@PathVariable("deviceID") int aId) {

        logger.debug("Sync sysinfo device id: {}", aId);

        try {
            // When auto sync is off, nothing is scheduled but the same 202 reply is still sent, so
            // the response does not tell the caller whether a sync will run.
            if (config.isAutoSyncSystemInfo()) {
                // The sync runs on a pool thread and may run after this method returns. A
                // RejectedExecutionException from execute is a RuntimeException, so it ends as a
                // 400.
                executor.execute(() -> {
                    try {
                        // NO_OUTPUT is passed because no caller is waiting for a result from the
                        // background thread.
                        syncSystemInfoInteractor.execute(
                                new SyncSystemInfoInput(aId),
                                SyncSystemInfoOutput.NO_OUTPUT);
                    } catch (Throwable ex) {
                        // Catches Throwable because nothing above the pool thread would see the
                        // failure; it is logged with an empty message plus the stack trace.
                        logger.error("", ex);
                    }
                });
            }

            HttpHeaders headers = new HttpHeaders();
            OutputData<String> outputData = new OutputData<>(HttpStatus.ACCEPTED.value(), "accepted", "Device action received.");

            return new ResponseEntity<>(outputData, headers, HttpStatus.ACCEPTED);
        } catch (RuntimeException e) {
            // Reached only by runtime failures on the request thread, such as the config check or
            // the task submission, and never by the sync itself.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

}
