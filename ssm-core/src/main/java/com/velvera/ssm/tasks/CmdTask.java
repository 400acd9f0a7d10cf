/*
 * Runs a command line as a task that reports progress. The command is split on spaces, and the
 * first token decides whether EmbeddedJavaManager or PluginInvocater runs it asynchronously. The
 * resulting future is then awaited for at most the timeout, in seconds. The future is kept in a
 * field so getSummary and getPercentage can report its progress while call blocks; before call
 * sets it, they give an empty summary and 0.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.embedded.EmbeddedJavaManager;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmdTask extends AbstractProgressResult implements IProgressTask<IPluginState> {
	private static Logger logger = LoggerFactory.getLogger(CmdTask.class);
	private String mCmd;
	private int mTimeout;
	private IResultFuture<IPluginState> mFuture;
	
	/**
	 * @param cmd command to execute as a task
	 * @param timeout timeout; second
	 * @param dir directory prepended to a relative command
	 */
	public CmdTask(String cmd, int timeout, String dir) {
		super();		
		if (StringUtil.isRelativePath(cmd)) {
			// A relative command is joined to dir with the platform separator, so dir
			// "/opt/plugins" and cmd "check.sh -v" become "/opt/plugins/check.sh -v" on Unix.
			mCmd = StringUtil.apendStrings(dir, File.separator, cmd);
		} else {
			mCmd = cmd;
		}		
		this.mTimeout = timeout;
	}
	
	public CmdTask(String cmd, int timeout) {
		super();
		this.mCmd = cmd;
		this.mTimeout = timeout;
	}
	
	@Override
	public IPluginState call(long taskId, ITaskManager taskManagerRef) throws Exception {
		List<String> args = StringUtil.splitCommand(mCmd, ' ');
		String cmd = args.get(0);
		
		// Embedded java plugins are executed through EmbeddedJavaManager
		try {
			if (EmbeddedJavaManager.isEmbeddedJava(cmd)) {
				// The embedded manager takes the command and its arguments separately, so the
				// first token is dropped, while PluginInvocater receives the whole list.
				args.remove(0);
				mFuture = EmbeddedJavaManager.executeAsyncEmbeddedJava(cmd, args.toArray(new String[0])); 
			} else { 
				mFuture = PluginInvocater.executeAsync(args);	
			}
				
			return mFuture.get(mTimeout, TimeUnit.SECONDS);
		}
		catch (TimeoutException te) {
			// Cancelling with interruption stops the still-running work before the timeout is
			// reported with its limit in seconds.
			mFuture.cancel(true);
			throw new TimeoutException(
					String.format("The task hasn't complete within %d second(s).", mTimeout));
		} 
		catch (Exception e) {
			// Other failures are only logged at debug level and rethrown unchanged.
			logger.debug("Error: {}", e.getMessage());
			throw e;
		}
	}
	@Override
	public String getSummary() {
		if(mFuture != null) {
			return mFuture.getSummary();
		}
		else {
			return "";
		}
	}
	@Override
	public int getPercentage() {
		if(mFuture != null) {
			return mFuture.getPercentage();
		}
		else {
			return 0;
		}
	}
	protected String getCmd() {
		return mCmd;
	}
	protected void setCmd(String cmd) {
		this.mCmd = cmd;
	}
	protected int getTimeout() {
		return mTimeout;
	}
	protected void setTimeout(int timeout) {
		this.mTimeout = timeout;
	}
}
