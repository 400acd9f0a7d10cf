/*
 * Supplies the debug channel: startup ignores the session controller, creates a new
 * IPMICfgKCSChannel and initializes it with the config, so each call returns a separate channel
 * and a missing tool file surfaces as the UnhandledException thrown by initialize. isLoginError
 * always reports false.
 */
package com.velvera.ssm.deployos.debug.impl;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.ISessionController;
import com.velvera.ssm.ipmi.connection.AbstractSessionControllerHandler;

import java.util.concurrent.Callable;

// This class is only for debugging; it hands out an ipmicfg based IPMI channel.
public class IPMICfgSessionController extends AbstractSessionControllerHandler {

  @Override
  protected Callable<ISessionController> createGetSessionControllerTask(IPMIInterfaceConfig config) {
    return null;
  }

  @Override
  protected void forceCloseSocket(ISessionController sessionController,
      IPMIInterfaceConfig config) {

  }

  @Override
  public boolean isLoginError(ISessionController sessionController) {
    return false;
  }

  @Override
  public IPMIInterface startup(ISessionController sessionController,
      IPMIInterfaceConfig config) {
    IPMIInterface iface = new IPMICfgKCSChannel();
    iface.initialize(config);
    return iface;
  }
}
