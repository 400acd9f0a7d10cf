/*
 * Temporarily raises four BMC-related log4j loggers to TRACE; enable saves each logger's current
 * level before raising it, and disable writes the saved levels back.
 */
package com.velvera.ssm.plugin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Raises the log level of the BMC related packages to TRACE and restores the original levels.
 *
 */
public class BmcDebugger {

  static final List<String> DEBUG_PACKAGES = Arrays.asList(
      "com.velvera.ssm.ipmi",
      "com.velvera.ssm.bmc",
      "com.velvera.ssm.redfish",
      "com.velvera.ssm.plugin");

  private Map<String, Level> originalLevels = new HashMap<>();

  public void enable() {
    DEBUG_PACKAGES.forEach(loggerName -> {
      Logger logger = LogManager.getLogger(loggerName);
      // getLevel returns null for a logger that inherits its level, and restoring null makes it
      // inherit again.
      originalLevels.put(loggerName, logger.getLevel());
      logger.setLevel(Level.TRACE);
    });
  }

  public void disable() {
    originalLevels.forEach((loggerName, originalLevel) ->
        LogManager.getLogger(loggerName).setLevel(originalLevel)
    );

    // Emptying the map makes a second disable do nothing.
    originalLevels.clear();
  }
}
