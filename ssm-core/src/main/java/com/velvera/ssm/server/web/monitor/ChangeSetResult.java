/*
 * Holds the rows to update and insert, plus integer ids to delete, for one change set.
 */
package com.velvera.ssm.server.web.monitor;

import java.util.List;

public class ChangeSetResult<T> {
  public List<T> updateList;
  public List<T> insertList;
  public List<Integer> deleteList;

  /**
   * Null lists count as empty.
   */
  public boolean isChange() {
    if (updateList != null && updateList.size() > 0) {
      return true;
    }
    if (insertList != null && insertList.size() > 0) {
      return true;
    }
    if (deleteList != null && deleteList.size() > 0) {
      return true;
    }
    return false;
  }
}
