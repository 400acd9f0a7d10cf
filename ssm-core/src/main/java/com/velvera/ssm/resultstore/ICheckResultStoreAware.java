/*
 * Lets an object receive the check result store it should use.
 */
package com.velvera.ssm.resultstore;

public interface ICheckResultStoreAware {

  void setCheckResultStore(ICheckResultStore aResultStore);
}
