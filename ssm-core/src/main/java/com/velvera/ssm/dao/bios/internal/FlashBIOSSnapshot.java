package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @category this class for FlashBIOS flashBIOS API
 * 
 *           This class is for snapshot of flash BIOS the BIOS commit status
 *           including some information.
 */
public class FlashBIOSSnapshot extends FlashBIOSImp {

	private Logger logger = LoggerFactory.getLogger(FlashBIOSSnapshot.class);

	private boolean mShowStatus = true;

	private static final String MSG = "Flash BIOS is executing by another person. Please wait until the job is finished.\r\n";

	public boolean isSupported() {
		return true;
	}

	/**
	 * Analyze the last line of result that contains exit code and summary
	 * message, which may be ignored if you are looking this.
	 * 
	 * @param result
	 * @return
	 */
	private String fetchLastLine(String result) {
		// When splitting yields no lines the input comes back unchanged; otherwise the last line,
		// which holds the exit code and summary.
		String[] lines = StringUtil.splitToLines(result);
		if (lines.length <= 0) {
			return result;
		}
		return lines[lines.length - 1];
	}
	
	/**
	 * If job is done then storage result reduce last line becuase we do not want the info display to UI.
	 * @param result
	 * @return
	 */
	private String reduceLastLine(String result) {
		String[] lines = StringUtil.splitToLines(result);
		if (lines.length <= 0) {
			return result;
		}
		// Only the final occurrence of the last line's text is removed, and the line break before
		// it stays.
		int idx = result.lastIndexOf(lines[lines.length - 1]);
		if (idx < 0) {
			return result;
		}
		return result.substring(0, idx) + result.substring(idx + lines[lines.length - 1].length());
	}

	/**
	 * The job is done when it exited with OK or CRITICAL.
	 * 
	 * @param jobSt
	 * @return
	 */
	private boolean isJonDone(IPluginState jobSt) {
		if (jobSt == null) {
			return false;
		}

		// WARNING and any other code count as still running, so polling goes on.
		if (jobSt.getExitCode() == ExitCodeEnum.OK
				|| jobSt.getExitCode() == ExitCodeEnum.CRITICAL) {
			return true;
		}
		return false;
	}

	/**
	 * Fetch snapshot from flashBIOS completed by other client.
	 * 
	 * @return
	 */
	public IPluginState flashBIOS(String filename) {
		String msg = MSG;
		IPluginState status = new PluginStateImpl(ExitCodeEnum.WARNING, msg);

		if (!this.mShowStatus)
			return status;

		// getFlashStatusResult later reads this same cache field.
		mCache = new FlashBIOSCache();

		// TIMEOUT is in seconds and the loop compares milliseconds, e.g. a TIMEOUT of 300 waits up
		// to 300000 ms.
		int timeout = TIMEOUT * 1000;

		Date beginDate = new Date();

		/* Monitor status until the job is done or times out. */
		while (true) {
			/* get status */
			status = mCache.getStatus();
			/* If job is done then break loop. It's OK. */
			if (isJonDone(status)) {
				/*
				 * We analyze the last line of result that is exit and summary
				 * message.
				 */
				status.setSummary(fetchLastLine(status.getSummary()));

				break;
			} else if (new Date().getTime() - beginDate.getTime() > timeout) {
				// After a timeout the timeout state is returned without reading the status again.
				return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Flash BIOS timeout.");
			}

			/* sleep a second to waiting next status. */
			ThreadUtil.sleep(1000);
			/*
			 * Make sure mCache may be updated. Same as commit BIOS exit
			 * coomand.
			 */
			if (!FlashBIOSCache.isCacheAvailable()) {
				// The cache disappearing means the other client's job has ended, so polling stops.
				break;
			}
		}

		/*
		 * Get status again. Make sure the mCache isn't updated. Bcz upper loop
		 * probability that while mCache be update.
		 */
		ThreadUtil.sleep(1000);
		// Read again a second later so a status written during the last loop pass is not missed.
		status = mCache.getStatus();

		logger.debug("flashBIOS: {},{}", status.getExitCode(),
				status.getSummary());

		/*
		 * We analyze the last line of result that is exit and summary message.
		 */
		status.setSummary(fetchLastLine(status.getSummary()));
		
		return status;
	}

	/**
	 * Get commit result by other client. In this case, other client do not want
	 * my computer start BIOS-flash command. If others want us to query the
	 * result of BIOS flash, then we will provide the result to them.
	 */
	public String getFlashStatusResult() {

		// With no cache or no status yet, only the generic busy message is returned.
		if (mCache == null || mCache.getStatus() == null) {
			return MSG;
		}

		StringBuffer sb = new StringBuffer();

		sb.append("Flash BIOS is executing by another person. You can check status as bellow:\r\n\r\n");

		String result = mCache.getStatus().getSummary();

		/* Strip the last line holding the exit summary once the job is done. */
		if (isJonDone(mCache.getStatus())) {
			logger.debug("getFlashStatusResult reduceLastLine={}", result);
			result = reduceLastLine(result);
		}

		logger.debug("getFlashStatusResult={}", result);
		return sb.append(result).toString();
	}

}
