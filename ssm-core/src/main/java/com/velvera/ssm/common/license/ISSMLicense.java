/*
 * Describes a license implementation: its activation state, edition, node count, expiration date
 * and feature values, plus online and offline activation, deactivation and sync operations.
 */
package com.velvera.ssm.common.license;

import com.velvera.ssm.common.SsmHomeUtil;

import java.io.File;
import java.util.Date;

/** The Interface ISSMLicense. */
public interface ISSMLicense {
  /**
   * Keys accepted by getFeatureValue.
   */
  public static final String FEATURE_EDITION = "Edition";
  public static final String FEATURE_NODE = "Node";
  public static final String FEATURE_TRIAL_EXPIRE = "Trial_expire";
  public static final String FEATURE_SUPPORT_EXPIRE = "Support_expire";

  /**
   * Date patterns, with one entry, for the expiry feature values.
   */
  public static final String[] DATE_FORMAT = new String[] {"yyyy-MM-dd HH:mm:ss"};
  /**
   * Resolves to shared/License/ssmlicense.properties under the SSM home path, fixed when the
   * interface is initialised.
   */
  public static final String PROPERTIES_FILEPATH =
      SsmHomeUtil.getSsmHomePath()
          + File.separator
          + "shared"
          + File.separator
          + "License"
          + File.separator
          + "ssmlicense.properties";

  public boolean isActivated();

  /**
   * Return the information of feature.
   *
   * @param aFeatureIndex such as FEATURE_EDITION or FEATURE_TRIAL_EXPIRE
   */
  public String getFeatureValue(String aFeatureIndex);

  public void setCustomProxy(String aProxy);

  public int daysRemaining();

  public void onlineActivate(String aProdKey);

  public void onlineDeactivate();

  public void onlineSync();

  public void offlineActivate(String aProdKey, String aReqKey);

  public void offlineDeactivate(String aProdKey);

  public void offlineSync(String aProdKey);

  public void createRequestKey(String aProdKey, String aReqFolder);

  public int getNodes();

  public EditionEnum getEdition();

  public Date getExpirationDate();

  public void sync();

  public void Cleanup();
}
