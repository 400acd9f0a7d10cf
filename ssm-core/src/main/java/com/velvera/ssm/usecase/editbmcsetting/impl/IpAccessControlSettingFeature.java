/*
 * Turns attribute maps into numbered IP access rules plus a service-enabled flag. During the
 * constructor's single scan, each map's first key is matched by substring against four labels.
 * Address, prefix and policy values are stored under their full keys, such as "Policy.2", and the
 * enabled value is kept as text. After the scan, rules are rebuilt by index, and the flag is set
 * from the text or defaults to true. getEditBmcSettingOperator returns a new
 * UpdateIpAccessControlCommandOperator.
 */
package com.velvera.ssm.usecase.editbmcsetting.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.oem.ipaccesscontrol.IpAccessControlData;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.tasks.callable.bmcsetting.EditBmcSettingOperator;
import com.velvera.ssm.tasks.callable.bmcsetting.UpdateIpAccessControlCommandOperator;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class IpAccessControlSettingFeature implements BmcFeature {
    public final static String ADDRESS_KEY = "IP Address";
    public final static String PREFIX_LENGTH_KEY = "Prefix Length";
    public final static String POLICY_KEY = "Policy";
    public final static String SERVICE_ENABLED_KEY = "Enabled";
    
    private final String featureName;
    private List<IpAccessControlData> ipAccessControlData = new ArrayList<>();
    /**
     * Empty only until the constructor finishes, because assignServiceEnable always sets it.
     */
    private Optional<Boolean> isServiceEnable = Optional.empty();

    private Map<String, String> addressMap = new HashMap<>();
    private Map<String, String> prefixLengthMap = new HashMap<>();
    private Map<String, String> policyMap = new HashMap<>();
    /**
     * An empty string means no Enabled entry was seen.
     */
    private String enableString = "";

    public IpAccessControlSettingFeature(final List<Map<String, Object>> settings, final String category) {
        featureName = category;
        initData(settings);
    }

    @Override
    public EditBmcSettingOperator getEditBmcSettingOperator(final BMCCommandProvider cmdProvider, final BmcInterfaceConfig bmcConfig) {
        return new UpdateIpAccessControlCommandOperator(cmdProvider, bmcConfig);
    }

    public Optional<Boolean> getIsServiceEnable() {
        return isServiceEnable;
    }

    public List<IpAccessControlData> getIpAccessControlData() {
        // Returns a new list each time, so callers cannot add to or remove from the stored rules.
        return new ArrayList<>(ipAccessControlData);
    }

    private void initData(List<Map<String, Object>> settings) {
        for (Map<String, Object> map : settings) {
            // Only the first key of each map is read, so any other keys in the same map are
            // ignored, and an empty map is skipped.
            Optional<String> optKey = map.keySet().stream().findFirst();
            if (!optKey.isPresent()){
                continue;
            }
            String key = optKey.get();
            // Uses contains, not equals, tested in this order. For example, "IP Address.2" is
            // stored in addressMap under that full key, and a key holding two labels goes to the
            // first match.
            if (key.contains(ADDRESS_KEY)) {
                addressMap.put(key, map.get(key).toString());
                continue;
            }
            if (key.contains(PREFIX_LENGTH_KEY)) {
                prefixLengthMap.put(key, map.get(key).toString());
                continue;
            }
            if (key.contains(POLICY_KEY)) {
                policyMap.put( key, map.get(key).toString());
                continue;
            }
            // If several maps carry Enabled, the last one wins.
            if (key.contains(SERVICE_ENABLED_KEY)){
                enableString = map.get(key).toString();
            }
        }
        assignIpAccessControlData();
        assignServiceEnable();
    }

    private void assignServiceEnable() {
        if (enableString.isEmpty()) {
            // With no Enabled entry the service counts as enabled.
            isServiceEnable = Optional.of(true);
        }else{
            isServiceEnable = Optional.of(StringUtil.getBooleanValue(enableString));
        }
    }

    private void assignIpAccessControlData(){
        // The rule count equals the number of address keys, and indexes are looked up from 1
        // upward. For example, "IP Address.1" and "IP Address.2" give two rules, built from
        // "Prefix Length.1", "Policy.1" and so on.
        for (int index = 1; index <= addressMap.size(); index++){
            String currentAddressKey = ADDRESS_KEY + "." + index;
            String currentLengthKey = PREFIX_LENGTH_KEY + "." + index;
            String currentPolicyKey = POLICY_KEY + "." + index;
            String address = addressMap.get(currentAddressKey);
            // A prefix that is missing for an index, or not an integer string, makes parseInt
            // throw NumberFormatException. A missing address or policy is passed on as null.
            int prefixLength = Integer.parseInt(prefixLengthMap.get(currentLengthKey));
            String policy = policyMap.get(currentPolicyKey);

            IpAccessControlData data = new IpAccessControlData(address, prefixLength, policy);
            ipAccessControlData.add(data);
        }
    }

    @Override
    public Class<?> getInstance() {
        return IpAccessControlSettingFeature.class;
    }

    @Override
    public String getName() {
        return featureName;
    }
}
