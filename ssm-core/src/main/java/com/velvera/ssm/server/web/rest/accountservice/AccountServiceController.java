/*
 * Exposes REST endpoints under /api/accountService for managing LDAP and Active Directory
 * connection settings, their user and group role mappings, and the local-user and DNS lookup
 * switches. Each handler either builds an input object from the request body or path name and
 * passes it to a use-case interactor, or reads and writes a settings repository directly. It then
 * wraps the result in OutputData and builds the HTTP response through helpers inherited from
 * AbstractController or through the link builders. Interactor exceptions become 400, 404, 409 or
 * 500 responses, with a localized message looked up in RestResourceBundle by the exception's class
 * name. The fields hold only injected beans, and the LDAP and AD variants of the same interactor
 * or repository type are told apart by bean name.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.repository.accountservice.AccountServiceSettingRepository;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceRoleMappingRepository;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.aspect.GetResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.PostResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.usecase.directoryservice.RemoteRoleMapping;
import com.velvera.ssm.usecase.directoryservice.createadconfig.CreateAdConfigException;
import com.velvera.ssm.usecase.directoryservice.createadconfig.CreateAdConfigInput;
import com.velvera.ssm.usecase.directoryservice.createadconfig.CreateAdConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.createadconfig.CreateAdConfigOutput;
import com.velvera.ssm.usecase.directoryservice.createadconfig.InvalidAdSettingWithDNSLookupEnableException;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.ArgumentRequiredException;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.CreateLdapConfigException;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.CreateLdapConfigInput;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.CreateLdapConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.CreateLdapConfigOutput;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.DuplicateFieldValueException;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.InvalidDataRangeException;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.InvalidFormatException;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.InvalidLdapSettingWithDNSLookupDisableException;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.InvalidLdapSettingWithDNSLookupEnableException;
import com.velvera.ssm.usecase.directoryservice.deleteconfig.DeleteDirectoryServiceConfigException;
import com.velvera.ssm.usecase.directoryservice.deleteconfig.DeleteDirectoryServiceConfigInput;
import com.velvera.ssm.usecase.directoryservice.deleteconfig.DeleteDirectoryServiceConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.deleteconfig.DeleteDirectoryServiceConfigOutput;
import com.velvera.ssm.usecase.directoryservice.disableconfig.DisableDirectoryConfigException;
import com.velvera.ssm.usecase.directoryservice.disableconfig.DisableDirectoryConfigInput;
import com.velvera.ssm.usecase.directoryservice.disableconfig.DisableDirectoryConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.disableconfig.DisableDirectoryConfigOutput;
import com.velvera.ssm.usecase.directoryservice.dnslookup.SetDnsLookupInput;
import com.velvera.ssm.usecase.directoryservice.dnslookup.SetDnsLookupInteractor;
import com.velvera.ssm.usecase.directoryservice.dnslookup.SetDnsLookupOutput;
import com.velvera.ssm.usecase.directoryservice.enableconfig.DirectoryServiceNotFoundException;
import com.velvera.ssm.usecase.directoryservice.enableconfig.EnableDirectoryConfigException;
import com.velvera.ssm.usecase.directoryservice.enableconfig.EnableDirectoryConfigInput;
import com.velvera.ssm.usecase.directoryservice.enableconfig.EnableDirectoryConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.enableconfig.EnableDirectoryConfigOutput;
import com.velvera.ssm.usecase.directoryservice.updateadconfig.AdConfigNotFoundException;
import com.velvera.ssm.usecase.directoryservice.updateadconfig.UpdateAdConfigException;
import com.velvera.ssm.usecase.directoryservice.updateadconfig.UpdateAdConfigInput;
import com.velvera.ssm.usecase.directoryservice.updateadconfig.UpdateAdConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.updateadconfig.UpdateAdConfigOutput;
import com.velvera.ssm.usecase.directoryservice.updateadgroupmapping.AdConfigNotExistException;
import com.velvera.ssm.usecase.directoryservice.updateadgroupmapping.UpdateAdGroupMappingInput;
import com.velvera.ssm.usecase.directoryservice.updateadgroupmapping.UpdateAdGroupMappingInteractor;
import com.velvera.ssm.usecase.directoryservice.updateadgroupmapping.UpdateAdGroupMappingOutput;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.LdapConfigNotFoundException;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.UpdateLdapConfigException;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.UpdateLdapConfigInput;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.UpdateLdapConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.UpdateLdapConfigOutput;
import com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.LdapConfigNotExistException;
import com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.UpdateLdapGroupMappingInput;
import com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.UpdateLdapGroupMappingInteractor;
import com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.UpdateLdapGroupMappingOutput;
import com.velvera.ssm.web.ldap.dao.ADConfig;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.LDAPConfig;
import com.velvera.ssm.web.ldap.dao.LDAPConfigException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * All mapping paths below are relative to /api. Every endpoint carries the same PreAuthorize rule,
 * so only callers holding the Administrator or OAUTH2_USER authority reach any handler body.
 */
@RestController
@RequestMapping("/api")
public class AccountServiceController extends AbstractController {

	/**
	 * Shared by all instances and used only for info-level trace lines on the settings and mapping
	 * endpoints; the create, update and delete handlers do not log.
	 */
	private static Logger logger = LoggerFactory.getLogger(AccountServiceController.class);
	
