/*
 * Command-line tool that loads a properties file, looks up one key, decodes that key's value with
 * EncryptorUtil.decode and logs the result, exiting with status 1 on any failure.
 */
package com.velvera.ssm.tool.property;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.util.Optional;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DecodeValueInProperty {

  private static Logger logger = LoggerFactory.getLogger(DecodeValueInProperty.class);

  public static void main(String[] args) {
    // Expects exactly two arguments: first the properties file path, then the key to read.
    if (args.length != 2) {
      logger.error("[Error] Wrong number of arguments.");
      System.exit(1);
    }

    Optional<Properties> opt = FileUtil.getPropertiesOpt(args[0]);

    if (!opt.isPresent()) {
      logger.error("[Error] Failed to load property file.");
      System.exit(1);
    }

    String encodedValue = opt.get().getProperty(args[1]);
    if (encodedValue == null) {
      logger.error("[Error] Failed to find key in property file.");
      System.exit(1);
    }

    String decodedValue = EncryptorUtil.decode(encodedValue);
    // The decoded value is written to the info log rather than to standard output.
    logger.info(decodedValue);

    System.exit(0);
  }
}
