/*
 * A Wicket panel that lets the user fill a required text field with host group names, either by
 * typing or by picking from a search dialog. The Ajax link builds a FindPanel in radio-selection
 * mode whose queries go to the host group DAO for the current SSM instance. Submitting the dialog
 * writes the chosen names, comma-joined, into the field, repaints the field and closes the dialog.
 * The field and the panel share one model, so getHostNames reads back whatever was entered and
 * resolves it to the member hosts of that group. mDialog is assigned only by the constructors that
 * take or derive a Dialog, and it is read only when the link is clicked.
 */
package com.velvera.ssm.server.web.reports.popup;

import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.utils.GranularityEnum;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.FindPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.form.RequiredTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostGroupSelectorPanel extends PanePanel {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory
			.getLogger(HostGroupSelectorPanel.class);
	/**
	 * Injected by Wicket's Spring integration under the bean name "hostGroupDao". It serves both
	 * the dialog search and getHostNames.
	 */
	@SpringBean(name = "hostGroupDao")
	protected IHostGroupDao mHostGroupDao;
	private TextField<String> hostGroupNameField;
	private Dialog mDialog;

	private ILayoutPage mLayout;
	private AjaxLink<Void> mSelectHostGroup;

	
	public HostGroupSelectorPanel(String aId, ILayoutPage aLayout) {
		this(aId, aLayout, aLayout.getDialog());

	}

	/**
	 * The delegate builds the whole panel with an empty-string model first, and only then stores
	 * the dialog. This is enough because mDialog is first read inside onClick.
	 */
	public HostGroupSelectorPanel(String aId, ILayoutPage aLayout, Dialog aDialog) {
		this(aId, Model.<String> of(""), aLayout);
		mDialog = aDialog;
	}

	public HostGroupSelectorPanel(String aId, IModel<String> aModel,
			ILayoutPage aLayout) {

		super(aId, aLayout);
		// The panel's default model is the same object as the field's model. A value set through
		// hostGroupNameField.setModelObject is therefore what getDefaultModelObjectAsString
		// returns.
		this.setDefaultModel(aModel);

		mLayout = aLayout;

		hostGroupNameField = new RequiredTextField<String>("hostGroupName", aModel);
		hostGroupNameField.setLabel(new StringResourceModel("name.hostGroup", this,
				null));
		hostGroupNameField.setMarkupId("_hostgroups");
		// This lets aTarget.add(hostGroupNameField) in submitChecked re-render just the field over
		// Ajax.
		hostGroupNameField.setOutputMarkupId(true);

		
		mSelectHostGroup = new AjaxLink<Void>("selectHostGroup") {

			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget aTarget) {
				// The column names are the HostGroupBean properties shown in the result table. The
				// hostgroupType and granularity columns are converted to text by formatCellData
				// below.
				FindPanel<HostGroupBean> findPanel = new FindPanel<HostGroupBean>(
						mDialog.getContentId(), 
						Arrays.asList("hostgroupName", "alias", "hostgroupType", "granularity"),
						mLayout, mDialog, FindPanel.SelectType.RADIO, true) {

					private static final long serialVersionUID = 1L;

					@Override
					protected List<HostGroupBean> fetchQueryList(String aQueryString) {

						// A null query is turned into an empty string before it reaches the DAO.
						return mHostGroupDao.find(getSSMApp().getSSMInstanceID(),
								aQueryString == null ? "" : aQueryString);
					}

					@Override
					protected void submitChecked(AjaxRequestTarget aTarget,
							List<HostGroupBean> aSelectedList) {
						
						List<String> nameList=new ArrayList<String>();

						for (HostGroupBean hostGroupBean : aSelectedList) {
							nameList.add(hostGroupBean.getHostgroupName());
						}
						// For example, selected groups "web" and "db" give "web,db".
						String names = Strings.join(",",
								nameList.toArray(new String[] {}));
						logger.debug("select group:{}",names);
						hostGroupNameField.setModelObject(names);
						aTarget.add(hostGroupNameField);
						mDialog.close(aTarget);
					}
					
					@Override
					protected Object formatCellData(String aMeta, Object aRawValue) {

						// Raw type values arrive as Integers and are mapped with
						// GroupType.valueOf. The label is looked up under the key
						// "GroupType.<constant name>", and the constant name is the fallback text.
						if (aMeta.equals("hostgroupType")) {
							IHostgroupObject.GroupType groupType = IHostgroupObject.GroupType
									.valueOf((Integer) aRawValue);
							String key = IHostgroupObject.GroupType.class
									.getSimpleName() + "." + groupType.toString();
							return getString(key, null, groupType.toString());
						} else if (aMeta.equals("granularity")) {
							GranularityEnum granularity = GranularityEnum
									.valueOf((Short) aRawValue);
							// GranularityEnum.valueOf can yield null for an unmatched Short. Such
							// a cell is shown empty rather than failing.
							if (granularity != null) {
								String key = GranularityEnum.class
										.getSimpleName() + "." + granularity.toString();
								return getString(key, null,granularity.toString());
							} else {
								return "";
							}

						} else {
							return super.formatCellData(aMeta, aRawValue);
						}
					}
				};
				findPanel.setFirstQuery(false);
				mDialog.setContent(findPanel);
				mDialog.setTitle("Select Host Group");
				mDialog.open(aTarget);

			}
		};

		add(mSelectHostGroup);
		add(hostGroupNameField);


		setEscapeModelStrings(false);
	}

	/**
	 * The whole field text is looked up as a single group name, so "web,db" is searched as one
	 * name.
	 */
	public String getHostNames() {
		HostGroupBean bean=mHostGroupDao.getHostGroup(getSSMApp().getSSMInstanceID(), getDefaultModelObjectAsString());
		if(bean==null){
			// An unknown group is reported inline as "notHostGroup=<text>" rather than as an
			// exception.
			return "notHostGroup="+getDefaultModelObjectAsString();
		}
		List<HostBean> list = mHostGroupDao.getHostsByHostGroup(bean.getHostgroupObjectId());

		List<String> nameList=new ArrayList<String>();
		for(HostBean hostBean:list){
			nameList.add(hostBean.getHostName());
		}
		// The names of the group's hosts are joined with commas, for example "h1,h2".
		return Strings.join(",",nameList.toArray(new String[] {}));
	}

	public TextField getHostGroupNameField() {
		return hostGroupNameField;
	}

	public AjaxLink<Void> getSelectHostGroupLink() {
		return mSelectHostGroup;
	}


}
