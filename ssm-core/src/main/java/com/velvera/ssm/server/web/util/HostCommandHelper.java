/*
 * Looks up host details by numeric object ID through the hosts repository, turning bad or unknown
 * IDs into HostNotFoundException, and runs checks on the results before a command runs: running
 * tasks, credential and image-URL format, and host type. Host type is read by a case-insensitive
 * substring test on the host type string, with IPMI tested before Redfish, and the type checks all
 * build on isIpmi and isRedfish. Dialog objects are resolved to host details through getHostDetail
 * before their type is tested. Web command objects come from a server model context adapter,
 * either the first one listed or one picked by instance ID.
 */
package com.velvera.ssm.server.web.util;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IWebCommandObject;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;
import com.velvera.ssm.tasks.HostTypeChecker;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.usecase.hostcommand.exception.HostNotFoundException;
import com.velvera.ssm.usecase.hostcommand.exception.HostTaskIsRunningException;
import com.velvera.ssm.usecase.hostcommand.exception.HostTypeDifferenceException;
import com.velvera.ssm.usecase.hostcommand.exception.IllegalHostArgumentException;
import com.velvera.ssm.usecase.hostcommand.exception.IllegalHostTypeException;
import com.velvera.ssm.usecase.hostcommand.exception.RedfishHostTypeNotFoundException;
import com.velvera.ssm.web.util.TaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Host command helper class to provide common operations
 */
public class HostCommandHelper {

    private final HostsRepository hostsRepository;
    private final ITaskManager taskManager;
    private final IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    public HostCommandHelper(HostsRepository hostsRepository,
                             ITaskManager taskManager,
                             IServerModelContextAdapterProvider serverModelContextAdapterProvider) {
        this.hostsRepository = hostsRepository;
        this.taskManager = taskManager;
        this.serverModelContextAdapterProvider = serverModelContextAdapterProvider;
    }

    /**
     * Resolves each ID in input order and stops at the first unknown one, so the result is
     * all-or-nothing. Duplicate IDs give duplicate entries.
     */
    public List<SsmViewHostdetail> getHostDetailList(List<String> hostList)
            throws HostNotFoundException {
        if (hostList == null || hostList.isEmpty()) {
            throw new IllegalArgumentException();
        }

        List<SsmViewHostdetail> hostDetailList = new ArrayList<>();
        for (String oid : hostList) {
            SsmViewHostdetail host = getHostDetail(oid);
            hostDetailList.add(host);
        }
        return hostDetailList;
    }

    public List<SsmViewHostdetail> getHostDetailList(String hosts)
            throws HostNotFoundException {
        if (hosts == null || hosts.isEmpty()) {
            throw new IllegalArgumentException();
        }

        // The empty-string check above runs before splitting, so "" fails with
        // IllegalArgumentException and never reaches the lookup. An input of "3,7" resolves hosts
        // 3 and 7.
        return getHostDetailList(StringUtil.splitWithToken(hosts, ","));
    }

    public SsmViewHostdetail getHostDetail(String aHostObjId)
            throws HostNotFoundException {
        SsmViewHostdetail host = null;
        // A non-numeric or null ID makes parseInt throw, and that is reported the same way as a
        // missing host, so callers handle one exception type. For example, "abc" yields
        // HostNotFoundException("abc").
        try {
        host = hostsRepository.findByHostObjectId(Integer.parseInt(aHostObjId));
        } catch (NumberFormatException e) {
            throw new HostNotFoundException(aHostObjId);
        }

        if (null == host) {
            throw new HostNotFoundException(aHostObjId);
        }
        return host;
    }

    public void checkHostInRunningTask(List<SsmViewHostdetail> aHosts)
            throws HostTaskIsRunningException {
        // Hosts are checked by name, not by ID, and the first host with an existing task ends the
        // scan.
        for (SsmViewHostdetail ssmViewHostdetail : aHosts) {
            String name = ssmViewHostdetail.getHostName();
            if (TaskUtils.checkTaskExists(taskManager, name)) {
                throw new HostTaskIsRunningException(name);
            }
        }
    }

    @Deprecated
    public void checkHostAddress(SsmViewHostdetail hostDetail)
            throws IllegalHostArgumentException {
        String address = hostDetail.getIpmiAddress();
        if (address == null || address.isEmpty()) {
            throw new IllegalHostArgumentException(hostDetail.getHostObjectId().toString());
        }
    }

    public IWebCommandObject getWebCommandObj(String cmdName) {
        // Uses the first adapter the provider lists; the instance-ID overload picks a specific
        // adapter instead.
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.list().get(0);
        return adapter.getWebCommand(cmdName);
    }

