/*
 * Runs a ConfigGenerator built from the given option and keeps the JSON result string as the job
 * summary. isFinished is cleared at the start and set in finally, so callers that poll it see the
 * job finish even when generation throws. In that case the summary keeps its earlier value, which
 * is null on a first run.
 */
package com.velvera.ssm.server.web.wizard.service;

import com.velvera.ssm.server.web.SSMWebJob;
import com.velvera.ssm.tool.genconfig.ConfigGenOption;
import com.velvera.ssm.tool.genconfig.ConfigGenerator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetupServiceJob extends SSMWebJob {
  
  private static Logger logger = LoggerFactory.getLogger(SetupServiceJob.class);
  private String mContentAry;
  private ConfigGenOption mConfigGenOption;
  
  public SetupServiceJob(final ConfigGenOption aConfigGenOption) {
    super();
    mConfigGenOption = aConfigGenOption;
  }
  
  
  @Override
  protected void runJob() {
    isFinished = false;
    
    try {
      ConfigGenerator generator = new ConfigGenerator(mConfigGenOption);
      
      generator.start();
      String jsonString = generator.getJsonResultString();
      mContentAry = jsonString;
      // Logs at most 10000 characters of the result.
      logger.debug("contentAry={}",mContentAry.length()>10000?mContentAry.substring(0, 10000):mContentAry);
    } catch (Exception e) {
      logger.error("SetupServiceJob run fail.", e);
    } finally {
      isFinished = true;
    }
  }

  @Override
  public String getSummary(){
    return mContentAry;
  }

}
