/*
 * Spring REST controller under /api that exposes POST commands for LDAP and AD directory settings:
 * raising or lowering a setting's search order, testing a configuration, checking connections and
 * viewing server certificates. Each handler builds a use-case input from a request parameter or
 * JSON body and runs one injected interactor with a new output or presenter object. It then either
 * turns a use-case exception into a RestControllerException with status 400, 404, 409 or 500, or
 * wraps the result in OutputData and returns 200 through createResponseEntity. The LDAP and AD
 * endpoints share input and output types but get different interactor beans by name. Every
 * endpoint requires the Administrator or OAUTH2_USER authority, and no request state is kept in
 * fields.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.velvera.ssm.common.net.ssl.CertCheckResult;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.usecase.directoryservice.RemoteRoleMapping;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckConnectionResult;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckDirectoryServiceConnectionException;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckDirectoryServiceConnectionInput;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckDirectoryServiceConnectionInteractor;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckDirectoryServiceConnectionOutput;
import com.velvera.ssm.usecase.directoryservice.checkconnection.InvalidDataRangeException;
import com.velvera.ssm.usecase.directoryservice.checkconnection.InvalidFormatException;
import com.velvera.ssm.usecase.directoryservice.checkconnection.InvalidLdapSettingWithDNSLookupDisableException;
import com.velvera.ssm.usecase.directoryservice.checkconnection.InvalidLdapSettingWithDNSLookupEnableException;
import com.velvera.ssm.usecase.directoryservice.checkconnection.LdapConfigNotFoundException;
import com.velvera.ssm.usecase.directoryservice.grantorder.higher.ArgumentRequiredException;
import com.velvera.ssm.usecase.directoryservice.grantorder.higher.DirectoryServiceNotFoundException;
import com.velvera.ssm.usecase.directoryservice.grantorder.higher.GrantDirectoryServiceHigherOrderException;
import com.velvera.ssm.usecase.directoryservice.grantorder.higher.GrantDirectoryServiceHigherOrderInput;
import com.velvera.ssm.usecase.directoryservice.grantorder.higher.GrantDirectoryServiceHigherOrderInteractor;
import com.velvera.ssm.usecase.directoryservice.grantorder.higher.GrantDirectoryServiceHigherOrderOutput;
import com.velvera.ssm.usecase.directoryservice.grantorder.lower.GrantDirectoryServiceLowerOrderException;
import com.velvera.ssm.usecase.directoryservice.grantorder.lower.GrantDirectoryServiceLowerOrderInput;
import com.velvera.ssm.usecase.directoryservice.grantorder.lower.GrantDirectoryServiceLowerOrderInteractor;
import com.velvera.ssm.usecase.directoryservice.grantorder.lower.GrantDirectoryServiceLowerOrderOutput;
import com.velvera.ssm.usecase.directoryservice.testadconfiguration.TestAdConfigException;
import com.velvera.ssm.usecase.directoryservice.testadconfiguration.TestAdConfigInput;
import com.velvera.ssm.usecase.directoryservice.testadconfiguration.TestAdConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.testadconfiguration.TestAdConfigPresenter;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.DirectoryServiceDnsLookuperException;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.NoEnabledServerException;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.TestLdapConfigException;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.TestLdapConfigInput;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.TestLdapConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.TestLdapConfigPresenter;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesException;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesInput;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesInteractor;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesOutput;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @brief AccountService Command Controller
 *
 */
@RestController
@RequestMapping("/api")
public class AccountServiceCommandController extends AbstractController {
    /**
     * Path segment for the LDAP endpoints, joined with the class-level "/api" mapping. For
     * example, "/api" + "/accountService/ldapServices/" + "commands/grantHigherSearchOrder" gives
     * "/api/accountService/ldapServices/commands/grantHigherSearchOrder". The trailing slash is
     * needed because each handler appends a suffix that starts with "commands/".
     */
    public static final String ACCOUNT_SERVICE_LDAP_SERVICE_URL_PREFIX = "/accountService/ldapServices/";
    /**
     * AD counterpart of the LDAP prefix, so the same suffixes such as "commands/testConnection"
     * map to "/api/accountService/adServices/commands/testConnection". It keeps the trailing slash
     * for the same reason.
     */
    public static final String ACCOUNT_SERVICE_AD_SERVICE_URL_PREFIX = "/accountService/adServices/";

