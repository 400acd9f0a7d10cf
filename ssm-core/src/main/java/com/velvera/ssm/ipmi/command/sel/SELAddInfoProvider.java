/*
 * Lazily fetches and caches, for one BMC interface config, the extra data that SEL records need:
 * SDR records keyed by sensor number, the product ID and the NTP setting. Each getter runs its BMC
 * command on first use and returns the cached value afterwards. A failed fetch is logged as a
 * warning and not cached, so the next call tries again. Sharing one instance across records means
 * each command runs only until it first succeeds.
 */
package com.velvera.ssm.ipmi.command.sel;

import com.velvera.ipmi.SDRRecord;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.NTPSettingInfo;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;
import com.velvera.ssm.ipmi.command.oem.IPMIGetNTPSettingCommand;
import com.velvera.ssm.ipmi.command.oem.IPMIGetProductIdCommand;
import com.velvera.ssm.ipmi.command.sensor.IPMISensorCommand;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SELAddInfoProvider {
    private static Logger logger = LoggerFactory.getLogger(SELAddInfoProvider.class);

    private BmcInterfaceConfig config;
    private Optional<byte[]> productId = Optional.empty();
    private Optional<OEM0x68SetsCommand.NTPSetting> ntpSetting = Optional.empty();

    /**
     * Null means either not fetched yet or the last fetch failed; fetchSDR checks it before
     * issuing a command.
     */
    private Map<Integer, SDRRecord> sdrRecords = null;

    public SELAddInfoProvider(BmcInterfaceConfig config) {
        this.config = config;
    }

    /**
     * Returns null both when SDR data is unavailable and when the sensor number has no entry.
     */
    public SDRRecord getSDRRecord(int sensorNumber) {
        fetchSDR();
        if (sdrRecords == null) {
            return null;
        }
        return sdrRecords.get(sensorNumber);
    }

    public List<SDRRecord> getSDRRecords() {
        fetchSDR();
        if (sdrRecords == null) {
            return Collections.emptyList();
        }
        // Collects the values into a new list, so callers cannot change the cached map through it.
        return sdrRecords.values().stream().collect(Collectors.toList());
    }

    public Optional<byte[]> getProductId() {
        if (productId.isPresent()) {
            return productId;
        }

        try {
            IPMIGetProductIdCommand cmd = new IPMIGetProductIdCommand();
            cmd.setBMCInterfaceConfig(config);
            // A null product ID is stored as empty, so it is fetched again on the next call, just
            // like one that failed with an exception.
            productId = Optional.ofNullable(cmd.getProductId());
            return productId;
        } catch (BMCCommandRequestException e) {
            logger.warn("{}", e.getMessage(), e);
            return Optional.empty();
        }
    }

    public Optional<OEM0x68SetsCommand.NTPSetting> getNTPSetting() {
        if (ntpSetting.isPresent()) {
            return ntpSetting;
        }
        // A null result leaves ntpSetting empty, so a failed lookup repeats on every call, once
        // per SEL record in IPMIGetSELEntriesCommand.
        ntpSetting = Optional.ofNullable(fetchNTPSetting());
        return ntpSetting;
    }

    private OEM0x68SetsCommand.NTPSetting fetchNTPSetting() {
        {
            IPMIGetNTPSettingCommand cmd = new IPMIGetNTPSettingCommand();
            cmd.setBMCInterfaceConfig(this.config);

            try {
                NTPSettingInfo ntpInfo = cmd.getNTPSetting();

                if (ntpInfo == null) {
                    return null;
                }

                OEM0x68SetsCommand.NTPSetting ntp = new OEM0x68SetsCommand.NTPSetting();
                ntp.setTimezone(ntpInfo.getTimezone());
                ntp.setEnable(ntpInfo.isEnable());
                ntp.setDaylightSaving(ntpInfo.isDaylightSaving());
                // Unlike the SEL time command, this conversion also copies the auto daylight
                // saving flag.
                ntp.setAutoDaylightSaving(ntpInfo.isAutoDayLightSaving());

                return ntp;
            } catch (BMCCommandRequestException ex) {
                logger.warn("{}", ex.getMessage(), ex);
                return null;
            }
        }
    }

    private void fetchSDR() {
        if (sdrRecords != null) {
            return;
        }

        try {
            IPMISensorCommand sensorCommand = new IPMISensorCommand();
            sensorCommand.setBMCInterfaceConfig(config);
            sdrRecords = sensorCommand.getSdrRecords();
        } catch (BMCCommandRequestException e) {
            logger.warn("{}", e.getMessage(), e);
        }
    }
}
