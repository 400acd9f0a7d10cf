package com.velvera.ssm.common.license;

/**
 * Static access to the server licence. Each call asks LicenseFactory for the licence in force, so
 * the server licence file is installed and verified again every time: a file that is removed or
 * expires takes effect at once.
 */
public final class SSMLicenseUtil {

  private SSMLicenseUtil() {}

  private static ISSMLicense getLicense() {
    return LicenseFactory.getAvailableLicense();
  }

  /**
   * The number of nodes the licence covers without a product key of their own.
   */
  public static int getNodes() {
    return getLicense().getNodes();
  }

  public static int daysRemaining() {
    return getLicense().daysRemaining();
  }

  /**
   * True only while a verified server licence is in force; per-node product keys do not count here.
   */
  public static boolean isSUMActivated() {
    return getLicense().isActivated();
  }

  public static void sync() {
    getLicense().sync();
  }

  public static void cleanup() {
    getLicense().Cleanup();
  }
}
