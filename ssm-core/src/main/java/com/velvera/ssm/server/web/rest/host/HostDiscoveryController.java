/*
 * Exposes four POST endpoints that start host discovery as background tasks and answer 202
 * Accepted with a link to the new task. The agent-managed and agentless endpoints build a
 * HostDiscoveryContext, validate it in a fluent chain and copy its settings into an ordered
 * argument map. They pass both to execDiscovery, which wraps a HostDiscoveryTask in a
 * StatusFutureTask, starts it through taskManager and attaches a task-history listener. The IPMI
 * and Redfish endpoints instead fill an input bean and let a use-case interactor create the task,
 * which reports the task id back through an output bean. Every path ends in
 * generateResponseEntity, and CreateHostTaskException from the interactors is turned into a REST
 * error by handleException.
 */
package com.velvera.ssm.server.web.rest.host;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.server.web.rest.tasks.AcceptedTaskRestBean;
import com.velvera.ssm.server.web.wizard.BladeNodesResolver;
import com.velvera.ssm.tasks.HostCommandArgumentHelper;
import com.velvera.ssm.tasks.ITaskEventListener;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TargetResourceType;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.domain.TargetResource;
import com.velvera.ssm.tasks.listener.ListenerTargetInfo;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;
import com.velvera.ssm.tool.genconfig.type.agent.AgentDiscovery;
import com.velvera.ssm.tool.genconfig.type.agentless.AgentlessDiscovery;
import com.velvera.ssm.usecase.discovery.ipmihost.CreateDiscoveryIpmiTaskInput;
import com.velvera.ssm.usecase.discovery.ipmihost.CreateDiscoveryIpmiTaskInteractor;
import com.velvera.ssm.usecase.discovery.ipmihost.CreateDiscoveryIpmiTaskOutput;
import com.velvera.ssm.usecase.discovery.redfishhost.CreateDiscoveryRedfishTaskInput;
import com.velvera.ssm.usecase.discovery.redfishhost.CreateDiscoveryRedfishTaskInteractor;
import com.velvera.ssm.usecase.discovery.redfishhost.CreateDiscoveryRedfishTaskOutput;
import com.velvera.ssm.usecase.hostcommand.SystemTargetResource;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostAction;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class HostDiscoveryController extends AbstractController {

    private static Logger logger = LoggerFactory.getLogger(HostDiscoveryController.class);

    /**
     * Resource-bundle key for the missing-parameter message. It has the form of an exception class
     * name because handleException also looks messages up by exception class name.
     */
    private static final String MISSING_PARM_MESSAGE = "com.velvera.ssm.usecase.task.createtask.ArgumentRequiredException";

    /**
     * Chosen by qualifier and handed to every HostDiscoveryTask built in execDiscovery, so all
     * tasks started here share this one lock instance.
     */
    @Autowired
    @Qualifier(value = "discoveryJobLock")
    private Lock discoveryJobLock;

    @Autowired
    private HostDiscoveryPostAction postAction;

    @Autowired
    private BladeNodesResolver bladeNodesResolver;

    @Autowired
    private RestResourceBundle restResourceBundle;

    @Autowired
    private CreateDiscoveryIpmiTaskInteractor createDiscoveryIpmiTaskInteractor;

    @Autowired
    private CreateDiscoveryRedfishTaskInteractor createDiscoveryRedfishTaskInteractor;

    /**
     * Creates the history listener that execDiscovery attaches to each started agent-managed or
     * agentless task.
     */
    @Autowired
    @Qualifier("taskHistoryListenerFactory")
    private TaskEventListenerFactory taskHistoryListenerFactory;

    /**
     * search_range is the only parameter Spring requires at binding time. ipmi_password becomes
     * mandatory in the method body whenever detect_redfish is true, which is the default, so a
     * request that relies on the defaults and sends no password gets a 400.
     */
    @RequestMapping(
            value = "/hosts/discovery/agentManaged",
            method = RequestMethod.POST,
            produces = {"application/json", "application/xml"}
    )
    public ResponseEntity<OutputData<AcceptedTaskRestBean>> discoverAgentManagedHosts(
            HttpServletRequest request,
            @RequestParam(value = "sd5port", required = false, defaultValue = "5999") String sd5port,
            @RequestParam(value = "detect_redfish", required = false, defaultValue = "true") boolean detect_redfish,
            @RequestParam(value = "ipmi_id", required = false, defaultValue = "ADMIN") String ipmi_id,
            @RequestParam(value = "ipmi_password", required = false) String ipmi_password,
            @RequestParam(value = "detect_nm", required = false, defaultValue = "false") boolean detect_nm,
            @RequestParam(value = "clear_policy", required = false, defaultValue = "true") boolean clear_policy,
            @RequestParam(value = "use_dns_name", required = false, defaultValue = "true") boolean use_dns_name,
            @RequestParam(value = "search_range") String search_range,
            @RequestParam(value = "override", required = false) String override)
            throws Exception {

        HostDiscoveryContext context = new HostDiscoveryContext();
        // Each validate call comes right after the setter for the value it checks, so its position
        // in the chain matters. The instance id is taken from the controller rather than from the
        // request.
        context
                .setType(AgentDiscovery.class)
                .setSd5port(sd5port)
                .validateSd5port()
                .setDetectRedfish(detect_redfish)
                .setIpmi_id(ipmi_id)
                .validateIpmiId()
                .setDetect_nm(detect_nm)
                .setClear_policy(clear_policy)
                .setUse_dns_name(use_dns_name)
                .setSearch_range(search_range)
                .validateSearchRange()
                .setOverride(override)
                .validateOverride()
                .setInstanceId(getInstanceId());

        // The password check runs after the context chain, so errors in sd5port, ipmi_id,
        // search_range or override are reported before a missing password.
        if (detect_redfish) {
            if (StringUtil.isEmpty(ipmi_password)) {
                // ipmi password is required.
                throw new RestControllerException(HttpStatus.BAD_REQUEST,
                        "Missing Parameter(s): 'ipmi_password'.", null);
            }
            // The password is stored and validated only in this branch, so when detect_redfish is
            // false any supplied ipmi_password is ignored.
            context.setIpmi_password(ipmi_password).validateIpmiPwd();
        }
        logger.debug("context={}", context);

        // LinkedHashMap keeps the insertion order, so the task records its arguments in the order
        // they are added below. The IPMI password is never put in this map and travels only inside
        // the context.
        Map<Object, Object> args = new LinkedHashMap<>();
        HostCommandArgumentHelper.addArgs(args, "hostDiscovery.sd5Port", context.getSd5port(), "String");
        HostCommandArgumentHelper
                .addArgs(args, "hostDiscovery.detectRedfish", String.valueOf(context.isDetectRedfish()), "boolean");
        HostCommandArgumentHelper.addArgs(args, "hostDiscovery.ipmiId", context.getIpmiId(), "String");
        HostCommandArgumentHelper.addArgs(args, "hostDiscovery.searchRange", context.getSearchRange(), "String");
        HostCommandArgumentHelper
                .addArgs(args, "hostDiscovery.useDnsName", String.valueOf(context.isUseDnsName()), "boolean");
        HostCommandArgumentHelper.addArgs(args, "hostDiscovery.detectNm", String.valueOf(context.isDetectNm()), "boolean");
        HostCommandArgumentHelper
                .addArgs(args, "hostDiscovery.clearPolicy", String.valueOf(context.isClearPolicy()), "boolean");
        // Override labels are translated by getAgentArgumentKey. For example, "max_ps_output"
        // becomes "hostDiscovery.overrideMaxPsOutput", and "check_interval" falls through to
        // getArgumentKey and becomes "hostDiscovery.overrideCheckInterval".
        context.getOverrideMap().entrySet().forEach(entry -> {
            HostCommandArgumentHelper.addArgs(args, getAgentArgumentKey(entry.getKey()), entry.getValue(), "String");
        });

        // The command name passed here is what the task stores under the "command" data key.
        return execDiscovery(request, context, args, "Discover Agent Managed Host");
    }

    /**
     * ipmi_password is required at binding time here, unlike on the agent-managed endpoint. All
     * further validation and task creation is left to the interactor.
     */
    @PostMapping(
            value = "/hosts/discovery/ipmi",
            produces = {"application/json", "application/xml"}
    )
    public ResponseEntity<OutputData<AcceptedTaskRestBean>> discoverIPMIHosts(
            HttpServletRequest request,
            @RequestParam(value = "ipmi_id", required = false, defaultValue = "ADMIN") String ipmiId,
            @RequestParam(value = "ipmi_password") String ipmiPassword,
            @RequestParam(value = "detect_nm", required = false, defaultValue = "false") boolean detectNM,
            @RequestParam(value = "clear_policy", required = false, defaultValue = "true") boolean clearPolicy,
            @RequestParam(value = "use_dns_name", required = false, defaultValue = "true") boolean useDnsName,
            @RequestParam(value = "search_range") String searchRange,
            @RequestParam(value = "override", required = false) String override) {

        // The interactor fills the output bean; its task id is the only value read back from it.
        CreateDiscoveryIpmiTaskInput input = new CreateDiscoveryIpmiTaskInput();
        CreateDiscoveryIpmiTaskOutput output = new CreateDiscoveryIpmiTaskOutput();
        input.setIpmiId(ipmiId);
        input.setIpmiPassword(ipmiPassword);
        input.setDetectNm(detectNM);
        input.setClearPolicy(clearPolicy);
        input.setUseDnsName(useDnsName);
        input.setSearchRange(searchRange);
        input.setOverride(override);
        input.setInstanceId(getInstanceId());
        input.setCmdName("Discover IPMI Host");
        // This is the same base directory that execDiscovery uses for per-task workspaces.
        input.setBasePath(getTaskResourcePath());
        input.setSource(SourceEnum.REST.toString());
        // Only CreateHostTaskException is caught, and handleException always throws, so the
        // response is built only when the interactor succeeds.
        try {
            createDiscoveryIpmiTaskInteractor.execute(input, output);
        } catch (CreateHostTaskException e) {
            handleException(request, e);
        }

        return generateResponseEntity(request, output.getTaskId());
    }

    /**
     * Always throws, so callers never continue past it. If the cause is a
     * BuildGroupTaskFailedException, the result is a 500 carrying the cause's message. Any other
     * failure becomes a 400 whose message is looked up by the exception's class name and filled
     * with its arguments.
     */
    private void handleException(HttpServletRequest request, CreateHostTaskException e)
            throws RestControllerException {

        if (e.getCause() instanceof BuildGroupTaskFailedException) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getCause().getMessage(), e);
        }
        String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
        throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
    }

    /**
     * Mirrors the IPMI endpoint, but takes BMC credentials under bmc_id and bmc_password and hands
     * them to the Redfish interactor.
     */
    @PostMapping(
            value = "/hosts/discovery/redfish",
            produces = {"application/json", "application/xml"}
    )
    public ResponseEntity<OutputData<AcceptedTaskRestBean>> discoverRedfishHosts(
            HttpServletRequest request,
            @RequestParam(value = "bmc_id", required = false, defaultValue = "ADMIN") String bmcId,
            @RequestParam(value = "bmc_password") String bmcPassword,
            @RequestParam(value = "detect_nm", required = false, defaultValue = "false") boolean detectNM,
            @RequestParam(value = "clear_policy", required = false, defaultValue = "true") boolean clearPolicy,
            @RequestParam(value = "use_dns_name", required = false, defaultValue = "true") boolean useDnsName,
            @RequestParam(value = "search_range") String searchRange,
            @RequestParam(value = "override", required = false) String override) {

        CreateDiscoveryRedfishTaskInput input = new CreateDiscoveryRedfishTaskInput();
        CreateDiscoveryRedfishTaskOutput output = new CreateDiscoveryRedfishTaskOutput();
        input.setBmcId(bmcId);
        input.setBmcPassword(bmcPassword);
        input.setDetectNm(detectNM);
        input.setClearPolicy(clearPolicy);
        input.setUseDnsName(useDnsName);
        input.setSearchRange(searchRange);
        input.setOverride(override);
        input.setInstanceId(getInstanceId());
        input.setCmdName("Discover Redfish Host");
        input.setBasePath(getTaskResourcePath());
        input.setSource(SourceEnum.REST.toString());
        try {
            createDiscoveryRedfishTaskInteractor.execute(input, output);
        } catch (CreateHostTaskException e) {
            handleException(request, e);
        }

        return generateResponseEntity(request, output.getTaskId());
    }

    /**
     * id and password default to the empty string and are enforced only when detect_cdu is true.
     * search_range is the only parameter Spring itself requires.
     */
    @RequestMapping(
            value = "/hosts/discovery/agentless",
            method = RequestMethod.POST,
            produces = {"application/json", "application/xml"}
    )
    public ResponseEntity<OutputData<AcceptedTaskRestBean>> discoverAgentlessHosts(
            HttpServletRequest request,
            @RequestParam(value = "use_dns_name", required = false, defaultValue = "true") boolean use_dns_name,
            @RequestParam(value = "search_range") String search_range,
            @RequestParam(value = "override", required = false) String override,
            @RequestParam(value = "id", required = false, defaultValue = "") String id,
            @RequestParam(value = "password", required = false, defaultValue = "") String password,
            @RequestParam(value = "detect_cdu", required = false, defaultValue = "false") boolean detectCDU)
            throws Exception {

        // Credentials are checked before the context is built, so a CDU request with missing
        // credentials fails with the localized missing-parameter message rather than a context
        // validation error.
        if (detectCDU) {
            checkIdAndPasswordNotEmpty(request, id, password);
        }

        HostDiscoveryContext context = new HostDiscoveryContext();
        context
                .setType(AgentlessDiscovery.class)
                .setUse_dns_name(use_dns_name)
                .setSearch_range(search_range)
                .validateSearchRange()
                .setOverride(override)
                .validateOverride()
                .setId(id)
                .setPassword(password)
                .setDetectCDU(detectCDU)
                .setInstanceId(getInstanceId());

        Map<Object, Object> args = new LinkedHashMap<>();
        // id is added only when non-empty, and the password is never placed in the argument map.
        if (!context.getId().isEmpty()) {
            HostCommandArgumentHelper.addArgs(args, "hostDiscovery.id", context.getId(), "String");
        }

        HostCommandArgumentHelper.addArgs(args, "hostDiscovery.searchRange", context.getSearchRange(), "String");
        HostCommandArgumentHelper
                .addArgs(args, "hostDiscovery.useDnsName", String.valueOf(context.isUseDnsName()), "boolean");
        HostCommandArgumentHelper
                .addArgs(args, "hostDiscovery.detectCdu", String.valueOf(context.isDetectCDU()), "boolean");

        // getArgumentKey returns "" for anything other than check_interval, retry_interval and
        // max_check_attempts. The isEmpty test therefore drops other labels; for example,
        // derated_ac_power is accepted by the agent-managed path but skipped here.
        context.getOverrideMap().entrySet().forEach(entry -> {
            String argumentKey = getArgumentKey(entry.getKey());
            if (!argumentKey.isEmpty()) {
                HostCommandArgumentHelper.addArgs(args, argumentKey, entry.getValue(), "String");
            }
        });

        return execDiscovery(request, context, args, "Discover Agentless Host");
    }

    /**
     * Checks id before password and throws on the first gap, so only one name is reported. If both
     * are empty, the arguments list is ["id"]. The same list fills the message placeholders and is
     * attached to the exception.
     */
    private void checkIdAndPasswordNotEmpty(HttpServletRequest request, final String id, final String password)
            throws RestControllerException {

        List<String> arguments = new ArrayList<>();
        if (StringUtil.isEmpty(id)) {
            arguments.add("id");
            String message = restResourceBundle.getMessage(request, MISSING_PARM_MESSAGE, arguments);
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, arguments, null);
        }
        if (StringUtil.isEmpty(password)) {
            arguments.add("password");
            String message = restResourceBundle.getMessage(request, MISSING_PARM_MESSAGE, arguments);
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message, arguments, null);
        }
    }

    /**
     * Builds the discovery task for the agent-managed and agentless paths. It generates the task
     * id, sets the workspace directory, and records the metadata the task manager and history
     * listener read from the future task.
     */
    private ResponseEntity<OutputData<AcceptedTaskRestBean>> execDiscovery(
            HttpServletRequest request,
            IHostDiscoveryContext context,
            Map<Object, Object> args,
            String commandName)
            throws Exception {

        // The model adapter is resolved for this controller's instance id, which is the same id
        // already stored in the context.
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(getInstanceId());
        IHostDao hostDao = mSsmModel.getDaoObject(IHostDao.class);
        HostDiscoveryTask task = new HostDiscoveryTask(
                context, hostDao, adapter, postAction, bladeNodesResolver, discoveryJobLock, SsmIPMIProvider.get());

        // The generated id names both the workspace and the future task. For example, a base path
        // "/var/tasks" and id 42 give "/var/tasks/42" on a system whose separator is "/".
        long taskId = UniqueIdUtil.getLongId();
        task.setWorkspacePath(Paths.get(
                StringUtil.apendStrings(getTaskResourcePath(), File.separator, taskId)));

        StatusFutureTask<IPluginState> futureTask = new StatusFutureTask<>(task, taskId);
        futureTask.putData("source", SourceEnum.REST.toString());
        futureTask.putData("command", commandName);
        // The same map object is stored under both "arguments" and "args".
        futureTask.putData("arguments", args);
        futureTask.putData("args", args);
        futureTask.putData("targetResourceType", TargetResourceType.SYSTEM);
        // The task is recorded against a single system-level target rather than against individual
        // hosts.
        TargetResource targetResource = new SystemTargetResource("-1", "System");
        futureTask.putData("targetResources", Arrays.asList(targetResource));
        return execDiscovery(request, futureTask);
    }

    /**
     * Starts the task through taskManager and reads the id from the instance it returns. The
     * history listener is attached only after the start call.
     */
    private ResponseEntity<OutputData<AcceptedTaskRestBean>> execDiscovery(
            HttpServletRequest request, StatusFutureTask<IPluginState> callable) throws Exception {

        StatusFutureTask<IPluginState> futureTask = taskManager.startTask(callable);
        long taskID = futureTask.getTaskId();
        futureTask.addListeners(
                (ITaskEventListener) taskHistoryListenerFactory.createListener(new ListenerTargetInfo(), futureTask));
        return generateResponseEntity(request, taskID);
    }

    /**
     * Builds the 202 reply shared by all four endpoints. For task id 42, the bean and the Location
     * header carry getRestBaseURL() + "/tasks/42", the "task status" link carries the relative
     * "/tasks/42", and the status text is "accepted".
     */
    private ResponseEntity<OutputData<AcceptedTaskRestBean>> generateResponseEntity(
            HttpServletRequest request, long taskID) {
        AcceptedTaskRestBean taskRestBean = new AcceptedTaskRestBean();
        taskRestBean.setTaskID(String.valueOf(taskID));
        String tasksPath = "/tasks/" + taskID;
        String fullTasksPath = getRestBaseURL() + "/tasks/" + taskID;
        taskRestBean.setLocation(fullTasksPath);

        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.LOCATION, fullTasksPath);

        OutputData<AcceptedTaskRestBean> outputData = new OutputData<>(HttpStatus.ACCEPTED.value(),
                HttpStatus.ACCEPTED.getReasonPhrase().toLowerCase(), taskRestBean);
        Map<String, String> links = new HashMap<>();
        links.put("task status", tasksPath);
        return createResponseEntity(request, outputData, headers, links, HttpStatus.ACCEPTED);
    }

    /**
     * Case-sensitive lookup of the three check and retry override labels; any other label maps to
     * "". A null label would throw on equals.
     */
    private String getArgumentKey(String argLabel) {
        if (argLabel.equals("check_interval")) {
            return "hostDiscovery.overrideCheckInterval";
        } else if (argLabel.equals("retry_interval")) {
            return "hostDiscovery.overrideRetryInterval";
        } else if (argLabel.equals("max_check_attempts")) {
            return "hostDiscovery.overrideMaxCheckAttempts";
        }
        return "";
    }

    /**
     * Adds the three power-related labels and falls back to getArgumentKey, so the agent-managed
     * path recognises six override labels in all.
     */
    private String getAgentArgumentKey(String argLabel) {
        if (argLabel.equals("derated_ac_power")) {
            return "hostDiscovery.overrideDeratedAcPower";
        } else if (argLabel.equals("derated_dc_power")) {
            return "hostDiscovery.overrideDeratedDcPower";
        } else if (argLabel.equals("max_ps_output")) {
            return "hostDiscovery.overrideMaxPsOutput";
        }
        return getArgumentKey(argLabel);
    }
}
