/*
 * Dialog content for adding or editing one contact group. The constructor picks the mode: without
 * a bean it creates a new one for the current instance and marks it as new, and with a bean it
 * reloads the group from the DAO, failing if it is gone. The form writes the name and alias
 * straight into mContactGroupBean. The submit callback then saves or updates that bean through the
 * config DAO together with mConfigBean. On failure it reports the error and leaves the dialog
 * open; on success it selects the group in the master panel, repaints it and closes the dialog.
 */
package com.velvera.ssm.server.web.admin.contactgroup;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.contact.IContactGroupConfigDao;
import com.velvera.ssm.dao.contact.IContactGroupDao;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.comp.CompareForm;
import com.velvera.ssm.server.web.comp.Dialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.PatternValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SaveOrUpdateContactGroupPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator{

    private static final long serialVersionUID = 1L;
    
    private static Logger logger = LoggerFactory.getLogger(SaveOrUpdateContactGroupPanel.class);
    @SpringBean(name="contactGroup")
    protected IContactGroupDao mContactGroupDao;
    
    @SpringBean(name="contactGroupConfig")
    protected IContactGroupConfigDao mContactGroupConfigDao;
    
    /**
     * The single bean the form edits and the submit callback persists.
     */
    private ContactGroupBean mContactGroupBean;
    /**
     * Passed both to the form and to the config DAO on save or update; its output path is set in
     * the constructor.
     */
    private ConfigBean mConfigBean = new ConfigBean();
    /**
     * Set to true only by newContactGroupBean, and it chooses between save and update as well as
     * the wording of the failure message.
     */
    private boolean mIsNewContactGroup = false;

    /**
     * Set only by the four-argument constructor; the shorter constructors pass null.
     */
    private Dialog mcSelfDialog;
    private Form<ContactGroupBean> mcForm;
    private FeedbackPanel mcFeedback;

    
    public SaveOrUpdateContactGroupPanel(String aId, ILayoutPage aLayout) {
        this(aId, aLayout, null);
    }

    public SaveOrUpdateContactGroupPanel(String aId, ILayoutPage aLayout, ContactGroupBean aContact) {
        this(aId, aLayout, aContact, null);
    }

    public SaveOrUpdateContactGroupPanel(String aId, ILayoutPage aLayout, ContactGroupBean aContactGroupBean, Dialog aDialog) {
        super(aId, aLayout);
        if (aContactGroupBean == null) {
            mContactGroupBean = newContactGroupBean();
        } else {
            // Reloads by object id instead of using the caller's bean, so the form edits the
            // stored state; a group removed in the meantime raises DAOCheckException and no form
            // is built.
            mContactGroupBean = mContactGroupDao.getContactGroup(aContactGroupBean.getContactgroupObjectId());
            if (mContactGroupBean == null) {
                throw new DAOCheckException("The contanct group \"" + aContactGroupBean.getContactGroupName() + "\""
                        + "  object has been removed.");
            }
        }

        // The model wraps mContactGroupBean itself, so values the form writes on submit are in
        // that bean when the callback saves it.
        mcForm = new ContactForm("contactform", new Model<ContactGroupBean>(mContactGroupBean));
        add(mcForm);
        mcSelfDialog = aDialog;

        // Configuration output goes to the builtin contact.cfg path under the SSM home.
        mConfigBean.setOutputPath(SsmHomeUtil.getPath("shared/config/builtin/contact.cfg"));
    }

    /**
     * Component ids equal the bean property names, and the CompoundPropertyModel binds each field
     * to the property of the same name. The feedback panel is stored in the outer field so onError
     * can repaint it.
     */
    public final class ContactForm extends CompareForm<ContactGroupBean> {
        private static final long serialVersionUID = -4086651635135723224L;

        public ContactForm(String id, IModel<ContactGroupBean> model) {
            super(id, new CompoundPropertyModel<ContactGroupBean>(model), mConfigBean);
            
            mcFeedback = new FeedbackPanel("feedback");
            mcFeedback.setOutputMarkupId(true);

            add(mcFeedback);

            TextField<String> contactGroupNameField = new TextField<String>("contactGroupName");
            // The name is required and at most 128 characters long.
            contactGroupNameField.setRequired(true).add(StringValidator.maximumLength(128));
            // group names must not contain '#', ';' or ','
            contactGroupNameField.add(new PatternValidator("[^#;,]*"));
            add(contactGroupNameField);

            final TextArea<String> comment = new TextArea<String>("alias");
            // Bound to the alias property despite the variable name; required, at most 255
            // characters.
            comment.setRequired(true).add(StringValidator.maximumLength(255));
            add(comment);

            add(new FormBehavior(this));
        }
    }
    
    /**
     * The only place that marks the panel as creating a new group, and it stamps the bean with the
     * current instance id.
     */
    private ContactGroupBean newContactGroupBean() {
        final ContactGroupBean contactGroupBean = new ContactGroupBean();
        contactGroupBean.setInstanceId(getSSMApp().getSSMInstanceID());
        mIsNewContactGroup = true;
        return contactGroupBean;
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();
        list.add(new Dialog.IDialogFormCallback() {
            private static final long serialVersionUID = 1L;

            // Both DAO exception branches record a CRITICAL result named after the group. Any
            // result makes the callback show "Fails to add …" or "Fails to change …" and return
            // with the dialog still open.
            public void onEvent(AjaxRequestTarget aTarget) {
                IExecResultCollector collector = new ExecResultCollector();

                try {
                    if (mIsNewContactGroup) {
                        mContactGroupConfigDao.save(mContactGroupBean, mConfigBean);
                    } else {
                        mContactGroupConfigDao.update(mContactGroupBean, mConfigBean);
                    }
                } catch (DAOCheckException e) {
                    e.printStackTrace();
                    collector.addResult(new ExecResult(mContactGroupBean.getContactGroupName(), ExitCodeEnum.CRITICAL, e.getMessage()));
                } catch (Exception e) {
                    e.printStackTrace();
                    collector.addResult(new ExecResult(mContactGroupBean.getContactGroupName(), ExitCodeEnum.CRITICAL, e.getMessage()));
                }

                if (!collector.getResults().isEmpty()) {
                    String action = mIsNewContactGroup ? "add" : "change";
                    String message = "Fails to " + action + " contact group '" + mContactGroupBean.getContactGroupName() + "'.";
                    logger.debug("message={}", message);
                    mLayout.openDumpMessage(message, collector, aTarget);
                    return;
                }

                // Only a ContactGroupPanel master gets the saved group as its selection; the
                // master is repainted in either case, and that repaint re-runs its grid load and
                // selection script.
                if (mLayout.getMasterPanel() instanceof ContactGroupPanel) {
                    ((ContactGroupPanel) mLayout.getMasterPanel()).setSelectedBeans(mContactGroupBean);
                }
                aTarget.add(mLayout.getMasterPanel());
                mcSelfDialog.close(aTarget);
            }

            // Repaints the feedback panel so validation messages appear without reloading the
            // page.
            public void onError(AjaxRequestTarget aTarget) {
                aTarget.add(mcFeedback);
            }

            public String getButtonName() {
                return "button.submit";
            }
        });

        list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
        return list;
    }

    /**
     * Gives the dialog the form it should submit before the form callback runs.
     */
    @Override
    public Form<?> getForm() {
        return mcForm;
    }

}
