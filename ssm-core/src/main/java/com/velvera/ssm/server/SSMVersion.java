/*
 * Reads the version string from version.properties in the working directory, falling back to
 * version.core.properties only when the first file is missing; NA is returned if neither can be
 * read.
 */
package com.velvera.ssm.server;

import com.velvera.ssm.common.Cleaner;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class SSMVersion {
  public static String getDisplayVersion() {
    return "SSM Installer Version :" + getVersion();
  }
  
  public static String getVersion() {
    Properties p = new Properties();
    String version = "NA";
    FileInputStream fis = null;
    try {
      fis = new FileInputStream("version.properties");
      p.load(fis);
      // A file that loads but has no version key yields null here, not NA.
      version = p.getProperty("version");
    } catch (FileNotFoundException e) {
      try {
        fis = new FileInputStream("version.core.properties");
        p.load(fis);
        version = p.getProperty("version");
      } catch (Exception e1) {
          // NOP
      }
    } catch (IOException io) {
      // NOP
    } finally {
      Cleaner.close(fis);
    }
    return version;
  }
}
