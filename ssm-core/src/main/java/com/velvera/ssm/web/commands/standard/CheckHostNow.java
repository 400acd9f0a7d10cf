/*
 * Runs an immediate check on the selected hosts and shows each host's outcome in a concurrent
 * result panel inside the command dialog. For one host, processObj asks the CheckNowInteractor to
 * schedule the check, and waitJobFinish then polls the monitor DAO every five seconds until the
 * host's last-check time is later than the moment of the request. Closing the dialog sets the
 * isCancel flag, and polling then ends with a "Run in background." result; otherwise it gives up
 * after fifteen minutes with a localized warning. getDetailContent turns the resulting state into
 * a status label and a summary row.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.comp.StatusLabel;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.server.web.enums.HostStatusEnum;
import com.velvera.ssm.usecase.checknow.CheckNowInput;
import com.velvera.ssm.usecase.checknow.CheckNowInteractor;
import com.velvera.ssm.usecase.checknow.CheckNowOutput;
import com.velvera.ssm.usecase.checknow.InstanceNotExistException;
import com.velvera.ssm.usecase.checknow.ServerNotAliveException;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The context command of check now for host.
 *
 */
public class CheckHostNow implements CmdMenu.IContextExecuter<HostDetailBean> {
	
    private static final long serialVersionUID = 1L;
    
    private static Logger logger = LoggerFactory.getLogger(CheckHostNow.class);
    /**
     * This is the summary shown when the host row is gone while polling.
     */
    private static final String THE_HOST_DOES_NOT_EXIST = "The host has been removed.";
    
