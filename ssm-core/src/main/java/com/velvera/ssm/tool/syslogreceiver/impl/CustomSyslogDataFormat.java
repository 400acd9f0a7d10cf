/*
 * Turns a raw syslog text body into a list of SyslogMessage objects and copies header values onto
 * the Camel exchange. unmarshal converts the input stream to a String and passes it to
 * getSyslogMessage. That method takes the first PatternEnum whose regex is found anywhere in the
 * body, splits the body after each newline and sends each piece to the parser for that pattern.
 * Facility, severity, hostname and timestamp headers come from the first message only, while Mina
 * or Netty address headers are stamped on every message. A body that matches no pattern becomes a
 * single message holding the raw text.
 */
package com.velvera.ssm.tool.syslogreceiver.impl;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.camel.Exchange;
import org.apache.camel.NoTypeConversionAvailableException;
import org.apache.camel.TypeConversionException;
import org.apache.camel.component.syslog.SyslogConverter;
import org.apache.camel.component.syslog.SyslogDataFormat;
import org.apache.camel.component.syslog.SyslogFacility;
import org.apache.camel.component.syslog.SyslogMessage;
import org.apache.camel.component.syslog.SyslogSeverity;
import org.apache.camel.support.ExchangeHelper;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is customized SyslogDataFormat.
 *
 */
@SuppressWarnings("deprecation")
public class CustomSyslogDataFormat extends SyslogDataFormat {
    private static Logger logger =
            LoggerFactory.getLogger(CustomSyslogDataFormat.class);

    // Syslog message format
    private static final String NEWLINE = "\n";
    /**
     * The lookbehind splits just after each newline, so every piece keeps its trailing "\n". For
     * example "a\nb\n" gives "a\n" and "b\n", since split drops the trailing empty string, while
     * "a\nb" gives "a\n" and "b".
     */
    private static final String NEWLINE_SEPARATOR = "(?<=" + NEWLINE + ")";

    /**
     * Only used in the debug log for bodies that match no pattern.
     */
    private String protocol = "Unknown";

    public CustomSyslogDataFormat() {
    }

    public CustomSyslogDataFormat(String protocol) {
        this.protocol = protocol;
    }

    // All Pattern Enum
    private enum PatternEnum {
        /**
         * Order matters, because getSyslogMessage stops at the first pattern found. Default
         * expects a BSD-style timestamp such as "<134>Oct  5 12:00:00", where a one-digit day is
         * padded with two spaces.
         */
        Default("<\\d+>[A-Z][a-z]{2}\\s{1,2}\\d{1,2} \\d{2}:\\d{2}:\\d{2}"),
        Iso8601_1("<\\d+>[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}Z"),
        Iso8601_2("<\\d+>[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}Z"),
        /**
         * Priority followed by an upper-case word and whitespace, with no timestamp, so no
         * timestamp header is produced for these messages.
         */
        InstallerMsg("<\\d+>[A-Z]+\\s+");

        private String pattern;

        PatternEnum(String aPattern) {
            pattern = aPattern;
        }

        @Override
        public String toString() {
            return pattern;
        }
    };

    @Override
    public Object unmarshal(Exchange exchange, InputStream inputStream) throws TypeConversionException,
            NoTypeConversionAvailableException {
        // Throws if the stream cannot be converted to a String.
        String body = ExchangeHelper.convertToMandatoryType(exchange, String.class, inputStream);
        if (logger.isTraceEnabled())
            logger.trace("Original Syslog Body = {}", body);

        List<SyslogMessage> syslogMessageList = getSyslogMessage(body);

        // getSyslogMessage always returns at least one element: a matched body is non-empty, so
        // split yields at least one piece, and an unmatched body adds one raw message.
        exchange.getOut().setHeader("CamelSyslogFacility", syslogMessageList.get(0).getFacility());
        exchange.getOut().setHeader("CamelSyslogSeverity", syslogMessageList.get(0).getSeverity());
        exchange.getOut().setHeader("CamelSyslogHostname", syslogMessageList.get(0).getHostname());

        // Messages built only from raw text have no timestamp, and in that case the header is left
        // out.
        Date time = syslogMessageList.get(0).getTimestamp() != null ? syslogMessageList.get(0).getTimestamp()
                .getTime() : null;

        if (time != null) {
            exchange.getOut().setHeader("CamelSyslogTimestamp", time);
        }

        if (exchange.getIn().getHeader("CamelMinaLocalAddress") != null) {
            for (int i = 0; i < syslogMessageList.size(); i++) {
                syslogMessageList.get(i).setLocalAddress(
                        exchange.getIn().getHeader("CamelMinaLocalAddress", String.class));
            }
            exchange.getOut().setHeader("CamelSyslogLocalAddress",
                    syslogMessageList.get(0).getLocalAddress());
        }

        if (exchange.getIn().getHeader("CamelMinaRemoteAddress") != null) {
            for (int i = 0; i < syslogMessageList.size(); i++) {
                syslogMessageList.get(i).setRemoteAddress(
                        exchange.getIn().getHeader("CamelMinaRemoteAddress", String.class));
            }
            exchange.getOut().setHeader("CamelSyslogRemoteAddress",
                    syslogMessageList.get(0).getRemoteAddress());
        }

        // Runs after the Mina checks, so if both kinds of header are present the Netty addresses
        // overwrite the Mina ones.
        if (exchange.getIn().getHeader("CamelNettyLocalAddress") != null) {
            for (int i = 0; i < syslogMessageList.size(); i++) {
                syslogMessageList.get(i).setLocalAddress(
                        exchange.getIn().getHeader("CamelNettyLocalAddress", String.class));
            }
            exchange.getOut().setHeader("CamelSyslogLocalAddress",
                    syslogMessageList.get(0).getLocalAddress());
        }

        if (exchange.getIn().getHeader("CamelNettyRemoteAddress") != null) {
            for (int i = 0; i < syslogMessageList.size(); i++) {
                syslogMessageList.get(i).setRemoteAddress(
                        exchange.getIn().getHeader("CamelNettyRemoteAddress", String.class));
            }
            exchange.getOut().setHeader("CamelSyslogRemoteAddress",
                    syslogMessageList.get(0).getRemoteAddress());
        }

        return syslogMessageList;
    }

