/*
 * Exposes six POST endpoints that each start one power action on a host. Power on, power off,
 * reset and graceful power-off go through BMC interactors, while graceful power-off and graceful
 * reboot go through agent interactors. Every handler follows the same path: it copies the path id
 * into a fresh use-case input and calls the matching interactor with its NO_OUTPUT port. It then
 * turns that use case's exceptions into a RestControllerException with an HTTP status, or
 * otherwise returns a fixed success message built by prepareResponse. The handlers keep no
 * per-request state in fields; the injected interactors are their only collaborators.
 */
package com.velvera.ssm.server.web.rest.power;

import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.usecase.gracefulpoweroff.agent.GracefulPowerOffViaAgentException;
import com.velvera.ssm.usecase.gracefulpoweroff.agent.GracefulPowerOffViaAgentInput;
import com.velvera.ssm.usecase.gracefulpoweroff.agent.GracefulPowerOffViaAgentInteractor;
import com.velvera.ssm.usecase.gracefulpoweroff.agent.GracefulPowerOffViaAgentOutput;
import com.velvera.ssm.usecase.gracefulpoweroff.bmc.GracefulPowerOffViaBmcException;
import com.velvera.ssm.usecase.gracefulpoweroff.bmc.GracefulPowerOffViaBmcInput;
import com.velvera.ssm.usecase.gracefulpoweroff.bmc.GracefulPowerOffViaBmcInteractor;
import com.velvera.ssm.usecase.gracefulpoweroff.bmc.GracefulPowerOffViaBmcOutput;
import com.velvera.ssm.usecase.gracefulreboot.agent.GracefulRebootViaAgentFailException;
import com.velvera.ssm.usecase.gracefulreboot.agent.GracefulRebootViaAgentInput;
import com.velvera.ssm.usecase.gracefulreboot.agent.GracefulRebootViaAgentInteractor;
import com.velvera.ssm.usecase.gracefulreboot.agent.GracefulRebootViaAgentOutput;
import com.velvera.ssm.usecase.poweroff.PowerOffViaBmcException;
import com.velvera.ssm.usecase.poweroff.PowerOffViaBmcInput;
import com.velvera.ssm.usecase.poweroff.PowerOffViaBmcInteractor;
import com.velvera.ssm.usecase.poweroff.PowerOffViaBmcOutput;
import com.velvera.ssm.usecase.poweron.HostNotFoundException;
import com.velvera.ssm.usecase.poweron.HostTypeNotSupportException;
import com.velvera.ssm.usecase.poweron.PowerOnViaBmcException;
import com.velvera.ssm.usecase.poweron.PowerOnViaBmcInput;
import com.velvera.ssm.usecase.poweron.PowerOnViaBmcInteractor;
import com.velvera.ssm.usecase.poweron.PowerOnViaBmcOutput;
import com.velvera.ssm.usecase.powerreset.PowerResetViaBmcException;
import com.velvera.ssm.usecase.powerreset.PowerResetViaBmcInput;
import com.velvera.ssm.usecase.powerreset.PowerResetViaBmcInteractor;
import com.velvera.ssm.usecase.powerreset.PowerResetViaBmcOutput;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring registers this class as a REST controller, and the class-level mapping puts /api in front
 * of every handler path, so powerOn is served at /api/hosts/{oid}/commands/powerOn.
 */
@RestController
@RequestMapping("/api")
public class PowerCommandController extends AbstractController {
    /**
     * Spring injects the interactors into fields, one per use case, and each handler calls exactly
     * one of them.
     */
    @Autowired
    private PowerOnViaBmcInteractor powerOnViaBmcInteractor;
    @Autowired
    private PowerOffViaBmcInteractor powerOffViaBmcInteractor;
    @Autowired
    private PowerResetViaBmcInteractor powerResetViaBmcInteractor;
    @Autowired
    private GracefulPowerOffViaBmcInteractor gracefulPowerOffViaBmcInteractor;
    // Agent
    @Autowired
    private GracefulPowerOffViaAgentInteractor gracefulPowerOffViaAgentInteractor;
    @Autowired
    private GracefulRebootViaAgentInteractor gracefulRebootViaAgentInteractor;

