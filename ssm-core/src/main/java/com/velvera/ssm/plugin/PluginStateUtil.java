/*
 * Builds IPluginState results for three outcomes of running a command: a process that could not
 * start, a finished run with its raw exit code and output, and an interrupted run, each stamped
 * with the start time in milliseconds.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.common.StringUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Build various IPlugState instances for various scenario.
 *   
 */
public class PluginStateUtil {

  // Windows ("{commands}: CreateProcess error="
  // Linux   ("{commands}: error=")
  static final String CREATEPRCOESS_ERRORMSG_TOKEN = ": CreateProcess error=";
  public static final String INTERRUPTED_MESSAGE_TOKEN = " was interrupted";

  private static Logger logger = LoggerFactory.getLogger(PluginStateUtil.class);
  
  /**
   * Called when ProcessBuilder.start throws; the result is CRITICAL and its summary embeds the
   * exception message.
   */
  public static IPluginState getCannotStartProcessError(String aCmdName, Throwable aException, long aStart) {
    IPluginState status = PluginFactory.createStatusInstance();
    status.setStartDate(new Date(aStart));
    
    String message = aException.getMessage();

    status.setExitCode(ExitCodeEnum.CRITICAL);
    status.setSummary("Cannot start a process to execute the command: " + aCmdName + " caused by: " + message);

    logger.debug("Cannot start a process to execute the command {} cause by: {} ", 
        aCmdName, aException.toString());
    
    return status;
  }

  public static IPluginState processPluginState(int aExitCode, String aSummary, long aStart)  {
    IPluginState state;
    ExitCodeEnum exitCode = ExitCodeEnum.valueOf(aExitCode);
      
    String summary = aSummary;

    // An exit code ExitCodeEnum cannot map (null or NULL) becomes CRITICAL, with a cause appended
    // to the summary, e.g. 139 adds "Segmentation fault" and an unmatched 7 adds "Exit code: 7".
    if (exitCode == null || exitCode.equals(ExitCodeEnum.NULL)) {
      exitCode = ExitCodeEnum.CRITICAL;
      if (139 == aExitCode) {
        summary = StringUtil.apendStrings (summary, "\nSegmentation fault");
      } else if (-1073741819 == aExitCode) {
        //NTSTATUS code 0xC0000005 (-1073741819): Access Violation
        summary = StringUtil.apendStrings (summary, "\nAccess violation exception");
      }else{
        summary = StringUtil.apendStrings (summary, "\nExit code: ", aExitCode);
      }
      
      state = new PluginStateImpl(aExitCode, summary, aStart);
      // The constructor maps the raw code again, so this overrides it with CRITICAL while
      // rawExitCode keeps the original number.
      state.setExitCode(exitCode);
    } else {
      state = new PluginStateImpl(aExitCode, summary, aStart);
    }

    return state;
  }
  
  public static IPluginState getInterruptedError(String aCmd, long aStart) {
    // Yields WARNING with the summary "<command> was interrupted".
    return new PluginStateImpl(ExitCodeEnum.WARNING, aCmd + PluginStateUtil.INTERRUPTED_MESSAGE_TOKEN, aStart);
  }
}
