package com.velvera.ssm.tasks.callable.bmcsetting;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * Mutable state shared by one edit batch: progress, per-feature results and the artifact log text.
 */
public class EditBmcSettingTaskInfo {

   /**
    * Volatile so that getPercentage callers on another thread see the executor's updates.
    */
   private volatile int percentage = 0;
   /**
    * HashMap keyed by feature; adding an equal key overwrites the earlier state.
    */
   private Map<BmcFeature, IPluginState> result = new HashMap<>();
   private StringBuilder artifactLog = new StringBuilder();

   public void appendArtifactLog(String content) {
      this.artifactLog.append(content);
   }

   public StringBuilder getArtifactLog() {
      return artifactLog;
   }

   public int getPercentage() {
      return percentage;
   }

   public void setPercentage(int percentage) {
      this.percentage = percentage;
   }

   public void addResult(BmcFeature bmcFeature, IPluginState state) {
      result.put(bmcFeature, state);
   }

   public Map<BmcFeature, IPluginState> getResult() {
      return result;
   }
}
