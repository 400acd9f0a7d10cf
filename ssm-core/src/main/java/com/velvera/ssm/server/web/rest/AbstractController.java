/*
 * Shared base for REST controllers that turns path ids into validated numbers or domain objects,
 * throwing RestControllerException (mostly 404 with a fixed message) when they don't fit. It also
 * fills IPMI command templates from the server model: it resolves relative executables, picks
 * single-host or list flags, and substitutes the address, credentials, timeout and arguments.
 * Task-starting POST handlers reply 202 with a Location header and a "task status" link built from
 * the request URL and BaseController's mapping. All collaborators are injected by Spring, and the
 * URL helpers read the current request.
 */
package com.velvera.ssm.server.web.rest;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.instance.vo.InstanceBean;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.PostResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.RestURIResolver;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.tasks.AcceptedTaskRestBean;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.web.config.ISSMWebManger;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.rest.core.config.RepositoryRestConfiguration;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Base class for REST controllers with shared validation, command and response helpers.
 */
public abstract class AbstractController
 {
	private static final String OAUTH2_SCOPE = "OAUTH2_USER";
	protected static final String BAD_REQUEST = "Bad request";
	protected static final String BAD_REQUEST_NO_PROPERTY_NAMED = BAD_REQUEST + " (No property named found)";
	protected static final String NOT_FOUND = "Resource not found";
	protected static final String HOID_NOT_FOUND = NOT_FOUND + " (Unknown HostOID)";
	protected static final String HGOID_NOT_FOUND = NOT_FOUND + " (Unknown hostGroupOID)";
	protected static final String SOID_NOT_FOUND = NOT_FOUND + " (Unknown ServiceOID)";
	protected static final String EVENTID_NOT_FOUND = NOT_FOUND + " (Unknown EventID)";
	protected static final String KEYNAME_NOT_FOUND = NOT_FOUND + " (Unknown KeyName)";
	protected static final String TASK_NOT_FOUND = NOT_FOUND + " (Unknown TaskID)";
	protected static final String SUBTASK_NOT_FOUND = NOT_FOUND + " (Unknown SubTaskID)";
	protected static final String SUBTASK_NOT_SUPPORT = NOT_FOUND + " (Not Support SubTask)";
	protected static final String DCMS_KEY_NOT_FOUND = "The host has no DCMS-Single key.";
	protected static final String CREATE_CREDENTIAL_FAILED = "Failed to create temporary credentials.";
	/**
	 * Spring Security hasAnyAuthority expressions. Each level also admits the roles above it plus
	 * the OAUTH2_USER authority, so USER admits User, Operator, Administrator and OAuth2 callers.
	 * The LOCAL_USER and OAUTH2 settings admit only their own authority.
	 */
	protected static final String ADMINSTRATOR_AUTHORIZATION_SETTING = "hasAnyAuthority('Administrator','"+ OAUTH2_SCOPE+"')";
	protected static final String OPERATOR_AUTHORIZATION_SETTING = "hasAnyAuthority('Operator','Administrator','"+ OAUTH2_SCOPE+"')";
	protected static final String USER_AUTHORIZATION_SETTING = "hasAnyAuthority('User','Administrator','Operator','"+ OAUTH2_SCOPE + "')";
	protected static final String LOCAL_USER_AUTHORIZATION_SETTING = "hasAnyAuthority('LOCAL_USER')";
	protected static final String OAUTH2_AUTHORIZATION_SETTING = "hasAnyAuthority('"+ OAUTH2_SCOPE+"')";

	private static final String TASK_STATUS = "task status";
	
	private static Logger logger = LoggerFactory.getLogger(AbstractController.class);
	/**
	 * Fallback timeout that getCommandTimeout returns when a command line has no "-t <digits>"
	 * part.
	 */
	private int mDefaultTimeout = 1250; // second
	/**
	 * Commands that keep the single-host -i/-p/-u flags when given one address without commas (see
	 * getCommandString).
	 */
	private static final List<String> USE_SINGLE_HOST_CMDS = Arrays.asList("Change BMC Cfg");
	private static final String LINK_SEARCH = "search";

	@Autowired
	protected HostsRepository hostsRepository;
	
	@Resource(name = "taskManager")
	protected ITaskManager taskManager;
	@Autowired
	protected RepositoryRestConfiguration mRestconfig;

	@Autowired
	protected HttpServletRequest mRequest;

	@Autowired
	protected HttpServletResponse mResponse;

	@Autowired
	protected RestURIResolver resolver;
	@Resource
	protected Map<String, String> restDisplayMap;

	@Resource(name = "ssmDataModel")
	protected IDaoFactory mSsmModel;

	@Resource(name = "serverModelContextAdapterProvider")
	protected IServerModelContextAdapterProvider serverModelContextAdapterProvider;

	@Autowired
	protected ServletContext context;

	@Autowired
	protected ISSMWebManger mWebManger;

	/**
	 * Only checks that the id parses as an int, so unlike validateId it accepts leading zeros such
	 * as "007".
	 */
	protected void validateEventId(final String aEventId){
		try {
			Integer.parseInt(aEventId);
		} catch (NumberFormatException e1) {
			throw new RestControllerException(HttpStatus.NOT_FOUND, EVENTID_NOT_FOUND, null);
		}
	}

	/**
	 * Validation by lookup: it returns normally only when getHost finds the host, otherwise
	 * getHost's 404 or 500 exception propagates.
	 */
	protected void validateHostOid(String aHostObjId) {
		/*  Step 1. Find a host with specific hostOID */
		getHost(aHostObjId);

	}
	
	/**
	 * Validates the format first, then looks the host up by its numeric object id. An invalid or
	 * unknown id gives 404, while any other repository failure is rethrown as 500 carrying the
	 * exception message.
	 */
	protected SsmViewHostdetail getHost(String aHostObjId) {
		
		// hostOID should be a number and without leading zero(s).
		validateId(aHostObjId, HOID_NOT_FOUND); 
		SsmViewHostdetail host = null;

		/*  Step 1. Find a host with specific hostOID */
		try {
			host = this.hostsRepository.findByHostObjectId(Integer.parseInt(aHostObjId));
		} catch (NumberFormatException e1) {
			throw new RestControllerException(HttpStatus.NOT_FOUND, HOID_NOT_FOUND, null);
		} catch(Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		if (null == host) {
			throw new RestControllerException(HttpStatus.NOT_FOUND, HOID_NOT_FOUND, null);
		}
		
		return host;
		
	}
	
	/**
	 * Same rules as validateId, reported with the service 404 message.
	 */
	protected void validateServiceOid(final String aServiceObjId){
		validateId(aServiceObjId, SOID_NOT_FOUND);

		try {
			Integer.parseInt(aServiceObjId);
		} catch (NumberFormatException e1) {
			throw new RestControllerException(HttpStatus.NOT_FOUND, SOID_NOT_FOUND, null);
		} 
	}

	protected void validateId(final String id, final String message){
		// Empty ids and ids with leading zeros are refused before parsing, so "0" passes but "007"
		// fails. Anything Integer.parseInt cannot read, including values beyond int range, also
		// gives 404 with the caller's message.
		if (StringUtil.isEmpty(id) || (id.length()>1 && id.startsWith("0"))) {
			throw new RestControllerException(HttpStatus.NOT_FOUND, message, null);
		}

		try {
			Integer.parseInt(id);
		} catch (Exception e1) {
			throw new RestControllerException(HttpStatus.NOT_FOUND, message, null);
		}
	}

	/**
	 * Takes the first instance the DAO returns, and that instance's server model supplies the
	 * command templates in getCommandString.
	 */
	protected int getInstanceId(){
		final IInstanceDao instanceDao = this.mSsmModel.getDaoObject(IInstanceDao.class);
		int instanceId = instanceDao.getInstances().get(0).getInstanceId();
		logger.trace("Instance Id:{}",instanceId);
		return instanceId;
	}
	
	/**
	 * Builds the complete command first, then replaces every $EXPORT_FILE$ with the output path
	 * wrapped in double quotes, so /tmp/out.csv becomes "/tmp/out.csv".
	 */
	protected String getCommandStringWithOutputFile(String aCmdName, String aIPMIAddress,
			String aIPMIId, String aIPMIPwd, String[] aCmdArgs, 
			Integer aTimeout, String aOutputFile) throws ConfigDefinitionException{
		String cmd = getCommandString(aCmdName,aIPMIAddress,aIPMIId,aIPMIPwd,aCmdArgs,aTimeout);
		cmd = cmd.replace("$EXPORT_FILE$", "\"" + aOutputFile + "\"");

		return cmd;
	}
	
	protected String getCommandString(String aCmdName, String aIPMIAddress,
			String aIPMIId, String aIPMIPwd, String[] aCmdArgs, 
			Integer aTimeout) throws ConfigDefinitionException{
		// The template comes from the server model of the instance chosen by getInstanceId.
		ServerModelContextAdapter serverModel = this.serverModelContextAdapterProvider.provide(getInstanceId());

		// Gets web command from the server model
		String tempCommand = serverModel.getWebCommand(aCmdName).getCommandLine();
		
		// check relative path or not
		// revise command path
		if(StringUtil.isRelativePath(tempCommand) ){
			// The first space-separated token is the executable, and it is rewritten as a quoted
			// absolute path under the SSM home web folder: tool -x becomes
			// "<home><sep><webFolder><sep>tool" -x. Pattern.quote and quoteReplacement keep regex
			// characters, $ and \ in the path literal, and only the first occurrence changes.
			String cmd = StringUtil.splitCommand(tempCommand, ' ').get(0);
			String reviseCmd = StringUtil.apendStrings(
						"\"",SsmHomeUtil.getSsmHomePath(),File.separator,SSMRebrandingUtil.getWebFolderName(),
						File.separator,cmd,"\""
					);
			tempCommand = tempCommand.replaceFirst(Pattern.quote(cmd), Matcher.quoteReplacement(reviseCmd));
		}
		
		// For some commands, we use single IPMI IP.
		if (!USE_SINGLE_HOST_CMDS.contains(aCmdName) || aIPMIAddress.contains(",")) {
			// Replace IPMI IPs with multiple IPs to multiple IPs command
			tempCommand = tempCommand.replace(" -i ", " -il ");
			// Together with the -i swap above, this switches to list flags unless the command is
			// in USE_SINGLE_HOST_CMDS and the address has no comma. "Change BMC Cfg" with one
			// address keeps -i, but the same command with two comma-separated addresses, or any
			// other command, gets -il, -pl and -ul. Matching needs a space on both sides of each
			// flag.
			tempCommand = tempCommand.replace(" -p ", " -pl ");
			tempCommand = tempCommand.replace(" -u ", " -ul ");
		}
		// IPMI node
		tempCommand = tempCommand.replace("$IPMIADDRESS$", aIPMIAddress);
		
		// IPMI ID and Password
		tempCommand = tempCommand.replace("$IPMIID$", aIPMIId);
		// Only the password goes through double-quote escaping; the address and the id are
		// inserted as given.
		tempCommand = tempCommand.replace("$IPMIPWD$", StringUtil.escapeDoubleQuoteString(aIPMIPwd,true));
		
		// timeout
		if (null != aTimeout && aTimeout > this.getCommandTimeout(tempCommand)){
			// The requested timeout only ever raises the value. With "-t 600" in the command, 900
			// becomes "-t 900" while 300 leaves it at 600. If the command has no -t, the
			// comparison is against the 1250 default and replaceAll finds nothing to change.
			tempCommand = tempCommand.replaceAll("-t [0-9]*", 
				StringUtil.apendStrings("-t ", aTimeout));
		}
		
		logger.debug("Get Web Command ({}): {} ",
				aCmdName, tempCommand);

		// check the number of aCmdArgs
		if(aCmdArgs != null && aCmdArgs.length > 0){
			// Argument macros are expanded last, and only when at least one argument is passed.
			tempCommand = MacroUtil.replaceArgumentMacros(tempCommand,aCmdArgs,0);
		}
		return tempCommand;
	}

	/**
	 * Real filesystem path of the web app's task_resource folder, with a trailing separator so
	 * callers can append file names directly.
	 */
	protected String getTaskResourcePath(){
		return StringUtil.apendStrings(this.context.getRealPath("task_resource"), File.separatorChar);
	}
	
	protected String getTempResourcePath(){
		return StringUtil.apendStrings(this.context.getRealPath("temp_resource"), File.separatorChar);
	}
	
	protected String getRestBaseURL() {
		RequestMapping requestMapping = BaseController.class.getAnnotation(RequestMapping.class);

		if (requestMapping == null) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, HttpStatus.INTERNAL_SERVER_ERROR.getReasonPhrase(), null);
		}

		String[] values = requestMapping.value();
		if (0 == values.length) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, HttpStatus.INTERNAL_SERVER_ERROR.getReasonPhrase(), null);
		}

		String base = values[0];

		StringBuffer requestURLSB = mRequest.getRequestURL();
		int index = requestURLSB.indexOf(base + "/");

		return requestURLSB.substring(0, index + base.length());
	}
	
	/**
	 * Get the seconds of the command timeout for the given command
	 * @param aCmd
	 * @return
	 */
	protected int getCommandTimeout(final String aCmd){
		// Reads the digits after the first "-t "; for example, "run -t 30 -x" gives 30.
		Pattern pattern = Pattern.compile("-t ([0-9]*)");
		Matcher m = pattern.matcher(aCmd);
	
		if (m.find()) {
			return Integer.parseInt(m.group(1));
		} else { // Use default value
			return mDefaultTimeout;
		}
	}
	
	/**
	 * Accepts exactly Enclosure.<n>.Slot.<m> with no leading zeros in either number.
	 * "Enclosure.1.Slot.10" gives the pair (1, 10), while "Enclosure.01.Slot.1" or "Slot.1" give
	 * 404.
	 */
	protected Pair<String, String> getEnIdSlotId(String aEnId_SlotId) {
		Pattern pattern = Pattern.compile("Enclosure\\.(\\d+)\\.Slot\\.(\\d+)");
		Matcher matcher = pattern.matcher(aEnId_SlotId);
		if(matcher.matches()) {
			String enId = matcher.group(1);
			String slotId = matcher.group(2);
			if(enId.length()>1 && enId.startsWith("0")) {
				throw new RestControllerException(HttpStatus.NOT_FOUND, NOT_FOUND+" (Unknown Physical Drive Name)", null);
			} else if(slotId.length()>1 && slotId.startsWith("0")) {
				throw new RestControllerException(HttpStatus.NOT_FOUND, NOT_FOUND+" (Unknown Physical Drive Name)", null);
			} else {
				return new Pair<String, String> (enId,slotId);
			}
		} else {
			throw new RestControllerException(HttpStatus.NOT_FOUND, NOT_FOUND+" (Unknown Physical Drive Name)", null);
		}
	}

	protected int parseOID(String objectID, String message) {
		return parseOID(objectID, message, HttpStatus.NOT_FOUND);
	}
	
	/**
	 * Plain int parse with no leading-zero check; a failure maps to the given status, which is 404
	 * in the two-argument form.
	 */
	protected int parseOID(String objectID, String message, HttpStatus status) {
		try {
			return Integer.parseInt(objectID);
		} catch (NumberFormatException e) {
			throw new RestControllerException(status, message);
		}
	}
	
	/**
	 * Returns null instead of throwing for non-numeric input, including null, since
	 * Integer.valueOf(null) throws NumberFormatException.
	 */
	protected Integer parseNullableOID(String objectID) {
		try {
			return Integer.valueOf(objectID);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The output passes through PostResourceOutputDataLinkBuilder together with the links map, the
	 * resolver and the request. The built body is then sent with the given headers and status.
	 */
	protected <T> ResponseEntity<OutputData<T>> createResponseEntity(HttpServletRequest request, 
			OutputData<T> outputData, MultiValueMap<String, String> headers, 
			Map<String, String> links, HttpStatus httpStatus) {
		return new ResponseEntity(
				new PostResourceOutputDataLinkBuilder().setOutput(outputData)
					  .setResolver(resolver)
					  .createLinks(links)
					  .setRequest(request)
					  .build(),
				headers,
				httpStatus);
	}
	
	/**
	 * Resolves a host group OID to the ids of its resolved hosts, as strings. A non-numeric OID,
	 * or one that no adapter maps to a key, gives 404. The first matching adapter in provider
	 * order is used.
	 */
	protected List<String> getHostOids(String ahostGroupOid) throws RestControllerException {

		Integer hostGroupOid = Converter.toInteger(ahostGroupOid);
		
		if (hostGroupOid == null) {
			throw new RestControllerException(HttpStatus.NOT_FOUND, HGOID_NOT_FOUND);
		}

		List<ServerModelContextAdapter> adapters = this.serverModelContextAdapterProvider.list();
		Optional<ServerModelContextAdapter> adapter = adapters.stream()
				.filter(candidate -> Objects.nonNull(candidate.getObjectKey(hostGroupOid)))
				.findFirst();
		
		if (!adapter.isPresent()) {
			throw new RestControllerException(HttpStatus.NOT_FOUND, HGOID_NOT_FOUND);
		}
		
		// Looked up again because the filter kept only the adapter, not the key.
		String hostGroupKey = adapter.get().getObjectKey(hostGroupOid);
		
		return adapter.get().getHostgroup(hostGroupKey).getResolvedHosts().stream()
				.map(host -> String.valueOf(host.getId()))
				.collect(Collectors.toList());
	}

	/**
	 * Page output whose link builder leaves out the "search" link.
	 */
	protected <T> Page<T> generateDataOutputWithoutSearchLink(HttpServletRequest aRequest, Page<T> page) {
		return new OffsetPageOutputDataLinkBuilder<T>()
				.setOutput(page)
				.excludeLinks(LINK_SEARCH)
				.setResolver(resolver)
				.setRequest(aRequest)
				.build();
	}

	/**
	 * Task 42 gets the relative path /tasks/42 and its absolute form under the REST base URL. This
	 * variant builds the bean from the given artifact list, while the next one asks taskManager
	 * instead.
	 */
	protected ResponseEntity<OutputData<AcceptedTaskRestBean>> createPostResponseEntity(HttpServletRequest request, long taskID, List<String> artifacts) {
		String tasksPath = "/tasks/" + taskID;
		String fullTasksPath = getRestBaseURL() + tasksPath;

		AcceptedTaskRestBean taskRestBean = RestBeanConvert.convertToAcceptedTaskRestBean(taskID, fullTasksPath, artifacts);
		return createPostResponse(request, tasksPath, fullTasksPath, taskRestBean);
	}

	protected ResponseEntity<OutputData<AcceptedTaskRestBean>> createPostResponseEntityWithArtifactAware(HttpServletRequest request, long taskID) {
		String tasksPath = "/tasks/" + taskID;
		String fullTasksPath = getRestBaseURL() + tasksPath;

		AcceptedTaskRestBean taskRestBean = RestBeanConvert.convertToAcceptedTaskRestBeanWithArtifactAware(taskID, fullTasksPath, this.taskManager);
		return createPostResponse(request, tasksPath, fullTasksPath, taskRestBean);
	}

	/**
	 * Shapes a 202 reply. The Location header holds the absolute task URL, and the body carries
	 * 202 with the reason phrase lowercased ("accepted"). The "task status" link gets the relative
	 * path, which the link builder receives.
	 */
	private ResponseEntity<OutputData<AcceptedTaskRestBean>> createPostResponse(HttpServletRequest request, String tasksPath, 
			String fullTasksPath, AcceptedTaskRestBean taskRestBean) {
		HttpHeaders headers = new HttpHeaders();
		headers.add("Location", fullTasksPath);

		OutputData<AcceptedTaskRestBean> outputData = new OutputData<AcceptedTaskRestBean>(
				HttpStatus.ACCEPTED.value(), 
				HttpStatus.ACCEPTED.getReasonPhrase().toLowerCase(), 
				taskRestBean);

		Map<String, String> links = new HashMap<>();
		links.put(TASK_STATUS, tasksPath);
		return createResponseEntity(request, outputData, headers, links, HttpStatus.ACCEPTED);
	}
}
