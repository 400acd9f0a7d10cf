/*
 * Stands in for a flash while another run holds the cache: instead of flashing, it polls the
 * shared status file and reports that run's result.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.Date;

public class FlashBIOSSnapshot extends FlashBIOSImp {
	private boolean mShowStatus = true;
	private static final String MSG = "Flash BIOS is executing by another person. Please wait until the job is finished.\r\n"; 
	/**
	 * Returns the last line, or the input itself when splitting yields no lines.
	 */
	private String fetchLastLine(String result) {
		String[] lst = StringUtil.splitToLines(result);
		if (lst.length <= 0) {
			return result;
		}
		
		return lst[lst.length -1];
	}
	
	/**
	 * Removes only the final occurrence of the last line's text, not earlier ones. With no
	 * lines, the input is returned unchanged.
	 */
	private String reduceLastLine(String result) {
		String[] lst = StringUtil.splitToLines(result);
		if (lst.length <= 0) {
			return result;
		}
		
		String lastLine = lst[lst.length -1];
		// Example: "a\nb\nb" has last line "b"; lastIndexOf finds the final one, giving "a\nb\n".
		int idx = result.lastIndexOf(lastLine);
		if (idx < 0) {
			return result;
		}
		return result.substring(0, idx) + result.substring(idx + lastLine.length());
	}

	/**
	 * A run counts as done when it ended OK or CRITICAL; null or any other code counts as still
	 * running.
	 */
	private boolean isJonDone(IPluginState state) {
		if (state == null || 
				!state.getExitCode().equals(ExitCodeEnum.OK) &&
				!state.getExitCode().equals(ExitCodeEnum.CRITICAL)) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public IPluginState flashBIOS(String GUID) {
		IPluginState state = new PluginStateImpl(ExitCodeEnum.WARNING, MSG);
		if (!mShowStatus) {
			return state;
		}

		mCache = new FlashBIOSCache();
		// TIMEOUT is in seconds. The loop polls once per second and stops when the run is done,
		// when the timeout passes, or when the cache stops being available, returning the last
		// state read.
		int timeout = TIMEOUT * 1000;
		Date start = new Date();

		do {
			state = mCache.getStatus();
			if (isJonDone(state)) {
				// The summary is cut to its last line; getFlashStatusResult later drops that line
				// from the full output.
				state.setSummary(fetchLastLine(state.getSummary()));
				return state;
			}

			if (new Date().getTime() - start.getTime() > timeout) {
				state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Flash BIOS timeout.");
				return state;
			}

			ThreadUtil.sleep(1000);
		} while (FlashBIOSCache.isCacheAvailable());

		return state;
	}
	
	@Override
	public String getFlashStatusResult() {
		if (mCache == null || mCache.getStatus() == null) {
			return MSG;
		}
		StringBuffer msg = new StringBuffer("Flash BIOS is executing by another person. You can check status as bellow:\r\n\r\n");
		String bios_log = mCache.getStatus().getOutputData();
		if (isJonDone(mCache.getStatus())) {
			bios_log = reduceLastLine(bios_log);
		}
		
		return msg.append(bios_log).toString();
	}
	
}