    public IWebCommandObject getWebCommandObj(String cmdName, int instanceId) {
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(instanceId);
        return adapter.getWebCommand(cmdName);
    }

    /**
     * ID and password may both be null or both be empty.  Otherwise, both must be non-empty; the ID must not contain
     * whitespace or any of the following prohibited characters:
     * <ul>
     * <li>=</li>
     * <li>&amp;</li>
     * <li>;</li>
     * <li>`</li>
     * <li>&#39;</li>
     * <li>&quot;</li>
     * <li>|</li>
     * <li>*</li>
     * <li>?</li>
     * <li>~</li>
     * <li>&lt;</li>
     * <li>&gt;</li>
     * <li>^</li>
     * <li>(</li>
     * <li>)</li>
     * <li>[</li>
     * <li>]</li>
     * <li>{</li>
     * <li>}</li>
     * <li>$</li>
     * <li>\</li>
     * </ul>
     * and the password may only contain letters, digits and '^'.
     *
     * @param id       ID to validate
     * @param pwd      Password to validate
     * @throws         IllegalArgumentException if one or more validation rules are not satisfied
     */
    public void validateIdAndPassword(String id, String pwd) {
        if (id == null && pwd == null) {
            return; // Allowed
        }

        // ID and password must be provided at the same time
        if (id == null || pwd == null) {
            throw new IllegalArgumentException("ID and password must be provided at the same time.");
        }

        if(id.isEmpty() && pwd.isEmpty()){
            return; // Allowed
        }

        // The negative lookahead rejects any listed character anywhere in the ID. The (?=\S+$)
        // part requires at least one character and no whitespace, so "admin" passes while "ad min"
        // and "a=b" fail.
        String checkIdPattern = "^(?!.*[=&;`'\"|*?~<>^()\\[\\]{}$\\\\])(?=\\S+$).*$";

        // Reached only when neither value is null and they are not both empty, so the XOR catches
        // exactly one empty field, such as id "root" with pwd "".
        if (id.isEmpty() ^ pwd.isEmpty()) {
            throw new IllegalArgumentException("ID and password must be provided at the same time.");

        } else if (!id.matches(checkIdPattern)) {
            throw new IllegalArgumentException("ID field not allowed special characters : " + "=&;`'\"|*?~<>^()[]{}$");
        } else if (!pwd.matches("^([A-Za-z0-9^]*$)")) {
            // The password pattern also accepts an empty string, but an empty password never gets
            // this far because the XOR check already rejected it.
            throw new IllegalArgumentException("A password allows numbers, uppercase/lowercase English alphabet letters and a special character '^'.");
        }
    }

