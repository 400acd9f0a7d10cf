/*
 * Output for this task type, adding nothing to CreateTaskOutput.
 */
package com.velvera.ssm.usecase.loadfactorybiossetting;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

public class LoadFactoryBiosSettingOutput extends CreateTaskOutput {

}
