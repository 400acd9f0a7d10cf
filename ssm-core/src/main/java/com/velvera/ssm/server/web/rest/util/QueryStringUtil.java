/*
 * Checks query string values from REST requests and converts them into typed values, each
 * converter returning its result in a one-element array. Bad input ends in an
 * IllegalArgumentException whose message names the value and, where given, the query key. The
 * check methods only validate and return nothing.
 */
package com.velvera.ssm.server.web.rest.util;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.server.web.enums.ComponentStatusInfoEnum;
import com.velvera.ssm.sysinfo.types.HealthEnum;
import com.velvera.ssm.sysinfo.types.StateEnum;

import java.util.Optional;

import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

public final class QueryStringUtil {

    /**
     * The first %s receives the offending value and the second the key: value abc for key Count
     * gives "The request has an invalid value 'abc' in the argument 'Count'."
     */
    private static final String ILLEGAL_ARG_MESSAGE = "The request has an invalid value '%s' in the argument '%s'.";

    private QueryStringUtil() {
        // do nothing
    }

    /**
     * To translate the date time string(in LastCheck field) from ISO 8601 format to java util date. <br>
     * The string is parsed in the UTC timezone.
     */
    public static Object[] translateLastCheck(final String value) {
        // default is UTC
        return new Object[] { ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC).parseDateTime(value).toDate() };
    }

    public static Object[] translateProcessorCurrentSpeed(final String value) {
        // e.g. "2300 MHz"
        if (value.indexOf(" MHz") > -1) {
            // Keeps the text before the first " MHz" as a string, so "2300 MHz" gives "2300";
            // without a space, as in "2300MHz", the value is rejected.
            return new Object[] {value.substring(0, value.indexOf(" MHz")) };
        }
        throw new IllegalArgumentException(MessageUtil.ILLEGAL_CURRENT_SPEED);
    }

    public static Object[] translateComponentStatusInfo(final String value) {
        Optional<ComponentStatusInfoEnum> statusInfoEnum = ComponentStatusInfoEnum.parseString(value);
        if(statusInfoEnum.isPresent()){
            // The enum's index is returned, not the enum itself; text the enum cannot parse is
            // rejected with the plain Bad request message.
            return new Object[] {statusInfoEnum.get().getIndex() };
        }
        throw new IllegalArgumentException(MessageUtil.BAD_REQUEST);
    }


    public static Object[] convertMemoryWidth(String key, final String value){
        // e.g. "64 Bits"
        if (value.indexOf(" Bits") > -1) {
            // "64 Bits" gives the Short 64; a non-numeric or out-of-range number before " Bits"
            // makes parseShort throw NumberFormatException instead of the format message.
            return new Object[] {Short.parseShort(value.substring(0, value.indexOf(" Bits")).trim())};
        }
        throw new IllegalArgumentException(String.format(MessageUtil.INVALID_MEMORY_WIDTH_FORMAT,key));
    }

    public static void checkMemorySpeedFormat(String key, final String value){
        // Only the key Speed, in any case, is checked; for other keys any value passes.
        if (key.equalsIgnoreCase("Speed") && isInvalidSpeedFormat(value)) {
            throw new IllegalArgumentException(MessageUtil.INVALID_MEMORY_SPEED_FORMAT);
        }
    }

    public static void checkRequestEnumExisted(String key, Optional<?> option, String value) {
        // Only presence is checked; the optional's content is left to the caller.
        if (!option.isPresent()) {
            throw new IllegalArgumentException(String.format(ILLEGAL_ARG_MESSAGE, value, key));
        }
    }

    /**
     * Convert and verify VoHealth
     * 
     * @param key string
     * @param value string
     * @return the health index as a string, wrapped in an array
     */
    public static Object[] covertHealth(String key, String value) {
        Optional<HealthEnum> optionalState  = HealthEnum.convertFromPodmHealth(value);
        checkRequestEnumExisted(key, optionalState, value);
        // get() cannot fail here, since the check above throws on an empty result; the index is
        // passed on as a string.
        return new Object[] { String.valueOf(optionalState.get().getIndex()) };
    }

    /**
     * Convert and verify VoState
     * 
     * @param key string
     * @param value string
     * @return the state index as a string, wrapped in an array
     */
    public static Object[] covertState(String key, String value) {
        Optional<StateEnum> optionalState  = StateEnum.convertFromPodmState(value);
        checkRequestEnumExisted(key, optionalState, value);
        return new Object[] { String.valueOf(optionalState.get().getIndex()) };
    }
    public static Object[] convertEnabled(String key, final String value){
        // e.g. "true"
        if(value.equalsIgnoreCase(Boolean.TRUE.toString())){
            return new Object[] {true};
        }
        else if(value.equalsIgnoreCase(Boolean.FALSE.toString())){
            return new Object[] {false};
        }
        throw new IllegalArgumentException(String.format(ILLEGAL_ARG_MESSAGE,value,key));
    }
    private static boolean isInvalidSpeedFormat(final String value){
        // "2133 MHz" and "1600 MT/s" pass; "2133MHz" or "2133 mhz" do not, as the suffix check is
        // case-sensitive.
        return !value.endsWith(" MHz") && !value.endsWith(" MT/s");
    }

    public static void checkInteger(String key, final String value){
        // What counts as an integer is decided by Converter.isInteger.
        if (!Converter.isInteger(value)) {
            throw new IllegalArgumentException(String.format(ILLEGAL_ARG_MESSAGE, value, key));
        }
    }

    public static void checkLong(String key, final String value) {
        if (!Converter.isLong(value)) {
            throw new IllegalArgumentException(String.format(ILLEGAL_ARG_MESSAGE, value, key));
        }
    }
    public static Object[] convertToBooleanString(String key, final String value){
        // e.g. "true"
        if(value.equalsIgnoreCase(Boolean.TRUE.toString())){
            return new Object[] {"true"};
        }
        if(value.equalsIgnoreCase(Boolean.FALSE.toString())){
            return new Object[] {"false"};
        }
        throw new IllegalArgumentException(String.format(ILLEGAL_ARG_MESSAGE, value, key));
    }
    public static Object[] convertToBoolean(String key, final String value){
        // e.g. "true"
        if(value.equalsIgnoreCase(Boolean.TRUE.toString())){
            return new Object[] {true};
        }
        if(value.equalsIgnoreCase(Boolean.FALSE.toString())){
            return new Object[] {false};
        }
        throw new IllegalArgumentException(String.format(ILLEGAL_ARG_MESSAGE, value, key));
    }
}
