/*
 * Two-state enabled flag that can be built from an int or a boolean. It renders either as
 * localized text or as an HTML snippet whose div carries a per-state icon class. toString goes
 * through the current Wicket application's localizer, so it needs an application on the thread,
 * while toHtml() uses the fixed English label.
 */
package com.velvera.ssm.server.web.enums;

import org.apache.wicket.Application;
import org.apache.wicket.Localizer;

public enum EnabledEnum
{
    ENABLED(1, "name.yes", "Yes") {
        @Override
        public String getCssForIcon()
        {
            return "status_enable";
        }
    },
    DISABLED(0, "name.no", "No") {
        @Override
        public String getCssForIcon()
        {
            return "status_disable";
        }
    };

    /**
     * name holds a resource key, and displayValue is the fallback text used when that key is
     * absent.
     */
    int index;
    String name;
    String displayValue;

    EnabledEnum(int aIndex, String aName, String aDisplayValue)
    {
        this.index = aIndex;
        this.name = aName;
        this.displayValue = aDisplayValue;
    }

    @Override
    public String toString()
    {
        Localizer localizer = Application.get().getResourceSettings().getLocalizer();
        return localizer.getString(this.name, null, this.displayValue);
    }

    /**
     * Only 0 and 1 map to a state. Any other code returns null, so results must be null-checked.
     */
    public static EnabledEnum valueOf(int aIndex)
    {
        switch (aIndex)
        {
            case 0:
                return EnabledEnum.DISABLED;

            case 1:
                return EnabledEnum.ENABLED;

            default:
                return null;
        }
    }

    public static EnabledEnum valueOf(boolean isEnabled)
    {
        if (isEnabled)
        {
            return EnabledEnum.ENABLED;
        }

        return EnabledEnum.DISABLED;
    }

    /**
     * Base icon class. DISABLED overrides it with the same value, so only ENABLED produces a
     * different class.
     */
    public String getCssForIcon()
    {
        return "status_disable";
    }

    public StringBuilder toHtmlI18N()
    {
        return this.toHtml(this.toString());
    }

    public StringBuilder toHtml()
    {
        return this.toHtml(this.displayValue);
    }

    /**
     * Wraps the given text in a span inside a div. For example, ENABLED with "Yes" yields <div
     * class="status_enable" ><span>Yes</span></div>.
     */
    private StringBuilder toHtml(String statusString)
    {
        StringBuilder str = new StringBuilder();

        str.append("<div class=\"").append(getCssForIcon()).append("\" >");

        str.append("<span>").append(statusString).append("</span>");

        str.append("</div>");

        return str;
    }
}