	/**
	 * Ends with a slash so a config name can be appended directly, giving
	 * "/accountService/ldapServices/corp" for the name "corp". Create uses the same prefix twice:
	 * once joined to the REST base URL for the Location header, and once on its own as the
	 * relative "ldap" link.
	 */
	public static final String ACCOUNT_SERVICE_LDAP_SERVICE_URL_PREFIX = "/accountService/ldapServices/";
	/**
	 * AD counterpart of the LDAP prefix, used the same way by createAAdConfig for both the
	 * Location header and the relative link.
	 */
	public static final String ACCOUNT_SERVICE_AD_SERVICE_URL_PREFIX = "/accountService/adServices/";
	/**
	 * Key under which createALdapConfig puts the relative path of the new LDAP config into the
	 * links map handed to createResponseEntity.
	 */
	public static final String LDAP_LINK_KEY = "ldap";
	/**
	 * Key for the relative path of a newly created AD config in the links map; unlike the LDAP key
	 * it contains a space.
	 */
	public static final String AD_LINK_KEY = "active directory";
	@Autowired
	private CreateLdapConfigInteractor createLdapConfigInteractor;
	@Autowired
	private UpdateLdapConfigInteractor updateLdapConfigInteractor;
	/**
	 * The LDAP and AD delete interactors share one type, so the qualifier picks the LDAP bean;
	 * swapping the names here would make the LDAP endpoint delete from the AD store.
	 */
	@Autowired
	@Qualifier("deleteLdapConfigInteractor")
	private DeleteDirectoryServiceConfigInteractor deleteLdapConfigInteractor;
	/**
	 * Resolves localized messages for the request, keyed either by fixed
	 * "AccountServiceController.*" keys for success texts or by an exception's fully qualified
	 * class name for errors, with the exception's arguments filled in.
	 */
	@Autowired
	private RestResourceBundle restResourceBundle;
	/**
	 * Holds the global switches this controller reads and writes directly: whether DNS lookup is
	 * enabled and whether local users are enabled.
	 */
	@Autowired
	private AccountServiceSettingRepository accountServiceSettingRepository;
	/**
	 * Store of LDAP connection configs; same interface as the AD store below, separated only by
	 * bean name.
	 */
	@Autowired
	@Qualifier("ldapDirectoryServiceSettingRepository")
	private DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository;
	/**
	 * Store of AD connection configs, read directly by the AD list and single-get endpoints.
	 */
	@Autowired
	@Qualifier("adDirectoryServiceSettingRepository")
	private DirectoryServiceSettingRepository adDirectoryServiceSettingRepository;
	/**
	 * Returns role mappings filtered by directory type, so the LDAP and AD mapping endpoints share
	 * this one repository and pass LDAPType.LDAP or LDAPType.AD.
	 */
	@Autowired
	@Qualifier("directoryServiceRoleMappingRepository")
	private DirectoryServiceRoleMappingRepository directoryServiceRoleMappingRepository;

	/**
	 * DNS lookup changes go through this interactor, while reads of the same flag go straight to
	 * accountServiceSettingRepository.
	 */
	@Autowired
	private SetDnsLookupInteractor setDnsLookupInteractor;

	/**
	 * Injected by bean name because the LDAP and AD enable interactors share the
	 * EnableDirectoryConfigInteractor type.
	 */
	@Resource(name = "enableLdapConfigInteractor")
	private EnableDirectoryConfigInteractor enableLdapConfigInteractor;
	
	/**
	 * Named LDAP variant of the disable interactor; the AD variant of the same type is injected
	 * further down.
	 */
	@Resource(name = "disableLdapConfigInteractor")
	private DisableDirectoryConfigInteractor disableLdapConfigInteractor;

	/**
	 * Applies both LDAP search settings and role mappings, as built by
	 * generateUpdateLdapGroupMappingInput.
	 */
	@Resource(name = "updateLdapGroupMappingInteractor")
	private UpdateLdapGroupMappingInteractor updateLdapGroupMappingInteractor;

	/**
	 * Applies only role mappings for AD, as built by generateUpdateAdGroupMappingInput.
	 */
	@Resource(name = "updateAdGroupMappingInteractor")
	private UpdateAdGroupMappingInteractor updateAdGroupMappingInteractor;

	@Resource(name = "enableAdConfigInteractor")
	private EnableDirectoryConfigInteractor enableAdConfigInteractor;
	
	@Resource(name = "disableAdConfigInteractor")
	private DisableDirectoryConfigInteractor disableAdConfigInteractor;
	
	@Autowired
	private CreateAdConfigInteractor createAdConfigInteractor;
	
	@Autowired
	private UpdateAdConfigInteractor updateAdConfigInteractor;
	
	/**
	 * Qualified for the same reason as the LDAP delete interactor: both beans share
	 * DeleteDirectoryServiceConfigInteractor.
	 */
	@Autowired
	@Qualifier("deleteAdConfigInteractor")
	private DeleteDirectoryServiceConfigInteractor deleteAdConfigInteractor;
	
