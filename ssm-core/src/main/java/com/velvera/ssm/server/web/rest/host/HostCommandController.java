/*
 * Exposes REST endpoints under /api that act on one managed host, either by queuing a background
 * task or, for system lockdown, by configuring the host at once. Most task endpoints fill an input
 * object, call a use-case interactor and map its exceptions to HTTP statuses. The rest build a
 * SUMFutureTask directly. Before building it they check that the host is IPMI, has an address and
 * has no running task. They then store argument metadata on the task, attach action-log and
 * task-history listeners, write STARTED action logs and start the task through the inherited
 * taskManager. Each accepted task is answered with 202 and a link to its status.
 */
package com.velvera.ssm.server.web.rest.host;

import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.updatefw.UpdateBiosArguments;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.HttpFileDownload;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.domain.actionlog.StatusTypeEnum;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.server.web.monitor.host.sum.ExportFileEnum;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.RestTaskMetadataBean;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.server.web.rest.tasks.AcceptedTaskRestBean;
import com.velvera.ssm.server.web.rest.util.HostCommandExceptionMapper;
import com.velvera.ssm.server.web.rest.util.MessageUtil;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.server.web.util.HostCommandHelper;
import com.velvera.ssm.tasks.HostCommandArgumentHelper;
import com.velvera.ssm.tasks.ITaskEventListener;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TargetResourceType;
import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.domain.TargetResource;
import com.velvera.ssm.tasks.listener.ListenerTargetInfo;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;
import com.velvera.ssm.tasks.listener.setting.impl.IpmiTaskListenerSetting;
import com.velvera.ssm.usecase.actionlog.ActionLogOutput;
import com.velvera.ssm.usecase.actionlog.SaveActionLogFailedException;
import com.velvera.ssm.usecase.actionlog.SaveActionLogInteractor;
import com.velvera.ssm.usecase.actionlog.UnsupportCommandException;
import com.velvera.ssm.usecase.bmc.BmcInfo;
import com.velvera.ssm.usecase.editdmiinfo.EditDmiInfoInput;
import com.velvera.ssm.usecase.editdmiinfo.EditDmiInfoOutput;
import com.velvera.ssm.usecase.editdmiinfo.EditDmiInfoTaskInteractor;
import com.velvera.ssm.usecase.editdmiinfo.InvalidArgumentException;
import com.velvera.ssm.usecase.exportsel.CreateExportSelTaskInteractor;
import com.velvera.ssm.usecase.exportsel.ExportSelTaskInput;
import com.velvera.ssm.usecase.exportsel.ExportSelTaskOutput;
import com.velvera.ssm.usecase.fwmgt.updatefw.CreateUpdateFwByComplianceResultTaskInteractor;
import com.velvera.ssm.usecase.fwmgt.updatefw.UnsupportedComplianceStatusException;
import com.velvera.ssm.usecase.fwmgt.updatefw.UpdateFwInput;
import com.velvera.ssm.usecase.fwmgt.updatefw.UpdateFwOutput;
import com.velvera.ssm.usecase.hostcommand.HostTargetResource;
import com.velvera.ssm.usecase.hostcommand.exception.HostTaskIsRunningException;
import com.velvera.ssm.usecase.hostcommand.exception.HostTypeDifferenceException;
import com.velvera.ssm.usecase.hostcommand.exception.IllegalHostArgumentException;
import com.velvera.ssm.usecase.hostcommand.exception.IllegalHostTypeException;
import com.velvera.ssm.usecase.hostfeatures.CheckHostFeaturesFailException;
import com.velvera.ssm.usecase.hostfeatures.HostFeaturesNotFoundException;
import com.velvera.ssm.usecase.hostfeatures.HostNotFoundException;
import com.velvera.ssm.usecase.hostfeatures.UpdateBiosArgumentsProvider;
import com.velvera.ssm.usecase.loadfactorybiossetting.CreateLoadFactoryBiosSettingTaskInteractor;
import com.velvera.ssm.usecase.loadfactorybiossetting.LoadFactoryBiosSettingInput;
import com.velvera.ssm.usecase.loadfactorybiossetting.LoadFactoryBiosSettingOutput;
import com.velvera.ssm.usecase.mountIso.CreateMountIsoTaskInteractor;
import com.velvera.ssm.usecase.mountIso.MountIsoInput;
import com.velvera.ssm.usecase.mountIso.MountIsoOutput;
import com.velvera.ssm.usecase.systemlockdown.ConfigSystemLockdownException;
import com.velvera.ssm.usecase.systemlockdown.ConfigSystemLockdownInput;
import com.velvera.ssm.usecase.systemlockdown.ConfigSystemLockdownInteractor;
import com.velvera.ssm.usecase.systemlockdown.ConfigSystemLockdownOutput;
import com.velvera.ssm.usecase.systemlockdown.UnsupportConfigSystemLockdownException;
import com.velvera.ssm.usecase.task.createtask.ArgumentRequiredException;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.UploadFileNotFoundException;
import com.velvera.ssm.usecase.unmountIso.CreateUnmountIsoTaskInteractor;
import com.velvera.ssm.usecase.unmountIso.UnmountIsoInput;
import com.velvera.ssm.usecase.unmountIso.UnmountIsoOutput;
import com.velvera.ssm.usecase.updatebios.CreateUpdateBiosTaskInteractor;
import com.velvera.ssm.usecase.updatebios.UpdateBiosArgNotFoundException;
import com.velvera.ssm.usecase.updatebios.UpdateBiosArgNotSupportException;
import com.velvera.ssm.usecase.updatebios.UpdateBiosInput;
import com.velvera.ssm.usecase.updatebios.UpdateBiosOutput;
import com.velvera.ssm.usecase.updatebmc.CreateUpdateBmcTaskInteractor;
import com.velvera.ssm.usecase.updatebmc.UpdateBmcInput;
import com.velvera.ssm.usecase.updatebmc.UpdateBmcOutput;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;
import com.velvera.ssm.web.sum.SUMFutureTask;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;
import com.velvera.ssm.web.util.ActionLogClientUtil;
import com.velvera.ssm.web.util.TaskUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.hateoas.Link;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Every handler here is reachable only through an oid made of ASCII letters and digits, because
 * each path variable carries the [A-Za-z0-9]+ pattern. Responses are offered as JSON or XML.
 */
@RestController
@RequestMapping("/api")
public class HostCommandController extends AbstractController {
	private static Logger logger = LoggerFactory.getLogger(HostCommandController.class);

	/**
	 * Sent unchanged as the 400 message when a TPM provisioning password fails PASSWORD_REGEX.
	 */
	private static final String PASSWORD_INVALID_MSG = "A password allows numbers, uppercase/lowercase English alphabet letters and a special character '^'.";
	/**
	 * Anchored pattern for zero or more ASCII letters, digits or '^'. Because of the star an empty
	 * password matches, so the pairing of id and password is enforced separately in
	 * setIdPasswrdToArgMap.
	 */
	private static final String PASSWORD_REGEX = "^([A-Za-z0-9^]*$)";
	private static final String ENABLE_LOCK_DOWN_SUCCESS = "Enabled system lockdown successfully.";
	private static final String DISABLE_LOCK_DOWN_SUCCESS = "Disabled system lockdown successfully.";
	/**
	 * INVALID_IMAGE_URL is the 400 message when image_url, or a file name derived from it, fails
	 * FileUtil.isValidFilePath. INVALID_FILE_PATH is the same rule applied to an uploaded file's
	 * original name.
	 */
	private static final String INVALID_IMAGE_URL = "Invalid image url.";
	private static final String INVALID_FILE_PATH = "Invalid file path.";

	/**
	 * Host lookups and checks shared by the direct-task paths: host detail by oid, IPMI and
	 * Redfish type tests, address check, running-task check, and the command object passed to
	 * SUMFutureTaskBuilder.create for a command's display name.
	 */
	@Autowired
	private HostCommandHelper helper;

	@Autowired
	private CreateUpdateBiosTaskInteractor updateBiosInteractor;

	/**
	 * The qualifier picks this bean by name, which matters when more than one
	 * CreateUpdateBmcTaskInteractor bean is registered.
	 */
	@Qualifier("CreateUpdateBmcTaskInteractor")
	@Autowired
	private CreateUpdateBmcTaskInteractor updateBmcInteractor;

	@Autowired
	private CreateMountIsoTaskInteractor createMountIsoTaskInteractor;

	@Autowired
	private CreateUnmountIsoTaskInteractor createUnmountIsoTaskInteractor;

	/**
	 * Handed to a builder as its domain event bus only when a TaskListenerSetting is supplied.
	 */
	@Autowired
	private EventBus eventBus;

	@Autowired
	private ConfigSystemLockdownInteractor systemLockdownInteractor;

	/**
	 * Supplies the BIOS update options supported by one or more hosts. Only the two
	 * biosUpdateParams GET endpoints use it.
	 */
	@Autowired
	private UpdateBiosArgumentsProvider updateBiosArgumentsProvider;

	/**
	 * Turns an exception's class name into a client message for the given request, filling in
	 * replacement arguments when they are passed.
	 */
	@Autowired
	private RestResourceBundle restResourceBundle;

