/*
 * Template for editing one BMC feature: execute logs the requested values, calls checkSupport,
 * then invokeCommand, both supplied by subclasses. A BMCCommandRequestException from either step
 * becomes a CRITICAL plugin state plus an error entry in the task's artifact log, and is not
 * rethrown, so a batch can carry on. On success it appends a finish line and returns OK. The
 * returned state message uses feature.getName(), while log lines use the feature's class simple
 * name.
 */
package com.velvera.ssm.tasks.callable.bmcsetting;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tasks.callable.CallableTaskUtil;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;

public abstract class AbstractEditBmcSettingOperator implements EditBmcSettingOperator {

   private static final String EDIT_SUCCESS_MSG = "Edited the BMC feature %s successfully.";
   private static final String FAILED_TO_EDIT_BMC_SETTING_MESSAGE = "Failed to edit BMC setting with %s. %s";
   /**
    * Templates take, in order, the log prefix for the BMC, the feature class name and the
    * formatted error text.
    */
   private static final String NOT_SUPPORT_MSG =
      "%sdoes not support %s to be updated in this version of Redfish due to: %s";
   private static final String FAIL_EXECUTE_MSG =
      "%sFailed to invoke the BMC feature %s command due to: %s";
   protected final BMCCommandProvider cmdProvider;
   protected final BmcInterfaceConfig bmcConfig;

   public AbstractEditBmcSettingOperator(BMCCommandProvider cmdProvider, BmcInterfaceConfig bmcConfig) {
      this.cmdProvider = cmdProvider;
      this.bmcConfig = bmcConfig;
   }

   @Override
   public IPluginState execute(EditBmcSettingTaskInfo taskInfo, BmcFeature feature) {
      IPluginState state = null;
      CallableTaskUtil.logTaskInfomation(taskInfo.getArtifactLog(), JsonUtil.toJson(feature, feature.getInstance()),
         String.format(">>> Edited params of the BMC feature %s", feature.getClass().getSimpleName()));
      try {
         // Returns before invokeCommand, so an unsupported feature is never sent to the BMC.
         checkSupport();
      } catch (BMCCommandRequestException ex) {
         state = new PluginStateImpl(ExitCodeEnum.CRITICAL,
            String.format(FAILED_TO_EDIT_BMC_SETTING_MESSAGE, feature.getName(), ex.getMessage()));
         postArtifactErrorSummary(feature, ex, NOT_SUPPORT_MSG, taskInfo, bmcConfig);
         return state;
      }
      try {
         invokeCommand(feature);
      } catch (BMCCommandRequestException ex) {
         state = new PluginStateImpl(ExitCodeEnum.CRITICAL,
            String.format(FAILED_TO_EDIT_BMC_SETTING_MESSAGE, feature.getName(), ex.getMessage()));
         postArtifactErrorSummary(feature, ex, FAIL_EXECUTE_MSG, taskInfo, bmcConfig);
         return state;
      }
      taskInfo.appendArtifactLog(
          String.format(">>> Finished editing the BMC feature %s", feature.getClass().getSimpleName())
              + System.lineSeparator()
      );
      return new PluginStateImpl(ExitCodeEnum.OK, String.format(EDIT_SUCCESS_MSG, feature.getClass().getSimpleName()));
   }

   /**
    * Formats the exception through logForErrorMsg into a scratch builder, places that text in the
    * chosen template, and adds it to the artifact log under a "Wrongly edited" heading.
    */
   private void postArtifactErrorSummary(BmcFeature feature, BMCCommandRequestException ex, String msg,
      EditBmcSettingTaskInfo taskInfo, BmcInterfaceConfig bmcConfig) {
      StringBuilder sb = new StringBuilder();
      CallableTaskUtil.logForErrorMsg(sb, ex);
      String errorSummary = String.format(msg, LoggerUtil.getLogPrefix(bmcConfig),
         feature.getClass().getSimpleName(), sb.toString());
      CallableTaskUtil.logTaskInfomation(
         taskInfo.getArtifactLog(), errorSummary,
         String.format(">>> Wrongly edited the BMC feature %s", feature.getClass().getSimpleName()));
   }

   protected abstract void invokeCommand(BmcFeature feature) throws BMCCommandRequestException;

   protected abstract void checkSupport() throws BMCCommandRequestException;

   protected abstract void validate(BmcFeature feature);
}
