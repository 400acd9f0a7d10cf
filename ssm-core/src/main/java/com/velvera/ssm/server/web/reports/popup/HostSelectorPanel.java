/*
 * A Wicket panel with a required host-name field and an Ajax link that opens a host search dialog.
 * The dialog's selection mode comes from selectType, which defaults to checkbox. On submit, the
 * chosen host names are written comma-joined into the shared model and their object ids into
 * hostOids. The panel then calls the refreshComponent hook, which does nothing here but lets an
 * enclosing panel react to the new hosts. When no layout is given, the link is hidden and the
 * field disabled.
 */
package com.velvera.ssm.server.web.reports.popup;

import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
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

public class HostSelectorPanel extends PanePanel {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory
			.getLogger(HostSelectorPanel.class);

	@SpringBean(name="hostDao")
	protected IHostDao hostDao;

	
	private TextField<String> hostNameField;
	private Dialog mDialog;

	private ILayoutPage mLayout;
	/**
	 * This is read through getSelectType each time the link is clicked, so setSelectType after
	 * construction affects the next dialog that opens.
	 */
	private FindPanel.SelectType selectType = FindPanel.SelectType.CHECKBOX;
	private AjaxLink<Void> mSelectHost;
	/**
	 * This list is filled only by a dialog submit. Typing into the field leaves it unchanged.
	 */
	private List<Integer> hostOids = new ArrayList<Integer>();

	public HostSelectorPanel(String aId, ILayoutPage aLayout) {
		this(aId, aLayout, aLayout.getDialog());

	}
	
	public HostSelectorPanel(String aId, ILayoutPage aLayout, Dialog aDialog) {
		// Unlike the host group panel, this model starts out holding null rather than "".
		this(aId, new Model<String>(), aLayout);
		mDialog = aDialog;
	}
	
	public HostSelectorPanel(String aId, IModel<String> aModel,
			ILayoutPage aLayout, Dialog aDialog) {
		this(aId, aModel, aLayout);
		mDialog = aDialog;

	}

	public HostSelectorPanel(String aId, IModel<String> aModel,
			ILayoutPage aLayout) {

		super(aId, aLayout);
		this.setDefaultModel(aModel);

		mLayout = aLayout;

		hostNameField = new RequiredTextField<String>("hostName", aModel);

		hostNameField.setLabel(new StringResourceModel("name.host", this,
				null));
		hostNameField.setMarkupId("_hosts");
		hostNameField.setOutputMarkupId(true);
		
		mSelectHost = new AjaxLink<Void>("selectHost") {

			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget aTarget) {
				FindPanel<HostBean> findPanel = new FindPanel<HostBean>(
						mDialog.getContentId(), Arrays.asList("hostObjectId",
								"hostName", "address", "alias"), mLayout, mDialog,getSelectType(), true) {

					private static final long serialVersionUID = 1L;

					@Override
					protected List<HostBean> fetchQueryList(String aQueryString) {
						// An empty or null query lists the instance's hosts through
						// getHostsWithoutCurrentState. Any other text goes to find.
						if(Strings.isEmpty(aQueryString)){
							return hostDao.getHostsWithoutCurrentState(getSSMApp().getSSMInstanceID());
						}
						else{
							return hostDao.find(getSSMApp().getSSMInstanceID(),
									aQueryString);
						}
					}

					@Override
					protected void submitChecked(AjaxRequestTarget aTarget,
							List<HostBean> aSelectedList) {
						List<String> hostNameList=new ArrayList<String>();
						// The list is cleared so the ids reflect only the latest selection. Null
						// beans are skipped for both lists, so names and ids stay aligned by
						// index.
						hostOids.clear();
						for (HostBean hostBean : aSelectedList) {
							if (null != hostBean) {
								hostNameList.add(hostBean.getHostName());
								hostOids.add(hostBean.getHostObjectId());
							}
						}
						String names = Strings.join(",",hostNameList.toArray(new String[] {}));
						logger.debug("select host: {}",names);
						
						hostNameField.setModelObject(names);
						aTarget.add(hostNameField);
						// This runs after the field's model is updated and before the dialog
						// closes. An override therefore sees the new names through getHostNames.
						refreshComponent(aTarget);
						mDialog.close(aTarget);
					}
				};
				findPanel.setFirstQuery(false);
				mDialog.setContent(findPanel);
				// The title comes from the resource key "name.select.host", with "Select Host" as
				// the default.
				mDialog.setTitle(new StringResourceModel("name.select.host",
						this, null).setDefaultValue("Select Host").getString());
				mDialog.open(aTarget);

			}
		};

		add(mSelectHost);
		add(hostNameField);
		
		if(mLayout==null){
			mSelectHost.setVisible(false);
			hostNameField.setEnabled(false);
		}
	}
	
	/**
	 * This returns the field itself rather than a copy, so a later submit changes the list a
	 * caller already holds.
	 */
	public List<Integer> getHostOids(){
		return hostOids;
	}
	
	/**
	 * This returns the raw field text, which may hold several comma-separated names.
	 */
	public String  getHostNames(){
		return getDefaultModelObjectAsString();
	}

	public TextField<String> getHostNameField() {
		return hostNameField;
	}

	public FindPanel.SelectType getSelectType() {
		return selectType;
	}

	public void setSelectType(FindPanel.SelectType selectType) {
		this.selectType = selectType;
	}


	/**
	 * This is the hook called after each dialog submit. Subclasses override it to repaint
	 * dependent components.
	 */
	public void refreshComponent(AjaxRequestTarget aTarget) {

	}

	public AjaxLink<Void> getSelectHostLink() {
		return mSelectHost;
	}
	
}
