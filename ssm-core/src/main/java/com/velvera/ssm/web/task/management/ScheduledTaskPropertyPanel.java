/*
 * Hosts the task editing dialog: a form over the task model containing a command tab, the schedule
 * tab and a feedback panel, and supplies the dialog's submit and close buttons. Both child panels
 * receive the same model and form, so the validators they add run on this form and their edits
 * land in one ScheduledTaskViewModel. On submit, the command arguments are copied into the view
 * model, then the setting id chooses create or update. Each is delegated to a fresh helper given
 * the matching Spring-injected interactor, the title, the Ajax target, the dialog and this panel.
 */
package com.velvera.ssm.web.task.management;

import com.velvera.ssm.repository.tasks.scheduler.SupportedTypeRepository;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FocusBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.Tabs;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingInteractor;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * Represents the main dialog combining {@link ScheduledCommandPanel},
 * {@link ScheduledSettingPanel} and a feedback panel. It also defines the
 * dialog buttons.
 *
 */
public class ScheduledTaskPropertyPanel extends AbstractSSMPanel implements
        Dialog.IDialogButtonCreator {

    private static final long serialVersionUID = 1L;

    /** The supported type repository. */
    @SpringBean
    private SupportedTypeRepository supportedTypeRepository;

    @SpringBean
    private CreateScheduledTaskSettingInteractor createScheduledTaskSettingInteractor;

    @SpringBean
    private UpdateScheduledTaskSettingInteractor updateScheduledTaskSettingInteractor;

    private String title;
    /** ScheduledTaskViewModel object. */
    private ScheduledTaskViewModel scheduledTaskViewModel;

    /** Self dialog. */
    private Dialog selfDialog;

    /** Store Form Object */
    private Form<ScheduledTaskViewModel> form;

    private FeedbackPanel feedbackPanel;

    private ScheduledCommandPanel editCommandPanel;

    private ScheduledSettingPanel scheduledSettingPanel;

    /**
     * Instantiates a new scheduled task property panel.
     *
     * @param aId
     *            the a id
     * @param scheduledTaskViewModel
     *            the scheduled task view model
     * @param aLayout
     *            the a layout
     * @param aDialog
     *            the a dialog
     */
    public ScheduledTaskPropertyPanel(final String aId,
            final ScheduledTaskViewModel scheduledTaskViewModel, final String title,
            final ILayoutPage aLayout, final Dialog aDialog) {
        // Wraps the plain view model in a Model and delegates to the model-based constructor.
        this(aId, Model.of(scheduledTaskViewModel), title, aLayout, aDialog);
    }

    /**
     * Instantiates a new scheduled task property panel.
     *
     * @param aId
     *            the a id
     * @param aModel
     *            the a model
     * @param aLayout
     *            the a layout
     * @param aDialog
     *            the a dialog
     */
    public ScheduledTaskPropertyPanel(final String aId,
            final IModel<ScheduledTaskViewModel> aModel, final String title,
            final ILayoutPage aLayout, final Dialog aDialog) {
        super(aId, aModel, aLayout);
        this.title = title;
        this.selfDialog = aDialog;
        // Kept so the submit path reads the same object the child panels edit through aModel.
        this.scheduledTaskViewModel = aModel.getObject();

        this.form = new Form<>("form", aModel);
        this.form.add(new FocusBehavior());
        // Receives the form so it can attach its own components or checks to it.
        this.editCommandPanel = new ScheduledCommandPanel("ScheduledTaskSetting.editCommand",
                aModel, aLayout, form);

        // Must get this form, because its constructor adds the weekday and date-range validators
        // to it.
        this.scheduledSettingPanel = new ScheduledSettingPanel(
                "ScheduledTaskSetting.scheduleSetting", aModel, aLayout, form);

        Tabs tabs = null;
        // The tabs are built over both panels, and the panels are also added to the form below.
        tabs = new Tabs("tabs", this.editCommandPanel, this.scheduledSettingPanel);
        this.form.add(tabs);

        this.form.add(this.editCommandPanel);

        this.form.add(this.scheduledSettingPanel);

        this.feedbackPanel  = new FeedbackPanel("feedback");
        // Its markup id is output so onError can re-render it over Ajax.
        this.feedbackPanel.setOutputMarkupId(true);

        this.form.add(this.feedbackPanel);

        add(this.form);


    }

    @Override
    public Form<?> getForm() {
        return this.form;
    }

    /**
     * @see com.velvera.ssm.server.web.comp.Dialog.IDialogButtonCreator#createButtonEvent
     */
    @Override
    public List<com.velvera.ssm.server.web.comp.Dialog.IDialogNamedCallback> createButtonEvent() {
        final List<com.velvera.ssm.server.web.comp.Dialog.IDialogNamedCallback> list =
                new ArrayList<com.velvera.ssm.server.web.comp.Dialog.IDialogNamedCallback>();

        // The submit button: onEvent runs the save, and onError re-renders only the feedback panel
        // so the messages appear.
        list.add(new Dialog.IDialogFormCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getButtonName() {
                return "button.submit";
            }

            @Override
            public void onEvent(final AjaxRequestTarget aTarget) {
                // Copies the command arguments before saving, because the create and update paths
                // read params from the view model.
                scheduledTaskViewModel.setParams(editCommandPanel.getArgsData());
                createOrUpdateScheduledSetting(aTarget, selfDialog);
            }

            @Override
            public void onError(final AjaxRequestTarget aTarget) {
                aTarget.add(feedbackPanel);
            }
        });

        list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);

        return list;
    }

    private void createOrUpdateScheduledSetting(final AjaxRequestTarget aTarget,
            final Dialog aDialog) {
        // The literal "NEW_SETTING_ID" marks an unsaved setting, and any other id is updated. The
        // id must be non-null, or equals() throws.
        final boolean isNewSetting = scheduledTaskViewModel.getSettingId().equals(
                "NEW_SETTING_ID");
        if (isNewSetting) {
            createScheduledSetting(aTarget, aDialog);
        } else {
            updateScheduledSetting(aTarget, aDialog);
        }
    }

    private void createScheduledSetting(final AjaxRequestTarget aTarget,
            final Dialog aDialog) {
        // A new helper per submit holds this request's target and dialog.
        final CreateScheduledSetting createScheduledSetting =
                new CreateScheduledSetting(createScheduledTaskSettingInteractor, title, aTarget, aDialog, this);
        createScheduledSetting.process(scheduledTaskViewModel);
    }

    private void updateScheduledSetting(final AjaxRequestTarget aTarget,
            final Dialog aDialog) {
        final UpdateScheduledSetting updateScheduledSetting =
                new UpdateScheduledSetting(updateScheduledTaskSettingInteractor, title, aTarget, aDialog, this);
        updateScheduledSetting.process(scheduledTaskViewModel);
    }
}
