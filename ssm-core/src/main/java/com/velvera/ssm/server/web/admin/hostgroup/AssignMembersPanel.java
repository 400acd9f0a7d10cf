/*
 * Builds a dialog panel for editing which hosts and host groups belong to one host group, and
 * applies the changes only when the dialog's submit button is pressed. The constructor loads the
 * group's current members into two editable lists. Two tabbed master/detail views show these lists
 * through property models bound to the list getters and setters. Add buttons open a shared find
 * dialog whose results leave out current members and whose selections are appended to the lists,
 * while remove buttons drop the selected entry. On submit, the lists are compared with membership
 * freshly reloaded from storage, and only the differences are sent to the host group configuration
 * DAO as assign and remove calls.
 */
package com.velvera.ssm.server.web.admin.hostgroup;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.config.IConfigDao;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.IHostGroupConfigDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.host.vo.HostSearchBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.utils.GranularityEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.AdvancedFindHostPanel;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.FindPanel;
import com.velvera.ssm.server.web.comp.Tabs;
import com.velvera.ssm.server.web.comp.masterdetail.MasterDetailListPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides the panel to add hosts or host groups to a specified host group.
 */
public class AssignMembersPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(AssignMembersPanel.class);

	/**
	 * Data access object for host groups.
	 */
	@SpringBean(name = "hostGroupDao") protected IHostGroupDao mHostGroupDao;
	/**
	 * The Host Group related user configuration data access object.
	 */    
	@SpringBean(name = "hostgroupConfig") protected IHostGroupConfigDao mHostGroupConfigDao;
	/**
	 * Data access object for Hosts.
	 */
	@SpringBean(name = "hostDao") protected IHostDao mHostDao;
	/**
	 * In-memory configuration data access object.
	 */
	@SpringBean(name = "configFileDao") protected IConfigDao mConfigDao;

	/**
	 * Used only when a submit fails, to reset the adapter the provider holds.
	 */
	@SpringBean(name = "serverModelContextAdapterProvider")
	private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

	// The master/detail panel for hosts.
	private MasterDetailListPanel<HostBean> mHostMasterDetail;

	// The master/detail panel for hosts groups.
	private MasterDetailListPanel<HostGroupBean> mHostGroupMasterDetail;

	// A list of hosts to be assigned to the host group
	private List<HostBean> mHostList;

	// A list of hosts within provided host group
	private List<HostBean> mOriHostList;
	
	// A list of host groups to be assigned to the host group
	private List<HostGroupBean> mHostGroupList;

	// A list of host groups within provided host group
	private List<HostGroupBean> mOriHostGroupList;
	
	// The host group whose members are edited in this panel.
	private HostGroupBean mHostGroupBean;

	// The dialog that launches this panel.
	private Dialog mcSelfDialog;

	// The dialog to search host group and hosts
	private Dialog mcFindDialog;
	
	/**
	 * Form wrapping both tabs; the add and remove buttons submit it, and getForm hands it to the
	 * enclosing dialog for its submit and close buttons.
	 */
	private Form<HostDetailBean> mcForm;
	
	/**
	 * Tab containers, assigned inside the two setup methods rather than here; they must be set
	 * before the Tabs component is built from them.
	 */
	private WebMarkupContainer mcHostContainer;
	private WebMarkupContainer mcHostgroupContainer;

	/**
	 * Needs an output markup id so the submit callback's onError can re-render it through Ajax.
	 */
	private FeedbackPanel mcFeedbackPanel;

	/**
	 * Constructor for this panel.
	 * @param aId The identifier of this panel.
	 * @param aLayout The layout page that contains this panel.
	 * @param aModel The model attached to some labels and input.
	 * @param aDialog The dialog that launches this panel.
	 */
	public AssignMembersPanel(String aId, ILayoutPage aLayout, IModel<? extends HostGroupBean> aModel, Dialog aDialog) {
		// Construction order matters: the form must exist before the setup methods run, because
		// every button is bound to mcForm.
		super(aId, aLayout);

		// Store the dialog for future use.
		mcSelfDialog = aDialog;

		// Setup the model for use.
		mHostGroupBean = aModel.getObject();

		// Setup a new find dialog and add it to the panel.
		mcFindDialog = new Dialog("dialog");
		// One find dialog is shared by the host and host group add buttons; each click replaces
		// its content with a new search panel.
		mcFindDialog.setResizable(false);
		add(mcFindDialog);

		// These working lists are the only state the tabs edit; nothing is written to storage
		// until the submit callback runs.
		mHostList = mHostGroupDao.getHostsByHostGroup(mHostGroupBean.getHostgroupObjectId());
		mHostGroupList = mHostGroupDao.getHostGroupsMembers(mHostGroupBean.getHostgroupObjectId());
		

		// Setup the form.
		mcForm = new Form<>("form");
		Label name = new Label("name", mHostGroupBean.getHostgroupName());
		mcForm.add(name);
		mcFeedbackPanel = new FeedbackPanel("feedback");
		mcFeedbackPanel.setOutputMarkupId(true);
		mcForm.add(mcFeedbackPanel);
		// Both setup calls must come before the Tabs line, since they are what assign
		// mcHostContainer and mcHostgroupContainer.
		mcForm.add(setupHostMasterDetail());
		mcForm.add(setupHostGroupMasterDetail());
		
		Tabs tabs = new Tabs("tabs", mcHostContainer, mcHostgroupContainer);
		mcForm.add(tabs);
		add(mcForm);
	}
	
	
	/**
	 * Builds the hosts tab: a remove button, an add button that opens a host search, and a
	 * master/detail list backed by mHostList.
	 */
	private WebMarkupContainer setupHostMasterDetail() {
		// Create the buttons for adding and removing hosts of the host group.
		
		mcHostContainer = new WebMarkupContainer("name.host.tab");
		
		final NewButtonStyle removeButtonStyle = new NewButtonStyle();
		AjaxButton removeHostButton = new AjaxButton("removeHost", mcForm) {
			private static final long serialVersionUID = 1L;
			@Override
			protected void onSubmit(AjaxRequestTarget target) {
				// If nothing is selected, or the bean is no longer in the list, contains fails and
				// the list is left unchanged; membership is decided by the beans' equals.
				HostBean bean = mHostMasterDetail.getSelectedObject();
				if(mHostList.contains(bean)){
					mHostList.remove(bean);
				}
				target.registerRespondListener(removeButtonStyle);
				// The button disables itself once the last host is removed, so an empty list
				// offers nothing to remove.
				setEnabled(mHostList.size() > 0);
				
				mHostMasterDetail.refreshMasterData(target);
				target.add(mHostMasterDetail.getDetailContainer());
				
				
				// Re-rendering the button sends its new enabled state to the browser; this relies
				// on setOutputMarkupId(true) set below.
				target.add(this);
		
			}
		};
		removeHostButton.add(removeButtonStyle);
		// Initial enabled state follows the list loaded in the constructor, e.g. a group with no
		// hosts starts with removal disabled.
		removeHostButton.setEnabled(mHostList.size() > 0);
		removeHostButton.setOutputMarkupId(true);
		mcHostContainer.add(removeHostButton);
		
		
		
		
		
		
		AjaxButton button = new AjaxButton("addHost", mcForm) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onSubmit(final AjaxRequestTarget aTarget) {
				AdvancedFindHostPanel findPanel = new AdvancedFindHostPanel(mcFindDialog, mLayout) {

					private static final long serialVersionUID = 1L;

					@Override
					protected List<HostSearchBean> fetchQueryList(Map<String, String> map) {
						List<HostSearchBean> hostSearchBeans = super.fetchQueryList(map);
						
						// Built on every query, so hosts added earlier in this same session are
						// excluded too, not just the stored members.
						Set<Integer> excludeHostIds = mHostList.stream().map(h -> h.getHostObjectId()).collect(Collectors.toSet());
						
						return hostSearchBeans.stream().filter(b -> !excludeHostIds.contains(b.getHostObjectId())).collect(Collectors.toList());
					}


					@Override
					protected void submitChecked(
							AjaxRequestTarget aTarget,
							List<HostSearchBean> aSelectedList) {
						// An empty selection gives a zero-length array, which skips the DAO lookup
						// and the refresh entirely.
						Integer[] hostIdArr = aSelectedList.stream().map(b -> b.getHostObjectId()).toArray(Integer[]::new);
						if (hostIdArr.length > 0) {
							List<HostBean> beans = mHostDao.getHostsWithObjectIds(hostIdArr);
							for (HostBean hostBean : beans) {
								// Guards against duplicates when a selected host is already in the
								// working list.
								if(!mHostList.contains(hostBean)){
									mHostList.add(hostBean);
								}							
							}							

							mHostMasterDetail.refreshMasterData(aTarget);
							// Adding hosts can re-enable the remove button after it was disabled
							// by emptying the list.
							removeHostButton.setEnabled(mHostList.size() > 0);
							aTarget.add(removeHostButton);
							
						}
						
					}

						
					
				};
				mcFindDialog.setContent(findPanel);
				mcFindDialog.setTitle(getLocalizer().getString("admin.hostgroup.AssignMembersPanel.addHost", this));
				mcFindDialog.open(aTarget);
				
			}
		};
		mcHostContainer.add(button).add(new NewButtonStyle());
		
		
		
		// Create the master/detail panel.
		mHostMasterDetail = new MasterDetailListPanel<HostBean>("hostMasterDetail", new PropertyModel<>(this, "hostList"), Arrays.asList("hostObjectId", "hostName"), false) {
			private static final long serialVersionUID = 1L;

			@Override
			protected List<Pair<String, Object>> getDetailContent(HostBean aObj) {
				List<Pair<String, Object>> returnList = new ArrayList<>();
				// Returns no rows when nothing is selected or the list is empty, so the detail
				// area goes blank after the last host is removed.
				if (aObj == null || mHostList.size() == 0) {
					return returnList;
				}
				// Row labels are localized by getPair; the values come straight from the bean.
				Pair<String, Object> hostname = getPair("host.name", aObj.getHostName());
				Pair<String, Object> address = getPair("host.address", aObj.getAddress());
				Pair<String, Object> alias = getPair("host.alias", aObj.getAlias());

				returnList.add(hostname);
				returnList.add(address);
				returnList.add(alias);
				return returnList;
			}
		};
		// Fixed heights, identical to the host group tab's, keep both tabs the same size.
		mHostMasterDetail.setMasterContainerHeight(195);
		mHostMasterDetail.setDetailContainerHeight(110);
		mcHostContainer.add(mHostMasterDetail);
		return mcHostContainer;
	}
	
	
	/**
	 * Builds the host group tab in the same shape as the hosts tab, with a generic find panel
	 * instead of the host search.
	 */
	private WebMarkupContainer setupHostGroupMasterDetail() {
		
		
		mcHostgroupContainer = new WebMarkupContainer("name.hostGroup");
		
		final NewButtonStyle removeButtonStyle = new NewButtonStyle();
		AjaxButton removeHostGroupButton = new AjaxButton("removeHostGroup", mcForm) {
			private static final long serialVersionUID = 1L;
			@Override
			protected void onSubmit(AjaxRequestTarget target) {
				HostGroupBean bean = mHostGroupMasterDetail.getSelectedObject();
				if(mHostGroupList.contains(bean)){
					mHostGroupList.remove(bean);
				}
				target.registerRespondListener(removeButtonStyle);
				setEnabled(mHostGroupList.size() > 0);
				
				mHostGroupMasterDetail.refreshMasterData(target);
				target.add(mHostGroupMasterDetail.getDetailContainer());
				
				
				target.add(this);
		
			}
		};
		removeHostGroupButton.add(removeButtonStyle);
		removeHostGroupButton.setEnabled(mHostGroupList.size() > 0);
		removeHostGroupButton.setOutputMarkupId(true);
		mcHostgroupContainer.add(removeHostGroupButton);
		
		
		
		
		
		
		
		AjaxButton button = new AjaxButton("addHostGroup", mcForm) {
			private static final long serialVersionUID = 1L;
			
			@Override
			protected void onSubmit(final AjaxRequestTarget aTarget) {
				// The four names are the bean properties shown as columns; the CHECKBOX select
				// type allows several groups to be picked at once.
				FindPanel<HostGroupBean> findPanel = new FindPanel<HostGroupBean>(mcFindDialog.getContentId(), Arrays.asList("hostgroupName", "alias", "hostgroupType", "granularity"), mLayout, mcFindDialog, FindPanel.SelectType.CHECKBOX, true) {
					
					private static final long serialVersionUID = 1L;

					@Override
					protected List<HostGroupBean> fetchQueryList(String aQueryString) {
						// A null query is treated as an empty string before it reaches the DAO.
						String qStr = aQueryString == null ? "" : aQueryString;
						int iid = getSSMApp().getSSMInstanceID();
						int oid = mHostGroupBean.getHostgroupObjectId();
						// The edited group's stored type code is turned into a GroupType to decide
						// whether the physical filtering below applies.
						IHostgroupObject.GroupType type = IHostgroupObject.GroupType.valueOf(mHostGroupBean.getHostgroupType());
						// The search is scoped to this server instance and told the edited group's
						// object id along with the query text.
						List<HostGroupBean> list = mHostGroupDao.find(iid, oid, qStr);
						
						// A physical group may only contain physical groups of finer granularity.
						if(type == IHostgroupObject.GroupType.PHYSICAL){
							Iterator<HostGroupBean> iter = list.iterator();
							while(iter.hasNext()){
								HostGroupBean hgb = iter.next();
								IHostgroupObject.GroupType type2 = IHostgroupObject.GroupType.valueOf(hgb.getHostgroupType());
								if(type2 != IHostgroupObject.GroupType.PHYSICAL){
									iter.remove();
								}
								else if(hgb.getGranularity() >= mHostGroupBean.getGranularity()){
									iter.remove();
								}
							}
						}
						// Groups already in the working list are dropped by equals, so the results
						// only offer new members.
						list.removeAll(mHostGroupList);
						
						return list;
					}

					@Override
					protected void submitChecked(AjaxRequestTarget aTarget,	List<HostGroupBean> aSelectedList) {
						logger.debug("Checked hosts Group={}", aSelectedList );
						// Skips groups already present, so picking one twice does not duplicate
						// it.
						for(HostGroupBean hostGroupBean : aSelectedList){
							if(!mHostGroupList.contains(hostGroupBean)){
								mHostGroupList.add(hostGroupBean);
							}
							
						}
						mHostGroupMasterDetail.refreshMasterData(aTarget);
						removeHostGroupButton.setEnabled(mHostGroupList.size() > 0);
						aTarget.add(removeHostGroupButton);
						// The find dialog closes once the selection is applied.
						mcFindDialog.close(aTarget);
					}
					
					@Override
					protected Object formatCellData(String aMeta, Object aRawValue) {
						// The raw type value is cast to Integer and shown under the localized key
						// "GroupType.<NAME>", falling back to the constant name when no
						// translation exists.
						if (aMeta.equals("hostgroupType")) {
							IHostgroupObject.GroupType	groupType = IHostgroupObject.GroupType.valueOf((Integer)aRawValue);
							String key = IHostgroupObject.GroupType.class.getSimpleName()+"."+groupType.toString();
							return getString(key, null, groupType.toString());
						} else if (aMeta.equals("granularity")) {
							// The raw value is cast to Short; a null lookup result leaves the cell
							// empty instead of failing.
							GranularityEnum granularity = GranularityEnum.valueOf((Short)aRawValue);
							if(granularity != null){

								String key = GranularityEnum.class.getSimpleName()+"."+granularity.toString();
								return getString(key, null, granularity.toString());
							}
							return "";
						}
						// Every other column keeps the find panel's default formatting.
						return super.formatCellData(aMeta, aRawValue);
					}				
				};
				findPanel.setFirstQuery(true);
				mcFindDialog.setContent(findPanel);
				mcFindDialog.setTitle(getLocalizer().getString("admin.hostgroup.AssignMembersPanel.addHostgroup", this));
				mcFindDialog.open(aTarget);
			}
		};
		mcHostgroupContainer.add(button).add(new NewButtonStyle());

		
		
		// Create the master/detail panel.
		mHostGroupMasterDetail = new MasterDetailListPanel<HostGroupBean>("hostGroupMasterDetail", new PropertyModel<>(this, "hostGroupList"), Arrays.asList("hostgroupObjectId", "hostgroupName"), false) {
			private static final long serialVersionUID = 1L;

			@Override
			protected List<Pair<String, Object>> getDetailContent(
					HostGroupBean aObj) {
				List<Pair<String, Object>> returnList = new ArrayList<>();
				if (aObj == null || mHostGroupList.size() == 0) {
					return returnList;
				}
				Pair<String, Object> name = getPair("HostGroupBean" + ".hostgroupName", aObj.getHostgroupName());
				Pair<String, Object> alias = getPair("HostGroupBean" + ".alias", aObj.getAlias());
				returnList.add(name);
				returnList.add(alias);
				return returnList;
			}
		};
		mHostGroupMasterDetail.setMasterContainerHeight(195);
		mHostGroupMasterDetail.setDetailContainerHeight(110);
		
		mcHostgroupContainer.add(mHostGroupMasterDetail);
		return mcHostgroupContainer;
	}		
	/**
	 * This method generates a key-value pair for master/detail panel.
	 * @param aI18nKey The I18n key of the attribute.
	 * @param aValue The value of the attribute.
	 * @return The key-value pair.
	 */
	private Pair<String, Object> getPair(String aI18nKey, Object aValue) {
		// The key is resolved by the localizer against this panel, so per-component resource
		// bundles apply.
		return new Pair<String, Object>(this.getLocalizer().getString(aI18nKey, this), aValue);
	}

	/**
	 * The getter method for the host list.
	 * @return The host list to be fetched.
	 */
	public List<HostBean> getHostList() {
		return mHostList;
	}

	/**
	 * The setter method for the host list.
	 * @param aHostList The host list to be changed.
	 */
	public void setHostList(List<HostBean> aHostList) {
		mHostList = aHostList;
	}

	/**
	 * The getter method for the host group list.
	 * @return The host group list to be fetched.
	 */
	public List<HostGroupBean> getHostGroupList() {
		return mHostGroupList;
	}

	/**
	 * The setter method for the host group list.
	 * @param aHostGroupList The host group list to be changed.
	 */
	public void setHostGroupList(List<HostGroupBean> aHostGroupList) {
		mHostGroupList = aHostGroupList;
	}	
	
	/**
	 * @see com.velvera.ssm.server.web.comp.Dialog.IDialogButtonCreator#createButtonEvent()
	 */
	@Override
	public List<Dialog.IDialogNamedCallback> createButtonEvent() {
		// Returns the submit callback first, then the close callback.
		List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();

		// Define the callback for the 'submit' button.
		list.add(new Dialog.IDialogFormCallback() {
			private static final long serialVersionUID = 1L;
			
			@Override
			public String getButtonName() {
				return "button.submit";
			}
			
			@Override
			public void onError(AjaxRequestTarget aTarget) {
				aTarget.add(mcFeedbackPanel);
			}			

			@Override
			public void onEvent(AjaxRequestTarget aTarget) {
				// Start time, used only for the debug timing log at the end.
				long time = System.currentTimeMillis();
				
				// Locks this callback object's monitor, so overlapping submits through this same
				// callback compute and apply their changes one at a time.
				synchronized (this) {
					try {
						// Membership is reloaded here rather than kept from construction, so the
						// diff is taken against what storage holds at submit time.
						mOriHostList = mHostGroupDao.getHostsByHostGroup(mHostGroupBean.getHostgroupObjectId());
						mOriHostGroupList = mHostGroupDao.getHostGroupsMembers(mHostGroupBean.getHostgroupObjectId());
						
						List<HostBean> assignHostList = new ArrayList<HostBean>();
						List<HostBean> removeHostList = new ArrayList<HostBean>();
						List<HostGroupBean> assignHostGroupList = new ArrayList<HostGroupBean>();
						List<HostGroupBean> removeHostGroupList = new ArrayList<HostGroupBean>();
						// Set difference in both directions: with working hosts {A, B} and stored
						// hosts {B, C}, A is assigned and C is removed, while B is untouched.
						for(HostBean host : mHostList){
							if(!mOriHostList.contains(host)){
								assignHostList.add(host);
							}
						}
						for(HostBean oriHost : mOriHostList){
							if(!mHostList.contains(oriHost)){
								removeHostList.add(oriHost);
							}
						}
						
						for(HostGroupBean hostgroup : mHostGroupList){
							if(!mOriHostGroupList.contains(hostgroup)){
								assignHostGroupList.add(hostgroup);
							}
						}
						for(HostGroupBean oriHostgroup : mOriHostGroupList){
							if(!mHostGroupList.contains(oriHostgroup)){
								removeHostGroupList.add(oriHostgroup);
							}
						}
						
						
						
						
						// Hosts are assigned and removed first, then groups; if any call throws,
						// the calls after it are not made.
						mHostGroupConfigDao.assignHostToHostgroup(mHostGroupBean, assignHostList);
						mHostGroupConfigDao.removeHostFromHostgroup(mHostGroupBean, removeHostList);
						mHostGroupConfigDao.assignHostgroupToHostgroup(mHostGroupBean, assignHostGroupList);
						mHostGroupConfigDao.removeHostgroupFromHostgroup(mHostGroupBean, removeHostGroupList);
					} catch (DAOCheckException e) {
						logger.warn("Fail to change members for host group '{}(oid:{})'.", mHostGroupBean.getHostgroupName(), mHostGroupBean.getHostgroupObjectId(), e);
						serverModelContextAdapterProvider.resetAdapter();
						dumpError(e, aTarget);
					} catch (Exception e) {
						logger.warn("Fail to change members for host group '{}(oid:{})'.", mHostGroupBean.getHostgroupName(), mHostGroupBean.getHostgroupObjectId(), e);
						serverModelContextAdapterProvider.resetAdapter();
						dumpError(e, aTarget);
					}
				}
				// Runs after success and failure alike: the layout's master panel is re-rendered
				// and this dialog closes in every case.
				aTarget.add(mLayout.getMasterPanel());
				mcSelfDialog.close(aTarget);
				
				logger.debug("It took {} ms to assign members to group '{}'.", (System.currentTimeMillis() - time), mHostGroupBean.getHostgroupName());
			}
			
			
			private void dumpError(Exception e, AjaxRequestTarget aTarget) {
				// Wraps the exception in a single CRITICAL result and hands it, with a message
				// naming the group, to the layout's dump message view.
				String msg = StringUtil.apendStrings("Fails to change members for host group '", mHostGroupBean.getHostgroupName(),"'.");
				IExecResultCollector collector = new ExecResultCollector();
				collector.addResult(new ExecResult(e, ExitCodeEnum.CRITICAL, e.getMessage()));
				mLayout.openDumpMessage(msg, collector, aTarget);
			}
		});
		
		// Define the callback for the 'close' button.
		list.add(new Dialog.IDialogNamedCallback() {
			private static final long serialVersionUID = 1L;
			
			@Override
			public void onEvent(AjaxRequestTarget aTarget) {
				// The dialog reference may be null, in which case the close button does nothing.
				if (mcSelfDialog != null) {
					mcSelfDialog.close(aTarget);
				}
			}
			
			@Override
			public String getButtonName() {
				return "button.close";
			}
		});
		return list;
	}

	/**
	 * @see com.velvera.ssm.server.web.comp.Dialog.IDialogButtonCreator#getForm()
	 */
	@Override
	public Form<?> getForm() {
		// Exposes the form to the dialog, whose form callback submits it before onEvent or onError
		// runs.
		return mcForm;
	}
}
