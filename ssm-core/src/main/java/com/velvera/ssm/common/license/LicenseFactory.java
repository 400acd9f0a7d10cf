/*
 * Picks the license implementation from what is on disk. If a server TrueLicense license installs
 * and verifies, the TEST type is chosen and a TrueLicenseImp is built; otherwise SWFRU is chosen
 * and a LicenseImp is built.
 */
package com.velvera.ssm.common.license;

import com.velvera.ssm.common.TrueLicenseUtil;
import com.velvera.ssm.common.license.internal.LicenseImp;
import com.velvera.ssm.common.license.internal.TrueLicenseImp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The Class LicenseFactory. */
public class LicenseFactory {

  private static Logger logger = LoggerFactory.getLogger(LicenseFactory.class);

  /**
   * Builds the license.
   *
   * @param aLicenseEnum the license enum
   * @return the iSSM license
   */
  public static ISSMLicense buildLicense(LicenseEnum aLicenseEnum) {
    ISSMLicense lic = null;
    // A null enum makes the switch throw NullPointerException; an unmatched constant leaves lic
    // null.
    switch (aLicenseEnum) {
      case SWFRU:
        lic = new LicenseImp();
        break;

      case TEST:
        lic = new TrueLicenseImp();
        break;

      default:
        break;
    }

    return lic;
  }

  /**
   * Gets the available license.
   *
   * @return the available license
   */
  public static ISSMLicense getAvailableLicense() {

    // Each call verifies the license files again and returns a new instance.
    return buildLicense(getLicenseType());
  }

  public static ISSMLicense getAvailableLicense(LicenseEnum aLicEnu) {
    return buildLicense(aLicEnu);
  }

  public static LicenseEnum getLicenseType() {
    if (isTrueLicense()) {
      return LicenseEnum.TEST;
    } else {
      return LicenseEnum.SWFRU;
    }
  }

  private static boolean isTrueLicense() {
    // SSMLicenseUtil.class selects the preferences node the TrueLicense manager uses.
    return TrueLicenseUtil.verifyLicenseKey(SSMLicenseUtil.class, TrueLicenseUtil.SERVER);
  }
}
