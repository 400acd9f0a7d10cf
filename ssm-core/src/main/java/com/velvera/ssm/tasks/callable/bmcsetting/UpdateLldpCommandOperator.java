/*
 * Turns LLDP on or off on a BMC. checkSupport issues a read of the LLDP setting and ignores its
 * value, so support is shown only by that call completing without BMCCommandRequestException.
 * invokeCommand then sends a new setting built from the feature.
 */
package com.velvera.ssm.tasks.callable.bmcsetting;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.network.GetLldpSettingCommand;
import com.velvera.ssm.bmc.network.LldpSetting;
import com.velvera.ssm.bmc.network.UpdateLldpSettingCommand;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;
import com.velvera.ssm.usecase.editbmcsetting.impl.LldpSettingFeature;

public class UpdateLldpCommandOperator extends AbstractEditBmcSettingOperator{

    public UpdateLldpCommandOperator(BMCCommandProvider cmdProvider, BmcInterfaceConfig bmcConfig) {
        super(cmdProvider, bmcConfig);
    }

    @Override
    protected void validate(BmcFeature feature) {
        
    }

    @Override
    protected void invokeCommand(BmcFeature feature) throws BMCCommandRequestException {
        UpdateLldpSettingCommand command = cmdProvider.createCommand(bmcConfig, UpdateLldpSettingCommand.class);
        LldpSetting setting = createUpdateSetting(feature);
        command.updateLldpSetting(setting);
    }

    @Override
    protected void checkSupport() throws BMCCommandRequestException {
        GetLldpSettingCommand command = cmdProvider.createCommand(bmcConfig, GetLldpSettingCommand.class);
        // The result is discarded, because only the success or failure of the read matters.
        command.getLldpSetting();
    }

    private LldpSetting createUpdateSetting(BmcFeature feature){
        var lldpSettingFeature = (LldpSettingFeature) feature ;
        // Only the enabled flag is set on the new LldpSetting. No other field is copied from the
        // feature or from the BMC.
        var setting = new LldpSetting();
        setting.setLldpEnabled(lldpSettingFeature.isLldpEnabled());
        return setting ;
    }

}
