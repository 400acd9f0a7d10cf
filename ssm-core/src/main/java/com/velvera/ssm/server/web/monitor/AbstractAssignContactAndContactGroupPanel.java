/*
 * Builds a Wicket dialog panel that edits which contacts and contact groups are attached to a list
 * of beans of type T. Subclasses supply the reads, the writes and the names. The constructor
 * snapshots each bean's current contacts and groups into two maps. The two tabs then edit a pair
 * of working lists through find dialogs and remove buttons, and no write happens until the
 * dialog's submit button calls onAssignSubmit. That method compares the working lists with the
 * snapshot for each bean, applying every bean in the request for a single bean or through a
 * ConcurrentExecResultPanel for several. A radio choice decides whether missing entries are
 * removed (override) or only new ones added (append).
 */
package com.velvera.ssm.server.web.monitor;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.contact.IContactConfigDao;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.IContactGroupConfigDao;
import com.velvera.ssm.dao.contact.IContactGroupDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.dao.util.ContactUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.admin.contactgroup.ContactMasterDetail;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.FindPanel;
import com.velvera.ssm.server.web.comp.Tabs;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.server.web.comp.masterdetail.MasterDetailListPanel;
import com.velvera.ssm.web.model.LocalizerModel;
import com.velvera.ssm.web.model.ReadOnlyModel;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormChoiceComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.feedback.DefaultCleanupFeedbackMessageFilter;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses implement the read hooks (getContacts, getContactGroups), the write hooks
 * (assign/remove) and the naming hooks; this class keeps the editing state and works out which
 * writes to issue. As a dialog button creator, it puts its submit and close buttons on the hosting
 * dialog rather than in its own markup.
 */
public abstract  class AbstractAssignContactAndContactGroupPanel <T extends Serializable> extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {

    private static final long serialVersionUID = 1L;

    /**
     * Static, so the logger is not serialized along with the panel.
     */
    private static Logger logger = LoggerFactory.getLogger(AbstractAssignContactAndContactGroupPanel.class);
    
    /**
     * Injected by bean name through Wicket's Spring integration; the contact and group daos supply
     * the candidate lists in the two find dialogs.
     */
    @SpringBean(name = "contactDao")
    protected IContactDao mContactDao;
    
    @SpringBean(name = "contactGroup")
    protected IContactGroupDao mContactGroupDao;
    
    @SpringBean(name = "contactConfig")
    protected IContactConfigDao mContactConfigDao;
    
    @SpringBean(name = "contactGroupConfig")
    protected IContactGroupConfigDao mContactGroupConfigDao;
    
    /**
     * The beans being edited; its size chooses the single or batch submit path, the radio
     * visibility, the "more" link and whether the built-in contact is offered in the contact
     * search.
     */
    private List<T> mBeanList;
    /**
     * Working contact list shown by the contact tab through the "contactList" property; for a
     * single bean it starts with that bean's current contacts, otherwise it starts empty.
     */
    private List<ContactBean> mContactList = new ArrayList<ContactBean>();
	private List<ContactGroupBean> mContactGroupList = new ArrayList<ContactGroupBean>();
	/**
	 * Baseline snapshots taken once in the constructor and compared against the working lists on
	 * submit; lookups use T's equals and hashCode. ConcurrentHashMap rejects null keys and values,
	 * so the subclass maps must not contain them.
	 */
	private Map<T, List<ContactBean>> mOriContactMap = new ConcurrentHashMap<T, List<ContactBean>>();
	private Map<T, List<ContactGroupBean>> mOriContactGroupMap = new ConcurrentHashMap<T, List<ContactGroupBean>>();
	
