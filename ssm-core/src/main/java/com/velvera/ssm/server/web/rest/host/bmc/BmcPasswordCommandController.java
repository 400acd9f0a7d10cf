/*
 * Exposes a POST command that changes a host's BMC password through ChangeBmcPasswordInteractor
 * and answers with a localized success message. The handler copies the path oid and the optional
 * password into the input and runs the interactor with NO_OUTPUT, since nothing is read back. Each
 * known failure becomes a RestControllerException: validation failures give 400, an unknown host
 * gives 404, a wrong host type gives 409, and any other ChangeBmcPasswordException gives 500. Both
 * the error texts and the success text come from RestResourceBundle, with error texts keyed by the
 * exception's class name.
 */
package com.velvera.ssm.server.web.rest.host.bmc;

import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.usecase.changebmcpassword.ArgumentRequiredException;
import com.velvera.ssm.usecase.changebmcpassword.CannotBeReverseOfUserNameException;
import com.velvera.ssm.usecase.changebmcpassword.CannotSameAsUserNameException;
import com.velvera.ssm.usecase.changebmcpassword.ChangeBmcPasswordException;
import com.velvera.ssm.usecase.changebmcpassword.ChangeBmcPasswordInput;
import com.velvera.ssm.usecase.changebmcpassword.ChangeBmcPasswordInteractor;
import com.velvera.ssm.usecase.changebmcpassword.ChangeBmcPasswordOutput;
import com.velvera.ssm.usecase.changebmcpassword.HostNotFoundException;
import com.velvera.ssm.usecase.changebmcpassword.IllegalHostTypeException;
import com.velvera.ssm.usecase.changebmcpassword.LengthBoundaryException;
import com.velvera.ssm.usecase.changebmcpassword.WeakPasswordException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class BmcPasswordCommandController extends AbstractController
{
    /**
     * Resource bundle key looked up to produce the success text.
     */
    private static final String CHANGE_SUCCESS_I18NKEY = "BmcPasswordCommandController.updateBmcPassword.success";

    @Autowired
    private ChangeBmcPasswordInteractor changeBmcPasswordInteractor;

    @Autowired
    private RestResourceBundle restResourceBundle;

    /**
     * The oid must be letters and digits to match the mapping. The password parameter is optional;
     * when it is absent, null goes into the input and the interactor decides how to treat it.
     */
    @PostMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/commands/changeBmcPassword", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> changeBmcPassword(
            @PathVariable("oid") final String hostObjId,
            @RequestParam(value = "password", required = false) final String password,
            HttpServletRequest request) 
    {
        final ChangeBmcPasswordInput input = new ChangeBmcPasswordInput();
        input.setHostObjId(hostObjId);
        input.setPassword(password);
    
        // The ChangeBmcPasswordException catch must stay last, since the other caught types are
        // its subtypes. Every handler throws, so the success response is built only when execute
        // returned normally.
        try
        {
            changeBmcPasswordInteractor.execute(input, ChangeBmcPasswordOutput.NO_OUTPUT);
        }
        catch(WeakPasswordException | LengthBoundaryException | CannotSameAsUserNameException | CannotBeReverseOfUserNameException | ArgumentRequiredException e)
        {
            // All five validation failures map to 400 Bad Request, with the message formatted from
            // the exception's own arguments.
            handleException(request, HttpStatus.BAD_REQUEST, e, e.getArguments());
        }
        catch(HostNotFoundException e)
        {
            handleException(request, HttpStatus.NOT_FOUND, e, e.getArguments());
        }
        catch(IllegalHostTypeException e)
        {
            // The message is formatted with the host oid taken from the exception rather than from
            // its argument list.
            handleException(request, HttpStatus.CONFLICT, e, Arrays.asList(e.getHostOid()));
        }
        catch (ChangeBmcPasswordException e)
        {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        
        return createResponse(request, CHANGE_SUCCESS_I18NKEY);
    }

    /**
     * This method always throws. The args format the localized message, while the exception's own
     * arguments are carried separately in RestControllerException.
     */
    private void handleException(HttpServletRequest request, HttpStatus httpStatus, ChangeBmcPasswordException ex, List<String> args) {
        final String message = restResourceBundle.getMessage(request, ex.getClass().getName(), args);
        throw new RestControllerException(httpStatus, message, ex.getArguments(), ex);
    }

    /**
     * Wraps the localized text for i18nKey in an ExecuteResultRestBean with code 200 and status
     * text success. It then hands this to the inherited createResponseEntity with empty headers
     * and an empty map.
     */
    private ResponseEntity<OutputData<ExecuteResultRestBean>> createResponse(HttpServletRequest request, String i18nKey) {
        final String message = restResourceBundle.getMessage(request, i18nKey);
        final HttpHeaders headers = new HttpHeaders();
        final ExecuteResultRestBean executeResultRestBean = new ExecuteResultRestBean();
        executeResultRestBean.setMessage(message);
        final OutputData<ExecuteResultRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success",executeResultRestBean);
        return createResponseEntity(request, outputData, headers, Collections.emptyMap(), HttpStatus.OK);
    }
}
