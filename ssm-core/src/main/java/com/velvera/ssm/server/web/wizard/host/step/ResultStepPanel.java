/*
 * Shows discovered hosts in a selectable table and makes the wizard step insist on a selection.
 * The host list feeds a ReadOnlyDataProvider. Each row gets a Check bound to its row model, and
 * the table sits inside a CheckGroup. Which columns appear depends on the discovery type held by
 * the HostDiscoveryObj. A validator attached to the wizard step copies the submitted selection
 * into the group's model. If that selection is empty, the validator reports an error; otherwise it
 * stores the selection on the HostDiscoveryObj with setHostList.
 */
package com.velvera.ssm.server.web.wizard.host.step;

import com.velvera.ssm.server.web.wizard.host.HostDiscoveryObj;
import com.velvera.ssm.server.web.wizard.host.HostObj;
import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.tool.genconfig.type.agent.AgentDiscovery;
import com.velvera.ssm.tool.genconfig.type.ipmi.IpmiDiscovery;
import com.velvera.ssm.tool.genconfig.type.redfish.RedfishDiscovery;
import com.velvera.ssm.web.model.ReadOnlyDataProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.extensions.ajax.markup.html.repeater.data.table.AjaxFallbackDefaultDataTable;
import org.apache.wicket.extensions.markup.html.repeater.data.grid.ICellPopulator;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.DataTable;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.NoRecordsToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.extensions.wizard.dynamic.DynamicWizardStep;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Check;
import org.apache.wicket.markup.html.form.CheckGroup;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The host list is cast to List<T>, and the selection is read back as HostObj, so T is expected to
 * be the element type of that list.
 */
public class ResultStepPanel<T extends Serializable> extends Panel {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(ResultStepPanel.class);

	/**
	 * Collects the row objects whose Check boxes are ticked; its model starts as an empty list.
	 */
	private CheckGroup<HostObj> mCheckGroup;

	public CheckGroup<HostObj> getCheckGroup() {
		return mCheckGroup;
	}

	private ReadOnlyDataProvider<T> mProvider;

	// hosts
	private List<HostObj> mHostList;

	// discovery information
	private HostDiscoveryObj mHostDiscoveryObj;

	/**
	 * Shared by every cell of the valid-password column and overwritten on each populateItem call,
	 * so it only holds the message for the cell currently being built.
	 */
	private String tooltipMsg;

	// column
	PropertyColumn<T, String> mHostColumn = new PropertyColumn<T, String>(
			new StringResourceModel("wizard.host.HostDiscoveryWizard.wizard.result.table.host")
					.setDefaultValue("Host Name"),
			"hostName");

	PropertyColumn<T, String> mDescColumn = new PropertyColumn<T, String>(
			new StringResourceModel("wizard.host.HostDiscoveryWizard.wizard.result.table.description")
					.setDefaultValue("Description"),
			"description");

	PropertyColumn<T, String> mIPMIColumn = new PropertyColumn<T, String>(
			new StringResourceModel("wizard.host.HostDiscoveryWizard.wizard.result.table.bmcaddress")
					.setDefaultValue("BMC"),
			"bmcAddress");

	PropertyColumn<T, String> mActivatedColumn = new PropertyColumn<T, String>(
			new StringResourceModel("wizard.host.HostDiscoveryWizard.wizard.result.table.activated")
					.setDefaultValue("Activated"),
			"isActivated") {
		private static final long serialVersionUID = 1L;

		@Override
		public String getCssClass() {
			return "col_activate";
		}
	};
	
