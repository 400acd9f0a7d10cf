/*
 * Component states, each with a display label and an index from 0 to 8 in declaration order.
 * Either key can be converted back to a constant: each lookup scans all nine constants and returns
 * an Optional that is empty, with an error logged, when nothing matches.
 */
package com.velvera.ssm.sysinfo.types;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum StateEnum{

    ENABLED("Enabled", 0),
    DISABLED("Disabled", 1),
    UNAVAILABLE_OFFLINE("UnavailableOffline", 2),
    OFFLINE("Offline", 3),
    STANDBY_OFFLINE("StandbyOffline", 4),
    STANDBY_SPARE("StandbySpare", 5),
    IN_TEST("InTest", 6),
    STARTING("Starting", 7),
    ABSENT("Absent", 8);

    private static Logger logger = LoggerFactory.getLogger(StateEnum.class);

    private final String value;
    private final Integer index;

    private StateEnum(String value, Integer index){
        this.value = value;
        this.index = index;
    }

    public String getValue(){
        return value;
    }

    public Integer getIndex(){
        return index;
    }

    public static Optional<StateEnum> convertFromPodmState(String value){
        StateEnum[] states = StateEnum.values();
        for (StateEnum s : states){
            // Labels such as "UnavailableOffline" must match exactly, including case, so "offline"
            // gives empty.
            if (s.value.equals(value)){
                return Optional.of(s);
            }
        }
        logger.error("No enum constant {}.{}", StateEnum.class.getCanonicalName(), value);
        return Optional.empty();
    }

    public static Optional<StateEnum> convertFromPodmState(Integer index){
        StateEnum[] states = StateEnum.values();
        for (StateEnum s : states){
            // Unboxing means a null index throws NullPointerException, and an index above 8 gives
            // empty.
            if (s.index.intValue() == index.intValue()){
                return Optional.of(s);
            }
        }
        logger.error("No index {} for enum constant {}", index, StateEnum.class.getCanonicalName());
        return Optional.empty();
    }
}
