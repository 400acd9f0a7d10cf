package com.velvera.ssm.common.license.internal;

import com.velvera.ssm.common.TrueLicenseUtil;
import com.velvera.ssm.common.license.EditionEnum;
import com.velvera.ssm.common.license.ISSMLicense;
import com.velvera.ssm.common.license.SSMLicenseUtil;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server licence read from a TrueLicense file (license_server.lic), verified against the public
 * key store through TrueLicenseUtil. LicenseFactory builds it only after the file has installed and
 * verified; every query verifies the installed licence again, and a failed verification counts as
 * no licence (not activated, no nodes, no days left).
 */
public class TrueLicenseImp implements ISSMLicense {
  private static Logger logger = LoggerFactory.getLogger(TrueLicenseImp.class);

  private static final String NO_ONLINE_ACTIVATION =
      "A TrueLicense licence is installed as a file; it has no online or offline activation.";

  /** The licence content installed for SSMLicenseUtil's preferences node, or null if it fails. */
  private LicenseContent verifiedContent() {
    try {
      LicenseManager manager = TrueLicenseUtil.getLicenseManager(SSMLicenseUtil.class, TrueLicenseUtil.SERVER);
      return manager.verify();
    } catch (Exception e) {
      logger.debug("Server license verification failed: {}", e.getMessage());
      return null;
    }
  }

  @Override
  public boolean isActivated() {
    return verifiedContent() != null;
  }

  @Override
  public String getFeatureValue(String aFeatureIndex) {
    LicenseContent content = verifiedContent();
    if (content == null) {
      return null;
    }
    if (FEATURE_EDITION.equals(aFeatureIndex)) {
      return getEdition().getName();
    } else if (FEATURE_NODE.equals(aFeatureIndex)) {
      return String.valueOf(content.getConsumerAmount());
    } else if (FEATURE_TRIAL_EXPIRE.equals(aFeatureIndex) || FEATURE_SUPPORT_EXPIRE.equals(aFeatureIndex)) {
      return content.getNotAfter() == null ? null : new SimpleDateFormat(DATE_FORMAT[0]).format(content.getNotAfter());
    }
    return null;
  }

  @Override
  public void setCustomProxy(String aProxy) {
    throw new UnsupportedOperationException(NO_ONLINE_ACTIVATION);
  }

  /**
   * Whole days left before the licence expires; 0 once expired or when it does not verify.
   */
  @Override
  public int daysRemaining() {
    long period = TrueLicenseUtil.getLicensePeriod(SSMLicenseUtil.class, TrueLicenseUtil.SERVER);
    if (period < 0) {
      return 0;
    }
    return (int) TimeUnit.MILLISECONDS.toDays(period);
  }

  @Override
  public void onlineActivate(String aProdKey) {
    throw new UnsupportedOperationException(NO_ONLINE_ACTIVATION);
  }

  @Override
  public void onlineDeactivate() {
    throw new UnsupportedOperationException(NO_ONLINE_ACTIVATION);
  }

  @Override
  public void onlineSync() {
    throw new UnsupportedOperationException(NO_ONLINE_ACTIVATION);
  }

  @Override
  public void offlineActivate(String aProdKey, String aReqKey) {
    throw new UnsupportedOperationException(NO_ONLINE_ACTIVATION);
  }

  @Override
  public void offlineDeactivate(String aProdKey) {
    throw new UnsupportedOperationException(NO_ONLINE_ACTIVATION);
  }

  @Override
  public void offlineSync(String aProdKey) {
    throw new UnsupportedOperationException(NO_ONLINE_ACTIVATION);
  }

  @Override
  public void createRequestKey(String aProdKey, String aReqFolder) {
    throw new UnsupportedOperationException(NO_ONLINE_ACTIVATION);
  }

  /**
   * The consumer amount of the licence file: how many nodes it covers.
   */
  @Override
  public int getNodes() {
    LicenseContent content = verifiedContent();
    return content == null ? 0 : content.getConsumerAmount();
  }

  @Override
  public EditionEnum getEdition() {
    return isActivated() ? EditionEnum.Testing : EditionEnum.Unknown;
  }

  @Override
  public Date getExpirationDate() {
    LicenseContent content = verifiedContent();
    return content == null ? null : content.getNotAfter();
  }

  /**
   * Installs and verifies the licence file again, so the installed licence matches the file on
   * disk.
   */
  @Override
  public void sync() {
    boolean verified = TrueLicenseUtil.verifyLicenseKey(SSMLicenseUtil.class, TrueLicenseUtil.SERVER);
    logger.debug("Server license synced, verified={}", verified);
  }

  /**
   * Uninstalls the licence from the preferences node; the next check installs it from the file
   * again.
   */
  @Override
  public void Cleanup() {
    try {
      TrueLicenseUtil.getLicenseManager(SSMLicenseUtil.class, TrueLicenseUtil.SERVER).uninstall();
    } catch (Exception e) {
      logger.debug("Server license cleanup: {}", e.getMessage());
    }
  }
}
