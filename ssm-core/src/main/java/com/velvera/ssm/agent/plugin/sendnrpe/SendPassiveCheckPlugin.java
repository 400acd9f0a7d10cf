/*
 * Sends a passive check result to an SSM server, either on demand or on a schedule.
 * execute(IPluginExecutionContext) reads the options and can run another plugin action to fill in
 * the return code and message. It then sends a !-separated message through JCheckNrpeFactory on
 * port 5999. preload parses each enabled action's arguments with getOptions and schedules a
 * repeating Quartz job with its own execution context. Each firing of execute(JobExecutionContext)
 * takes that stored context and calls the same execute.
 */
package com.velvera.ssm.agent.plugin.sendnrpe;

import com.velvera.ssm.agent.AdminUtil;
import com.velvera.ssm.common.SchedulerUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.model.plugin.internal.PluginExecutionContextImp;
import com.velvera.ssm.nrpe.core.JCheckNrpeFactory;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.List;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.json.simple.JSONArray;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendPassiveCheckPlugin implements IPlugin, org.quartz.Job {
	private static Logger logger = LoggerFactory.getLogger(SendPassiveCheckPlugin.class);
	
	/**
	 * The first field of every message built by getNrpeMessage.
	 */
	private static final String RECEIVE_PASSIVE_CHECK_COMMAND = "receive_passive_check";
	
	private Scheduler mScheduler = null;

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		JobDetail jobDetail = context.getJobDetail();
        JobDataMap jobDate = jobDetail.getJobDataMap();
        
        // The context stored for this job in preload already holds the command line parsed from
        // the action's arguments.
        IPluginExecutionContext pec = (IPluginExecutionContext) jobDate.get(IPluginExecutionContext.class.getName());
        this.execute(pec);
	}
	
	@Override
	public IPluginState execute(IPluginExecutionContext context) {
		CommandLine cmd = context.getCommandLine();

		String actionName = null;
		String ssmServer = null;
		// Fields default to empty strings, so an absent option gives an empty field in the
		// message.
		String host = "";
		String serviceDescription = "";
		String returnCode = "";
		String message = "";
		// Stays null when t is absent; becomes -1 when t is not a number, through strToInt.
		Integer timeout = null;
		
		if (cmd.hasOption('n')) {
			actionName = cmd.getOptionValue('n');
		}
		
		if (cmd.hasOption('H')) {
			ssmServer = cmd.getOptionValue('H');
		}
		
		if (cmd.hasOption('h')) {
			host = cmd.getOptionValue('h');
		}
		
		if (cmd.hasOption('s')) {
			serviceDescription = cmd.getOptionValue('s');
		}
	    
	    if (cmd.hasOption('r')) {
	        returnCode = cmd.getOptionValue('r');
	    }
	    
	    if (cmd.hasOption('o')) {
            message = cmd.getOptionValue('o');
        }
	    
	    if (cmd.hasOption('t')) {
            timeout = strToInt(cmd.getOptionValue('t'));
        }
		
		// Nothing is sent without an SSM host; the result is CRITICAL with a message instead.
		if (null == ssmServer) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL,
					"SSM host address is required!");
		}
		
		// Get return code and message
		if (null != actionName) {
			// Explicit r and o values take precedence; only empty ones are filled from the invoked
			// action's result.
			IPluginState ps = checkAction(context, actionName);
			
			if (returnCode.equals("")) {
				// The return code is the ordinal of the exit code in ExitCodeEnum's declaration
				// order, written as a decimal string.
				returnCode = Integer.valueOf((ps.getExitCode().ordinal())).toString();
			}
			
			if (message.equals("")) {
				message = ps.getSummary();
			}
		}
		
		return JCheckNrpeFactory.sendSSMPacketViaType3(ssmServer, 5999, timeout, 
				getNrpeMessage(RECEIVE_PASSIVE_CHECK_COMMAND, host, serviceDescription, returnCode, message));
	}

	@Override
	public Options getOptions() {
		Options options = new Options();
		options.addOption("n", "invoke_action", true, "Invoke action name");
		options.addOption("H", "ssm_host", true, "SSM Server");
		options.addOption("h", "host", true, "Host check data");
		options.addOption("s", "svc_description", true, "Service check data");
		options.addOption("r", "return_code", true, "Return code");
		options.addOption("o", "output", true, "Plugin output message");
		options.addOption("t", "timeout", true, "Check timeout");
		return options;
	}
	
	/**
	 * The text before the first ! names the plugin to run, and the whole string split by
	 * StringUtil.splitCommand is passed as its arguments; e.g. check_load!5!10 runs check_load.
	 */
	public IPluginState checkAction(IPluginExecutionContext context, String actionName) {
		logger.debug("checkAction = {}", actionName);
		String strCommand = actionName;
		String[] list = StringUtil.splitCommand(actionName, '!', true).toArray(new String[0]);
		return AdminUtil.executePlugin(context, strCommand.split("!")[0], list);
	}
	
	private String getNrpeMessage(String command, String host, String svcDescription,
            String returnCode, String pluginOutput) {
		// Each field is followed by !, including the last, e.g.
		// receive_passive_check!web01!HTTP!0!OK!.
		String[] messages = { command, host, svcDescription, returnCode, pluginOutput };
		StringBuilder sb = new StringBuilder();
		for (String m : messages) {
			sb.append(m);
			sb.append("!");
		}
		return sb.toString();
    }
	
	private static int strToInt(String value) {
		int v = -1;
    	try {
    		v = Integer.parseInt(value);
    	} catch (NumberFormatException e) {
    		logger.error("Incorrect command line arguments supplied: timeout = " + value, e.getMessage());
    	}
    	return v;
    }

	/**
	 * Returns null when the action's arguments do not parse, and preload then skips that action.
	 */
	private CommandLine getCommandLine(IActionObject ao) {
        CommandLine cmd = null;
        try {
            cmd = new BasicParser().parse(getOptions(), ao.getArgs().toArray(new String[0]));
        } catch (ParseException e) {
            logger.error("Fails to parse options from actionObject : " + ao.getActionName(), e);
        }
        return cmd;
    }
	
	@Override
	public void preload(IPluginExecutionContext context) {
		// Only the actions of the send_passive_check_plugin definition are scheduled; each action
		// name becomes the job key, and its trigger is named actionName_trigger.
		IPluginObject pluginObject = context.getPlugin("send_passive_check_plugin");
		
		try {
			mScheduler = SchedulerUtil.newScheduler("passive_check_scheduler", 10);

			for (IActionObject ao : (List<IActionObject>) (List) pluginObject.getActions()) {
				if (ao.getEnabled() && ao.getCheckInterval() > 0) {
					// Get the command line instance
					IPluginExecutionContext pec = new PluginExecutionContextImp(context.getAgent());
	                CommandLine cmd = this.getCommandLine(ao);
	                if (null == cmd) {
	                	// One action with bad arguments is skipped without stopping the others
	                	// from being scheduled.
	                	continue;
	                }
	                pec.setCommandLine(cmd);
	                
	                // Add job by new Job
					JobDetail sendPassiveCheckJob = JobBuilder.newJob(SendPassiveCheckPlugin.class)
							.withIdentity(ao.getActionName(), Scheduler.DEFAULT_GROUP).build();
					
					sendPassiveCheckJob.getJobDataMap().put(IPluginExecutionContext.class.getName(), pec);
					
					// Trigger
					Trigger trigger = TriggerBuilder.newTrigger()
							.withIdentity(ao.getActionName() + "_trigger").startNow()
							.withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(ao.getCheckInterval()).repeatForever()).build();
					mScheduler.scheduleJob(sendPassiveCheckJob, trigger);
				}
			}

			// Started only after every job is added; a SchedulerException at any step shuts the
			// scheduler down, and no passive checks are sent.
			mScheduler.start();
		} catch (SchedulerException e) {
			logger.error("Fails to initialize active plugin scheduler.", e);
			SchedulerUtil.shutdownAndIgnoringException(mScheduler);
		}
	}

	@Override
	public void dispose() {
		SchedulerUtil.shutdownAndIgnoringException(mScheduler);
	}

	@Override
	public List<JSONArray> getConfigArray(String senderUid) {
		return null;
	}

	/**
	 * Returns null until preload has created the scheduler.
	 */
	public Scheduler getScheduler() {
		return mScheduler;
	}
	
	
	
}