	/**
	 * The dialog hosting this panel; closed after a single-bean submit, or emptied and reused to
	 * show batch results.
	 */
	private Dialog mSelfDialog;
	/**
	 * The find dialog hosts the add-contact and add-group searches; the more dialog shows the full
	 * name list.
	 */
	private Dialog mcFindDialog, mcMoreDialog;
    private WebMarkupContainer mcContactContainer, mcContactGroupContainer;
    private MasterDetailListPanel<ContactBean> mcContactMasterDetail;
    private MasterDetailListPanel<ContactGroupBean> mcContactGroupMasterDetail;
    private RadioGroup<Boolean> mcRadioGroup;
    private FeedbackPanel mcFeedbackPanel;
    private Form<T> mcForm;
    
    /**
     * The mode that the submit actually reads: true replaces assignments with the working lists,
     * false only adds to them.
     */
    private boolean isOverride;

    /**
     * Called once in the constructor; should return each bean's current contacts, with beans that
     * have none allowed to be absent from the map.
     */
    public abstract Map<T, List<ContactBean>> getContacts(Collection<T> aBeanList);

    public abstract Map<T, List<ContactGroupBean>> getContactGroups(Collection<T> aBeanList);

    /**
     * The four write hooks may throw; onAssignSubmit catches the exception for each bean and
     * reports it instead of letting it escape.
     */
    public abstract void assignContact(ContactBean aContact, T aBean) throws Exception;

    public abstract void removeContact(ContactBean aContact, T aBean) throws Exception;
    
    public abstract void assignContactGroup(ContactGroupBean aContactGroup, T aBean) throws Exception;

    public abstract void removeContactGroup(ContactGroupBean aContactGroup, T aBean) throws Exception;
    
    /**
     * Column metadata handed to ConcurrentExecResultPanel for the batch result table.
     */
    protected abstract List<String> getBatchResultMeta();
    
    public AbstractAssignContactAndContactGroupPanel(String aId, 
                                                     final List<T> aList,
                                                     final Dialog aDialog,
                                                     ILayoutPage aLayout){
        super(aId, aLayout);
        mBeanList = aList;
        mSelfDialog = aDialog;        
        
        // The find dialog has a fixed size, while the name list dialog can be resized for long
        // lists.
        mcFindDialog = new Dialog("findDialog");
        mcFindDialog.setResizable(false);
        add(mcFindDialog);
        
        mcMoreDialog = new Dialog("moreDialog");
        mcMoreDialog.setResizable(true);
        add(mcMoreDialog);
        
        // mapping current data
        mOriContactMap.putAll(getContacts(aList));
        // The snapshots must exist before addAllComponents runs: addRadioGroup copies them into
        // the working lists for a single bean, and the tab buttons read those list sizes for their
        // initial enabled state.
        mOriContactGroupMap.putAll(getContactGroups(aList));
        
        // On every render, asks the browser to run initAssignHostTab() once the page has loaded.
        add(new Behavior() {
            
            private static final long serialVersionUID = 1L;

            public void renderHead(Component c, IHeaderResponse aResponse) {
                aResponse.render(OnLoadHeaderItem.forScript("initAssignHostTab();"));
            }
        });
        
        // Also returned by getForm, so the dialog's form callback submits this form.
        mcForm = new Form<T>("form");
        add(mcForm);
        
        addAllComponents(mcForm);
    }
    
    /**
     * Order matters: addRadioGroup fills the working lists before the tab methods read their
     * sizes, and the Tabs component is created last because it needs both containers built by
     * those methods.
     */
    private void addAllComponents(Form<T> form) {
        mcFeedbackPanel = new FeedbackPanel("feedback");
        mcFeedbackPanel.setOutputMarkupId(true);
        form.add(mcFeedbackPanel);
        
        addNameLabel(form);
        addRadioGroup(form);
        addContactTabContent(form);
        addContactGroupTabContent(form);
        
        Tabs tabs = new Tabs("tabs", mcContactContainer, mcContactGroupContainer);
        form.add(tabs);
    }
     
