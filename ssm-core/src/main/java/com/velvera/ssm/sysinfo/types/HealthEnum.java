/*
 * Health levels, each with a display label and a numeric index (OK 0, Warning 1, Critical 2).
 * Either key can be converted back to a constant: the lookup scans every constant and returns an
 * Optional that is empty, with an error logged, when nothing matches.
 */
package com.velvera.ssm.sysinfo.types;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum HealthEnum{
    OK("OK", 0),
    WARNING("Warning", 1),
    CRITICAL("Critical", 2);

    private static Logger logger = LoggerFactory.getLogger(HealthEnum.class);

    private final String value;
    private final Integer index;

    private HealthEnum(String value, Integer index){
        this.value = value;
        this.index = index;
    }

    public String getValue(){
        return value;
    }

    public Integer getIndex(){
        return index;
    }

    public static Optional<HealthEnum> convertFromPodmHealth(String value){
        HealthEnum[] states = HealthEnum.values();
        for (HealthEnum s : states){
            // The label match is exact and case-sensitive, so "ok" or null gives empty.
            if (s.value.equals(value)){
                return Optional.of(s);
            }
        }
        logger.error("No enum constant {}.{}", HealthEnum.class.getCanonicalName(), value);
        return Optional.empty();
    }

    public static Optional<HealthEnum> convertFromPodmHealth(Integer index){
        HealthEnum[] states = HealthEnum.values();
        for (HealthEnum s : states){
            // Unboxing means a null index throws NullPointerException.
            if (s.index.intValue() == index.intValue()){
                return Optional.of(s);
            }
        }
        logger.error("No index {} for enum constant {}", index, HealthEnum.class.getCanonicalName());
        return Optional.empty();
    }
}