    /**
     * Resolves every user-facing message per request. Error keys are the fully qualified exception
     * class names, and success keys are "AccountServiceCommandController.<method>.success".
     * Changing an exception's package or class name therefore changes which bundle entry is looked
     * up.
     */
    @Autowired
    private RestResourceBundle restResourceBundle;

    @Resource(name = "grantLdapLowerOrderInteractor")
    private GrantDirectoryServiceLowerOrderInteractor grantLdapLowerOrderInteractor;

    /**
     * Named the same way as the lower-order pair. grantLdapSettingHigherSearchOrder uses this
     * bean, and the AD handler uses grantAdHigherOrderInteractor.
     */
    @Resource(name = "grantLdapHigherOrderInteractor")
    private GrantDirectoryServiceHigherOrderInteractor grantLdapHigherOrderInteractor;

    /**
     * AD-side lower-order interactor. It is selected by name because it shares its type with
     * grantLdapLowerOrderInteractor.
     */
    @Resource(name = "grantAdLowerOrderInteractor")
    private GrantDirectoryServiceLowerOrderInteractor grantAdLowerOrderInteractor;

    @Resource(name = "grantAdHigherOrderInteractor")
    private GrantDirectoryServiceHigherOrderInteractor grantAdHigherOrderInteractor;

    /**
     * Injected by type, unlike the named interactors. The LDAP and AD configuration tests use
     * distinct interactor types, so no bean name is needed here.
     */
    @Autowired
    private TestLdapConfigInteractor testLdapConfigInteractor;

    @Autowired
    private TestAdConfigInteractor testAdConfigInteractor;

    /**
     * Both connection checks use CheckDirectoryServiceConnectionInteractor, so the bean name alone
     * decides whether checkLDAPConnection or checkAdConnection reaches the LDAP or Active
     * Directory implementation.
     */
    @Resource(name = "checkLDAPConnectionInteractor")
    private CheckDirectoryServiceConnectionInteractor checkLDAPConnectionInteractor;

    @Resource(name = "checkActiveDirectoryConnectionInteractor")
    private CheckDirectoryServiceConnectionInteractor checkAdConnectionInteractor;

    /**
     * Both certificate views also share one interactor type. The bean name separates the LDAP
     * implementation here from the AD one below.
     */
    @Resource(name = "viewLDAPCertificatesInteractor")
    private ViewCertificatesInteractor viewLDAPCertificatesInteractor;

    @Resource(name = "viewAdCertificatesInteractor")
    private ViewCertificatesInteractor viewAdCertificatesInteractor;

