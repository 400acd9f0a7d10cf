/*
 * Maps a numeric host-check result to a status constant and supplies the CSS classes and
 * localization key used to render it. valueOf(int) turns the numeric code into a constant, and
 * each constant overrides the three getters. getI18NText passes the icon-text getter to the
 * component's localizer as the resource key and the block getter as the fallback text.
 */
package com.velvera.ssm.server.web.enums;

import org.apache.wicket.Component;

public enum CheckHostNowStatusEnum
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
    DOWN(2) {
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
    UNREACHABLE(3) {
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
    },
    /**
     * UNKNOWN carries Integer.MAX_VALUE so it cannot clash with codes 0 to 3. valueOf(int) reaches
     * it for any other code, e.g. -1 or 4.
     */
    UNKNOWN(Integer.MAX_VALUE) {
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
     * The initializer value 3 is always replaced by the constructor, so each constant holds the
     * code given in its declaration.
     */
    int mIndex = 3;

    CheckHostNowStatusEnum(int aIndex)
    {
        this.mIndex = aIndex;
    }

    public int getIndex()
    {
        return this.mIndex;
    }

    /**
     * Overloads the built-in valueOf(String). Unmatched codes fall to UNKNOWN rather than
     * throwing, so this method never returns null.
     */
    public static CheckHostNowStatusEnum valueOf(int aIndex)
    {
        switch (aIndex)
        {
            case 0:
                return UP;

            case 1:
                return WARNING;

            case 2:
                return DOWN;

            case 3:
                return UNREACHABLE;

            default:
                return UNKNOWN;
        }
    }

    /**
     * The base getters return empty strings. All five constants override all three, so these only
     * matter for a constant added without overrides.
     */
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
     * Looks up the icon-text key (e.g. "status.up") in the component's resources. If the key is
     * missing, the block class (e.g. "success") is returned as the text.
     */
    public String getI18NText(Component aComp)
    {
        return aComp.getLocalizer().getString(getCssForIconText(), aComp, getCssForBlock());
    }
}
