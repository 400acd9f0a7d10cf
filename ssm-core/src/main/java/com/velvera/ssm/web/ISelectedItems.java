/*
 * Exposes the selected items as a map keyed by string.
 */
package com.velvera.ssm.web;

import java.util.Map;

public interface ISelectedItems<T> {

  Map<String, T> getSelectedItemMap();
}
