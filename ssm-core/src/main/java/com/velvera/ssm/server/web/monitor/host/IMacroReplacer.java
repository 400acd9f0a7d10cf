/*
 * Contract for replacing macros in a command, given the exec panel and dialog data.
 */
package com.velvera.ssm.server.web.monitor.host;

public interface IMacroReplacer {

	public String replaceMacro(String aCommand, WebCommandExecPanel aExecPanel, WebCmdDialogObj dialogObj);

}
