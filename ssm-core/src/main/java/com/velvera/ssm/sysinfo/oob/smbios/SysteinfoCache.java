/*
 * Wraps another ISysInfoSupport and asks it for the SMBIOS provider only once, keeping the answer,
 * including a null one, until setSmBiosProvider clears it.
 */
package com.velvera.ssm.sysinfo.oob.smbios;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;

import java.util.Optional;

public class SysteinfoCache implements ISysInfoSupport {

  private final ISysInfoSupport sysinfoSupport;
  /**
   * null means not asked yet, while an empty Optional means the wrapped support answered null, so
   * a failed lookup is not retried.
   */
  private Optional<ISmBiosProvider> smBiosProviderCache = null;

  public SysteinfoCache(ISysInfoSupport sysinfoSupport) {
    this.sysinfoSupport = sysinfoSupport;
  }

  @Override
  public ISmBiosProvider getSmBiosProvider() {
    if (smBiosProviderCache == null) {
      smBiosProviderCache = Optional.ofNullable(sysinfoSupport.getSmBiosProvider());
    }
    if (smBiosProviderCache.isPresent())
      return smBiosProviderCache.get();
    else
      return null;
  }

  @Override
  public void setSmBiosProvider(ISmBiosProvider aSmBiosProvider) {
    sysinfoSupport.setSmBiosProvider(aSmBiosProvider);
    // Cleared after forwarding so the next get asks the wrapped support again, and for the sysinfo
    // classes above it then returns the injected provider.
    smBiosProviderCache = null;
  }
}