    // =====================
    // Private methods
    // =====================
    private List<SyslogMessage> getSyslogMessage(String body) {
        List<SyslogMessage> syslogMessageList = new LinkedList<SyslogMessage>();
        boolean isPatternMatch = false;

        for (PatternEnum pattern : PatternEnum.values()) {
            // find() rather than matches(), so the pattern only has to appear somewhere in the
            // body, not at its start.
            if (!Pattern.compile(pattern.toString()).matcher(body).find()) {
                continue;
            }

            isPatternMatch = true;
            String[] bodyArray = body.split(NEWLINE_SEPARATOR);

            // Single line: parse as one message.
            if (bodyArray.length == 1) {
                // A single piece is parsed directly, even without a trailing newline. Multi-line
                // bodies go through parseTCPMsgToSyslogMessage, which adds the newline and
                // per-line pattern checks.
                SyslogMessage syslogMessage = parseMsgToSyslogMessage(bodyArray[0], pattern);
                syslogMessageList.add(syslogMessage);
            } else {
                // Multiple lines: parse each line separately.
                for (String msg : bodyArray) {
                    SyslogMessage syslogMessage = parseTCPMsgToSyslogMessage(msg, pattern);
                    syslogMessageList.add(syslogMessage);
                }
            }
            // Only the first matching pattern is used, and it is applied to every line of the
            // body.
            break;
        }

        if (!isPatternMatch) {
            logger.debug("Unsupport message format. p={}, msg = {}", protocol, body);
            SyslogMessage syslogMessage = new SyslogMessage();
            syslogMessage.setLogMessage(body);
            syslogMessageList.add(syslogMessage);
        }
        return syslogMessageList;
    }

    /**
     * Each line is checked again against the pattern chosen for the whole body. A line that fails,
     * or the final piece when the body did not end with a newline, is kept as raw text with no
     * facility, severity or timestamp.
     */
    private SyslogMessage parseTCPMsgToSyslogMessage(String aMsg, PatternEnum aPattern) {
        SyslogMessage syslogMessage = new SyslogMessage();

        // Do not parse if no match pattern, just through log Message out only.
        if (!Pattern.compile(aPattern.toString()).matcher(aMsg).find()) {
            syslogMessage.setLogMessage(aMsg);
            return syslogMessage;
        }

        // Do not parse if no end with new line, just through log Message out only.
        if (!aMsg.contains(NEWLINE)) {
            syslogMessage.setLogMessage(aMsg);
            return syslogMessage;
        }

        return parseMsgToSyslogMessage(aMsg, aPattern);
    }

