/*
 * Exposes a POST cold-reset command for one host under /api/hosts/{oid} and runs it synchronously
 * through ColdResetBmcInteractor. The path oid is parsed as an int before the interactor sees it.
 * Failures map to fixed English texts for 404 and 400, or to the exception's own message for 500.
 * Success returns a fixed confirmation string.
 */
package com.velvera.ssm.server.web.rest.host.bmc;

import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.usecase.coldresetbmc.ColdResetBmcException;
import com.velvera.ssm.usecase.coldresetbmc.ColdResetBmcInput;
import com.velvera.ssm.usecase.coldresetbmc.ColdResetBmcInteractor;
import com.velvera.ssm.usecase.coldresetbmc.ColdResetBmcOutput;
import com.velvera.ssm.usecase.coldresetbmc.HostNotFoundException;
import com.velvera.ssm.usecase.coldresetbmc.HostTypeNotSupportException;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/hosts/{oid:[A-Za-z0-9]+}")
public class ColdResetBmcController extends AbstractController {
    private static Logger logger = LoggerFactory.getLogger(ColdResetBmcController.class);

    @Autowired
    private ColdResetBmcInteractor coldResetBmcInteractor;

    /**
     * The full path is /api/hosts/{oid}/commands/coldReset, combining the class-level mapping with
     * this one.
     */
    @PostMapping(value = "/commands/coldReset", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<String>> bmcColdReset(HttpServletRequest request, @PathVariable("oid") String aHostObjId)
    {
        logger.info("Cold Reset API");
        try
        {
            // Parsing sits inside the try so that a non-numeric oid is reported like an unknown
            // host. For example, "abc" passes the path pattern but parseInt throws, giving 404.
            // The same happens with "99999999999", which overflows int.
            ColdResetBmcInput input = new ColdResetBmcInput(Integer.parseInt(aHostObjId));
            coldResetBmcInteractor.execute(input, ColdResetBmcOutput.NO_OUTPUT);
        }
        catch (NumberFormatException | HostNotFoundException e)
        {
            // No cause is attached, so the error carries only the fixed text.
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown HostOID)", null);
        }
        catch (HostTypeNotSupportException e)
        {
            // A host whose type is not supported gets a generic 400 with no detail and no cause.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", null);
        }
        catch (ColdResetBmcException e)
        {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // The body carries code 200, status text success and a fixed message, with empty headers
        // and an empty map passed to the inherited createResponseEntity.
        final HttpHeaders headers = new HttpHeaders();
        final OutputData<String> outputData = new OutputData<>(HttpStatus.OK.value(), "success", "Cold reset successfully.");
        return createResponseEntity(request, outputData, headers, Collections.emptyMap(), HttpStatus.CREATED);
    }
}
