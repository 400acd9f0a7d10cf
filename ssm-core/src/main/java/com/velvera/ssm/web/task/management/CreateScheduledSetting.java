/*
 * Handles the create action of the scheduled-task dialog. It copies the name, the parameters (as
 * JSON), the enabled flag, the type id and the schedule from the view model into a create input,
 * then runs the create interactor. The dialog closes only when the interactor returns normally.
 * Every failure becomes a message shown in the pop-up from the base class, and the dialog stays
 * open. The Ajax target and dialog are fixed at construction and used for every response.
 */
package com.velvera.ssm.web.task.management;

import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.repository.tasks.scheduler.TypeIDEnum;
import com.velvera.ssm.repository.tasks.scheduler.UnSupportTypeException;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.InvalidArgsException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingInput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingOutput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.DuplicateFieldValueException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.InvalidArgumentsException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.InvalidInputException;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;

class CreateScheduledSetting extends AbstractScheduledSetting {

    /**
     * Hides the inherited constant of the same value; this one builds the type-specific prefix in
     * process.
     */
    private static final String SUPPORTED_TYPE = "SupportedType.";
    /**
     * Fallback text used when no resource exists for the duplicate-name exception key.
     */
    private static final String DEFAULT_CREATE_DUPLICATED_NAME_EXCEPTION_MSG = "Failed to create scheduled task setting. "
            + "Duplicate name.";

    private final CreateScheduledTaskSettingInteractor createScheduledTaskSettingInteractor;
    private final AjaxRequestTarget target;
    private final Dialog dialog;


    public CreateScheduledSetting(CreateScheduledTaskSettingInteractor createScheduledTaskSettingInteractor,
                                  String title, AjaxRequestTarget target,
                                  Dialog dialog, ScheduledTaskPropertyPanel taskPropertyPanel) {
        super(title, taskPropertyPanel);
        this.createScheduledTaskSettingInteractor = createScheduledTaskSettingInteractor;
        this.target = target;
        this.dialog = dialog;
    }


    public void process(ScheduledTaskViewModel scheduledTaskViewModel) {
        CreateScheduledTaskSettingInput input = new CreateScheduledTaskSettingInput();

        input.setName(scheduledTaskViewModel.getName());
        input.setParams(JsonUtil.toJson(scheduledTaskViewModel.getParams()));
        input.setEnabled(scheduledTaskViewModel.getEnabled());

        // The view's type name must map to a known id. Otherwise the root message is shown and the
        // method returns before any schedule is built or the interactor runs.
        try {
            input.setTypeId(TypeIDEnum.parseIdByName(scheduledTaskViewModel.getTypeId()));
        } catch (UnSupportTypeException e) {
            displayErrorMsg(Errors.getRootMessage(e), target);
            return;
        }

        ScheduledSetting scheduledSetting = toScheduledSetting(scheduledTaskViewModel.getSchedule());
        input.setScheduledSetting(scheduledSetting);

        // The interactor receives an empty output object to fill; the result is not read here.
        CreateScheduledTaskSettingOutput output = new CreateScheduledTaskSettingOutput();
        // Handlers are tried in order, and the last one covers any remaining
        // CreateScheduledTaskSettingException with its root message.
        try {
            createScheduledTaskSettingInteractor.execute(input, output);
            dialog.close(target);
        } catch (DuplicateFieldValueException e) {
            // The view model is the resource's model, so the localized text can refer to its
            // properties, such as the name, through ${...} placeholders.
            String i18nMessage = new StringResourceModel(e.getClass().getName(), taskPropertyPanel,
                    new Model<>(scheduledTaskViewModel)).setDefaultValue(DEFAULT_CREATE_DUPLICATED_NAME_EXCEPTION_MSG)
                    .getString();
            displayErrorMsg(i18nMessage, target);
        } catch (InvalidInputException e) {
            // The cause carries argument names that are localized under the
            // "ScheduledTaskSetting." prefix.
            InvalidArgsException cause = e.getCause();
            String i18nMessage = generateExceptionMsg(cause, cause.getArguments(), SCHEDULED_TASK_SETTING);
            displayErrorMsg(i18nMessage, target);
        } catch (InvalidArgumentsException e) {
            // Arguments are localized under a per-type prefix. For type id X and argument a, the
            // key is "SupportedType.X.a".
            CreateHostTaskException cause = e.getCause();
            String i18nMessage = generateExceptionMsg(cause, cause.getArguments(),
                    SUPPORTED_TYPE + scheduledTaskViewModel.getTypeId() + ".");
            displayErrorMsg(i18nMessage, target);
        } catch (CreateScheduledTaskSettingException e) {
            displayErrorMsg(Errors.getRootMessage(e), target);
        }
    }
}
