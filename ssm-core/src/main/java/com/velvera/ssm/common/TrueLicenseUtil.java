/*
 * Locates and checks TrueLicense license files for two kinds of installation, chosen by the type
 * argument SERVER or AGENT. Each public check resolves the license file with findLicnesePath and
 * builds a new LicenseManager whose keystore file comes from findKeyStorePath. It then installs
 * the license file and reads the resulting LicenseContent. Every manager built here records the
 * content it validates into the shared static licenseContent, and the expiry-date methods fall
 * back to that value when installing fails. checkLicenseVersion also compares the type and version
 * in the license info string with the version found in version.properties.
 */
package com.velvera.ssm.common;

import de.schlichtherle.license.DefaultCipherParam;
import de.schlichtherle.license.DefaultKeyStoreParam;
import de.schlichtherle.license.DefaultLicenseParam;
import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseContentException;
import de.schlichtherle.license.LicenseManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrueLicenseUtil {
  private static Logger logger = LoggerFactory.getLogger(TrueLicenseUtil.class);

  /**
   * SUBJECT is the license subject given to DefaultLicenseParam, and SUBJECT2 is the alias of the
   * key entry looked up in the keystore.
   */
  private static final String SUBJECT = "signedJar";
  private static final String SUBJECT2 = "publiccert";
  private static final String KEYSTORE_NAME = "license/publicKeyStore";
  /**
   * The find methods try these home-based paths first; each *_NAME form is a relative path, tried
   * against the working directory and then its parent.
   */
  private static final String KEYSTORE_RESOURCE =
      SsmHomeUtil.getSsmHomePath() + "license/publicKeyStore";
  private static final String LICENSE_NAME = "license/license_server.lic";
  private static final String LICENSE_RESOURCE =
      SsmHomeUtil.getSsmHomePath() + "license/license_server.lic";
  /**
   * The agent keystore has the same relative name as the server one, so when neither home path
   * exists both types fall back to the same relative file.
   */
  private static final String AGENT_KEYSTORE_NAME =
      "license/publicKeyStore";
  private static final String AGENT_KEYSTORE_RESOURCE =
      SD5HomeUtil.getSD5HomePath() + "license/publicKeyStore";
  private static final String AGENT_LICENSE_NAME =
      "license/license_agent.lic";
  private static final String AGENT_LICENSE_RESOURCE =
      SD5HomeUtil.getSD5HomePath() + "license/license_agent.lic";

  private static final String VERSION_NAME = "version.properties";
  private static final String VERSION_PROP =
      SsmHomeUtil.getSsmHomePath() + VERSION_NAME;

  /**
   * Store password and cipher password passed to every manager built by getLicenseManager.
   */
  private static final String KEYSTORE_STORE_PWD = "<keystore-store-password>";
  private static final String CIPHER_KEY_PWD = "<cipher-key-password>";

  /**
   * Type codes accepted by every method here; with any other value the find methods return null.
   */
  public static final int SERVER = 0;
  public static final int AGENT = 1;

  /**
   * Holds the content from the most recent validate call on any manager built here, shared across
   * both types and all threads.
   */
  private static AtomicReference<LicenseContent> licenseContent = new AtomicReference<>();

  /**
   * Builds a new manager on every call; if no keystore file is found, FileNotFoundException is
   * thrown before any manager exists. The preferences node of clazz's package is where the manager
   * keeps the installed license.
   */
  public static LicenseManager getLicenseManager(Class<?> clazz, int type)
      throws FileNotFoundException {
    final String keyStorePath = findKeyStorePath(type);
    return new LicenseManager(
        new DefaultLicenseParam(
            SUBJECT,
            Preferences.userNodeForPackage(clazz),
            new DefaultKeyStoreParam(clazz, keyStorePath, SUBJECT2, KEYSTORE_STORE_PWD, null) {
              // Opens the resolved path as a plain file, so the keystore is read from disk rather
              // than through clazz.
              @Override
              public InputStream getStream() throws IOException {
                return new FileInputStream(keyStorePath);
              }
            },
            new DefaultCipherParam(CIPHER_KEY_PWD))) {
      // Stores the content before delegating, so content that then fails validation (for example
      // an expired license) still reaches the fallback branches of getLicenseExpiredDate.
      @Override
      protected synchronized void validate(LicenseContent content) throws LicenseContentException {
        licenseContent.set(content);
        super.validate(content);
      }
    };
  }

  /**
   * Returns true only when both install and verify complete; a missing file, bad signature or
   * failed validation all end in the catch and give false.
   */
  public static boolean verifyLicenseKey(Class aClazz, int type) {
    try {
      String aLicensePath = findLicnesePath(type);
      logger.debug("License Path={}", aLicensePath);

      LicenseManager manager = getLicenseManager(aClazz, type);
      manager.install(new File(aLicensePath));
      manager.verify();
      return true;
    } catch (Exception e) {
      logger.debug(e.getMessage());
      return false;
    }
  }

  /**
   * On any failure this returns the notAfter date of whatever content was last validated in this
   * JVM, which may come from a different call or type.
   */
  public static Date getLicenseExpiredDate(Class aClazz, int type) {
    try {
      String aLicensePath = findLicnesePath(type);
      logger.debug("License Path={}", aLicensePath);

      LicenseManager manager = getLicenseManager(aClazz, type);
      LicenseContent content = manager.install(new File(aLicensePath));

      return content.getNotAfter();
    } catch (Exception e) {
      logger.debug(e.getMessage());
      return licenseContent.get().getNotAfter();
    }
  }

  /**
   * A missing license or keystore file gives the fixed text instead of a date; other failures
   * format the shared last-validated content with aDateFormat.
   */
  public static String getLicenseExpiredDate(Class aClazz, String aDateFormat, int type) {
    try {
      String aLicensePath = findLicnesePath(type);
      logger.debug("License Path={}", aLicensePath);

      LicenseManager manager = getLicenseManager(aClazz, type);
      LicenseContent content = manager.install(new File(aLicensePath));

      SimpleDateFormat sdf = new SimpleDateFormat(aDateFormat);
      return sdf.format(content.getNotAfter());
    } catch (FileNotFoundException e) {
      return "Not found license key.";
    } catch (Exception e) {
      logger.warn("get license fail.", e);
      SimpleDateFormat sdf = new SimpleDateFormat(aDateFormat);
      return sdf.format(licenseContent.get().getNotAfter());
    }
  }

  /**
   * Returns the milliseconds left before the license's notAfter date, or -1 when the license has
   * expired or cannot be installed.
   */
  public static long getLicensePeriod(Class aClazz, int type) {
    try {
      String aLicensePath = "";
      aLicensePath = findLicnesePath(type);
      logger.debug("License Path={}", aLicensePath);

      LicenseManager manager = getLicenseManager(aClazz, type);
      LicenseContent content = manager.install(new File(aLicensePath));

      // For example, a notAfter date 5000 ms after now gives 5000; one 5000 ms in the past gives
      // -5000, which is reported as -1.
      long time = content.getNotAfter().getTime() - (new Date()).getTime();
      if (time >= 0) {
        return time;
      } else {
        return -1;
      }
    } catch (Exception e) {
      logger.debug(e.getMessage());
      return -1;
    }
  }

  /**
   * Tries the home-based path, then the relative path, then the same relative path under the
   * parent directory, returning the first one that exists.
   */
  private static String findKeyStorePath(int type) throws FileNotFoundException {
    if (type == SERVER) {
      File f = new File(KEYSTORE_RESOURCE);
      if (f.exists()) {
        return f.getPath();
      } else {
        f = new File(KEYSTORE_NAME);
        if (f.exists()) {
          return f.getPath();
        } else {
          f = new File("../" + KEYSTORE_NAME);
          if (f.exists()) {
            return f.getPath();
          }
        }
      }
      // The exception names only the home-based path, even though the relative paths were also
      // tried.
      throw new FileNotFoundException(KEYSTORE_RESOURCE);
    } else if (type == AGENT) {
      File f = new File(AGENT_KEYSTORE_RESOURCE);
      if (f.exists()) {
        return f.getPath();
      } else {
        f = new File(AGENT_KEYSTORE_NAME);
        if (f.exists()) {
          return f.getPath();
        } else {
          f = new File("../" + AGENT_KEYSTORE_NAME);
          if (f.exists()) {
            return f.getPath();
          }
        }
      }
      throw new FileNotFoundException(AGENT_KEYSTORE_RESOURCE);
    } else {
      return null;
    }
  }

  /**
   * Uses the same search order as findKeyStorePath, except that the server type has one more fixed
   * fallback file in a sibling directory.
   */
  private static String findLicnesePath(int type) throws FileNotFoundException {
    if (type == SERVER) {
      File f = new File(LICENSE_RESOURCE);
      if (f.exists()) {
        return f.getPath();
      } else {
        f = new File(LICENSE_NAME);
        if (f.exists()) {
          return f.getPath();
        } else {
          f = new File("../" + LICENSE_NAME);
          if (f.exists()) {
            return f.getPath();
          } else {
            f = new File("../SSMLicense/licenseKey/internal/license_20991231_ssmserver_internal.lic");
            if (f.exists()) {
              return f.getPath();
            }
          }
        }
      }
      throw new FileNotFoundException(LICENSE_RESOURCE);
    } else if (type == AGENT) {
      File f = new File(AGENT_LICENSE_RESOURCE);
      if (f.exists()) {
        return f.getPath();
      } else {
        f = new File(AGENT_LICENSE_NAME);
        if (f.exists()) {
          return f.getPath();
        } else {
          f = new File("../" + AGENT_LICENSE_NAME);
          if (f.exists()) {
            return f.getPath();
          }
        }
      }
      throw new FileNotFoundException(AGENT_LICENSE_RESOURCE);
    } else {
      return null;
    }
  }

  /**
   * The license info must have the form "type:version". Any failure, including info without a
   * colon, prints the stack trace and returns false.
   */
  public static boolean checkLicenseVersion(Class<?> aClazz, int type) {
    String aLicensePath = "";
    try {
      aLicensePath = findLicnesePath(type);
      logger.debug("License Path={}", aLicensePath);

      LicenseManager manager = getLicenseManager(aClazz, type);
      LicenseContent content = manager.install(new File(aLicensePath));
      String info = content.getInfo();
      // For example, info "ssmserver:internal" splits into licenseType "ssmserver" and licenseVer
      // "internal".
      String licenseType = info.split(":")[0];
      String licenseVer = info.split(":")[1];

      return checkTypeAndVer(licenseType, licenseVer, type);

    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * The license type must be "ssmserver" for SERVER or SSMConsts.SD5_KEY for AGENT. The version
   * "internal" is then accepted as is; any other version must equal getSSMVersion().
   */
  private static boolean checkTypeAndVer(String licenseType, String licenseVer, int type) {
    if (type == SERVER) {
      if (licenseType.equals("ssmserver")) {
        if (licenseVer.equals("internal")) {
          return true;
        } else if (licenseVer.equals(getSSMVersion())) {
          return true;
        } else {
          return false;
        }
      } else {
        return false;
      }
    } else if (type == AGENT) {
      if (licenseType.equals(SSMConsts.SD5_KEY)) {
        if (licenseVer.equals("internal")) {
          return true;
        } else if (licenseVer.equals(getSSMVersion())) {
          return true;
        } else {
          return false;
        }
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Reads version.properties from SSM home, or from the working directory when the home file is
   * absent. It returns the text between "version=" and "-build" on the first line that contains
   * "version=".
   */
  private static String getSSMVersion() {
    File f = new File(VERSION_PROP);
    if (!f.exists()) {
      f = new File(VERSION_NAME);
    }
    BufferedReader br = null;
    Reader fr = null;
    try {

      fr = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
      br = new BufferedReader(fr);

      try {
        String str;
        String s;
        while ((str = br.readLine()) != null) {
          if (str.indexOf("version=") > -1) {
            // For example, "version=2.1.0-build37" yields "2.1.0". A version line without "-build"
            // makes substring throw, which is caught and gives "error".
            s = str.substring(str.indexOf("version=") + 8, str.indexOf("-build"));
            return s;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        return "error";
      }
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
      return "error";
    } finally {
      Cleaner.close(br);
      Cleaner.close(fr);
    }
    // Reached when no line contains "version=".
    return "error";
  }

  /**
   * Prints the result of checkLicenseVersion for both types.
   */
  public static void main(String[] args) {
    boolean ver = checkLicenseVersion(TrueLicenseUtil.class, SERVER);
    System.out.println("server=" + ver);
    boolean ver2 = checkLicenseVersion(TrueLicenseUtil.class, AGENT);
    System.out.println("agent=" + ver2);
  }
}
