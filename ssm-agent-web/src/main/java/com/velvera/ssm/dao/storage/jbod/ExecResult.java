/*
 * Holds the outcome of one JBOD operation. It is built from a plugin state, an exception, or the
 * ok and fail factories, and can be tagged with the expander concerned and a ROM path. A plugin
 * state supplies the exit code and summary.
 */
package com.velvera.ssm.dao.storage.jbod;

import com.velvera.ssm.common.Result;
import com.velvera.ssm.dao.storage.jbod.model.Expander;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.nio.file.Path;

public class ExecResult extends Result {
	private static final long serialVersionUID = 1L;	
	
	private Expander key = null;
	private Path rom = null;
	public static final String EXCEPTION = "exception";

	private IPluginState pluginState;
	
	protected ExecResult() {
	}
	
	public ExecResult(IPluginState state) {
		setExitCodeEnum(state.getExitCode());
		setMessage(state.getSummary());
		pluginState = state;
	}
	
	public ExecResult(Exception e) {
		this(null, e);
	}
	
	/**
	 * Records the exception through the base Result's addErrors, leaving the message unset.
	 */
	private ExecResult(Expander exp, Exception e) {
		this.key = exp;
		addErrors(e);
	}
	
	public Expander getKey() {
		return key;
	}
	public ExecResult setKey(Expander key) {
		this.key = key;
		return this;
	}
	public Path getRom() {
		return rom;
	}
	public ExecResult setRom(Path rom) {
		this.rom = rom;
		return this;
	}

	public ExecResult setExitCodeEnum(ExitCodeEnum ece) {
		return (ExecResult) setStatus(ece);
	}
	
	@Override
	public String getMessage() {
		// A message set directly takes precedence; otherwise the plugin summary is returned; with
		// neither, the result is null.
		if(super.getMessage() != null) {
			return super.getMessage();
		} else if(pluginState != null) {
			return pluginState.getSummary();
		} else {
			return super.getMessage();
		}
	}
	
	public IPluginState getPluginState() {
		return pluginState;
	}
	
	public static ExecResult ok() {
		return new ExecResult();
	}
	
	public static ExecResult fail() {
		// fail differs from ok only in marking success false.
		return (ExecResult) (new ExecResult().setSuccess(false));
	}
}
