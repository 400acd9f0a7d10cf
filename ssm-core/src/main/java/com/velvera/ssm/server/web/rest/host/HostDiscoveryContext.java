/*
 * Carries the settings for one host discovery request and checks them before use. Setters return
 * this so calls can be chained, and setOverride immediately parses its comma-separated text into
 * the override map. Each validate method throws a RestControllerException carrying an HTTP status
 * when a value is out of bounds, and otherwise returns this so checks can be chained.
 * validateSearchRange also classifies the address, moving addressType from INIT to IP or DOMAIN,
 * so getAddressType reflects the range only after that check has run.
 */
package com.velvera.ssm.server.web.rest.host;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.wizard.host.step.DiscoveryAddressUtil;
import com.velvera.ssm.tool.genconfig.IDiscovery;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.springframework.http.HttpStatus;

public class HostDiscoveryContext implements Serializable, IHostDiscoveryContext {
    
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
     * Filled by setupOverride and addOverrideMap and never cleared, so entries from earlier calls
     * stay; being a ConcurrentHashMap, it rejects null keys and values.
     */
    private Map<String, String> overrideMap = new ConcurrentHashMap<>();

    /**
     * Stays INIT until validateSearchRange accepts a range.
     */
    private AddressType addressType = AddressType.INIT;

    /**
     * Defaults to 1 unless setInstanceId is called.
     */
    private int instanceId = 1;

    @Override
    public Class<? extends IDiscovery> getType() {
        return type;
    }

    public HostDiscoveryContext setType(Class<? extends IDiscovery> type) {
        this.type = type;
        return this;
    }

    @Override
    public String getSd5port() {
        return sd5port;
    }

    public HostDiscoveryContext setSd5port(String sd5port) {
        this.sd5port = sd5port;
        return this;
    }

    @Override
    public boolean isDetectRedfish() {
        return detectRedfish;
    }

    public HostDiscoveryContext setDetectRedfish(boolean detectRedfish) {
        this.detectRedfish = detectRedfish;
        return this;
    }

    @Override
    public String getIpmiId() {
        return ipmi_id;
    }

    public HostDiscoveryContext setIpmi_id(String ipmi_id) {
        this.ipmi_id = ipmi_id;
        return this;
    }

    @Override
    public String getIpmiPassword() {
        return ipmi_password;
    }

    public HostDiscoveryContext setIpmi_password(String ipmi_password) {
        // The password is stored trimmed, so validateIpmiPwd measures the length without outer
        // spaces; a null argument throws NullPointerException here.
        this.ipmi_password = ipmi_password.trim();
        return this;
    }

    @Override
    public String getId() {
        return id;
    }

    public HostDiscoveryContext setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getPassword() {
        return password;
    }

    public HostDiscoveryContext setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public boolean isDetectCDU() {
        return detectCDU;
    }

    public HostDiscoveryContext setDetectCDU(boolean detectCDU) {
        this.detectCDU = detectCDU;
        return this;
    }

    @Override
    public boolean isDetectNm() {
        return detect_nm;
    }

    public HostDiscoveryContext setDetect_nm(boolean detect_nm) {
        this.detect_nm = detect_nm;
        return this;
    }

    @Override
    public boolean isClearPolicy() {
        return clear_policy;
    }

    public HostDiscoveryContext setClear_policy(boolean clear_policy) {
        this.clear_policy = clear_policy;
        return this;
    }

    @Override
    public boolean isUseDnsName() {
        return use_dns_name;
    }

    public HostDiscoveryContext setUse_dns_name(boolean use_dns_name) {
        this.use_dns_name = use_dns_name;
        return this;
    }

    @Override
    public String getSearchRange() {
        return search_range;
    }

    public HostDiscoveryContext setSearch_range(String search_range) {
        this.search_range = search_range;
        return this;
    }

    @Override
    public String getOverride() {
        return override;
    }

    public HostDiscoveryContext setOverride(String override) {
        this.override = override;
        // The field is assigned before parsing, so if parsing throws, override holds the rejected
        // text while the map keeps only earlier entries.
        setupOverride();
        return this;
    }

