/*
 * Builds a dialog form that creates a physical host group, or edits an existing one, and supplies
 * the dialog's submit and close buttons. The constructor chooses create or update mode by whether
 * a group bean was passed, reloads the stored group when updating, and binds the name, alias and
 * granularity fields to that bean. On submit, a new group is saved (under a parent when one was
 * given), or the changed config values are sent through the config DAO. Any failure goes into a
 * result collector. A non-empty collector opens an error dump; otherwise the group is selected in
 * the list panel, the dialog closes and the master panel is redrawn.
 */
package com.velvera.ssm.server.web.admin.hostgroup;

import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.IHostGroupConfigDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.model.server.IHostgroupObject;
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
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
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

public class SaveOrUpdatePhysicalHostGroupPanel extends AbstractSSMPanel
		implements Dialog.IDialogButtonCreator {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory
			.getLogger(SaveOrUpdatePhysicalHostGroupPanel.class);

	@SpringBean(name = "hostgroupConfig")
	protected IHostGroupConfigDao mHostGroupConfigDao;

	@SpringBean(name = "hostGroupDao")
	protected IHostGroupDao mHostGroupDao;

	/**
	 * Set only in the constructor, then read by the granularity dropdown's isEnabled and by the
	 * submit callback to pick the save or update branch.
	 */
	private boolean isUpdating = false;
	/**
	 * Null means the new group is saved at top level with the one-argument save; otherwise the
	 * two-argument save places it under this group.
	 */
	private HostGroupBean mParent;
	private HostGroupBean mHostGroupBean = new HostGroupBean();
	/**
	 * The same instance is handed to the CompareForm and later to the update call, so whatever the
	 * form records in it reaches the DAO.
	 */
	private ConfigBean mConfigBean = new ConfigBean();
	private Dialog mcSelfDialog;
	private Form<HostGroupBean> mcForm;

	private DropDownChoice<Integer> mcGranularity;
	private WebMarkupContainer mcGranularityBlock;

	private FeedbackPanel mcFeedback;

	/**
	 * Edit mode: a non-null bean sets isUpdating.
	 */
	public SaveOrUpdatePhysicalHostGroupPanel(String id,
			final ILayoutPage layout, HostGroupBean hostGroupBean,
			Dialog dialog) {
		this(id, layout, hostGroupBean, null, dialog);
	}

	/**
	 * Create mode for a top-level group.
	 */
	public SaveOrUpdatePhysicalHostGroupPanel(String id,
			final ILayoutPage layout, Dialog dialog) {
		this(id, layout, null, null, dialog);
	}

	/**
	 * Create mode for a group nested under the given parent.
	 */
	public SaveOrUpdatePhysicalHostGroupPanel(String id,
			final ILayoutPage layout, Dialog dialog, HostGroupBean parent) {
		this(id, layout, null, parent, dialog);
	}

	/**
	 * All three public constructors delegate here, passing null for whichever of the edited bean
	 * and the parent does not apply.
	 */
	@SuppressWarnings("unchecked")
	private SaveOrUpdatePhysicalHostGroupPanel(String id,
			final ILayoutPage layout, HostGroupBean hostGroupBean,
			HostGroupBean parent, Dialog dialog) {
		super(id, layout);

		mcSelfDialog = dialog;
		if (hostGroupBean != null) {
			isUpdating = true;
		}
		mParent = parent;

		if (isUpdating) {
			// Reloads by id so the form edits the stored state rather than the caller's copy; a
			// null result means the group is gone, and the throw stops the panel from being built.
			mHostGroupBean = mHostGroupDao.getHostGroup(hostGroupBean
					.getHostgroupObjectId());
			if (mHostGroupBean == null) {
				throw new DAOCheckException("The host group \""
						+ hostGroupBean.getHostgroupName()
						+ "\"  object has been removed.");
			}
		}

		// The compound model binds each child component to the bean property matching its id, such
		// as hostgroupName, alias and granularity.
		IModel<HostGroupBean> formModel = new CompoundPropertyModel<HostGroupBean>(
				mHostGroupBean);

		mcForm = new CompareForm<HostGroupBean>("form", formModel, mConfigBean);
		{
			mcForm.setOutputMarkupId(true);

			// Host Group
			// '#', ';' and ',' are not allowed in the name
			mcForm.add(new TextField<String>("hostgroupName").setRequired(true)
					.add(StringValidator.maximumLength(300))
					.add(new PatternValidator("[^#;,]*")));

			// Alias
			mcForm.add(new TextArea<String>("alias").setRequired(true).add(
					StringValidator.maximumLength(255)));

			// Granularity
			mcGranularityBlock = new WebMarkupContainer("granularityBlock");
			{
				mcGranularityBlock.setOutputMarkupId(true);

				// The template keys are copied into a new list so that one entry can be removed
				// without touching the application's map.
				List<Integer> granularityList = new ArrayList<Integer>(
						getSSMApp().getPhysicalHostgroupsTemplate().keySet());
				/* Do not display the "Enclosure" level. */
				granularityList.remove(GranularityEnum.ENCLOSURE.getIndex() - 1);
				mcGranularity = new DropDownChoice<Integer>("granularity",
						granularityList, new ChoiceRenderer<Object>() {
							private static final long serialVersionUID = 1L;

							@Override
							public Object getDisplayValue(Object value) {
								// The template maps the integer level to a name, which is then
								// used as a resource key; when no localized string exists, the
								// name itself is shown.
								String key = getSSMApp()
										.getPhysicalHostgroupsTemplate().get(
												value);
								return getString(key, null, key);
							}

							@Override
							public String getIdValue(Object object, int index) {
								// The option id is the integer's string form, so the submitted
								// value maps back to the same key.
								return object.toString();
							}
						}) {
					private static final long serialVersionUID = 1L;

					@Override
					public boolean isEnabled() {
						return !isUpdating;
					}
				};

				mcGranularity.setOutputMarkupId(true);
				mcGranularity.setRequired(true);

				mcGranularityBlock.add(mcGranularity);
				mcForm.add(mcGranularityBlock);
			}

			// Feedback
			mcFeedback = new FeedbackPanel("feedback");
			{
				mcFeedback.setOutputMarkupId(true);
				mcForm.add(mcFeedback);
			}
			mcForm.add(new FormBehavior(mcForm));
		}
		add(mcForm);

	}

	@Override
	public List<Dialog.IDialogNamedCallback> createButtonEvent() {

		List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();

		list.add(new Dialog.IDialogFormCallback() {
			private static final long serialVersionUID = 1L;

			@Override
			public void onEvent(AjaxRequestTarget target) {
				// Collects failures from either branch; an empty collector at the end means the
				// operation succeeded.
				IExecResultCollector collector = new ExecResultCollector();
				HostGroupBean hostGroupBean = mcForm
						.getModelObject();

				// Only new groups get the instance id and the physical type set before they are
				// saved.
				if (!isUpdating) {
					/* Create group, need to provide instance id */
					hostGroupBean.setInstanceId(getSSMApp()
							.getSSMInstanceID());
					hostGroupBean
							.setHostgroupType(IHostgroupObject.GroupType.PHYSICAL
									.getIndex());
					logger.debug("host group getGranularity={}", hostGroupBean.getGranularity());
					try {
						if (mParent != null) {
							mHostGroupConfigDao.save(mParent, hostGroupBean);
						} else {
							mHostGroupConfigDao.save(hostGroupBean);
						}
					} catch (DAOCheckException e) {
						e.printStackTrace();
						collector.addResult(new ExecResult(hostGroupBean
								.getHostgroupName(), ExitCodeEnum.CRITICAL, e
								.getMessage()));
					} catch (Exception e) {
						e.printStackTrace();
						collector.addResult(new ExecResult(hostGroupBean
								.getHostgroupName(), ExitCodeEnum.CRITICAL, e
								.getMessage()));
					}
				}

				// isUpdating does not change after construction, so only one of the two branches
				// runs.
				if (isUpdating) {
					/* Update physical group */
					logger.debug("configBean key set={}", mConfigBean.getKeys());
					try {
						// Save the changed config values of the host group
						logger.debug("hostGroupBean.type={}", hostGroupBean.getHostgroupType());
						mHostGroupConfigDao.update(hostGroupBean, mConfigBean);
					} catch (DAOCheckException e) {
						e.printStackTrace();
						collector.addResult(new ExecResult(hostGroupBean
								.getHostgroupName(), ExitCodeEnum.CRITICAL, e
								.getMessage()));
					} catch (Exception e) {
						e.printStackTrace();
						collector.addResult(new ExecResult(hostGroupBean
								.getHostgroupName(), ExitCodeEnum.CRITICAL, e
								.getMessage()));
					}
				}

				// For example, a failed creation of "web" shows "Fails to add host group 'web'."
				// and leaves the dialog open for another try.
				if (!collector.getResults().isEmpty()) {
					String operation = isUpdating ? "change" : "add";
					String message = "Fails to " + operation
							+ " host group '" + hostGroupBean.getHostgroupName() + "'.";
					mLayout.openDumpMessage(message, collector, target);
				} else {
					// The saved bean is selected only when the master panel is a
					// HostGroupListPanel; the master panel is then added to the target so its new
					// state is redrawn.
					if ((mLayout.getMasterPanel() instanceof HostGroupListPanel)) {
						((HostGroupListPanel) mLayout.getMasterPanel())
								.setSelectedBeans(hostGroupBean);
					}
					mcSelfDialog.close(target);
					target.add(mLayout.getMasterPanel());
				}
			}

			@Override
			public void onError(AjaxRequestTarget target) {
				// On validation failure only the feedback panel is redrawn; this works because its
				// markup id is output.
				target.add(mcFeedback);
			}

			@Override
			public String getButtonName() {
				return "button.submit";
			}
		});

		// The second button only closes the dialog, with no save.
		list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);

		return list;
	}

	@Override
	public Form<?> getForm() {
		// Returns the same form the submit callback reads its model object from.
		return mcForm;
	}

}
