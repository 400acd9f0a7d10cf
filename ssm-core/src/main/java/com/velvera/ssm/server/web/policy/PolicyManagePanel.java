/*
 * Shows the power policies attached to one host or one host group in a dialog, and lets the user
 * add, modify or delete them while the list refreshes on a timer. Both public constructors
 * delegate to a private one that builds a form with a title, a feedback panel, a button bar and a
 * master-detail list whose rows come from getPolicyList through a property model. Before acting,
 * each button handler and the dialog's close callback calls isTargetExist, which rereads the
 * target from its DAO and sets the message key shown if it has vanished. Modify and delete also
 * recheck the selected policy with isPolicyExist. Add and modify open PolicyPropertyPanel in a
 * shared child dialog, and closing that dialog re-renders the form so the list is queried again.
 */
package com.velvera.ssm.server.web.policy;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.policy.IPolicyConfigDao;
import com.velvera.ssm.dao.policy.IPolicyDao;
import com.velvera.ssm.dao.policy.vo.PolicyBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.masterdetail.MasterDetailListPanel;
import com.velvera.ssm.server.web.enums.EnabledEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.model.PropertyResourceModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.Component;
import org.apache.wicket.Session;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.AjaxSelfUpdatingTimerBehavior;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Dialog.IDialogButtonCreator, so the dialog hosting this panel takes its button row
 * from createButtonEvent and its form from getForm.
 */
