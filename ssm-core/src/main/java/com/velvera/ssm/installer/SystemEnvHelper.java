/*
 * Reads one environment variable by name via System.getenv, null if unset.
 */
package com.velvera.ssm.installer;

public class SystemEnvHelper {

  public static String getSystemEnvVariable(String key) {
    return System.getenv(key);
  }
}
