/*
 * Lists the stored scheduled task settings in a master-detail list inside a hosting dialog, and
 * lets the user add, edit and delete them. The list reads getScheduledTaskList through a
 * PropertyModel, which queries the repository, turns each ScheduledTaskSetting into a
 * ScheduledTaskViewModel with convert, and drops unsupported types. Add and modify put a
 * ScheduledTaskPropertyPanel into one shared dialog. Delete goes through an existence check, a
 * confirmation dialog and the delete interactor. Each of these dialogs re-renders mcForm when it
 * closes, and that is how the list picks up changes.
 */
package com.velvera.ssm.web.task.management;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.common.scheduleperiod.WeekdayEnum;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.domain.tasks.scheduler.SupportedType;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.repository.tasks.scheduler.ScheduledTaskSettingRepository;
import com.velvera.ssm.repository.tasks.scheduler.SupportedTypeRepository;
import com.velvera.ssm.repository.tasks.scheduler.TypeIDEnum;
import com.velvera.ssm.repository.tasks.scheduler.UnSupportTypeException;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.DumpMessagePanel;
import com.velvera.ssm.server.web.comp.masterdetail.MasterDetailListPanel;
import com.velvera.ssm.server.web.enums.EnabledEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingInput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingOutput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.ScheduledTaskSettingNotFoundException;
import com.velvera.ssm.web.lambda.ISerializableConsumer;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;

/**
 * Also supplies the buttons of the dialog that hosts it, through createButtonEvent and getForm.
 */
public class ScheduledTaskManagePanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {
    private static final long serialVersionUID = 1L;
    
    /**
     * Used only by jsonToMap, to warn when parameter JSON cannot be parsed.
     */
    private static Logger logger = LoggerFactory.getLogger(ScheduledTaskManagePanel.class);
    
    /**
     * Prefix for the resource keys used as detail labels, so INTERVAL_KEY becomes
     * "ScheduledTaskManagePanel.interval".
     */
    private static final String NS = ScheduledTaskManagePanel.class.getSimpleName() + ".";
    private static final String INTERVAL_KEY = NS + "interval";
    private static final String DAY_OF_WEEK_KEY = NS + "dayOfWeek";
    private static final String START_TIME_KEY = NS + "startTime";
    private static final String END_DATE_KEY = NS + "endDate";
    private static final String BEGIN_DATE_KEY = NS + "beginDate";
    /**
     * The plain names (enabled, command, name, settingId) are the master list's column ids, and
     * formatCellData compares against them; the NS-prefixed twins are resource keys for the detail
     * rows.
     */
    private static final String ENABLED = "enabled";
    private static final String ENABLED_KEY = NS + "enabled";
    private static final String COMMAND = "command";
    private static final String COMMAND_KEY = NS + "command";
    private static final String NAME = "name";
    private static final String NAME_KEY = NS + "name";
    private static final String SETTING_ID = "settingId";
    /**
     * Lower-case substrings: a parameter whose lower-cased name contains either one is hidden from
     * the detail view.
     */
    private static final String PASSWORD = "password";
    private static final String PWD = "pwd";

    
    /**
     * Pattern of the one-time schedule timestamp parsed in toScheduleViewModel: a date and an
     * hour-minute joined by a literal T.
     */
    private static final String DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm";
    /**
     * Resource keys for the message shown when the selected setting no longer exists at modify or
     * delete time; getString falls back to an English default if a key is missing.
     */
    private static final String UPDATE_SCHEDULED_TASK_NOT_FOUND_ERROR = "ScheduledTaskSetting.update.NotFoundError";
    private static final String DELETE_SCHEDULED_TASK_NOT_FOUND_ERROR = "ScheduledTaskSetting.delete.NotFoundError";

    
    /**
     * Injected by Wicket's Spring integration rather than constructed here.
     */
    @SpringBean(name = "scheduledTaskSettingRepository")
    private ScheduledTaskSettingRepository scheduledTaskSettingRepository;
    @SpringBean(name = "supportedTypeRepository")
    private SupportedTypeRepository supportedTypeRepository;
    @SpringBean
    private DeleteScheduledTaskSettingInteractor deleteScheduledTaskSettingInteractor;
    /**
     * Wraps the list and the buttons; re-rendering it is the one refresh used after every dialog
     * closes and by the refresh link.
     */
    private Form<Void> mcForm;
    private MasterDetailListPanel<ScheduledTaskViewModel> scheduledTasks;
    /**
     * The dialog that shows this panel; the button from createButtonEvent closes it.
     */
    private Dialog mcSelfDialog;
    /**
     * Shared by add and modify; its content panel and title are replaced on each open.
     */
    private Dialog dialog;
    private Dialog deleteConfirmDialog;