    /**
     * /api/accountService/ldapServices/commands/grantHigherSearchOrder "grantLdapSettingHigherSearchOrder" : {
     *     "Name": "string"
     * }
     *
     * @param ldapSettingName Name of the input setting of LDAP service.
     * @return Return the message to notify the result to the client.
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PostMapping(value = ACCOUNT_SERVICE_LDAP_SERVICE_URL_PREFIX + "commands/grantHigherSearchOrder", produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> grantLdapSettingHigherSearchOrder(
            @RequestParam(value = "Name", required = false) String ldapSettingName, HttpServletRequest request,
            HttpServletResponse response) {

        // A fresh input and output are made for each call, so concurrent requests share nothing
        // through the controller. The output object is passed to the interactor, but nothing is
        // read from it afterwards.
        GrantDirectoryServiceHigherOrderInput input = new GrantDirectoryServiceHigherOrderInput();
        GrantDirectoryServiceHigherOrderOutput output = new GrantDirectoryServiceHigherOrderOutput();
        // Name is declared required=false, so a request without it reaches this point with null
        // instead of being rejected during Spring binding. Any check for a missing name happens
        // inside the interactor.
        input.setName(ldapSettingName);

        try {
            // The catches run in order. The two specific use-case exceptions get localized
            // messages and 400 or 404, and any other GrantDirectoryServiceHigherOrderException
            // falls through to the 500 branch.
            grantLdapHigherOrderInteractor.execute(input, output);
        } catch (ArgumentRequiredException e) {
            // The bundle key is the exception's fully qualified class name, and e.getArguments()
            // fills the message placeholders. The same arguments are also handed to
            // RestControllerException so the error response can carry them.
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
        } catch (DirectoryServiceNotFoundException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            // A name that matches no stored setting yields 404 rather than 400, keeping "bad
            // input" apart from "unknown setting".
            throw new RestControllerException(HttpStatus.NOT_FOUND, message, e.getArguments(), e);
        } catch (GrantDirectoryServiceHigherOrderException e) {
            // The fallback uses the exception's own getMessage() text instead of a bundle lookup,
            // so this 500 message is not localized.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // The success text is looked up only after execute returns without throwing. The null
        // argument array means the message has no placeholders.
        String okMessage = restResourceBundle.getMessage(request,
                "AccountServiceCommandController.grantLdapSettingHigherSearchOrder.success", null);

        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(okMessage);

        // The body's OutputData repeats the HTTP status as the integer 200 with the literal
        // "success". Empty headers and an empty map are passed because this endpoint adds no extra
        // headers or attributes.
        return createResponseEntity(request, new OutputData<>(HttpStatus.OK.value(), "success", resultBean),
                new HttpHeaders(), new HashMap<>(), HttpStatus.OK);
    }

    /**
     * /api/accountService/ldapServices/commands/grantLowerSearchOrder "grantLdapSettingLowerSearchOrder" : {
     *     "Name": "string"
     * }
     *
     * @param ldapSettingName Name of the input setting of LDAP service.
     * @return Return the message to notify the result to the client.
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PostMapping(value = ACCOUNT_SERVICE_LDAP_SERVICE_URL_PREFIX + "commands/grantLowerSearchOrder", produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> grantLdapSettingLowerSearchOrder(
            @RequestParam(value = "Name", required = false) String ldapSettingName, HttpServletRequest request,
            HttpServletResponse response) {
        // Mirrors the higher-order handler but uses the lower-order input, output and interactor
        // types.
        GrantDirectoryServiceLowerOrderInput input = new GrantDirectoryServiceLowerOrderInput();
        GrantDirectoryServiceLowerOrderOutput output = new GrantDirectoryServiceLowerOrderOutput();
        input.setName(ldapSettingName);

        try {
            grantLdapLowerOrderInteractor.execute(input, output);
        } catch (com.velvera.ssm.usecase.directoryservice.grantorder.lower.ArgumentRequiredException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
        } catch (com.velvera.ssm.usecase.directoryservice.grantorder.lower.DirectoryServiceNotFoundException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            throw new RestControllerException(HttpStatus.NOT_FOUND, message, e.getArguments(), e);
        } catch (GrantDirectoryServiceLowerOrderException e) {
            // As in the higher-order handler, any other lower-order failure becomes 500 with the
            // raw exception message.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // Uses a separate success key from the higher-order endpoint, so the two actions can
        // report different texts.
        String okMessage = restResourceBundle.getMessage(request,
                "AccountServiceCommandController.grantLdapSettingLowerSearchOrder.success", null);

        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(okMessage);

        return createResponseEntity(request, new OutputData<>(HttpStatus.OK.value(), "success", resultBean),
                new HttpHeaders(), new HashMap<>(), HttpStatus.OK);
    }

    /**
     * /api/accountService/ldapServices/commands/testConfiguration
     *
     * @return TestDirectoryConfigResultRestBean
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PostMapping(value = ACCOUNT_SERVICE_LDAP_SERVICE_URL_PREFIX + "commands/testConfiguration", produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<TestDirectoryConfigResultRestBean>> testConfiguration(
            HttpServletRequest request, HttpServletResponse response,
            @RequestBody TestLdapConfigRestBean testLdapConfigRestBean) {
        // @RequestBody is required by Spring's default, so a missing body is rejected before this
        // method runs. Fields inside the bean may still be null and are copied as they are by
        // generateTestLdapConfigInput.
        TestLdapConfigInput input = generateTestLdapConfigInput(testLdapConfigRestBean);
        // The presenter acts as the use-case output. The interactor writes its result into this
        // object, and the handler reads it back after execute succeeds.
        TestLdapConfigPresenter output = new TestLdapConfigPresenter();

        try {
            testLdapConfigInteractor.execute(input, output);

        } catch (com.velvera.ssm.usecase.directoryservice.testconfiguration.BadConnectionException |
                 com.velvera.ssm.usecase.directoryservice.testconfiguration.BadConfigException |
                 com.velvera.ssm.usecase.directoryservice.testconfiguration.DuplicateUserException |
                 com.velvera.ssm.usecase.directoryservice.testconfiguration.UserNotFoundException e) {
            // These four failures are looked up by class name without arguments, so their bundle
            // messages cannot use placeholders. They are all reported as 400.
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e);
        } catch (com.velvera.ssm.usecase.directoryservice.testconfiguration.ArgumentRequiredException |
                 com.velvera.ssm.usecase.directoryservice.testconfiguration.InvalidArgumentException e) {
            // Unlike the group above, these two carry arguments, which feed both the message
            // placeholders and the RestControllerException.
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
        } catch (DirectoryServiceDnsLookuperException e) {
            // The key is the class name of the DirectoryServiceDnsLookuperException in the parent
            // directoryservice package, not the caught testconfiguration one. Every endpoint's DNS
            // lookup failure therefore shares one bundle entry.
            String message =
                    restResourceBundle.getMessage(request, com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuperException.class.getName());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e);
        } catch (NoEnabledServerException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName());
            // No enabled server is treated as a state conflict (409), not as a malformed request.
            throw new RestControllerException(HttpStatus.CONFLICT, message, e);
        } catch (TestLdapConfigException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // The interactor fills the presenter. Its bean is returned as-is as the response payload.
        TestDirectoryConfigResultRestBean bean = output.getTestLdapConfigRestBean();

        return createResponseEntity(request, new OutputData<>(HttpStatus.OK.value(), "success", bean),
                new HttpHeaders(), new HashMap<>(), HttpStatus.OK);

    }

    /**
     * [ { "command" : "checkLDAPConnection" }, { "Host" : "string" }, { "DomainName" : "string" }, { "Port" : 0 }, {
     * "SecurityType" : "string" }, { "AnonymousAccess" : false }, { "BindDN" : "string" }, { "BindPassword" : "string"
     * }, { "OriginName" : "string" } ]
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PostMapping(value = ACCOUNT_SERVICE_LDAP_SERVICE_URL_PREFIX + "commands/testConnection", produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<List<CheckDirectoryServiceConnectionResultRestBean>>> checkLDAPConnection(
            HttpServletRequest request, HttpServletResponse response,
            @RequestBody CheckLDAPConnectionRestBean checkLDAPConnectionRestBean) {
        // Body fields are mapped one to one onto the shared connection-check input, including port
        // and anonymous access, which the AD variant does not set.
        CheckDirectoryServiceConnectionInput input = generateCheckLDAPConnectionInput(checkLDAPConnectionRestBean);
        CheckDirectoryServiceConnectionOutput output = new CheckDirectoryServiceConnectionOutput();

        try {
            // The response is built inside the try, so a successful check returns from here. The
            // code after the catches is reached only by the exception paths, and each of those
            // throws.
            checkLDAPConnectionInteractor.execute(input, output);
            List<CheckConnectionResult> checkConnectionResult = output.getCheckConnectionResult();
            // The conversion receives the bundle and request together with the raw results, so the
            // per-connection REST beans are produced with access to this request's message lookup.
            List<CheckDirectoryServiceConnectionResultRestBean> outputData =
                    CheckConnectionPresenter.convertCheckDSConnectionResultBean(checkConnectionResult,
                            restResourceBundle, request);
            return createResponseEntity(request, new OutputData<>(HttpStatus.OK.value(), "success", outputData),
                    new HttpHeaders(), new HashMap<>(), HttpStatus.OK);

        } catch (InvalidFormatException | com.velvera.ssm.usecase.directoryservice.checkconnection.ArgumentRequiredException |
                 InvalidDataRangeException e) {
            // InvalidDataRangeException is caught only on the LDAP path, together with format and
            // required-argument errors. All three become 400 with arguments.
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
        } catch (com.velvera.ssm.usecase.directoryservice.checkconnection.DirectoryServiceDnsLookuperException e) {
            String message =
                    restResourceBundle.getMessage(request, com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuperException.class.getName());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e);
        } catch (InvalidLdapSettingWithDNSLookupDisableException | InvalidLdapSettingWithDNSLookupEnableException |
                 LdapConfigNotFoundException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            throw new RestControllerException(HttpStatus.CONFLICT, message, e.getArguments(), e);
        } catch (CheckDirectoryServiceConnectionException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * [ { "command" : "viewLDAPCertificates" }, { "Host" : "192.168.206.67" }, { "DomainName" : "string" }, { "Port" :
     * 636 } ]
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PostMapping(value = ACCOUNT_SERVICE_LDAP_SERVICE_URL_PREFIX + "commands/viewCertificates", produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ViewCertificatesCollectionResultRestBean>> viewLDAPCertificates(
            HttpServletRequest request, HttpServletResponse response,
            @RequestBody ViewCertificatesRestBean checkLDAPConnectionRestBean) {
        // Host, domain name and port are taken from the body by generateViewCertificatesInput.
        ViewCertificatesInput input = generateViewCertificatesInput(checkLDAPConnectionRestBean);
        ViewCertificatesOutput output = new ViewCertificatesOutput();
        // An empty collection bean is created first and passed into the converter. The variable is
        // then replaced by the converter's return value, and that returned bean is what the
        // response carries.
        ViewCertificatesCollectionResultRestBean resultRestBean = new ViewCertificatesCollectionResultRestBean();
        try {
            viewLDAPCertificatesInteractor.execute(input, output);

            List<CertCheckResult> certCheckResultList = output.getCertCheckResult();
            // Converts the interactor's CertCheckResult list into the REST collection, with the
            // bundle and request passed in alongside it.
            resultRestBean = ViewCertificatesPresenter.convertViewCertificatesResultRestBean(certCheckResultList,
                    resultRestBean, restResourceBundle, request);

        } catch (com.velvera.ssm.usecase.directoryservice.viewcertificate.InvalidFormatException |
                 com.velvera.ssm.usecase.directoryservice.viewcertificate.ArgumentRequiredException |
                 com.velvera.ssm.usecase.directoryservice.viewcertificate.InvalidDataRangeException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
        } catch (com.velvera.ssm.usecase.directoryservice.viewcertificate.DirectoryServiceDnsLookuperException e) {
            String message =
                    restResourceBundle.getMessage(request,
                            com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuperException.class.getName());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e);
        } catch (com.velvera.ssm.usecase.directoryservice.viewcertificate.InvalidLdapSettingWithDNSLookupDisableException |
                 com.velvera.ssm.usecase.directoryservice.viewcertificate.InvalidLdapSettingWithDNSLookupEnableException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            throw new RestControllerException(HttpStatus.CONFLICT, message, e.getArguments(), e);
        } catch (ViewCertificatesException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        return createResponseEntity(request, new OutputData<>(HttpStatus.OK.value(), "success", resultRestBean),
                new HttpHeaders(), new HashMap<>(), HttpStatus.OK);
    }

    /**
     * "grantAdSettingHigherSearchOrder" : { "Name": "string" }
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PostMapping(value = ACCOUNT_SERVICE_AD_SERVICE_URL_PREFIX + "commands/grantHigherSearchOrder", produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> grantAdSettingHigherSearchOrder(
            @RequestParam(value = "Name", required = false) String adSettingName, HttpServletRequest request,
            HttpServletResponse response) {

        // Same flow as the LDAP higher-order handler, but it runs grantAdHigherOrderInteractor and
        // uses the AD success key.
        GrantDirectoryServiceHigherOrderInput input = new GrantDirectoryServiceHigherOrderInput();
        GrantDirectoryServiceHigherOrderOutput output = new GrantDirectoryServiceHigherOrderOutput();
        input.setName(adSettingName);

        try {
            grantAdHigherOrderInteractor.execute(input, output);
        } catch (ArgumentRequiredException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
        } catch (DirectoryServiceNotFoundException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            throw new RestControllerException(HttpStatus.NOT_FOUND, message, e.getArguments(), e);
        } catch (GrantDirectoryServiceHigherOrderException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        String okMessage = restResourceBundle.getMessage(request,
                "AccountServiceCommandController.grantAdSettingHigherSearchOrder.success", null);

        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(okMessage);

        return createResponseEntity(request, new OutputData<>(HttpStatus.OK.value(), "success", resultBean),
                new HttpHeaders(), new HashMap<>(), HttpStatus.OK);
    }

    /**
     * /api/accountService/adServices/commands/grantLowerSearchOrder "grantAdSettingLowerSearchOrder" : { "Name":
     * "string" }
     *
     * @param adSettingName :Name of the input setting of AD service.
     * @return Return the message to notify the result to the client.
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PostMapping(value = ACCOUNT_SERVICE_AD_SERVICE_URL_PREFIX + "commands/grantLowerSearchOrder", produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> grantAdSettingLowerSearchOrder(
            @RequestParam(value = "Name", required = false) String adSettingName, HttpServletRequest request,
            HttpServletResponse response) {
        // AD lower-order handler. It differs from the LDAP one only in the interactor bean and the
        // success key.
        GrantDirectoryServiceLowerOrderInput input = new GrantDirectoryServiceLowerOrderInput();
        GrantDirectoryServiceLowerOrderOutput output = new GrantDirectoryServiceLowerOrderOutput();
        input.setName(adSettingName);
        try {
            grantAdLowerOrderInteractor.execute(input, output);
        } catch (com.velvera.ssm.usecase.directoryservice.grantorder.lower.ArgumentRequiredException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
        } catch (com.velvera.ssm.usecase.directoryservice.grantorder.lower.DirectoryServiceNotFoundException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            throw new RestControllerException(HttpStatus.NOT_FOUND, message, e.getArguments(), e);
        } catch (GrantDirectoryServiceLowerOrderException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // The AD-specific success key lets AD and LDAP reorder results use different texts.
        String okMessage = restResourceBundle.getMessage(request,
                "AccountServiceCommandController.grantAdSettingLowerSearchOrder.success", null);

        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(okMessage);

        return createResponseEntity(request, new OutputData<>(HttpStatus.OK.value(), "success", resultBean),
                new HttpHeaders(), new HashMap<>(), HttpStatus.OK);
    }

    /**
     * /api/accountService/adServices/commands/testConfiguration
     *
     * @return TestDirectoryConfigResultRestBean from the TestAdConfigPresenter
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PostMapping(value = ACCOUNT_SERVICE_AD_SERVICE_URL_PREFIX + "commands/testConfiguration", produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<TestDirectoryConfigResultRestBean>> testAdConfiguration(HttpServletRequest request,
            HttpServletResponse response, @RequestBody TestAdConfigRestBean testAdConfigRestBean) {
        // Only the user name and role mappings are copied from the body. No other connection or
        // search settings go into the AD test input.
        TestAdConfigInput input = generateTestAdConfigInput(testAdConfigRestBean);
        // The AD presenter plays the same role as TestLdapConfigPresenter: it receives the result
        // and supplies the payload bean afterwards.
        TestAdConfigPresenter output = new TestAdConfigPresenter();
        try {
            testAdConfigInteractor.execute(input, output);

        } catch (com.velvera.ssm.usecase.directoryservice.testadconfiguration.GetUserAuthorizationFailException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e);
        } catch (com.velvera.ssm.usecase.directoryservice.testadconfiguration.InvalidArgumentException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
        } catch (com.velvera.ssm.usecase.directoryservice.testadconfiguration.DirectoryServiceDnsLookuperException e) {
            String message =
                    restResourceBundle.getMessage(request,
                            com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuperException.class.getName());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e);
        } catch (com.velvera.ssm.usecase.directoryservice.testadconfiguration.NoEnabledServerException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName());
            throw new RestControllerException(HttpStatus.CONFLICT, message, e);
        } catch (TestAdConfigException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // The payload type is the same TestDirectoryConfigResultRestBean used by the LDAP test, so
        // clients can parse both endpoints alike.
        TestDirectoryConfigResultRestBean bean = output.getTestAdConfigRestBean();

        return createResponseEntity(request, new OutputData<>(HttpStatus.OK.value(), "success", bean),
                new HttpHeaders(), new HashMap<>(), HttpStatus.OK);
    }

    /**
     * /api/accountService/adServices/commands/viewCertificates { “Host”: “string”, “DomainName”: “string” }
     *
     * @param viewAdCertificatesRestBean :
     *            ViewAdCertificatesRestBean(host,domainName)
     * @return ViewCertificatesPresenter (ViewCertificatesCollectionResultRestBean)
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PostMapping(value = ACCOUNT_SERVICE_AD_SERVICE_URL_PREFIX + "commands/viewCertificates", produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ViewCertificatesCollectionResultRestBean>> viewADCertificates(
            HttpServletRequest request, HttpServletResponse response,
            @RequestBody ViewAdCertificatesRestBean viewAdCertificatesRestBean) {
        // Built inline rather than through generateViewCertificatesInput. Only host and domain
        // name are set, so the AD view never passes a port.
        ViewCertificatesInput input = new ViewCertificatesInput();
        input.setHost(viewAdCertificatesRestBean.getHost());
        input.setDomainName(viewAdCertificatesRestBean.getDomainName());

        ViewCertificatesOutput output = new ViewCertificatesOutput();
        // Same replace-with-returned-bean pattern as viewLDAPCertificates.
        ViewCertificatesCollectionResultRestBean resultRestBean = new ViewCertificatesCollectionResultRestBean();
        try {
            viewAdCertificatesInteractor.execute(input, output);

            List<CertCheckResult> certCheckResultList = output.getCertCheckResult();
            resultRestBean = ViewCertificatesPresenter.convertViewCertificatesResultRestBean(certCheckResultList,
                    resultRestBean, restResourceBundle, request);

        } catch (com.velvera.ssm.usecase.directoryservice.viewcertificate.InvalidFormatException |
                 com.velvera.ssm.usecase.directoryservice.viewcertificate.ArgumentRequiredException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
        } catch (com.velvera.ssm.usecase.directoryservice.viewcertificate.DirectoryServiceDnsLookuperException e) {
            String message =
                    restResourceBundle.getMessage(request,
                            com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuperException.class.getName());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e);
        } catch (com.velvera.ssm.usecase.directoryservice.viewcertificate.InvalidLdapSettingWithDNSLookupEnableException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            throw new RestControllerException(HttpStatus.CONFLICT, message, e.getArguments(), e);
        } catch (ViewCertificatesException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        return createResponseEntity(request, new OutputData<>(HttpStatus.OK.value(), "success", resultRestBean),
                new HttpHeaders(), new HashMap<>(), HttpStatus.OK);
    }

    /**
     * /api/accountService/adServices/commands/testConnection { "Host" : "string", "DomainName" : "string", "SecurityType"
     * : "string", "BindDN" : "string", "BindPassword" : "string", "OriginName" : "string" }
     *
     * @param checkAdConnectionRestBean :
     *            CheckAdConnectionRestBean
     * @return connection check results converted by CheckConnectionPresenter
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PostMapping(value = ACCOUNT_SERVICE_AD_SERVICE_URL_PREFIX + "commands/testConnection", produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<List<CheckDirectoryServiceConnectionResultRestBean>>> checkAdConnection(
            HttpServletRequest request, HttpServletResponse response,
            @RequestBody CheckAdConnectionRestBean checkAdConnectionRestBean) {
        // generateCheckAdConnectionInput sets no port or anonymous-access value, so those keep
        // whatever defaults CheckDirectoryServiceConnectionInput has.
        CheckDirectoryServiceConnectionInput input = generateCheckAdConnectionInput(checkAdConnectionRestBean);
        CheckDirectoryServiceConnectionOutput output = new CheckDirectoryServiceConnectionOutput();

        try {
            // As in checkLDAPConnection, the success response is returned from inside the try.
            checkAdConnectionInteractor.execute(input, output);
            List<CheckConnectionResult> checkConnectionResult = output.getCheckConnectionResult();
            List<CheckDirectoryServiceConnectionResultRestBean> outputData =
                    CheckConnectionPresenter.convertCheckDSConnectionResultBean(checkConnectionResult,
                            restResourceBundle, request);
            return createResponseEntity(request, new OutputData<>(HttpStatus.OK.value(), "success", outputData),
                    new HttpHeaders(), new HashMap<>(), HttpStatus.OK);

        } catch (InvalidFormatException | com.velvera.ssm.usecase.directoryservice.checkconnection.ArgumentRequiredException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
        } catch (com.velvera.ssm.usecase.directoryservice.checkconnection.DirectoryServiceDnsLookuperException e) {
            String message =
                    restResourceBundle.getMessage(request,
                            com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuperException.class.getName());
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e);
        } catch (InvalidLdapSettingWithDNSLookupEnableException | LdapConfigNotFoundException e) {
            String message =
                    restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
            throw new RestControllerException(HttpStatus.CONFLICT, message, e.getArguments(), e);
        } catch (CheckDirectoryServiceConnectionException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Copies the six search and identity fields directly. Role mappings are converted only when
     * present: a null list leaves the input's mapping unset, and an empty list becomes an empty
     * list.
     */
    private TestLdapConfigInput generateTestLdapConfigInput(TestLdapConfigRestBean testLdapConfigRestBean) {
        TestLdapConfigInput input = new TestLdapConfigInput();
        input.setUsername(testLdapConfigRestBean.getUserName());
        input.setBaseDn(testLdapConfigRestBean.getBaseDN());
        input.setGroupSearchFilter(testLdapConfigRestBean.getGroupSearchFilter());
        input.setGroupSearchBase(testLdapConfigRestBean.getGroupSearchBase());
        input.setUserSearchBase(testLdapConfigRestBean.getUserSearchBase());
        input.setUserSearchFilter(testLdapConfigRestBean.getUserSearchFilter());
        if (testLdapConfigRestBean.getRoleMapping() != null) {
            // Each REST mapping is converted through convert2RoleMapping and collected into a new
            // list in the same order. For example, two entries in give two RemoteRoleMapping
            // objects out, first to first.
            List<RemoteRoleMapping> roleMappings =
                    testLdapConfigRestBean.getRoleMapping().stream().map(this::convert2RoleMapping).collect(Collectors.toList());
            input.setRemoteRoleMapping(roleMappings);
        }
        return input;
    }

