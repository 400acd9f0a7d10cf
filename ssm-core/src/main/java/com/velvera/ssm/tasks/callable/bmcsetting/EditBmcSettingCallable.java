/*
 * Runs a batch of BMC setting edits as a progress-reporting task. The executor and this class
 * share one EditBmcSettingTaskInfo: the executor writes progress, per-feature results and the
 * artifact log into it, and this class reads them. After the batch, any result that is not OK
 * makes call() throw EditBmcSettingExcption with the failure summaries joined. The artifact log is
 * written to a file in the finally block, on both success and failure.
 */
package com.velvera.ssm.tasks.callable.bmcsetting;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tasks.IProgressCallable;
import com.velvera.ssm.tasks.callable.CallableTaskUtil;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;

import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditBmcSettingCallable implements IProgressCallable<Void> {

   private static Logger logger = LoggerFactory.getLogger(EditBmcSettingCallable.class);

   static final String EDIT_BMC_SETTING_TITLE = ">>> Edit BMC Setting";
   private static final String EDIT_BMC_SETTING_SUCCESS = "Edit BMC setting successfully.";
   private static final String LOG_FILE_NAME = "EditBmcSettingLog";

   private final BmcInterfaceConfig bmcConfig;
   private Path workspacePath;
   private final EditBmcSettingTaskInfo taskInfo = new EditBmcSettingTaskInfo();
   private final EditBmcSettingExecutor command;

   /**
    * Holds only the title line and, on success, the success line; failure details go to the
    * exception and the artifact log.
    */
   private StringBuilder mSummary;

   public EditBmcSettingCallable(BMCCommandProvider cmdProvider, EditBmcSettingParams params) {
      this.command = new EditBmcSettingExecutor(cmdProvider, taskInfo, params);
      this.bmcConfig = params.getBmcConfig();
      this.mSummary = new StringBuilder();
   }

   @Override
   public Void call() throws Exception {
      CallableTaskUtil.logTaskInfomation(mSummary, null, EDIT_BMC_SETTING_TITLE);
      logger.debug("Execute EditBmcSettingCallable...");
      try {
         command.executeBatch();
         // An empty result map, such as from an empty feature list, counts as success.
         boolean hasError = taskInfo.getResult().entrySet().stream()
            .anyMatch(entry -> entry.getValue().getExitCode() != ExitCodeEnum.OK);
         if (hasError) {
            throw new EditBmcSettingExcption(collectErrorMsg(taskInfo.getResult()));
         }
         CallableTaskUtil.logTaskInfomation(mSummary, EDIT_BMC_SETTING_SUCCESS, null);
      } finally {
         Path logPath = CallableTaskUtil.generateLogPath(LOG_FILE_NAME, bmcConfig, workspacePath);
         logger.debug("write log to : {}", logPath);
         CallableTaskUtil.logToFile(logPath, taskInfo.getArtifactLog());
      }
      logger.debug("Execute EditBmcSettingCallable done...");
      return null;
   }

   @Override
   public int getPercentage() {
      return taskInfo.getPercentage();
   }

   @Override
   public String getSummary() {
      return mSummary.toString();
   }

   @Override
   public void setWorkspacePath(Path workspacePath) {
      this.workspacePath = workspacePath;
   }

   @Override
   public Path getWorkspacePath() {
      return workspacePath;
   }

   /**
    * Joins failure summaries with the line separator; their order follows HashMap iteration, not
    * the order of the feature list.
    */
   private String collectErrorMsg(Map<BmcFeature, IPluginState> results) {
      return results.entrySet().stream()
         .filter(entry -> entry.getValue().getExitCode() != ExitCodeEnum.OK)
         .map(Map.Entry::getValue)
         .map(IPluginState::getSummary)
         .collect(Collectors.joining(System.lineSeparator()));
   }

}
