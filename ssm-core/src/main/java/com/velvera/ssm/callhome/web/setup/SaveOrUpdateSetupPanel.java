/*
 * Provides the Wicket dialog content for creating or editing a setup: its name, customer,
 * recipients, hosts and host groups. The constructor picks the mode. With no bean it makes a new
 * one with a generated id; with a bean it reloads that setup through GetSetupInteractor. The
 * mIsNewSetup flag then decides which interactor the submit button calls and whether a setup id
 * goes to the host and host group lookups. Three selection links share one child dialog holding a
 * find panel. Their submitChecked callbacks rewrite mSetupBean's lists and refresh read-only text
 * areas over Ajax, and submit turns the bean into id lists for the create or update call.
 */
package com.velvera.ssm.callhome.web.setup;

import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersException;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersInput;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersOutput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.CreateSetupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.CreateSetupInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.CreateSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.CreateSetupOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.FindAssignableHostException;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.FindAssignableHostInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.FindAssignableHostInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.FindAssignableHostOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.FindAssignableHostGroupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.FindAssignableHostGroupInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.FindAssignableHostGroupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.FindAssignableHostGroupOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.GetSetupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.GetSetupInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.GetSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.GetSetupOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupOutput;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.host.vo.HostSearchBean;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.model.utils.GranularityEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.comp.AdvancedFindHostPanel;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.Dialog.IDialogButtonCreator;
import com.velvera.ssm.server.web.comp.Dialog.IDialogFormCallback;
import com.velvera.ssm.server.web.comp.Dialog.IDialogNamedCallback;
import com.velvera.ssm.server.web.comp.FindPanel;
import com.velvera.ssm.server.web.comp.FindPanel.SelectType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.PatternValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements IDialogButtonCreator so the dialog hosting this panel can ask createButtonEvent for
 * its buttons and getForm for the form those buttons submit.
 */
public class SaveOrUpdateSetupPanel extends AbstractSSMPanel implements IDialogButtonCreator {
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(SaveOrUpdateSetupPanel.class);
	
	// member fields
	private Dialog mSelfDialog;
	/**
	 * A single child dialog reused by the recipient, host and host group links; each click
	 * replaces its content and title before opening it, so only one selector can be shown at a
	 * time.
	 */
	private Dialog mSelectorDialog;

	private Form<SetupBean> mForm;
	private FeedbackPanel mFeedback;
	/**
	 * The bean the form edits; the form model wraps it, the selection callbacks mutate its lists
	 * directly, and submit reads every value back from it.
	 */
	private SetupBean mSetupBean;
	/**
	 * Set to true only in the constructor when no bean is passed; it stays fixed for the panel's
	 * life.
	 */
	private boolean mIsNewSetup = false;

	// S P R I N G B E A N
	@SpringBean(name = "hostDao")
	protected IHostDao mHostDao;
	@SpringBean(name = "hostGroupDao")
	protected IHostGroupDao mHostGroupDao;
	
	@SpringBean(name="serverModelContextAdapterProvider")
	private IServerModelContextAdapterProvider serverModelContextAdapterProvider;
    
    // interactors
	@SpringBean(name = "getSetupInteractor")
    private GetSetupInteractor getSetupInteractor;
	@SpringBean(name = "findAssignableHostGroupInteractor")
    private FindAssignableHostGroupInteractor findAssignableHostGroupInteractor;
	@SpringBean(name = "findAssignableHostInteractor")
    private FindAssignableHostInteractor findAssignableHostInteractor;
	@SpringBean(name = "createSetupInteractor")
    private CreateSetupInteractor createSetupInteractor;
	@SpringBean(name="updateSetupInteractor")
	private UpdateSetupInteractor updateSetupInteractor;
	/**
	 * No name is given, so the bean is looked up by its type rather than by name.
	 */
	@SpringBean
	private GetRecipientsInteractor getRecipientsInteractor;
	@SpringBean
	private GetCustomersInteractor getCustomersInteractor;

	/**
	 * Create mode: passes a null bean so the main constructor generates a new SetupBean.
	 */
	public SaveOrUpdateSetupPanel(String aId, ILayoutPage aLayout, Dialog aDialog) throws GetSetupException {
		this(aId, aLayout, null, aDialog);
	}

