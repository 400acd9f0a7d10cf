/*
 * Builds monitoring configuration entries for a BMC host's power management. It probes whether
 * node manager statistics can be read, adds a power-consumption service entry whose names depend
 * on the host's protocol, and fills a host JSON object with node manager version and capability
 * values. All probing goes through the injected command provider, using the BMC config captured at
 * construction; power supply capacity comes from the SsmIPMI instance. Failures are logged and
 * become a false result or a partly filled object rather than being thrown.
 */
package com.velvera.ssm.plugin.genconfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.nm.NMCapabilitiesBean;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.ipmi.nm.NodeManagerCommandProvider;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NMConfigInteractor {

    private static Logger logger = LoggerFactory.getLogger(NMConfigInteractor.class);

    private NodeManagerCommandProvider nodeManagerCommandProvider;
    private BmcInterfaceConfig config;
    private SsmIPMI ssmipmi;

    /**
     * Captures the BMC config once, and every provider call and log prefix below uses this same
     * reference.
     */
    public NMConfigInteractor(SsmIPMI ssmipmi, NodeManagerCommandProvider provider) {
        this.config = ssmipmi.getBmcInterfaceConfig();
        this.ssmipmi = ssmipmi;
        this.nodeManagerCommandProvider = provider;
    }

    /**
     * Add a service for NM host check
     *
     * @param jsServiceArray serivce array.
     * @param aPrecheck      check IPMI connect or not?
     * @return true for support. false for unsupport.
     */
    public boolean genPowerUsageService(JsonArray jsServiceArray, boolean aPrecheck) {
        // try connect to host by ipmi to check whether node manager is supported.
        try {
            // With aPrecheck false the probe is skipped and the entry is always added; with true,
            // an unsupported or failing probe returns false before anything is added to
            // jsServiceArray.
            if (aPrecheck && !isSupportNM()) {
                logger.info("{}Can't getNMStatistics for {}", LoggerUtil.getLogPrefix(config), config.getIp());
                // unsupported
                return false;
            }
        } catch (Exception e) {
            logger.info("{}getNMStatistics from {} failed: {}", new Object[]{
                    LoggerUtil.getLogPrefix(config), config.getIp(), e.getMessage()});
            // unsupported
            return false;
        }

        // One protocol test picks all three names, so a Redfish host gets the redfish_* set and
        // every other protocol gets the ipmi_* set.
        JsonObject sensor = new JsonObject();

        sensor.addProperty("use", isRedfishHostType(config) ? "redfish_power_consumption" : "ipmi_power_consumption");
        sensor.addProperty("service_description", isRedfishHostType(config) ? "Redfish Power Consumption" : "IPMI Power Consumption");
        sensor.addProperty("check_command", isRedfishHostType(config) ? "check_redfish_power_consumption" : "check_ipmi_power_consumption");

        JsonArray ja = new JsonArray();
        ja.add(sensor);

        // The sensor object is wrapped in its own one-element array, so jsServiceArray grows by
        // one nested array per call.
        jsServiceArray.add(ja);
        // supported
        return true;
    }

    private static boolean isRedfishHostType(BmcInterfaceConfig config) {
        return config.getProtocol() == BmcProtocol.REDFISH;
    }

    /**
     * Check whether the node manager is supported.
     */
    public boolean isSupportNM() {
        try {
            // A fresh command is obtained from the provider on each call; support means non-null
            // statistics, and any exception counts as unsupported.
            return this.nodeManagerCommandProvider.provide(this.config).getNMStatistics() != null;
        } catch (Exception e) {
            logger.warn("{}detect nm failed: {}", LoggerUtil.getLogPrefix(config), e.getMessage());
            return false;
        }
    }

    /**
     * Set up node manager value.
     */
    public void addHostNMSetup(JsonObject obj, String bmcDesc) {
        setupNmHostConfig(obj, bmcDesc);
    }

    /**
     * Setup NM value for ipmi/redfish_power_consumption
     */
    private void setupNmHostConfig(JsonObject obj, String bmcDesc) {
        // Capacity is fetched before any node manager call and never fails, falling back to 2000.
        // The derated values are 70% (AC) and 60% (DC) of it: 1600 W gives 1120 and 960, and the
        // default gives 1400 and 1200.
        final int max_ps_output = fetchPowerSupplyCap();
        final double derated_ac_power = max_ps_output * 0.7;
        final double derated_dc_power = max_ps_output * 0.6;
        NodeManagerCommand nmCmd;
        try {
            logger.info("{}Start to get nm information.", LoggerUtil.getLogPrefix(config));
            nmCmd = nodeManagerCommandProvider.provide(config);
            String version = nmCmd.getVersion();
            String versionStr = nmCmd.getVersionType(version);
            NMCapabilitiesBean nmCapBean = nmCmd.getNMCapabilities();
            logger.debug("Complete to get nm information.");

            // The version type is appended to the existing use value, so obj must already carry a
            // use property; otherwise the exception is caught below and nothing has been written
            // yet.
            String use = StringUtil.apendStrings(obj.get("use").getAsString(), ", ", versionStr);
            obj.addProperty("use", use);
            bmcDesc = StringUtil.apendStrings(bmcDesc, ", Node Manager Version: ", version);
            obj.addProperty("alias", bmcDesc);
            obj.addProperty("display_name", bmcDesc);
            obj.addProperty("max_power_limit", String.valueOf(nmCapBean.getMaxPowerLimit()));
            obj.addProperty("min_power_limit", String.valueOf(nmCapBean.getMinPowerLimit()));
            obj.addProperty("max_correction_time", String.valueOf(nmCapBean.getMaxCorrectionTime() / 1000)); //ms to sec
            obj.addProperty("min_correction_time", String.valueOf(nmCapBean.getMinCorrectionTime() / 1000)); //ms to sec
            obj.addProperty("max_report_period", String.valueOf(nmCapBean.getMaxStatReportingPeriod()));
            obj.addProperty("min_report_period", String.valueOf(nmCapBean.getMinStatReportingPeriod()));
            obj.addProperty("power_limit_type", String.valueOf(nmCapBean.getPowerLimitType()));
            obj.addProperty("power_limit_base", String.valueOf(nmCapBean.getPowerLimitBase()));
            obj.addProperty("derated_dc_power", String.valueOf(Math.round(derated_dc_power)));
            obj.addProperty("derated_ac_power", String.valueOf(Math.round(derated_ac_power)));
            obj.addProperty("max_ps_output", String.valueOf(max_ps_output));
        } catch (Exception e) {
            // Properties added before a failure stay in obj, so an exception part way through
            // leaves it partly updated.
            logger.error("{}Generate nm info failure.", LoggerUtil.getLogPrefix(config), e);
        }
    }

    /**
     * Fetch power supply cap.
     */
    private int fetchPowerSupplyCap() {
        int max_ps_output = -1;
        try {
            max_ps_output = getSumOfPowerSupplyMaxPower();
        } catch (Exception e) {
            logger.warn("{}Get pmbus module name failed.", LoggerUtil.getLogPrefix(config), e);
        }
        // A sum of zero, as when no power supplies are reported, and a failed lookup that leaves
        // -1 both end at the 2000 W default.
        if (max_ps_output <= 0) {
            logger.warn("{}Can't get power cap. Apply default value.", LoggerUtil.getLogPrefix(config));
            max_ps_output = 2000;
        }
        return max_ps_output;
    }


    /**
     * Calculate each power model name max output wattage and add them.
     */
    private int getSumOfPowerSupplyMaxPower() {
        // Only the model names are used; Converter turns each into watts and they are summed, so
        // two supplies rated 800 W give 1600.
        Map<Byte, String> pwsNameMap = ssmipmi.getAllPWSNameMap();
        int sum = 0;
        for (String model : pwsNameMap.values()) {
            int singlePowerWatt = Converter.powerNameToWatt(model);
            sum += singlePowerWatt;
        }
        return sum;
    }

}