    public IHostDiscoveryContext addOverrideMap(String key, String value) {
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

    public IHostDiscoveryContext setInstanceId(int instanceId) {
        this.instanceId = instanceId;
        return this;
    }

    @Override
    public int getInstanceId() {
        return instanceId;
    }

    // Parses "key,value,key,value,..." into the override map
    private void setupOverride() {
        if (!StringUtil.isEmpty(override)) {
            // String.split drops trailing empty strings, so "a,1," yields two items while "a,,1"
            // yields three and is rejected as odd.
            String[] args = override.split(",");
            if (args == null) {
                throw new RestControllerException(HttpStatus.BAD_REQUEST.value(), "override format is wrong");
            } else if (args.length % 2 != 0) {
                throw new RestControllerException(HttpStatus.BAD_REQUEST.value(), "override format is wrong");
            }
            // Even indexes are keys and the following odd index is the value; a repeated key keeps
            // its last value because put overwrites.
            for (int i = 0; i < args.length; i+=2) {
                addOverrideMap(args[i], args[i + 1]);
            }
        }
    }

    public HostDiscoveryContext validateSd5port() {
        try {
            // A null or non-numeric sd5port makes parseInt throw NumberFormatException, which is
            // turned into a 400 response.
            Integer.parseInt(sd5port);
        } catch (NumberFormatException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "sd5port is not a valid integer", null);
        }
        Integer port = Integer.parseInt(sd5port);
        // Bounds are inclusive: "0" and "65536" fail, while "1" and "65535" pass.
        if (port < 1 || port > 65535) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "The value of sd5port is not between 1 and 65535", null);
        }
        return this;
    }

    public HostDiscoveryContext validateIpmiId() {
        // Up to 32 characters is accepted and 33 is rejected; a null ipmi_id throws
        // NullPointerException here.
        if (ipmi_id.length() > 32) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "The length of ipmi_id is less than 32", null);
        }
        return this;
    }

    public HostDiscoveryContext validateIpmiPwd() {
        // Uses the trimmed value stored by setIpmi_password, so 32 visible characters plus
        // surrounding spaces still pass.
        if (ipmi_password.length() > 32) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "The length of ipmi_password is less than 32", null);
        }
        return this;
    }

    public HostDiscoveryContext validateOverride() {
        // Keys are compared case-insensitively and only the six names below get range checks; any
        // other key passes unchecked.
        Iterator<Map.Entry<String, String>> iterator = getOverrideMap().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getKey().equalsIgnoreCase("check_interval")) {
                validateGeneric("check_interval", entry.getValue(), 1, 31536000);
            }
            if (entry.getKey().equalsIgnoreCase("retry_interval")) {
                validateGeneric("retry_interval", entry.getValue(), 1, 31536000);
            }
            if (entry.getKey().equalsIgnoreCase("max_check_attempts")) {
                validateGeneric("max_check_attempts", entry.getValue(), 1, 100);
            }
            if (entry.getKey().equalsIgnoreCase("derated_dc_power")) {
                validateGeneric("derated_dc_power", entry.getValue(), 1, 100000);
            }
            if (entry.getKey().equalsIgnoreCase("derated_ac_power")) {
                validateGeneric("derated_ac_power", entry.getValue(), 1, 100000);
            }
            if (entry.getKey().equalsIgnoreCase("max_ps_output")) {
                validateGeneric("max_ps_output", entry.getValue(), 1, 100000);
            }
        }
        return this;
    }

    public HostDiscoveryContext validateSearchRange() {
        if (StringUtil.isEmpty(search_range)) {
            // An empty or null range gives a NOT_FOUND status, unlike the BAD_REQUEST used for
            // malformed values.
            throw new RestControllerException(HttpStatus.NOT_FOUND, "The value of search_range is required", null);
        } else {
            Pattern ip_range_pattern = Pattern.compile("[0-9.]+-[0-9.]+");
            Pattern single_ip_pattern = Pattern.compile("[0-9.]+");
            Pattern class_c_pattern = Pattern.compile("[0-9.]+\\*$");
            String range = search_range.trim();
            if(ip_range_pattern.matcher(range).matches()) {
                // The range pattern admits exactly one hyphen, so the split always yields a start
                // and an end.
                String[] ips = range.split("-");
                String from = ips[0].trim();
                String to = ips[1].trim();
                if (!NetUtils.isIpv4(from) || !NetUtils.isIpv4(to)) {
                    throw new RestControllerException(HttpStatus.BAD_REQUEST, "The search_range format is wrong", null);
                } else {
                    String[] from_ips = from.split("\\.");
                    String[] to_ips = to.split("\\.");
                    for (int i = 0; i < from_ips.length; i++) {
                        if(i == from_ips.length - 1) {
                            if(Integer.parseInt(from_ips[i]) > Integer.parseInt(to_ips[i])) {
                                throw new RestControllerException(HttpStatus.BAD_REQUEST, "The search_range start address must be less than end address", null);
                            }
                        } else {
                            if(!from_ips[i].equals(to_ips[i])) {
                                throw new RestControllerException(HttpStatus.BAD_REQUEST, "The first three address of search_range must be the same", null);
                            }
                        }
                    }
                    addressType = AddressType.IP;
                }
            } else if(single_ip_pattern.matcher(range).matches()) {
                // Any message returned by DiscoveryAddressUtil is replaced by the generic format
                // error.
                Optional<String> errors = DiscoveryAddressUtil.checkSingleIp(range);
                if(errors.isPresent()) {
                    throw new RestControllerException(HttpStatus.BAD_REQUEST, "The search_range format is wrong", null);
                }
                addressType = AddressType.IP;
            } else if(class_c_pattern.matcher(range).matches()) {
                Optional<String> errors = DiscoveryAddressUtil.checkClassC(range);
                if(errors.isPresent()) {
                    throw new RestControllerException(HttpStatus.BAD_REQUEST, "The search_range format is wrong", null);
                }
                addressType = AddressType.IP;
            } else {
                // Anything that matches none of the numeric patterns, such as text with letters,
                // is checked as a domain name and marks the address as DOMAIN.
                Optional<String> errors = DiscoveryAddressUtil.checkDomainName(range);
                if(errors.isPresent()) {
                    throw new RestControllerException(HttpStatus.BAD_REQUEST, "The search_range format is wrong", null);
                }
                addressType = AddressType.DOMAIN;
            }
        }
        return this;
    }

    /**
     * Bounds are inclusive; for max_check_attempts, "100" passes and "101" fails. Text that does
     * not fit an int, such as "9999999999", fails the parse and is reported as not a valid
     * integer.
     */
    private void validateGeneric(String name, String value, int min, int max) {
        try {
            Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, name + " is not a valid integer", null);
        }
        Integer num = Integer.parseInt(value);
        if (num < min || num > max) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST,
                    "The value of " + name + " is not between " + min + " and " + max, null);
        }
    }

}
