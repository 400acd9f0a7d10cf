/*
 * Describes one editable BMC feature: a class reference, a name, and a factory method that builds
 * its EditBmcSettingOperator from a command provider and an interface config.
 */
package com.velvera.ssm.usecase.editbmcsetting;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.tasks.callable.bmcsetting.EditBmcSettingOperator;

public interface BmcFeature {
  Class<?> getInstance();

  String getName();

  EditBmcSettingOperator getEditBmcSettingOperator(BMCCommandProvider bmcCommandProvider,
      BmcInterfaceConfig bmcInterfaceConfig);
}
