/*
 * A background job that takes the discovered-service JSON stored in GenServiceData.contentAry and
 * overrides each host's first service config with the wizard's intervals, attempt count and
 * description. It lets the supplied replacer rewrite the check arguments, then saves the result
 * through ConfigGenerator. While the save runs it polls progress once a second into a volatile
 * percentage that web threads read. It holds the shared discovery lock from start to end. The
 * inherited isFinished flag serves both as the completion marker and as the cancel signal checked
 * inside the polling loop.
 */
package com.velvera.ssm.server.web.wizard.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.server.web.SSMWebJob;
import com.velvera.ssm.tool.genconfig.ConfigGenOption;
import com.velvera.ssm.tool.genconfig.ConfigGenerator;

import java.io.Serializable;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateServiceJob extends SSMWebJob {

  private static final Logger logger =
      LoggerFactory.getLogger(GenerateServiceJob.class);

  private final Lock discoveryJobLock;
  /**
   * Volatile because the job thread writes it while request threads read it.
   */
  private volatile int mJobPercent = 0;
  private ConfigGenOption mConfigGenOption;
  private IExecResultCollector mExecResultCollector;
  private IReplaceCheckCmdArgs mReplaceCheckCmdArgs;
  private GenServiceData mGenServiceData;

  /**
   * Per-host callback that may edit the check's config object in place before it is saved.
   */
  public interface IReplaceCheckCmdArgs {
    void replace(String aHost, JsonObject aJsonObject);
  }

  public GenerateServiceJob(ConfigGenOption aConfigGenOption,
                            GenServiceData aGenServiceData,
                            IReplaceCheckCmdArgs aReplaceCheckCmdArgs,
                            Lock discoveryJobLock) {
    mConfigGenOption = aConfigGenOption;
    mGenServiceData = aGenServiceData;
    mReplaceCheckCmdArgs = aReplaceCheckCmdArgs;
    this.discoveryJobLock = discoveryJobLock;
  }

  @Override
  protected void runJob() {
    // Cleared at start; if anything sets it to true while the loop runs, the save is cancelled and
    // the method returns.
    this.isFinished = false;
    try {
      discoveryJobLock.lock();
      logger.debug("lock GenerateServiceJob");

      ConfigGenerator g = new ConfigGenerator(mConfigGenOption);
      String overrideResult = overrideConfigProp(mGenServiceData.contentAry);

      mExecResultCollector = g.save(overrideResult);
      while (!g.isSaveConfigToDBFinished()) {

        if (isFinished) {
          logger.debug("Generate config has canceling...");
          g.cancelSaveConfigToDB();
          logger.debug("Generate config has canceled...");
          return;
        }

        Pair<Integer, Integer> pair = g.getSaveToDBPair();
        int total = pair.getFirst();
        int unfinishedNum = pair.getSecond();
        // Share of finished items rounded to a whole percent, e.g. total 8 with 2 unfinished gives
        // 100 - 25 = 75.
        mJobPercent = Math.round(100 - ((float) unfinishedNum) / total * 100);
        logger.info("mJobPercent={}", mJobPercent);
        Thread.sleep(1000);
      }

      // Reached only on normal completion; after a cancel or an exception the percentage keeps its
      // last polled value.
      mJobPercent = 100;
    } catch (Exception e) {
      // Exceptions are logged and swallowed, and the finally block still marks the job finished
      // and releases the lock.
      logger.error("{}", e.getMessage(), e);
    } finally {
      this.isFinished = true;
      discoveryJobLock.unlock();
      logger.debug("unlock GenerateServiceJob");
    }
  }

  /**
   * Expects an array of objects with "discovered_host" and "discovered_jsonarray"; element 1 of
   * the latter holds service arrays, and only the first object of the first service array is
   * changed. Hosts with no services are skipped.
   */
  private String overrideConfigProp(String contentAryStr) {
    JsonParser parser = new JsonParser();
    JsonArray contentAry = parser.parse(contentAryStr).getAsJsonArray();
    for (JsonElement obj : contentAry) {
      logger.debug("json obj={}", obj);
      JsonObject jObj = obj.getAsJsonObject();
      JsonArray items = jObj.getAsJsonArray("discovered_jsonarray");
      String hostName = jObj.getAsJsonPrimitive("discovered_host").getAsString();

      JsonArray allServiceJSONArray = items.get(1).getAsJsonArray();
      if (allServiceJSONArray.size() == 0) {
        continue;
      }
      JsonArray actionJSONArray = allServiceJSONArray.get(0).getAsJsonArray();
      JsonObject cfgObj = actionJSONArray.get(0).getAsJsonObject();

      // Override service config parameters
      cfgObj.addProperty("retry_interval",
          String.valueOf(mGenServiceData.retryInterval));
      cfgObj.addProperty("check_interval",
          String.valueOf(mGenServiceData.checkInterval));
      cfgObj.addProperty("max_check_attempts",
          String.valueOf(mGenServiceData.maxCheckAttempts));
      cfgObj.addProperty("service_description",
          mGenServiceData.serviceDesc);

      mReplaceCheckCmdArgs.replace(hostName, cfgObj);
    }

    return contentAry.toString();
  }

  public int getPercentage() {
    return mJobPercent;
  }

  public IExecResultCollector getExecResultCollector() {
    return mExecResultCollector;
  }

  public static class GenServiceData implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Defaults are a 60 retry interval, a 60 check interval and 3 attempts.
     */
    public int retryInterval = 60;
    public int checkInterval = 60;
    public int maxCheckAttempts = 3;
    public String serviceDesc;
    public String contentAry;
  }
}
