/*
 * Stores the settings for a host discovery request and checks them against fixed limits. The
 * settings are the discovery type, agent port, IPMI/BMC credentials, detection flags, search range
 * and override values. Setters return this so calls can be chained, and the validate methods also
 * return this, each throwing an InvalidArgumentException subtype on the first bad value.
 * setOverride parses its comma list into overrideMap at once, and validateOverride later checks
 * those entries against a fixed set of names and ranges. validateSearchRange is the only step that
 * changes addressType, so getAddressType reports INIT until it has succeeded.
 */
package com.velvera.ssm.server.web.rest.host;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.server.web.wizard.host.step.DiscoveryAddressUtil;
import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.usecase.task.createtask.ArgumentOverflowException;
import com.velvera.ssm.usecase.task.createtask.ArgumentRequiredException;
import com.velvera.ssm.usecase.task.createtask.InvalidArgumentException;
import com.velvera.ssm.usecase.task.createtask.InvalidDataRangeException;
import com.velvera.ssm.usecase.task.createtask.InvalidDataTypeException;
import com.velvera.ssm.usecase.task.createtask.InvalidFormatException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

public class NewHostDiscoveryContext implements Serializable, IHostDiscoveryContext {

    private static final long serialVersionUID = 1L;

    private Class<? extends IDiscovery> type;
    private String sd5port;
    private boolean detectRedfish;
    private String ipmi_id;
    private String ipmi_password;
    private boolean detect_nm;
    private String id;
    private String password;
    private boolean detectCDU;
    private boolean clear_policy;
    private boolean use_dns_name;
    private String search_range;
    private String override;
    /**
     * Key/value pairs from override and addOverrideMap, in insertion order; a repeated key keeps
     * its first position but takes the later value.
     */
    private Map<String, String> overrideMap = new LinkedHashMap<>();
    private AddressType addressType = AddressType.INIT;
    private int instanceId = 1;

    /**
     * Classification of one search range entry; validateSearchRange collapses IP, IP_RANGE and
     * CLASS_C to AddressType.IP and DOMAIN to AddressType.DOMAIN.
     */
    enum SearchRangeType {
        IP,
        IP_RANGE,
        CLASS_C,
        DOMAIN
    }

    /**
     * Argument names and limits passed as the message arguments of the thrown exceptions;
     * ARG_PORT_MIN, ARG_PORT_MAX and ARG_MAX_SIZE repeat the literal bounds used in the checks, so
     * they must change together with those literals.
     */
    private static final String ARG_OVERRIDE = "override";
    private static final String ARG_AGENT_PORT = "sd5port";
    private static final String ARG_INTEGER = "integer";
    private static final String ARG_PORT_MIN = "1";
    private static final String ARG_PORT_MAX = "65535";

    private static final String ARG_IPMI_ID = "ipmi_id";
    private static final String ARG_IPMI_PSWD = "ipmi_password";

    private static final String ARG_BMC_ID = "bmc_id";
    private static final String ARG_BMC_PSWD = "bmc_password";
    private static final String ARG_MAX_SIZE = "32";

    private static final String ARG_MAX_PS_OUTPUT = "max_ps_output";
    private static final String ARG_DERATED_AC_POWER = "derated_ac_power";
    private static final String ARG_DERATED_DC_POWER = "derated_dc_power";
    private static final String ARG_MAX_CHECK_ATTEMPTS = "max_check_attempts";
    private static final String ARG_RETRY_INTERVAL = "retry_interval";
    private static final String ARG_CHECK_INTERVAL = "check_interval";

    private static final String ARG_SEARCH_RANGE = "search_range";

    @Override
    public Class<? extends IDiscovery> getType() {
        return type;
    }

    public NewHostDiscoveryContext setType(Class<? extends IDiscovery> type) {
        this.type = type;
        return this;
    }

    @Override
    public String getSd5port() {
        return sd5port;
    }

    public NewHostDiscoveryContext setSd5port(String sd5port) {
        this.sd5port = sd5port;
        return this;
    }

    @Override
    public boolean isDetectRedfish() {
        return detectRedfish;
    }

    public NewHostDiscoveryContext setDetectRedfish(boolean detectRedfish) {
        this.detectRedfish = detectRedfish;
        return this;
    }

    @Override
    public String getIpmiId() {
        return ipmi_id;
    }

    public NewHostDiscoveryContext setIpmiId(String ipmi_id) {
        this.ipmi_id = ipmi_id;
        return this;
    }

    @Override
    public String getIpmiPassword() {
        return ipmi_password;
    }

