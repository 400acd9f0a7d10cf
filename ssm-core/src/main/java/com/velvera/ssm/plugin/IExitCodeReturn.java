package com.velvera.ssm.plugin;

/**
 * Return plugin exit code
 */
public interface IExitCodeReturn {
  /**
   * Return Plugin exit code
   * 
   * @return plugin exit code
   */
  default ExitCodeEnum getExitCode() {
    // The defaults report success, so implementers override them only when they can fail.
    return ExitCodeEnum.OK;
  }

  /**
   * Return raw plugin exit code
   * 
   * @return plugin exit raw code
   */
  default int getRawExitCode() {
    return ExitCodeEnum.OK.getValue();
  }
  
}
