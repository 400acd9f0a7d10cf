/*
 * Applies each BmcFeature of the params in list order, each through the operator the feature
 * itself supplies. Every outcome is stored in the shared task info and logged, and progress is
 * updated after each feature.
 */
package com.velvera.ssm.tasks.callable.bmcsetting;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tasks.callable.CallableTaskUtil;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditBmcSettingExecutor {

   private static Logger logger = LoggerFactory.getLogger(EditBmcSettingExecutor.class);

   private final List<BmcFeature> bmcFeatures;
   private final EditBmcSettingTaskInfo taskInfo;
   private final BMCCommandProvider cmdProvider;
   private final BmcInterfaceConfig bmcConfig;

   public EditBmcSettingExecutor(BMCCommandProvider cmdProvider, EditBmcSettingTaskInfo taskInfo,
      EditBmcSettingParams params) {
      this.cmdProvider = cmdProvider;
      this.taskInfo = taskInfo;
      this.bmcFeatures = params.getBmcFeatures();
      this.bmcConfig = params.getBmcConfig();
   }

   public void executeBatch() {
      int position = 0;
      // An empty list skips the loop, so the size division never runs and percentage stays 0.
      for (BmcFeature feature : bmcFeatures) {
         execute(feature);
         position++;
         // With 3 features, progress becomes 33, 66 and then 100, since the int cast truncates
         // 33.33 and 66.67.
         double percentage = ((double) position / (double) bmcFeatures.size()) * 100.0;
         taskInfo.setPercentage((int) percentage);
      }
   }

   private void execute(BmcFeature feature) {
      EditBmcSettingOperator operator = feature.getEditBmcSettingOperator(cmdProvider, bmcConfig);
      // Operators report failures as states rather than exceptions, so one failing feature does
      // not stop the rest.
      IPluginState state = operator.execute(taskInfo, feature);
      logger.debug("{}Update BmcFeature [{}] result: {}",
         LoggerUtil.getLogPrefix(bmcConfig), feature.getClass().getSimpleName(), state.getSummary());
      // Results are keyed by feature, so an equal feature later in the list replaces the earlier
      // result.
      taskInfo.addResult(feature, state);
      CallableTaskUtil.logTaskInfomation(taskInfo.getArtifactLog(), state.getSummary(),
         String.format("Update BMC feature [%s] result", feature.getClass().getSimpleName()));
   }

}