    /**
     * Builds the AD test input from just the user name and the optional role mappings, with the
     * same null handling as the LDAP builder.
     */
    private TestAdConfigInput generateTestAdConfigInput(TestAdConfigRestBean testAdConfigRestBean) {
        TestAdConfigInput input = new TestAdConfigInput();

        input.setUsername(testAdConfigRestBean.getUserName());

        if (testAdConfigRestBean.getRoleMapping() != null) {
            List<RemoteRoleMapping> roleMappings =
                    testAdConfigRestBean.getRoleMapping().stream().map(this::convert2RoleMapping).collect(Collectors.toList());
            input.setRemoteRoleMapping(roleMappings);
        }
        return input;
    }

    /**
     * The field names cross over: the REST bean's assignedRole becomes localUserRole, and its
     * remoteGroup goes into remoteUser.
     */
    private RemoteRoleMapping convert2RoleMapping(RemoteRoleMappingRestBean restBean) {
        RemoteRoleMapping roleMapping = new RemoteRoleMapping();
        roleMapping.setLocalUserRole(restBean.getAssignedRole());
        roleMapping.setRemoteUser(restBean.getRemoteGroup());
        return roleMapping;
    }

    /**
     * Copies all eight connection fields, including port and the anonymousAccess boolean, which
     * the AD builder omits.
     */
    private CheckDirectoryServiceConnectionInput generateCheckLDAPConnectionInput(CheckLDAPConnectionRestBean bean) {
        CheckDirectoryServiceConnectionInput input = new CheckDirectoryServiceConnectionInput();
        input.setHost(bean.getHost());
        input.setDomainName(bean.getDomainName());
        input.setPort(bean.getPort());
        input.setSecurityType(bean.getSecurityType());
        input.setAnonymousAccess(bean.isAnonymousAccess());
        input.setBindDn(bean.getBindDN());
        input.setBindPassword(bean.getBindPassword());
        input.setOriginName(bean.getOriginName());
        return input;
    }

    /**
     * Copies six fields. Port and anonymous access are left at the input's defaults.
     */
    private CheckDirectoryServiceConnectionInput generateCheckAdConnectionInput(CheckAdConnectionRestBean bean) {
        CheckDirectoryServiceConnectionInput input = new CheckDirectoryServiceConnectionInput();
        input.setHost(bean.getHost());
        input.setDomainName(bean.getDomainName());
        input.setSecurityType(bean.getSecurityType());
        input.setBindDn(bean.getBindDN());
        input.setBindPassword(bean.getBindPassword());
        input.setOriginName(bean.getOriginName());
        return input;
    }

    /**
     * Supplies host, domain name and port for the LDAP certificate view. The AD endpoint builds
     * its own input without a port.
     */
    private ViewCertificatesInput generateViewCertificatesInput(ViewCertificatesRestBean bean) {
        ViewCertificatesInput input = new ViewCertificatesInput();
        input.setHost(bean.getHost());
        input.setDomainName(bean.getDomainName());
        input.setPort(bean.getPort());

        return input;
    }
}