    public NewHostDiscoveryContext setIpmiPassword(String ipmi_password) {
        // Surrounding whitespace is trimmed here, so validateIpmiPwd and validateBmcPwd measure
        // the trimmed length; the other string setters store values unchanged.
        this.ipmi_password = ipmi_password.trim();
        return this;
    }

    @Override
    public String getId() {
        return id;
    }

    public NewHostDiscoveryContext setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getPassword() {
        return password;
    }

    public NewHostDiscoveryContext setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public boolean isDetectCDU() {
        return detectCDU;
    }

    public NewHostDiscoveryContext setDetectCDU(boolean detectCDU) {
        this.detectCDU = detectCDU;
        return this;
    }

    @Override
    public boolean isDetectNm() {
        return detect_nm;
    }

    public NewHostDiscoveryContext setDetectNm(boolean detect_nm) {
        this.detect_nm = detect_nm;
        return this;
    }

    @Override
    public boolean isClearPolicy() {
        return clear_policy;
    }

    public NewHostDiscoveryContext setClearPolicy(boolean clear_policy) {
        this.clear_policy = clear_policy;
        return this;
    }

    @Override
    public boolean isUseDnsName() {
        return use_dns_name;
    }

    public NewHostDiscoveryContext setUseDnsName(boolean use_dns_name) {
        this.use_dns_name = use_dns_name;
        return this;
    }

    @Override
    public String getSearchRange() {
        return search_range;
    }

    public NewHostDiscoveryContext setSearchRange(String search_range) {
        this.search_range = search_range;
        return this;
    }

    @Override
    public String getOverride() {
        return override;
    }

    /**
     * Parsing runs inside the setter, so a malformed list throws here after override has already
     * been replaced; pairs parsed by earlier calls stay in overrideMap because it is never
     * cleared.
     */
    public NewHostDiscoveryContext setOverride(String override) throws InvalidArgumentException {
        this.override = override;
        setupOverride();
        return this;
    }

    /**
     * Adds the pair without any parsing or checks; such entries are only checked when
     * validateOverride runs.
     */
    public NewHostDiscoveryContext addOverrideMap(String key, String value) {
        overrideMap.put(key, value);
        return this;
    }

    @Override
    public Map<String, String> getOverrideMap() {
        return overrideMap;
    }

    @Override
    public AddressType getAddressType() {
        return addressType;
    }

    public NewHostDiscoveryContext setInstanceId(int instanceId) {
        this.instanceId = instanceId;
        return this;
    }

    @Override
    public int getInstanceId() {
        return instanceId;
    }

    private void setupOverride() throws InvalidArgumentException {
        // An empty override leaves overrideMap untouched.
        if (!StringUtil.isEmpty(override)) {
            // Items alternate key then value; String.split drops trailing empty items, so
            // "check_interval,60," yields two items and parses as one pair.
            String args[] = override.split(",");
            if (args == null) {
                throw new InvalidFormatException(Arrays.asList(ARG_OVERRIDE));
            }
            // An odd count means a key without a value, e.g. "check_interval,60,retry_interval"
            // gives three items and throws.
            if (args.length % 2 != 0) {
                throw new InvalidFormatException(Arrays.asList(ARG_OVERRIDE));
            }
            // Example: "check_interval,60,retry_interval,30" adds check_interval→60 and
            // retry_interval→30; values stay strings and are not trimmed here.
            for (int i = 0; i < args.length; i += 2) {
                addOverrideMap(args[i], args[i + 1]);
            }
        }
    }

    /**
     * Accepts an integer from 1 to 65535 inclusive. A non-numeric or null value is reported as a
     * type error, not a range error.
     */
    public NewHostDiscoveryContext validateSd5port() throws InvalidArgumentException {
        try {
            Integer.parseInt(sd5port);
        } catch(NumberFormatException e) {
            throw new InvalidDataTypeException(Arrays.asList(ARG_AGENT_PORT, ARG_INTEGER));
        }
        // Bounds are inclusive: 65535 passes, while 0 and 65536 raise InvalidDataRangeException
        // with the name and both limits.
        Integer port = Integer.parseInt(sd5port);
        if (port < 1 || port > 65535) {
            throw new InvalidDataRangeException(Arrays.asList(ARG_AGENT_PORT, ARG_PORT_MIN, ARG_PORT_MAX));
        }
        return this;
    }

    public NewHostDiscoveryContext validateIpmiId() throws InvalidArgumentException {
        idValidation(ipmi_id, ARG_IPMI_ID);
        return this;
    }

    public NewHostDiscoveryContext validateIpmiPwd() throws InvalidArgumentException {
        passwordValidation(ipmi_password, ARG_IPMI_PSWD);
        return this;
    }

