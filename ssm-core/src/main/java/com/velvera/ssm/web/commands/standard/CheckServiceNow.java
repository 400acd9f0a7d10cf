/*
 * Runs an immediate check on the selected services and shows each service's outcome in a
 * concurrent result panel inside the command dialog. For one service, processObj asks the
 * CheckNowInteractor to schedule the check, and waitJobFinish then polls the monitor DAO every
 * five seconds until the service's last-check time is later than the request time. The stored
 * status converts directly to an exit code. Closing the dialog sets isCancel, which ends polling
 * with a "Run in background." result; otherwise polling stops after fifteen minutes with a
 * localized warning. getDetailContent shows the state as a status label and an untrimmed summary.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.comp.StatusLabel;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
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
 * The context command of check now for service.
 *  
 */
public class CheckServiceNow implements CmdMenu.IContextExecuter<ServiceDetailBean> {
	/**
	 * This is the summary used when the service row disappears while polling.
	 */
	private static final String THE_SERVICE_DOES_NOT_EXIST = "The service has been removed.";
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(CheckServiceNow.class);

    @Override
    public void execute(AjaxRequestTarget aTarget, final ICmdContext<ServiceDetailBean> aCmdContext) {
        final List<ServiceDetailBean> targets = new ArrayList<>(aCmdContext.get());              
        // The three names are the columns shown for each target in the master table.
        ConcurrentExecResultPanel<ServiceDetailBean> webCmdContent = new ConcurrentExecResultPanel<ServiceDetailBean>(aCmdContext.getDialog().getContentId(), 
        		aCmdContext.getLayout(), aCmdContext.getDialog(), targets, Arrays.asList("Id", 
        		"service", "host")) {
            
            private static final long serialVersionUID = 1L;
            
            private static final long CHECK_INTERVAL = 5000; // 5 seconds
            private static final long TIMEOUT = 900 * 1000;  // 15 minutes
            // 900000 / 5000 = 180, so there are at most 180 reads of the service with 179
            // five-second sleeps, roughly 895 seconds.
            private static final long max_attempt = TIMEOUT / CHECK_INTERVAL;
            
            // Polls the stored service detail until a newer check appears, the service is gone,
            // attempts run out, or the dialog is cancelled; an interrupt during sleep is
            // propagated.
            private IPluginState waitJobFinish(Date now, int serviceObjectId) {
            	long attempt = 0;
            	
            	while (true) {
            		// The first pass reads immediately; sleeping happens only before later reads.
            		if (attempt != 0) {
            			ThreadUtil.sleep(CHECK_INTERVAL, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
            		}
            		
            		IMonitorInfo monitorInfoDao = aCmdContext.getDaoFactory().getDaoObject(IMonitorInfo.class);
            		ServiceDetailBean serviceDetail = monitorInfoDao.getServiceDetail(serviceObjectId);
            		// A missing service ends polling at once with WARNING instead of waiting for
            		// the timeout.
            		if (serviceDetail == null) {
            			return new PluginStateImpl(ExitCodeEnum.WARNING, THE_SERVICE_DOES_NOT_EXIST);
            		}
            		
            		logger.debug("Check service status now={}, lastcheck={}", now.getTime(), serviceDetail.getLastCheck().getTime());
            		// A strictly later last-check time marks this check's own result; the stored
            		// status is converted straight to an exit code through valueOf.
            		if (serviceDetail.getLastCheck().getTime() > now.getTime()) {
            			return new PluginStateImpl(ExitCodeEnum.valueOf(serviceDetail.getStatus()), serviceDetail.getOutput());
            		}
            		
            		++attempt;
            		// Polling ends when attempt reaches max_attempt or a cancel is seen; with
            		// boolean operands the single & gives the same result as &&.
            		if (!(attempt < max_attempt & !isCancel)) {
            			break;
            		}
            	}
            	
            	// A cancel takes priority over the timeout and is reported as OK.
            	if (isCancel) {
            		return new PluginStateImpl(ExitCodeEnum.OK, "Run in background.");
            	} else {
            		return new PluginStateImpl(ExitCodeEnum.WARNING, getLocalizer().getString("monitor.service.CheckNow.servicetimeout", this));
            	}
            }

            // The flag is volatile so a cancel set from onCancelEventAfter is visible to a polling
            // loop on another thread.
            private volatile boolean isCancel = false;
            
			@Override
            protected void onSubmitEventAfter(AjaxRequestTarget aTarget, long aUniqId) {
                super.onSubmitEventAfter(aTarget, aUniqId);
            }           
			
			@Override
            protected IPluginState processObj(ServiceDetailBean obj) {
        		// The detail's id is narrowed to int, and the same value is used both to schedule
        		// the check and to poll.
        		int objectId = (int) obj.getId();
        		int instanceId = obj.getInstanceId();
        		logger.debug("Check service now: service={}, id={}", obj.getDisplayName(), objectId);     
        		CheckNowInteractor interactor = (aCmdContext.getApplicationContext().getBean(CheckNowInteractor.class));
        		CheckNowInput input;
        		// Every failure path below reports WARNING.
        		ExitCodeEnum state = ExitCodeEnum.WARNING;
        		try {
					input = new CheckNowInput(instanceId, Arrays.asList(objectId));
					interactor.execute(input, CheckNowOutput.NO_OUTPUT);
					// The time is taken after scheduling returns; only a last-check time later
					// than this ends the wait with a result.
					Date now = new Date();
	        		return waitJobFinish(now, objectId);
				} catch (ServerNotAliveException e) {
					logger.warn("Check service now failed", e);   
					return new PluginStateImpl(state, getLocalizer().getString("monitor.service.CheckNow.serverfailure", this));
				} catch (InstanceNotExistException e) {
	                logger.warn("Check service now failed", e);
	                // The message names this application's instance from getSSMApp.
	                String msg = String.format("Instance %s shouldn't null.", getSSMApp().getSSMInstanceName());
	                return new PluginStateImpl(state, "Run command failed: " + msg);
	            } catch (Exception e) {
	                logger.warn("Check service now failed", e);
                    return new PluginStateImpl(state, "Run command failed: " + Errors.getMessage(e));
				}
            }            

			@Override
            protected void onCancelEventAfter(AjaxRequestTarget aTarget) {
            	logger.debug("Close check now dialog.");
            	// Only sets the flag; polling sees it after its current sleep and read.
            	isCancel = true;
            	
            }    

            @Override
            protected boolean isSupportBackground() {
                // Background mode lets checks continue after the dialog is left, and is announced
                // with the service notification key.
                return true;
            }
            
            @Override
            protected String getBackgroundMessageKey() {
            	return "button.background.notification.service";
            }
                        
            @Override
            protected List<Pair<String, Object>> getDetailContent(ServiceDetailBean aTargetObj, IExecResult aExecResult, IPluginState aState) {
                List<Pair<String, Object>> list = new ArrayList<Pair<String, Object>>();
                // Without both an exec result and a state, the list stays empty.
                if ((aExecResult != null) && (aState != null)) {
                    // status
                    IModel<Integer> status = new Model(aState.getExitCode().getValue());
                    // The nested pair carries a StatusLabel that renders the exit code with the
                    // service status style.
                    list.add(new Pair<String, Object>("name.status", new Pair<String, Object>("name.status", new StatusLabel("status", status, StatusLabel.SERVICE_STATUS, true))));
                    
                    // status info
                    list.add(new Pair<String, Object>(getLocalizer().getString("name.statusInfo", null), aState.getSummary()));
                }                
                return list;
            }

        };          
        webCmdContent.setMasterTitle("AbstractCmdPanel.webcommand.title.master");
        aCmdContext.getDialog().setTitle(new StringResourceModel("AbstractCmdPanel.cmd.checkNow")
                .setDefaultValue("Check Now").getString());
        aCmdContext.getDialog().setWidth(580);
        aCmdContext.getDialog().setAutoHeight(true);
        aCmdContext.getDialog().setDialogClass("");
        // The close button is hidden, so the user leaves through the panel's cancel or background
        // controls.
        aCmdContext.getDialog().setShowCloseButton(false);
        aCmdContext.getDialog().setResizable(false);
        aCmdContext.getDialog().setContent(webCmdContent);          
        aCmdContext.getDialog().open(aTarget);
    }
}
