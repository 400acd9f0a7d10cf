/*
 * Serves the login and logout REST endpoints under /api and turns use-case results and exceptions
 * into HTTP responses. Login passes the form-encoded username and password to the
 * credential-creation interactor, then copies the token, role and local-user flag from the filled
 * output into a SessionRestBean. Logout runs the delete-current-credential interactor and returns
 * the same OK body whether or not a credential existed. Responses are built with
 * createResponseEntity and resolver, which are not declared here and so come from
 * AbstractController.
 */
package com.velvera.ssm.server.web.rest.session;

import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.aspect.PostResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.usecase.sessionmanagement.login.CreateCredentialInput;
import com.velvera.ssm.usecase.sessionmanagement.login.CreateCredentialInteractor;
import com.velvera.ssm.usecase.sessionmanagement.login.CreateCredentialOutput;
import com.velvera.ssm.usecase.sessionmanagement.login.RolesNotFoundException;
import com.velvera.ssm.usecase.sessionmanagement.login.UnauthorizedException;
import com.velvera.ssm.usecase.sessionmanagement.logout.CurrentCredentialNotFoundException;
import com.velvera.ssm.usecase.sessionmanagement.logout.DeleteCurrentUserCredentialInput;
import com.velvera.ssm.usecase.sessionmanagement.logout.DeleteCurrentUserCredentialInteractor;
import com.velvera.ssm.usecase.sessionmanagement.logout.DeleteCurrentUserCredentialOutput;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class SessionController extends AbstractController {

    @Autowired
    private CreateCredentialInteractor createCredentialInteractor;

    @Autowired
    private DeleteCurrentUserCredentialInteractor deleteCredentialInteractor;

    /**
     * Endpoint to login and get session token.
     *
     * @param request HttpServletRequest
     * @param username The username to login.
     * @param password The password to login.
     * @return Session token with success message and current user role when success.
     */
    @PostMapping(path = "/loginSessions", consumes = "application/x-www-form-urlencoded",
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<SessionRestBean>> loginSessions(HttpServletRequest request,
                                                                     @RequestParam("username") String username,
                                                                     @RequestParam("password") String password) {
        // The interactor reads the credentials only from this input object, not from the request.
        CreateCredentialInput input = new CreateCredentialInput();
        input.setUsername(username);
        input.setPassword(password);

        // The interactor fills this output in place; its fields are read only after execute
        // returns without throwing.
        CreateCredentialOutput output = new CreateCredentialOutput();
        // The two specific catches must come before the generic one: wrong credentials become 401,
        // a user without roles becomes 403, and any other failure becomes 500, each carrying the
        // original message and cause.
        try {
            createCredentialInteractor.execute(input, output);
        } catch (UnauthorizedException e) {
            throw new RestControllerException(HttpStatus.UNAUTHORIZED, e.getMessage(), e);
        } catch (RolesNotFoundException e) {
            throw new RestControllerException(HttpStatus.FORBIDDEN, e.getMessage(), e);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // Reached only on success, so the token and role copied here come from a completed login.
        SessionRestBean bean = new SessionRestBean();
        bean.setToken(output.getToken());
        bean.setRole(output.getRole());
        bean.setLocalUser(output.isLocalUser());

        // Headers and the link map are empty, so the response carries only the body with status
        // 200.
        HttpHeaders headers = new HttpHeaders();
        OutputData<SessionRestBean> outputData = new OutputData<SessionRestBean>(HttpStatus.OK.value(), "success", bean);
        return createResponseEntity(request, outputData,
                headers, Collections.emptyMap(), HttpStatus.OK);
    }

    /**
     * Endpoint to logout and remove the session from server side.
     *
     * @param request HttpServletRequest
     * @return status of the request and result.
     */
    @DeleteMapping(path = "/loginSessions/me", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> logoutSessions(HttpServletRequest request) {
        // Call use case to delete current credential.
        DeleteCurrentUserCredentialInput input = new DeleteCurrentUserCredentialInput();
        // A missing credential is treated as a completed logout, so repeating the DELETE still
        // returns 200 with the same message.
        try {
            // NO_OUTPUT is passed because the endpoint reads nothing back from the use case.
            deleteCredentialInteractor.execute(input, DeleteCurrentUserCredentialOutput.NO_OUTPUT);
        } catch (CurrentCredentialNotFoundException e) {
            //still return OK result, even if the credential doesn't exist.
            return createOkResponseEntity(request, createOkOutputData("Logout successfully."), new HashMap<>());
        } catch (Exception e) {
            // Failures other than a missing credential become 500 with the original message.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        return createOkResponseEntity(request, createOkOutputData("Logout successfully."), new HashMap<>());
    }

    /**
     * The link builder wraps the output data with links resolved against the request; both callers
     * pass an empty map, so no extra links are added.
     */
    private ResponseEntity<OutputData<ExecuteResultRestBean>> createOkResponseEntity(HttpServletRequest request,
                                        OutputData<ExecuteResultRestBean> outputData, Map<String, String> links) {
        return new ResponseEntity(
                new PostResourceOutputDataLinkBuilder().setOutput(outputData)
                        .setResolver(this.resolver).createLinks(links).setRequest(request).build(),
                HttpStatus.OK);
    }

    /**
     * The body always has code 200, status "success" and the given message in an
     * ExecuteResultRestBean.
     */
    private OutputData<ExecuteResultRestBean> createOkOutputData(String message) {
        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(message);
        return new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
    }
}