	/**
	 * Reads the DNS lookup flag from the settings repository and returns it in a
	 * DnsLookupEnabledRestBean with status 200 and no links.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@GetMapping(value = "/accountService/dnsLookupEnabled", produces = { "application/json", "application/xml" })
	public ResponseEntity<OutputData<DnsLookupEnabledRestBean>> getDnsLookupEnabled(HttpServletRequest request) {
		logger.info("Get dnsLookupEnabled APIs - /accountService/dnsLookupEnabled");
		try {
			// Read directly from the repository rather than through an interactor, unlike the
			// write path in enableDnsLookup and disableDnsLookup.
			boolean isDnsLookupEnabled = accountServiceSettingRepository.isDnsLookupEnabled();
			DnsLookupEnabledRestBean output = new DnsLookupEnabledRestBean();
			output.setDnsLookup(isDnsLookupEnabled);
			return createResponseEntity(request, new OutputData<DnsLookupEnabledRestBean>(
					HttpStatus.OK.value(), "success", output), new HttpHeaders(),
							new HashMap<String, String>(), HttpStatus.OK);
		} catch (Exception e) {
			// Any failure, including unchecked ones, becomes a 500 whose message is the
			// exception's own message, not a localized one.
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	}
	
	/**
	 * Returns OutputData itself rather than a ResponseEntity, so no status is set here and
	 * Spring's default for a returned body applies; links are added by
	 * GetResourceOutputDataLinkBuilder.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@GetMapping(value = "/accountService/ldapServices/{Name}", produces = { "application/json", "application/xml" })
	public OutputData<GetLdapConfigRestBean> getSingleLdapConfig(HttpServletRequest request, HttpServletResponse response, @PathVariable("Name") String name) {
		ILDAPConfig ldapConfig;
		try {
			// A LDAPConfigException means the store could not be read and becomes 500; a missing
			// name is signalled separately by a null result.
			ldapConfig = ldapDirectoryServiceSettingRepository.find(name);
		} catch (LDAPConfigException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	
		// A null from find is the not-found case, turned into a 404 with a localized message that
		// takes no arguments, so the requested name is not echoed back.
		if (ldapConfig == null) {
			String message = restResourceBundle.getMessage(request, "AccountServiceController.getLdapConfig.ldapNameNotFound", null);
			throw new RestControllerException(HttpStatus.NOT_FOUND, message, null);
		}
		
		// The repository returns the ILDAPConfig interface and the presenter needs the concrete
		// LDAPConfig, hence the cast; the current DNS lookup flag is passed so the presenter can
		// shape the view for that mode.
		GetLdapConfigRestBean restBeans = GetLdapConfigPresenter.convertForGetSingle((LDAPConfig)ldapConfig, accountServiceSettingRepository.isDnsLookupEnabled());
		OutputData<GetLdapConfigRestBean> outputData = new OutputData<GetLdapConfigRestBean>(HttpStatus.OK.value(), "success", restBeans);
		// The builder attaches resource links resolved from the request, leaving out the "search"
		// link for a single-item view.
		return new GetResourceOutputDataLinkBuilder<GetLdapConfigRestBean>()
				.setOutput(outputData).setResolver(this.resolver).setRequest(request)
				.excludeLinks("search").build();
	}
	
	/**
	 * Deletes the named LDAP config through the LDAP delete interactor and answers 200 with a
	 * localized success message.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@DeleteMapping(value = "/accountService/ldapServices/{Name}", produces = { "application/json", "application/xml" })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteSingleLdapConfig(HttpServletRequest request, HttpServletResponse response, @PathVariable("Name") String name) {				
		// The success text is fetched before the deletion runs, so a failed lookup of the message
		// stops the request before anything is removed.
		String successMsg = restResourceBundle.getMessage(request, "AccountServiceController.deleteLdapConfig.success");
		successMsg = String.format(successMsg);

		DeleteDirectoryServiceConfigInput input = new DeleteDirectoryServiceConfigInput();
		input.setName(name);
		try {
			// NO_OUTPUT is passed because the handler needs no result from the interactor, only
			// the absence of an exception.
			deleteLdapConfigInteractor.execute(input,
					DeleteDirectoryServiceConfigOutput.NO_OUTPUT);
		} catch (DeleteDirectoryServiceConfigException e) {
			// Every DeleteDirectoryServiceConfigException maps to 500, whatever its cause, because
			// this handler has no separate not-found branch.
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		OutputData<ExecuteResultRestBean> outputData = createOutputData(HttpStatus.OK.value(), successMsg);
		return createResponseEntity(request, outputData, null, new HashMap<String, String>(), HttpStatus.OK);
	}
	
	/**
	 * Lists all LDAP configs as GetLdapConfigRestBean entries; an empty store gives an empty list
	 * with status 200.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@GetMapping(value = "/accountService/ldapServices", produces = { "application/json", "application/xml" })
	public ResponseEntity<OutputData<List<GetLdapConfigRestBean>>> getLdapConfigs(HttpServletRequest request, HttpServletResponse response) {
		List<GetLdapConfigRestBean> ldapConfigs;
		try {
			// Each element is cast to LDAPConfig before conversion, and the DNS lookup flag is
			// read again for every element inside the lambda. A failed cast or repository error is
			// caught below and reported as 500.
			ldapConfigs = ldapDirectoryServiceSettingRepository.list().stream().map(LDAPConfig.class::cast)
					.map(e -> GetLdapConfigPresenter.convertForGetAll(e, accountServiceSettingRepository.isDnsLookupEnabled()))
					.collect(Collectors.toList());
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		OutputData<List<GetLdapConfigRestBean>> outputData = new OutputData<List<GetLdapConfigRestBean>>(
				HttpStatus.OK.value(), "success", ldapConfigs);
		return createResponseEntity(request, outputData, null, new HashMap<String, String>(), HttpStatus.OK);
	}
	
	/**
	 * Creates an LDAP config and answers 201 with the new name, its absolute location, a Location
	 * header and an "ldap" link.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@PostMapping(value = "/accountService/ldapServices", produces = {"application/json", "application/xml" })
	public ResponseEntity<OutputData<DirectoryConfigResultRestBean>> createALdapConfig(
			HttpServletRequest request, HttpServletResponse response,
			@RequestBody LdapConfigRestBean ldapConfigRestBean) {
				
		// Copies the body field by field into the interactor input; validation of those values is
		// left to the interactor, which reports problems as the exceptions caught below.
		CreateLdapConfigInput input = generateCreateLdapConfigInput(ldapConfigRestBean);
		// The interactor fills this output object, so output.getName() is only meaningful after
		// execute returns without throwing.
		CreateLdapConfigOutput output = new CreateLdapConfigOutput();
					
		try {
			createLdapConfigInteractor.execute(input, output);
			// The name comes from the interactor's output, not the request body, so the URL
			// reflects the name as actually stored.
			String ldapServiceURL = ACCOUNT_SERVICE_LDAP_SERVICE_URL_PREFIX + output.getName();
			// The absolute URL is the REST base URL joined with the relative path, and it is used
			// for both the body and the Location header.
			String location = StringUtil.apendStrings(getRestBaseURL(), ldapServiceURL);
			
			OutputData<DirectoryConfigResultRestBean> outputData = createOutputData(HttpStatus.CREATED.value(), output.getName(), location);
			HttpHeaders headers = new HttpHeaders();
			headers.add(HttpHeaders.LOCATION, location);

			Map<String, String> links = new HashMap<String, String>();
			// Unlike the Location header, the link value is the relative path without the base
			// URL.
			links.put(LDAP_LINK_KEY, ACCOUNT_SERVICE_LDAP_SERVICE_URL_PREFIX + output.getName());
			
			return createResponseEntity(request, outputData, headers, links, HttpStatus.CREATED);
		} catch (ArgumentRequiredException | InvalidDataRangeException | InvalidFormatException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
		} catch (InvalidLdapSettingWithDNSLookupEnableException 
				| InvalidLdapSettingWithDNSLookupDisableException
				| DuplicateFieldValueException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.CONFLICT, message, e.getArguments(), e);
		} catch (CreateLdapConfigException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}	
	}

	/**
	 * Updates the LDAP config identified by the path name with the values in the body and answers
	 * 200 with a localized success message.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@PutMapping(value = "/accountService/ldapServices/{name}", produces = {"application/json", "application/xml" })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> updateALdapConfig(
			HttpServletRequest request, HttpServletResponse response,
			@RequestBody LdapConfigRestBean updateLdapConfigRestBean, @PathVariable("name") String originName) {
		UpdateLdapConfigInput input = generateUpdateLdapConfigInput(updateLdapConfigRestBean);
		// The path name is set as the origin name separately from the body's name, so the
		// interactor receives both the name used to find the existing entry and the name given in
		// the body.
		input.setOriginName(originName);
		try {
			updateLdapConfigInteractor.execute(input, UpdateLdapConfigOutput.NO_OUTPUT);

			ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
			String okMessage = restResourceBundle.getMessage(request, "AccountServiceController.updateLdapConfig.success", null);
			resultBean.setMessage(okMessage);
			return createResponseEntity(request, new OutputData<ExecuteResultRestBean>(HttpStatus.OK.value(), "success", resultBean),
					new HttpHeaders(), new HashMap<String, String>(), HttpStatus.OK);
			
		} catch(com.velvera.ssm.usecase.directoryservice.updateldapconfig.ArgumentRequiredException | com.velvera.ssm.usecase.directoryservice.updateldapconfig.InvalidDataRangeException | com.velvera.ssm.usecase.directoryservice.updateldapconfig.InvalidFormatException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
		} catch(LdapConfigNotFoundException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName());
			throw new RestControllerException(HttpStatus.NOT_FOUND, message, e.getArguments(), e);
		} catch (com.velvera.ssm.usecase.directoryservice.updateldapconfig.InvalidLdapSettingWithDNSLookupEnableException | com.velvera.ssm.usecase.directoryservice.updateldapconfig.InvalidLdapSettingWithDNSLookupDisableException | com.velvera.ssm.usecase.directoryservice.updateldapconfig.DuplicateFieldValueException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.CONFLICT, message, e.getArguments(), e);			
		} catch (UpdateLdapConfigException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);			
		}
	}
	
	
	/**
	 * Reports whether local users are enabled, read directly from the settings repository; any
	 * failure becomes 500.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@GetMapping(value = "/accountService/localUserEnabled", produces = { "application/json", "application/xml" })
	public ResponseEntity<OutputData<LocalUserEnabledRestBean>> isLocalUser(HttpServletRequest request, HttpServletResponse response) {
		logger.info("Get isLocalUser APIs - /accountService/localUserEnabled");
		try {
			boolean isLocalUser = accountServiceSettingRepository.isLocalUserEnabled();
			LocalUserEnabledRestBean bean = new LocalUserEnabledRestBean();
			bean.setLocalUser(isLocalUser);
			return createResponseEntity(request,
					new OutputData<LocalUserEnabledRestBean>(HttpStatus.OK.value(), "success", bean),
					new HttpHeaders(),
					new HashMap<String, String>(), HttpStatus.OK);
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	}

	
	/**
	 * Enables the named LDAP config through the LDAP enable interactor and answers 200 with links
	 * built by createOkResponseEntity.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@PutMapping(value = "/accountService/ldapServices/{name}/enabled", produces = { "application/json", "application/xml" })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> enableSingleLDAPConfig(HttpServletRequest request,
			HttpServletResponse response, @PathVariable("name") String name) {

		EnableDirectoryConfigInput input = new EnableDirectoryConfigInput();
		input.setName(name);

		String successMsg = restResourceBundle.getMessage(request, "AccountServiceController.enableConfig.success");
		// The config name fills the first format specifier of the bundle text; String.format
		// ignores arguments the text has no specifier for.
		successMsg = String.format(successMsg, name);

		try {
			enableLdapConfigInteractor.execute(input, EnableDirectoryConfigOutput.NO_OUTPUT);
		} catch (DirectoryServiceNotFoundException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.NOT_FOUND, message, e.getArguments(), e);
		} catch (EnableDirectoryConfigException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		// An empty links map is passed, so only the links the builder produces from the request
		// are included.
		return createOkResponseEntity(request, createOutputData(HttpStatus.OK.value(), successMsg), new HashMap<>());
	}
	
	/**
	 * Disables the named LDAP config; the same path as enable with DELETE instead of PUT,
	 * mirroring the local-user and DNS lookup switches.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@DeleteMapping(value = "/accountService/ldapServices/{name}/enabled", produces = { "application/json", "application/xml" })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> disableSingleLDAPConfig(HttpServletRequest request,
			HttpServletResponse response, @PathVariable("name") String name) {

		DisableDirectoryConfigInput input = new DisableDirectoryConfigInput();
		input.setName(name);

		String successMsg = restResourceBundle.getMessage(request, "AccountServiceController.disableConfig.success");
		successMsg = String.format(successMsg, name);
		try {
			disableLdapConfigInteractor.execute(input, DisableDirectoryConfigOutput.NO_OUTPUT);
		} catch (com.velvera.ssm.usecase.directoryservice.disableconfig.DirectoryServiceNotFoundException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.NOT_FOUND, message, e.getArguments(), e);
		} catch (DisableDirectoryConfigException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		return createOkResponseEntity(request, createOutputData(HttpStatus.OK.value(), successMsg), new HashMap<>());
	}
	
	/**
	 * PUT on the local-user path turns the flag on and DELETE on the same path turns it off; both
	 * write the repository directly and map any failure to 500.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@PutMapping(value = "/accountService/localUserEnabled", produces = { "application/json", "application/xml" })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> enableLocalUser(HttpServletRequest request,
			HttpServletResponse response) {
		logger.info("Enable local user");
		try {
			// The flag is written before the success message is looked up, so a failure in the
			// message lookup still leaves local users enabled even though the response is 500.
			accountServiceSettingRepository.setLocalUserEnabled(true);
			String message = restResourceBundle.getMessage(request, "AccountServiceController.enablelocalUser.success", null);
			return createOkResponseEntity(request, createOutputData(HttpStatus.OK.value(), message), new HashMap<>());
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	}
	
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@DeleteMapping(value = "/accountService/localUserEnabled", produces = { "application/json", "application/xml" })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> disableLocalUser(HttpServletRequest request,
			HttpServletResponse response) {
		logger.info("Disable local user");
		try {
			// Same order as enableLocalUser: the flag is already false by the time the message is
			// resolved.
			accountServiceSettingRepository.setLocalUserEnabled(false);
			String message = restResourceBundle.getMessage(request, "AccountServiceController.disablelocalUser.success", null);
			return createOkResponseEntity(request, createOutputData(HttpStatus.OK.value(), message), new HashMap<>());
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	}
	
	/**
	 * Turns DNS lookup on through SetDnsLookupInteractor rather than writing the repository, so
	 * any rules the interactor applies to this switch are kept; any failure becomes 500.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@PutMapping(value = "accountService/dnsLookupEnabled", produces = { "application/json", "application/xml" })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> enableDnsLookup(HttpServletRequest request,
			HttpServletResponse response) {
		logger.info("Enable DNS lookup");
		SetDnsLookupInput input = new SetDnsLookupInput();
		// The same input type serves both directions; only this boolean separates enable from
		// disable.
		input.setDnsLookup(true);
		try {
			setDnsLookupInteractor.execute(input, SetDnsLookupOutput.NO_OUTPUT);
			String message = restResourceBundle.getMessage(request, "AccountServiceController.enableDnsLookup.success", null);
			return createOkResponseEntity(request, createOutputData(HttpStatus.OK.value(), message), new HashMap<>());
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	}
	
	/**
	 * Turns DNS lookup off through the same interactor with the flag set to false.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@DeleteMapping(value = "accountService/dnsLookupEnabled", produces = { "application/json", "application/xml" })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> disableDnsLookup(HttpServletRequest request,
			HttpServletResponse response) {
		logger.info("Disable DNS lookup");
		SetDnsLookupInput input = new SetDnsLookupInput();
		input.setDnsLookup(false);
		try {
			setDnsLookupInteractor.execute(input, SetDnsLookupOutput.NO_OUTPUT);
			String message = restResourceBundle.getMessage(request, "AccountServiceController.disableDnsLookup.success", null);
			return createOkResponseEntity(request, createOutputData(HttpStatus.OK.value(), message), new HashMap<>());
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	}

	/**
	 * Returns the LDAP search settings together with the role mappings of LDAP type, merged into
	 * one bean by the presenter.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@GetMapping(value = "/accountService/ldapServices/userAndGroupMapping", produces={"application/json", "application/xml"})
	public ResponseEntity<OutputData<UserAndGroupMappingRestBean>> getLdapUserAndGroupMapping(HttpServletRequest request,
			HttpServletResponse response) {
		logger.info("Get LDAP userAndGroupMapping API - /accountService/ldapServices/userAndGroupMapping");

		try {
			// Search criteria come from the LDAP settings store, while role mappings come from the
			// shared role-mapping repository filtered to LDAP.
			LDAPConfig.SearchCriteria criteria = ldapDirectoryServiceSettingRepository.getLDAPSearchCriteria();
			List<RemoteRoleMapping> roleMappings = directoryServiceRoleMappingRepository.getRemoteRoleMappings(ILDAPConfig.LDAPType.LDAP);
			UserAndGroupMappingRestBean bean = UserAndGroupMappingPresenter.convert(criteria, roleMappings);
			return createResponseEntity(request,
					new OutputData<UserAndGroupMappingRestBean>(HttpStatus.OK.value(), "success", bean),
					new HttpHeaders(),
					new HashMap<String, String>(), HttpStatus.OK);
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	}

	/**
	 * Replaces the LDAP search settings and role mappings with those in the body and answers 200
	 * with a localized message.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@PutMapping(value = "/accountService/ldapServices/userAndGroupMapping", produces = { "application/json", "application/xml" })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> updateLdapUserAndGroupMapping(
			HttpServletRequest request, HttpServletResponse response,
			@RequestBody UserAndGroupMappingRestBean userAndGroupMappingRestBean) {
		UpdateLdapGroupMappingInput input = generateUpdateLdapGroupMappingInput(userAndGroupMappingRestBean);
		try {
			updateLdapGroupMappingInteractor.execute(input, UpdateLdapGroupMappingOutput.NO_OUTPUT);

			ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
			String okMessage = restResourceBundle.getMessage(request, "AccountServiceController.updateLdapUserAndGroupMapping.success", null);
			resultBean.setMessage(okMessage);
			return createResponseEntity(request, new OutputData<ExecuteResultRestBean>(HttpStatus.OK.value(), "success", resultBean),
					new HttpHeaders(), new HashMap<String, String>(), HttpStatus.OK);
		} catch (com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.ArgumentRequiredException | com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.InvalidFormatException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
		} catch (LdapConfigNotExistException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.CONFLICT, message, e.getArguments(), e);
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	}

	/**
	 * Lists all AD configs; the repository call and conversion are not wrapped in a try here, and
	 * the presenter gets no DNS lookup flag, unlike the LDAP list.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@GetMapping(value = "/accountService/adServices", produces = { "application/json", "application/xml" })
	public ResponseEntity<OutputData<List<GetAdConfigRestBean>>> getAdConfigs(HttpServletRequest request, HttpServletResponse response) {
		List<GetAdConfigRestBean> adConfigs = adDirectoryServiceSettingRepository.list()
				.stream().map(ADConfig.class::cast).map(GetAdConfigPresenter::convertForGetAll).collect(Collectors.toList());
		OutputData<List<GetAdConfigRestBean>> outputData = new OutputData<List<GetAdConfigRestBean>>(
								HttpStatus.OK.value(), "success", adConfigs);
		return createResponseEntity(request, outputData, null, new HashMap<String, String>(), HttpStatus.OK);
	}

	/**
	 * Looks up one AD config by path name and returns OutputData directly, with links from
	 * GetResourceOutputDataLinkBuilder minus "search".
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@GetMapping(value = "/accountService/adServices/{Name}", produces = { "application/json", "application/xml" })
	public OutputData<GetAdConfigRestBean> getSingleAdConfig(HttpServletRequest request, HttpServletResponse response, @PathVariable("Name") String name) {
		ILDAPConfig adConfig = adDirectoryServiceSettingRepository.find(name);
		
		// A null result becomes a 404 whose localized message takes no arguments.
		if (adConfig == null) {
			String message = restResourceBundle.getMessage(request, "AccountServiceController.getAdConfig.adNameNotFound", null);
			throw new RestControllerException(HttpStatus.NOT_FOUND, message, null);
		}
		
		// Cast to the concrete ADConfig required by the presenter; no DNS lookup flag is passed
		// for AD.
		GetAdConfigRestBean restBeans = GetAdConfigPresenter.convertForGetSingle((ADConfig) adConfig);
		OutputData<GetAdConfigRestBean> outputData = new OutputData<GetAdConfigRestBean>(
								HttpStatus.OK.value(), "success", restBeans);
		return new GetResourceOutputDataLinkBuilder<GetAdConfigRestBean>()
								.setOutput(outputData)
								.setResolver(this.resolver)
								.setRequest(request)
								.excludeLinks("search").build();
	}
	
	/**
	 * Deletes the named AD config through the AD delete interactor; any
	 * DeleteDirectoryServiceConfigException becomes 500.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@DeleteMapping(value = "/accountService/adServices/{Name}", produces = { "application/json", "application/xml" })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteSingleAdConfig(HttpServletRequest request, HttpServletResponse response, @PathVariable("Name") String name) {				
		// As in the LDAP delete, the success message is resolved before the deletion runs.
		String successMsg = restResourceBundle.getMessage(request, "AccountServiceController.deleteAdConfig.success");
		successMsg = String.format(successMsg);

		DeleteDirectoryServiceConfigInput input = new DeleteDirectoryServiceConfigInput();
		input.setName(name);
		try {
			deleteAdConfigInteractor.execute(input,
					DeleteDirectoryServiceConfigOutput.NO_OUTPUT);
		} catch (DeleteDirectoryServiceConfigException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		OutputData<ExecuteResultRestBean> outputData = createOutputData(HttpStatus.OK.value(), successMsg);
		return createResponseEntity(request, outputData, null, new HashMap<String, String>(), HttpStatus.OK);
	}
	
	/**
	 * Enables the named AD config; unlike the LDAP version, input building and message lookup sit
	 * inside the try, which does not change the status mapping.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@PutMapping(value = "/accountService/adServices/{name}/enabled", produces = { "application/json", "application/xml" })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> enableSingleADConfig(HttpServletRequest request,
			HttpServletResponse response, @PathVariable("name") String name) {
		try {
			
			EnableDirectoryConfigInput input = new EnableDirectoryConfigInput();
			input.setName(name);
			// Shares the "enableConfig.success" message key with the LDAP endpoint, so both report
			// success in the same words with the config name filled in.
			String successMsg = restResourceBundle.getMessage(request, "AccountServiceController.enableConfig.success");
			successMsg = String.format(successMsg, name);
			
			enableAdConfigInteractor.execute(input, EnableDirectoryConfigOutput.NO_OUTPUT);
			return createOkResponseEntity(request, createOutputData(HttpStatus.OK.value(), successMsg), new HashMap<>());
		} catch (DirectoryServiceNotFoundException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.NOT_FOUND, message, e.getArguments(), e);
		} catch (EnableDirectoryConfigException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	}
	
	/**
	 * Disables the named AD config with the AD disable interactor; an unknown name becomes 404 and
	 * other failures 500.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")	
	@DeleteMapping(value = "/accountService/adServices/{name}/enabled", produces = { "application/json", "application/xml" })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> disableSingleADConfig(HttpServletRequest request,
			HttpServletResponse response, @PathVariable("name") String name) {
		try {
			DisableDirectoryConfigInput input = new DisableDirectoryConfigInput();
			input.setName(name);
			String successMsg = restResourceBundle.getMessage(request, "AccountServiceController.disableConfig.success");
			successMsg = String.format(successMsg, name);
			disableAdConfigInteractor.execute(input, DisableDirectoryConfigOutput.NO_OUTPUT);
			return createOkResponseEntity(request, createOutputData(HttpStatus.OK.value(), successMsg), new HashMap<>());
		} catch (com.velvera.ssm.usecase.directoryservice.disableconfig.DirectoryServiceNotFoundException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.NOT_FOUND, message, e.getArguments(), e);
		} catch (DisableDirectoryConfigException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	}
	
	/**
	 * Creates an AD config and answers 201 with name, absolute location, Location header and an
	 * "active directory" link.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")	
	@PostMapping(value = "/accountService/adServices", produces = {"application/json", "application/xml" })
	public ResponseEntity<OutputData<DirectoryConfigResultRestBean>> createAAdConfig(
			HttpServletRequest request, HttpServletResponse response,
			@RequestBody AdConfigRestBean createAdConfigRestBean) {				
		// The AD input takes no port or anonymous-access value, unlike the LDAP create input.
		CreateAdConfigInput input = generateCreateAdConfigInput(createAdConfigRestBean);
		CreateAdConfigOutput output = new CreateAdConfigOutput();
					
		try {
			createAdConfigInteractor.execute(input, output);
			// For the name "corp" this gives "/accountService/adServices/corp"; the absolute form
			// below prefixes the REST base URL.
			String adServiceURL = ACCOUNT_SERVICE_AD_SERVICE_URL_PREFIX + output.getName();
			String location = StringUtil.apendStrings(getRestBaseURL(), adServiceURL);
			
			OutputData<DirectoryConfigResultRestBean> outputData = createOutputData(HttpStatus.CREATED.value(), output.getName(), location);
			HttpHeaders headers = new HttpHeaders();
			headers.add(HttpHeaders.LOCATION, location);

			Map<String, String> links = new HashMap<String, String>();
			// The link stores the relative adServiceURL already built above, the same value the
			// LDAP create rebuilds from its prefix.
			links.put(AD_LINK_KEY, adServiceURL);
			
			return createResponseEntity(request, outputData, headers, links, HttpStatus.CREATED);
		} catch (com.velvera.ssm.usecase.directoryservice.createadconfig.ArgumentRequiredException | com.velvera.ssm.usecase.directoryservice.createadconfig.InvalidFormatException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
		} catch (InvalidAdSettingWithDNSLookupEnableException 
				| com.velvera.ssm.usecase.directoryservice.createadconfig.DuplicateFieldValueException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.CONFLICT, message, e.getArguments(), e);
		} catch (CreateAdConfigException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}	
	}
	
	/**
	 * Updates the AD config named in the path with the body values; the path name goes in as the
	 * origin name, separate from the body's name.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")	
	@PutMapping(value = "/accountService/adServices/{name}", produces = {"application/json", "application/xml" })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> updateAAdConfig(
			HttpServletRequest request, HttpServletResponse response,
			@RequestBody AdConfigRestBean updateAdConfigRestBean, @PathVariable("name") String originName) {
		UpdateAdConfigInput input = generateUpdateAdConfigInput(updateAdConfigRestBean);
		input.setOriginName(originName);
		try {
			updateAdConfigInteractor.execute(input, UpdateAdConfigOutput.NO_OUTPUT);

			ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
			String okMessage = restResourceBundle.getMessage(request, "AccountServiceController.updateAdConfig.success", null);
			resultBean.setMessage(okMessage);
			return createResponseEntity(request, new OutputData<ExecuteResultRestBean>(HttpStatus.OK.value(), "success", resultBean),
					new HttpHeaders(), new HashMap<String, String>(), HttpStatus.OK);
			
		} catch (com.velvera.ssm.usecase.directoryservice.updateadconfig.ArgumentRequiredException | com.velvera.ssm.usecase.directoryservice.updateadconfig.InvalidFormatException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
		} catch(com.velvera.ssm.usecase.directoryservice.updateadconfig.InvalidAdSettingWithDNSLookupEnableException | com.velvera.ssm.usecase.directoryservice.updateadconfig.DuplicateFieldValueException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.CONFLICT, message, e.getArguments(), e);			
		} catch (AdConfigNotFoundException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.NOT_FOUND, message, e.getArguments(), e);			
		} catch (UpdateAdConfigException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	}
	
	/**
	 * Replaces the AD role mappings with those in the body; the AD mapping carries no search
	 * settings, unlike the LDAP mapping endpoint.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")		
	@PutMapping(value = "/accountService/adServices/userAndGroupMapping", produces = { "application/json", "application/xml" })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> updateAdUserAndGroupMapping(
			HttpServletRequest request, HttpServletResponse response,
			@RequestBody AdUserAndGroupMappingRestBean adUserAndGroupMappingRestBean) {
		UpdateAdGroupMappingInput input = generateUpdateAdGroupMappingInput(adUserAndGroupMappingRestBean);
		try {
			updateAdGroupMappingInteractor.execute(input, UpdateAdGroupMappingOutput.NO_OUTPUT);

			ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
			String okMessage = restResourceBundle.getMessage(request, "AccountServiceController.updateAdUserAndGroupMapping.success", null);
			resultBean.setMessage(okMessage);
			return createResponseEntity(request, new OutputData<ExecuteResultRestBean>(HttpStatus.OK.value(), "success", resultBean),
					new HttpHeaders(), new HashMap<String, String>(), HttpStatus.OK);
		} catch (com.velvera.ssm.usecase.directoryservice.updateadgroupmapping.InvalidFormatException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
		} catch (AdConfigNotExistException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.CONFLICT, message, e.getArguments(), e);
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	}
	
	/**
	 * Returns only the AD-type role mappings, with no search criteria, converted by
	 * AdUserAndGroupMappingPresenter.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@GetMapping(value = "/accountService/adServices/userAndGroupMapping", produces={"application/json", "application/xml"})
	public ResponseEntity<OutputData<AdUserAndGroupMappingRestBean>> getAdUserAndGroupMapping(HttpServletRequest request,
			HttpServletResponse response) {
		logger.info("Get AD userAndGroupMapping API - /accountService/adServices/userAndGroupMapping");

		try {
			List<RemoteRoleMapping> roleMappings = directoryServiceRoleMappingRepository.getRemoteRoleMappings(ILDAPConfig.LDAPType.AD);
			AdUserAndGroupMappingRestBean bean = AdUserAndGroupMappingPresenter.convert(roleMappings);
			return createResponseEntity(request,
					new OutputData<AdUserAndGroupMappingRestBean>(HttpStatus.OK.value(), "success", bean),
					new HttpHeaders(),
					new HashMap<String, String>(), HttpStatus.OK);
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	}

	/**
	 * Copies the LDAP base DN, group and user search base and filter, and role mappings from the
	 * body. When the body has no role mapping list the input's mapping is left unset, while an
	 * empty list gives an empty mapping.
	 */
	private UpdateLdapGroupMappingInput generateUpdateLdapGroupMappingInput(UserAndGroupMappingRestBean userAndGroupMappingRestBean) {
		UpdateLdapGroupMappingInput input = new UpdateLdapGroupMappingInput();
		input.setBaseDn(userAndGroupMappingRestBean.getBaseDN());
		input.setGroupSearchFilter(userAndGroupMappingRestBean.getGroupSearchFilter());
		input.setGroupSearchBase(userAndGroupMappingRestBean.getGroupSearchBase());
		input.setUserSearchBase(userAndGroupMappingRestBean.getUserSearchBase());
		input.setUserSearchFilter(userAndGroupMappingRestBean.getUserSearchFilter());

		if (userAndGroupMappingRestBean.getRoleMapping() != null) {
			// Each REST mapping entry is converted one to one, keeping the body's order.
			List<RemoteRoleMapping> roleMappings = userAndGroupMappingRestBean.getRoleMapping().stream().map(this::convert2RoleMapping)
					.collect(Collectors.toList());
			input.setRemoteRoleMapping(roleMappings);
		}
		return input;
	}