	/**
	 * In edit mode only the setup id of aSetupBean is used; the panel edits the copy returned by
	 * GetSetupInteractor, not the caller's object.
	 */
	public SaveOrUpdateSetupPanel(String aId, ILayoutPage aLayout, SetupBean aSetupBean, Dialog aDialog) throws GetSetupException {
		super(aId, aLayout);

		if (aSetupBean == null) {
    		// The generated id is logged and used in failure messages, but getCreateSetupInput
    		// does not copy it into the create request.
    		mSetupBean = new SetupBean(UniqueIdUtil.getIntId());
    		mIsNewSetup = true;
    		logger.debug("Add new setup with id : {}", mSetupBean.getSetupId());
		}
		else {
			// GetSetupInput takes the id as a String, so the int id is converted first.
			String setupId = String.valueOf(aSetupBean.getSetupId());
			GetSetupInput input = new GetSetupInput(setupId);
			GetSetupOutput output = new GetSetupOutput();
			getSetupInteractor.execute(input, output);
			mSetupBean = output.getSetup();
			// Throwing here aborts construction, so no dialog content is built for a setup the
			// lookup could not return.
			if(mSetupBean == null) {
				// The setup has been removed
				throw new RuntimeException("The setup \"" + aSetupBean.getSetupName() + "\"  object has been removed.");
			}
			logger.debug("Update setup with id : {}, setup name : {}", mSetupBean.getSetupId(), mSetupBean.getSetupName());
		}

		mSelfDialog = aDialog;
		// Added under the Wicket id "dialog", which the panel's markup must provide.
		mSelectorDialog = new Dialog("dialog");
		add(mSelectorDialog);

		// Wrapped in a plain Model here; SetupForm wraps it again in a CompoundPropertyModel.
		mForm = new SetupForm("form", new Model<SetupBean>(mSetupBean));
		add(mForm);
	}

	/**
	 * Dialog Contents ...
	 */
	public final class SetupForm extends Form<SetupBean> {
		private static final long serialVersionUID = -4086651635135723224L;

