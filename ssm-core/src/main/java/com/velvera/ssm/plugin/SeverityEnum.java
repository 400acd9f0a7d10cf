/*
 * Defines ordered severity levels, each with a display name, a numeric code from -1 (ALL) to 4
 * (ERROR) and a CSS class for its icon. Levels can be looked up by name, ignoring case, or by
 * code; both lookups scan values() and return null when nothing matches.
 */
package com.velvera.ssm.plugin;

public enum SeverityEnum
{
    /**
     * ALL has no body, so it falls back to the sel_status_unknown icon class.
     */
    ALL("ALL", -1),
    DEBUG("DEBUG", 0)
    {
        @Override
        public String getCssForIcon()
        {
            return "sel_status_debug";
        }
    },
    INFO("INFO", 1)
    {
        @Override
        public String getCssForIcon()
        {
            return "sel_status_info";
        }
    },
    WARNING("WARNING", 2)
    {
        @Override
        public String getCssForIcon()
        {
            return "sel_status_warning";
        }
    },
    CRITICAL("CRITICAL", 3)
    {
        @Override
        public String getCssForIcon()
        {
            return "sel_status_critical";
        }
    },
    ERROR("ERROR", 4)
    {
        @Override
        public String getCssForIcon()
        {
            return "sel_status_error";
        }
    };
  
    private String mName = null;
    private int mCode;

    private SeverityEnum(String aName, int aCode)
    {
        mName = aName;
        mCode = aCode;
    }

    public int getValue()
    {
        return mCode;
    }

    public String getName()
    {
        return mName;
    }

    /**
     * Matches the name ignoring case, so "warning" gives WARNING; a null or unrecognised string
     * gives null.
     */
    public static SeverityEnum parse(String aCode)
    {
        if (null == aCode)
        {
            return null;
        }

        SeverityEnum[] tmpValues = SeverityEnum.values();
        SeverityEnum retResult = null;

        for (SeverityEnum tmpEnum : tmpValues)
        {
            if (tmpEnum.getName().equalsIgnoreCase(aCode))
            {
                retResult = tmpEnum;
                break;
            }
        }
        return retResult;
    }

    /**
     * Matches on the numeric code, e.g. 3 gives CRITICAL; a code outside -1 to 4 gives null.
     */
    public static SeverityEnum valueOf(int aCode)
    {
        SeverityEnum[] tmpValues = SeverityEnum.values();
        SeverityEnum retResult = null;

        for (SeverityEnum tmpEnum : tmpValues)
        {
            if (tmpEnum.getValue() == aCode)
            {
                retResult = tmpEnum;
                break;
            }
        }
        return retResult;
    }

    public String getCssForIcon()
    {
        return "sel_status_unknown";
    }
}
