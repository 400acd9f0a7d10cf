/*
 * Builds a Wicket panel that edits which host groups one or more hosts belong to. The constructor
 * picks single or multi mode from the size of the host collection; single mode starts from the
 * host's current groups and keeps a copy as the baseline, and multi mode starts from an empty
 * list. The add buttons open a search dialog filtered by group type, and the remove button edits
 * the shared working list mHostGroupList, which the master-detail list reads through the
 * hostGroupList property. On submit the working list is compared with each host's current groups,
 * so the DAO assigns the added groups and removes the missing ones.
 */
package com.velvera.ssm.server.web.admin.host;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.host.IHostConfigDao;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.IHostGroupConfigDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.utils.GranularityEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.FindPanel;
import com.velvera.ssm.server.web.comp.Tabs;
import com.velvera.ssm.server.web.comp.masterdetail.MasterDetailListPanel;
import com.velvera.ssm.server.web.comp.masterdetail.SeqExecResultPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AssignHostGroupPanel allow Managers to assign host in the host group. The
 * feature is support in logical host group and physical host group.
 *
 */
public class AssignHostGroupPanel extends
		AbstractSSMPanel implements
		Dialog.IDialogButtonCreator {
	private static final long serialVersionUID = 1L;

    /**
     * Static so the nested FindPanel subclass can log through AssignHostGroupPanel.logger.
     */
    private static Logger logger = LoggerFactory.getLogger(AssignHostGroupPanel.class);
	
	@SpringBean(name = "hostGroupDao")
	protected IHostGroupDao hostGroupDao;
	
	@SpringBean(name = "hostgroupConfig")
	protected IHostGroupConfigDao hostGroupConfigDao;
	
	@SpringBean(name = "hostDao")
	protected IHostDao hostDao;
	
	@SpringBean(name = "hostConfig")
	protected IHostConfigDao hostConfigDao;
	
	/**
	 * Set in the constructor when exactly one host is given; it picks assignSingleHost or
	 * updateMultiHosts on submit and decides whether the host name label is visible.
	 */
	private Boolean mSingleSelected = false;
    /**
     * Only filled in multi mode; stays null when a single host is edited.
     */
    private List<HostBean> mHostBeanList;
    /**
     * Working list changed by the add and remove buttons and read by the master-detail list
     * through the hostGroupList property. In single mode it starts as the host's groups; in multi
     * mode it starts empty.
     */
    private List<HostGroupBean> mHostGroupList;
    /**
     * Baseline for the diff. In single mode it is a copy taken at construction; in multi mode
     * processObj overwrites it with each host's groups in turn.
     */
    private List<HostGroupBean> mOriHostGroupList;
    private HostBean mHostBean;
    /**
     * The dialog that hosts this panel; the close callback checks it for null before closing.
     */
    private Dialog mSelfDialog;
    /**
     * Nested dialog that shows the FindPanel opened by either add button.
     */
    private Dialog mcAddDialog;
    private WebMarkupContainer mcHostgroupContainer;
    private MasterDetailListPanel<HostGroupBean> mcHostGroupMasterDetail;
    private Form<HostDetailBean> mcForm;
    private AjaxButton mRemoveHostGroupButton;
    private FeedbackPanel mcFeedbackPanel;
    /**
     * Running id for the ExecResult entries built in collectErrorMessage. It is a field, so ids
     * keep growing across repeated submits.
     */
    private Integer count = 0;
	
    
    public AssignHostGroupPanel(String aId, ILayoutPage aLayout, Collection<HostBean> list, Dialog aDialog){   	
    	super(aId, aLayout);
    	
    	mSelfDialog = aDialog;
    	mcAddDialog = new Dialog("dialog");
        mcAddDialog.setResizable(false);
        add(mcAddDialog);
        
    	// Only a size of exactly one gives single mode; any other size, including zero, goes to
    	// multi mode with an empty working list.
    	if (list.size() == 1) {
    		mSingleSelected = true;
    		mHostBean = list.iterator().next();
    		mHostGroupList = hostDao.getHostGroups(mHostBean.getHostObjectId());
    		// The copy is taken so that later edits to mHostGroupList do not change the baseline
    		// used by assignSingleHost.
    		mOriHostGroupList = new ArrayList<HostGroupBean>(mHostGroupList);
    	} else {
    		mHostBeanList = new ArrayList<HostBean>(list);
    		mHostGroupList = new ArrayList<HostGroupBean>();
    	}
    	logger.debug("{}", mHostGroupList);
    	
    	mcForm = new Form<HostDetailBean>("form");
    	// In multi mode the label gets an empty text and is hidden.
    	Label name = new Label("name", (mSingleSelected)?mHostBean.getHostName():"");
    	name.setVisible(mSingleSelected);
    	mcForm.add(name);
    	mcFeedbackPanel = new FeedbackPanel("feedback");
    	mcFeedbackPanel.setOutputMarkupId(true);
    	mcForm.add(mcFeedbackPanel);
    	
    	// This must run after mcForm is assigned, because the buttons are bound to mcForm. It also
    	// sets mcHostgroupContainer, which the Tabs on the next line need.
    	mcForm.add(setupHostGroupMasterDetail());
    	Tabs tabs = new Tabs("tabs", mcHostgroupContainer);
    	mcForm.add(tabs);
    	add(mcForm);
    }
    
    /**
     * One instance exists per group type. Logical groups use checkbox selection, so several can be
     * picked; physical groups use radio selection, so only one can be picked.
     */
    private class AddGroupButton extends AjaxButton 
    {
    	private static final long serialVersionUID = 1L;

    	private IHostgroupObject.GroupType groupType;
		private FindPanel.SelectType selectType;
		
    	private AddGroupButton(String aId, Form<?> aForm, IHostgroupObject.GroupType aGroupType, FindPanel.SelectType aSelectType) {
    		
    		super(aId, aForm);
    		groupType = aGroupType;
    		selectType = aSelectType;
    		add(new NewButtonStyle());
    	}
    	
    	@Override
		protected void onSubmit(AjaxRequestTarget aTarget) {
			// physical groups additionally show their granularity
			String[] meta = (groupType==IHostgroupObject.GroupType.LOGICAL)?
					new String[]{"hostgroupName", "alias", "hostgroupType"}:
						new String[]{"hostgroupName", "alias", "hostgroupType", "granularity"};
			
			// A new FindPanel is built on each click, so its filter always sees the current
			// working list.
			FindPanel<HostGroupBean> findPanel = new FindPanel<HostGroupBean>(mcAddDialog.getContentId(), Arrays.asList(meta), mLayout, mcAddDialog, selectType, true) {
				private static final long serialVersionUID = 1L;

				@Override
				protected java.util.List<HostGroupBean> fetchQueryList(String aQueryString) {
					// The search is limited to this SSM instance, and a null query is sent as an
					// empty string.
					int iid = getSSMApp().getSSMInstanceID();
					String qStr = (aQueryString == null) ? "" : aQueryString;
					
					List<HostGroupBean> list = hostGroupDao.find(iid,qStr);
					Iterator<HostGroupBean> iter = list.iterator();
					while (iter.hasNext()){
						HostGroupBean hgb = iter.next();
						
						// Groups of the other type are dropped. Removal goes through the iterator
						// so the list can be changed while it is being walked.
						if (IHostgroupObject.GroupType.valueOf(hgb.getHostgroupType()) != groupType) {
							iter.remove();
							
						} else { // need to filter out host groups already assigned
							for (HostGroupBean oldHgb : mHostGroupList) {
								// Groups already in the working list are hidden from the results
								// by comparing object ids.
								if (hgb.getHostgroupObjectId() == oldHgb.getHostgroupObjectId()) {
									iter.remove();
									break;
								}
							}
						}
					}
					return list;
				};
				
				@Override
				protected Object formatCellData(String aMeta, Object aRawValue) {
					if (aMeta.equals("hostgroupType")) {
						// The raw type is an Integer. The label comes from a key such as
						// "GroupType.LOGICAL" and falls back to the enum name.
						IHostgroupObject.GroupType groupType = IHostgroupObject.GroupType.valueOf((Integer) aRawValue);
						String key = IHostgroupObject.GroupType.class.getSimpleName() + "." + groupType.toString();
						return getString(key, null, groupType.toString());
					}
					else if (aMeta.equals("granularity")) {
						// The raw granularity is a Short. When valueOf returns null, the value
						// falls through to the default formatting.
						GranularityEnum granularity = GranularityEnum.valueOf((Short)aRawValue);
						if (granularity != null) {
							String key = GranularityEnum.class.getSimpleName() + "." + granularity.toString();
							return getString(key, null, granularity.toString());
						}
					}
					
					return super.formatCellData(aMeta, aRawValue);
				}; 
				
				@Override
				protected void submitChecked(org.apache.wicket.ajax.AjaxRequestTarget aTarget, java.util.List<HostGroupBean> aSelectedList) {
					AssignHostGroupPanel.logger.debug("Checked hosts Group={}", aSelectedList);
					
					for(HostGroupBean hostGroupBean : aSelectedList)
					{
						// a physical host group replaces any physical host group already in the list
						if(IHostgroupObject.GroupType.valueOf(hostGroupBean.getHostgroupType())
								== IHostgroupObject.GroupType.PHYSICAL){
							Iterator<HostGroupBean> iter = mHostGroupList.iterator();
							while (iter.hasNext()){
								HostGroupBean hgb = iter.next();
								if(IHostgroupObject.GroupType.valueOf(hgb.getHostgroupType()) 
										== IHostgroupObject.GroupType.PHYSICAL){
									iter.remove();
								}
							}
						}
						// The contains check keeps a group from being listed twice when it is
						// picked again.
						if(!mHostGroupList.contains(hostGroupBean))
							mHostGroupList.add(hostGroupBean);
					}
					
					// The master list and detail are re-rendered, and the remove button is enabled
					// again because the list may have gone from empty to non-empty.
					mcHostGroupMasterDetail.refreshMasterData(aTarget);
					aTarget.add(mcHostGroupMasterDetail.getDetailContainer());
					mRemoveHostGroupButton.setEnabled(mHostGroupList.size() > 0);
					aTarget.add(mRemoveHostGroupButton);
					mcAddDialog.close(aTarget);
				};
			};
			findPanel.setFirstQuery(true);
			mcAddDialog.setContent(findPanel);
			// The title key is built from the group type name, as in "button.add.<name>Group",
			// with "Add Host Group" as the default.
			mcAddDialog.setTitle(getString("button.add." + groupType.getName() + "Group", null, "Add Host Group"));
			mcAddDialog.open(aTarget);
		}
    }
    
    /**
     * Builds the container with both add buttons, the remove button and the master-detail list. It
     * stores the container, the remove button and the master-detail list in fields that other
     * handlers use later.
     */
    private WebMarkupContainer setupHostGroupMasterDetail() {
    	
    	mcHostgroupContainer = new WebMarkupContainer("name.hostGroup");
    	
    	// logical group button
    	mcHostgroupContainer.add(new AddGroupButton("addLogicalHostGroup", mcForm, 
    			IHostgroupObject.GroupType.LOGICAL, FindPanel.SelectType.CHECKBOX));
    	
    	// physical group button
    	mcHostgroupContainer.add(new AddGroupButton("addPhysicalHostGroup", mcForm, 
    			IHostgroupObject.GroupType.PHYSICAL, FindPanel.SelectType.RADIO));
    	
    	// One style instance is attached to the button and is also registered as a respond
    	// listener on each remove request.
    	NewButtonStyle removeButtonStyle = new NewButtonStyle();
    
    	mRemoveHostGroupButton = new AjaxButton("removeHostGroup", mcForm) {
			private static final long serialVersionUID = 1L;
			
			@Override
			protected void onSubmit(AjaxRequestTarget target) {
				// Removes the row selected in the master list. If no row is selected, List.remove
				// finds no match and the list stays unchanged.
				mHostGroupList.remove(mcHostGroupMasterDetail.getSelectedObject());
				target.registerRespondListener(removeButtonStyle);
				mcHostGroupMasterDetail.refreshMasterData(target);
				target.add(mcHostGroupMasterDetail.getDetailContainer());
				
				// The button disables itself once the working list is empty.
				setEnabled(mHostGroupList.size() > 0);
				target.add(this);
			}
		};
		mRemoveHostGroupButton.add(removeButtonStyle);
		mRemoveHostGroupButton.setOutputMarkupId(true);
		mRemoveHostGroupButton.setEnabled(mHostGroupList.size() > 0);
		mcHostgroupContainer.add(mRemoveHostGroupButton);
		
		// The PropertyModel resolves "hostGroupList" through the getter and setter, so the master
		// list always reads the current mHostGroupList field.
		mcHostGroupMasterDetail = new MasterDetailListPanel<HostGroupBean>(
	    		"hostGroupMasterDetail", 
	    		new PropertyModel<List<HostGroupBean>>(this, "hostGroupList"), 
	    		Arrays.asList("hostgroupId", "hostgroupName"),
	    		false) {
			private static final long serialVersionUID = 1L;
			
			@Override
			protected List<Pair<String, Object>> getDetailContent(HostGroupBean aObj) {
				List<Pair<String, Object>> returnList = new ArrayList<Pair<String, Object>>();
				// An empty detail is shown when nothing is selected or the working list is empty.
				if (aObj == null || mHostGroupList.size() == 0) {
					
				} else {
					returnList.add(getPair("HostGroupBean.hostgroupName", aObj.getHostgroupName()) );
					returnList.add(getPair("HostGroupBean.alias", aObj.getAlias()) );
				}
				return returnList;
			}
		};
		
		mcHostGroupMasterDetail.setMasterContainerHeight(195);
		mcHostGroupMasterDetail.setDetailContainerHeight(110);
		mcHostgroupContainer.add(mcHostGroupMasterDetail);
		return mcHostgroupContainer;
    }
    
    /**
     * Pairs a label, localized through this component's localizer, with its raw value for the
     * detail area.
     */
    private Pair<String, Object> getPair(String aI18nKey, Object aValue) {
    	Pair<String, Object> pair = new Pair<String, Object>(getLocalizer().getString(aI18nKey, this), aValue);
    	
    	return pair;
    }

	public List<HostGroupBean> getHostGroupList() {
		logger.debug("getHostGroupList={}", mHostGroupList);
		return mHostGroupList;
	}

	public void setHostGroupList(List<HostGroupBean> aHostGroupList) {
		this.mHostGroupList = aHostGroupList;
	}
	
	/**
	 * Supplies two dialog buttons: a submit button that goes through form processing, and a close
	 * button. The submit button's onError re-renders the feedback panel to show validation
	 * messages.
	 */
	@Override
	public List<Dialog.IDialogNamedCallback> createButtonEvent() {
		List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();
		list.add(new Dialog.IDialogFormCallback() {
			private static final long serialVersionUID = 1L;

			@Override
			public void onEvent(AjaxRequestTarget aTarget) {
				if (mSingleSelected) {
					assignSingleHost(aTarget);
				} else {
					updateMultiHosts(aTarget);
				}
			}
			
			@Override
			public void onError(AjaxRequestTarget aTarget) {
				aTarget.add(mcFeedbackPanel);
			}

			@Override
			public String getButtonName() {
				return "button.submit";
			}
		});
		
		list.add(new Dialog.IDialogNamedCallback() {
			private static final long serialVersionUID = 1L;
			
			@Override
			public void onEvent(AjaxRequestTarget aTarget) {
				if (mSelfDialog != null)
					mSelfDialog.close(aTarget);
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
	 * The working list is compared with the baseline in both directions. For example, a baseline
	 * of {A,B} and a current list of {B,C} give assign [C] and remove [A]. Any string returned by
	 * the DAO is treated as an error and shown through a dump message while the dialog stays open;
	 * otherwise the master panel is refreshed and the dialog closes.
	 */
	private void assignSingleHost(AjaxRequestTarget aTarget) {
		List<HostGroupBean> assignHostGroupList = new ArrayList<HostGroupBean>();
		List<HostGroupBean> removeHostGroupList = new ArrayList<HostGroupBean>();
		
		for (HostGroupBean hostgroup : mHostGroupList) {
			if (mOriHostGroupList.contains(hostgroup))
				continue;
			assignHostGroupList.add(hostgroup);
		}
		for (HostGroupBean oriHostgroup : mOriHostGroupList) {
			if (mHostGroupList.contains(oriHostgroup))
				continue;
			removeHostGroupList.add(oriHostgroup);
		}
		// Assignments are sent before removals, and both lists are sent even when they are empty.
		List<String> assignHost = hostConfigDao.assignToHostgroup(mHostBean, assignHostGroupList);
		List<String> removeHost = hostConfigDao.removeFromHostgroup(mHostBean, removeHostGroupList);

		// Messages from both calls go into one collector, each as a CRITICAL result with its own
		// id.
		IExecResultCollector collector = new ExecResultCollector();
        collectErrorMessage(assignHost, collector);
        collectErrorMessage(removeHost, collector);
        
        logger.debug("collector.getResults().size()={}", collector.getResults().size());
        if (collector.getResults().size() > 0) {
            String message = 
            		"Fails to change host group for host'" 
            		+ mHostBean.getHostName() 
            		+ "'.";
            mLayout.openDumpMessage(message, collector, aTarget);
        } else {
			aTarget.add(mLayout.getMasterPanel());
			mSelfDialog.close(aTarget);
        }
	}
	
	/**
	 * Replaces this dialog's content with a SeqExecResultPanel that runs processObj for each
	 * selected host and shows a result line per host.
	 */
	private void updateMultiHosts(AjaxRequestTarget aTarget) {
		SeqExecResultPanel<HostBean> execPanel = new SeqExecResultPanel<HostBean>(
				mSelfDialog.getContentId(),
				mLayout, 
				mSelfDialog,
				mHostBeanList,
				Arrays.asList("hostName", "address")) {
			private static final long serialVersionUID = 1L;

			@Override
			protected String processObj(HostBean aHostBean) {
				List<String> assignHost;
				List<String> removeHost;

				// Each host is compared with its own current groups, so every host ends up with
				// exactly the working list. For example, a list of {C} and host groups of {A} give
				// assign [C] and remove [A].
				mOriHostGroupList = hostDao.getHostGroups(aHostBean.getHostObjectId());
				List<HostGroupBean> assignHostGroupList = new ArrayList<HostGroupBean>();
				List<HostGroupBean> removeHostGroupList = new ArrayList<HostGroupBean>();
				
				for (HostGroupBean hostgroup : mHostGroupList) {
					if (mOriHostGroupList.contains(hostgroup))
						continue;
					assignHostGroupList.add(hostgroup);
				}
				for (HostGroupBean oriHostgroup : mOriHostGroupList) {
					if (mHostGroupList.contains(oriHostgroup))
						continue;
					removeHostGroupList.add(oriHostgroup);
				}
				
				assignHost = hostConfigDao.assignToHostgroup(aHostBean, assignHostGroupList);
				removeHost = hostConfigDao.removeFromHostgroup(aHostBean, removeHostGroupList);
				
				String message;
				// A host fails when either DAO call returned any message.
				if (assignHost.size() + removeHost.size() > 0) 
					message = "Assign host " + aHostBean.getHostName() + " failed.";
				else
					message = "Assign host '" + aHostBean.getHostName() + "' successfully.";
				
				return message;
			}
		};
		// The dialog is destroyed first so the new width, title and content take effect when it is
		// reopened.
		mSelfDialog.destroy(aTarget);
		mSelfDialog.setWidth(580);
		mSelfDialog.setTitle(getString("AbstractCmdPanel.cmd.assignHosts.ensure", null , "Assign host to multiple host groups"));
		mSelfDialog.setContent(execPanel, aTarget);
		mSelfDialog.setDialogClass("");
		mSelfDialog.setShowCloseButton(true);
		mSelfDialog.open(aTarget);
	}
	
	/**
	 * Turns each message into a CRITICAL ExecResult and increments the shared count field after
	 * each one.
	 */
	private void collectErrorMessage(List<String> list, IExecResultCollector collector) {
		for (String string : list) {
        	collector.addResult(new ExecResult(count, ExitCodeEnum.CRITICAL, string));
        	count ++;
		}
	}
}