	/**
	 * Builds AD mapping input from role mappings only; a null list leaves the mapping unset, as in
	 * the LDAP version.
	 */
	private UpdateAdGroupMappingInput generateUpdateAdGroupMappingInput(AdUserAndGroupMappingRestBean userAndGroupMappingRestBean) {
		UpdateAdGroupMappingInput input = new UpdateAdGroupMappingInput();
		if (userAndGroupMappingRestBean.getRoleMapping() != null) {
			List<RemoteRoleMapping> roleMappings = userAndGroupMappingRestBean.getRoleMapping().stream().map(this::convert2RoleMapping)
					.collect(Collectors.toList());
			input.setRemoteRoleMapping(roleMappings);
		}
		return input;
	}

	/**
	 * Renames fields between layers: the REST assignedRole becomes localUserRole and remoteGroup
	 * becomes remoteUser; no other values are copied.
	 */
	private RemoteRoleMapping convert2RoleMapping(RemoteRoleMappingRestBean restBean) {
		RemoteRoleMapping roleMapping = new RemoteRoleMapping();
		roleMapping.setLocalUserRole(restBean.getAssignedRole());
		roleMapping.setRemoteUser(restBean.getRemoteGroup());
		return roleMapping;
	}
	
	/**
	 * Always answers 200, with the body passed through PostResourceOutputDataLinkBuilder so any
	 * extra links from the map are added next to those resolved from the request. Every caller in
	 * this controller passes an empty map.
	 */
	private <T> ResponseEntity<OutputData<T>> createOkResponseEntity(HttpServletRequest request, OutputData<T> outputData, Map<String, String> links) {
		return new ResponseEntity(new PostResourceOutputDataLinkBuilder().setOutput(outputData)
				.setResolver(this.resolver).createLinks(links).setRequest(request).build(), HttpStatus.OK);
	}
	
