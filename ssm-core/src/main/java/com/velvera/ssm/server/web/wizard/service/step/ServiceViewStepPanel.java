/*
 * Lists the hosts from the given provider in a table with host name and IP address columns. Each
 * column sorts by the property it shows. An empty provider shows a message saying no service was
 * found or it was already added.
 */
package com.velvera.ssm.server.web.wizard.service.step;

import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.server.web.wizard.service.ServiceViewProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.extensions.ajax.markup.html.repeater.data.table.AjaxFallbackDefaultDataTable;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.DataTable;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.NoRecordsToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.model.StringResourceModel;

public class ServiceViewStepPanel extends Panel {

   private static final long serialVersionUID = 1L;

   public ServiceViewStepPanel(
         String aId,
         final ServiceViewProvider aProvider){
      super(aId);

      final List<IColumn<HostBean, String>> columns= new ArrayList<IColumn<HostBean, String>>();
      // The first string is the sort property and the second is the property shown, so this column
      // displays and sorts by hostName.
      columns.add(new PropertyColumn<HostBean, String>(new StringResourceModel(
         "wizard.service.AddServiceWizard.wizard.serviceview.host").setDefaultValue("Host Name"),
         "hostName",
         "hostName"));
      columns.add(new PropertyColumn<HostBean, String>(new StringResourceModel(
         "wizard.service.AddServiceWizard.wizard.serviceview.ipAddress").setDefaultValue("IP Address"),
         "address",
         "address"));

      final DataTable<HostBean, String> mResultTable =
         new AjaxFallbackDefaultDataTable<HostBean, String>(
            "dataTable",
            columns,
            aProvider,
            10000){
         private static final long serialVersionUID = 1L;

         @Override
         public void addBottomToolbar(AbstractToolbar aToolbar){
            AbstractToolbar newToolbar = new NoRecordsToolbar(
                  this,
                  new ResourceModel("datatable.no-records-found.discovery.service",
                     "Service not found or already added"));
            super.addBottomToolbar(newToolbar);
         }
      };

      add(mResultTable);
   }
}
