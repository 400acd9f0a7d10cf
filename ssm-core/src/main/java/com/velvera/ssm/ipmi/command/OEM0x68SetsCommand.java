/*
 * Reads the BMC's NTP and time-zone settings with OEM request 0x68 under header byte 0xC0 and
 * returns them as an NTPSetting. getNTPSetting sends a fixed three-byte request. It throws
 * IPMIException for a null reply or a non-zero completion code, then picks a parser by reply
 * length. Exactly seven data bytes means the legacy layout, and any other length means the new
 * layout. The new layout looks up a time-zone index in the timeZones table, which maps indices 1
 * to 139 to offset strings, several indices sharing one offset. The legacy layout carries five
 * characters that normalizeTimeZone turns into a colon-separated string. Each call builds a new
 * NTPSetting.
 */
package com.velvera.ssm.ipmi.command;

import static java.util.Map.entry;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.ByteUtil;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OEM0x68SetsCommand extends IPMICommand {

    private static Logger logger = LoggerFactory.getLogger(OEM0x68SetsCommand.class);
			
    //timeZoneIndex - UTC offset
    private final Map<Integer, String> timeZones = Map.ofEntries(
           
            entry(1, "-12:00"),
            entry(2, "-11:00"),
            entry(3, "-10:00"),
            entry(4, "-10:00"),

            entry(5, "-09:30"),
            entry(6, "-09:00"),
            entry(7, "-09:00"),
            entry(8, "-08:00"),
            entry(9, "-08:00"),
            entry(10, "-08:00"),

            entry(11, "-07:00"),
            entry(12, "-07:00"),
            entry(13, "-07:00"),
            entry(14, "-07:00"),
            entry(15, "-06:00"),
            entry(16, "-06:00"),
            entry(17, "-06:00"),
            entry(18, "-06:00"),
            entry(19, "-06:00"),

            entry(20, "-05:00"),
            entry(21, "-05:00"),
            entry(22, "-05:00"),
            entry(23, "-05:00"),
            entry(24, "-05:00"),
            entry(25, "-05:00"),
            entry(26, "-05:00"),

            entry(27, "-04:00"),
            entry(28, "-04:00"),
            entry(29, "-04:00"),
            entry(30, "-04:00"),
            entry(31, "-04:00"),
            entry(32, "-04:00"),

            entry(33, "-03:30"),

            entry(34, "-03:00"),
            entry(35, "-03:00"),
            entry(36, "-03:00"),
            entry(37, "-03:00"),
            entry(38, "-03:00"),
            entry(39, "-03:00"),
            entry(40, "-03:00"),
            entry(41, "-03:00"),
            entry(42, "-03:00"),
            
            entry(43, "-02:00"),
            entry(44, "-01:00"),
            entry(45, "-01:00"),
            entry(46, "+00:00"),
            entry(47, "+00:00"),
            entry(48, "+00:00"),
            entry(49, "+00:00"),
            entry(50, "+01:00"),
            entry(51, "+01:00"),
            entry(52, "+01:00"),
            entry(53, "+01:00"),
            entry(54, "+01:00"),
            entry(55, "+01:00"),
            entry(56, "+02:00"),
            entry(57, "+02:00"),
            entry(58, "+02:00"),
            entry(59, "+02:00"),
            entry(60, "+02:00"),
            entry(61, "+02:00"),
            entry(62, "+02:00"),
            entry(63, "+02:00"),
            entry(64, "+02:00"),
            entry(65, "+02:00"),
            entry(66, "+02:00"),
            entry(67, "+02:00"),
            entry(68, "+02:00"),
            entry(69, "+02:00"),
            entry(70, "+02:00"),
            entry(71, "+03:00"),
            entry(72, "+03:00"),
            entry(73, "+03:00"),
            entry(74, "+03:00"),
            entry(75, "+03:00"),
            entry(76, "+03:00"),
            entry(77, "+03:00"),
            entry(78, "+03:30"),
            entry(79, "+04:00"),
            entry(80, "+04:00"),
            entry(81, "+04:00"),
            entry(82, "+04:00"),
            entry(83, "+04:00"),
            entry(84, "+04:00"),
            entry(85, "+04:00"),
            entry(86, "+04:00"),
            entry(87, "+04:30"),
            entry(88, "+05:00"),
            entry(89, "+05:00"),
            entry(90, "+05:00"),
            entry(91, "+05:00"),
            entry(92, "+05:30"),
            entry(93, "+05:30"),
            entry(94, "+05:45"),
            entry(95, "+06:00"),
            entry(96, "+06:00"),
            entry(97, "+06:00"),
            entry(98, "+06:30"),
            entry(99, "+07:00"),
            entry(100, "+07:00"),
            entry(101, "+07:00"),
            entry(102, "+07:00"),
            entry(103, "+07:00"),
            entry(104, "+07:00"),
            entry(105, "+08:00"),
            entry(106, "+08:00"),
            entry(107, "+08:00"),
            entry(108, "+08:00"),
            entry(109, "+08:00"),
            entry(110, "+08:00"),
            entry(111, "+08:45"),
            entry(112, "+09:00"),
            entry(113, "+09:00"),
            entry(114, "+09:00"),
            entry(115, "+09:00"),
            entry(116, "+09:00"),
            entry(117, "+09:30"),
            entry(118, "+09:30"),
            entry(119, "+10:00"),
            entry(120, "+10:00"),
            entry(121, "+10:00"),
            entry(122, "+10:00"),
            entry(123, "+10:00"),
            entry(124, "+10:30"),
            entry(125, "+11:00"),
            entry(126, "+11:00"),
            entry(127, "+11:00"),
            entry(128, "+11:00"),
            entry(129, "+11:00"),
            entry(130, "+11:00"),
            entry(131, "+12:00"),
            entry(132, "+12:00"),
            entry(133, "+12:00"),
            entry(134, "+12:00"),
            entry(135, "+12:45"),
            entry(136, "+13:00"),
            entry(137, "+13:00"),
            entry(138, "+13:00"),
            entry(139, "+14:00"));
    public OEM0x68SetsCommand(IPMIInterface aInterface) {
        super(aInterface);
    }
    
    private IPMIMessage send(byte[] data) {
        final IPMIMessage ipmiMessage = new IPMIMessage();
        // All requests from this class use the same two header bytes; only the data differs.
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        return getIPMIInterface().send(ipmiMessage);        
    }

    /**
     * Serializable value holder. Its defaults are false and a null timezone, which is what callers
     * see for any field a parser skips.
     */
    public static class NTPSetting implements Serializable {
        
        private static final long serialVersionUID = 1L;
        
        private boolean enable = false;
        private boolean daylightSaving = false;
        private boolean autoDaylightSaving = false;
        private String timezone = null;

        public boolean isEnable() {
            return enable;
        }
        
        public String getTimezone() {
            return timezone;
        }

        public boolean isDaylightSaving() {
            return daylightSaving;
        }
        
        public void setDaylightSaving(boolean daylightSaving) {
            this.daylightSaving = daylightSaving;
        }

        public boolean isAutoDaylightSaving() {
            return autoDaylightSaving;
        }
        
        public void setAutoDaylightSaving(boolean autoDaylightSaving) {
            this.autoDaylightSaving = autoDaylightSaving;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

    }
    
    /**
     *  response data new format: <configured via NTP? > <timezone_index> <Daylight Savings> <Auto Daylight Savings> ...
     *  response data legacy format (7 bytes): <configured via NTP? > <timezone> <timezone> <timezone> <timezone> <timezone>  <Daylight Savings>
     * @throws IPMIException
     */
    public NTPSetting getNTPSetting() throws IPMIException {
        IPMIMessage ipmiMessage = this.send(new byte[] { 0x01, 0x00, 0x00 });

        // A null reply means nothing came back from the interface; reporting it here avoids
        // dereferencing data below.
        if (ipmiMessage == null) {
            throw new IPMIException("Can't get NTP setting.");
        }

        if (ipmiMessage.completionCode != 0) {
            // Turns the non-zero completion code into readable text for the exception message.
            throw new IPMIException(GlobalDefine.getCompletionCodeString(ipmiMessage.completionCode));
        }
        
        logger.debug("ntp setting: {}", ByteUtil.getHexStrWithNo0x(' ', ipmiMessage.data));

        // Length alone chooses the layout: 7 bytes goes to the legacy parser, while 6 or 8 bytes
        // goes to the new one.
        final boolean isLegacyFormat = ipmiMessage.data.length == 7;

        if(isLegacyFormat) {
            return parseNTPSettingWithLegacyFormat(ipmiMessage);
        }
        
        return parseNTPSettingWithNewFormat(ipmiMessage);
    }
    
    private NTPSetting parseNTPSettingWithNewFormat(IPMIMessage ipmiMessage) {
        NTPSetting setting = new NTPSetting();
        
        // Only the value 1 counts as enabled.
        boolean ntpEnabled = ipmiMessage.data[0] == 1;

        setting.setEnable(ntpEnabled);
        // Read before the early return, so daylightSaving is filled in even when byte 0 is neither
        // 0 nor 1. Byte 2 is read unconditionally, so the reply needs at least three bytes.
        setting.setDaylightSaving(ipmiMessage.data[2] == 1);
        
        // Byte 0 of 0 or 1 continues. Any other value returns with autoDaylightSaving false and
        // timezone null.
        boolean isLocalOrNtpEnabled = ipmiMessage.data[0] == 0 || ntpEnabled;

        if(!isLocalOrNtpEnabled) {
            return setting;
        }
        
        // From here on the reply needs at least four data bytes, because byte 3 is read.
        setting.setAutoDaylightSaving( ipmiMessage.data[3] == 1 );

        // The 0xFF mask gives an unsigned index from 0 to 255, so byte 0x8A (signed -118) becomes
        // 138 and maps to "+13:00". Indices not in the table, such as 0 or 140 and above, leave
        // timezone null.
        String timezone = timeZones.get(ipmiMessage.data[1] & 0xFF);
        setting.setTimezone(timezone);

        return setting;
    }
    
    private NTPSetting parseNTPSettingWithLegacyFormat(IPMIMessage ipmiMessage) {
        NTPSetting setting = new NTPSetting();
        setting.setEnable(ipmiMessage.data[0] == 1);
        // In this layout daylight saving is the last byte, index 6.
        setting.setDaylightSaving(ipmiMessage.data[6] == 1);

        // Unlike the new layout, the time zone is filled in only when byte 0 is 1, so a value of 0
        // leaves timezone null here.
        if(!setting.enable) {
            return setting;
        }
        
        byte[] timezone = new byte[5];
        // Bytes 1 to 5 hold the time zone as five characters.
        System.arraycopy(ipmiMessage.data, 1, timezone, 0, 5);

        setting.setTimezone( normalizeTimeZone(new String(timezone, StandardCharsets.UTF_8)));

        return setting;
    }

    /**
     * Puts a colon before the last two characters. For example "+0530" becomes "+05" + ":" + "30"
     * = "+05:30".
     */
    private static String normalizeTimeZone(String timeZone) {
        // Any string containing "0000", with or without a sign, returns "00:00" without a sign,
        // which differs from the table's "+00:00".
        if(timeZone.contains("0000")) {
            return "00:00";
        }
        
        return timeZone.substring(0, timeZone.length() - 2) + ":" + timeZone.substring(timeZone.length() - 2);
    }
}