    /**
     * The default branch cannot be reached, because every PatternEnum constant has a case.
     */
    private SyslogMessage parseMsgToSyslogMessage(String aMsg, PatternEnum aPattern) {
        SyslogMessage syslogMessage = new SyslogMessage();

        switch (aPattern) {
        case Default:
            syslogMessage = parseMsgByDefaultPattern(aMsg);
            break;

        case Iso8601_1:
            syslogMessage = parseMsgByIso8601Pattern(aMsg, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            break;

        case Iso8601_2:
            syslogMessage = parseMsgByIso8601Pattern(aMsg, "yyyy-MM-dd'T'HH:mm:ss'Z'");
            break;

        case InstallerMsg:
            syslogMessage = parseMsgByInstallerMsgPattern(aMsg);
            break;

        default:
            logger.warn("Invaild pattern.");
            break;
        }

        return syslogMessage;
    }

    private SyslogMessage parseMsgByDefaultPattern(String msg) {
        // Parsing of the classic BSD layout is left to Camel's SyslogConverter.
        return SyslogConverter.parseMessage(msg.getBytes(StandardCharsets.UTF_8));
    }

    private SyslogMessage parseMsgByIso8601Pattern(String msg, String iso8601_pattern) {
        // Splits at the first space: for "<14>TS host text\n", msg1 is "<14>TS" and msg2 is "host
        // text\n". That gives hostname "host" and log message "text\n", which keeps the trailing
        // newline.
        String msg1 = StringUtils.substringBefore(msg, " ");
        String msg2 = StringUtils.substringAfter(msg, " ");
        SyslogMessage syslogMessage = new SyslogMessage();

        setFacilityAndSeverity(syslogMessage, msg1);

        String timestamp = StringUtils.substringAfter(msg1, ">").trim();
        syslogMessage.setTimestamp(getCalendarFromISO8601(timestamp, iso8601_pattern));
        syslogMessage.setHostname(StringUtils.substringBefore(msg2, " "));
        syslogMessage.setLogMessage(StringUtils.substringAfter(msg2, " "));

        return syslogMessage;
    }

    private SyslogMessage parseMsgByInstallerMsgPattern(String msg) {
        SyslogMessage syslogMessage = new SyslogMessage();

        setFacilityAndSeverity(syslogMessage, msg);

        // replaceAll removes every occurrence of the priority-and-word pattern in the line, not
        // only the leading one.
        String logMessage = msg.replaceAll(PatternEnum.InstallerMsg.toString(), "");
        syslogMessage.setLogMessage(logMessage);

        return syslogMessage;
    }

    /**
     * Reads the PRI value between '<' and the first non-digit and maps it to facility (value >> 3)
     * and severity (value & 7). Both are set to null when there is no '<' or the value is larger
     * than the enum tables allow.
     */
    private static void setFacilityAndSeverity(SyslogMessage syslogMessage, String priorityNum) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(priorityNum.getBytes(StandardCharsets.UTF_8).length);
        byteBuffer.put(priorityNum.getBytes(StandardCharsets.UTF_8));
        byteBuffer.rewind();

        Character charFound = null;
        SyslogFacility foundFacility = null;
        SyslogSeverity foundSeverity = null;

        // Skips everything before the first '<'. If the buffer runs out first, charFound is not
        // '<' and both fields end up null.
        while (byteBuffer.hasRemaining()) {
            // search for <
            charFound = (char) byteBuffer.get();
            if (charFound.charValue() == '<') {
                break;
            }
        }

        // setup return values if we find them
        char priChar;
        if (charFound != null && charFound.charValue() == '<') {
            // priority = facility * 8 + severity, e.g. <134> means local0.info
            SyslogFacility[] facilities = SyslogFacility.values();
            // The largest PRI that still indexes inside the facility and severity enum arrays.
            int maxPriority = facilities.length * 8 - 1;
            int facility = 0;
            while (byteBuffer.hasRemaining()
                    && Character.isDigit(priChar = (char) (byteBuffer.get() & 0xFF))) {
                // Once the value passes the maximum, the remaining digits are still read but no
                // longer added, so the value stays out of range. Tracing "<134>": the digits build
                // 1, then 13, then 134. The '>' ends the loop, and 134 >> 3 = 16 and 134 & 7 = 6.
                if (facility <= maxPriority) {
                    facility *= 10;
                    facility += Character.digit(priChar, 10);
                }
            }
            if (facility <= maxPriority) {
                foundFacility = facilities[facility >> 3];
                foundSeverity = SyslogSeverity.values()[facility & 0x7];
            }
        }
        syslogMessage.setFacility(foundFacility);
        syslogMessage.setSeverity(foundSeverity);
    }

    private Calendar getCalendarFromISO8601(String datestring, String iso8601_pattern) {
        // getInstance starts at the current time, so a failed parse returns "now" in the default
        // zone rather than null.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        // The quoted 'Z' is matched as a literal, so the time zone is set to UTC explicitly.
        SimpleDateFormat dateformat = new SimpleDateFormat(iso8601_pattern, Locale.getDefault());
        dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = dateformat.parse(datestring);
            calendar.setTime(date);
        } catch (ParseException e) {
            logger.warn("Parse ISO8601 to Calendar fail. {}", e.getMessage());
        }
        return calendar;
    }
}