		public SetupForm(String id, IModel<SetupBean> model) {
			// The compound model lets children built without a model, such as setupName and
			// customer, read and write the SetupBean property named by their Wicket id.
			super(id, new CompoundPropertyModel(model));

			// FeedbackPanel
			mFeedback = new FeedbackPanel("feedback");
			mFeedback.setOutputMarkupId(true);
			add(mFeedback);

			// Setup Name
			TextField<String> setupName = new TextField<String>("setupName");
			// Required and at most 32 characters, so a 33-character name fails validation before
			// any interactor runs.
			setupName.setRequired(true).add(StringValidator.maximumLength(32));
			// The pattern accepts only names that contain no '#' and no ';' anywhere; "Lab A"
			// passes while "Lab#1" or "A;B" fail.
			setupName.add(new PatternValidator("[^#;]*"));
			setupName.setLabel(new StringResourceModel("SetupBean.setupName").setDefaultValue("Setup Name"));
			add(setupName);
			
			// Customer
			GetCustomersOutput getCustomersOutput = new GetCustomersOutput();
			try {
				// Customers are fetched once while the form is built, so the dropdown keeps this
				// list for as long as the panel lives.
				getCustomersInteractor.execute(GetCustomersInput.NO_INPUT, getCustomersOutput);
			} catch (GetCustomersException e) {
				// should not happen
				throw new UnhandledException(e);
			}
			// Copies the customers into a new list for Model.ofList.
			List<CustomerBean> customerBeans = getCustomersOutput.getCustomers().stream().collect(Collectors.toList());
			DropDownChoice<CustomerBean> customer = new DropDownChoice<CustomerBean>("customer", Model.ofList(customerBeans), new ChoiceRenderer<CustomerBean>() {

				private static final long serialVersionUID = 1L;

				@Override
				public Object getDisplayValue(CustomerBean object) {
					return object.getCompany();
				}

			});
			customer.setRequired(true);
			customer.setLabel(new StringResourceModel("SetupBean.customer").setDefaultValue("Customer"));
			add(customer);
			
			// Recipients
			TextArea<String> recipientsTextArea = new TextArea<String>("recipients", new Model<String>());
			recipientsTextArea.setDefaultModelObject(mSetupBean.getRecipientNames());
			recipientsTextArea.setOutputMarkupId(true);
			// Being required, submit fails validation while this area is empty, in practice
			// requiring at least one recipient; the hosts and host groups areas are not required.
			recipientsTextArea.setRequired(true);
			recipientsTextArea.setLabel(new StringResourceModel("SetupBean.recipients").setDefaultValue("Recipients"));
			add(recipientsTextArea);
			
			// Select Recipients
            AjaxLink<Void> selectRecipient = new AjaxLink<Void>("selectRecipient") {
                private static final long serialVersionUID = 1L;

                @Override
                public void onClick(AjaxRequestTarget aTarget) {
                	// The setup's current recipients are passed to the find panel as the
                	// preselected rows.
                	List<RecipientBean> selected = mSetupBean.getRecipients();
                	selected.stream().forEach( rd -> logger.debug("selected recipientId : {}", rd.getRecipientId()));
                	// Columns come from the listed bean properties, rows are keyed by
                	// "recipientId", and SelectType.CHECKBOX lets several recipients be chosen at
                	// once.
                	FindPanel<RecipientBean> findPanel = new FindPanel<RecipientBean>(
                			mSelectorDialog.getContentId(),
                			Arrays.asList("company", "address", "contactPersons", "level"),
                			"recipientId",
                			selected,
                			mLayout,
                			mSelectorDialog,
                			SelectType.CHECKBOX,
                			true
                	)
                	{
                		private static final long serialVersionUID = 1L;

                		@Override
						protected List<RecipientBean> fetchQueryList(
								String aQueryString) {
								GetRecipientsOutput output = new GetRecipientsOutput();
		                    	try {
		                    		getRecipientsInteractor.execute(GetRecipientsInput.NO_INPUT, output);
								} catch (GetRecipientsException e) {
									// should not happen
									throw new UnhandledException(e);
								}
		                    	return output.getRecipients();
						}

						@Override
						protected void submitChecked(final AjaxRequestTarget aTarget, final List<RecipientBean> aSelectedList) {
							// The recipient list is cleared and rebuilt from the selection, so
							// unchecked recipients are dropped and null entries are skipped.
							mSetupBean.clearRecipients();
		                    aSelectedList.stream()
		                    	.filter(r -> r != null)
		                    	.forEach(r -> mSetupBean.addRecipient(r));
		                    // Ajax refreshes the text area with the new names, and the feedback
		                    // panel too, before the selector closes.
		                    recipientsTextArea.setModelObject(mSetupBean.getRecipientNames());
		                    aTarget.add(recipientsTextArea);
		                    aTarget.add(mFeedback);
		            		mSelectorDialog.close(aTarget);
						}
						
						@Override
						protected Object formatCellData(String aMeta, Object aRawValue) {
							Object reObj = null;
							if (aMeta.equals("level")) {
								// Level 1 is shown as "Local Administrator" and any other level as
								// "Velvera Service". The raw value is cast to Integer.
								reObj = ((Integer) aRawValue) == 1 ? "Local Administrator" : "Velvera Service";
							} else {
								reObj = super.formatCellData(aMeta, aRawValue);
							}
							return reObj;
						}
                	};
                	findPanel.setFirstQuery(false);
            		mSelectorDialog.setContent(findPanel);
            		mSelectorDialog.setTitle(getLocalizer().getString("SaveOrUpdateSetupPanel.SelectRecipients.title", null, "Select Recipients"));
            		mSelectorDialog.open(aTarget);
            	}
			};
			add(selectRecipient);
			
			// Hosts
			TextArea<String> hostsTextArea = new TextArea<String>("hosts", new Model<String>());
			hostsTextArea.setDefaultModelObject(mSetupBean.getHostNames());
			hostsTextArea.setOutputMarkupId(true);
			add(hostsTextArea);
			
			// Select Hosts
			AjaxLink<Void> selectHost = new AjaxLink<Void>("selectHost") {
                private static final long serialVersionUID = 1L;

                @Override
                public void onClick(AjaxRequestTarget aTarget) {
                	// Object ids of the hosts already in the setup, later handed to the find panel
                	// as its preselection.
                	List<Integer> hostOids = mSetupBean.getHosts()
                							.stream()
                							.map(h -> h.getOid())
                							.collect(Collectors.toList());
                	
                	AdvancedFindHostPanel findPanel = new AdvancedFindHostPanel(mSelectorDialog,
                			mLayout
                	) {
                		private static final long serialVersionUID = 1L;

                		@Override
                		protected List<HostSearchBean> fetchQueryList(Map<String, String> map) {
                			logger.debug("queryMap={}", map);
                			
                			// Writes this server instance's id into the caller's query map under
                			// "instanceId", replacing any value already stored under that key,
                			// before the lookup runs.
                			String instanceIdStr = String.valueOf(getSSMApp().getSSMInstanceID());
                			map.put("instanceId", instanceIdStr);
                			
                			FindAssignableHostInput input = new FindAssignableHostInput();
                			input.setRunValidation(false);
                    		// A new setup sends a null setup id; an existing one sends its id as a
                    		// String.
                    		input.setSetupId(mIsNewSetup ? null : String.valueOf(mSetupBean.getSetupId()));
                    		input.setQueryStringsMap(map);

                			FindAssignableHostOutput output = new FindAssignableHostOutput();
                			try {
                				findAssignableHostInteractor.execute(input, output);
                			} catch (FindAssignableHostException e) {
                				logger.error("", e);
                				// Rethrown unchecked because fetchQueryList declares no checked
                				// exception.
                				throw new RuntimeException(e.getMessage(), e);
                			}
                			List<HostSearchBean> hostSearchBeans = output.getHostSearchBeanList();
                			logger.debug("assignable host size: {}", hostSearchBeans.size());
                    		return hostSearchBeans;
                		}

                		@Override
                		protected void submitChecked(AjaxRequestTarget aTarget, List<HostSearchBean> aSelectedList) {
                			// The search rows carry only host object ids, so the full HostBeans
                			// are loaded from mHostDao in one call; e.g. rows with ids 5 and 9
                			// give the array [5, 9] and add whatever beans the DAO returns for
                			// them.
                			mSetupBean.clearHosts();
                			Integer[] hostIdArr = aSelectedList.stream().map(b -> b.getHostObjectId()).toArray(Integer[]::new);
							// With nothing selected the DAO call is skipped and the setup is left
							// with no hosts.
							if (hostIdArr.length > 0) {
								List<HostBean> beans = mHostDao.getHostsWithObjectIds(hostIdArr);

								for(HostBean hostBean : beans) {
									mSetupBean.addHost(hostBean);
								}
							}
                			
							hostsTextArea.setModelObject(mSetupBean.getHostNames());
							aTarget.add(hostsTextArea);
		                    aTarget.add(mFeedback);
		            		mSelectorDialog.close(aTarget);
						}
                	}; // end of anonymous class
                	// Preselects the hosts gathered at the start of onClick.
                	findPanel.setSelectedIds(hostOids.toArray(new Integer[hostOids.size()]));
                	findPanel.setHintMsg("SaveOrUpdateSetupPanel.SelectHosts.hintMsg");
                	mSelectorDialog.setContent(findPanel);
            		mSelectorDialog.setTitle(getLocalizer().getString("SaveOrUpdateSetupPanel.SelectHosts.title", null, "Select Hosts"));
            		mSelectorDialog.open(aTarget);
            	}
			};
			add(selectHost);
			
			//HostGroups
			TextArea<String> hostGroupsTextArea = new TextArea<String>("hostGroups", new Model<String>());
			hostGroupsTextArea.setDefaultModelObject(mSetupBean.getHostGroupNames());
			hostGroupsTextArea.setOutputMarkupId(true);
			add(hostGroupsTextArea);
			
			// Select HostGroups
            AjaxLink<Void> selectHostGroup = new AjaxLink<Void>("selectHostGroup") {
                private static final long serialVersionUID = 1L;

                @Override
                public void onClick(AjaxRequestTarget aTarget) {
                	// Each assigned group is reloaded by oid with one DAO call per group, so the
                	// find panel gets full beans carrying hostgroupObjectId, its row key.
                	List<HostGroupBean> selected = mSetupBean.getHostGroups().stream()
                			.map(hg -> mHostGroupDao.getHostGroup(hg.getOid()))
                			.collect(Collectors.toList());
                	selected.stream().forEach(hg -> logger.debug("selected hostgroupObjectId : {}", hg.getHostgroupObjectId()));
                	FindPanel<HostGroupBean> findPanel = new FindPanel<HostGroupBean>(
                			mSelectorDialog.getContentId(),
                			Arrays.asList("hostgroupName", "alias", "granularity"),
                			"hostgroupObjectId",
                			selected,
                			mLayout,
                			mSelectorDialog,
                			SelectType.CHECKBOX,
                			true
                	)
                	{
                		private static final long serialVersionUID = 1L;

                		@Override
						protected List<HostGroupBean> fetchQueryList(String aQueryString) {
                			// Get assignable groups for CallHome
                			return getQueryGroupsByAdapter(aQueryString);
                		}
                		
                		private List<HostGroupBean> getQueryGroupsByAdapter(String queryString) {
                			// The query string is not used,
                			// we get only assignable hostgroup list here
                			logger.debug("Get groups by findAssignableHostGroupInteractor");
                			// A null setup id is sent for a new setup, as in the host lookup.
                			String setupId = mIsNewSetup ? null : String.valueOf(mSetupBean.getSetupId());
                			FindAssignableHostGroupInput input = new FindAssignableHostGroupInput(setupId, false);
			    			FindAssignableHostGroupOutput output = new FindAssignableHostGroupOutput();
			    			try {
								findAssignableHostGroupInteractor.execute(input, output);
							} catch (FindAssignableHostGroupException e) {
								logger.error("", e);
								throw new RuntimeException(e.getMessage(), e);
							}
    		        		return output.getHostgroups();
				        }

						@Override
						protected void submitChecked(final AjaxRequestTarget aTarget, final List<HostGroupBean> aSelectedList) {
							// Same replace-all pattern as recipients: clear, then add each
							// non-null selected group.
							mSetupBean.clearHostGroups();
		                    aSelectedList.stream()
		                    	.filter(hg -> hg != null)
		                    	.forEach(hg -> mSetupBean.addHostGroup(hg));
		                    hostGroupsTextArea.setModelObject(mSetupBean.getHostGroupNames());
		                    aTarget.add(hostGroupsTextArea);
		                    aTarget.add(mFeedback);
		            		mSelectorDialog.close(aTarget);
						}
						
						@Override
						protected Object formatCellData(String aMeta, Object aRawValue) {
							if (aMeta.equals("granularity")) {
								// The raw value is cast to Short and mapped to a GranularityEnum;
								// when that yields null the cell falls through to the default
								// formatting.
								GranularityEnum granularity = GranularityEnum.valueOf((Short)aRawValue);
								if (granularity != null) {
									// Builds a resource key such as "GranularityEnum.<NAME>" and
									// falls back to the enum's own text when the key is missing.
									String key = GranularityEnum.class.getSimpleName() + "." + granularity.toString();
									return getString(key, null, granularity.toString());
								}
							}
							return super.formatCellData(aMeta, aRawValue);
						}
                	};
                	findPanel.setFirstQuery(false);
            		mSelectorDialog.setContent(findPanel);
            		mSelectorDialog.setTitle(getLocalizer().getString("SaveOrUpdateSetupPanel.SelectHostGroups.title", null, "Select Physical Groups"));
            		mSelectorDialog.open(aTarget);
            	}
			};
			add(selectHostGroup);
			
			// Attached after all fields are added.
			add(new FormBehavior(this));
		}
	}

