/*
 * Builds a list of time zones once at class load, limited to region-prefixed IDs and "UTC", and
 * reads and writes per-user display settings on an SSMWebSession. Each Session overload only casts
 * and delegates, so any other session type throws ClassCastException. The time zone is stored with
 * setData/getData, while refresh interval and page size use SSM attributes, so each getter only
 * sees values written by its matching setter.
 */
package com.velvera.ssm.server.web.util;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.server.web.SSMWebSession;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.annotation.Nonnull;

import org.apache.wicket.Session;
import org.apache.wicket.core.request.ClientInfo;
import org.apache.wicket.protocol.http.request.WebClientInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TimeZone CRUD Utils
 */
public class TimeZoneUtils {

    private static Logger logger = LoggerFactory.getLogger(TimeZoneUtils.class);

    /**
     * Matches region IDs such as "Asia/Tokyo" but not "Etc/GMT" or "US/Pacific". The second
     * pattern admits only the exact ID "UTC".
     */
    private static final String TIMEZONE_ID_PREFIXES = "^(Africa|America|Asia|Atlantic|Australia|Europe|Indian|Pacific)/.*";
    private static final String TIMEZONE_ID_PREFIXES_SP = "^UTC$";
    private static final String SSM_TIMEZONE = "SSM_TIMEZONE";
    private static final String SSM_REFRESH_INTERVAL = "SSM_REFRESH_INTERVAL";
    private static final String SSM_NUM_PER_PAGE = "SSM_NUM_PER_PAGE";

    /**
     * Both lists are filled together in the static block, so index i of each list refers to the
     * same zone. The getters return these shared lists themselves, so any change a caller makes is
     * seen by all later callers.
     */
    private static List<TimeZone> timeZones = new ArrayList<TimeZone>();
    private static List<String> timeZoneList = new ArrayList<>();

    static {
        String[] timeZoneIds= TimeZone.getAvailableIDs();
        for (String id : timeZoneIds){
            if (id.matches(TIMEZONE_ID_PREFIXES) || id.matches(TIMEZONE_ID_PREFIXES_SP)) {
                timeZones.add(TimeZone.getTimeZone(id));
                timeZoneList.add(id);
            }
         }
    }

    public static void main(String[] args){
        logger.debug("TimeZoneUtils.....");
        // Reassigns the field to the list it already holds, then prints each zone's display name.
        timeZones = TimeZoneUtils.getTimeZones();
        for (TimeZone timeZone : timeZones) {
            System.out.println(TimeZoneUtils.getTimeZoneDisplayName(timeZone));
        }
    }

    public static TimeZone getTimeZoneAttr(Session session) {
        return getTimeZoneAttr((SSMWebSession)session);
    }
    public static TimeZone getTimeZoneAttr(SSMWebSession session) {
        // When no zone has been stored, this returns null rather than a default.
        if (isNullTimeZone(session)) {
            return null;
        } else {
            return (TimeZone) session.getData(SSM_TIMEZONE);
        }
    }

    public static Integer getRefreshIntervalAttr(Session session) {
        return getRefreshIntervalAttr((SSMWebSession)session);
    }
    @Nonnull
    public static Integer getRefreshIntervalAttr(SSMWebSession session) {
        if (isNullRefreshInterval(session)) {
            // Unlike the other two getters, this one supplies a default of 10 when nothing is
            // stored, which is what lets it be @Nonnull.
            return 10;
        } else {
            return (Integer) session.getSSMAttribute(SSM_REFRESH_INTERVAL);
        }
    }

    public static Integer getNumPerPageAttr(Session session) {
        return getNumPerPageAttr((SSMWebSession)session);
    }
    public static Integer getNumPerPageAttr(SSMWebSession session) {
        if(isNullNumPerPage(session)){
            return null;
        }else{
            return (Integer)session.getSSMAttribute(SSM_NUM_PER_PAGE);
        }
    }

    public static boolean isNullTimeZone(Session session) {
        return isNullTimeZone((SSMWebSession)session);
    }
    public static boolean isNullTimeZone(SSMWebSession session) {
        return session.getData(SSM_TIMEZONE) == null;
    }

    public static boolean isNullRefreshInterval(Session session) {
        return isNullRefreshInterval((SSMWebSession)session);
    }
    public static boolean isNullRefreshInterval(SSMWebSession session) {
        return session.getSSMAttribute(SSM_REFRESH_INTERVAL) == null;
    }

    public static boolean isNullNumPerPage(Session session) {
        return isNullNumPerPage((SSMWebSession)session);
    }
    public static boolean isNullNumPerPage(SSMWebSession session) {
        return session.getSSMAttribute(SSM_NUM_PER_PAGE) == null;
    }

    public static void setTimeZoneAttr(Session session, TimeZone timeZone) {
        setTimeZoneAttr((SSMWebSession)session, timeZone);
    }
    public static void setTimeZoneAttr(SSMWebSession session, TimeZone timeZone) {
        session.setData(SSM_TIMEZONE, timeZone);
    }

    public static void setRefreshIntervalAttr(Session session, int refreshInterval) {
        setRefreshIntervalAttr((SSMWebSession)session, refreshInterval);
    }
    public static void setRefreshIntervalAttr(SSMWebSession session, int refreshInterval) {
        session.setSSMAttribute(SSM_REFRESH_INTERVAL, refreshInterval);
    }

    public static void setNumPerPageAttr(Session session, int numPerPage) {
        setNumPerPageAttr((SSMWebSession)session, numPerPage);
    }
    public static void setNumPerPageAttr(SSMWebSession session, int numPerPage) {
        session.setSSMAttribute(SSM_NUM_PER_PAGE, numPerPage);
    }

    public static List<TimeZone> getTimeZones() {
        return timeZones;
    }

    public static List<String> getTimeZoneList() {
        return timeZoneList;
    }

    public static String getTimeZoneDisplayName(TimeZone timeZone) {
        // Builds "(" plus the UTC name from DateUtil plus ") " plus the zone ID, the format
        // printed by main.
        return StringUtil.apendStrings("(", DateUtil.getTimeZoneUTCName(timeZone), ") ", timeZone.getID());
    }

    public static TimeZone getCurrentTimeZone() {
        ZonedDateTime currentPoint = ZonedDateTime.now();
        // ZonedDateTime.now() uses the JVM default zone, so this returns the server's zone, not
        // the user's.
        return TimeZone.getTimeZone( currentPoint.getZone());
    }

    public static TimeZone getClientTimeZone(){
        final ClientInfo info = Session.get().getClientInfo();
        // Needs a current Wicket session on this thread. A ClientInfo that is not WebClientInfo
        // yields null, while a web client that reported no zone gets the server default.
        if (info instanceof WebClientInfo) {
            final TimeZone timezone = ((WebClientInfo) info).getProperties().getTimeZone();
            if(null == timezone){
                return TimeZone.getDefault();
            }else{
                return timezone;
            }
        }else{
            return null;
        }
    }

}
