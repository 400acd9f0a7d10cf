package com.velvera.ssm.common.license.internal;

import com.velvera.ssm.common.license.EditionEnum;
import com.velvera.ssm.common.license.ISSMLicense;

import java.util.Date;

/**
 * The licence in force when no server licence file verifies (LicenseEnum.SWFRU): the server itself
 * holds no licence, and every node is licensed by the product key stored in its own BMC SW FRU
 * (checked per host by ProductKeyWorker and activated through the product key tools). So it covers
 * no node by itself, is the Basic edition with no expiry or remaining days, and activates nothing
 * here.
 */
public class LicenseImp implements ISSMLicense {

  private static final String PER_NODE_KEYS =
      "Nodes are licensed by the product key in their BMC SW FRU; activate the key on the node.";

  @Override
  public boolean isActivated() {
    return false;
  }

  @Override
  public String getFeatureValue(String aFeatureIndex) {
    if (FEATURE_EDITION.equals(aFeatureIndex)) {
      return getEdition().getName();
    } else if (FEATURE_NODE.equals(aFeatureIndex)) {
      return String.valueOf(getNodes());
    }
    return null;
  }

  @Override
  public void setCustomProxy(String aProxy) {
    throw new UnsupportedOperationException(PER_NODE_KEYS);
  }

  @Override
  public int daysRemaining() {
    return 0;
  }

  @Override
  public void onlineActivate(String aProdKey) {
    throw new UnsupportedOperationException(PER_NODE_KEYS);
  }

  @Override
  public void onlineDeactivate() {
    throw new UnsupportedOperationException(PER_NODE_KEYS);
  }

  @Override
  public void onlineSync() {
    throw new UnsupportedOperationException(PER_NODE_KEYS);
  }

  @Override
  public void offlineActivate(String aProdKey, String aReqKey) {
    throw new UnsupportedOperationException(PER_NODE_KEYS);
  }

  @Override
  public void offlineDeactivate(String aProdKey) {
    throw new UnsupportedOperationException(PER_NODE_KEYS);
  }

  @Override
  public void offlineSync(String aProdKey) {
    throw new UnsupportedOperationException(PER_NODE_KEYS);
  }

  @Override
  public void createRequestKey(String aProdKey, String aReqFolder) {
    throw new UnsupportedOperationException(PER_NODE_KEYS);
  }

  @Override
  public int getNodes() {
    return 0;
  }

  @Override
  public EditionEnum getEdition() {
    return EditionEnum.Basic;
  }

  @Override
  public Date getExpirationDate() {
    return null;
  }

  /** Nothing to sync: the node keys are read from each BMC when they are checked. */
  @Override
  public void sync() {
  }

  /** Nothing held: no licence is installed for the server. */
  @Override
  public void Cleanup() {
  }
}