    /**
     * Shows a shortened name list in a label and, when there are more than three beans, a link
     * that opens the full list in the more dialog.
     */
    private void addNameLabel(Form<T> form) {
        Label nameLabel = new Label("nameLabel",
            new LocalizerModel(getNameLabelKey() , this));
        form.add(nameLabel);
        final String names = getNames(mBeanList);
        Label name = new Label("name", cutNames(names));
        form.add(name);

        AjaxLink<Void> link = new AjaxLink<Void>("more") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget aTarget) {
                // A new popup panel is built on each click from the full, uncut names string
                // captured when the panel was built.
                NamePopupPanel namePanel = new NamePopupPanel(mcMoreDialog.getContentId(), names);
                mcMoreDialog.setContent(namePanel);
                mcMoreDialog.setTitle(getLocalizer().getString(getNameLabelKey(), AbstractAssignContactAndContactGroupPanel.this));
                mcMoreDialog.setWidth(300);
                mcMoreDialog.setHeight(300);
                mcMoreDialog.addButton("button.close", new Dialog.IDialogEventCallback() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public void onEvent(AjaxRequestTarget aTarget) {
                        if (mcMoreDialog != null) {
                            mcMoreDialog.close(aTarget);
                        }
                    }
                });
                mcMoreDialog.open(aTarget);
            }
        };
        link.add(new NewButtonStyle("ui-icon-extlink"));
        // Visible only for more than three beans, matching cutNames, which shortens a list once it
        // has more than three comma-separated entries.
        link.setVisible((mBeanList.size() > 3));
        form.add(link);
    }
    
    /**
     * For one bean, the working lists start as copies of its current assignments, and the radio is
     * hidden. For several beans, the lists start empty and the radio is shown. Example: one host
     * with contacts {A,B} opens with A and B listed; three hosts open with nothing listed.
     */
    private void addRadioGroup(Form<T> form) {
        boolean isSingleSelect = (mBeanList.size() == 1);
        if(isSingleSelect){
            T key = mBeanList.get(0);
            if(mOriContactMap.containsKey(key)){
                mContactList.addAll(mOriContactMap.get(key));
            }
            if(mOriContactGroupMap.containsKey(key)){
                mContactGroupList.addAll(mOriContactGroupMap.get(key));
            }   
        }
        // The radio model starts as override (true) for several beans and append (false) for one,
        // but only isOverride is read on submit.
        mcRadioGroup = new RadioGroup<Boolean>("group",new Model<Boolean>(!isSingleSelect));
        
        // The radio values map append to false and override to true, matching the meaning of
        // isOverride.
        Radio<Boolean> append = new Radio<Boolean>("append", new Model<Boolean>(false));
        Radio<Boolean> override = new Radio<Boolean>("override", new Model<Boolean>(true));
        
        // Gives the radios fixed DOM ids instead of generated ones, and outputs them so they can
        // be repainted.
        mcRadioGroup.add(append.setMarkupId("append").setOutputMarkupId(true));
        mcRadioGroup.add(override.setMarkupId("override").setOutputMarkupId(true));
        mcRadioGroup.add(new AjaxFormChoiceComponentUpdatingBehavior() {
            
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                // Copies the clicked choice into isOverride, which is what the submit reads; the
                // model value itself is only logged.
                isOverride = mcRadioGroup.getModelObject();
                target.add(mcRadioGroup);
            }
            
        });
        // Forced to true whatever the model says. For a single bean the radio is hidden, so
        // onUpdate cannot fire and the edit always replaces assignments, including removals.
        isOverride = true;
        form.add(mcRadioGroup.setVisible(!isSingleSelect));
    }
    
    private void addContactGroupTabContent(Form<T> form) {
        // The "contactGroupList" property model resolves to
        // getContactGroupList/setContactGroupList on this panel, so the master list shows the
        // working list directly.
        mcContactGroupMasterDetail = new MasterDetailListPanel<ContactGroupBean>(
            "contactGroupMasterDetail", 
            new PropertyModel<List<ContactGroupBean>>(this,"contactGroupList"), 
            Arrays.asList(new String[] { "contactgroupId", "contactGroupName", "alias" }), 
            false) {
            
            private static final long serialVersionUID = 1L;

            @Override
            protected List<Pair<String, Object>> getDetailContent(
                ContactGroupBean aObj) {

                List<Pair<String, Object>> returnList = new ArrayList<Pair<String, Object>>();
                // Returns no detail rows when nothing is selected or the working list is empty,
                // such as right after the last group was removed.
                if (aObj == null || mContactGroupList.size() == 0 ) {
                    return returnList;
                } 
                returnList.add(getPair("monitor.AbstractAssignContactAndContactGroupPanel.contactgroup.name", aObj.getContactGroupName()));
                returnList.add(getPair("monitor.AbstractAssignContactAndContactGroupPanel.contactgroup.description", aObj.getAlias()));
                // Member names are joined with commas; members Ann and Bo give "Ann,Bo".
                List<ContactBean> list = aObj.getMemberList();
                List<String> members = new ArrayList<String>();
                for(ContactBean contactBean : list){
                    members.add(contactBean.getContactName());
                }
                returnList.add(getPair("monitor.AbstractAssignContactAndContactGroupPanel.contactgroup.members", Strings.join(",", members.toArray(new String[0])) ));
                return returnList;
            }
        };
        mcContactGroupMasterDetail.setMasterContainerHeight(195);
        mcContactGroupMasterDetail.setDetailContainerHeight(110);
        mcContactGroupContainer = new WebMarkupContainer("name.contactGroup");
        mcContactGroupContainer.add(mcContactGroupMasterDetail);
        // Removes the selected group from the working list only; the stored assignment changes
        // only when the dialog is submitted.
        AjaxButton removeContactGroupButton = new AjaxButton("removeContactGroup",form) {
            
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(AjaxRequestTarget target) {
                ContactGroupBean contactGroupBean = mcContactGroupMasterDetail.getSelectedObject();
                if(mContactGroupList.contains(contactGroupBean)){
                    mContactGroupList.remove(contactGroupBean);
                }
                mcContactGroupMasterDetail.refreshMasterData(target);
                target.add(mcContactGroupMasterDetail.getDetailContainer());
                target.add(this);
                // Disables itself once the list is empty; the add handler re-enables it after
                // adding groups.
                if(mContactGroupList.size() == 0){
                    setEnabled(false);
                }
            }
        };
        // Starts disabled when the working list is empty, which is the case for every batch edit.
        removeContactGroupButton.setEnabled((mContactGroupList.size() > 0));
        removeContactGroupButton.setOutputMarkupId(true);
        removeContactGroupButton.add(new NewButtonStyle());
        mcContactGroupContainer.add(removeContactGroupButton);
        final AjaxButton addContactGroupButton = new AjaxButton("addContactGroup",form) {
            
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(final AjaxRequestTarget aTarget) {
                FindPanel<ContactGroupBean> findPanel = new FindPanel<ContactGroupBean>(mcFindDialog.getContentId(), Arrays.asList(new String[] { "contactGroupName", "alias" }), mLayout, mcFindDialog, FindPanel.SelectType.CHECKBOX, true) {
                    
                    private static final long serialVersionUID = 1L;

                    @Override
                    protected List<ContactGroupBean> fetchQueryList(String aQueryString) {
                        List<ContactGroupBean> list;
                        if (StringUtils.isEmpty(aQueryString)) {
                            list = mContactGroupDao.getContactGroups(getSSMApp().getSSMInstanceID());
                        } else {
                            list = mContactGroupDao.find(getSSMApp().getSSMInstanceID(), aQueryString);
                        }
                        list.removeAll(mContactGroupList);
                        return list;
                    }

                    @Override
                    protected void submitChecked(AjaxRequestTarget aTarget, List<ContactGroupBean> aSelectedList) {
                        // Adds checked groups that are not already present, so ticking a group
                        // twice does not duplicate it.
                        for (ContactGroupBean contactGroupBean : aSelectedList) {
                            if(!mContactGroupList.contains(contactGroupBean)){
                                mContactGroupList.add(contactGroupBean);
                            }
                        }
                        mcContactGroupMasterDetail.refreshMasterData(aTarget);
                        aTarget.add(mcContactGroupMasterDetail.getDetailContainer());
                        
                        // Re-enables and repaints the remove button, which may have been disabled
                        // when the list was last emptied.
                        removeContactGroupButton.setEnabled(mContactGroupList.size() > 0);
                        aTarget.add(removeContactGroupButton);
                        
                        mcFindDialog.close(aTarget);
                    }
                };
                findPanel.setFirstQuery(true);
                mcFindDialog.setContent(findPanel);
                mcFindDialog.setTitle("Add Contact Group");
                mcFindDialog.open(aTarget);         
            }
        };
        addContactGroupButton.setOutputMarkupId(true);
        addContactGroupButton.add(new NewButtonStyle());
        mcContactGroupContainer.add(addContactGroupButton);
        form.add(mcContactGroupContainer);
    }

    private void addContactTabContent(Form<T> form) {
        // The "contactList" property model binds the contact tab to getContactList/setContactList,
        // so it shows the working contact list.
        mcContactMasterDetail = new ContactMasterDetail("contactMasterDetail", 
            new PropertyModel<List<ContactBean>>(this,"contactList"));
        mcContactMasterDetail.setMasterContainerHeight(195);
        mcContactMasterDetail.setDetailContainerHeight(110);
        mcContactContainer = new WebMarkupContainer("name.contact");
        mcContactContainer.add(mcContactMasterDetail);
        
        // Removes the selected contact from the working list, except a built-in immortal contact,
        // which gets an error message and leaves the list unchanged.
        AjaxButton removeContactButton = new AjaxButton("removeContact",form) {
            
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(AjaxRequestTarget target) {
                ContactBean contactBean = mcContactMasterDetail.getSelectedObject();
                
                logger.debug("contactBean = {}", contactBean);
                logger.debug("mContactList = {}", mContactList);
                
                // Checked before the list is touched, so a rejected removal changes nothing and
                // the button stays enabled.
                if (ContactUtil.isBuiltInImmortalContact(contactBean)) {
                    error(getString("monitor.AbstractAssignContactAndContactGroupPanel.error.cannot.remove.admin", null));
                    target.add(mcFeedbackPanel);
                    return;
                }
                
                if (mContactList.contains(contactBean)) {
                    mContactList.remove(contactBean);
                }
                
                logger.debug("mContactList = {}", mContactList);
                
                mcContactMasterDetail.refreshMasterData(target);
                // Clears feedback messages that have already been rendered, such as an earlier
                // cannot-remove error, before the feedback panel is repainted.
                mcFeedbackPanel.getFeedbackMessages().clear(new DefaultCleanupFeedbackMessageFilter());
                target.add(mcFeedbackPanel);
                target.add(mcContactMasterDetail.getDetailContainer());
                target.add(this);
                if(mContactList.size() == 0){
                    setEnabled(false);
                }
            }
        };
        removeContactButton.setOutputMarkupId(true);
        removeContactButton.add(new NewButtonStyle());
        removeContactButton.setEnabled((mContactList.size() != 0));
        mcContactContainer.add(removeContactButton);
        
        final AjaxButton addContactButton = new AjaxButton("addContact",form) {
            
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(final AjaxRequestTarget aTarget) {
                FindPanel<ContactBean> findPanel = new FindPanel<ContactBean>(mcFindDialog.getContentId(), Arrays.asList(new String[] { "contactName", "alias", "emailAddress" }), mLayout, mcFindDialog, FindPanel.SelectType.CHECKBOX, true) {

                    private static final long serialVersionUID = 1L;

                    @Override
                    protected List<ContactBean> fetchQueryList(String aQueryString) {
                        List<ContactBean> list;
                        if (StringUtils.isEmpty(aQueryString)) {
                            list = mContactDao.getContacts(getSSMApp().getSSMInstanceID());
                        } else {
                            list = mContactDao.find(getSSMApp().getSSMInstanceID(), aQueryString);
                        }
                        list.removeAll(mContactList);

                        // With several beans the first built-in immortal contact is dropped from
                        // the candidates, and the loop stops there. Example: with two hosts
                        // selected, that contact is not offered; with one host it is offered if
                        // not already listed.
                        if (mBeanList.size() > 1) {
                            logger.debug("Multi hosts/services select, remove admin from contact list.");

                            for (Iterator<ContactBean> iterator = list.iterator(); iterator.hasNext();) {
                                ContactBean cb = iterator.next(); 
                                if (ContactUtil.isBuiltInImmortalContact(cb)) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }

                        return list;
                    }

                    @Override
                    protected void submitChecked(AjaxRequestTarget aTarget, List<ContactBean> aSelectedList) {
                        
                        logger.debug("Checked contacts={}", aSelectedList);
                        
                        // Adds checked contacts that are not yet present, so the working list
                        // holds no duplicates from this path.
                        for (ContactBean contactBean : aSelectedList) {
                            if(!mContactList.contains(contactBean)){
                                mContactList.add(contactBean);
                            }
                        }
                        mcContactMasterDetail.refreshMasterData(aTarget);
                        aTarget.add(mcContactMasterDetail.getDetailContainer());
                        
                        // Re-enables and repaints the remove button, which may have been disabled
                        // when the list was last emptied.
                        removeContactButton.setEnabled(mContactList.size() > 0);
                        aTarget.add(removeContactButton);
                        
                        mcFindDialog.close(aTarget);
                    }
                };
                findPanel.setFirstQuery(false);
                mcFindDialog.setContent(findPanel);
                mcFindDialog.setTitle("Add Contact");
                mcFindDialog.open(aTarget);
            }
        };
        addContactButton.setOutputMarkupId(true);
        addContactButton.add(new NewButtonStyle());
        mcContactContainer.add(addContactButton);
        form.add(mcContactContainer);
    }

    /**
     * Runs from the dialog's submit button. Nothing is written unless at least one contact or
     * group is in the working lists, so an override can never leave a bean with no contacts and no
     * groups. Example: with both tabs emptied, an error is shown and the method returns before any
     * write.
     */
    protected void onAssignSubmit(AjaxRequestTarget aTarget) {
        
        if (logger.isDebugEnabled()) {
            logger.debug("mContactList.size()={}", mContactList.size());
            logger.debug("mContactGroupList.size()={}", mContactGroupList.size());
            logger.debug("mRadioGroup.getModelObject()={}", mcRadioGroup.getModelObject());
            logger.debug("appendORoverride={}", isOverride);
            logger.debug("mBeanList.size()={}", mBeanList.size());
        }

        if (mContactList.size() == 0 && mContactGroupList.size() == 0) {
            error(getLocalizer().getString("monitor.AbstractAssignContactAndContactGroupPanel.error.at.least.one", AbstractAssignContactAndContactGroupPanel.this));
            aTarget.add(mcFeedbackPanel);
            return;
        } 

        String title = getString("AbstractCmdPanel.cmd.contactAndContactgroup", null, "Contact and Contact Group");
        
        // For one bean, the writes run directly in this request. Any exception stops the remaining
        // steps for that bean and is collected as a CRITICAL result.
        if (mBeanList.size() == 1) {
            IExecResultCollector collector = new ExecResultCollector();
            try {
                if (isOverride) {
                    processOverrideSet(mBeanList.get(0));
                } else {
                    processAppendSet(mBeanList.get(0));
                }
            } catch (Exception e) {
                logger.warn("Fails to change contact or contact group.", e);
                collector.addResult(
                    new ExecResult(mBeanList.get(0), ExitCodeEnum.CRITICAL, e.getMessage()));
            }

            mSelfDialog.close(aTarget); 

            // The collector holds a result only when an exception was caught, so the message dump
            // opens only on failure.
            if (collector.getResults().size() > 0) {
                String message = "Fails to change contact or contact group.";
                mLayout.openDumpMessage(message, collector, aTarget);
            }
        }
        else {
            // For several beans, this dialog's content is destroyed and the same dialog is reused
            // to host the batch result panel.
            mSelfDialog.destroy(aTarget);

            Class<T> clazz = fetchGenericClass();
            IModel<List<T>> model = new ReadOnlyModel<List<T>>(mBeanList);
            ConcurrentExecResultPanel<T> webCmdContent = new ConcurrentExecResultPanel<T>(
                mSelfDialog.getContentId(), mLayout, mSelfDialog, model,
                getBatchResultMeta(), null, clazz) {

                private static final long serialVersionUID = 1L;

                @Override
                protected IPluginState processObj(T obj) {
                    try {
                        if(isOverride){
                            processOverrideSet(obj);
                        }else{
                            processAppendSet(obj);
                        }
                        return new PluginStateImpl(ExitCodeEnum.OK, "Assign contact or contact group successfully.");
                    } catch (Exception e) {
                        return new PluginStateImpl(ExitCodeEnum.CRITICAL, Errors.getMessage(e));
                    }
                }

                @Override
                protected void onCancelEventAfter(AjaxRequestTarget aTarget) {
                    // When the batch panel is cancelled, the layout's master panel is repainted.
                    aTarget.add(mLayout.getMasterPanel());
                }
            };
            // Reconfigures the reused dialog for the result panel: fixed width, automatic height,
            // no close button and not resizable.
            webCmdContent.setMasterTitle("AbstractCmdPanel.webcommand.title.master");
            mSelfDialog.setTitle(title);
            mSelfDialog.setWidth(580);
            mSelfDialog.setAutoHeight(true);
            mSelfDialog.setDialogClass("");
            mSelfDialog.setShowCloseButton(false);
            mSelfDialog.setResizable(false);
            mSelfDialog.setContent(webCmdContent);
            mSelfDialog.open(aTarget);
        }
    }
    
    @SuppressWarnings("unchecked")
    private Class<T> fetchGenericClass(){
        Type genericSuperclass;
        try {
            genericSuperclass = AbstractAssignContactAndContactGroupPanel.this.
            
                getClass().getGenericSuperclass();
            genericSuperclass = ((ParameterizedType) genericSuperclass).
                getActualTypeArguments()[0];
        } catch (ClassCastException e) {
            genericSuperclass = ((ParameterizedType) 
                AbstractAssignContactAndContactGroupPanel.this.
                getClass().getSuperclass().getGenericSuperclass()).
                getActualTypeArguments()[0];
        }
        if(genericSuperclass instanceof Class){
            return (Class<T>)genericSuperclass;
        }
        return null;
    }
    
    protected abstract String getName(T aBean);
    
    protected abstract String getNames(List<T> obj);
    
    protected abstract String getNameLabelKey();
    
    /**
     * Turns a localization key into the label half of a detail row.
     */
    private Pair<String,Object> getPair(String aI18nKey, Object aValue){
        return new Pair<String,Object>(getLocalizer().getString(aI18nKey, this),aValue);
    }

    /**
     * These accessors back the tabs' property models; the handlers in this class read the fields
     * directly, so a list set here is the one they edit.
     */
    public List<ContactBean> getContactList() {
        return mContactList;
    }

    public void setContactList(List<ContactBean> aContactList) {
        this.mContactList = aContactList;
    }

    public List<ContactGroupBean> getContactGroupList() {
        return mContactGroupList;
    }

    public void setContactGroupList(List<ContactGroupBean> aContactGroupList) {
        this.mContactGroupList = aContactGroupList;
    }
        
    /**
     * Keeps the first three comma-separated entries and appends "...". Example: "h1,h2,h3,h4"
     * gives "h1,h2,h3..."; "h1,h2,h3" is returned unchanged. split drops trailing empty entries,
     * so "a,b,c," counts as three.
     */
    private String cutNames(String names) {
        if (names.split(",").length > 3) {
            String[] tmp = names.split(",");
            StringBuffer sb = new StringBuffer();
            sb.append(tmp[0]).append(",").append(tmp[1]).append(",").append(tmp[2]).append("...");
            return (sb.toString());
        }else {
            return names;
        }
    }

    /**
     * Turns the bean's snapshot into the working lists. Entries only in the working lists are
     * assigned, and entries only in the snapshot are removed, except built-in immortal contacts,
     * which are kept. A bean missing from a snapshot map gets an empty baseline, so everything is
     * assigned and nothing removed. Example: original {A,B} and working {B,C} assign C, then
     * remove A. Steps run in the order contact adds, contact removes, group adds, group removes,
     * and an exception skips the rest.
     */
    private void processOverrideSet(T aBean) throws Exception {
        List<ContactBean> mOriContactList = mOriContactMap.get(aBean);
        List<ContactGroupBean> mOriContactGroupList = mOriContactGroupMap.get(aBean);
        if(mOriContactList == null){
            mOriContactList = new ArrayList<ContactBean>();
        }
        if(mOriContactGroupList == null){
            mOriContactGroupList = new ArrayList<ContactGroupBean>();
        }
        // old only - delete
        // current - mContactList, mContactGroupList
        // new only -> insert
        for (ContactBean contact : mContactList) {
            if (!mOriContactList.contains(contact)) {
                assignContact(contact, aBean);
            }
        }
        for (ContactBean oriContact : mOriContactList) {
            if (!ContactUtil.isBuiltInImmortalContact(oriContact)) {
                if (!mContactList.contains(oriContact)) {
                    removeContact(oriContact, aBean);
                }
            }
        }
        for (ContactGroupBean contactGroup: mContactGroupList) {
            if (!mOriContactGroupList.contains(contactGroup)) {
                assignContactGroup(contactGroup, aBean);
            }
        }
        for (ContactGroupBean oriContactGroup : mOriContactGroupList) {
            if (!mContactGroupList.contains(oriContactGroup)) {
                removeContactGroup(oriContactGroup, aBean);
            }
        }
    }

    /**
     * Only assigns working-list entries the bean does not already have, and never removes
     * anything. Example: original {A} and working {A,B} assign B only.
     */
    private void processAppendSet(T aBean) throws Exception {
        List<ContactBean> mOriContactList = mOriContactMap.get(aBean);
        List<ContactGroupBean> mOriContactGroupList = mOriContactGroupMap.get(aBean);
        if(mOriContactList == null){
            mOriContactList = new ArrayList<ContactBean>();
        }
        if(mOriContactGroupList == null){
            mOriContactGroupList = new ArrayList<ContactGroupBean>();
        }
        
        for (ContactBean contact : mContactList) {
            if (!mOriContactList.contains(contact)) {
                assignContact(contact, aBean);
            }
        }
        for (ContactGroupBean contactGroup: mContactGroupList) {
            if (!mOriContactGroupList.contains(contactGroup)) {
                assignContactGroup(contactGroup, aBean);
            }
        }
    }
    
    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();
        list.add(new Dialog.IDialogFormCallback() {
            
            private static final long serialVersionUID = 1L;
            
            @Override
            public void onError(AjaxRequestTarget aTarget) {
                aTarget.add(mcFeedbackPanel);
            }
            
            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                AbstractAssignContactAndContactGroupPanel.this.onAssignSubmit(aTarget);
            }
            
            @Override
            public String getButtonName() {
                return "button.submit";
            }
        });
        list.add(new Dialog.IDialogNamedCallback() {
            
            private static final long serialVersionUID = 1L;

            @Override
            public String getButtonName() {
                return "button.close";
            }
            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                if (mSelfDialog != null) {
                    mSelfDialog.close(aTarget);
                }
            }
        });
        return list;
    }

    /**
     * Gives the dialog the form that its submit callback should process.
     */
    @Override
    public Form<?> getForm() {
        return mcForm;
    }
}
