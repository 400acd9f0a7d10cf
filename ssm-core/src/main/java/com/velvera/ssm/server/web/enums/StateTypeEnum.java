/*
 * Distinguishes soft, hard and undetermined states, resolved from an int code and shown through
 * the application localizer.
 */
package com.velvera.ssm.server.web.enums;

import java.util.Locale;

import org.apache.wicket.Application;

public enum StateTypeEnum
{
    SOFT(0),
    HARD(1),
    UNDETERMINED(-1);

    int i = -1;

    StateTypeEnum(int aIndex)
    {
        this.i = aIndex;
    }

    /**
     * Any code other than 0 or 1 gives UNDETERMINED, whose own stored code is -1.
     */
    public static StateTypeEnum valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return SOFT;

            case 1:
                return HARD;

            default:
                return UNDETERMINED;
        }
    }

    public String getI18NText()
    {
        // Builds the key from the lower-cased name, e.g. HARD looks up "status.hard" and falls
        // back to "HARD".
        return Application.get().getResourceSettings().getLocalizer().getString("status." + name().toLowerCase(Locale.ENGLISH), null, name());
    }
}