    /**
     * The oid pattern accepts only one or more ASCII letters and digits, so a path such as
     * /api/hosts/abc-1/commands/powerOn does not match this mapping and never reaches the handler;
     * the body can be rendered as JSON or XML.
     */
    @PostMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/commands/powerOn",
            produces = {"application/json",
                                    "application/xml"})
    public ResponseEntity<OutputData<PowerCommandRestBean>>
    powerOnCommand(@PathVariable("oid") String hostObjId, HttpServletRequest request) {
        // The input is built fresh for each request, so concurrent calls never share an input
        // object.
        final PowerOnViaBmcInput input = new PowerOnViaBmcInput();
        input.setHostObjId(hostObjId);
        try {
            // No result is read back through NO_OUTPUT; success is inferred only from execute
            // returning without throwing.
            this.powerOnViaBmcInteractor.execute(input, PowerOnViaBmcOutput.NO_OUTPUT);
        } catch (HostNotFoundException e) {
            // An unknown host id maps to 404 with a fixed message that does not echo the id.
            throw new RestControllerException(HttpStatus.NOT_FOUND,
                    "Resource not found (Unknown HostOID)", e);
        } catch (HostTypeNotSupportException e) {
            // The format fills %s with the requested id, so id abc123 yields "HostOID abc123 is
            // not an IPMI/Redfish host." with status 400.
            throw new RestControllerException(HttpStatus.BAD_REQUEST,
                    String.format(PowerControlConstant.HOST_TYPE_NOT_SUPPORT, hostObjId), e);
        } catch (PowerOnViaBmcException e) {
            // Any other failure of the use case becomes a 500 that carries the interactor
            // exception's own message.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        // Reached only when execute did not throw.
        return prepareResponse(request, PowerControlConstant.POWER_ON_SUCCESSFULLY_STRING);
    }

    @PostMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/commands/powerOff",
            produces = {"application/json",
                                    "application/xml"})
    public ResponseEntity<OutputData<PowerCommandRestBean>>
    powerOffCommand(@PathVariable("oid") String hostObjId, HttpServletRequest request) {
        // Power off uses the same build, execute and exception-to-status pattern as powerOn, with
        // the poweroff package's types.
        final PowerOffViaBmcInput input = new PowerOffViaBmcInput();
        input.setHostObjId(hostObjId);
        try {
            this.powerOffViaBmcInteractor.execute(input, PowerOffViaBmcOutput.NO_OUTPUT);
        } catch (com.velvera.ssm.usecase.poweroff.HostNotFoundException e) {
            throw new RestControllerException(HttpStatus.NOT_FOUND,
                    "Resource not found (Unknown HostOID)", e);
        } catch (com.velvera.ssm.usecase.poweroff.HostTypeNotSupportException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST.value(),
                    String.format(PowerControlConstant.HOST_TYPE_NOT_SUPPORT, hostObjId), e);
        } catch (PowerOffViaBmcException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        return prepareResponse(request, PowerControlConstant.POWER_OFF_SUCCESSFULLY_STRING);
    }

    @PostMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/commands/powerReset",
            produces = {"application/json",
                                    "application/xml"})
    public ResponseEntity<OutputData<PowerCommandRestBean>>
    powerResetCommand(@PathVariable("oid") String hostObjId, HttpServletRequest request) {
        // Reset follows the same pattern with the powerreset package's input, output and exception
        // types.
        final PowerResetViaBmcInput input = new PowerResetViaBmcInput();
        input.setHostObjId(hostObjId);
        try {
            this.powerResetViaBmcInteractor.execute(input, PowerResetViaBmcOutput.NO_OUTPUT);
        } catch (com.velvera.ssm.usecase.powerreset.HostNotFoundException e) {
            throw new RestControllerException(HttpStatus.NOT_FOUND,
                    "Resource not found (Unknown HostOID)", e);
        } catch (com.velvera.ssm.usecase.powerreset.HostTypeNotSupportException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST,
                    String.format(PowerControlConstant.HOST_TYPE_NOT_SUPPORT, hostObjId), e);
        } catch (PowerResetViaBmcException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        return prepareResponse(request, PowerControlConstant.POWER_RESET_SUCCESSFULLY_STRING);
    }

    @PostMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/commands/gracefulPowerOff",
            produces = {"application/json",
                                    "application/xml"})
    public ResponseEntity<OutputData<PowerCommandRestBean>>
    gracefulPowerOffCommand(@PathVariable("oid") String hostObjId, HttpServletRequest request) {
        // Graceful power-off through the BMC uses the gracefulpoweroff.bmc package's types in the
        // same pattern.
        final GracefulPowerOffViaBmcInput input = new GracefulPowerOffViaBmcInput();
        input.setHostObjId(hostObjId);
        try {
            this.gracefulPowerOffViaBmcInteractor.execute(input,
                    GracefulPowerOffViaBmcOutput.NO_OUTPUT);
        } catch (com.velvera.ssm.usecase.gracefulpoweroff.bmc.HostNotFoundException e) {
            throw new RestControllerException(HttpStatus.NOT_FOUND,
                    "Resource not found (Unknown HostOID)", e);
        } catch (com.velvera.ssm.usecase.gracefulpoweroff.bmc.HostTypeNotSupportException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST.value(),
                    String.format(PowerControlConstant.HOST_TYPE_NOT_SUPPORT, hostObjId), e);
        } catch (GracefulPowerOffViaBmcException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        // The success text is the same as in gracefulPowerOffViaAgentCommand, so the message alone
        // does not show which path performed the shutdown.
        return prepareResponse(request, PowerControlConstant.GRACEFUL_POWER_OFF_SUCCESSFULLY_STRING);
    }

    @PostMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/commands/gracefulPowerOffViaAgent",
            produces = {"application/json",
                                    "application/xml"})
    public ResponseEntity<OutputData<PowerCommandRestBean>>
    gracefulPowerOffViaAgentCommand(@PathVariable("oid") String hostObjId, HttpServletRequest request) {
        // The agent-based graceful power-off keeps the same request flow as the BMC handlers but
        // calls the agent interactor.
        final GracefulPowerOffViaAgentInput input = new GracefulPowerOffViaAgentInput();
        input.setHostObjId(hostObjId);
        try {
            this.gracefulPowerOffViaAgentInteractor.execute(input,
                    GracefulPowerOffViaAgentOutput.NO_OUTPUT);
        } catch (com.velvera.ssm.usecase.gracefulpoweroff.agent.HostNotFoundException e) {
            throw new RestControllerException(HttpStatus.NOT_FOUND,
                    "Resource not found (Unknown HostOID)", e);
        } catch (com.velvera.ssm.usecase.gracefulpoweroff.agent.HostTypeNotSupportException e) {
            // Unlike the BMC handlers, this uses the agent wording, so id abc123 yields "HostOID
            // abc123 is not an Agent Managed host." with status 400.
            throw new RestControllerException(HttpStatus.BAD_REQUEST.value(),
                    String.format(PowerControlConstant.IPMI_REDFISH_NOT_SUPPORT, hostObjId), e);
        } catch (GracefulPowerOffViaAgentException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        return prepareResponse(request, PowerControlConstant.GRACEFUL_POWER_OFF_SUCCESSFULLY_STRING);
    }

    @PostMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/commands/gracefulRebootViaAgent",
            produces = {"application/json",
                                    "application/xml"})
    public ResponseEntity<OutputData<PowerCommandRestBean>>
    gracefulRebootViaAgentCommand(@PathVariable("oid") String hostObjId, HttpServletRequest request) {
        // Graceful reboot exists only in the agent path, and its input and output come from the
        // gracefulreboot.agent package.
        final GracefulRebootViaAgentInput input = new GracefulRebootViaAgentInput();
        input.setHostObjId(hostObjId);
        try {
            this.gracefulRebootViaAgentInteractor.execute(input,
                    GracefulRebootViaAgentOutput.NO_OUTPUT);
        } catch (com.velvera.ssm.usecase.gracefulreboot.agent.HostNotFoundException e) {
            throw new RestControllerException(HttpStatus.NOT_FOUND,
                    "Resource not found (Unknown HostOID)", e);
        } catch (com.velvera.ssm.usecase.gracefulreboot.agent.HostTypeNotSupportException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST.value(),
                    String.format(PowerControlConstant.IPMI_REDFISH_NOT_SUPPORT, hostObjId), e);
        } catch (GracefulRebootViaAgentFailException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        return prepareResponse(request, PowerControlConstant.GRACEFUL_REBOOT_SUCCESSFULLY_STRING);
    }

    /**
     * Builds the shared success response: a PowerCommandRestBean holding the given message,
     * wrapped in OutputData with code 200 and status text "success".
     */
    private ResponseEntity<OutputData<PowerCommandRestBean>>
    prepareResponse(final HttpServletRequest request, final String message) {
        final HttpHeaders headers = new HttpHeaders();
        final PowerCommandRestBean powerCmdRestBean = new PowerCommandRestBean();
        powerCmdRestBean.setMessage(message);

        final OutputData<PowerCommandRestBean> outputData = new OutputData<>(
                HttpStatus.OK.value(), "success",
                powerCmdRestBean);
        // Hands off to the inherited createResponseEntity with an empty header set, an empty map
        // and HttpStatus.OK, so no handler adds headers of its own.
        return createResponseEntity(request, outputData, headers, Collections.emptyMap(),
                                            HttpStatus.OK);
    }
}