	PropertyColumn<T, String> mIsValidPwdColumn = new PropertyColumn<T, String>(
			new StringResourceModel("wizard.host.HostDiscoveryWizard.wizard.result.table.isvalidpwd")
					.setDefaultValue("Valid BMC"),
			"validPwd") {
		private static final long serialVersionUID = 1L;

		@Override
		public String getCssClass() {
			return "col_validpwd";
		}

		@Override
		public void populateItem(Item<ICellPopulator<T>> item, String componentId, IModel<T> rowModel) {
			// The "validPwd" value must be non-null, because toString() is called on it before any
			// comparison.
			String value = getDataModel(rowModel).getObject().toString();
			String cssClass = "status_success";
			tooltipMsg = "";
			// Comparison ignores case. "yes" keeps status_success with no tooltip, "no" gives
			// status_critical with a verify-error message, and "none" gives status_unknown with a
			// not-supported message. Any other value falls through to status_success with an empty
			// tooltip.
			if (value.equalsIgnoreCase("yes")) {
				tooltipMsg = "";
			} else if (value.equalsIgnoreCase("no")) {
				cssClass = "status_critical";
				tooltipMsg = getLocalizer().getString("wizard.host.HostDiscoveryWizard.wizard.result.table.no",
						ResultStepPanel.this, "Verify error. Please check your BMC ID and password.");
			} else if (value.equalsIgnoreCase("none")) {
				cssClass = "status_unknown";
				tooltipMsg = getLocalizer().getString("wizard.host.HostDiscoveryWizard.wizard.result.table.none",
						ResultStepPanel.this, "Not a valid Redfish host or the BMC version is not supported.");
			}

			// The label has no text, so the status is conveyed only through the class, title and
			// alt attributes set below.
			Label label = new Label(componentId, "");
			label.add(new Behavior[] { AttributeModifier.replace("class", cssClass) });
			label.add(new Behavior[] { AttributeModifier.replace("title", tooltipMsg) });
			label.add(new Behavior[] { AttributeModifier.replace("alt", tooltipMsg) });
			label.setOutputMarkupId(true);
			item.add(label);
		}
	};

	private AbstractColumn<T, String> mCheckedColumn =
			new AbstractColumn<T, String>(new Model("")) {
		private static final long serialVersionUID = 1L;

		public void populateItem(
				Item<ICellPopulator<T>> aCellItem,
				String aComponentId,
				IModel<T> aRowModel) {

			// The "checkbox" fragment comes from this panel's markup. Binding the Check to the row
			// model makes the enclosing CheckGroup collect the row object itself on submit.
			Fragment frag = new Fragment(aComponentId, "checkbox", ResultStepPanel.this);
			Check<T> check = new Check<T>("checked", aRowModel);
			frag.add(check);
			aCellItem.add(frag);
		}

		public String getCssClass() { return "col_checkbox"; }
	};

