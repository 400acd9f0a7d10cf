/*
 * Reads the BMC's SEL clock over IPMI and returns it as a Date, shifted by an offset derived from
 * the BMC's NTP timezone setting. The offset is computed first, outside the IPMI session. It is
 * stored in a field that the session lambda reads, so it must be set before invoke runs.
 */
package com.velvera.ssm.ipmi.command.sel;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.NTPSettingInfo;
import com.velvera.ssm.bmc.sel.GetSELTimeCommand;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;
import com.velvera.ssm.ipmi.command.oem.IPMIGetNTPSettingCommand;

import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMIGetSELTimeCommand extends AbstractIPMICommand implements GetSELTimeCommand {
    private static Logger logger = LoggerFactory.getLogger(IPMIGetSELTimeCommand.class);

    /**
     * Milliseconds added to the BMC time. It is an instance field, reset to 0 on each call and
     * only assigned when NTP is enabled. If NTP is disabled or the lookup fails, it stays 0.
     */
    private long offset = 0;

    @Override
    public Date getSELTime() throws BMCCommandRequestException {
        this.offset = 0;
        try {
            // Any failure in this NTP lookup, including a null ntpInfo, is caught by the broad
            // catch below, so the time is still read, just unshifted.
            IPMIGetNTPSettingCommand ntpCmd = new IPMIGetNTPSettingCommand();
            ntpCmd.setBMCInterfaceConfig(bmcConfig);
            NTPSettingInfo ntpInfo = ntpCmd.getNTPSetting();

            OEM0x68SetsCommand.NTPSetting ntpSetting = new OEM0x68SetsCommand.NTPSetting();
            ntpSetting.setTimezone(ntpInfo.getTimezone());
            ntpSetting.setEnable(ntpInfo.isEnable());
            ntpSetting.setDaylightSaving(ntpInfo.isDaylightSaving());

            if (ntpSetting.isEnable()) {
                // For example, a timezone value of +8 builds GMT+8, whose raw offset is 28,800,000
                // ms, so offset becomes -28,800,000, and -32,400,000 with daylight saving; a
                // string TimeZone cannot parse yields GMT and an offset of 0.
                TimeZone timezone = TimeZone.getTimeZone(StringUtil.apendStrings(new Object[]{"GMT", ntpSetting.getTimezone()}));
                this.offset = timezone.getRawOffset() * -1;

                if (ntpSetting.isDaylightSaving()) {
                    this.offset -= 60 * 60 * 1000L;
                }
            }
        } catch (Exception e) {
            logger.debug("", e);
        }

        try {
            return IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(iface -> {
                        IPMISELCommand ipmiSELCommand = ipmiCommandCreator.createCommand(IPMISELCommand.class, iface);

                        IPMIMessage message = ipmiSELCommand.getSELTimeCommand();
                        if (message.completionCode == 0) {
                            // The four data bytes are read least significant first as seconds and
                            // scaled to milliseconds; for example 1,000 seconds gives 1,000,000 ms
                            // before the offset is added.
                            long timestamp = ByteUtility.fourBytesToLongByLSBFirst(message.data) * 1000;

                            timestamp += offset;

                            return new Date(timestamp);
                        } else {
                            // A nonzero completion code becomes IPMIRuntimeException, which the
                            // catch below converts to BMCCommandRequestException.
                            throw IPMIRuntimeException.as(message.completionCode);
                        }
                    });
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }
}
