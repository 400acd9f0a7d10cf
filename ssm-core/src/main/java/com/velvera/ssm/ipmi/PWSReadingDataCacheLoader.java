/*
 * Builds PWSReadingData entries for a Guava loading cache keyed by slave address. Each load asks
 * the command provider for a fresh PWSCommand set to the current detection category, and tries
 * sensor detection up to three times with a pause after each failure. When every attempt fails, it
 * still returns a snapshot with an empty sensor list, so load never returns null.
 */
package com.velvera.ssm.ipmi;

import com.google.common.cache.CacheLoader;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.sensor.PWSCommand;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cache the power supply sensor reading information.
 */
public class PWSReadingDataCacheLoader extends CacheLoader<Byte, PWSReadingData> {

  private static Logger logger = LoggerFactory.getLogger(PWSReadingDataCacheLoader.class);

  /**
   * Read on every load, so a change made through setPWSDetectionCategory applies from the next
   * load on; the constructor replaces this default.
   */
  private PowerSupplyCategoryEnum PWSDetectionCategory = PowerSupplyCategoryEnum.PMBUS;

  private BMCCommandProvider cmdProvider;
  private BmcInterfaceConfig bmcConfig;

  private static final int RETRY_DURATION = 3000;

  private PWSReadingDataCacheLoader(BMCCommandProvider cmdProvider,
      PowerSupplyCategoryEnum PWSDetectionCategory, BmcInterfaceConfig bmcConfig) {
    this.cmdProvider = cmdProvider;
    this.PWSDetectionCategory = PWSDetectionCategory;
    this.bmcConfig = bmcConfig;
  }

  public static PWSReadingDataCacheLoader create(BMCCommandProvider cmdProvider,
      PowerSupplyCategoryEnum PWSDetectionCategory, BmcInterfaceConfig bmcConfig) {
    return new PWSReadingDataCacheLoader(cmdProvider, PWSDetectionCategory, bmcConfig);
  }

  public void setPWSDetectionCategory(PowerSupplyCategoryEnum PWSDetectionCategory) {
    this.PWSDetectionCategory = PWSDetectionCategory;
  }

  @Override
  public PWSReadingData load(Byte slave) throws Exception {
    logger.debug("Update pws {} reading data", ByteUtil.getHexStr(slave));

    List<SensorBean> sensors = null;
    int count = 0;
    int max = 3;

    do {
      try {
        PWSCommand command = cmdProvider.createCommand(bmcConfig, PWSCommand.class);
        command.setPWSDetection(PWSDetectionCategory);

        sensors = command.getSensors(slave);
        // A null or empty result is turned into an exception so that it takes the same
        // log-and-retry path as a failing command.
        if(sensors == null || sensors.isEmpty()) {
          throw new UnhandledException(String.format("Can't detect pws %s sensors.",
              ByteUtil.getHexStr(slave)));
        }
        break;
      } catch(Exception ex) {
        logger.error(String.format("%sDetect power supply %s failed.(times: %d)",
            LoggerUtil.getLogPrefix(bmcConfig),
            ByteUtil.getHexStr(slave),
            count
            ), ex);
      } finally {
        // Runs after every attempt, failed or not, so the log message above shows the zero-based
        // attempt number.
        count++;
      }

      // Reached only after a failure, because a success breaks out first; three failures therefore
      // spend at least 9000 ms sleeping, including the pause after the last try.
      sleep(RETRY_DURATION);

    }while(count < max);

    // Null only when no attempt returned a list at all; an empty list from an attempt is kept as
    // it is.
    if(sensors == null) {
      sensors  = Collections.emptyList();
    }

    if(logger.isDebugEnabled() && sensors.isEmpty()) {
      logger.debug("Use empty pslist of {}", ByteUtil.getHexStr(slave));
    }

    return new PWSReadingData(sensors, slave);
  }

  void sleep(int time) throws Exception{
    Thread.sleep(RETRY_DURATION);
  }
}
