/*
 * Task statuses for display, with ALL as a catch-all, converted from status strings and rendered
 * through a localization key, a default English label and an icon class. getIndex(String) and
 * getStatus(String) map the same four strings, and both fall back to ALL. The two getI18NText
 * variants localize through either a component or the application.
 */
package com.velvera.ssm.server.web.enums;

import java.util.Optional;

import org.apache.wicket.Application;
import org.apache.wicket.Component;

public enum TaskViewStatusEnum
{
    ALL(0) {
        @Override
        public String getDefaultValue()
        {
            return "All";
        }

        @Override
        public String getI18nKey()
        {
            return "status.all";
        }
    },
    INIT(1) {
        @Override
        public String getDefaultValue()
        {
            return "Init";
        }

        @Override
        public String getI18nKey()
        {
            return "status.init";
        }

        @Override
        public String getCssForIcon()
        {
            return "status_init";
        }
    },
    RUNNING(2) {
        @Override
        public String getDefaultValue()
        {
            return "Running";
        }

        @Override
        public String getI18nKey()
        {
            return "status.running";
        }

        @Override
        public String getCssForIcon()
        {
            return "status_running";
        }
    },
    FINISHED(3) {
        @Override
        public String getDefaultValue()
        {
            return "Finished";
        }

        @Override
        public String getI18nKey()
        {
            return "status.finished";
        }

        @Override
        public String getCssForIcon()
        {
            return "status_success";
        }
    },
    FAILED(5) {
        @Override
        public String getDefaultValue()
        {
            return "Failed";
        }

        @Override
        public String getI18nKey()
        {
            return "status.failed";
        }

        @Override
        public String getCssForIcon()
        {
            return "status_critical";
        }
    };

    /**
     * Replaced by the constructor. The codes skip 4, so FAILED is 5, and this enum has no lookup
     * from an int code.
     */
    int mIndex = 2;

    TaskViewStatusEnum(int aIndex)
    {
        this.mIndex = aIndex;
    }

    public int getIndex()
    {
        return this.mIndex;
    }

    /**
     * PENDING maps to INIT's code 1. Matching is exact and case-sensitive, so "running" or any
     * other string gives ALL's code 0, and a null status throws.
     */
    public static int getIndex(String status)
    {
        if (status.equals("PENDING"))
        {
            return TaskViewStatusEnum.INIT.mIndex;
        }
        else if (status.equals("RUNNING"))
        {
            return TaskViewStatusEnum.RUNNING.mIndex;
        }
        else if (status.equals("FINISHED"))
        {
            return TaskViewStatusEnum.FINISHED.mIndex;
        }
        else if (status.equals("FAILED"))
        {
            return TaskViewStatusEnum.FAILED.mIndex;
        }

        return TaskViewStatusEnum.ALL.mIndex;
    }

    /**
     * Same mapping as getIndex(String) but returns the constant, so the two methods must change
     * together when statuses are added.
     */
    public static TaskViewStatusEnum getStatus(String status)
    {
        if (status.equals("PENDING"))
        {
            return TaskViewStatusEnum.INIT;
        }
        else if (status.equals("RUNNING"))
        {
            return TaskViewStatusEnum.RUNNING;
        }
        else if (status.equals("FINISHED"))
        {
            return TaskViewStatusEnum.FINISHED;
        }
        else if (status.equals("FAILED"))
        {
            return TaskViewStatusEnum.FAILED;
        }

        return TaskViewStatusEnum.ALL;
    }

    /**
     * ALL keeps this empty icon class, since it is the only constant without an override.
     */
    public String getCssForIcon()
    {
        return "";
    }

    public String getI18nKey()
    {
        return "";
    }

    public String getDefaultValue()
    {
        return "";
    }

    /**
     * Resolves the key against the component, e.g. FAILED looks up "status.failed" with "Failed"
     * as fallback.
     */
    public String getI18NText(Component aComp)
    {
        return aComp.getLocalizer().getString(getI18nKey(), aComp, getDefaultValue());
    }

    /**
     * Goes through the application localizer when no component is at hand. Application.get()
     * itself must succeed. The orElse default applies only when the settings, the localizer or the
     * lookup result is null.
     */
    public String getI18NText()
    {
        return Optional.of(Application.get())
                .map(app -> app.getResourceSettings())
                .map(set -> set.getLocalizer())
                .map(l -> l.getString(getI18nKey(), null, getDefaultValue()))
                .orElse(getDefaultValue());
    }

}
