/*
 * Reads and writes the last sample time in the BMC's utilization table, converting between the
 * text form yyyy-MM-dd_HH:mm:ss in UTC and epoch milliseconds. preCheckForSet checks the shape of
 * the second command token with a regular expression. set then parses the token again into fields,
 * range-checks month, day and hour, and builds the instant with a UTC Calendar.
 */
package com.velvera.ssm.plugin.sum.utilization;

import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Timestamp extends Base implements IUtilization {

    public Timestamp(String aIP, String aId, String aPwd, String[] aCmdArray) {
        super(aIP, aId, aPwd, aCmdArray);
    }

    @Override
    public IPluginState preCheckForGet() throws RuntimeException {
        return super.checkForGet();
    }

    @Override
    public IPluginState preCheckForSet() throws RuntimeException {
        if (getCmdArray().length < 2) {
            throw new RuntimeException("Missing argument. Timestamp must be provided.");
        }
        // The pattern bounds only single digits, so shapes such as month 19 or hour 29 pass here
        // and are caught by the numeric checks in set.
        Pattern pattern = Pattern.compile("\\d{4}-[01]\\d{1}-[0-3]\\d{1}_[0-2]\\d{1}:[0-5]\\d{1}:[0-5]\\d{1}");
        Matcher matcher = pattern.matcher(getCmdArray()[1]);
        if (!matcher.matches()) {
            throw new RuntimeException("Invalid argument. The timestamp format must be yyyy-MM-dd_HH:mm:ss");
        }
        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }

    @Override
    public IPluginState get() throws RuntimeException {
        String time = IpmiUtil.getTimestampToUtilizationTable(getIP(), getId(), getPwd());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The BMC value is read as epoch milliseconds and formatted in UTC; a non-numeric reply
        // makes Long.parseLong throw NumberFormatException.
        return new PluginStateImpl(ExitCodeEnum.OK, "Last Sample Time: "
                + sdf.format(new Date(Long.parseLong(time))));
    }

    @Override
    public IPluginState set() throws RuntimeException {
        Pattern pattern = Pattern
                .compile("(\\d{4})-([01]\\d{1})-([0-3]\\d{1})_([0-2]\\d{1}):([0-5]\\d{1}):([0-5]\\d{1})");
        Matcher m = pattern.matcher(getCmdArray()[1]);
        // find accepts a match anywhere in the token, but preCheckForSet, which UtilizationMain
        // runs before set, has already required the whole token to match.
        if (m.find()) {
            try {
                // Group 2 is the month; "00" and the values 13 to 19 allowed by the pattern's
                // leading 0 or 1 are rejected here.
                if (Integer.parseInt(m.group(2)) == 0 || Integer.parseInt(m.group(2)) > 12) {
                    throw new RuntimeException(
                            "Invalid argument. Month must be greater than or equal to 1 "
                                    + "and less than or equal to 12.");
                }
                if (Integer.parseInt(m.group(3)) > 31) {
                    throw new RuntimeException(
                            "Invalid argument. Day must be less than or equal to 31.");
                }
                if (Integer.parseInt(m.group(4)) > 23) {
                    throw new RuntimeException(
                            "Invalid argument. Hour must be less than or equal to 23.");
                }
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // Calendar months are zero-based, so the month is reduced by one. The default
                // lenient Calendar rolls a day past the month's end, such as day 31 of a 30-day
                // month, into the next month.
                cal.set(Integer.parseInt(m.group(1)),
                        Integer.parseInt(m.group(2)) - 1,
                        Integer.parseInt(m.group(3)),
                        Integer.parseInt(m.group(4)),
                        Integer.parseInt(m.group(5)),
                        Integer.parseInt(m.group(6)));
                long time = cal.getTime().getTime();
                IpmiUtil.setTimestampToUtilizationTable(getIP(), getId(), getPwd(), time);
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        } else {
            throw new RuntimeException("Invalid argument. The timestamp format must be yyyy-MM-dd_HH:mm:ss");
        }
        return new PluginStateImpl(ExitCodeEnum.OK, "Run " + getCmdArray()[0] + " command completely.");
    }
}
