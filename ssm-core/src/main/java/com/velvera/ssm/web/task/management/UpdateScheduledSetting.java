/*
 * Turns the dialog's view model into an update input, runs the update interactor, and then either
 * closes the dialog or shows an error message. The input carries the setting id, name, enabled
 * flag, the params serialized by JsonUtil, and the schedule converted by the inherited
 * toScheduledSetting. A new instance is created for each submit, holding that request's Ajax
 * target and dialog. Each caught failure becomes a text passed to displayErrorMsg, and the dialog
 * stays open so the user can correct the input.
 */
package com.velvera.ssm.web.task.management;

import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.InvalidArgsException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.DuplicateFieldValueException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.InvalidArgmentsException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.InvalidInputException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.ScheduledTaskSettingNotFoundException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingInput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingOutput;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;

/**
 * Updates an existing scheduled task setting upon request from the dialog box.
 * <p>
 * The input is the {@link ScheduledTaskViewModel} that was provided during dialog display. The
 * view model is converted to an UpdateScheduledTaskSettingInput object that is passed to the
 * {@link UpdateScheduledTaskSettingInteractor}.
 *
 */
class UpdateScheduledSetting extends AbstractScheduledSetting {

    /**
     * Used as the fallback when no resource exists under the exception's class name.
     */
    private static final String DEFAULT_UPDATE_NOT_FOUND_MSG = "The scheduled task setting has been removed.";

    private static final String DEFAULT_UPDATE_DUPLICATED_NAME_EXCEPTION_MSG = "Failed to update scheduled task setting. Duplicate name.";

    /**
     * Supplied by the property panel, which receives it through Spring injection.
     */
    private final UpdateScheduledTaskSettingInteractor updateScheduledTaskSettingInteractor;
    private final AjaxRequestTarget target;
    private final Dialog dialog;

    /**
     * Instantiates a new updateScheduledSetting object.
     *
     * @param updateScheduledTaskSettingInteractor
     *            the updateScheduledTaskSettingInteractor
     * @param target
     *            the AjaxRequestTarget target
     * @param dialog
     *            the UI dialog
     * @param taskPropertyPanel
     *            , the panel for task description property
     */
    protected UpdateScheduledSetting(final UpdateScheduledTaskSettingInteractor updateScheduledTaskSettingInteractor,
                               String title,
                               final AjaxRequestTarget target,
                               final Dialog dialog,
                               final ScheduledTaskPropertyPanel taskPropertyPanel) {
        super(title, taskPropertyPanel);
        this.updateScheduledTaskSettingInteractor = updateScheduledTaskSettingInteractor;
        this.target = target;
        this.dialog = dialog;
    }

    public void process(final ScheduledTaskViewModel scheduledTaskViewModel) {

        final UpdateScheduledTaskSettingInput input = new UpdateScheduledTaskSettingInput();

        input.setSettingId(scheduledTaskViewModel.getSettingId());
        input.setName(scheduledTaskViewModel.getName());
        input.setEnabled(scheduledTaskViewModel.getEnabled());
        input.setParams(JsonUtil.toJsonWithNull(scheduledTaskViewModel.getParams()));
        ScheduledSetting scheduledSetting = this.toScheduledSetting(scheduledTaskViewModel.getSchedule());
        input.setScheduledSetting(scheduledSetting);
        // The NO_OUTPUT constant is passed, and nothing is read back from it here.
        UpdateScheduledTaskSettingOutput output = UpdateScheduledTaskSettingOutput.NO_OUTPUT;
        try {
            updateScheduledTaskSettingInteractor.execute(input, output);
            // Reached only when execute returns normally; after any caught failure the dialog
            // stays open.
            dialog.close(target);
        } catch (DuplicateFieldValueException e) {
            // The key is the exception's fully qualified class name, looked up relative to
            // taskPropertyPanel with the view model as the substitution model; the default text
            // applies if the key is missing.
            final String i18nMessage = new StringResourceModel(e.getClass().getName(), taskPropertyPanel, new Model(scheduledTaskViewModel))
                    .setDefaultValue(DEFAULT_UPDATE_DUPLICATED_NAME_EXCEPTION_MSG).getString();
            displayErrorMsg(i18nMessage, target);
        } catch (ScheduledTaskSettingNotFoundException e) {
            final String i18nMessage = new StringResourceModel(e.getClass().getName(), taskPropertyPanel, new Model(scheduledTaskViewModel))
                .setDefaultValue(DEFAULT_UPDATE_NOT_FOUND_MSG).getString();
            displayErrorMsg(i18nMessage, target);
        } catch (InvalidInputException e) {
            // Errors in the setting's own fields come from the cause's arguments, with keys
            // prefixed "ScheduledTaskSetting.".
            final InvalidArgsException invalidArgsException = e.getCause();
            final String i18nMessage = generateExceptionMsg(invalidArgsException, invalidArgsException.getArguments(), "ScheduledTaskSetting.");
            displayErrorMsg(i18nMessage, target);
        } catch (InvalidArgmentsException e) {
            // Command argument errors use a type-specific prefix, for example typeId "X" gives
            // "SupportedType.X.".
            final CreateHostTaskException createHostTaskException = e.getCause();
            final String i18nMessage = generateExceptionMsg(createHostTaskException, createHostTaskException.getArguments(),
                    "SupportedType." + scheduledTaskViewModel.getTypeId() +"." );
            displayErrorMsg(i18nMessage, target);
        } catch (UpdateScheduledTaskSettingException e) {
            // Catch clauses are tried in order; this last one shows the text Errors.getRootMessage
            // derives from the exception.
            displayErrorMsg(Errors.getRootMessage(e), target);
        }
    }
}