	@Override
	public Form<?> getForm() {
		return mForm;
	}

	@Override
	public List<IDialogNamedCallback> createButtonEvent() {
		List<IDialogNamedCallback> list = new ArrayList<IDialogNamedCallback>();
		list.add(new IDialogFormCallback() {
			private static final long serialVersionUID = 1L;

			@Override
			public void onEvent(AjaxRequestTarget aTarget) {
				// The collector stays empty on success; any caught exception adds exactly one
				// CRITICAL result, which selects the error branch below.
				ExecResultCollector collector = new ExecResultCollector();

				try {
					// New setups go to CreateSetupInteractor; existing ones to
					// UpdateSetupInteractor with the id kept in the bean.
					if(mIsNewSetup) {
						CreateSetupInput input = getCreateSetupInput(mSetupBean);
						createSetupInteractor.execute(input, new CreateSetupOutput());
					}
					else {
						UpdateSetupInput input = getUpdateSetupInput(mSetupBean);
						updateSetupInteractor.execute(input, UpdateSetupOutput.NO_OUTPUT);
					}
					
				} catch (CreateSetupException e) {
					logger.warn("Save Setup id : {} with exception : {}", mSetupBean.getSetupId(), e);
					collector.addResult(new ExecResult(mSetupBean.getSetupName(), ExitCodeEnum.CRITICAL,  e.getMessage()));
				} catch (UpdateSetupException e) {
					logger.warn("Update Setup id : {} with exception : {}", mSetupBean.getSetupId(), e);
					collector.addResult(new ExecResult(mSetupBean.getSetupName(), ExitCodeEnum.CRITICAL,  e.getMessage()));
				} catch (Exception e) {
					logger.warn("Save or Update Setup id : {} with exception : {}", mSetupBean.getSetupId(), e);
					collector.addResult(new ExecResult(mSetupBean.getSetupName(), ExitCodeEnum.CRITICAL,  e.getMessage()));
				} 

				// On failure the dialog stays open and shows, e.g., "The setup 'Lab A' cannot be
				// changed." together with the collected result.
				if(collector.getResults().size() > 0) {
					String action = mIsNewSetup ? "added" : "changed";
					String message = "The setup '" + mSetupBean.getSetupName() + "' cannot be "+ action +".";
					mLayout.openDumpMessage(message, collector, aTarget);	
				}
				else {
					// On success the dialog closes and the master panel is re-rendered so it
					// reflects the saved setup.
					mSelfDialog.close(aTarget);
					aTarget.add(mLayout.getMasterPanel());
				}
			}
			
			@Override
			public void onError(AjaxRequestTarget aTarget) {
				aTarget.add(mFeedback);
			}

			@Override
			public String getButtonName() {
				return "button.submit";
			}
		});
		
		list.add(IDialogNamedCallback.CLOSE_BUTTON);
		
		return list;
	}
	
