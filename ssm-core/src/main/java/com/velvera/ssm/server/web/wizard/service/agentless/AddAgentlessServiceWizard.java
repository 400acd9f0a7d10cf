/*
 * Configures the shared add-service wizard for agentless hosts. It starts on the service type step
 * with HTTP checking preselected, then a step where the user enters a port, then the default
 * config setup. The port lives in the inherited mPort field: the port step fills it, that step's
 * previous() clears it, and the replacement callback reads it when check commands are generated.
 * The wizard model hides Cancel while config is generated and on the result step, and it blocks
 * Previous on the result step.
 */
package com.velvera.ssm.server.web.wizard.service.agentless;

import com.google.gson.JsonObject;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.wizard.service.AbstractAddServiceWizard;
import com.velvera.ssm.server.web.wizard.service.GenerateServiceJob;
import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.tool.genconfig.ServiceEnum;
import com.velvera.ssm.tool.genconfig.type.agentless.AgentlessDiscovery;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.extensions.wizard.dynamic.DynamicWizardModel;
import org.apache.wicket.extensions.wizard.dynamic.IDynamicWizardStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wizard to add service on @ many hosts.
 */
public class AddAgentlessServiceWizard extends AbstractAddServiceWizard
{
    private static final long serialVersionUID = 1L;

    /**
     * Static, so the inner step and the anonymous callback share one logger and it is not
     * serialized with the wizard.
     */
    private static Logger logger = LoggerFactory.getLogger(AddAgentlessServiceWizard.class);

    /**************************************************************************************************
     * Overridden Methods
     **************************************************************************************************/
    public AddAgentlessServiceWizard(
                    final String aId,
                    final List<HostBean> aHosts,
                    final Dialog aDialog,
                    final ILayoutPage aLayout)
    {
        super(aId, aHosts, aDialog, aLayout);
    }

    /**
     * Supplies the port step as the service setup step. aPrevious is handed on, so that step's
     * Previous returns to it.
     */
    @Override
    protected IDynamicWizardStep newSetServiceStep(IDynamicWizardStep aPrevious)
    {
        return (new ServiceArgStep(aPrevious));
    }

    @Override
    protected GenerateServiceJob.IReplaceCheckCmdArgs newReplaceCheckCmdArgs()
    {
        // The callback edits the config object in place. It reads check_command, swaps every
        // $USER_INPUT_ARGS$ placeholder for the port and writes the result back. mPort is read
        // when replace runs, not when the callback is built, so the port entered in the step is
        // the one used.
        GenerateServiceJob.IReplaceCheckCmdArgs replaceCheckCmdArgs = new GenerateServiceJob.IReplaceCheckCmdArgs()
        {
            @Override
            public void replace(final String aHostName, final JsonObject aCfgObj)
            {
                String chkCmd = aCfgObj.getAsJsonPrimitive("check_command").getAsString();
                // For example, "check_http!$USER_INPUT_ARGS$" with mPort 8080 becomes
                // "check_http!8080"; a command without the placeholder is written back unchanged.
                chkCmd = chkCmd.replace("$USER_INPUT_ARGS$", String.valueOf(mPort));

                aCfgObj.addProperty("check_command", chkCmd);
            }
        };

        return replaceCheckCmdArgs;
    };

    /**
     * Port entry step. Its label key matches the second sidebar entry in getStepList.
     */
    public class ServiceArgStep extends AbstractAddServiceWizard.ServiceWizardStep
    {
        private static final long serialVersionUID = 1L;

        public ServiceArgStep(final IDynamicWizardStep aPreviousStep)
        {
            super(aPreviousStep, "wizard.service.AddServiceWizard.wizard.sidebar.serviceArg");

            // The panel holds the required port field, limited to 1 through 65535, and a feedback
            // area for its errors.
            ServiceArgStepPanel panel = new ServiceArgStepPanel("panel");

            add(panel);
            logger.debug("service type={}", mServiceType);
            logger.debug("port={}", mPort);
        }

        @Override
        public boolean isLastStep()
        {
            // Always false, so the wizard offers Next rather than Finish here.
            return (false);
        }

        @Override
        public IDynamicWizardStep next()
        {
            // Each call builds a fresh SetupConfigStep with this step as its previous step.
            return (new SetupConfigStep(this));
        }

        @Override
        public IDynamicWizardStep previous()
        {
            // Clear the entered port when going back.
            mPort = null;
            // Returns the step passed to the constructor, after the port has been cleared above.
            return (super.previous());
        }
    }

    /**
     * Sidebar keys in display order, with the port entry (serviceArg) right after the service
     * type.
     */
    @Override
    protected List<String> getStepList()
    {
        // Add the step name from bundle here
        return (Arrays.asList(
                        "wizard.service.AddServiceWizard.wizard.sidebar.serviceType",
                        "wizard.service.AddServiceWizard.wizard.sidebar.serviceArg",
                        "wizard.service.AddServiceWizard.wizard.sidebar.setupDefaultServiceConfig",
                        "wizard.service.AddServiceWizard.wizard.sidebar.serviceView",
                        "wizard.service.AddServiceWizard.wizard.sidebar.override",
                        "wizard.service.AddServiceWizard.wizard.sidebar.genConfig",
                        "wizard.service.AddServiceWizard.wizard.sidebar.showResult"));
    }

    @Override
    protected Class<? extends IDiscovery> getDiscoveryType()
    {
        // Agentless discovery is the discovery type this wizard reports to its base class.
        return AgentlessDiscovery.class;
    }

    @Override
    protected void setupInitWizardStep()
    {
        // Set before the first step is built, so that step starts with HTTP checking chosen.
        mServiceType = ServiceEnum.CHECK_HTTP;
        ServiceTypeStep mServiceTypeStep = new ServiceTypeStep(null);

        // The model starts at the type step, which has no previous step (null).
        DynamicWizardModel model = new DynamicWizardModel(mServiceTypeStep)
        {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCancelVisible()
            {
                // Cancel is hidden on the result step and during config generation.
                return (!(getActiveStep() instanceof LastStep) &&
                                !(getActiveStep() instanceof GenConfigStep));
            }

            @Override
            public boolean isPreviousAvailable()
            {
                // Can't go previous if alreay show result.

                if (getActiveStep() instanceof LastStep)
                {
                    // Overrides the default answer only on the result step; every other step
                    // defers to the base model.
                    return (false);
                }
                return (super.isPreviousAvailable());
            }
        };

        this.init(model);
    }
}
