/*
 * Edits one BMC feature and reports the outcome as a plugin state.
 */
package com.velvera.ssm.tasks.callable.bmcsetting;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;

public interface EditBmcSettingOperator {
   IPluginState execute(EditBmcSettingTaskInfo taskInfo, BmcFeature feature);
}