    /**
     * Builds the form, feedback panel, list, both dialogs and the four controls once; later
     * requests only repaint parts of this tree.
     */
    public ScheduledTaskManagePanel( String aId, ILayoutPage aLayout, Dialog aDialog) {
        super(aId, aLayout);

        mcSelfDialog = aDialog;
        mcForm = new Form<Void>("form");
        add(mcForm);
        // A markup id is needed before Wicket can repaint a component through an Ajax request; the
        // same holds for the container and buttons below.
        FeedbackPanel feedback = new FeedbackPanel("feedback");
        feedback.setOutputMarkupId(true);
        mcForm.add(feedback);
        dialog = new Dialog("scheduledTaskDialog");
        add(dialog);
        deleteConfirmDialog = new Dialog("deleteConfirmDialog");
        add(deleteConfirmDialog);

		// Holds the add, modify, delete and refresh controls, so a row click can repaint this
		// container alone and update which buttons show.
		WebMarkupContainer btnContainer = new WebMarkupContainer( "btnContainer");
        btnContainer.setOutputMarkupId(true);
        mcForm.add(btnContainer);

        // The PropertyModel calls getScheduledTaskList on each read, so this panel keeps no cached
        // copy of the rows.
        scheduledTasks = new MasterDetailListPanel<ScheduledTaskViewModel>( "scheduledTaskSettings", new PropertyModel<>(this, "scheduledTaskList"), Arrays.asList(
                SETTING_ID,
                NAME,
                COMMAND,
                ENABLED
                ), null, false, ScheduledTaskViewModel.class) {

                    private static final long serialVersionUID = 1L;

                    // Only the enabled column is reformatted. The raw value goes through
                    // String.valueOf and then Boolean.valueOf, so true shows as enabled, while
                    // false and null (read as the text "null") both show as disabled, as localized
                    // HTML. Every other cell is returned unchanged.
                    @Override
                    protected Object formatCellData(String aMeta, Object aRawValue) {
                        if (aMeta.equals(ENABLED)) {
                            return EnabledEnum.valueOf(Boolean.valueOf(String.valueOf(aRawValue))).toHtmlI18N();
                        }
                        return aRawValue;
                    }

                    // Builds the detail pane as ordered pairs of resource key and value: name,
                    // command and enabled first, then the schedule fields that fit the repeat
                    // type, then the task parameters. A null selection gives an empty list. Dates
                    // and times are shown in the time zone stored in the web session.
                    @Override
                    protected List<Pair<String, Object>> getDetailContent(ScheduledTaskViewModel aObj) {
                        List<Pair<String, Object>> list = new ArrayList<>();
                        TimeZone timezone = TimeZoneUtils.getTimeZoneAttr(getSSMWebSession());
                        Locale locale = getLocale();
                        if (aObj != null) {
                            list.add(new Pair<String, Object>(NAME_KEY, aObj.getName()));
                            list.add(new Pair<String, Object>(COMMAND_KEY, aObj.getCommand()));
                            list.add(new Pair<String, Object>(ENABLED_KEY, EnabledEnum.valueOf(aObj.getEnabled())));
                            // A one-time schedule gets a single start line, and only when both
                            // date and time are set. toScheduleViewModel fills both from one
                            // timestamp, so the line takes the date from one field and the time
                            // from the other, then adds the zone's UTC name.
                            if( aObj.getSchedule().getRepeatOnEnum() == RepeatOnEnum.ONCE && 
                                    aObj.getSchedule().getBeginDate() != null && aObj.getSchedule().getHourMinute() != null) {
                                StringBuilder startTime = new StringBuilder();
                                startTime.append(DateUtil.toDateTimeString(aObj.getSchedule().getBeginDate(), this.getLocale(), timezone, "yyyy/MM/dd"))
                                         .append(" ")
                                         .append(DateUtil.toDateTimeString(aObj.getSchedule().getHourMinute(), locale, timezone, "HH:mm"))
                                         .append(" ")
                                         .append(DateUtil.getTimeZoneUTCName(timezone));
                                list.add(new Pair<String, Object>(START_TIME_KEY, startTime.toString()));
                            }
                            // For a weekly schedule each field is added only when present, so a
                            // missing end date simply has no row.
                            if( aObj.getSchedule().getRepeatOnEnum() == RepeatOnEnum.WEEKLY) {
                                if (aObj.getSchedule().getBeginDate()!= null) {
                                    list.add(new Pair<String, Object>(BEGIN_DATE_KEY, DateUtil.toDateTimeString(aObj.getSchedule().getBeginDate(), locale, timezone, "yyyy/MM/dd")));
                                }
                                if (aObj.getSchedule().getEndDate() != null) {
                                    list.add(new Pair<String, Object>(END_DATE_KEY, DateUtil.toDateTimeString(aObj.getSchedule().getEndDate(), locale, timezone, "yyyy/MM/dd")));
                                }
                                if (aObj.getSchedule().getDayOfWeek()!= null) {
                                    // Each stored day name is upper-cased and looked up as a
                                    // WeekdayEnum constant, so a name with no matching constant
                                    // throws IllegalArgumentException. The capitalized long names
                                    // are joined with a comma and a space.
                                    list.add(new Pair<String, Object>(DAY_OF_WEEK_KEY, aObj.getSchedule().getDayOfWeek().stream()
                                            .map(d -> StringUtils.capitalize(WeekdayEnum.valueOf(d.toUpperCase()).getLongName()))
                                            .collect(Collectors.joining(", "))));

                                }
                                // Only the time of day is printed, since the weekly hourMinute is
                                // parsed from an hour and a minute alone.
                                if (aObj.getSchedule().getHourMinute() != null) {
                                    StringBuilder startTime = new StringBuilder();
                                    startTime.append(DateUtil.toDateTimeString(aObj.getSchedule().getHourMinute(), locale, timezone, "HH:mm")).append(" ").append(DateUtil.getTimeZoneUTCName(timezone));
                                    list.add(new Pair<String, Object>(START_TIME_KEY, startTime.toString()));
                                }
                                if (aObj.getSchedule().getRecurrenceInterval() != null) {
                                    list.add(new Pair<String, Object>(INTERVAL_KEY, aObj.getSchedule().getRecurrenceInterval()));
                                }
                            }
                            // Parameters keep the order jsonToMap gave them. Password-like keys
                            // are dropped, each remaining key is mapped to a per-type resource
                            // key, and entries with a null value get no row.
                            String typeId = aObj.getTypeId();
                            aObj.getParams().entrySet().stream()
                            .filter(this::filterPassword)
                            .forEach(entry -> {
                               String i18nKey = TypeIDUtil.getParamKey(typeId, entry.getKey().toString());
                               if(entry.getValue() != null) {
                                   String value = entry.getValue().toString();
                                   list.add(new Pair<String, Object> (i18nKey, value));
                               }
                            });
                        }
                        return list;
                    }

                    // Repaints the button container so the modify and delete buttons, whose
                    // visibility depends on the selection, show or hide after the click.
                    @Override
                    protected void onClickMasterRow(AjaxRequestTarget aTarget, List<ScheduledTaskViewModel> aSelectedObjectList) {
                        aTarget.add(btnContainer);
                    }

                    // Keeps password parameters out of the detail view.
                    private boolean filterPassword(Map.Entry<Object, Object> entry) {
                        // Matching ignores case and looks for a substring, so keys such as
                        // dbPassword or PWD_FILE are both hidden. The cast requires every key to
                        // be a String.
                        return !((String)entry.getKey()).toLowerCase().contains(PASSWORD) && !((String)entry.getKey()).toLowerCase().contains(PWD);
                    }
                };
        scheduledTasks.setOutputMarkupId(true);
        scheduledTasks.setDetailContainerHeight(170);
        scheduledTasks.setMasterContainerHeight(220);
        mcForm.add(scheduledTasks);

        AjaxButton addSchedule = new AjaxButton("addSchedule", mcForm) {
            private static final long serialVersionUID = 1L;

            // Opens the edit panel on a fresh model that starts enabled and carries the literal id
            // NEW_SETTING_ID. That id is not numeric, so it must not reach
            // isScheduledTaskSettingExisted, where Integer.parseInt would throw on it.
            @Override
            protected void onSubmit(AjaxRequestTarget aTarget) {
                ScheduledTaskPropertyPanel panel = null;
                ScheduledTaskViewModel scheduledTaskViewModel = new ScheduledTaskViewModel();
                scheduledTaskViewModel.setSettingId("NEW_SETTING_ID");
                scheduledTaskViewModel.setEnabled(true);
                String title = getLocalizer().getString("cmd.addScheduledTaskSetting", ScheduledTaskManagePanel.this, "Scheduled Task Setting");
                panel = new ScheduledTaskPropertyPanel(dialog.getContentId(), scheduledTaskViewModel, title, mLayout, dialog);
    
                // The dialog is reconfigured on every open because the same instance serves add
                // and modify with different content and titles.
                dialog.setResizable(false);
                dialog.setContent(panel);
                dialog.setWidth(600);
                dialog.setHeight(400);
                dialog.setAutoHeight(true);
                dialog.setShowCloseButton(true);
                dialog.setTitle(title);
                // The intersection cast makes the lambda Serializable, which Wicket needs because
                // callbacks are stored with the page. Closing the dialog repaints mcForm, which
                // reloads the list.
                dialog.onAfterClose( (ISerializableConsumer<AjaxRequestTarget> & Serializable)(target) -> {
                    target.add(mcForm);
                });
                dialog.open(aTarget);
            }
        };
    
    
        addSchedule.setOutputMarkupId(true);
        addSchedule.add(new NewButtonStyle());
        btnContainer.add(addSchedule);

        AjaxButton modifySchedule = new AjaxButton("modifySchedule", mcForm) {
            private static final long serialVersionUID = 1L;

            // Looks the selected setting up in the repository again first, since it may have been
            // removed after the list was rendered.
            @Override
            protected void onSubmit(AjaxRequestTarget aTarget) {
                ScheduledTaskViewModel scheduledTaskViewModel = scheduledTasks.getSelectedObject();
                if (!isScheduledTaskSettingExisted(scheduledTaskViewModel)) {
                    // For a missing setting, the error is shown together with a collector holding
                    // one critical result, and mcForm is repainted so the stale row leaves the
                    // list.
                    IExecResultCollector collector = new ExecResultCollector();
                    String msg = getString(UPDATE_SCHEDULED_TASK_NOT_FOUND_ERROR, null , "The scheduled task setting has been removed.");
                    collector.addResult(new ExecResult(0, ExitCodeEnum.CRITICAL, msg));
                    mLayout.openDumpMessage(msg, aTarget);
                    String message = "Fails to modify scheduled task setting.";

                    mLayout.openDumpMessage(message, collector, aTarget);
                    aTarget.add(mcForm);
                    return;
                }
                // Gives the edit panel a non-null day list even for a one-time schedule; this
                // changes the selected view model itself.
                if (scheduledTaskViewModel.getSchedule().getDayOfWeek() == null) {
                    scheduledTaskViewModel.getSchedule().setDayOfWeek(Collections.emptyList());
                }
                ScheduledTaskPropertyPanel panel = null;
                String title = getLocalizer().getString("cmd.modifyScheduledTaskSetting", ScheduledTaskManagePanel.this, "Scheduled Task Setting");
                panel = new ScheduledTaskPropertyPanel(dialog.getContentId(), scheduledTaskViewModel, title, mLayout, dialog);
    
                dialog.setResizable(false);
                dialog.setContent(panel);
                dialog.setWidth(600);
                dialog.setHeight(400);
                dialog.setAutoHeight(true);
                dialog.setShowCloseButton(true);
                dialog.setTitle(title);
                dialog.onAfterClose( (ISerializableConsumer<AjaxRequestTarget> & Serializable)(target) -> {
                    target.add(mcForm);
                });
                dialog.open(aTarget);
            }

            // The button shows only while a row is selected; onClickMasterRow repaints the
            // container so this check runs again.
            @Override
            protected void onConfigure() {
                super.onConfigure();
                setVisible(scheduledTasks.getSelectedObject() != null);
            }
        };

        modifySchedule.setOutputMarkupId(true);
        modifySchedule.add(new NewButtonStyle());
        btnContainer.add(modifySchedule);
    
        AjaxButton deleteSchedule = new AjaxButton("deleteSchedule", mcForm) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(AjaxRequestTarget aTarget) {
                openExecResultDialog(aTarget);
            }

            @Override
            protected void onConfigure() {
                super.onConfigure();
                setVisible(scheduledTasks.getSelectedObject() != null);
            }

            // Checks that the selected setting still exists before asking for confirmation. If it
            // is gone, the error is reported and the list repainted instead.
            private void openExecResultDialog(AjaxRequestTarget aTarget) {
                ScheduledTaskViewModel scheduledTaskViewModel = scheduledTasks.getSelectedObject();
                if (!isScheduledTaskSettingExisted(scheduledTaskViewModel)) {
                    IExecResultCollector collector = new ExecResultCollector();
                    String msg = getString(DELETE_SCHEDULED_TASK_NOT_FOUND_ERROR, null , "The scheduled task setting has been removed.");
                    collector.addResult(new ExecResult(0, ExitCodeEnum.CRITICAL, msg));
                    String message = "Cannot delete scheduled task setting. The scheduled task setting has been changed. Please try again.";
                    mLayout.openDumpMessage(message, collector, aTarget);
                    aTarget.add(mcForm);
                } else {
                    deleteScheduledSettingConfirm(scheduledTaskViewModel, aTarget);
                }
            }
        };
        deleteSchedule.setOutputMarkupId(true);
        deleteSchedule.add(new NewButtonStyle());
        btnContainer.add(deleteSchedule);

