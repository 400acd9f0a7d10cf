/*
 * Optional key-value metadata; the defaults store nothing and return null for every lookup.
 */
package com.velvera.ssm.tasks;

import java.util.Map;

public interface IMetaData {
   default void putData(String aKey, Object aData) {
   }

   default <D> D getData(String aKey) {
      return null;
   }

   default Map<String, ?> getDataAll() {
      return null;
   }
}
