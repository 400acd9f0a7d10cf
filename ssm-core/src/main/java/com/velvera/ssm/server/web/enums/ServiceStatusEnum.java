/*
 * Maps a numeric service check result or a constant name to one of four statuses and provides the
 * CSS classes and localization key for displaying it. valueOf(int) and parseString resolve a
 * constant, and each constant overrides the three getters. getI18NText asks the component for the
 * icon-text key, with the block class as default.
 */
package com.velvera.ssm.server.web.enums;

import org.apache.wicket.Component;

public enum ServiceStatusEnum
{
    OK(0) {
        @Override
        public String getCssForBlock()
        {
            return "success";
        }

        @Override
        public String getCssForIcon()
        {
            return "status_success";
        }

        @Override
        public String getCssForIconText()
        {
            return "status.ok";
        }
    },
    WARNING(1) {
        @Override
        public String getCssForBlock()
        {
            return "warning";
        }

        @Override
        public String getCssForIcon()
        {
            return "status_warning";
        }

        @Override
        public String getCssForIconText()
        {
            return "status.warning";
        }
    },
    CRITICAL(2) {
        @Override
        public String getCssForBlock()
        {
            return "critical";
        }

        @Override
        public String getCssForIcon()
        {
            return "status_critical";
        }

        @Override
        public String getCssForIconText()
        {
            return "status.critical";
        }
    },
    UNKNOWN(3) {
        @Override
        public String getCssForBlock()
        {
            return "unknown";
        }

        @Override
        public String getCssForIcon()
        {
            return "status_unknown";
        }

        @Override
        public String getCssForIconText()
        {
            return "status.unknown";
        }
    };

    /**
     * Replaced by the constructor, so each constant holds the code from its declaration.
     */
    int mIndex = 3;

    ServiceStatusEnum(int aIndex)
    {
        this.mIndex = aIndex;
    }

    public int getIndex()
    {
        return this.mIndex;
    }

    /**
     * Any code outside 0 to 2 yields UNKNOWN; e.g. both 3 and -1 do.
     */
    public static ServiceStatusEnum valueOf(int aIndex)
    {
        switch (aIndex)
        {
            case 0:
                return OK;

            case 1:
                return WARNING;

            case 2:
                return CRITICAL;

            default:
                return UNKNOWN;
        }
    }

    /**
     * Unlike the built-in valueOf(String), an unknown or null name returns null instead of
     * throwing. The match on name() is exact and case-sensitive, so "OK" matches but "ok" does
     * not. The loop check guarantees that the valueOf call cannot throw.
     */
    public static ServiceStatusEnum parseString(String name)
    {
        if (name == null)
        {
            return null;
        }

        for(ServiceStatusEnum service : values())
        {
            if (service.name().equals(name))
            {
                return ServiceStatusEnum.valueOf(name);
            }
        }

        return null;

    }

    public String getCssForIcon()
    {
        return "";
    }

    public String getCssForIconText()
    {
        return "";
    }

    public String getCssForBlock()
    {
        return "";
    }

    /**
     * Uses Component.getString with a null model, so for CRITICAL the key "status.critical" is
     * looked up and "critical" is the fallback.
     */
    public String getI18NText(Component aComp)
    {
        return aComp.getString(getCssForIconText(), null, getCssForBlock());
    }
}
