/*
 * Combines several retry policies into one answer, giving attempt-count policies a veto and
 * letting any other policy request a retry.
 */
package com.velvera.ssm.common.exec.retry;

import java.util.List;

public class CompositeRetryablePolicy implements IRetryablePolicy {

  private List<IRetryablePolicy> mPolicyList = null;

  public CompositeRetryablePolicy() {
  }

  public CompositeRetryablePolicy(List<IRetryablePolicy> policyList) {
    mPolicyList = policyList;
  }

  /**
   * Policies are checked in list order: an AttemptRetryablePolicy returning false ends with false,
   * any other returning true ends with true, and otherwise false. With [attempt, exception],
   * exhausted attempts stop retries even for a matching exception; a null list never retries.
   */
  @Override
  public boolean needToRetry(Object data) {

    if (mPolicyList == null) {
      return false;
    }

    boolean needRetry = false;
    for (IRetryablePolicy policy : mPolicyList) {

      if (policy instanceof AttemptRetryablePolicy) {
        if (policy.needToRetry(data) == false) {
          return false;
        }
      } else {
        if (policy.needToRetry(data) == true) {
          return true;
        }
      }
    }

    return needRetry;
  }

}