	/**
	 * Turns the bean into a create request of string ids: customer id, recipient ids, host oids
	 * and host group oids, with validation disabled; no setup id is included.
	 */
	private CreateSetupInput getCreateSetupInput(SetupBean setupBean) {
		
		CreateSetupInput input = new CreateSetupInput();

		// getCustomer() is assumed non-null here, which the required customer dropdown checks
		// before onEvent runs.
		String customerId = String.valueOf(setupBean.getCustomer().getCustomerId());
		
		List<String> recipientIds = setupBean.getRecipients().stream()
				.map(recipient -> String.valueOf(recipient.getRecipientId()))
				.collect(Collectors.toList());
		
		List<String> hostIds = setupBean.getHosts().stream()
				.map(host -> String.valueOf(host.getOid()))
				.collect(Collectors.toList());
		
		// Host groups are sent by getOid(), not by the hostgroupObjectId used to key the find
		// panel rows.
		List<String> hostgroupIds = setupBean.getHostGroups().stream()
				.map(hostgroup -> String.valueOf(hostgroup.getOid()))
				.collect(Collectors.toList());
	
		
		input.setSetupName(setupBean.getSetupName());
		input.setRunValidation(false);
		input.setCustomerId(customerId);
		input.setRecipientIds(recipientIds);
		input.setHostOids(hostIds);
		input.setHostGroupOids(hostgroupIds);

		return input;
	}
	
	/**
	 * Builds the same id lists as getCreateSetupInput, but also sets the existing setup id so the
	 * update targets that setup.
	 */
	private UpdateSetupInput getUpdateSetupInput(SetupBean setupBean) {
		UpdateSetupInput input = new UpdateSetupInput();

		String customerId = String.valueOf(setupBean.getCustomer().getCustomerId());
		
		List<String> recipientIds = setupBean.getRecipients().stream()
				.map(recipient -> String.valueOf(recipient.getRecipientId()))
				.collect(Collectors.toList());
		
		List<String> hostIds = setupBean.getHosts().stream()
				.map(host -> String.valueOf(host.getOid()))
				.collect(Collectors.toList());
		
		List<String> hostgroupIds = setupBean.getHostGroups().stream()
				.map(hostgroup -> String.valueOf(hostgroup.getOid()))
				.collect(Collectors.toList());
	
		input.setSetupId(String.valueOf(setupBean.getSetupId()));
		input.setSetupName(setupBean.getSetupName());
		input.setRunValidation(false);
		input.setCustomerId(customerId);
		input.setRecipientIds(recipientIds);
		input.setHostOids(hostIds);
		input.setHostGroupOids(hostgroupIds);

		return input;
	}
}
