/*
 * Converts the schedule part of the dialog's view model into a domain ScheduledSetting, turns
 * exceptions into localized message text, and shows that text in a pop-up through the property
 * panel's layout. Subclasses pass a pop-up title and the panel to the constructor, then call these
 * helpers while handling a submit. The panel is used both as the resource lookup source and as the
 * route to the layout's message window.
 */
package com.velvera.ssm.web.task.management;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.domain.tasks.scheduler.EnableOnce;
import com.velvera.ssm.domain.tasks.scheduler.EnableWeekly;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.exception.Errors;

import java.text.MessageFormat;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;

public abstract class AbstractScheduledSetting {

    /**
     * Width and height passed to the layout's message pop-up by displayErrorMsg.
     */
    private static final int ERROR_MSG_SCREEN_WIDTH = 400;
    private static final int ERROR_MSG_SCREEN_HEIGHT = 200;
    /**
     * Resource-key prefixes placed before an exception argument name, so each argument can be
     * localized separately.
     */
    protected static final String SUPPORTED_TYPE = "SupportedType.";
    protected static final String SCHEDULED_TASK_SETTING = "ScheduledTaskSetting.";

    protected ScheduledTaskPropertyPanel taskPropertyPanel;

    private String title;

    /**
     * Constructs a {@link AbstractScheduledSetting}.
     *
     * @param title             error message pop-up title.
     * @param taskPropertyPanel The scheduled task property panel. This panel handle the control flow.
     */
    protected AbstractScheduledSetting(String title, ScheduledTaskPropertyPanel taskPropertyPanel) {
        this.title = title;
        this.taskPropertyPanel = taskPropertyPanel;
    }

    /**
     * Looks up a message pattern keyed by the exception's fully qualified class name, falling back
     * to its root message. Each argument is localized with the key prefix plus the argument,
     * falling back to the raw argument: prefix "ScheduledTaskSetting." and argument "name" give
     * key "ScheduledTaskSetting.name". The results fill {0}, {1} and so on in order. When args is
     * null, MessageFormat leaves the placeholders in the text as written.
     */
    protected String generateExceptionMsg(Exception e, List<String> args, String prefix) {

        String i18nMessage = taskPropertyPanel.getString(e.getClass().getName(), null, Errors.getRootMessage(e));
        Object[] arguments = null;

        if (args != null) {
            arguments = args.stream().map(a -> taskPropertyPanel.getString(prefix + a, null, a)).toArray(Object[]::new);

        }

        return MessageFormat.format(i18nMessage, arguments);
    }

    /**
     * ONCE sets only a timestamp of the form yyyy-MM-ddTHH:mm, joining the begin date and the
     * hour-minute. WEEKLY sets the begin and end dates only when they are present, and stores hour
     * and minute as separate strings with the interval fixed at "1". Any other repeat value
     * returns an empty ScheduledSetting.
     */
    protected ScheduledSetting toScheduledSetting(ScheduledViewModel scheduledViewModel) {
        ScheduledSetting setting = new ScheduledSetting();

        if (scheduledViewModel.getRepeatOnEnum() == RepeatOnEnum.ONCE) {

            String timestamp = DateUtil.toDateTimeString(scheduledViewModel.getBeginDate(), "yyyy-MM-dd") + "T"
                    + DateUtil.toDateTimeString(scheduledViewModel.getHourMinute(), "HH:mm");

            EnableOnce enableOnce = new EnableOnce();
            enableOnce.setTimestamp(timestamp);
            setting.setEnableOnce(enableOnce);
        }

        if (scheduledViewModel.getRepeatOnEnum() == RepeatOnEnum.WEEKLY) {
            if (scheduledViewModel.getBeginDate() != null) {
                setting.setBeginDate(DateUtil.toDateTimeString(scheduledViewModel.getBeginDate(), "yyyy-MM-dd"));
            }

            if (scheduledViewModel.getEndDate() != null) {
                setting.setEndDate(DateUtil.toDateTimeString(scheduledViewModel.getEndDate(), "yyyy-MM-dd"));
            }

            EnableWeekly enableWeekly = new EnableWeekly();
            enableWeekly.setHourOfDay(DateUtil.toDateTimeString(scheduledViewModel.getHourMinute(), "HH"));
            enableWeekly.setMinute(DateUtil.toDateTimeString(scheduledViewModel.getHourMinute(), "mm"));
            enableWeekly.setRecurrenceInterval("1");
            enableWeekly.setDayOfWeek(scheduledViewModel.getDayOfWeek());

            setting.setEnableWeekly(enableWeekly);
        }

        return setting;

    }

    /**
     * Uses the title given to the constructor and the fixed pop-up size.
     */
    protected void displayErrorMsg(String errorMsg, AjaxRequestTarget target) {
        taskPropertyPanel.getLayout().openDumpMessage(errorMsg, title, target, ERROR_MSG_SCREEN_WIDTH,
                ERROR_MSG_SCREEN_HEIGHT);
    }

}
