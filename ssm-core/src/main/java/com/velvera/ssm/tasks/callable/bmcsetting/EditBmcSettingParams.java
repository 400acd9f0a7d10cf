/*
 * Mutable holder for the BMC connection config and the list of features to edit, read by the
 * callable and the executor.
 */
package com.velvera.ssm.tasks.callable.bmcsetting;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;

import java.util.List;

public class EditBmcSettingParams {

   private BmcInterfaceConfig bmcConfig;
   private List<BmcFeature> bmcFeatures;

   public BmcInterfaceConfig getBmcConfig() {
      return bmcConfig;
   }

   public void setBmcConfig(BmcInterfaceConfig bmcConfig) {
      this.bmcConfig = bmcConfig;
   }

   public List<BmcFeature> getBmcFeatures() {
      return bmcFeatures;
   }

   public void setBmcFeatures(List<BmcFeature> bmcFeatures) {
      this.bmcFeatures = bmcFeatures;
   }

}