	@Autowired
	private EditDmiInfoTaskInteractor editDmiInfoTaskInteractor;

	@Autowired
	private CreateLoadFactoryBiosSettingTaskInteractor createLoadFactoryBiosSettingTaskInteractor;

	@Autowired
	private CreateExportSelTaskInteractor createExportSelTaskInteractor;

	@Autowired
	private CreateUpdateFwByComplianceResultTaskInteractor createUpdateFwByComplianceResultTaskInteractor;

	/**
	 * Used only for the STARTED entries written by the direct-task paths. The interactor-based
	 * endpoints never call it from this class.
	 */
	@Autowired
	private SaveActionLogInteractor saveActionLogInteractor;

	@Autowired
	private CurrentCredentialProvider currentCredentialProvider;

	/**
	 * Both listener factories share the TaskEventListenerFactory type, so each qualifier selects
	 * its bean by name. setupAfterDoneEventListener feeds both of them the same
	 * ListenerTargetInfo.
	 */
	@Autowired
	@Qualifier("taskHistoryListenerFactory")
	private TaskEventListenerFactory taskHistoryListenerFactory;

	@Autowired
	@Qualifier("actionLogListenerFactory")
	private TaskEventListenerFactory actionLogEventListenerFactory;

	/**
	 * Any exception from the helper check, including the one for a host that already has a task,
	 * is turned into the RestControllerException that HostCommandExceptionMapper chooses. Callers
	 * run this after the type and address checks and before any file is staged or task built.
	 */
	private void checkHostInRunningTask(List<SsmViewHostdetail> aHosts) {
		try {
			helper.checkHostInRunningTask(aHosts);
		} catch (Exception e) {
			throw HostCommandExceptionMapper.mapException(e);
		}
	}

	/**
	 * Queues a firmware update for one host driven by its compliance result. An unsupported
	 * compliance status becomes 409, with the host oid and the status as message arguments. A
	 * CreateHostTaskException whose cause is BuildGroupTaskFailedException becomes 500 with the
	 * cause's message, and any other is mapped with the resource bundle and request. The 202
	 * response lists no artifacts.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@PostMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/commands/fwmgmt/updateFirmwareByComplianceResult", produces = {
			MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> updateFirmwareByComplianceResult(HttpServletRequest request,
			@PathVariable(value = "oid") String aHostObjId) {

		UpdateFwInput input = new UpdateFwInput();
		input.setHostOid(aHostObjId);
		input.setBasePath(getTaskResourcePath());
		// Marks the task as started from REST, as the other task inputs built in this controller
		// do.
		input.setSource(SourceEnum.REST.toString());

		UpdateFwOutput output = new UpdateFwOutput();
		try {
			createUpdateFwByComplianceResultTaskInteractor.execute(input, output);
		} catch (UnsupportedComplianceStatusException ex) {
			// handleCreateTaskException always throws, so the return below is reached only when
			// the interactor finished without an exception.
			handleCreateTaskException(request, HttpStatus.CONFLICT, ex, Arrays.asList(ex.getHostOid(), ex.getComplianceStatus()));
		} catch (CreateHostTaskException ex) {
			if(ex.getCause() instanceof BuildGroupTaskFailedException) {
				throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getCause().getMessage(), ex);
			} else {
				throw HostCommandExceptionMapper.mapException(ex, restResourceBundle, request);
			}
		}
		return createPostResponseEntity(request, output.getTaskId(), Collections.emptyList());
	}

	/**
	 * Returns the BIOS update options for one host with status 200. HostNotFoundException becomes
	 * 404, with the exception's own arguments in the message. HostFeaturesNotFoundException
	 * becomes 409 with a message that has no arguments. Any other failure becomes 500 with the raw
	 * exception message. The catch order matters because the last clause takes every Exception.
	 */
	@GetMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/biosUpdateParams", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	public ResponseEntity<OutputData<List<UpdateBiosArgumentsRestBean>>> getUpdateBiosArgument(HttpServletRequest request, @PathVariable(value = "oid") String aHostObjId) {

