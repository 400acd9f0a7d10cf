package com.velvera.ssm.dao.persistent.po;

import com.velvera.ssm.callhome.dao.vo.EventLogBean;

/**
 * Top-level part of a call-home event log, stored as JSON in the toplevel_log column: the
 * instance id, the output, the exit code and the duration of the handling.
 */
public class TopLevelLog {

	private Integer iid;
	private String output;
	private String exitCode;
	private Long duration;

	/**
	 * For readers (such as Gson) that fill the fields themselves.
	 */
	private TopLevelLog() {
	}

	public TopLevelLog(EventLogBean eventLog) {
		this.iid = eventLog.getIid();
		this.output = eventLog.getOutput();
		this.exitCode = eventLog.getExitCode();
		this.duration = eventLog.getDuration();
	}

	public Integer getIid() {
		return iid;
	}

	public String getOutput() {
		return output;
	}

	public String getExitCode() {
		return exitCode;
	}

	public Long getDuration() {
		return duration;
	}
}
