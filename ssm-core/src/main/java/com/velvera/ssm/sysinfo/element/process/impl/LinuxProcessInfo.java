/*
 * Builds the Linux process list from ps output, with CPU times taken from /proc and converted to
 * 100-nanosecond units. getRecords first derives mBaseTime from the clock tick rate, then runs ps
 * and hands its output to execute. execute reads getPidTimeMap once and looks up each ps line's
 * pid in that map. It scales the pid's jiffies by mBaseTime through convertJiffyTo100NanoSec and
 * emits a row of seven columns. calculate100NanoSec and its two date helpers are a separate static
 * converter from ps time strings to 100-nanosecond counts.
 */
package com.velvera.ssm.sysinfo.element.process.impl;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxProcessInfo extends AbstractProcessInfo implements
        ICommandParser {
    private Logger logger = LoggerFactory.getLogger(LinuxProcessInfo.class);

    /**
     * Holds the number of 100-nanosecond units per jiffy; a second is 10000000 such units, so
     * getRecords divides that by the tick rate, and 100 ticks per second gives 100000.
     */
    private BigDecimal mBaseTime = new BigDecimal("10000000");
    /**
     * Preset /proc time lines; null makes getPidTimeMap gather them through the shell.
     */
    private String mAllProcessTimes = null;

    public LinuxProcessInfo() {
    }

    public String[][] getRecords() {

        String[][] result = new String[0][];
        try {
            // If getconf output is not a number, or is zero, or the division has no exact decimal
            // result, the exception is only logged and mBaseTime keeps its previous value, which
            // is 10000000 on a fresh instance.
            BigDecimal s = getClockTicks();
            mBaseTime = new BigDecimal("10000000").divide(s);
        } catch (Exception e) {
            logger.warn("Fails to get clock ticks per seconds.", e);
        }

        // ucmd is the bare command name and cmd the full command line; cmd must stay last because
        // it may contain spaces and is rebuilt from all the remaining tokens.
        String cmdToExe = "ps -eo user,pid,stime,time,priority,ucmd,cmd";
        String c = CommandShell.execute(new String[]{"/bin/sh", "-c", cmdToExe});

        if (null == c || c.equals("")) {
            return result;
        }

        return execute(c);
    }

    public String[][] execute(String commandResult) {
        List list = new LinkedList();

        StringTokenizer st = new StringTokenizer(commandResult, "\n");
        if (st.hasMoreTokens()) {
            st.nextToken();//skip the header line
        }

        String pid = "";
        String priority = "";
        String ucmd = "";
        String cmd = "";
        String user = "";
        String kernletsTime = null;
        String line = null;
        String userTime = null;

        // Read once per call, before the loop, so every row uses the same set of /proc times.
        Map pidTimeMap = getPidTimeMap();
        while (st.hasMoreTokens()) {
            line = st.nextToken();

            if (null != line) {
                StringTokenizer innerSt = new StringTokenizer(line);
                if (innerSt.hasMoreTokens()) {
                    user = innerSt.nextToken();//get user;
                }
                if (innerSt.hasMoreTokens()) {
                    pid = innerSt.nextToken();//get pid;
                }
                // A pid with no entry in the map, such as a process that ended between the two
                // commands, gets empty strings for both times.
                if (null != pidTimeMap.get(pid)) {
                    Pair p2 = convertJiffyTo100NanoSec(pid, pidTimeMap);
                    userTime = ((BigDecimal) p2.getFirst()).toPlainString();
                    kernletsTime = ((BigDecimal) p2.getSecond()).toPlainString();
                } else {
                    userTime = "";
                    kernletsTime = "";
                }
                if (innerSt.hasMoreTokens()) {
                    innerSt.nextToken();//skip stime
                }
                if (innerSt.hasMoreTokens()) {
                    innerSt.nextToken();//skip time
                }
                if (innerSt.hasMoreTokens()) {
                    priority = innerSt.nextToken();//get priority
                }
                if (innerSt.hasMoreTokens()) {
                    ucmd = innerSt.nextToken();//get ucmd
                }
                if (innerSt.hasMoreTokens()) {
                    cmd = "";

                    StringBuffer sb = new StringBuffer();
                    // The remaining tokens are joined with a single space between them.
                    while (innerSt.hasMoreTokens()) {
                        if (sb.length() > 0) {
                            sb.append(' ');
                        }
                        sb.append(innerSt.nextToken());
                    }

                    cmd = sb.toString();// get real command
                }

                // Columns are short command, full command, kernel time, user time, priority, pid
                // and user; the first six follow the order of the Win32_Process fields in
                // WindowsProcessInfo.
                combineResult(list, new String[]{ucmd, cmd, kernletsTime, userTime, priority, pid, user});
            }
        }

        logger.debug("{} process found.", list.size());

        return (String[][]) list.toArray(new String[list.size()][]);
    }

    private String queryClockTicks() {
        String[] cmdStr = null;
        cmdStr = new String[]{"/bin/sh", "-c", "getconf CLK_TCK"};
        return CommandShell.executeIgnoreWarn(cmdStr);
    }

    /**
     * Any failure to parse the getconf output surfaces as an exception, which the catch in
     * getRecords handles.
     */
    private BigDecimal getClockTicks() throws NumberFormatException {
        return new BigDecimal(queryClockTicks());
    }

    /**
     * <p>
     * Converts the user and kernel times of a process from jiffies
     * into units of 100 nanoseconds.
     * </p>
     * @param pid process pid
     * @param ptm jiffy times per pid
     * @return user time and kernel time in 100-nanoseconds
     */
    private Pair<BigDecimal, BigDecimal> convertJiffyTo100NanoSec(String pid,
            Map<String, Pair<BigDecimal, BigDecimal>> ptm) {
        // Callers check first that the pid is in the map. Both times use the same factor: with 100
        // ticks per second, 250 user jiffies become 25000000, that is 2.5 seconds.
        Pair<BigDecimal, BigDecimal> old = ptm.get(pid);
        return new Pair(old.getFirst().multiply(mBaseTime),
                old.getSecond().multiply(mBaseTime));
    }

    public String getCommand() {
        return "ps -eo user,pid,stime,time,priority,ucmd,cmd";
    }

    public String getDescription() {
        return "Process parser on Linux(RehHat and Suse) platform";
    }

    /**
     * A non-null value replaces the shell loop in getPidTimeMap. Once set, it is reused
     * on later calls.
     */
    public void setAllProcessTimes(String allProcessTimes) {
        mAllProcessTimes = allProcessTimes;
    }

    private Map<String, Pair<BigDecimal, BigDecimal>> getPidTimeMap() {
        Map<String, Pair<BigDecimal, BigDecimal>> pidTimeMap = new Hashtable();
        String cmdToExe = null;
        String allProcessTimes = mAllProcessTimes;
        if (null == allProcessTimes) {
            // Prints pid, utime, stime, cutime and cstime (fields 1 and 14 to 17 of
            // /proc/<pid>/stat) for each pid that ps lists; lines reporting No such file or
            // directory are skipped below.
            cmdToExe = "for pid in $(ps -eo pid); do cat /proc/$pid/stat | cut -d ' ' -f 1,14,15,16,17 ; done";
            allProcessTimes = CommandShell.executeIgnoreWarn(new String[]{"/bin/sh", "-c", cmdToExe});
        }
        StringTokenizer st = new StringTokenizer(allProcessTimes, "\n");
        String line = null;
        String pid = null;
        String[] uks = null;
        BigDecimal userTime = null;
        BigDecimal kernalTime = null;

        while (st.hasMoreTokens()) {
            line = st.nextToken();
            if (-1 != line.indexOf("No such file or directory")) {
                continue;
            }
            // cut separates fields with single spaces, so a plain split yields the five fields;
            // lines with fewer are ignored.
            uks = line.split(" ");
            if (uks.length < 5) {
                continue;
            }
            pid = uks[0];
            userTime = new BigDecimal(uks[1].trim()).add(new BigDecimal(uks[3].trim()));
            kernalTime = new BigDecimal(uks[2].trim()).add(new BigDecimal(uks[4].trim()));
            pidTimeMap.put(pid, new Pair(userTime, kernalTime));
        }

        return pidTimeMap;
    }

    /**
     * Converts a ps time string into 100-nanosecond units, returned as text. Tokens are pulled
     * with a regex that needs two trailing digits, and the token count chooses the layout. A parse
     * failure returns an empty string, and any unrecognized layout returns 0.
     */
    public static String calculate100NanoSec(String time) {
        long second = 0;
        Pattern p = Pattern.compile("[a-zA-Z0-9]*[0-9]{2}");
        Matcher m = p.matcher(time);
        List<String> l = new LinkedList<String>();
        while (m.find()) {
            l.add(m.group());
        }
        String[] temp = l.toArray(new String[]{});
        // Four tokens are days, hours, minutes and seconds: 12-02:03:04 gives 1044184 seconds,
        // returned as 10441840000000.
        if (temp.length == 4) {
            try {
                second += Integer.parseInt(temp[0]) * 24L * 60L * 60L
                        + Integer.parseInt(temp[1]) * 60L * 60L
                        + Integer.parseInt(temp[2]) * 60L
                        + Integer.parseInt(temp[3]);
            } catch (NumberFormatException e) {
                return "";
            }
        } else if (temp.length == 3) {
            try {
                second += Integer.parseInt(temp[0]) * 60 * 60
                        + Integer.parseInt(temp[1]) * 60
                        + Integer.parseInt(temp[2]);
            } catch (NumberFormatException e) {
                return "";
            }
        } else if (temp.length == 2) {
            try {
                second += Integer.parseInt(temp[0]) * 60 * 60
                        + Integer.parseInt(temp[1]) * 60;
            } catch (NumberFormatException e) {
                return "";
            }
        } else if (temp.length == 1) {
            if (temp[0].length() == 5) {//this format->'Feb08'
                second = LinuxProcessInfo.getMonthDayDuration(temp[0]);
            } else if (temp[0].length() == 4) {//this format->'2010'
                second = LinuxProcessInfo.getYearDuration(temp[0]);
            }
        }

        return second * 10000000L + "";
    }

    /**
     * <p>
     * compute the seconds elapsed since the given month and day of this year,
     * or of last year if that date has not come yet.
     * </p>
     *
     * @param timeStr for example: "Feb08"
     *
     * @return second
     */
    private static long getMonthDayDuration(String timeStr) {
        long second = 0;
        String month = timeStr.substring(0, 3);
        String day = timeStr.substring(3, 5);
        List months = Arrays.asList(new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"});
        // An unknown month abbreviation skips the computation and returns 0; known months are
        // numbered from 1 by their position in the list.
        if (-1 != months.indexOf(month)) {
            int m = months.indexOf(month) + 1;
            Date now = new Date();
            int nowYear = Calendar.getInstance().get(Calendar.YEAR);
            String md = nowYear + "-" + m + "-" + day + " 00:00:00.00";
            Date mdDate = DateUtil.parseStringToDate(md);
            // A date that is not before now is moved back one year, so the count measures back to
            // its most recent past occurrence.
            if (mdDate.before(now)) {
                second = (now.getTime() - mdDate.getTime()) / 1000;
            } else {
                String lastMd = (nowYear - 1) + "-" + m + "-" + day + " 00:00:00.00";
                mdDate = DateUtil.parseStringToDate(lastMd);
                second = (now.getTime() - mdDate.getTime()) / 1000;
            }
        }
        return second;
    }

    /**
     * <p>
     * compute the seconds elapsed since January 1st of the given year.
     * </p>
     *
     * @param timeStr for example: "2010"
     *
     * @return second
     */
    private static long getYearDuration(String timeStr) {
        // Counts whole seconds from midnight at the start of the given year up to now.
        String time = timeStr + "-01-01 00:00:00.00";
        Date date = DateUtil.parseStringToDate(time);
        Date now = new Date();
        return (now.getTime() - date.getTime()) / 1000;
    }
}
