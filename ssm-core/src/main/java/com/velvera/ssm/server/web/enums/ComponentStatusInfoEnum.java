/*
 * Three component status levels, each pairing a numeric index with a display label. Lookups work
 * from either form and return an empty Optional rather than failing when nothing matches.
 */
package com.velvera.ssm.server.web.enums;

import java.util.Optional;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ComponentStatusInfoEnum
{
    OK(0, "OK"),
    WARNING(1, "Warning"),
    CRITICAL(2, "Critical");
    
    private final Integer index;
    private final String value;
    
    private static Logger logger = LoggerFactory.getLogger(ComponentStatusInfoEnum.class);
    
    private ComponentStatusInfoEnum(Integer index, String value)
    {
        this.value = value;
        this.index = index;
    }
    
    public String getValue()
    {
        return this.value;
    }
    
    public Integer getIndex()
    {
        return this.index;
    }
    
    /**
     * Scans the constants in order and compares by int value. An unmatched index such as 3 is
     * logged as an error before returning empty, and a null argument throws on unboxing.
     */
    public static Optional<ComponentStatusInfoEnum> convertFromIndex(Integer index)
    {
        ComponentStatusInfoEnum[] states = ComponentStatusInfoEnum.values();
        for (ComponentStatusInfoEnum s : states)
        {
            if (s.index.intValue() == index.intValue())
            {
                return Optional.of(s);
            }
        }
        logger.error("No index {} for enum constant {}", index, ComponentStatusInfoEnum.class.getCanonicalName());
        return Optional.empty();
    }

    /**
     * Matches the display label exactly and case-sensitively, so "Warning" finds WARNING but
     * "WARNING" does not. A null name yields empty.
     */
    public static Optional<ComponentStatusInfoEnum> parseString(String name)
    {
        if (name == null)
        {
            return Optional.empty();
        }
        return Stream.of(ComponentStatusInfoEnum.values())
                .filter(e -> e.getValue().equals(name))
                .findAny();
    }
}
