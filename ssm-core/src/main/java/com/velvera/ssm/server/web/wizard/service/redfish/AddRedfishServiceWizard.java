/*
 * Sets up the shared add-service wizard for Redfish services. It supplies the sidebar step keys,
 * the Redfish discovery class, a check-argument replacer that does nothing, and the first wizard
 * step. setupInitWizardStep preselects a service type and builds a type filter from the helper,
 * using the server model for this instance so that the type step offers only allowed types. It
 * wraps that step in a dynamic wizard model that changes the Cancel and Previous buttons near the
 * end, then hands the model to init.
 */
package com.velvera.ssm.server.web.wizard.service.redfish;

import com.google.gson.JsonObject;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.wizard.service.AbstractAddServiceWizard;
import com.velvera.ssm.server.web.wizard.service.GenerateServiceJob;
import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.tool.genconfig.ServiceEnum;
import com.velvera.ssm.tool.genconfig.type.redfish.RedfishDiscovery;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.extensions.wizard.dynamic.DynamicWizardModel;
import org.apache.wicket.extensions.wizard.dynamic.IDynamicWizardStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddRedfishServiceWizard extends AbstractAddServiceWizard {

   private static final long serialVersionUID = 1L;

   private static final Logger LOGGER = LoggerFactory.getLogger(AddRedfishServiceWizard.class);

   public AddRedfishServiceWizard(final String aId, final List<HostBean> aHosts, final Dialog aDialog, ILayoutPage aLayout) {
      super(aId, aHosts, aDialog, aLayout);
      LOGGER.debug("Select host count: {}", aHosts.size());
   }

   @Override
   protected List<String> getStepList() {
      // Resource keys for the sidebar labels, seven in all, returned in this fixed order; adding
      // or removing a step means changing this list too.
      return Arrays.asList(
         "wizard.service.AddServiceWizard.wizard.sidebar.serviceType"
         , "wizard.service.AddServiceWizard.wizard.sidebar.setupDefaultServiceConfig"
         , "wizard.service.AddServiceWizard.wizard.sidebar.serviceView"
         , "wizard.service.AddServiceWizard.wizard.sidebar.serviceArg"
         , "wizard.service.AddServiceWizard.wizard.sidebar.override"
         , "wizard.service.AddServiceWizard.wizard.sidebar.genConfig"
         , "wizard.service.AddServiceWizard.wizard.sidebar.showResult"
         );
   }

   @Override
   protected Class<? extends IDiscovery> getDiscoveryType() {
      // The discovery implementation the base wizard uses to probe the selected hosts for Redfish
      // services.
      return RedfishDiscovery.class;
   }

   @Override
   protected GenerateServiceJob.IReplaceCheckCmdArgs newReplaceCheckCmdArgs() {
      // replace has an empty body, so for Redfish services the host name and generated config
      // object leave this hook unchanged.
      return new GenerateServiceJob.IReplaceCheckCmdArgs() {
         @Override
         public void replace(String aHostName, JsonObject aCfgObj) {
         }
      };
   }

   @Override
   protected void setupInitWizardStep() {
      // Preselects the SEL health type before the first step is built, so the type step opens with
      // a value already chosen.
      mServiceType = ServiceEnum.REDFISH_SEL_HEALTH;
      AddRedfishServiceWizardHelper helper = new AddRedfishServiceWizardHelper(
         serverModelContextAdapterProvider.provide(mInstanceId));
      // A null previous step makes this the first step; the filter from the helper decides which
      // service types appear in it.
      IDynamicWizardStep mServiceTypeStep = new ServiceTypeStep(null, helper.genServiceTypeFilter(mHosts));
      DynamicWizardModel model = new DynamicWizardModel(mServiceTypeStep) {

         private static final long serialVersionUID = 1L;

         @Override
         public boolean isCancelVisible() {
            // Cancel is hidden while configuration is being generated and on the result step.
            return !(getActiveStep() instanceof LastStep) && !(getActiveStep() instanceof GenConfigStep);
         }

         @Override
         public boolean isPreviousAvailable() {
            // Once the results are shown, going back is blocked; on every other step the default
            // rule of the dynamic model applies.
            if (getActiveStep() instanceof LastStep) {
               return false;
            }
            return super.isPreviousAvailable();
         }
      };
      // The model must be fully built before it is passed to init, which starts the wizard on the
      // service type step.
      init(model);
   }

}
