/*
 * Exposes user endpoints under /api: each handler builds a use-case input from the path and body,
 * runs the matching interactor, and turns each checked exception it catches into a
 * RestControllerException with an HTTP status. Listing users skips the interactors; query
 * parameters are translated, made into a specification and run against the repository one page at
 * a time. Successful writes return an OutputData envelope with a message and links, built by the
 * shared link builders with the resolver inherited from AbstractController. The "me" endpoints
 * need the LOCAL_USER authority and take no user id from the path.
 */
package com.velvera.ssm.server.web.rest.user;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;
import static org.springframework.http.MediaType.APPLICATION_XML_VALUE;

import com.velvera.ssm.dao.persistent.po.UserPo;
import com.velvera.ssm.repository.UsersRepository;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.aspect.GetResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.PostResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.usecase.usermanagement.InvalidArgsException;
import com.velvera.ssm.usecase.usermanagement.deleteuser.CannotDeleteAdminException;
import com.velvera.ssm.usecase.usermanagement.deleteuser.CannotDeleteOwnAccountException;
import com.velvera.ssm.usecase.usermanagement.deleteuser.DeleteUserException;
import com.velvera.ssm.usecase.usermanagement.deleteuser.DeleteUserInput;
import com.velvera.ssm.usecase.usermanagement.deleteuser.DeleteUserInteractor;
import com.velvera.ssm.usecase.usermanagement.deleteuser.DeleteUserOutput;
import com.velvera.ssm.usecase.usermanagement.getuser.GetUserException;
import com.velvera.ssm.usecase.usermanagement.getuser.GetUserInput;
import com.velvera.ssm.usecase.usermanagement.getuser.GetUserInteractor;
import com.velvera.ssm.usecase.usermanagement.getuser.UserIdFormatException;
import com.velvera.ssm.usecase.usermanagement.getuserself.GetUserselfException;
import com.velvera.ssm.usecase.usermanagement.getuserself.GetUserselfInteractor;
import com.velvera.ssm.usecase.usermanagement.getuserself.GetUserselfInteractorInput;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.SaveOrUpdateUserException;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.SaveOrUpdateUserInput;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.SaveOrUpdateUserInteractor;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.SaveOrUpdateUserOutput;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.UserNameDuplicateException;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.UserNotFoundException;
import com.velvera.ssm.usecase.usermanagement.updateuserpassword.InvalidPasswordException;
import com.velvera.ssm.usecase.usermanagement.updateuserpassword.UpdateUserPasswordException;
import com.velvera.ssm.usecase.usermanagement.updateuserpassword.UpdateUserPasswordInteractor;
import com.velvera.ssm.usecase.usermanagement.updateuserpassword.UpdateUserPasswordInteractorInput;
import com.velvera.ssm.usecase.usermanagement.updateuserpassword.UpdateUserPasswordInteractorOutput;
import com.velvera.ssm.usecase.usermanagement.updateuserself.InvalidAuthorityException;
import com.velvera.ssm.usecase.usermanagement.updateuserself.UpdateUserselfException;
import com.velvera.ssm.usecase.usermanagement.updateuserself.UpdateUserselfInput;
import com.velvera.ssm.usecase.usermanagement.updateuserself.UpdateUserselfInteractor;
import com.velvera.ssm.usecase.usermanagement.updateuserself.UpdateUserselfOutput;
import com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.UpdateUserSelfPasswordException;
import com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.UpdateUserSelfPasswordInput;
import com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.UpdateUserSelfPasswordInteractor;
import com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.UpdateUserSelfPasswordOutput;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class UserController extends AbstractController {

    private static Logger logger = LoggerFactory.getLogger(UserController.class);

    /**
     * Has a slash at both ends, so appending an id or "me" gives a full path, e.g. "/users/" +
     * "42" is "/users/42"; it is used for mappings, Location values and links alike.
     */
    private static final String USER_MANAGEMENT_PREFIX = "/users/";

    /**
     * Queried directly by getUsers; every other endpoint goes through an interactor.
     */
    @Autowired
    private UsersRepository userRepository;

    // Interactor
    @Autowired
    private GetUserInteractor getUserInteractor;

    @Autowired
    private SaveOrUpdateUserInteractor saveOrUpdateUserInteractor;

    @Autowired
    private UpdateUserPasswordInteractor updateUserPasswordInteractor;

    @Autowired
    private UpdateUserSelfPasswordInteractor updateUserSelfPasswordInteractor;

    @Autowired
    private DeleteUserInteractor deleteUserInteractor;

    @Autowired
    private GetUserselfInteractor getUserselfInteractor;

    @Autowired
    private UpdateUserselfInteractor updateUserselfInteractor;

    // I18N Resource Bundle
    @Autowired
    private RestResourceBundle restResourceBundle;

    /**
     * Unless the client sends a sort, results are sorted by username, as set by the pageable
     * default.
     */
    @GetMapping(value = "/users", produces = {APPLICATION_JSON_VALUE, APPLICATION_XML_VALUE})
    public PageOutputData<UserRestBean> getUsers(HttpServletRequest request, @PageableDefault(sort = "username") Pageable pageable) {
        try {
            // The "getUsers" prefix and the display map go into the query request, which the
            // parameter handler and the specification then read.
            QueryRequest queryReq = setupQueryRequest("getUsers", request);

            // Given to the parameter handler so that query-string pairs are rewritten before the
            // specification is built; see createTranslateQueryStringFunction for the accepted
            // keys.
            BiFunction<String, String, Object[]> function = createTranslateQueryStringFunction();

            // setup RestRequestParamHandler
            RestRequestParamHandler paramHandler = new RestRequestParamHandler();
            paramHandler.setTranslateQueryStringBiFunction(function);

            // prepare the query request
            paramHandler.handleRequestParam(queryReq);

            RestSpecifications<UserPo> spec = new RestSpecifications<>();
            // Filtering and paging both happen in the repository call, so only the requested page
            // is loaded.
            Page<UserPo> pageUsers = userRepository.findAll(spec.createSpec(queryReq), pageable);
            List<UserRestBean> userList = pageUsers.getContent().stream().map(UserRestBeanConverter::toUserRestBean).collect(Collectors.toList());
            // Keeps the repository's total element count and the original pageable, so paging data
            // covers the whole result and not only the converted page.
            Page<UserRestBean> output = new PageImpl<>(userList, pageable, pageUsers.getTotalElements());

            // Links
            return new OffsetPageOutputDataLinkBuilder<UserRestBean>().setOutput(output).excludeLinks("search").setResolver(resolver).setRequest(request).build();
        } catch (RuntimeException e) {
            // Any runtime failure in the query path becomes 400, including a Role filter, a bad
            // Enabled value and a null Enabled value, which throws from equalsIgnoreCase.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
        }
    }

    /**
     * Always throws: with no cause the use-case message is sent as is; otherwise the message is
     * looked up in the resource bundle by the cause's class name and arguments, and those
     * arguments are also passed into the exception.
     */
    private void handleInvalidArgsException(HttpServletRequest request, Exception usecaseException, InvalidArgsException causedInvalidException) {
        if (causedInvalidException == null) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, usecaseException.getMessage(), usecaseException);
        }

        String message = restResourceBundle.getMessage(request, causedInvalidException.getClass().getName(), causedInvalidException.getArguments());
        throw new RestControllerException(HttpStatus.BAD_REQUEST, message, causedInvalidException.getArguments(), usecaseException);
    }

    /**
     * Responds with 201 Created, a Location header and links to the new user and its password;
     * name clashes give 409, invalid arguments 400 and other use-case failures 500.
     */
    @PostMapping(value = "/users", produces = {APPLICATION_JSON_VALUE, APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<CreateUserResultRestBean>> createUser(HttpServletRequest request, @RequestBody CreateUserRestBean createUserRestBean) {
        logger.debug("Post Create User - Post " + USER_MANAGEMENT_PREFIX);

        // Username and password come from the body, and isUpdate is false, so the interactor
        // treats this as a new user.
        SaveOrUpdateUserInput input = generateSaveOrUpdateInteractorInputData(createUserRestBean.getUsername(), createUserRestBean.getPassword(),
                createUserRestBean.getPhoneNumber(), createUserRestBean.getAddress(), createUserRestBean.getRefreshInterval(),
                createUserRestBean.getRowsOfPerPage(), createUserRestBean.getRole(), createUserRestBean.getTimezone(), createUserRestBean.getEnabled(), false);
        SaveOrUpdateUserOutput output = new SaveOrUpdateUserOutput();

        try {
            saveOrUpdateUserInteractor.execute(input, output);
        } catch (com.velvera.ssm.usecase.usermanagement.saveorupdateuser.InvalidArgsException e) {
            // Passes the exception and its cause; the handler always throws, so control never
            // reaches the output step below.
            handleInvalidArgsException(request, e, e.getCause());
        } catch (UserNameDuplicateException e) {
            // A duplicate name gets 409 here, ahead of the general use-case catch that gives 500.
            throw new RestControllerException(HttpStatus.CONFLICT, e.getMessage(), e);
        } catch (SaveOrUpdateUserException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // prepare output
        CreateUserResultRestBean createUserResultRestBean = new CreateUserResultRestBean();
        // The interactor has filled in the new id by now; e.g. id 42 gives userId "42" and a
        // location of the REST base URL followed by "/users/42".
        createUserResultRestBean.setUserId(String.valueOf(output.getUserId()));
        createUserResultRestBean.setLocation(getRestBaseURL() + USER_MANAGEMENT_PREFIX + output.getUserId());

        HttpHeaders headers = new HttpHeaders();
        // The header repeats the location sent in the body so the client can read it either way.
        headers.add("Location", createUserResultRestBean.getLocation());

        OutputData<CreateUserResultRestBean> outputData = new OutputData<>(HttpStatus.CREATED.value(), "success", createUserResultRestBean);
        // With id 42 the links map "user" to "/users/42" and "password" to "/users/42/password".
        return createResponseEntity(request, outputData, (MultiValueMap) headers, generateCreateUserLinks(String.valueOf(output.getUserId())), HttpStatus.CREATED);
    }

    @PatchMapping(value = USER_MANAGEMENT_PREFIX + "{userID}", produces = {APPLICATION_JSON_VALUE, APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> updateUser(HttpServletRequest request, @PathVariable("userID") String userID, @RequestBody UpdateUserRestBean updateUserRestBean) {
        // Username and password are passed as null and isUpdate is true, so this endpoint only
        // carries the profile fields of UpdateUserRestBean.
        SaveOrUpdateUserInput input = generateSaveOrUpdateInteractorInputData(null, null,
                updateUserRestBean.getPhoneNumber(), updateUserRestBean.getAddress(),
                updateUserRestBean.getRefreshInterval(), updateUserRestBean.getRowsOfPerPage(),
                updateUserRestBean.getRole(), updateUserRestBean.getTimezone(), updateUserRestBean.getEnabled(), true);

        // The id comes from the path and is set here because the input helper has no id parameter.
        input.setUserId(userID);

        SaveOrUpdateUserOutput output = new SaveOrUpdateUserOutput();

        try {
            saveOrUpdateUserInteractor.execute(input, output);
        } catch (UserNotFoundException e) {
            // An unknown id gives 404; unlike createUser, invalid arguments below return the
            // use-case message directly and are not looked up in the resource bundle.
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown UserID).", e);
        } catch (com.velvera.ssm.usecase.usermanagement.saveorupdateuser.InvalidArgsException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (SaveOrUpdateUserException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // An empty links map gives a plain 200 with just the success message.
        return createOkResponseEntity(request, createOkOutputData("Updated the user successfully."), new HashMap<>());
    }

    @PreAuthorize("hasAnyAuthority('LOCAL_USER')")
    @PatchMapping(value = USER_MANAGEMENT_PREFIX + "me", produces = {APPLICATION_JSON_VALUE, APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> updateUserSelf(HttpServletRequest request, @RequestBody UpdateUserRestBean updateUserRestBean) {
        logger.debug("Patch Update Userself - Patch " + USER_MANAGEMENT_PREFIX + "me");

        // The same body type as updateUser, but the self input has no username, password, id or
        // update flag.
        UpdateUserselfInput input = generateUpdateselfInteractorInputData(updateUserRestBean.getPhoneNumber(), updateUserRestBean.getAddress(), updateUserRestBean.getRefreshInterval(),
                updateUserRestBean.getRowsOfPerPage(), updateUserRestBean.getRole(), updateUserRestBean.getTimezone(), updateUserRestBean.getEnabled());

        try {
            // The self update returns nothing, so the shared NO_OUTPUT value is passed.
            updateUserselfInteractor.execute(input, UpdateUserselfOutput.NO_OUTPUT);
        } catch (com.velvera.ssm.usecase.usermanagement.updateuserself.InvalidArgsException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (InvalidAuthorityException e) {
            // An InvalidAuthorityException from the self update becomes 403 Forbidden rather than
            // 400.
            throw new RestControllerException(HttpStatus.FORBIDDEN, e.getMessage(), e);
        } catch (UpdateUserselfException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        return createOkResponseEntity(request, createOkOutputData("Updated the user successfully."), new HashMap<>());
    }

    @GetMapping(value = "users/{userID}", produces = {APPLICATION_JSON_VALUE, APPLICATION_XML_VALUE})
    public OutputData<UserRestBean> getUser(HttpServletRequest request, @PathVariable("userID") String userID) {
        logger.info("Get a user API");

        // The id stays a string; a badly formed id surfaces as UserIdFormatException from the
        // interactor.
        GetUserInput input = new GetUserInput();
        input.setUserId(userID);

        GetUserRestBeanPresenter output = new GetUserRestBeanPresenter();

        try {
            getUserInteractor.execute(input, output);
        } catch (com.velvera.ssm.usecase.usermanagement.getuser.UserNotFoundException | UserIdFormatException e) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown UserID).", e);
        } catch (GetUserException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // Read only after execute, since the presenter converts what the interactor left in it.
        UserRestBean userRestBean = output.getUserRestBean();
        OutputData<UserRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", userRestBean);
        return new GetResourceOutputDataLinkBuilder<UserRestBean>().setOutput(outputData).setResolver(resolver).setRequest(request).build();
    }

    /**
     * Returns 200 even when the user is absent or the id is malformed; deleting an admin or one's
     * own account gives 409 and other failures 500.
     */
    @DeleteMapping(value = "users/{userID}", produces = {APPLICATION_JSON_VALUE, APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteUser(HttpServletRequest request, @PathVariable("userID") String userID) {
        logger.info("Delete a user API");

        // Built before execution so that the success and not-found paths give the same text, e.g.
        // id "7" gives "The User 7 was deleted successfully.".
        String successMsg = String.format("The User %s was deleted successfully.", userID);

        DeleteUserInput input = new DeleteUserInput();
        input.setUserId(userID);

        try {
            deleteUserInteractor.execute(input, DeleteUserOutput.NO_OUTPUT);
        } catch (com.velvera.ssm.usecase.usermanagement.deleteuser.UserNotFoundException | com.velvera.ssm.usecase.usermanagement.deleteuser.UserIdFormatException e) {
            //If it is not found, don't do anything. After all, it is consistent with the result we want.
            createOkResponseEntity(request, createOkOutputData(successMsg), new HashMap<>());
        } catch (CannotDeleteAdminException | CannotDeleteOwnAccountException e) {
            // handleDeleteException always throws, so a 409 ends the request here.
            handleDeleteException(HttpStatus.CONFLICT, request, e);
        } catch (DeleteUserException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // Reached both after a real delete and after the not-found catch above.
        return createOkResponseEntity(request, createOkOutputData(successMsg), new HashMap<>());
    }

    @PreAuthorize("hasAnyAuthority('LOCAL_USER')")
    @GetMapping(value = USER_MANAGEMENT_PREFIX + "me", produces = {APPLICATION_JSON_VALUE, APPLICATION_XML_VALUE})
    public OutputData<UserRestBean> getMe(HttpServletRequest request) {
        logger.info("Get user me API");

        GetUserselfPresenter output = new GetUserselfPresenter();

        try {
            getUserselfInteractor.execute(GetUserselfInteractorInput.NO_INPUT, output);
        } catch (GetUserselfException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // Read only after execute has filled the presenter through setUser.
        UserRestBean userRestBean = output.getUserRestBean();
        OutputData<UserRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", userRestBean);
        return new GetResourceOutputDataLinkBuilder<UserRestBean>().setOutput(outputData).setResolver(resolver).setRequest(request).build();
    }

    /**
     * Replaces the password of the user named in the path: unknown id gives 404, a rejected
     * password 400 and other failures 500.
     */
    @PutMapping(value = USER_MANAGEMENT_PREFIX + "{userID}/password", produces = {APPLICATION_JSON_VALUE, APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> changePassword(HttpServletRequest request, @PathVariable("userID") String userID, @RequestBody UpdateUserPasswordRestBean updateUserPasswordRestBean) {
        UpdateUserPasswordInteractorInput input = new UpdateUserPasswordInteractorInput();
        input.setUserID(userID);
        input.setPassword(updateUserPasswordRestBean.getPassword());

        try {
            updateUserPasswordInteractor.execute(input, UpdateUserPasswordInteractorOutput.NO_OUTPUT);
            // The response is built inside the try, so it is only returned when execute finishes
            // without an exception.
            return createOkResponseEntity(request, createOkOutputData("Updated the user's password successfully."), new HashMap<>());
        } catch (com.velvera.ssm.usecase.usermanagement.updateuserpassword.UserNotFoundException e) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown UserID).", e);
        } catch (InvalidPasswordException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (UpdateUserPasswordException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    @PreAuthorize("hasAnyAuthority('LOCAL_USER')")
    @PutMapping(value = USER_MANAGEMENT_PREFIX + "me/password", produces = {APPLICATION_JSON_VALUE, APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> changeSelfPassword(HttpServletRequest request, @RequestBody UpdateUserPasswordRestBean updateUserPasswordRestBean) {
        logger.info("Update user self password API.");

        UpdateUserSelfPasswordInput input = new UpdateUserSelfPasswordInput();
        input.setPassword(updateUserPasswordRestBean.getPassword());

        try {
            updateUserSelfPasswordInteractor.execute(input, UpdateUserSelfPasswordOutput.NO_OUTPUT);
            return createOkResponseEntity(request, createOkOutputData("Updated the personal password successfully."), new HashMap<>());
        } catch (com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.InvalidPasswordException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (UpdateUserSelfPasswordException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Creates a new query request on each call, carrying the prefix, the raw request and the
     * display map inherited from AbstractController.
     */
    private QueryRequest setupQueryRequest(String prefix, HttpServletRequest request) {
        QueryRequest queryReq = new QueryRequest();
        queryReq.setRestPrefix(prefix);
        queryReq.setRequest(request);

        // Value(s) of a key will disable LIKE search
        queryReq.addDisableLikeSearchKey("statusValue");

        // setup displayMap
        queryReq.setRestDisplayMap(restDisplayMap);
        return queryReq;
    }

    /**
     * Keys are matched ignoring case: "Enabled" values go through convertEnabled, any "Role" key
     * is rejected, which getUsers turns into 400, and other keys pass on as a one-element array
     * holding the raw value.
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
        return (key, value) -> {
            if (key.equalsIgnoreCase("Enabled"))
                return convertEnabled(key, value);
            else if (key.equalsIgnoreCase("Role"))
                throw new RuntimeException("Bad request");

            return new Object[]{value};
        };
    }

    /**
     * Maps "true" in any case to {"1"} and "false" to {"0"}, e.g. "TRUE" gives {"1"}; any other
     * value throws IllegalArgumentException, which getUsers reports as 400.
     */
    private Object[] convertEnabled(String key, String value) {
        if (value.equalsIgnoreCase("True")) {
            return new Object[]{String.valueOf(1)};
        } else if (value.equalsIgnoreCase("False")) {
            return new Object[]{String.valueOf(0)};
        } else {
            // raise IllegalArgumentException if the value is invalid.
            throw new IllegalArgumentException("The request has an invalid value '" + value + "' in the argument '" + key + "'.");
        }
    }

    /**
     * Copies the fields unchanged; rowsOfPerPage becomes numPerPage, validation is always switched
     * on, and isUpdate tells the interactor whether to create or to update.
     */
    private SaveOrUpdateUserInput generateSaveOrUpdateInteractorInputData(String userName, String password,
                                                                          String phoneNumber, String address, String refreshInterval,
                                                                          String rowsOfPerPage, String roles, String timeZone, String enabled, boolean isUpdate) {
        SaveOrUpdateUserInput input = new SaveOrUpdateUserInput();
        input.setUsername(userName);
        input.setPassword(password);
        input.setPhoneNumber(phoneNumber);
        input.setAddress(address);
        input.setRefreshInterval(refreshInterval);
        input.setNumPerPage(rowsOfPerPage);
        input.setTimezone(timeZone);
        input.setEnabled(enabled);
        input.setRole(roles);
        input.setRunValidation(true);
        input.setIsUpdate(isUpdate);
        return input;
    }

    /**
     * Same mapping as the save-or-update helper, without username, password or the update flag,
     * and with validation always on.
     */
    private UpdateUserselfInput generateUpdateselfInteractorInputData(String phoneNumber, String address, String refreshInterval,
                                                                      String rowsOfPerPage, String roles, String timeZone, String enabled) {
        UpdateUserselfInput input = new UpdateUserselfInput();
        input.setPhoneNumber(phoneNumber);
        input.setAddress(address);
        input.setRefreshInterval(refreshInterval);
        input.setNumPerPage(rowsOfPerPage);
        input.setTimezone(timeZone);
        input.setEnabled(enabled);
        input.setRole(roles);
        input.setRunValidation(true);
        return input;
    }

    /**
     * Paths are relative to the API base and come from the same prefix as the mappings, so they
     * match the routes above.
     */
    private Map<String, String> generateCreateUserLinks(String userId) {
        Map<String, String> links = new HashMap<>();
        links.put("user", USER_MANAGEMENT_PREFIX + userId);
        links.put("password", USER_MANAGEMENT_PREFIX + userId + "/password");
        return links;
    }

    /**
     * Always answers 200; the given links are added through the POST link builder along with the
     * resolver and request.
     */
    private <T> ResponseEntity<OutputData<T>> createOkResponseEntity(HttpServletRequest request, OutputData<T> outputData, Map<String, String> links) {
        return new ResponseEntity(new PostResourceOutputDataLinkBuilder().setOutput(outputData).setResolver(resolver)
                .createLinks(links).setRequest(request).build(), HttpStatus.OK);
    }

    /**
     * Wraps a message in the standard envelope with code 200 and status "success", the shape
     * shared by every write endpoint.
     */
    private OutputData<ExecuteResultRestBean> createOkOutputData(String message) {
        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(message);
        return new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
    }

    /**
     * Always throws; the message comes from the resource bundle keyed by the exception's full
     * class name with no arguments, and the status is the one passed in.
     */
    private void handleDeleteException(HttpStatus statueCode, HttpServletRequest request, Exception usecaseException) {
        String message = restResourceBundle.getMessage(request, usecaseException.getClass().getName());
        throw new RestControllerException(statueCode, message, usecaseException);
    }

}
