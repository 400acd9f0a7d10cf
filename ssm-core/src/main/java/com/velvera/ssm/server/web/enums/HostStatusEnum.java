/*
 * Maps a numeric host state to one of three constants and supplies the CSS classes and
 * localization key used to display it. valueOf(int) resolves the code, and each constant overrides
 * the three getters. getI18NText looks up the icon-text key in the component's resources, with the
 * block class as fallback text.
 */
package com.velvera.ssm.server.web.enums;

import org.apache.wicket.Component;

public enum HostStatusEnum
{
    UP(0) {
        @Override
        public String getCssForBlock()
        {
            return "success";
        }

        @Override
        public String getCssForIcon()
        {
            return "status_up";
        }

        @Override
        public String getCssForIconText()
        {
            return "status.up";
        }
    },
    DOWN(1) {
        @Override
        public String getCssForBlock()
        {
            return "down";
        }

        @Override
        public String getCssForIcon()
        {
            return "status_down";
        }

        @Override
        public String getCssForIconText()
        {
            return "status.down";
        }

    },
    UNREACHABLE(2) {
        @Override
        public String getCssForBlock()
        {
            return "unreachable";
        }

        @Override
        public String getCssForIcon()
        {
            return "status_unreachable";
        }

        @Override
        public String getCssForIconText()
        {
            return "status.unreachable";
        }
    };

    /**
     * Overwritten by the constructor, so each constant keeps the code from its declaration.
     */
    int mIndex = 2;

    HostStatusEnum(int aIndex)
    {
        this.mIndex = aIndex;
    }

    public int getIndex()
    {
        return this.mIndex;
    }

    /**
     * Codes other than 0 and 1, including negatives, fall to UNREACHABLE. The numbering differs
     * from CheckHostNowStatusEnum, where DOWN is 2 and UNREACHABLE is 3.
     */
    public static HostStatusEnum valueOf(int aIndex)
    {
        switch (aIndex)
        {
            case 0:
                return UP;

            case 1:
                return DOWN;

            default:
                return UNREACHABLE;
        }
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
     * For DOWN this looks up "status.down" and returns "down" when the key is missing.
     */
    public String getI18NText(Component aComp)
    {
        return aComp.getLocalizer().getString(getCssForIconText(), aComp, getCssForBlock());
    }
}