public class PolicyManagePanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(PolicyManagePanel.class);

    /**
     * Each public constructor sets only one of this field and mHostGroupBean and passes null for
     * the other; most methods pick their branch by checking which one is non-null, testing the
     * host first.
     */
    private HostBean mHostBean = null;

    private HostGroupBean mHostGroupBean = null;

    @SpringBean(name = "policyDao")
    private IPolicyDao mPolicyDao;

    @SpringBean(name = "hostGroupDao")
    private IHostGroupDao mHostgroupDao;

    @SpringBean(name = "hostDao")
    private IHostDao mHostDao;

    @SpringBean(name = "policyConfigDao")
    private IPolicyConfigDao mPolicyConfigDao;

    private Form<Void> mcForm;

    private MasterDetailListPanel<PolicyBean> mcPolicyMasterDetail;

    /**
     * The dialog that contains this panel, supplied by the caller; closing it stops the refresh
     * timer, and the close button closes it.
     */
    private Dialog mcSelfDialog;

    /**
     * Child dialog created here and reused for both add and modify; its content panel is replaced
     * each time one of those buttons is pressed.
     */
    private Dialog mcPolicyDialog;

    /**
     * Written by isTargetExist on every call and read straight afterwards as the localization key
     * of the alert; it stays null until the first check.
     */
    private String mLanguageKey;


    public PolicyManagePanel(String aId, HostBean aHostBean, ILayoutPage aLayout, Dialog aDialog) {
        this(aId, aHostBean, null, aLayout, aDialog);
    }

    public PolicyManagePanel(String aId, HostGroupBean aHostGroupBean,ILayoutPage aLayout, Dialog aDialog) {
        this(aId, null, aHostGroupBean, aLayout, aDialog);
    }


    /**
     * Looks the target up again by instance id and current name rather than trusting the cached
     * bean, and returns false when the DAO finds nothing, leaving objectId at -1. It goes to the
     * host-group branch whenever mHostBean is null, so it relies on one of the two targets being
     * set. As a side effect it chooses the host or host-group key for mLanguageKey, even when the
     * target does exist.
     */
    private boolean isTargetExist(){
        int iid = getSSMApp().getSSMInstanceID();
        int objectId = -1;
        if(mHostBean != null){
            HostBean hb = mHostDao.getHost(iid, mHostBean.getHostName());
            if(hb != null){
                objectId = hb.getHostObjectId();
            }
            mLanguageKey = "name.policy.host.delete";
        }else{
            HostGroupBean hg  = mHostgroupDao.getHostGroup(iid, mHostGroupBean.getHostgroupName());
            if(hg != null){
                objectId = hg.getHostgroupObjectId();
            }
            mLanguageKey = "name.policy.hostgroup.delete";

        }
        if(objectId == -1){
            return false;
        }
        return true;
    }

    /**
     * Builds the whole component tree. The buttons are created before mcPolicyMasterDetail is
     * assigned, but they only read that field inside onSubmit, onConfigure and the Ajax
     * precondition. These run after construction, so the field is set by then.
     */
    private PolicyManagePanel(String aId, HostBean aHostBean, HostGroupBean aHostGroupBean, ILayoutPage aLayout, Dialog aDialog) {
        super(aId, aLayout);

        this.mcSelfDialog = aDialog;
        this.mHostBean = aHostBean;
        this.mHostGroupBean = aHostGroupBean;

        mcForm = new Form<Void>("form");
        add(mcForm);

        // The model is evaluated on every render, so the caption follows whichever target field is
        // set at that moment, and it is empty when neither is.
        Label titleLabel = new Label("titleLabel", new IModel<String>() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getObject() {

				if (PolicyManagePanel.this.mHostBean != null) {

					return PolicyManagePanel.this.getString("name.host", null, "Host");
				} else if (PolicyManagePanel.this.mHostGroupBean != null) {

					return PolicyManagePanel.this.getString("name.hostGroup", null, "Host Group");
				}

                return "";
            }
        });
        mcForm.add(titleLabel);

        // Bound to the titleName property, so it reads through getTitleName, which gives the host
        // or host-group name.
        Label nameLabel = new Label("name", new PropertyResourceModel(this, "titleName"));
        mcForm.add(nameLabel);

        FeedbackPanel feedback = new FeedbackPanel("feedback");
        // Needs a markup id so Ajax responses can replace it.
        feedback.setOutputMarkupId(true);
        mcForm.add(feedback);

        mcPolicyDialog = new Dialog("policyDialog");
        add(mcPolicyDialog);

        // Given a markup id so onClickMasterRow can re-render it, which makes the modify and
        // delete buttons re-evaluate their visibility.
        WebMarkupContainer btnContainer = new WebMarkupContainer("btnContainer");
        btnContainer.setOutputMarkupId(true);
        mcForm.add(btnContainer);

        AjaxButton addPolicy = new AjaxButton("addPolicy", mcForm) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(AjaxRequestTarget aTarget) {

            	// If the target was removed elsewhere, the handler alerts with the key set by
            	// isTargetExist, closes the policy dialog, reloads the whole page and skips
            	// everything below.
            	boolean isTargetExist = isTargetExist();
            	if(!isTargetExist){
            		String msg = getLocalizer().getString(mLanguageKey, PolicyManagePanel.this);
            		aTarget.appendJavaScript("alert('"+msg+"');");
                    mcPolicyDialog.close(aTarget);
                    aTarget.appendJavaScript("window.location.reload();");
            		return;
            	}

                PolicyPropertyPanel panel = null;

                // Fills in defaults for a new policy: reserve budget 0, empty command name,
                // permanent and enabled set to 1, a single space for report period and correction
                // time, and the PENDING return code. This handler writes nothing to a DAO; the
                // bean only goes to PolicyPropertyPanel.
                PolicyBean policy = new PolicyBean();
                policy.setReserveBudget(0d);
                policy.setCommandName("");
                policy.setPermanent(1);
                policy.setEnabled(1);
                policy.setReportPeriod(" ");
                policy.setCorrectionTime(" ");
                policy.setServerReturnCode(ExitCodeEnum.PENDING.getValue());
                // Both target beans are passed and one of them is null, so PolicyPropertyPanel
                // learns whether the policy belongs to a host or a host group.
                panel = new PolicyPropertyPanel(mcPolicyDialog.getContentId(), policy, mLayout , mcPolicyDialog, mHostBean, mHostGroupBean);

                mcPolicyDialog.setResizable(false);
                mcPolicyDialog.setContent(panel);
                mcPolicyDialog.setWidth(600);
                mcPolicyDialog.setHeight(400);
                mcPolicyDialog.setAutoHeight(true);
                mcPolicyDialog.setShowCloseButton(true);
                mcPolicyDialog.setTitle( getLocalizer().getString("cmd.addPolicy", PolicyManagePanel.this, "Add Power Policy") );
                mcPolicyDialog.setHelpMessage(new StringResourceModel("PolicyPropertyPanel.periodInfo").setDefaultValue("The schedule period is based on "+ SSMRebrandingUtil.getProductShortName() +"Server's time zone.").getString());
                // Re-renders the form once the dialog closes, so getPolicyList runs again and a
                // newly saved policy appears.
                mcPolicyDialog.onAfterClose(target -> target.add(mcForm));
                mcPolicyDialog.open(aTarget);
            }
        };
        addPolicy.setOutputMarkupId(true);
        addPolicy.add(new NewButtonStyle());
        btnContainer.add(addPolicy);

        AjaxButton modifyPolicy = new AjaxButton("modifyPolicy", mcForm) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(AjaxRequestTarget aTarget) {
            	boolean isTargetExist = isTargetExist();
            	if(!isTargetExist){
            		String msg = getLocalizer().getString(mLanguageKey, PolicyManagePanel.this);
            		aTarget.appendJavaScript("alert('"+msg+"');");
                    mcPolicyDialog.close(aTarget);
                    aTarget.appendJavaScript("window.location.reload();");
            		return;
            	}
                // Not null here, since onConfigure hides this button while nothing is selected.
                PolicyBean policy = mcPolicyMasterDetail.getSelectedObject();
                //Before update policy, check the policy is deleted or not
                if (!isPolicyExist(policy)) {
                    // The selected row may have been deleted by someone else since the list was
                    // drawn. In that case the error is reported as a CRITICAL result in the
                    // layout's dump message, and the form is re-rendered so the stale row
                    // disappears.
                    IExecResultCollector collector = new ExecResultCollector();
                    String msg = getLocalizer().getString("name.policy.error.delete", PolicyManagePanel.this);
                    collector.addResult(new ExecResult(0, ExitCodeEnum.CRITICAL, msg));
                    String message = "Fails to modify policy for \'" + getTargetName() + "\'.";
                    mLayout.openDumpMessage(message, collector, aTarget);
                    aTarget.add(mcForm);
                    return;
                }

                PolicyPropertyPanel panel = null;

                // The selected bean itself is handed to the edit panel, and the dialog is set 640
                // wide against 600 for add.
                panel = new PolicyPropertyPanel(mcPolicyDialog.getContentId(), policy, mLayout , mcPolicyDialog, mHostBean, mHostGroupBean);

                mcPolicyDialog.setResizable(false);
                mcPolicyDialog.setContent(panel);
                mcPolicyDialog.setWidth(640);
                mcPolicyDialog.setHeight(400);
                mcPolicyDialog.setAutoHeight(true);
                mcPolicyDialog.setShowCloseButton(true);
                mcPolicyDialog.setTitle(getLocalizer().getString("cmd.modifyPolicy", PolicyManagePanel.this, "Modify Power Policy") );
                mcPolicyDialog.setHelpMessage(new StringResourceModel("PolicyPropertyPanel.periodInfo").setDefaultValue("The schedule period is based on "+ SSMRebrandingUtil.getProductShortName() +"Server's time zone.").getString());
                mcPolicyDialog.onAfterClose(target -> target.add(mcForm));
                mcPolicyDialog.open(aTarget);

            }

            // Supplies the target name for the failure message, or an empty string when neither
            // target is set.
            private String getTargetName(){
                if (mHostBean != null) {
                    return mHostBean.getHostName();
                } else if (mHostGroupBean != null) {
                    return mHostGroupBean.getHostgroupName();
                }

                return "";
            }

            @Override
            protected void onConfigure() {
                super.onConfigure();

                // Runs before every render, so the button is shown only while a row is selected.
                setVisible(mcPolicyMasterDetail.getSelectedObject() != null);
            }
        };
        modifyPolicy.setOutputMarkupId(true);
        modifyPolicy.add(new NewButtonStyle());
        btnContainer.add(modifyPolicy);

        AjaxButton deletePolicy = new AjaxButton("deletePolicy", mcForm) {
            private static final long serialVersionUID = 1L;

            // Adds a browser-side precondition to the delete request: the script opens a confirm
            // box, and returning false on cancel stops the Ajax call, so onSubmit never runs.
            @Override
            protected void updateAjaxAttributes(AjaxRequestAttributes aAttributes) {
                super.updateAjaxAttributes(aAttributes);

                aAttributes.getAjaxCallListeners().add(new AjaxCallListener() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public CharSequence getPrecondition(Component aComponent)
                    {
                    	// The precondition script is built when the button's Ajax attributes are
                    	// rendered, so the name comes from the selection at the last render;
                    	// re-rendering btnContainer on each row click keeps it current.
                    	PolicyBean policy = mcPolicyMasterDetail.getSelectedObject();
						// The name is placed inside a single-quoted JavaScript string in the
						// confirm call, so it is escaped for ECMAScript first.
						String ptPolicyName = StringEscapeUtils.escapeEcmaScript(policy.getPtpolicyName());

                    	StringResourceModel model = new StringResourceModel("message.deletePolicy.confirm", PolicyManagePanel.this)
                    			.setParameters(ptPolicyName).setDefaultValue("Do you want to delete the policy?");
                        StringBuilder sb = new StringBuilder();
                        sb.append("var b =confirm('");
                        sb.append(model.getObject().toString());
                        sb.append("');");
                        sb.append("if (!b) {return false;}");
                        return sb;
                    }
                });
            }

            @Override
            protected void onSubmit(AjaxRequestTarget aTarget) {
            	boolean isTargetExist = isTargetExist();
            	if(!isTargetExist){
            		String msg = getLocalizer().getString(mLanguageKey, PolicyManagePanel.this);
            		aTarget.appendJavaScript("alert('"+msg+"');");
                    mcPolicyDialog.close(aTarget);
                    aTarget.appendJavaScript("window.location.reload();");
            		return;
            	}


                // The same staleness check as in modify; the message names the host or the host
                // group depending on which target is set.
                PolicyBean policy = mcPolicyMasterDetail.getSelectedObject();
                //Before deleting policy, check the policy is deleted or not
                if (!isPolicyExist(policy)) {
                    IExecResultCollector collector = new ExecResultCollector();
                    String msg = getLocalizer().getString("name.policy.error.delete", PolicyManagePanel.this);
                    collector.addResult(new ExecResult(0, ExitCodeEnum.CRITICAL, msg));
                    String message = "Cannot delete policy";
                    if (mHostBean != null) {
                        message += " for host \'" + mHostBean.getHostName() + "\'. \nThe policy has been changed. Please try again.";
                    }
                    if (mHostGroupBean != null) {
                        message += " for host group \'" + mHostGroupBean.getHostgroupName() + "\'. \nThe policy has been changed. Please try again.";
                    }
                    mLayout.openDumpMessage(message, collector, aTarget);
                    aTarget.add(mcForm);
                    return;
                }

                // Removes the link between the target's object id and the policy's object id
                // through the policy-config DAO. A DAOCheckException means the data changed
                // underneath; it is logged at warn level and reported, and the form is
                // re-rendered.
                if (mHostBean != null) {
	                try {
	                	mPolicyConfigDao.delete(mHostBean.getHostObjectId(), policy.getPolicyObjectId());

	                } catch (DAOCheckException e) {
	                    String message = "Cannot delete policy for host \'" + mHostBean.getHostName() + "\'. \nThe policy has been changed. Please try again.";
	                    logger.warn(message, e);
	                    mLayout.openDumpMessage(message, aTarget);
	                    aTarget.add(mcForm);
	                    return;
	                }
                }
                if (mHostGroupBean != null) {
	                try {
	                    mPolicyConfigDao.delete(mHostGroupBean.getHostgroupObjectId(), policy.getPolicyObjectId());
	                } catch (DAOCheckException e) {
	                    String message = "Cannot delete policy for host group \'" + mHostGroupBean.getHostgroupName() + "\'. \nThe policy has been changed. Please try again.";
	                    logger.warn(message, e);
	                    mLayout.openDumpMessage(message, aTarget);
	                    aTarget.add(mcForm);
	                    return;
	                }
                }

                // On success the form is re-rendered, so the list reloads without the deleted
                // policy.
                aTarget.add(mcForm);
            }

            @Override
            protected void onConfigure() {
                super.onConfigure();

                setVisible(mcPolicyMasterDetail.getSelectedObject() != null);
            }
        };
        deletePolicy.setOutputMarkupId(true);
        deletePolicy.add(new NewButtonStyle());
        btnContainer.add(deletePolicy);

        // The PropertyModel calls getPolicyList each time the list reads its model, so every
        // re-render of the form queries the DAO. The string list gives the master-table columns,
        // taken from PolicyBean properties.
        mcPolicyMasterDetail = new MasterDetailListPanel<PolicyBean>("policyMasterDetail", new PropertyModel(this, "policyList"),
        		Arrays.asList("policyObjectId", "ptpolicyName", "policyType", "serverReturnCode", "enabled", "lastUpdate"), null, false,
        		PolicyBean.class) {


            private static final long serialVersionUID = 1L;

            @Override
            protected Object formatCellData(String aMeta, Object aRawValue) {

            	logger.debug("aMeta={}, aRawValue={}",aMeta, aRawValue);

                if (aMeta.equals("policyType")) {
                	String policyType = PolicyTypeEnum.valueOf(Integer.parseInt(String.valueOf(aRawValue))).getName();
                    return getLocalizer().getString(policyType, PolicyManagePanel.this );
                } else if (aMeta.equals("serverReturnCode")) {
                	// A missing return code is shown as the literal text Null instead of reaching
                	// the parse below.
                	if (aRawValue == null) {
                		return "Null";
                	}
                	String serverReturnCode = ExitCodeEnum.valueOf(Integer.parseInt(String.valueOf(aRawValue))).getI18nKey();
                    return getLocalizer().getString(serverReturnCode, PolicyManagePanel.this );
                } else if (aMeta.equals("enabled")) {

                    return EnabledEnum.valueOf(Integer.parseInt(String.valueOf(aRawValue))).toHtmlI18N();

                } else if (aMeta.equals("nmpolicyId")) {
                    // Only a raw value of exactly 8 shows as ENABLED; null or any other number
                    // shows as DISABLED.
                    if(aRawValue != null && Integer.parseInt(String.valueOf(aRawValue)) == 8){
                        return EnabledEnum.ENABLED.toString();
                    }else{
                        return EnabledEnum.DISABLED.toString();
                    }

                } else if (aMeta.equals("lastUpdate")) {
                    Date date = (Date)aRawValue;
                    // Formats the timestamp with the component locale and the time zone stored in
                    // the session.
                    return DateUtil.toDateTimeString(date,getLocale(),TimeZoneUtils.getTimeZoneAttr(getSession()));
                }


                // Any other column, such as policyObjectId or ptpolicyName, is shown unchanged.
                return aRawValue;
            }

            @Override
            protected List<Pair<String, Object>> getDetailContent(PolicyBean aObj) {
                List<Pair<String, Object>> list = new ArrayList<Pair<String, Object>>();

                if (aObj != null) {
                	String key = PolicyBean.class.getSimpleName() + ".ptpolicyName";
                	list.add(new Pair(key, aObj.getPtpolicyName()));

                	key = PolicyBean.class.getSimpleName() + ".description";
                	list.add(new Pair(key, aObj.getDescription()));

                	key = PolicyBean.class.getSimpleName() + ".policyType";
                	PolicyTypeEnum policyType = PolicyTypeEnum.valueOf(aObj.getPolicyType());
                	list.add(new Pair(key, policyType.toString()));

                	key = PolicyBean.class.getSimpleName() + ".threshold";
                	list.add(new Pair(key, String.valueOf(aObj.getThreshold())));

                	key = PolicyBean.class.getSimpleName() + ".serverReturnCode";

                    if(aObj.getServerReturnCode() != null) {
                        ExitCodeEnum status = ExitCodeEnum.valueOf(aObj.getServerReturnCode());
                        // The localized text uses the status's full name as its default; a null
                        // return code shows Null, as in the master table.
                        list.add(new Pair(key, getString(status.getI18nKey(), null,status.getFullName())));
                    }
                    else {
                        list.add(new Pair(key,"Null"));
                    }

                	key = PolicyBean.class.getSimpleName() + ".serverReturnMsg";
                	list.add(new Pair(key, aObj.getServerReturnMsg()));

                	key = PolicyBean.class.getSimpleName() + ".enabled";
                	EnabledEnum enabled = EnabledEnum.valueOf(aObj.getEnabled());
                	list.add(new Pair(key, enabled));

                	key = PolicyBean.class.getSimpleName() + ".permanent";
                	EnabledEnum permanent = EnabledEnum.valueOf(aObj.getPermanent());
                	list.add(new Pair(key, permanent.toString()));

                	key = PolicyBean.class.getSimpleName() + ".nmpolicyId";
                    // Same rule as the nmpolicyId column: only 8 maps to ENABLED.
                    list.add(new Pair(key, aObj.getNmpolicyId()!=null && aObj.getNmpolicyId().intValue()==8? EnabledEnum.ENABLED.toString():EnabledEnum.DISABLED.toString()));
                }

                return list;
            }

            @Override
            protected void onClickMasterRow(AjaxRequestTarget aTarget, List<PolicyBean> aSelectedObjectList){
            	aTarget.add(btnContainer);
            }

        };

        AjaxLink<Void> refresh = new AjaxLink<Void>("refresh") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget aTarget) {
                // Manual refresh re-renders the form, which re-queries the policy list.
                aTarget.add(mcForm);
            }

        };
        refresh.setOutputMarkupId(true);
        refresh.add(new NewButtonStyle("ui-icon-refresh"));
        btnContainer.add(refresh);

        mcPolicyMasterDetail.setOutputMarkupId(true);
        mcPolicyMasterDetail.setDetailContainerHeight(170);
        mcPolicyMasterDetail.setMasterContainerHeight(220);
        mcForm.add(mcPolicyMasterDetail);

        // Re-renders the form every N seconds, with N read from the session's refresh-interval
        // attribute, so changes made elsewhere appear without user action.
        AjaxSelfUpdatingTimerBehavior timer = new AjaxSelfUpdatingTimerBehavior(Duration.seconds(TimeZoneUtils.getRefreshIntervalAttr(getSession()).intValue()));
        mcForm.add(timer);

        // Stops the timer when the hosting dialog closes, so the hidden panel no longer sends
        // periodic requests.
        mcSelfDialog.onAfterClose(target -> timer.stop(target));
    }

    /**
     * Backs the titleName property used by the name label; host first, then host group, otherwise
     * empty.
     */
    public String getTitleName() {

    	if(mHostBean != null){
    		return mHostBean.getHostName();

    	}else if(mHostGroupBean != null){

    		return mHostGroupBean.getHostgroupName();
    	}


    	return "";
    }

    /**
     * Writes the name into whichever target bean is set; isTargetExist looks targets up by this
     * name, so changing it changes which record the existence check finds.
     */
    public void setTitleName(String aName) {

    	if(mHostBean != null){
    		 mHostBean.setHostName(aName);
    	}

    	if(mHostGroupBean != null){
    		mHostGroupBean.setHostgroupName(aName);
    	}


    }

    /**
     * Queries the DAO on every call with the target's object id and keeps no cache; with no target
     * it returns a new empty list.
     */
    public List<PolicyBean> getPolicyList() {

    	if (mHostBean != null) {

    		return mPolicyDao.getPolicys(mHostBean.getHostObjectId());

    	} else if (mHostGroupBean != null) {

    		return mPolicyDao.getPolicys(mHostGroupBean.getHostgroupObjectId());
    	}

    	return new ArrayList<PolicyBean>();
    }

    /**
     * Replaces the host target without clearing mHostGroupBean; if both end up set, the host
     * branches win wherever the code tests the host first.
     */
    public void setHostBean(HostBean aHostBean) {

        mHostBean = aHostBean;
    }

    public HostBean getHostBean() {

        return this.mHostBean;
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<>();

        list.add(new Dialog.IDialogNamedCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
            	boolean isTargetExist = isTargetExist();
            	if(!isTargetExist){
            		String msg = getLocalizer().getString(mLanguageKey, PolicyManagePanel.this);
            		aTarget.appendJavaScript("alert('"+msg+"');");
                    mcPolicyDialog.close(aTarget);
                    aTarget.appendJavaScript("window.location.reload();");
            		return;
            	}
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

    @Override
    public Form<?> getForm() {
        return mcForm;
    }

    /**
     * Fetches the policy by object id. Any exception from the DAO is logged at debug level and
     * counted as not existing, the same as a null result.
     */
    private boolean isPolicyExist(PolicyBean aPolicy) {
        PolicyBean currentPolicy = null;
        try {
            currentPolicy = mPolicyDao.get(aPolicy.getPolicyObjectId());
        } catch (Exception e) {
            logger.debug("get current policy error:{}", e.getMessage());
        }
        if (currentPolicy == null) {
            return false;
        }
        return true;
    }
}
