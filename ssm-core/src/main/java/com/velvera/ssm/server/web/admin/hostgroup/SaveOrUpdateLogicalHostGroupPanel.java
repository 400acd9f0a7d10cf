/*
 * Dialog body for adding or changing a logical host group, with a form over its name and alias
 * plus the submit and close buttons it hands to the dialog. The constructor fixes the mode: for an
 * existing group it edits a fresh copy read from the DAO and fails if that copy is gone; otherwise
 * it edits a new bean, optionally under a parent group. On submit, new groups get the instance id
 * and the LOGICAL type and are saved, under the parent if there is one. Changes are passed with
 * the ConfigBean given to CompareForm to the config DAO, through a chassis bean when the
 * granularity is enclosure. Failures are collected and shown as a dump message; on success the
 * list panel selects the group, the dialog closes and the master pane is redrawn.
 */
package com.velvera.ssm.server.web.admin.hostgroup;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.IHostGroupConfigDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.ChassisGroupBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.utils.ChassisTypeEnum;
import com.velvera.ssm.model.utils.GranularityEnum;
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
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.PatternValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SaveOrUpdateLogicalHostGroupPanel extends AbstractSSMPanel
        implements
          Dialog.IDialogButtonCreator
{
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory
            .getLogger(SaveOrUpdateLogicalHostGroupPanel.class);
    @SpringBean(name = "hostgroupConfig")
    protected IHostGroupConfigDao      mHostGroupConfigDao;
    @SpringBean(name = "hostGroupDao")
    protected IHostGroupDao            mHostGroupDao;

    /**
     * Set only when the constructor receives an existing bean and never changed after, so it picks
     * between saving and updating in the submit callback.
     */
    private boolean                    isUpdating  = false;
    /**
     * Parent of a group being added; null for top-level adds and for every edit.
     */
    private HostGroupBean              mParent;
    /**
     * An empty bean for adds, replaced by the DAO copy when editing; the form model wraps this
     * same object, so form input is written into it.
     */
    private HostGroupBean              mHostGroupBean = new HostGroupBean();
    /**
     * Passed to CompareForm and later handed, with the edited bean, to the update calls.
     */
    private ConfigBean                 mConfigBean = new ConfigBean();

    private Dialog                     mcSelfDialog;
    private Form<HostGroupBean>        mcForm;
    private FeedbackPanel              mcFeedback;

    public SaveOrUpdateLogicalHostGroupPanel(String aId,
            final ILayoutPage aLayout,
            HostGroupBean aHostGroupBean,
            final Dialog aDialog)
    {
        // Edit mode for an existing group.
        this(aId, aLayout, aHostGroupBean, null, aDialog);
    }

    public SaveOrUpdateLogicalHostGroupPanel(String aId,
            final ILayoutPage aLayout,
            final Dialog aDialog)
    {
        // Adds a top-level group.
        this(aId, aLayout, null, null, aDialog);
    }

    public SaveOrUpdateLogicalHostGroupPanel(String aId,
            final ILayoutPage aLayout,
            final Dialog aDialog,
            HostGroupBean aParent)
    {
        // Adds a group under aParent.
        this(aId, aLayout, null, aParent, aDialog);
    }

    private SaveOrUpdateLogicalHostGroupPanel(String aId,
            final ILayoutPage aLayout,
            HostGroupBean aHostGroupBean,
            HostGroupBean aParent,
            final Dialog aDialog)
    {
        super(aId, aLayout);
        this.mcSelfDialog = aDialog;
        if (aHostGroupBean != null)
        {
            this.isUpdating = true;
        }
        this.mParent = aParent;
        if (this.isUpdating)
        {
            // Reloaded by id so the form starts from stored values; the passed bean only supplies
            // the id and, for the error, its name.
            this.mHostGroupBean = mHostGroupDao
                    .getHostGroup(aHostGroupBean.getHostgroupObjectId());
            if (this.mHostGroupBean == null)
            {
                throw new DAOCheckException("The host group \""
                        + aHostGroupBean.getHostgroupName()
                        + "\"  object has been removed.");

            }
        }
        // CompoundPropertyModel binds each child by its component id, so the "hostgroupName" and
        // "alias" fields read and write those bean properties.
        IModel<HostGroupBean> formModel = new CompoundPropertyModel<>(
                this.mHostGroupBean);
        this.mcForm = new CompareForm<HostGroupBean>("form", formModel,
                mConfigBean);
        this.mcForm.setOutputMarkupId(true);

        // Required, at most 300 characters, and free of '#', ';' and ','; for example "web,db"
        // fails the pattern.
        this.mcForm.add(new TextField<String>("hostgroupName")
                .setRequired(true)
                .add(StringValidator.maximumLength(300))
                .add(new PatternValidator("[^#;,]*")));
        this.mcForm.add(new TextArea<String>("alias").setRequired(true)
                .add(StringValidator.maximumLength(255)));

        // Needs a markup id so onError can redraw it by ajax.
        this.mcFeedback = new FeedbackPanel("feedback");
        this.mcFeedback.setOutputMarkupId(true);

        this.mcForm.add(this.mcFeedback);
        this.mcForm.add(new FormBehavior(this.mcForm));

        add(mcForm);
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent()
    {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<>();
        list.add(new Dialog.IDialogFormCallback()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget)
            {
                IExecResultCollector collector = new ExecResultCollector();
                // This is mHostGroupBean, the object the form fields write into.
                HostGroupBean hostGroupBean = mcForm.getModelObject();
                if (!isUpdating)
                {
                    // The form only edits name and alias, so a new group is given its instance and
                    // LOGICAL type here.
                    hostGroupBean.setInstanceId(getSSMApp().getSSMInstanceID());
                    hostGroupBean.setHostgroupType(
                            IHostgroupObject.GroupType.LOGICAL.getIndex());
                    logger.debug("host group getGranularity={}",
                            hostGroupBean.getGranularity());
                    try
                    {
                        if (mParent != null)
                        {
                            mHostGroupConfigDao.save(mParent, hostGroupBean);
                        }
                        else
                        {
                            mHostGroupConfigDao.save(hostGroupBean);
                        }
                    }
                    catch (DAOCheckException e)
                    {
                        // Both catch blocks record a CRITICAL result under the group name with the
                        // exception message; nothing is rethrown, so the dialog stays open.
                        e.printStackTrace();
                        collector.addResult(new ExecResult(
                                hostGroupBean.getHostgroupName(),
                                ExitCodeEnum.CRITICAL, e.getMessage()));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        collector.addResult(new ExecResult(
                                hostGroupBean.getHostgroupName(),
                                ExitCodeEnum.CRITICAL, e.getMessage()));
                    }
                }
                // isUpdating never changes, so only one of the two branches runs per submit.
                if (isUpdating)
                {
                    logger.debug("configBean key set={}",
                            mConfigBean.getKeys());
                    try
                    {
                        logger.debug("hostGroupBean.type={}",
                                hostGroupBean.getHostgroupType());
                        // A null granularity takes the plain update; otherwise its short value is
                        // compared with the index of ENCLOSURE.
                        if (hostGroupBean.getGranularity() != null
                                && hostGroupBean.getGranularity()
                                        .shortValue() == GranularityEnum.ENCLOSURE
                                                .getIndex())
                        {
                            // Enclosure groups are updated through a chassis
                            // group bean copied from the host group.
                            ChassisGroupBean chassisBean = new ChassisGroupBean();
                            SSMBeanUtils.populate(hostGroupBean, chassisBean);
                            // The chassis copy is always typed BLADEENCLOSURE before it is
                            // updated.
                            chassisBean.setChassisType(
                                    ChassisTypeEnum.BLADEENCLOSURE);
                            mHostGroupConfigDao.update(chassisBean,
                                    mConfigBean);
                        }
                        else
                        {
                            mHostGroupConfigDao.update(hostGroupBean,
                                    mConfigBean);
                        }
                    }
                    catch (DAOCheckException e)
                    {
                        e.printStackTrace();
                        collector.addResult(new ExecResult(
                                hostGroupBean.getHostgroupName(),
                                ExitCodeEnum.CRITICAL, e.getMessage()));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        collector.addResult(new ExecResult(
                                hostGroupBean.getHostgroupName(),
                                ExitCodeEnum.CRITICAL, e.getMessage()));
                    }
                }
                // Any collected result counts as failure; adding "rack1" that fails gives "Fails
                // to add host group 'rack1'." with the details from the collector.
                if (collector.getResults().size() > 0)
                {
                    String action = isUpdating ? "change" : "add";
                    String message = "Fails to " + action
                            + " host group '" + hostGroupBean.getHostgroupName()
                            + "'.";
                    mLayout.openDumpMessage(message, collector, aTarget);
                }
                else
                {
                    // update master
                    if (mLayout.getMasterPanel() instanceof HostGroupListPanel)
                    {
                        HostGroupListPanel list = (HostGroupListPanel) mLayout
                                .getMasterPanel();
                        list.setSelectedBeans(hostGroupBean);
                    }
                    mcSelfDialog.close(aTarget);
                    aTarget.add(mLayout.getMasterPanel());
                }
            }

            @Override
            public void onError(AjaxRequestTarget aTarget)
            {
                // On a validation error only the feedback panel is redrawn to show the messages.
                aTarget.add(mcFeedback);
            }

            @Override
            public String getButtonName()
            {
                return "button.submit";
            }
        });
        // The close button always follows submit.
        list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
        return list;
    }

    @Override
    public Form<?> getForm()
    {
        return mcForm;
    }
}
