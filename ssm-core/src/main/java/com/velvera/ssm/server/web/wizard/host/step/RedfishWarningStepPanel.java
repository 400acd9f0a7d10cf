/*
 * Lists the hosts that discovery flagged as problems in a read-only table with two columns, host
 * name and problem text. The given list is handed to a ReadOnlyDataProvider, which feeds the table
 * with up to 10000 rows per page. When the list is empty, a bottom toolbar shows a
 * discovery-specific "no warning" message instead of rows.
 */
package com.velvera.ssm.server.web.wizard.host.step;

import com.velvera.ssm.server.web.wizard.host.HostObj;
import com.velvera.ssm.web.model.ReadOnlyDataProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.extensions.ajax.markup.html.repeater.data.table.AjaxFallbackDefaultDataTable;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.DataTable;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.NoRecordsToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.extensions.wizard.dynamic.DynamicWizardStep;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishWarningStepPanel extends Panel {
	
	private static final long serialVersionUID = 1L;
	
	private static Logger logger = LoggerFactory.getLogger(RedfishWarningStepPanel.class);
	
	private ReadOnlyDataProvider<HostObj> mProvider;
	
	//column
	PropertyColumn<HostObj, String> mHostColumn =
			new PropertyColumn<HostObj, String>(
					new StringResourceModel("wizard.host.HostDiscoveryWizard.wizard.result.table.host").setDefaultValue("Host Name"),
					"hostName");
	/**
	 * Both columns read bean properties of each HostObj row: "hostName" here and "problem" for
	 * this one.
	 */
	PropertyColumn<HostObj, String> mProblemColumn = 
			new PropertyColumn<HostObj, String>(
					new StringResourceModel("wizard.host.HostDiscoveryWizard.wizard.result.table.problem").setDefaultValue("Problem"),
					"problem");

		
	public RedfishWarningStepPanel(final String id, final DynamicWizardStep wizardStep, List<HostObj> problemHosts) {
		super(id);
		
		mProvider = new ReadOnlyDataProvider<HostObj>();
		
		// problemHosts must not be null, since size() is called before the list is stored.
		logger.debug("problem hosts size={}", problemHosts.size());
		mProvider.setList(problemHosts);
		
		// create the column model
		List<IColumn<HostObj, String>> Columns =
				new ArrayList<IColumn<HostObj, String>>();
		// add to the column list
		Columns.add(mHostColumn);
		Columns.add(mProblemColumn);
		


		// create the result data table
		DataTable<HostObj, String> mResultTable =
				new AjaxFallbackDefaultDataTable<HostObj, String>("dataTable", Columns, mProvider, 10000) {
			private static final long serialVersionUID = 1L;

			// Ignores the toolbar passed in and adds a NoRecordsToolbar carrying the discovery
			// warning message, with an English fallback if the resource key is missing.
			public void addBottomToolbar(AbstractToolbar aToolbar) {
				AbstractToolbar newToolbar = new NoRecordsToolbar(this,
						new ResourceModel("datatable.no-warning.discovery", "No discovery warning result"));
				super.addBottomToolbar(newToolbar);
			}
		};

		// With 10000 items per page, lists of up to 10000 hosts fit on a single page.
		add(mResultTable);
	}


}
