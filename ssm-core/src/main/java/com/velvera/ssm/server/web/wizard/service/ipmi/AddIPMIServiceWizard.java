/*
 * Configures the shared add-service wizard for IPMI hosts, with IPMI power usage preselected.
 * Per-host thresholds live in powerUsageList. The IPMIPowerUsageStep panel edits that list row by
 * row, the replacement callback reads it when commands are generated, and onFinishSetupServiceJob
 * empties it for this service type. The callback keeps each matching host's check_command up to
 * its first "!" and replaces the rest with warning!critical!maximum. As in the agentless wizard,
 * the model hides Cancel during generation and on the result step, and it blocks Previous on the
 * result step.
 */
package com.velvera.ssm.server.web.wizard.service.ipmi;

import com.google.gson.JsonObject;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.wizard.service.AbstractAddServiceWizard;
import com.velvera.ssm.server.web.wizard.service.GenerateServiceJob;
import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.tool.genconfig.ServiceEnum;
import com.velvera.ssm.tool.genconfig.ServiceGenOption;
import com.velvera.ssm.tool.genconfig.type.ipmi.IpmiDiscovery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.extensions.wizard.dynamic.DynamicWizardModel;
import org.apache.wicket.extensions.wizard.dynamic.IDynamicWizardStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddIPMIServiceWizard extends AbstractAddServiceWizard
{
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(AddIPMIServiceWizard.class);

    /**
     * Holds one entry per host. The same list object is handed to the panel's list view, so values
     * the fields write are the values the callback reads. It is only ever cleared, never replaced.
     */
    private List<PowerUsageObj> powerUsageList = new ArrayList<PowerUsageObj>();

    /**************************************************************************************************
     * Overridden Methods
     **************************************************************************************************/
    public AddIPMIServiceWizard(
                    final String aId,
                    final List<HostBean> aHosts,
                    final Dialog aDialog,
                    final ILayoutPage aLayout)
    {
        super(aId, aHosts, aDialog, aLayout);
    }

    @Override
    protected IDynamicWizardStep newSetupStep(IDynamicWizardStep aPrevious)
    {
        // Keeps the base setup step as it is.
        return super.newSetupStep(aPrevious);
    }

    /**
     * Threshold entry step. It gives the panel powerUsageList and itself, so the panel's
     * cross-field validator is attached to this step. Next goes straight to OverrideStep.
     */
    @Deprecated
    public class IPMIPowerUsageStep extends AbstractAddServiceWizard.ServiceWizardStep
    {
        private static final long serialVersionUID = 1L;

        public IPMIPowerUsageStep(final IDynamicWizardStep aPreviousStep)
        {
            super(aPreviousStep, "wizard.service.AddServiceWizard.wizard.sidebar.serviceArg");

            IPMIPowerUsageStepPanel panel = new IPMIPowerUsageStepPanel("panel", powerUsageList, this);
            add(panel);

            logger.debug("service type={}", mServiceType);
        }

        @Override
        public boolean isLastStep()
        {
            return (false);
        }

        @Override
        public IDynamicWizardStep next()
        {
            return (new OverrideStep(this));
        }
    }

    @Override
    protected void onFinishSetupServiceJob()
    {
        // Clears the rows only for the power usage type, so values from a finished job do not
        // carry into the next one.
        if ( mServiceType == ServiceEnum.IPMI_POWER_USAGE )
        {
            powerUsageList.clear();
        }
    }

    @Override
    protected GenerateServiceJob.IReplaceCheckCmdArgs newReplaceCheckCmdArgs()
    {
        // For power usage only, the callback looks for entries whose host name equals aHostName;
        // for other types, or a host without an entry, check_command is left unchanged. A negative
        // threshold becomes an empty slot. For example, "check_ipmi!a!b" with warning 100,
        // critical -1 and maximum 300 becomes "check_ipmi!100!!300".
        GenerateServiceJob.IReplaceCheckCmdArgs replaceCheckCmdArgs = new GenerateServiceJob.IReplaceCheckCmdArgs()
        {
            @Override
            public void replace(final String aHostName, final JsonObject aCfgObj)
            {
                String chkCmd = aCfgObj.getAsJsonPrimitive("check_command").getAsString();
                StringBuilder sb = new StringBuilder();

                if ( mServiceType == ServiceEnum.IPMI_POWER_USAGE )
                {
                    for (final PowerUsageObj obj : powerUsageList)
                    {
                        if ( aHostName.equals(obj.getHostName()) )
                        {
                            Integer warning = obj.getPowerUsageWarning();
                            // The builder is reset for each matching entry. Each match writes
                            // check_command again, so if a host has two entries, the later one
                            // wins.
                            sb.setLength(0);
                            Integer critical = obj.getPowerUsageCritical();
                            Integer maximum = obj.getPowerUsageMaximum();
                            sb.append(warning >= 0 ? warning : "").append("!")
                                            .append(critical >= 0 ? critical : "")
                                            .append("!")
                                            .append(maximum >= 0 ? maximum : "");

                            logger.debug("check_command={}", chkCmd.substring(0, chkCmd.indexOf("!")) + "!" + sb.toString());
                            // Only the text before the first "!" is kept; every argument after it
                            // is replaced by the three thresholds.
                            aCfgObj.addProperty("check_command", chkCmd.substring(0, chkCmd.indexOf("!")) + "!" + sb.toString());
                        }
                    }
                }
            }
        };

        return replaceCheckCmdArgs;
    };

    /**
     * Here serviceArg comes after setupDefaultServiceConfig and serviceView, not right after the
     * type step.
     */
    @Override
    protected List<String> getStepList()
    {
        // Add the step name from bundle here
        return (Arrays.asList(
                        "wizard.service.AddServiceWizard.wizard.sidebar.serviceType",
                        "wizard.service.AddServiceWizard.wizard.sidebar.setupDefaultServiceConfig",
                        "wizard.service.AddServiceWizard.wizard.sidebar.serviceView",
                        "wizard.service.AddServiceWizard.wizard.sidebar.serviceArg",
                        "wizard.service.AddServiceWizard.wizard.sidebar.override",
                        "wizard.service.AddServiceWizard.wizard.sidebar.genConfig",
                        "wizard.service.AddServiceWizard.wizard.sidebar.showResult"));
    }

    @Override
    protected ServiceGenOption newServiceGenOption()
    {
        // Returns the base option unchanged.
        ServiceGenOption option = super.newServiceGenOption();
        return (option);
    }

    @Override
    protected Class<? extends IDiscovery> getDiscoveryType()
    {
        return IpmiDiscovery.class;
    }

    @Override
    protected void setupInitWizardStep()
    {
        // Set before the first step is built, so that step starts with power usage chosen.
        mServiceType = ServiceEnum.IPMI_POWER_USAGE;
        IDynamicWizardStep mServiceTypeStep = new ServiceTypeStep(null);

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
                    // Overrides the default answer only on the result step.
                    return (false);
                }
                return (super.isPreviousAvailable());
            }
        };

        this.init(model);
    }
}