    @Override
    public void execute(AjaxRequestTarget aTarget, final ICmdContext<HostDetailBean> aCmdContext) {
        final List<HostDetailBean> targets = new ArrayList<>(aCmdContext.get());        
        // The list names the columns shown for each target in the master table.
        ConcurrentExecResultPanel<HostDetailBean> webCmdContent = new ConcurrentExecResultPanel<HostDetailBean>(aCmdContext.getDialog().getContentId(), 
                aCmdContext.getLayout(), aCmdContext.getDialog(), targets, Arrays.asList("Id", "host")) {
            
            private static final long serialVersionUID = 1L;
            
            private static final long CHECK_INTERVAL = 5000; // 5 seconds
            private static final long TIMEOUT = 900 * 1000;  // 15 minutes
            // With these values, 900000 / 5000 = 180, so the loop reads the host at most 180 times
            // with 179 sleeps between reads, about 895 seconds plus query time.
            private static final long max_attempt = TIMEOUT / CHECK_INTERVAL;
            
            // Polls the stored host detail until it shows a check newer than now, the host
            // disappears, attempts run out, or the dialog is cancelled. An interrupt during sleep
            // is propagated rather than swallowed.
            private IPluginState waitJobFinish(Date now, int hostObjectId) {
            	long attempt = 0;
            	
            	while (true) {
            		// The first pass reads at once without sleeping.
            		if (attempt != 0) {
            			ThreadUtil.sleep(CHECK_INTERVAL, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
            		}

            		// The DAO is fetched from the factory again on every pass, never kept between
            		// polls.
            		IMonitorInfo monitorInfoDao = aCmdContext.getDaoFactory().getDaoObject(IMonitorInfo.class);
            		HostDetailBean hostDetail = monitorInfoDao.getHostDetail(hostObjectId);
            		// A null detail means the host was removed after the check was requested,
            		// which is reported as WARNING instead of waiting out the timeout.
            		if (hostDetail == null) {
            			return new PluginStateImpl(ExitCodeEnum.WARNING, THE_HOST_DOES_NOT_EXIST);
            		}

            		logger.debug("Check host status now={}, lastcheck={}", now.getTime(), hostDetail.getLastCheck().getTime());
            		// Only a last-check time strictly later than the request time counts as the
            		// result of this check; anything older is the previous result.
            		if (hostDetail.getLastCheck().getTime() > now.getTime()) {
            			// Host status maps to exit codes as UP to OK and DOWN to CRITICAL; any
            			// other status index gives UNKNOWN.
            			if (hostDetail.getStatus() == HostStatusEnum.UP.getIndex()) {
            				return new PluginStateImpl(ExitCodeEnum.OK, hostDetail.getOutput());
            			} else if (hostDetail.getStatus() == HostStatusEnum.DOWN.getIndex()) {
            				return new PluginStateImpl(ExitCodeEnum.CRITICAL, hostDetail.getOutput());
            			} else {
            				return new PluginStateImpl(ExitCodeEnum.UNKNOWN, hostDetail.getOutput());
            			}
            		}
            		
            		++attempt;
            		// Stops once attempt reaches max_attempt or cancellation is seen. Both
            		// operands are plain booleans, so the non-short-circuit & gives the same
            		// result as &&.
            		if (!(attempt < max_attempt & !isCancel)) {
            			break;
            		}            		
            	}

            	// Cancellation wins over timeout when both hold, so a cancelled check reports OK
            	// rather than the timeout warning.
            	if (isCancel) {
            		return new PluginStateImpl(ExitCodeEnum.OK, "Run in background.");
            	} else {
            		return new PluginStateImpl(ExitCodeEnum.WARNING, getLocalizer().getString("monitor.host.CheckNow.hosttimeout", this));
            	}
            }
            
            // The flag is volatile so that the write from onCancelEventAfter is seen by the
            // polling loop even when that loop runs on another thread.
            private volatile boolean isCancel = false;

            @Override
            protected void onSubmitEventAfter(AjaxRequestTarget aTarget, long aUniqId) {
                // Only delegates to the panel's own handling.
                super.onSubmitEventAfter(aTarget, aUniqId);
            }

            @Override
            protected IPluginState processObj(HostDetailBean hostDetail) {
            	    // The host object id, not the detail's generic id, is both the check target
            	    // and the key for polling.
            	    int instanceId = hostDetail.getInstanceId();    
            	    int hostId = hostDetail.getHostObjectId();
            	    logger.debug("Check host now: host={}, id={}", hostDetail.getAddress(), hostId);
            	    CheckNowInteractor interactor = (aCmdContext.getApplicationContext().getBean(CheckNowInteractor.class));
            	    CheckNowInput input;
            	    // Every failure path reports WARNING.
            	    ExitCodeEnum state = ExitCodeEnum.WARNING;
				try {
					input = new CheckNowInput(instanceId, Arrays.asList(hostId));
					interactor.execute(input, CheckNowOutput.NO_OUTPUT);
					// The time is taken after the check request returns; waitJobFinish accepts
					// only a last-check time later than this.
					Date now = new Date();
            	    return waitJobFinish(now, hostId);
				} catch (ServerNotAliveException e) {
					logger.warn("Check host now failed", e);
					return new PluginStateImpl(state, getLocalizer().getString("monitor.host.CheckNow.serverfailure", this));
				} catch (InstanceNotExistException e) {
	                logger.warn("Check host now failed", e);
	                // The message names this application's instance, taken from getSSMApp.
	                String msg = String.format("Instance %s shouldn't null.", getSSMApp().getSSMInstanceName());
	                return new PluginStateImpl(state, "Run command failed: " + msg);
	            } catch (Exception e) {
					logger.warn("Check host now failed", e);
					// Any other failure is shown with the text produced by Errors.getMessage.
					return new PluginStateImpl(state, "Run command failed: " + Errors.getMessage(e));
				}
            }
            
            @Override
            protected List<Pair<String, Object>> getDetailContent(HostDetailBean aTargetObj, IExecResult aExecResult, IPluginState aState) {
                // With no exec result or no state, the list stays empty and no detail rows are
                // shown.
                List<Pair<String, Object>> list = new ArrayList<Pair<String, Object>>();
                if ((aExecResult != null) && (aState != null)) {
                    // status
                    IModel<Integer> status = new Model(aState.getExitCode().getValue());
                    // The key is paired with a nested pair whose value is a StatusLabel, which
                    // renders the exit code with the host check-now status style.
                    list.add(new Pair<String, Object>("name.status", new Pair<String, Object>("name.status", new StatusLabel("status", status, StatusLabel.CHECKNOW_HOST_STATUS, true))));
                    
                    // status info
                    list.add(new Pair<String, Object>(getLocalizer().getString("name.statusInfo", null), aState.getSummary().trim()));
                }                
                return list;
            }

            @Override
            protected void onCancelEventAfter(AjaxRequestTarget aTarget) {
            	logger.debug("Close check now dialog.");
            	// Only raises the flag; the polling loop notices it after its current sleep and
            	// read.
            	isCancel = true;
            }  
            
            @Override
            protected boolean isSupportBackground() {
                // Enabling background lets the user leave the dialog while checks continue, with
                // the host-specific notification key below.
                return true;
            }
            
            @Override
            protected String getBackgroundMessageKey() {
            	return "button.background.notification.host";
            }
        };          
        webCmdContent.setMasterTitle("AbstractCmdPanel.webcommand.title.master");
        aCmdContext.getDialog().setTitle(new StringResourceModel("AbstractCmdPanel.cmd.checkNow")
                .setDefaultValue("Check Now").getString());
        aCmdContext.getDialog().setWidth(580);
        aCmdContext.getDialog().setAutoHeight(true);  
        aCmdContext.getDialog().setDialogClass("");
        // The close button is hidden, so leaving goes through the panel's own cancel and
        // background handling.
        aCmdContext.getDialog().setShowCloseButton(false);
        aCmdContext.getDialog().setResizable(false);
        aCmdContext.getDialog().setContent(webCmdContent);
        aCmdContext.getDialog().open(aTarget);
    }

}