    /**
     * Checks the same ipmi_id value as validateIpmiId; only the key reported in the exception
     * differs.
     */
    public NewHostDiscoveryContext validateBmcId() throws InvalidArgumentException {
        idValidation(ipmi_id, ARG_BMC_ID);
        return this;
    }

    /**
     * Checks the same ipmi_password value as validateIpmiPwd; only the key reported in the
     * exception differs.
     */
    public NewHostDiscoveryContext validateBmcPwd() throws InvalidArgumentException {
        passwordValidation(ipmi_password, ARG_BMC_PSWD);
        return this;
    }

    public NewHostDiscoveryContext validateOverride() throws InvalidArgumentException {
        // Keys are matched case-insensitively against six names, and every entry must match one of
        // them; an empty map passes.
        Iterator<Map.Entry<String, String>> iterator = getOverrideMap().entrySet().iterator();
        while(iterator.hasNext()) {
            int matchOverride = 0;
            Map.Entry<String, String> entry = iterator.next();
            // Each matching key is range-checked by validateGeneric, e.g. max_check_attempts=0
            // throws InvalidDataRangeException with limits 1 and 100, while check_interval=abc
            // throws InvalidDataTypeException.
            if (entry.getKey().equalsIgnoreCase(ARG_CHECK_INTERVAL)) {
                validateGeneric(ARG_CHECK_INTERVAL, entry.getValue(), 1, 31536000);
                matchOverride++;
            }
            if (entry.getKey().equalsIgnoreCase(ARG_RETRY_INTERVAL)) {
                validateGeneric(ARG_RETRY_INTERVAL, entry.getValue(), 1, 31536000);
                matchOverride++;
            }
            if (entry.getKey().equalsIgnoreCase(ARG_MAX_CHECK_ATTEMPTS)) {
                validateGeneric(ARG_MAX_CHECK_ATTEMPTS, entry.getValue(), 1, 100);
                matchOverride++;
            }
            if (entry.getKey().equalsIgnoreCase(ARG_DERATED_DC_POWER)) {
                validateGeneric(ARG_DERATED_DC_POWER, entry.getValue(), 1, 100000);
                matchOverride++;
            }
            if (entry.getKey().equalsIgnoreCase(ARG_DERATED_AC_POWER)) {
                validateGeneric(ARG_DERATED_AC_POWER, entry.getValue(), 1, 100000);
                matchOverride++;
            }
            if (entry.getKey().equalsIgnoreCase(ARG_MAX_PS_OUTPUT)) {
                validateGeneric(ARG_MAX_PS_OUTPUT, entry.getValue(), 1, 100000);
                matchOverride++;
            }
            // A key outside the six names invalidates the whole override, and the error names the
            // override argument rather than the key itself.
            if (matchOverride == 0) {
                throw new InvalidFormatException(Arrays.asList(ARG_OVERRIDE));
            }
        }
        return this;
    }

    public NewHostDiscoveryContext validateSearchRange() throws InvalidArgumentException {
        if (StringUtil.isEmpty(search_range)) {
            throw new ArgumentRequiredException(Arrays.asList(ARG_SEARCH_RANGE));
        }
        // The whole string is trimmed, then split on commas, and each entry is trimmed again
        // before it is classified.
        String[] searchRanges = search_range.trim().split("[,]");
        SearchRangeType internalType = validateAllSearchRanges(searchRanges);
        // Null comes back only when the split yields no entries, e.g. "," splits to an empty
        // array, so the loop in validateAllSearchRanges never runs.
        if (internalType == null) {
            throw new InvalidFormatException(Arrays.asList(ARG_SEARCH_RANGE));
        }
        // All three numeric forms map to AddressType.IP; only host names map to DOMAIN.
        if (SearchRangeType.IP.equals(internalType)
                || SearchRangeType.IP_RANGE.equals(internalType)
                || SearchRangeType.CLASS_C.equals(internalType)) {
            addressType = AddressType.IP;
        } else {
            addressType = AddressType.DOMAIN;
        }
        return this;
    }

    /**
     * The first entry's type becomes the reference and each later entry must have the same type,
     * so an IP range followed by a single IP throws even though both are numeric; an entry that
     * fails its own check throws before any comparison.
     */
    private SearchRangeType validateAllSearchRanges(String[] searchRanges) throws InvalidFormatException {
        SearchRangeType internalType = null;
        for (String ip:searchRanges) {
            SearchRangeType ipType = validateSearchRangeIp(ip.trim());
            if (internalType == null) {
                internalType = ipType;
            } else if (!ipType.equals(internalType)) {
                throw new InvalidFormatException(Arrays.asList(ARG_SEARCH_RANGE));
            }
        }
        return internalType;
    }