		UpdateBiosArguments updateBiosArguments;
		try {
			updateBiosArguments = updateBiosArgumentsProvider.getArgument(Arrays.asList(aHostObjId));

		} catch (HostNotFoundException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.NOT_FOUND, message, e);

		} catch (HostFeaturesNotFoundException ex) {

			String message = restResourceBundle.getMessage(request, ex.getClass().getName());
			throw new RestControllerException(HttpStatus.CONFLICT, message, ex);

		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		// The presenter converts the provider's UpdateBiosArguments into the list of rest beans
		// that forms the response data.
		UpdateBiosArgumentsPresenter presenter = new UpdateBiosArgumentsPresenter(updateBiosArguments);
		OutputData<List<UpdateBiosArgumentsRestBean>> outputData = new OutputData<>(HttpStatus.OK.value(), "success", presenter.getRestBean());
		return createResponseEntity(request, outputData, null, new HashMap<>(), HttpStatus.OK);
	}

	/**
	 * Same lookup as the single-host version, but for the hosts request parameter split with the
	 * ',' token, so all listed hosts are checked in one call. Here CheckHostFeaturesFailException
	 * is the 409 case, and a not-found result is reported as one joined argument.
	 */
	@GetMapping(value = "/hosts/biosUpdateParams", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	public ResponseEntity<OutputData<List<UpdateBiosArgumentsRestBean>>> getUpdateBiosArgumentWithMultiHosts(HttpServletRequest request, @RequestParam(value = "hosts") String aHostObjIds) {

		logger.info("get BIOS update params for hosts oids : {}", aHostObjIds);

		UpdateBiosArguments updateBiosArguments;
		try {
			List<String> oids = StringUtil.splitWithToken(aHostObjIds, ",");
			updateBiosArguments = updateBiosArgumentsProvider.getArgument(oids);

		} catch (CheckHostFeaturesFailException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName());
			throw new RestControllerException(HttpStatus.CONFLICT, message, e);

		} catch (HostNotFoundException e) {

			// Joins every not-found oid into one message argument, so the template gets a single
			// value. For example, arguments [7, 9] become "7,9".
			String notFoundHosts = e.getArguments().stream().collect(Collectors.joining(","));
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), Arrays.asList(notFoundHosts));
			throw new RestControllerException(HttpStatus.NOT_FOUND, message, e);

		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		UpdateBiosArgumentsPresenter presenter = new UpdateBiosArgumentsPresenter(updateBiosArguments);
		OutputData<List<UpdateBiosArgumentsRestBean>> outputData = new OutputData<>(HttpStatus.OK.value(), "success", presenter.getRestBean());
		return createResponseEntity(request, outputData, null, new HashMap<>(), HttpStatus.OK);
	}

	/**
	 * Queues a BIOS flash for one host from an uploaded file or an image_url, never both. The
	 * optional flags stay null when absent and are passed through genUpdateBiosInput. Unsupported
	 * or missing arguments give 400 with their names joined by commas. Missing feature data gives
	 * 409 with the host-features message. A missing upload gives a fixed 400, and anything else
	 * goes through the mapper. The 202 uses the id of the StatusFutureTask the interactor reports.
	 */
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/biosImage", method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> flashBIOS(HttpServletRequest request, @PathVariable(value = "oid") String aHostObjId,
																	  @RequestParam(value = "file", required = false) MultipartFile file,
																	  @RequestParam(value = "image_url", required = false, defaultValue = "") String imageUrl,
																	  @RequestParam(value = "reboot", required = false) Boolean reboot,
																	  @RequestParam(value = "flash_smbios", required = false) Boolean flashSmbios,
																	  @RequestParam(value = "preserve_nv", required = false) Boolean preserveNvme,
																	  @RequestParam(value = "preserve_mer", required = false) Boolean preserveMe,
																	  @RequestParam(value = "backup_img", required = false) Boolean backupImg,
																	  @RequestParam(value = "preserve_setup_config", required = false) Boolean preserveSetupConfig,
																	  @RequestParam(value = "preserve_setup_password", required = false) Boolean preserveSetupPassword,
																	  @RequestParam(value = "preserve_secure_keys", required = false) Boolean preserveSecureKeys,
																	  @RequestParam(value = "preserve_boot_options_config", required = false) Boolean preserveOptionsConfig,
																	  @RequestParam(value = "preserve_oa", required = false) Boolean preserveOA,
																	  @RequestParam(value = "staged_update", required = false) Boolean stagedUpdate,
																	  @RequestParam(value = "timeout", required = false) Integer timeout) {


		// The id is generated before staging because prepareRomFile uses it as the folder name
		// under the task resource path. The same id is then set on the input.
		long taskid = UniqueIdUtil.getLongId();
		File romFile = prepareRomFile(file, imageUrl, taskid);
		UpdateBiosInput input = genUpdateBiosInput(romFile, taskid, timeout,
				preserveMe, preserveNvme, flashSmbios, reboot,
				backupImg, preserveSetupConfig, preserveSetupPassword,
				preserveSecureKeys, preserveOptionsConfig, preserveOA,
				stagedUpdate);
		input.setRunDefaultArgs(false);
		UpdateBiosOutput output = new UpdateBiosOutput();

		// Hosts are set after the input is generated, because genUpdateBiosInput takes no host
		// list.
		input.setHosts(Arrays.asList(aHostObjId));

		try {
			updateBiosInteractor.execute(input, output);
		} catch (UpdateBiosArgNotSupportException e) {
			List<String> argumentString = Arrays.asList(asAnArgumentString(e.getArguments()));
			String message = restResourceBundle.getMessage(request, UpdateBiosArgNotSupportException.class.getName(), argumentString);
			throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e);
		} catch (ArgumentRequiredException e) {
			List<String> argumentString = Arrays.asList(asAnArgumentString(e.getArguments()));
			String message = restResourceBundle.getMessage(request, ArgumentRequiredException.class.getName(), argumentString);
			throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e);
		} catch (UpdateBiosArgNotFoundException e) {
			String message = restResourceBundle.getMessage(request, HostFeaturesNotFoundException.class.getName());
			throw new RestControllerException(HttpStatus.CONFLICT, message, e);
		} catch (UploadFileNotFoundException e) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, "The uploaded BIOS file is not found.",  null);
		} catch (Exception e) {
			throw HostCommandExceptionMapper.mapException(e);
		}
		return createAcceptedTaskRestBean(output.getStatusFutureTask().getTaskId(), Collections.emptyList());
	}

	/**
	 * Queues a BMC firmware flash for one host. The overwrite_* flags default to false and are
	 * inverted into preserve flags, so a request without them preserves config, SDR and SSL data.
	 * backup_img is passed through unchanged. Only a missing upload gets its own 400, and every
	 * other failure goes through the mapper.
	 */
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/bmcFw", method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> flashBMC(@PathVariable(value = "oid") String aHostObjId,
																	 @RequestParam(value = "file", required = false) MultipartFile file,
																	 @RequestParam(value = "image_url", required = false, defaultValue = "") String imageUrl,
																	 @RequestParam(value = "overwrite_cfg", required = false, defaultValue = "false") boolean overwriteCfg,
																	 @RequestParam(value = "overwrite_sdr", required = false, defaultValue = "false") boolean overwriteSdr,
																	 @RequestParam(value = "overwrite_ssl", required = false, defaultValue = "false") boolean overwriteSsl,
																	 @RequestParam(value = "backup_img", required = false, defaultValue = "false") boolean backupImg,
																	 @RequestParam(value = "timeout", required = false) Integer timeout) {

		long taskid = UniqueIdUtil.getLongId();
		File romFile = prepareRomFile(file, imageUrl, taskid);
		// overwrite_cfg=true becomes preserveConfig=false, and so on for sdr and ssl.
		UpdateBmcInput input = genUpdateBmcInput(romFile, taskid, timeout, !overwriteCfg, !overwriteSdr, !overwriteSsl,backupImg);
		UpdateBmcOutput output = new UpdateBmcOutput();

		input.setHosts(Arrays.asList(aHostObjId));

		try {
			updateBmcInteractor.execute(input, output);
		} catch (UploadFileNotFoundException e) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, "The uploaded BMC file is not found.", null);
		} catch (Exception e) {
			throw HostCommandExceptionMapper.mapException(e);
		}
		return createAcceptedTaskRestBean(output.getStatusFutureTask().getTaskId(), Collections.emptyList());
	}

	/**
	 * Imports a BMC configuration from an upload or cfg_url through the direct-task path. It adds
	 * no arguments of its own, so the argument map holds only what the staging step merges in. The
	 * host detail is fetched first, so an unknown oid fails before any staging.
	 */
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/bmcCfg", method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> changeBMCCfg(HttpServletRequest request,
			@PathVariable(value = "oid") String aHostObjId,
			@RequestParam(value = "file", required = false) MultipartFile file,
			@RequestParam(value = "cfg_url", required = false, defaultValue = "") String cfg_url,
			@RequestParam(value = "timeout", required = false) Integer timeout) {
		
		// Handed to the IPMI listener setting as its delay duration. The BIOS configuration and
		// DMI imports use 300 instead.
		final int DelayTimeSec = 120;
		Map<Object, Object> args = new LinkedHashMap<Object, Object>();

		return executeSUMFlashCmdsUseTaskListenerSetting("Import BMC Cfg", timeout, Arrays.asList(getHostDetail(aHostObjId)),
				file, cfg_url, args , DelayTimeSec, request.getRemoteAddr());
	}

	/**
	 * Imports a BIOS configuration, always sending reboot as a "boolean" argument. Without
	 * advanced options the command runs straight away. With them, the text is validated first and
	 * then added after reboot, which the LinkedHashMap keeps in insertion order. Both returns pass
	 * the same command name, delay and source to the same helper.
	 */
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/biosCfg", method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> changeBiosCfg(HttpServletRequest request,
																		  @PathVariable(value = "oid") String aHostObjId,
																		  @RequestParam(value = "file", required = false) MultipartFile file,
																		  @RequestParam(value = "cfg_url", required = false, defaultValue = "") String cfg_url,
																		  @RequestParam(value = "reboot", required = false, defaultValue = "false") boolean reboot,
																		  @RequestParam(value = "timeout", required = false) Integer timeout,
																		  @RequestParam(value = "advanced_options", required = false) String advancedOptions) {
		final int DelayTimeSec = 300;
		Map<Object, Object> args = new LinkedHashMap<Object, Object>();
		HostCommandArgumentHelper.addArgs(args, "reboot", String.valueOf(reboot), "boolean");

		// When StringUtil.isEmpty reports no advanced options, no validation runs and no extra
		// argument is added.
		if(StringUtil.isEmpty(advancedOptions)) {
			return executeSUMFlashCmdsUseTaskListenerSetting("Import BIOS Cfg", timeout, Arrays.asList(getHostDetail(aHostObjId)),
					file, cfg_url, args , DelayTimeSec, request.getRemoteAddr());
		}
		// Validation must come before the argument is added, so rejected text never reaches the
		// task. It throws 400 on any character outside the allowed set.
		validateAdvancedOptions(advancedOptions);
		// The options are stored in the form EncryptorUtil.encode returns, under the "base64" type
		// tag.
		HostCommandArgumentHelper.addArgs(args, "advanced_options", EncryptorUtil.encode(advancedOptions), "base64");

		return executeSUMFlashCmdsUseTaskListenerSetting("Import BIOS Cfg", timeout, Arrays.asList(getHostDetail(aHostObjId)),
				file, cfg_url, args , DelayTimeSec, request.getRemoteAddr());
	}

	/**
	 * PUT replaces a host's DMI information from an uploaded file or dmiinfo_url through the
	 * direct-task path. Its only extra argument is reboot, and it uses the same 300 delay as the
	 * BIOS configuration import. PATCH on the same path edits individual fields through an
	 * interactor instead.
	 */
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/dmiInfo", method = RequestMethod.PUT, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> changeDmiInfo(HttpServletRequest request,
																		  @PathVariable(value = "oid") String aHostObjId,
																		  @RequestParam(value = "file", required = false) MultipartFile file,
																		  @RequestParam(value = "dmiinfo_url", required = false, defaultValue = "") String dmiinfo_url,
																		  @RequestParam(value = "reboot", required = false, defaultValue = "false") boolean reboot,
																		  @RequestParam(value = "timeout", required = false) Integer timeout) {
		final int DelayTimeSec = 300;
		Map<Object, Object> args = new LinkedHashMap<Object, Object>();
		HostCommandArgumentHelper.addArgs(args, "reboot", String.valueOf(reboot), "boolean");
		return executeSUMFlashCmdsUseTaskListenerSetting("Import DMI Info", timeout, Arrays.asList(getHostDetail(aHostObjId)),
				file, dmiinfo_url, args , DelayTimeSec, request.getRemoteAddr());
	}

	/**
	 * Edits DMI fields for one host from the new_json text by way of EditDmiInfoTaskInteractor,
	 * with no file staging. editDmi throws for every exception it catches, so the task id is read
	 * only after a successful execute.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/dmiInfo", method = RequestMethod.PATCH, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> editDmiInfo(HttpServletRequest request,
																		  @PathVariable(value = "oid") String aHostObjId,
																		  @RequestParam(value = "new_json") String newJson,
																		  @RequestParam(value = "reboot", required = false, defaultValue = "false") boolean reboot,
																		  @RequestParam(value = "timeout", required = false) Integer timeout) {
		EditDmiInfoInput input = new EditDmiInfoInput();
		input.setHosts(Arrays.asList(aHostObjId));
		input.setUpdateDataJsonStr(newJson);
		input.setReboot(reboot);
		input.setBasePath(getTaskResourcePath());
		input.setSource(SourceEnum.REST.toString());
		input.setTimeoutSec(timeout);

		EditDmiInfoOutput output = new EditDmiInfoOutput();
		editDmi(input, output, request);
		return createAcceptedTaskRestBean(output.getTaskId(), Collections.emptyList());
	}


	/**
	 * Wraps executeSUMFlashCmds with a fresh IpmiTaskListenerSetting that carries the delay.
	 * Passing a non-null setting makes the builder also receive the task manager and event bus.
	 * All three import endpoints enter the direct path through here.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private ResponseEntity<OutputData<AcceptedTaskRestBean>> executeSUMFlashCmdsUseTaskListenerSetting(String aCmdName,
																							Integer timeout, List<SsmViewHostdetail> aHosts,
																							MultipartFile file,
																							String url, Map<Object,
																							Object> args,
																							int delayDuration,
																							String remoteAddress) {
		TaskListenerSetting listenerSetting = new IpmiTaskListenerSetting();
		listenerSetting.setDelayDuration(delayDuration);
		return executeSUMFlashCmds(aCmdName, timeout, aHosts, file, url, args, listenerSetting, remoteAddress);
	}

	/**
	 * Runs a file-based command through the direct-task path. The host checks come first, so a
	 * rejected request stages no file. The task id is then generated and the file is staged under
	 * it. The file argument is merged into the metadata map, which is converted into the numbered
	 * map the builder takes. The metadata map, not the numbered map, is what gets stored on the
	 * task for getArgument.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private ResponseEntity<OutputData<AcceptedTaskRestBean>> executeSUMFlashCmds(String aCmdName, Integer timeout, List<SsmViewHostdetail> aHosts, MultipartFile file,
			String url, Map<Object, Object> args, TaskListenerSetting listenerSetting, String remoteAddress) {

		validateHostTypeIsIPMI(aHosts);
		validateHostAddress(aHosts);
		checkHostInRunningTask(aHosts);
		try {
			long taskid = UniqueIdUtil.getLongId();
			// A null url becomes "", because checkRomParam calls equals on image_url and would
			// throw NullPointerException on null.
			String configUrl = StringUtil.isEmpty(url) ? "" : url;
			File romFile = prepareRomFile(file, configUrl, taskid);
			Map<Object, Object> argMeta = HostCommandArgumentHelper.putFileArgAtHead(args, romFile);
			Map<Object, Object> numArgMap = HostCommandArgumentHelper.argMapToNumberArgMap(argMeta);

			SUMFutureTaskBuilder<?> builder = SUMFutureTaskBuilder
					.create(helper.getWebCommandObj(aCmdName))
					.setTaskId(taskid)
					.setBasepath(getTaskResourcePath())
					.setArgs(numArgMap)
					.setTimeout(timeout)
					.setHosts(aHosts.toArray(new SsmViewHostdetail[0]));
			// The only caller, executeSUMFlashCmdsUseTaskListenerSetting, always passes a setting,
			// so this branch runs on every call made from this class.
			if (listenerSetting != null) {
				builder.setTaskManager(taskManager).setTaskListenerSetting(listenerSetting).setDomainEventBus(eventBus);
			}
			SUMFutureTask sumFutureTask = builder.build();
			// The same map is stored under both keys. getArgument in this class reads "args".
			sumFutureTask.putData("args", argMeta);
			sumFutureTask.putData("arguments", argMeta);
			// Listeners are attached after "args" is stored and before executeSUMCmds starts the
			// task, so they see the arguments and are in place when the task begins.
			setupAfterDoneEventListener(aCmdName, sumFutureTask);
			return executeSUMCmds(sumFutureTask, Collections.emptyList(), remoteAddress, aHosts);

		} catch (RestControllerException e) {
			throw e;
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	}

	/**
	 * Builds one ListenerTargetInfo holding the command name and the converted "args" data. From
	 * it, one action-log listener and one task-history listener are created and added to the task.
	 * The callers here run this after storing "args". Running it earlier gives the listeners
	 * whatever getArgument finds at that time, which is the empty map when nothing is stored.
	 */
	private void setupAfterDoneEventListener(String aCmdName, SUMFutureTask sumFutureTask) {
		ListenerTargetInfo targetInfo = new ListenerTargetInfo();
		targetInfo.setCommandName(aCmdName);
		Map<String, Object> argument = getArgument(sumFutureTask);
		targetInfo.setArgument(argument);
		sumFutureTask.addListeners((ITaskEventListener) actionLogEventListenerFactory.createListener(targetInfo, sumFutureTask));
		sumFutureTask.addListeners((ITaskEventListener) taskHistoryListenerFactory.createListener(targetInfo, sumFutureTask));
	}

	/**
	 * Stages the image for a task and returns the file the task should use. An image_url that is
	 * not a URL is first tried as a path under the task resource folder. If that path is valid and
	 * exists, it is copied into the task's folder. Otherwise the target is the task's folder plus
	 * a name taken from the upload or from image_url. An upload is streamed there. A URL is
	 * downloaded into a temporary folder and then copied there.
	 */
	private File prepareRomFile(MultipartFile file, String image_url, long taskid) {
		// Rejects a request before anything touches the disk unless exactly one source is given.
		checkRomParam(file, image_url);
		File romFile = null;
		String taskResourcePath = getTaskResourcePath();
		// Only a set value that NetUtils.isURL does not accept is tried as a local path. For
		// example, "bios/X.rom" resolves against the task resource folder. A value that passes
		// this test but names no existing file falls through to the loop below.
		if(!StringUtil.isEmpty(image_url) && !NetUtils.isURL(image_url)) {
			Path sourceFilePath = Paths.get(taskResourcePath, image_url);
			// The path check runs before the existence test, so a path that
			// FileUtil.isValidFilePath rejects against the resource folder returns 400 without the
			// file being looked at.
			if (!FileUtil.isValidFilePath(taskResourcePath, sourceFilePath.toString())) {
				throw new RestControllerException(HttpStatus.BAD_REQUEST, INVALID_IMAGE_URL, null);
			}
			if (Files.exists(sourceFilePath)) {
				// Files.copy without options fails when the target already exists. That
				// IOException is logged, and the source file itself is returned instead of a copy.
				Path targetTaskPath = Paths.get(taskResourcePath, String.valueOf(taskid));
				Path targetFilePath = targetTaskPath.resolve(sourceFilePath.getFileName());
				try {
					Files.createDirectories(targetTaskPath);
					Files.copy(sourceFilePath, targetFilePath);
				} catch (IOException ex) {
					logger.warn("Copy file failed, use the original one.", ex);
					return sourceFilePath.toFile();
				}
				return targetFilePath.toFile();
			}
		}
		// Retries while the target file exists. With max 3, the checks go exists, sleep, count 1;
		// exists, sleep, count 2; exists, sleep, count 3. At count 3 the loop stops waiting and
		// writes anyway. taskid and the name do not change between passes, so every pass builds
		// the same path.
		int count = 0;
		final int max = 3;
		// The time is captured once, so every pass and the download all use the same temporary
		// folder name.
		Date now = new Date();
		String rom;
		while (true) {
			// Default target with no file name. It is kept only when no name can be derived. In
			// that case the download branch later rejects the request with 400 "File not found.".
			rom = StringUtil.apendStrings(taskResourcePath, "/", taskid);

			if (null != file) {
				String targetTaskPath = StringUtil.apendStrings(taskResourcePath, taskid);
				rom = StringUtil.apendStrings(taskResourcePath, "/", taskid, "/" + file.getOriginalFilename());
				// Returns 400 when the upload's original file name makes the target fail
				// FileUtil.isValidFilePath against the task folder string.
				if (!FileUtil.isValidFilePath(targetTaskPath, rom)) {
					throw new RestControllerException(HttpStatus.BAD_REQUEST, INVALID_FILE_PATH, null);
				}
			} else {
				// The same last-segment rule is used again after the download, so the staged name
				// and the name of the downloaded file agree.
				String filename = getImageUrlFileName(image_url);
				if (!StringUtils.isEmpty(filename)) {
					String targetTaskPath = StringUtil.apendStrings(taskResourcePath, taskid);
					rom = StringUtil.apendStrings(taskResourcePath, "/", taskid, "/" + filename);
					if (!FileUtil.isValidFilePath(targetTaskPath, rom)) {
						throw new RestControllerException(HttpStatus.BAD_REQUEST, INVALID_IMAGE_URL, null);
					}
				}
			}

			romFile = new File(rom);
			if (romFile.exists()) {
				ThreadUtil.sleep(10);

				if (++count < max) {
					continue;
				}
			}

			try {
				if (null != file) {
					// The upload's stream is written straight to the target. No temporary folder
					// is involved.
					FileUtil.copyFile(file.getInputStream(), romFile);
				} else {
					String uploadFolder = getTempResourcePath();

					FileUtil.createFolder(uploadFolder);
					// Each request downloads into its own folder under the temporary resource
					// path, named by the millisecond time captured before the loop. That keeps
					// concurrent downloads of the same file name apart.
					String downloadFolder = StringUtil.apendStrings(uploadFolder, now.getTime(), "/");
					FileUtil.createFolder(downloadFolder);

					HttpFileDownload.downloadToFolder(image_url, downloadFolder);

					String filename = getImageUrlFileName(image_url);

					// The file has already been downloaded by this point. An image_url that yields
					// no name after its last '/' or '\' still ends in 400.
					if (StringUtils.isEmpty(filename)) {
						throw new RestControllerException(HttpStatus.BAD_REQUEST, "File not found.", null);
					}

					File tmpFile = new File(StringUtil.apendStrings(downloadFolder, filename));
					// The downloaded file's path is checked against the download folder before it
					// is copied into the task folder.
					if (!FileUtil.isValidFilePath(downloadFolder, tmpFile.getPath())) {
						throw new RestControllerException(HttpStatus.BAD_REQUEST, INVALID_IMAGE_URL, null);
					}

					// The task folder may not exist yet on this branch, so it is created before
					// the copy. Files.copy still fails if the target file exists, which happens
					// after the retry loop gives up, and that failure becomes 400.
					Path parentDir = romFile.toPath().getParent();
					if (parentDir != null) {
						Files.createDirectories(parentDir);
					}

					Files.copy(tmpFile.toPath(), romFile.toPath());
				}
			} catch (Exception e) {
				throw new RestControllerException(HttpStatus.BAD_REQUEST, "File not found.", e);
			}

			// Leaves the loop after one write attempt. Only the existence check above can send
			// control back to the top.
			break;
		}

		return romFile;
	}

	/**
	 * Takes the text after the last '/', or after the last '\' when there is no '/' or the '/'
	 * ends the string. For example, ".../a/b.rom" gives "b.rom" and C:\img\b.rom gives "b.rom". A
	 * value that ends in "/" with no '\' gives "", and a name with no separator also gives "".
	 */
	private String getImageUrlFileName(String image_url) {
		String filename = org.apache.commons.lang3.StringUtils.substringAfterLast(image_url, "/");
		if(StringUtils.isEmpty(filename)) {
			filename = org.apache.commons.lang3.StringUtils.substringAfterLast(image_url, "\\");
		}
		return filename;
	}

	/**
	 * Exactly one source must be present, and an empty upload counts as absent. No upload and
	 * image_url "" gives 400 "Upload file is not found.". A non-empty upload together with a
	 * non-empty image_url gives 400 "Bad request". image_url must not be null because equals is
	 * called on it.
	 */
	private void checkRomParam(MultipartFile file, String image_url) {
		if ((null == file || file.isEmpty()) && image_url.equals("")) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, "Upload file is not found.", null);
		} else {
			if ((null != file && !file.isEmpty()) && !image_url.equals("")) {
				throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", null);
			}
		}
	}

	/**
	 * Queues a SEL export for one host through CreateExportSelTaskInteractor. A wrong host type
	 * gives 400, an unknown host 404 and a host with a running task 409, each with a message built
	 * from the resource bundle. The response comes from createPostResponseEntityWithArtifactAware
	 * rather than createAcceptedTaskRestBean.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@GetMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/bmcSel", produces = { MediaType.APPLICATION_JSON_VALUE,
	MediaType.APPLICATION_XML_VALUE })
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> exportBMCLog(HttpServletRequest request, @PathVariable(value = "oid") String aHostObjId,
			@RequestParam(value = "timeout", required = false) Integer timeout) {

		ExportSelTaskInput input = new ExportSelTaskInput();
		input.setHosts(Arrays.asList(aHostObjId));
		input.setTimeoutSec(timeout);
		input.setBasePath(getTaskResourcePath());
		input.setSource(SourceEnum.REST.toString());

		ExportSelTaskOutput output = new ExportSelTaskOutput();
		try {
			createExportSelTaskInteractor.execute(input, output);
		} catch (IllegalHostTypeException e) {
			handleCreateTaskException(request, HttpStatus.BAD_REQUEST, e, Arrays.asList(e.getHostOid()));
		} catch (com.velvera.ssm.usecase.hostcommand.exception.HostNotFoundException e) {
			handleCreateTaskException(request, HttpStatus.NOT_FOUND, e);
		} catch (HostTaskIsRunningException e) {
			handleCreateTaskException(request, HttpStatus.CONFLICT, e, Arrays.asList(e.getHostName()));
		} catch(CreateHostTaskException ex) {
			if(ex.getCause() instanceof BuildGroupTaskFailedException) {
				throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getCause().getMessage(), ex);
			} else {
				throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
			}
		}

		return createPostResponseEntityWithArtifactAware(request, output.getTaskId());
	}

	/**
	 * The export endpoints differ only in command name and ExportFileEnum prefix. The prefix goes
	 * to the builder and also forms the artifact names listed in the 202 body.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/bmcCfg", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> exportBMCCfg(HttpServletRequest request, @PathVariable(value = "oid") String aHostObjId,
																	 @RequestParam(value = "timeout", required = false) Integer timeout) {
		return executeSUMExportCmds("Export BMC Cfg", ExportFileEnum.ExportBMCCfg.getPrefix(), timeout, Arrays.asList(getHostDetail(aHostObjId)), request.getRemoteAddr());
	}

	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/biosCfg", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> exportBIOSCfg(HttpServletRequest request, @PathVariable(value = "oid") String aHostObjId,
																		 @RequestParam(value = "timeout", required = false) Integer timeout) {
		// The client address goes into the STARTED action log, which is written before the task
		// starts.
		final String remoteAddress = request.getRemoteAddr();
		return executeSUMExportCmds("Export BIOS Cfg", ExportFileEnum.ExportBIOSCfg.getPrefix(), timeout, Arrays.asList(getHostDetail(aHostObjId)), remoteAddress);
	}

	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/dmiInfo", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> exportDMIInfo(HttpServletRequest request, @PathVariable(value = "oid") String aHostObjId,
																		  @RequestParam(value = "timeout", required = false) Integer timeout) {
		return executeSUMExportCmds("Export DMI Info", ExportFileEnum.ExportDMIInfo.getPrefix(), timeout, Arrays.asList(getHostDetail(aHostObjId)), request.getRemoteAddr());
	}

	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/assetInfo", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> exportAssetInfo(
			HttpServletRequest request,
			@PathVariable(value = "oid") String aHostObjId,
			@RequestParam(value = "timeout", required = false) Integer timeout) {
		return executeSUMExportCmds("Export Asset Info",
				ExportFileEnum.ExportAssetInfo.getPrefix(),
				timeout,
				Arrays.asList(getHostDetail(aHostObjId)),
				request.getRemoteAddr());
	}

	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/sysUtil", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> exportSystemUtilization(HttpServletRequest request,
			@PathVariable(value = "oid") String aHostObjId,
			@RequestParam(value = "timeout", required = false) Integer timeout) {
		return executeSUMExportCmds("Export System Utilization",
				ExportFileEnum.ExportSystemUtilization.getPrefix(),
				timeout,
				Arrays.asList(getHostDetail(aHostObjId)),
				request.getRemoteAddr());
	}

	/**
	 * Export counterpart of executeSUMFlashCmds, with the same three host checks. The builder gets
	 * a file prefix instead of a task id, args or listener setting, so nothing is stored under
	 * "args" here. The catch has no RestControllerException pass-through, so any exception after
	 * the checks becomes 500.
	 */
	private ResponseEntity<OutputData<AcceptedTaskRestBean>> executeSUMExportCmds(String aCmdName, String aFileNamePrefix, Integer aTimeout, List<SsmViewHostdetail> aHosts, String remoteAddress) {
		validateHostTypeIsIPMI(aHosts);
		validateHostAddress(aHosts);
		checkHostInRunningTask(aHosts);
		try {
			SUMFutureTask sumFutureTask = SUMFutureTaskBuilder
					.create(helper.getWebCommandObj(aCmdName))
					.setBasepath(getTaskResourcePath())
					.setFilePrefix(aFileNamePrefix)
					.setTimeout(aTimeout)
					.setHosts(aHosts.toArray(new SsmViewHostdetail[0])).build();

			// One artifact name per host, made of the prefix, a dot and the host's IPMI address
			// after FileUtil.escapeFileName. For prefix P, each host's name is P followed by "."
			// and its escaped address, in host list order.
			List<String> artifacts = aHosts
					.stream()
					.map(host -> host.getIpmiAddress())
					.map(FileUtil::escapeFileName)
					.map(systemName -> aFileNamePrefix + "." + systemName)
					.collect(Collectors.toList());
			setupAfterDoneEventListener(aCmdName, sumFutureTask);
			return executeSUMCmds(sumFutureTask, artifacts, remoteAddress, aHosts);
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	}

	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/factoryBiosCfg", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> exportFactoryBiosCfg(HttpServletRequest request, @PathVariable(value = "oid") String aHostObjId,
																		 @RequestParam(value = "timeout", required = false) Integer timeout) {
		return executeSUMExportCmds("Export Factory BIOS Cfg",
				ExportFileEnum.ExportFactoryBIOSCfg.getPrefix(), timeout, Arrays.asList(getHostDetail(aHostObjId)), request.getRemoteAddr());
	}

	/**
	 * Loads factory BIOS settings on one host through CreateLoadFactoryBiosSettingTaskInteractor,
	 * with no file staging. loadFactoryBios throws for every exception it catches, so the task id
	 * is read only after a successful execute.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/factoryBiosCfg", method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> loadFactoryBiosCfg(@PathVariable(value = "oid") String aHostObjId, HttpServletRequest request,
																		 @RequestParam(value = "reboot", required = false, defaultValue = "false") boolean reboot,
																		 @RequestParam(value = "timeout", required = false) Integer timeout) {
		LoadFactoryBiosSettingInput input = new LoadFactoryBiosSettingInput();
		input.setHostOids(Arrays.asList(aHostObjId));
		input.setReboot(reboot);
		input.setTimeoutSec(timeout);
		input.setBasePath(getTaskResourcePath());
		input.setSource(SourceEnum.REST.toString());

		LoadFactoryBiosSettingOutput output = new LoadFactoryBiosSettingOutput();
		loadFactoryBios(request, input, output);
		return createAcceptedTaskRestBean(output.getTaskId(), Collections.emptyList());
	}

	/**
	 * Maps the interactor's failures to HTTP statuses. A wrong host type or mixed host types give
	 * 400, an unknown host 404 and a host with a running task 409, with 500 for other
	 * CreateHostTaskExceptions. Each specific type is a CreateHostTaskException subtype, so it
	 * must stay above the last clause or the code stops compiling.
	 */
	private void loadFactoryBios(HttpServletRequest request, LoadFactoryBiosSettingInput input, LoadFactoryBiosSettingOutput output) {
		try {
			createLoadFactoryBiosSettingTaskInteractor.execute(input, output);
		} catch (IllegalHostTypeException e) {
			handleCreateTaskException(request, HttpStatus.BAD_REQUEST, e, Arrays.asList(e.getHostOid()));
		} catch (HostTypeDifferenceException e) {
			handleCreateTaskException(request, HttpStatus.BAD_REQUEST, e);
		} catch (com.velvera.ssm.usecase.hostcommand.exception.HostNotFoundException e) {
			handleCreateTaskException(request, HttpStatus.NOT_FOUND, e);
		} catch (HostTaskIsRunningException e) {
			handleCreateTaskException(request, HttpStatus.CONFLICT, e, Arrays.asList(e.getHostName()));
		} catch(CreateHostTaskException ex) {
			if(ex.getCause() instanceof BuildGroupTaskFailedException) {
				throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getCause().getMessage(), ex);
			} else {
				throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
			}
		} 
	}

	/**
	 * Mounts an ISO from image_url on one host. id and pw go into MountIsoInput as given, without
	 * the pairing or character checks of setIdPasswrdToArgMap.
	 */
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/isoImage", method = RequestMethod.POST, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> mountIsoImage(@PathVariable(value = "oid") String aHostObjId,
																		 @RequestParam(value = "image_url") String image_url,
																		 @RequestParam(value = "id", required = false, defaultValue = "") String id,
																		 @RequestParam(value = "pw", required = false, defaultValue = "") String password,
																		 @RequestParam(value = "timeout", required = false) Integer timeout) {
		MountIsoInput input = genMountISOInput(image_url, id, password, timeout);
		MountIsoOutput output = executeMountISO(Arrays.asList(aHostObjId), input);

		return createAcceptedTaskRestBean(output.getStatusFutureTask().getTaskId(), Collections.emptyList());
	}

	/**
	 * The host list is set here because genMountISOInput takes none. Any failure is mapped by
	 * HostCommandExceptionMapper.
	 */
	private MountIsoOutput executeMountISO(List<String> hostList, MountIsoInput input) {
		input.setHosts(hostList);
		MountIsoOutput output = new MountIsoOutput();
		try {
			createMountIsoTaskInteractor.execute(input, output);
		} catch (Exception e) {
			throw HostCommandExceptionMapper.mapException(e);
		}
		return output;
	}

	/**
	 * Unmount counterpart of executeMountISO, with the same host-list step and mapping of
	 * exceptions.
	 */
	private UnmountIsoOutput executeUnmountISO(List<String> hostList, UnmountIsoInput input) {
		input.setHosts(hostList);
		UnmountIsoOutput output = new UnmountIsoOutput();
		try {
			createUnmountIsoTaskInteractor.execute(input, output);
		} catch (Exception e) {
			throw HostCommandExceptionMapper.mapException(e);
		}
		return output;
	}

	/**
	 * Unmounts the host's ISO, with only an optional timeout besides the oid.
	 */
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/isoImage", method = RequestMethod.DELETE, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> unmountIsoImage(@PathVariable(value = "oid") String aHostObjId,
																			@RequestParam(value = "timeout", required = false) Integer timeout) {
		UnmountIsoInput input = generateUnMountISOInput(timeout);

		UnmountIsoOutput output = executeUnmountISO(Arrays.asList(aHostObjId), input);
		return createAcceptedTaskRestBean(output.getStatusFutureTask().getTaskId(), Collections.emptyList());
	}

	/**
	 * Provisions TPM from image_url. setIdPasswrdToArgMap has already rejected a lone id or pw, so
	 * only two cases reach the branch. Both set gives "Enable TPM Provision". Both empty gives the
	 * command named "without id and password".
	 */
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/tpmProvision", method = RequestMethod.POST, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> enableTpmProvision(HttpServletRequest request,
			@PathVariable(value = "oid") String aHostObjId,
			@RequestParam(value = "image_url") String image_url,
			@RequestParam(value = "id", required = false, defaultValue = "") String id,
			@RequestParam(value = "pw", required = false, defaultValue = "") String password,
			@RequestParam(value = "timeout", required = false) Integer timeout) {
		Map<Object, Object> args = new LinkedHashMap<Object, Object>();
		HostCommandArgumentHelper.addArgs(args, "image_url", image_url, "String");
		setIdPasswrdToArgMap(id, password, args);
		if (!id.isEmpty() && !password.isEmpty()) {
			return executeCallableCmd("Enable TPM Provision", args, timeout, Arrays.asList(getHostDetail(aHostObjId)), request.getRemoteAddr());
		}
		return executeCallableCmd("Enable TPM Provision without id and password", args, timeout, Arrays.asList(getHostDetail(aHostObjId)), request.getRemoteAddr());
	}

	/**
	 * Unlike enabling, clearing always uses one command name. Credentials are added to the
	 * arguments only when both are sent.
	 */
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/tpmProvision", method = RequestMethod.DELETE, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public ResponseEntity<OutputData<AcceptedTaskRestBean>> clearTpmProvision(HttpServletRequest request,
			@PathVariable(value = "oid") String aHostObjId,
			@RequestParam(value = "image_url") String image_url,
			@RequestParam(value = "id", required = false, defaultValue = "") String id,
			@RequestParam(value = "pw", required = false, defaultValue = "") String password,
			@RequestParam(value = "timeout", required = false) Integer timeout) {
		Map<Object, Object> args = new LinkedHashMap<Object, Object>();
		HostCommandArgumentHelper.addArgs(args, "image_url", image_url, "String");
		setIdPasswrdToArgMap(id, password, args);
		return executeCallableCmd("Clear TPM Provision", args, timeout, Arrays.asList(getHostDetail(aHostObjId)), request.getRemoteAddr());
	}

	/**
	 * The XOR rejects exactly one empty value. For example, ("a","") gives 400, while ("","") and
	 * ("a","b") pass on. The password must then match PASSWORD_REGEX. "Ab^9" passes and "Ab#9"
	 * gives 400. Credentials are added only when both are present, with pw under the "password"
	 * type tag and id under "String".
	 */
	private void setIdPasswrdToArgMap(String id, String password, Map<Object, Object> args) {
		if (id.isEmpty() ^ password.isEmpty()) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, "id and password must be provided at the same time.", null);
		}
		if (!password.matches(PASSWORD_REGEX)) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, PASSWORD_INVALID_MSG);
		}
		if (!id.isEmpty() && !password.isEmpty()) {
			HostCommandArgumentHelper.addArgs(args, "id", id, "String");
			HostCommandArgumentHelper.addArgs(args, "pw", password, "password");
		}
	}

	/**
	 * Enables system lockdown synchronously, without creating a task. Only Redfish hosts are
	 * accepted, and others get 400. BmcInfo is built from the stored IPMI address, id and the
	 * password after EncryptorUtil.decode. UnsupportConfigSystemLockdownException becomes 400 and
	 * other lockdown failures 500. Success returns 200 with a fixed message.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/sysLockdownModeEnabled", method = RequestMethod.PUT, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> enableSysLockdownMode(@PathVariable(value = "oid") String aHostObjId,
																				   @RequestParam(value = "reboot", required = false, defaultValue = "false") boolean reboot) {
		SsmViewHostdetail hostDetail = getHostDetail(aHostObjId);
		if (!helper.isRedfish(hostDetail)) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, MessageUtil.notRedfishHost(hostDetail.getHostObjectId().intValue()), null);
		}
		BmcInfo bmcInfo = new BmcInfo(hostDetail.getIpmiAddress(), hostDetail.getIpmiId(),
				EncryptorUtil.decode(hostDetail.getIpmiPassword()), BmcProtocol.REDFISH);
		// The true flag is the only difference from the input built in disableSysLockdownMode,
		// which passes false.
		ConfigSystemLockdownInput input = new ConfigSystemLockdownInput(aHostObjId, true, reboot, bmcInfo);
		try {
			systemLockdownInteractor.execute(input, ConfigSystemLockdownOutput.NO_OUTPUT);
		} catch (UnsupportConfigSystemLockdownException ex) {
			logger.error("Unsupport sysLockDownMode", ex);
			throw new RestControllerException(HttpStatus.BAD_REQUEST, ex.getMessage(), ex);
		} catch (ConfigSystemLockdownException ex) {
			logger.error("Failed to enable sysLockDownMode", ex);
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
		}

		ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
		resultBean.setMessage(ENABLE_LOCK_DOWN_SUCCESS);
		OutputData<ExecuteResultRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
		return new ResponseEntity<OutputData<ExecuteResultRestBean>>(outputData, HttpStatus.OK);
	}

	/**
	 * Mirror of enableSysLockdownMode with false in the input and its own log and success
	 * messages. It has the same Redfish check and the same mapping of exceptions.
	 */
	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/sysLockdownModeEnabled", method = RequestMethod.DELETE, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> disableSysLockdownMode(@PathVariable(value = "oid") String aHostObjId,
																					@RequestParam(value = "reboot", required = false, defaultValue = "false") boolean reboot) {
		SsmViewHostdetail hostDetail = getHostDetail(aHostObjId);
		if (!helper.isRedfish(hostDetail)) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, MessageUtil.notRedfishHost(hostDetail.getHostObjectId().intValue()), null);
		}
		BmcInfo bmcInfo = new BmcInfo(hostDetail.getIpmiAddress(), hostDetail.getIpmiId(),
				EncryptorUtil.decode(hostDetail.getIpmiPassword()), BmcProtocol.REDFISH);
		ConfigSystemLockdownInput input = new ConfigSystemLockdownInput(aHostObjId, false, reboot, bmcInfo);
		try {
			systemLockdownInteractor.execute(input, ConfigSystemLockdownOutput.NO_OUTPUT);
		} catch (UnsupportConfigSystemLockdownException ex) {
			logger.error("Unsupport sysLockDownMode", ex);
			throw new RestControllerException(HttpStatus.BAD_REQUEST, ex.getMessage(), ex);
		} catch (ConfigSystemLockdownException ex) {
			logger.error("Failed to disable sysLockDownMode", ex);
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
		}

		ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
		resultBean.setMessage(DISABLE_LOCK_DOWN_SUCCESS);
		OutputData<ExecuteResultRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
		return new ResponseEntity<OutputData<ExecuteResultRestBean>>(outputData, HttpStatus.OK);
	}

	/**
	 * Only the TPM endpoints use this overload. Their builders therefore never receive the task
	 * manager, listener setting or event bus.
	 */
	private ResponseEntity<OutputData<AcceptedTaskRestBean>> executeCallableCmd(String aCmdName, Map<Object, Object> aCmdArgs, Integer timeout, List<SsmViewHostdetail> aHosts, String remoteAddress) {
		return executeCallableCmd(aCmdName, aCmdArgs, timeout, aHosts, null, remoteAddress);
	}

	/**
	 * Direct path for commands without a file: the same host checks, then the numbered argument
	 * map. No task id is set and no file is staged. The conversion runs before the try, so an
	 * exception thrown there is not wrapped into 500. The caller's map is stored as "args" and
	 * "arguments".
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private ResponseEntity<OutputData<AcceptedTaskRestBean>> executeCallableCmd(String aCmdName,Map<Object, Object> aCmdArgs, Integer timeout, List<SsmViewHostdetail> aHosts, TaskListenerSetting listenerSetting, String remoteAddress) {
		validateHostTypeIsIPMI(aHosts);
		validateHostAddress(aHosts);
		checkHostInRunningTask(aHosts);

		Map<Object, Object> numArgMap = HostCommandArgumentHelper.argMapToNumberArgMap(aCmdArgs);

		try {
			SUMFutureTaskBuilder<?> builder = SUMFutureTaskBuilder
					.create(helper.getWebCommandObj(aCmdName))
					.setBasepath(getTaskResourcePath())
					.setArgs(numArgMap)
					.setTimeout(timeout)
					.setHosts(aHosts.toArray(new SsmViewHostdetail[0]));
			if (listenerSetting != null) {
				builder.setTaskManager(taskManager).setTaskListenerSetting(listenerSetting).setDomainEventBus(eventBus);
			}
			SUMFutureTask sumFutureTask = builder.build();
			sumFutureTask.putData("args", aCmdArgs);
			sumFutureTask.putData("arguments", aCmdArgs);
			setupAfterDoneEventListener(aCmdName, sumFutureTask);
			return executeSUMCmds(sumFutureTask, Collections.emptyList(), remoteAddress, aHosts);

		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	}

	/**
	 * Common launch step for direct tasks. It stamps source REST, the HOST target type and one
	 * HostTargetResource per host, each built from the oid as a string and the host name. It then
	 * writes STARTED action logs, starts the task and answers 202 with the id startTask returns.
	 * The action logs take their hosts from the task's "selectedHosts" data, not from the hosts
	 * argument.
	 */
	private ResponseEntity<OutputData<AcceptedTaskRestBean>> executeSUMCmds(StatusFutureTask<IPluginState> aTask, List<String> artifacts, String remoteAddress, List<SsmViewHostdetail> hosts) {
		if (aTask == null) {
			throw new NullPointerException("Task is invalid.");
		}
		aTask.putData("source", SourceEnum.REST.toString());

		List<TargetResource> targetResources = hosts.stream()
				.map(host -> new HostTargetResource(String.valueOf(host.getHostObjectId()), host.getHostName()))
				.collect(Collectors.toList());

		aTask.putData("targetResourceType", TargetResourceType.HOST);
		aTask.putData("targetResources", targetResources);

		// Written before startTask, so the STARTED entries exist before the task can run.
		saveActionLog(aTask, remoteAddress);
		StatusFutureTask<IPluginState> futureTask = taskManager.startTask(aTask);

		return createAcceptedTaskRestBean(futureTask.getTaskId(), artifacts);
	}

	/**
	 * Gathers the task name through TaskUtils, the hosts from the "selectedHosts" task data and
	 * the arguments converted by getArgument. It then hands them to the overload that writes one
	 * entry per host.
	 */
	private void saveActionLog(StatusFutureTask<IPluginState> aTask, String remoteAddress) {
		String taskName = TaskUtils.fetchTaskName(aTask);
		@SuppressWarnings("unchecked")
		List<SsmViewHostdetail> hosts = (List<SsmViewHostdetail>)aTask.getData("selectedHosts");
		Map<String, Object> argument = getArgument(aTask);
		saveActionLog(taskName, hosts, remoteAddress, argument);
	}

	/**
	 * Points the client to the task in two places, the Location header and a link with rel "task
	 * status". It uses 202 as both the body code and the HTTP status.
	 */
	private ResponseEntity<OutputData<AcceptedTaskRestBean>> setupAcceptedResponse(String tasksPath, AcceptedTaskRestBean taskRestBean) {
		HttpHeaders headers = new HttpHeaders();
		headers.add(HttpHeaders.LOCATION, tasksPath);
		OutputData<AcceptedTaskRestBean> outputData = new OutputData<>(HttpStatus.ACCEPTED.value(), "accepted", taskRestBean);
		outputData.add(new Link(tasksPath, "task status"));

		return new ResponseEntity<OutputData<AcceptedTaskRestBean>>(outputData, headers, HttpStatus.ACCEPTED);
	}

	/**
	 * The task path is the REST base URL plus "/tasks/" plus the id. For example, id 42 gives
	 * <base>/tasks/42. The artifacts list is carried in the bean unchanged.
	 */
	private ResponseEntity<OutputData<AcceptedTaskRestBean>> createAcceptedTaskRestBean(long taskID, List<String> artifacts) {
		String tasksPath = getRestBaseURL() + "/tasks/" + taskID;
		AcceptedTaskRestBean taskRestBean = RestBeanConvert.convertToAcceptedTaskRestBean(taskID, tasksPath, artifacts);

		return setupAcceptedResponse(tasksPath, taskRestBean);
	}

	/**
	 * Any lookup failure, such as an unknown oid, is converted by HostCommandExceptionMapper. The
	 * endpoints call this before any staging or task creation.
	 */
	private SsmViewHostdetail getHostDetail(String aHostObjId) {
		try {
			return helper.getHostDetail(aHostObjId);
		} catch (Exception e) {
			throw HostCommandExceptionMapper.mapException(e);
		}
	}

	/**
	 * The whole string must consist of letters, digits, '.', '-', '_', space, double quote, comma
	 * or '='. For example, Key="A B",X=1 passes, while a;b gives 400. The + rejects an empty
	 * string, but the only caller skips this check for empty options.
	 */
	private void validateAdvancedOptions(String advanceArg) {
		Pattern pattern = Pattern.compile("[0-9a-zA-Z\\.\\-_ \",=]+");
		Matcher matcher = pattern.matcher(advanceArg);
		if(!matcher.matches()) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, "\"advanced_options\" field cannot allow special characters.");
		}
	}

	/**
	 * findFirst keeps encounter order even on a parallel stream, so the first non-IPMI host in
	 * list order is the one reported in the 400 message.
	 */
	private void validateHostTypeIsIPMI(List<SsmViewHostdetail> aHosts) {
		Optional<SsmViewHostdetail> notIpmiHost = aHosts.parallelStream().filter(host -> !helper.isIpmi(host)).findFirst();
		if (notIpmiHost.isPresent()) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, String.format("HostOID %s is not an IPMI host.", notIpmiHost.get().getHostObjectId()), null);
		}
	}

	/**
	 * Copies the nullable request flags onto the input unchanged, except flash_smbios, which is
	 * inverted into preserve-SMBIOS. true becomes false, false becomes true, and an absent flag
	 * stays null. The command name is fixed as "Update BIOS". The caller adds the hosts.
	 */
	private UpdateBiosInput genUpdateBiosInput(File romFile, long taskid, Integer timeout,
											   Boolean preserveMe, Boolean preserveNvme, Boolean flashSmbios,
											   Boolean reboot, Boolean backupImg, Boolean preserveSetupConfig,
											   Boolean preserveSetupPassword, Boolean preserveSecureKeys,
											   Boolean preserveOptionsConfig, Boolean preserveOA, Boolean stagedUpdate) {
		UpdateBiosInput input = new UpdateBiosInput();
		input.setBasePath(getTaskResourcePath());
		input.setCmdName("Update BIOS");

		input.setImageFile(romFile);
		input.setPreserveME(preserveMe);
		input.setPreserveNVRAM(preserveNvme);
		input.setPreserveSMBIOS((flashSmbios != null) ? !flashSmbios : null);
		input.setBackupImg(backupImg);
		input.setPreserveSETUPCONF(preserveSetupConfig);
		input.setPreserveSETUPPWD(preserveSetupPassword);
		input.setPreserveSECBOOTKEY(preserveSecureKeys);
		input.setPreserveBOOTCONF(preserveOptionsConfig);
		input.setPreserveOA(preserveOA);
		input.setStagedUpdate(stagedUpdate);

		input.setTaskId(taskid);
		input.setSource(SourceEnum.REST.toString());
		input.setTimeoutSec(timeout);
		input.setReboot(reboot);

		return input;
	}

	/**
	 * Takes primitive flags because the BMC endpoint gives every flag a default, unlike the
	 * nullable BIOS flags. The caller has already inverted the overwrite flags into these preserve
	 * flags.
	 */
	private UpdateBmcInput genUpdateBmcInput(File romFile, long taskid, Integer timeout, boolean preserveConfig, boolean preserveSdr, boolean preserveSsl, boolean backupImg) {
		UpdateBmcInput input = new UpdateBmcInput();
		input.setBasePath(getTaskResourcePath());
		input.setImageFile(romFile);
		input.setPreserveConfig(preserveConfig);
		input.setPreserveSdr(preserveSdr);
		input.setPreserveSsl(preserveSsl);
		input.setBackupImg(backupImg);
		input.setTaskId(taskid);
		input.setSource(SourceEnum.REST.toString());
		input.setTimeoutSec(timeout);
		return input;
	}

	/**
	 * id and pw are copied as given, and may be "" from the request defaults. The host list is set
	 * later in executeMountISO.
	 */
	private MountIsoInput genMountISOInput(String image_url, String id, String password, Integer timeout) {
		MountIsoInput input = new MountIsoInput();
		input.setImageUrl(image_url);
		input.setId(id);
		input.setPw(password);
		input.setBasePath(getTaskResourcePath());
		input.setSource(SourceEnum.REST.toString());
		input.setTimeoutSec(timeout);

		return input;
	}

	/**
	 * Carries only base path, source and timeout. The hosts are set later in executeUnmountISO.
	 */
	private UnmountIsoInput generateUnMountISOInput(Integer timeout) {
		UnmountIsoInput input = new UnmountIsoInput();
		input.setBasePath(getTaskResourcePath());
		input.setSource(SourceEnum.REST.toString());
		input.setTimeoutSec(timeout);

		return input;
	}

	/**
	 * Stops at the first host whose address check fails and reports that exception's oid in a 400.
	 * Only IllegalHostArgumentException is translated here. Any other exception from the helper
	 * propagates as thrown.
	 */
	private void validateHostAddress(List<SsmViewHostdetail> aHosts) {
		for (SsmViewHostdetail host : aHosts) {
			try {
				helper.checkHostAddress(host);
			} catch (IllegalHostArgumentException e) {
				throw new RestControllerException(HttpStatus.BAD_REQUEST, String.format("HostOID %s IPMI address can't be empty.", e.getHostOid()), null);
			}
		}
	}

	/**
	 * Joins the argument names into one comma-separated message argument. For example,
	 * ["timeout","reboot"] becomes "timeout,reboot".
	 */
	private String asAnArgumentString(List<String> arguments) {
		return arguments.stream().collect(Collectors.joining(","));
	}

	/**
	 * Uses the exception's own arguments for the message, for types that carry no more specific
	 * values.
	 */
	private void handleCreateTaskException(HttpServletRequest request, HttpStatus httpStatus, CreateHostTaskException ex) {
		handleCreateTaskException(request, httpStatus, ex, ex.getArguments());
	}

	/**
	 * Always throws. The message uses the args passed in, but the RestControllerException carries
	 * ex.getArguments() either way.
	 */
	private void handleCreateTaskException(HttpServletRequest request, HttpStatus httpStatus, CreateHostTaskException ex, List<String> args) {
		String message = restResourceBundle.getMessage(request, ex.getClass().getName(), args);
		throw new RestControllerException(httpStatus, message, ex.getArguments(), ex);
	}

	/**
	 * Maps the DMI edit failures to HTTP statuses. InvalidArgumentException supplies its own
	 * replacement arguments. Host type problems give 400, an unknown host 404, and a running task
	 * or bad host argument 409. Each specific type is a CreateHostTaskException subtype, so it
	 * must stay above the last clause or the code stops compiling.
	 */
	private void editDmi(EditDmiInfoInput input, EditDmiInfoOutput output, HttpServletRequest request) {
		try {
			editDmiInfoTaskInteractor.execute(input, output);
		} catch (InvalidArgumentException e) {
			handleCreateTaskException(request, HttpStatus.BAD_REQUEST, e, e.getI18nReplaceArgs());
		} catch (IllegalHostTypeException e) {
			handleCreateTaskException(request, HttpStatus.BAD_REQUEST, e, Arrays.asList(e.getHostOid()));
		}  catch (HostTypeDifferenceException e) {
			handleCreateTaskException(request, HttpStatus.BAD_REQUEST, e);
		} catch (com.velvera.ssm.usecase.hostcommand.exception.HostNotFoundException e) {
			handleCreateTaskException(request, HttpStatus.NOT_FOUND, e);
		} catch (HostTaskIsRunningException e) {
			handleCreateTaskException(request, HttpStatus.CONFLICT, e, Arrays.asList(e.getHostName()));
		} catch (IllegalHostArgumentException e) {
			handleCreateTaskException(request, HttpStatus.CONFLICT, e);
		} catch(CreateHostTaskException ex) {
			if(ex.getCause() instanceof BuildGroupTaskFailedException) {
				throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getCause().getMessage(), ex);
			} else {
				throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Skips logging only when a credential exists and RoleEnum does not support its roles. A null
	 * credential still logs, and the null is passed through. Each host gets one STARTED entry.
	 * Unsupported commands are logged at debug and save failures at error, and neither stops the
	 * request or the remaining hosts.
	 */
	private void saveActionLog(String taskName, List<SsmViewHostdetail> hosts, String remoteAddress, Map<String, Object> argsData) {
		Credential credential = currentCredentialProvider.getCurrentCredential();
		if (credential != null && !RoleEnum.isSupported(credential.getRoles())) {
			return;
		}
		for (SsmViewHostdetail host : hosts) {
			try {
				saveActionLogInteractor.execute(ActionLogClientUtil.genFireCommandActionLogInput(
						host.getHostName(), host.getHostObjectId(), host.getAddress(), remoteAddress, taskName, argsData, credential, StatusTypeEnum.STARTED), ActionLogOutput.NO_OUTPUT);
			} catch (UnsupportCommandException e) {
				logger.debug("{} command is not supported by the action log.", taskName);
			} catch (SaveActionLogFailedException e) {
				logger.error("Failed to save the action log.", e);
			}
		}
	}

	/**
	 * Converts the task's "args" data into action-log form keyed by argument name, in stored
	 * order. Only RestTaskMetadataBean values are kept, and other values are dropped. Missing or
	 * empty data yields Collections.emptyMap, which is immutable.
	 */
	private Map<String, Object> getArgument(StatusFutureTask<IPluginState> futureTask) {
		@SuppressWarnings("unchecked")
		Map<String, Object> argsData = (Map<String, Object>) futureTask.getData("args");
		if (argsData == null || argsData.isEmpty()) {
			return Collections.<String, Object> emptyMap();
		}
		Map<String, Object> argumentMap = new LinkedHashMap<>();
		for (Map.Entry<String, Object> entry : argsData.entrySet()) {
			Object entryValue = entry.getValue();
			if (entryValue instanceof RestTaskMetadataBean) {
				RestTaskMetadataBean metadataBean = (RestTaskMetadataBean) entryValue;
				argumentMap.put(entry.getKey(), ActionLogClientUtil.convertArgumentValue(
						ActionLogClientUtil.convertToArgumentMetadata(metadataBean)));
			}
		}
		return argumentMap;
	}

}
