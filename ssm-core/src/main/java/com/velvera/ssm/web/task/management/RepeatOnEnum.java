/*
 * Lists a schedule's repeat options, each with a display name that parseString maps back to its
 * constant.
 */
package com.velvera.ssm.web.task.management;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum RepeatOnEnum {
    ONCE("Once"),
    WEEKLY("Weekly");


    private static Logger logger = LoggerFactory.getLogger(RepeatOnEnum.class);

    private String name;

    RepeatOnEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches the display name exactly and case-sensitively: "Weekly" gives WEEKLY. "weekly" or
     * null matches nothing, which logs a warning and returns null, so callers must handle null.
     */
    public static RepeatOnEnum parseString(String name) {
        RepeatOnEnum[] values = RepeatOnEnum.values();
        RepeatOnEnum result = null;

        boolean found = false;

        for (RepeatOnEnum e : values) {
            if (e.getName().equals(name)) {
                result = e;
                found = true;
                break;
            }
        }

        if (!found) {
            logger.warn("RepeatOn is out of range, name = {}", name);
        }

        return result;
    }

}
