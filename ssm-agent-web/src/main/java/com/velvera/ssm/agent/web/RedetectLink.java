/*
 * Handles an Ajax click that wipes the stored health configuration and restarts the agent service.
 * When the configuration reports IPMI as available, it first probes IPMI liveness with a short
 * timeout. If that probe fails, it sends a localized browser alert and stops without changing
 * anything. Otherwise it removes the model configuration and all agent config files, asks the
 * browser to show the restart notice, and starts RedetectRestartTask on a new thread.
 * RedetectLinkCallListener puts a client-side confirm in front of every click.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.dao.util.AgentConfigUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.ipmi.HealthInfoConfigHelper;
import com.velvera.ssm.tmhealth.model.MBObjectFactory;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.markup.html.AjaxLink;

class RedetectLink extends AjaxLink<Void>
{
    private static final long serialVersionUID = 1L;
    
    final MonitorItemConfigPage page;
    
    RedetectLink(MonitorItemConfigPage page, String wicketId)
    {
        super(wicketId);
        this.page = page;
    }
    
    @Override
    public void onClick(AjaxRequestTarget target)
    {
        MonitorItemConfigPage.LOGGER.info("Start to remove health config and restart service.");
        // Defaults to true so that, when the configuration reports no IPMI, redetection goes ahead
        // without a liveness probe.
        boolean canBeRedetected = true;
        boolean isIPMiAvailableInConfig = HealthInfoConfigHelper.isIPMIAvailable();
        
        //--Check if IPMI is still alive.
        if(isIPMiAvailableInConfig)
        {
            SsmIPMI ipmi = new SsmIPMI();
            // A shortened timeout limits how long this Ajax request waits on an unresponsive IPMI
            // interface before isAlive returns.
            ipmi.getIPMIInterfaceConfig().setTimeout(5);
            canBeRedetected = ipmi.isAlive();
        }

        MonitorItemConfigPage.LOGGER.debug("Precheck result for redetecting the sensor: canBeRedetected={}, isIPMIAvailableInConfig={}", 
                canBeRedetected, isIPMiAvailableInConfig);

        StringBuffer javaScript = new StringBuffer();
        // The rejection returns before any configuration is removed, so a failed probe leaves the
        // current setup untouched.
        if(!canBeRedetected)
        {
            MonitorItemConfigPage.LOGGER.info("Ipmi is not working. Reject the redetect request.");
            javaScript.append("alert('");
            javaScript.append(getLocalizer().getString("message.redetect.precheck.ipmireset", null));
            javaScript.append("');");
            target.appendJavaScript(javaScript.toString());
            return;
        }

        // Both deletions happen before the restart thread starts, so the restarted service begins
        // with no stored configuration.
        MBObjectFactory.removeConfig();
        AgentConfigUtil.removeAllConfigFile();
        Thread restartThread = new Thread(new RedetectRestartTask(this));

        // The script is only queued on the response here, so the browser gets it when this request
        // completes, whatever the restart thread is doing by then.
        target.appendJavaScript("showRestartAlert();");
        restartThread.start();
    }
    
    @Override
    protected void updateAjaxAttributes(AjaxRequestAttributes attributes)
    {
        super.updateAjaxAttributes(attributes);
        // Attaching the listener here puts the confirm dialog in front of every request this link
        // sends.
        RedetectLinkCallListener listener = new RedetectLinkCallListener(this);
        attributes.getAjaxCallListeners().add(listener);
    }
}