    public void validateImageUrlArg(String imageUrl) {
        Pattern imageUrlPattern = Pattern.compile("^(http[s]?:[\\/][\\/]|smb:[\\/][\\/]|[\\\\][\\\\])([^\\*\\\"<>\\|\\r\\n]+)");

        final Matcher matcher = imageUrlPattern.matcher(imageUrl);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("ISO image URL is invalid.");
        }
    }

    /**
     * Check a single host type.
     */
    public HostTypeEnum checkHostType(SsmViewHostdetail host) throws IllegalHostTypeException {
        // IPMI is tested first, so a type string containing both "ipmi" and "redfish" is reported
        // as IPMI.
        if (isIpmi(host)) return HostTypeEnum.IPMI_HOST;
        if (isRedfish(host)) return HostTypeEnum.REDFISH_HOST;
        throw new IllegalHostTypeException(Integer.toString(host.getHostObjectId()));
    }

    public HostTypeEnum parseHostType(SsmViewHostdetail host) {
        if (isIpmi(host)) return HostTypeEnum.IPMI_HOST;
        if (isRedfish(host)) return HostTypeEnum.REDFISH_HOST;

        // Unlike checkHostType, this never throws. Types other than IPMI and Redfish go through
        // the HostTypeChecker tests in this order and end at UNKNOWN_HOST.
        if (HostTypeChecker.isAgentHostType(host)) return HostTypeEnum.AGENT_MANAGED_HOST;
        if (HostTypeChecker.isAgentlessHostType(host)) return HostTypeEnum.AGENTLESS_HOST;
        if (HostTypeChecker.isCDUHostType(host)) return HostTypeEnum.CDU_HOST;

        return HostTypeEnum.UNKNOWN_HOST;
    }

    /**
     * If the host is a non-Redfish type, a RedfishHostTypeNotFoundException will be thrown.
     */
    public HostTypeEnum checkRedfishHostType(SsmViewHostdetail host) throws RedfishHostTypeNotFoundException {
        if (isRedfish(host)) return HostTypeEnum.REDFISH_HOST;
        throw new RedfishHostTypeNotFoundException(Integer.toString(host.getHostObjectId()));
    }

    /**
     * If the host is neither IPMI nor Redfish, an IllegalHostTypeException will be thrown.
     */
    public HostTypeEnum checkHostType(WebCmdDialogObj host) throws IllegalHostTypeException, HostNotFoundException {
        // Each test reloads the host from the repository, so one call may do two lookups. An ID
        // that is unknown or beyond int range surfaces as HostNotFoundException.
        if (isIpmi(host)) return HostTypeEnum.IPMI_HOST;
        if (isRedfish(host)) return HostTypeEnum.REDFISH_HOST;
        throw new IllegalHostTypeException(Long.toString(host.getId()));
    }

    public boolean isIpmi(SsmViewHostdetail host) {
        // Lowercasing with Locale.ENGLISH keeps the match stable in locales such as Turkish, where
        // "I" would not lowercase to "i". Both "IPMI" and "ipmi-2.0" match.
        return host.getHostType().toLowerCase(Locale.ENGLISH).contains("ipmi");
    }

    public boolean isRedfish(SsmViewHostdetail host) {
        return host.getHostType().toLowerCase(Locale.ENGLISH).contains("redfish");
    }

    private boolean isIpmi(WebCmdDialogObj host) throws HostNotFoundException {
        return isIpmi(getHostDetail(Long.toString(host.getId())));
    }

    private boolean isRedfish(WebCmdDialogObj host) throws HostNotFoundException {
        return isRedfish(getHostDetail(Long.toString(host.getId())));
    }

    /**
     * If the host types differ from each other, a HostTypeDifferenceException will be thrown.
     */
    private void checkSameHostInternal(List<WebCmdDialogObj> list) throws HostNotFoundException, HostTypeDifferenceException {
        // Null means no host has been seen yet. A host matching neither type gets "", which
        // mismatches any earlier different type.
        String previousHostType = null;
        String IPMI = "IPMI";
        String REDFISH = "Redfish";

        for (WebCmdDialogObj host : list) {
            String hostType = "";
            // Redfish is tested after IPMI and overwrites it, which reverses the precedence used
            // by checkHostType. For example, types IPMI, IPMI and then one matching neither throw
            // at the third host, while a list of only unmatched hosts passes.
            if (isIpmi(host)) hostType = IPMI;

            if (isRedfish(host)) hostType = REDFISH;

            if (previousHostType != null && !previousHostType.equals(hostType)) {
                throw new HostTypeDifferenceException();
            }
            previousHostType = hostType;
        }
    }

    public void checkHostTypeDifference(List<?> list) throws HostNotFoundException, HostTypeDifferenceException, IllegalHostTypeException {
        // The early return keeps the get(0) calls below from running on an empty list.
        if (list.isEmpty()) {
            return;
        }

        // The first element's runtime class picks the branch, and the rest are cast to that class.
        // Lists of any other element type pass without checks.
        if (list.get(0) instanceof SsmViewHostdetail) {
            // findFirst keeps encounter order even on a parallel stream, so the reported ID
            // belongs to the earliest unsupported host in the list.
            Optional<SsmViewHostdetail> nonSupportHost =
                    (Optional<SsmViewHostdetail>)list.parallelStream().filter(host -> !isIpmi((SsmViewHostdetail)host) && !isRedfish((SsmViewHostdetail)host)).findFirst();
            if (nonSupportHost.isPresent()) {
                throw new IllegalHostTypeException(Integer.toString(nonSupportHost.get().getHostObjectId()));
            }

            boolean isAllIPMI = list.parallelStream().allMatch(host -> isIpmi((SsmViewHostdetail)host));
            boolean isAllRedfish = list.parallelStream().allMatch(host -> isRedfish((SsmViewHostdetail)host));
            // Throws when the list mixes types: one IPMI host and one Redfish host make both flags
            // false. It also throws when both flags are true, which happens when every type string
            // contains both substrings.
            if (isAllIPMI && isAllRedfish || (!isAllIPMI && !isAllRedfish)) {
                throw new HostTypeDifferenceException();
            }

            return;
        }

        if (list.get(0) instanceof WebCmdDialogObj) {
            checkSameHostInternal((List<WebCmdDialogObj>) list);
        }
    }

}