	public ResultStepPanel(
			final String id,
			final DynamicWizardStep wizardStep,
			HostDiscoveryObj aHostDiscoveryObj,
			List<HostObj> aHostList) {
		super(id);

		mHostDiscoveryObj = aHostDiscoveryObj;
		mHostList = aHostList;

		mProvider = new ReadOnlyDataProvider<T>();

		// The provider and mHostList share the same list, so the table rows and the host count in
		// the message come from one source.
		mProvider.setList((List<T>)mHostList);

		// create the column model
		List<IColumn<T, String>> Columns =
				new ArrayList<IColumn<T, String>>();
		
		Class<? extends IDiscovery> type = mHostDiscoveryObj.getType();
		
		// add to the column list
		Columns.add(mCheckedColumn);
		Columns.add(mHostColumn);
		// Types are compared by exact class. Agent discovery gets checkbox, host, description, BMC
		// and activated columns, plus the valid-BMC column only when isRedfishRequired(). IPMI and
		// Redfish get checkbox, host, description, activated and valid-BMC. Any other type shows
		// only checkbox and host.
		if (type==AgentDiscovery.class) {
			Columns.add(mDescColumn);
			Columns.add(mIPMIColumn);
			Columns.add(mActivatedColumn);
			if (mHostDiscoveryObj.isRedfishRequired()) Columns.add(mIsValidPwdColumn);
		}else if (type==IpmiDiscovery.class ||type==RedfishDiscovery.class) {
			Columns.add(mDescColumn);
			Columns.add(mActivatedColumn);
			Columns.add(mIsValidPwdColumn);
		}
		

		// create the result data table
		DataTable<T, String> mResultTable =
				new AjaxFallbackDefaultDataTable<T, String>("dataTable", Columns, mProvider, 10000) {
			private static final long serialVersionUID = 1L;

			// Drops the toolbar passed in and shows the message that no host was found or all
			// hosts were already added.
			public void addBottomToolbar(AbstractToolbar aToolbar) {
				AbstractToolbar newToolbar = null;
				newToolbar = new NoRecordsToolbar(this,
						new ResourceModel("datatable.no-records-found.discovery", "Host is not found or already added"));
				super.addBottomToolbar(newToolbar);
			}
		};

		// create the check group
		mCheckGroup = new CheckGroup<>("checkGroup", new ArrayList<HostObj>());

		// add the components
		
		Label messageLabel = new Label("message", new LoadableDetachableModel<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected String load() {
				// Loaded again on each render. For example, 3 hosts passes 3 as the parameter of
				// the "find" message; an empty list uses the "not find" text.
				if (mHostList.size()>0)
					return new StringResourceModel("wizard.host.HostDiscoveryWizard.resultstep.message.find", this).
						setParameters(mHostList.size()).getString();
				else
					return new StringResourceModel("wizard.host.HostDiscoveryWizard.resultstep.message.not.find", this).
						setDefaultValue("The discovery process did not find any devices.").getString();
			}
			
		});
		
		Label selectDeviceLabel = new Label("selectDeviceLabel", new LoadableDetachableModel<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected String load() {
				return new StringResourceModel("wizard.host.HostDiscoveryWizard.wizard.result.selection.none", this).
						setDefaultValue("Select devices you want to manage:").getString();
			}
			
		});
		add(selectDeviceLabel);
		
		add(messageLabel);
		// The table goes inside the check group because each Check in its rows must have the
		// CheckGroup as an ancestor to register its selection.
		mCheckGroup.add(mResultTable);
		add(mCheckGroup);
		
		

		// Runs as part of the wizard step's form validation, so the step cannot advance past an
		// error reported here.
		wizardStep.add(new AbstractFormValidator() {

			private static final long serialVersionUID = 1L;

			@Override
			public FormComponent<?>[] getDependentFormComponents() {
				// Returning null declares no dependent components, so the validator does not wait
				// on other fields being valid.
				return null;
			}

			@Override
			public void validate(Form<?> aForm) {
				// Pushes the submitted check selection into the group's model; without this,
				// getModelObject would return the earlier selection.
				mCheckGroup.updateModel();

				//check the selected hosts
				List<HostObj> list = (List<HostObj>) mCheckGroup.getModelObject();

				// check the host to view activate
				List<HostObj> noActivateHostList = new ArrayList<>();
				// Hosts whose activated value is null or anything other than "YES" (ignoring case)
				// are gathered only to be counted in the debug log below.
				for (HostObj host : list) {
					// The host is not activated
					if (host.isActivated() == null || !host.isActivated().equalsIgnoreCase("YES")) {
						noActivateHostList.add(host);
					}
				}

				logger.debug("selectedHosts={}, noActivateHosts={}",
						list.size(),
						noActivateHostList.size());

				// On an empty selection an error is reported against the check group by resource
				// key, and the host list already stored on mHostDiscoveryObj is left unchanged.
				if (list.size() <= 0) {
					error(mCheckGroup, "wizard.host.HostDiscoveryWizard.select.at.least.one");
				} else {
					mHostDiscoveryObj.setHostList(list);    
				}

			}

		});

		// Displays messages such as the at-least-one-host error raised by the validator above.
		add(new FeedbackPanel("feedback"));
	}


}