    private SearchRangeType validateSearchRangeIp(String range) throws InvalidFormatException {
        // Patterns are tried in the order range, single IP, class C; anything not made only of
        // digits and dots, apart from one dash between them or a trailing asterisk, falls through
        // to the domain check.
        Pattern ip_range_pattern = Pattern.compile("[0-9.]+-[0-9.]+");
        Pattern single_ip_pattern = Pattern.compile("[0-9.]+");
        Pattern class_c_pattern = Pattern.compile("[0-9.]+\\*$");

        if (ip_range_pattern.matcher(range).matches()) {
            // search range is IP range , check start IP and end IP format or throw InvalidFormatException
            String ips[] = range.split("-");
            String from = ips[0].trim();
            String to = ips[1].trim();
            if (!NetUtils.isIpv4(from) || !NetUtils.isIpv4(to)){
                throw new InvalidFormatException(Arrays.asList(ARG_SEARCH_RANGE));
            }
            // check IP range
            String[] from_ips = from.split("\\.");
            String[] to_ips = to.split("\\.");
            // Every octet except the last must match as text and the last must not decrease: start
            // and end sharing three octets with last octets 5 and 9 pass, 9 and 5 throw, and
            // differing third octets throw whatever the last ones are.
            for (int i = 0; i < from_ips.length; i++) {
                if (i == from_ips.length -1 ) {
                    if (Integer.parseInt(from_ips[i]) > Integer.parseInt(to_ips[i])) {
                        throw new InvalidFormatException(Arrays.asList(ARG_SEARCH_RANGE));
                    }
                } else {
                    if (!from_ips[i].equals(to_ips[i])) {
                        throw new InvalidFormatException(Arrays.asList(ARG_SEARCH_RANGE));
                    }
                }
            }
            return SearchRangeType.IP_RANGE;
        } else if (single_ip_pattern.matcher(range).matches()) {
            // check single ip or throw InvalidFormatException
            Optional<String> errors = DiscoveryAddressUtil.checkSingleIp(range);
            if (errors.isPresent()) {
                throw new InvalidFormatException(Arrays.asList(ARG_SEARCH_RANGE));
            }
            return SearchRangeType.IP;
        } else if (class_c_pattern.matcher(range).matches()) {
            // check c class ip or throw InvalidFormatException
            Optional<String> errors = DiscoveryAddressUtil.checkClassC(range);
            if (errors.isPresent()) {
                throw new InvalidFormatException(Arrays.asList(ARG_SEARCH_RANGE));
            }
            return SearchRangeType.CLASS_C;
        } else {
            // check domain name or throw InvalidFormatException
            Optional<String> errors = DiscoveryAddressUtil.checkDomainName(range);
            if (errors.isPresent()) {
                throw new InvalidFormatException(Arrays.asList(ARG_SEARCH_RANGE));
            }
            return SearchRangeType.DOMAIN;
        }
    }

    /**
     * A non-number, including null or a value beyond int range, raises InvalidDataTypeException
     * with the name and "integer". Otherwise min and max are inclusive: for 1..100 the values 1
     * and 100 pass, and 101 raises InvalidDataRangeException with the name and both limits as
     * strings.
     */
    private void validateGeneric(String name, String value, int min, int max) throws InvalidArgumentException {
        try {
            Integer.parseInt(value);
        } catch(NumberFormatException e) {
            throw new InvalidDataTypeException(Arrays.asList(name, ARG_INTEGER));
        }
        Integer num = Integer.parseInt(value);
        if (num < min || num > max) {
            throw new InvalidDataRangeException(Arrays.asList(name, String.valueOf(min),
                    String.valueOf(max)));
        }
    }

    /**
     * Only an upper length limit of 32 characters applies; an empty ID passes.
     */
    private void idValidation(String item, String key) throws ArgumentOverflowException {
        if (item.length() > 32) {
            throw new ArgumentOverflowException(Arrays.asList(key, ARG_MAX_SIZE));
        }
    }

    /**
     * The length over 32 is checked before emptiness, and an empty password raises
     * ArgumentRequiredException naming only the key.
     */
    private void passwordValidation(String item, String key) throws InvalidArgumentException {
        if (item.length() > 32) {
            throw new ArgumentOverflowException(Arrays.asList(key, ARG_MAX_SIZE));
        }
        if (item.length() == 0) {
            throw new ArgumentRequiredException(Arrays.asList(key));
        }
    }
}