	/**
	 * Maps the LDAP create body to interactor input, including port, security type, anonymous
	 * access and bind credentials; no checks happen here.
	 */
	private CreateLdapConfigInput generateCreateLdapConfigInput(LdapConfigRestBean ldapConfigRestBean) {
		CreateLdapConfigInput input = new CreateLdapConfigInput();
		input.setName(ldapConfigRestBean.getName());
		input.setHost(ldapConfigRestBean.getHost());
		input.setDomainName(ldapConfigRestBean.getDomainName());
		input.setPort(ldapConfigRestBean.getPort());
		input.setSecurityType(ldapConfigRestBean.getSecurityType());
		input.setAnonymousAccess(ldapConfigRestBean.getAnonymousAccess());
		input.setBindDn(ldapConfigRestBean.getBindDN());
		input.setBindPassword(ldapConfigRestBean.getBindPassword());
		return input;
	}
	
	/**
	 * Maps the AD create body to interactor input; port and anonymous access are not part of the
	 * AD input.
	 */
	private CreateAdConfigInput generateCreateAdConfigInput(AdConfigRestBean createAdConfigRestBean) {
		CreateAdConfigInput input = new CreateAdConfigInput();
		input.setName(createAdConfigRestBean.getName());
		input.setHost(createAdConfigRestBean.getHost());
		input.setDomainName(createAdConfigRestBean.getDomainName());
		input.setSecurityType(createAdConfigRestBean.getSecurityType());
		input.setBindDn(createAdConfigRestBean.getBindDN());
		input.setBindPassword(createAdConfigRestBean.getBindPassword());
		
		return input;
	}
	