        // Repaints the form, which makes the PropertyModel fetch a fresh list from the repository.
        AjaxLink<Void> refresh = new AjaxLink<Void>("refresh") {
            private static final long serialVersionUID = 1L;

            public void onClick(AjaxRequestTarget aTarget) {
                aTarget.add(mcForm);
            }
        };
        refresh.setOutputMarkupId(true);
        refresh.add(new NewButtonStyle("ui-icon-refresh"));
        btnContainer.add(refresh);

	}
    /**
     * @see com.velvera.ssm.server.web.comp.Dialog.IDialogButtonCreator#createButtonEvent()
     */
    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        // Supplies one button, labelled by the button.close resource key, that closes the hosting
        // dialog and repaints the layout's master panel.
        List<Dialog.IDialogNamedCallback> list = new ArrayList<>();

        list.add(new Dialog.IDialogNamedCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                mcSelfDialog.close(aTarget);
                aTarget.add(mLayout.getMasterPanel());
            }

            @Override
            public String getButtonName() {
                return "button.close";
            }
        });

        return list;
    }

    /**
     * Returns the form that wraps the list and the buttons.
     */
    @Override
    public Form<?> getForm() {
        return mcForm;
    }

    /**
     * Looks up a task type's display name under the key from TypeIDUtil, falling back to the type
     * name itself when no resource exists.
     */
    private String getCommand(String typeId) {
        return getString(TypeIDUtil.getKey(typeId), null, typeId);
    }

    /**
     * Fetches settings with a default QueryRequest and uses only the content of the returned page.
     * Conversion runs before the support filter, so a type id that TypeIDEnum.getByIndex rejects
     * fails the whole list with UnhandledException instead of being filtered out.
     */
    public List<ScheduledTaskViewModel> getScheduledTaskList() {

        Page<ScheduledTaskSetting> page = scheduledTaskSettingRepository.findAll(new QueryRequest());
        return page.getContent().stream()
                .map(this::convert)
                .filter(ScheduledTaskManagePanel::isSupportType)
                .collect(Collectors.toList());

    }

    /**
     * Decides support by the type name that convert set, not by the stored type id.
     */
    private static boolean isSupportType(ScheduledTaskViewModel scheduledTaskViewModel) {
        return TypeIDUtil.isSupportedType(scheduledTaskViewModel.getTypeId());
    }

    /**
     * Copies id, name and enabled flag directly; the type, command, parameters and schedule come
     * from the helpers below.
     */
    private ScheduledTaskViewModel convert(ScheduledTaskSetting s) {
        ScheduledTaskViewModel view = new ScheduledTaskViewModel();
        view.setSettingId(s.getSettingId());
        view.setName(s.getName());
        setTypeIdAndCommand(s, view);
        view.setEnabled(s.getIsEnabled());
        view.setSchedule(toScheduleViewModel(s.getScheduledSetting()));

        return view;
    }

    /**
     * Resolves the stored type id through TypeIDEnum.getByIndex. The enum's name then keys both
     * the command text and the parameter lookup in jsonToMap.
     */
    private void setTypeIdAndCommand(ScheduledTaskSetting s, ScheduledTaskViewModel view) {
        try {
            TypeIDEnum typeIdEnum = TypeIDEnum.getByIndex(s.getTypeId());
            view.setTypeId(typeIdEnum.getName());
            view.setCommand(getCommand(typeIdEnum.getName()));
            view.setParams(jsonToMap(s.getParams(), typeIdEnum.getName()));
        } catch (UnSupportTypeException e) {
            throw new UnhandledException(e, Errors.getRootMessage(e));
        }
    }
 
    /**
     * Parses the parameter JSON and keeps only the parameters that the SupportedType lists, in
     * that list's order. For example, JSON with host and extra keys, read against a type declaring
     * host and port, gives a map holding host alone. An empty or null string, an unknown type, a
     * type without parameters, or unreadable JSON each give an empty map; the last one also logs a
     * warning.
     */
    @SuppressWarnings("unchecked")
    private Map<Object, Object> jsonToMap(String json, final String typeId) {
        if (Strings.isEmpty(json)) {
            return new HashMap<>();
        }
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            Map<Object, Object> paramsMap = objectMapper.readValue(json, new TypeReference<LinkedHashMap<Object, Object>>() {
            });
            SupportedType type = supportedTypeRepository.findById(typeId);
            final Map<Object, Object> returnMap = new LinkedHashMap<>();
            if ( type != null && type.getParams() != null) {

                type.getParams().stream().forEach( support -> {
                    if (paramsMap.containsKey(support.getParameter()))  returnMap.put(support.getParameter(), paramsMap.get(support.getParameter()));
                });
            }
            return returnMap;            
        } catch (IOException e) {
            logger.warn("Can't convert json string to map." , e);
            return new HashMap<>();
        }

    }

    /**
     * Begin and end dates are parsed as yyyy-MM-dd. A weekly part supplies the days, the interval
     * and a time of day, which is built as hour:minute text and parsed as HH:mm. The one-time part
     * is checked last, so when both parts are present it overwrites beginDate and hourMinute, and
     * the repeat type ends up ONCE. With neither part, repeatOnEnum keeps whatever the new view
     * model starts with.
     */
    private ScheduledViewModel toScheduleViewModel(ScheduledSetting setting) {
        ScheduledViewModel model = new ScheduledViewModel();
        if (setting.getBeginDate() != null) {
            model.setBeginDate(DateUtil.parseStringToDate(setting.getBeginDate(), "yyyy-MM-dd"));
        }
        if (setting.getEndDate() != null) {
            model.setEndDate(DateUtil.parseStringToDate(setting.getEndDate(), "yyyy-MM-dd"));
        }
        if (setting.getEnableWeekly() != null) {
            model.setDayOfWeek(setting.getEnableWeekly().getDayOfWeek());
            model.setHourMinute(DateUtil.parseStringToDate(
                    setting.getEnableWeekly().getHourOfDay()+":"+setting.getEnableWeekly().getMinute(), "HH:mm"));
            model.setRecurrenceInterval(setting.getEnableWeekly().getRecurrenceInterval());
            model.setRepeatOnEnum(RepeatOnEnum.WEEKLY);
        } 
        if (setting.getEnableOnce() != null) {
            // One parsed timestamp feeds both beginDate and hourMinute; the detail view later
            // prints the date part of one and the time part of the other.
            Date date = DateUtil.parseStringToDate(setting.getEnableOnce().getTimestamp(), DATETIME_FORMAT);
            model.setBeginDate(date);
            model.setHourMinute(date);
            model.setRepeatOnEnum(RepeatOnEnum.ONCE);
        }

        return model;
    }

    /**
     * A null selection counts as missing. The setting id must be an integer string, since
     * Integer.parseInt throws NumberFormatException otherwise; the setting exists when the
     * repository lookup by that id returns non-null.
     */
    private boolean isScheduledTaskSettingExisted(ScheduledTaskViewModel scheduledTaskViewModel) {
        if (scheduledTaskViewModel == null) {
            return false;
        }
        Integer settingId = Integer.parseInt(scheduledTaskViewModel.getSettingId());
        ScheduledTaskSetting currentSetting = scheduledTaskSettingRepository.findById(settingId);
        return currentSetting != null;
    }

    /**
     * Rebuilds the confirmation dialog on each open. The view model is passed to
     * StringResourceModel so the localized text can refer to its properties, with an English
     * sentence as the fallback.
     */
    private void deleteScheduledSettingConfirm(ScheduledTaskViewModel selectedScheduledTaskViewModel, AjaxRequestTarget aTarget) {
		String title = getLocalizer().getString("cmd.deleteScheduledTaskSetting", this, "Scheduled Task Setting");
        String i18nMessage = new StringResourceModel("ScheduledTaskSetting.delete.confirm", this, new Model<ScheduledTaskViewModel>(selectedScheduledTaskViewModel))
                         .setDefaultValue("Are you sure you want to delete this scheduled task setting?").getString();
        Panel deleteConfrimMessagePanel = new DumpMessagePanel(deleteConfirmDialog.getContentId(), i18nMessage);
        deleteConfirmDialog.setResizable(false);
        deleteConfirmDialog.setContent(deleteConfrimMessagePanel);
        deleteConfirmDialog.setWidth(450);
        deleteConfirmDialog.setHeight(200);
        // Fixed size and no close button, so the user leaves the dialog through delete or cancel
        // only; closing by either path repaints mcForm.
        deleteConfirmDialog.setAutoHeight(false);
        deleteConfirmDialog.setShowCloseButton(false);
        deleteConfirmDialog.setTitle(title);
        deleteConfirmDialog.onAfterClose( (ISerializableConsumer<AjaxRequestTarget> & Serializable)(target) -> {
            target.add(mcForm);
        });
        // The callback holds the view model that was selected when the dialog was built, so that
        // setting is the one deleted.
        deleteConfirmDialog.addButton("button.delete", new Dialog.IDialogEventCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                deleteScheduledSetting(selectedScheduledTaskViewModel, title, aTarget, deleteConfirmDialog );
            }

        });
        deleteConfirmDialog.addButton("button.cancel", new Dialog.IDialogEventCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                deleteConfirmDialog.close(aTarget);
            }

        });

        deleteConfirmDialog.open(aTarget);
    }

    /**
     * Runs the delete interactor with the setting id as a string and no output port. Only on
     * success is the confirmation dialog closed and the list repainted. On either failure the
     * dialog stays open and an error message opens at the shared error size.
     */
    private void deleteScheduledSetting(ScheduledTaskViewModel selectedScheduledTaskViewModel, String title, AjaxRequestTarget aTarget, Dialog deleteConfirmDialog) {
        DeleteScheduledTaskSettingInput input = new DeleteScheduledTaskSettingInput();
        input.setSettingId(selectedScheduledTaskViewModel.getSettingId());

        try {
            deleteScheduledTaskSettingInteractor.execute(input, DeleteScheduledTaskSettingOutput.NO_OUTPUT);
            deleteConfirmDialog.close(aTarget);
            aTarget.add(mcForm);
        } catch (ScheduledTaskSettingNotFoundException e) {
            // A not-found failure uses the exception's class name as the resource key, with the
            // view model available to the text and a default from ScheduledSettingConst.
            String i18nMessage = new StringResourceModel(e.getClass().getName(), this, new Model<ScheduledTaskViewModel>(selectedScheduledTaskViewModel))
                    .setDefaultValue(ScheduledSettingConst.DEFAULT_DELETE_NOT_FOUND_MSG).getString();
            mLayout.openDumpMessage(i18nMessage, title,  aTarget, ScheduledSettingConst.ERROR_MSG_SCREEN_WIDTH, ScheduledSettingConst.ERROR_MSG_SCREEN_HEIGHT);
        } catch (DeleteScheduledTaskSettingException e) {
            // Any other delete failure shows the root cause message of the exception.
            mLayout.openDumpMessage(Errors.getRootMessage(e), title,  aTarget, ScheduledSettingConst.ERROR_MSG_SCREEN_WIDTH, ScheduledSettingConst.ERROR_MSG_SCREEN_HEIGHT);
        }

    }
}
