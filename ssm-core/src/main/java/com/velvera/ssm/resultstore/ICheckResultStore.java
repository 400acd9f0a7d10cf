/*
 * Stores and fetches a check result string. lock and unlock throw unless an implementation
 * overrides them.
 */
package com.velvera.ssm.resultstore;

public interface ICheckResultStore {

  void put(String data);

  String fetch();

  default void lock() {
    throw new UnsupportedOperationException("Not Support");
  }

  default void unlock() {
    throw new UnsupportedOperationException("Not Support");
  }
}