	/**
	 * Same field set as the AD create mapping; the origin name is added by the caller from the
	 * path.
	 */
	private UpdateAdConfigInput generateUpdateAdConfigInput(AdConfigRestBean updateAdConfigRestBean) {
		UpdateAdConfigInput input = new UpdateAdConfigInput();		
		input.setName(updateAdConfigRestBean.getName());
		input.setHost(updateAdConfigRestBean.getHost());
		input.setDomainName(updateAdConfigRestBean.getDomainName());
		input.setSecurityType(updateAdConfigRestBean.getSecurityType());
		input.setBindDn(updateAdConfigRestBean.getBindDN());
		input.setBindPassword(updateAdConfigRestBean.getBindPassword());		
		return input;
	}
	
	/**
	 * Same field set as the LDAP create mapping; the caller adds the origin name from the path
	 * afterwards.
	 */
	private UpdateLdapConfigInput generateUpdateLdapConfigInput(LdapConfigRestBean updateLdapConfigRestBean) {
		UpdateLdapConfigInput input = new UpdateLdapConfigInput();		
		input.setName(updateLdapConfigRestBean.getName());
		input.setHost(updateLdapConfigRestBean.getHost());
		input.setDomainName(updateLdapConfigRestBean.getDomainName());
		input.setPort(updateLdapConfigRestBean.getPort());
		input.setSecurityType(updateLdapConfigRestBean.getSecurityType());
		input.setAnonymousAccess(updateLdapConfigRestBean.getAnonymousAccess());
		input.setBindDn(updateLdapConfigRestBean.getBindDN());
		input.setBindPassword(updateLdapConfigRestBean.getBindPassword());		
		return input;
	}

	/**
	 * Used by the create endpoints: wraps the new config's name and absolute location with the
	 * given status, 201 there, and the fixed status text "success".
	 */
	private OutputData<DirectoryConfigResultRestBean> createOutputData(int statusCode, String name, String location) {
		DirectoryConfigResultRestBean resultBean = new DirectoryConfigResultRestBean();
		resultBean.setName(name);
		resultBean.setLocation(location);
		return new OutputData<DirectoryConfigResultRestBean>(statusCode, "success", resultBean);
	}
	
	/**
	 * Used by delete, enable and disable endpoints and the local-user and DNS switches: wraps a
	 * localized message with the given status and the fixed text "success".
	 */
	private OutputData<ExecuteResultRestBean> createOutputData(int statusCode, String message) {
		ExecuteResultRestBean bean = new ExecuteResultRestBean();
		bean.setMessage(message);
		return new OutputData<ExecuteResultRestBean>(statusCode, "success", bean);
	}	
}
