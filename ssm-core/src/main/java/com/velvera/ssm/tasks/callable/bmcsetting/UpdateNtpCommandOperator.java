/*
 * Writes NTP settings to a BMC. checkSupport reads the current NTP setting and discards it, so it
 * serves only as a probe that throws if the read fails. invokeCommand copies the requested feature
 * into an update parameter and sends it.
 */
package com.velvera.ssm.tasks.callable.bmcsetting;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.GetNTPSettingCommand;
import com.velvera.ssm.bmc.oem.ntp.UpdateNTPParameter;
import com.velvera.ssm.bmc.oem.ntp.UpdateNTPSettingCommand;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;
import com.velvera.ssm.usecase.editbmcsetting.impl.NtpSettingFeature;

public class UpdateNtpCommandOperator extends AbstractEditBmcSettingOperator {

    
    public UpdateNtpCommandOperator(BMCCommandProvider cmdProvider, BmcInterfaceConfig bmcConfig) {
        super(cmdProvider, bmcConfig);
    }

    
    private UpdateNTPParameter createUpdateparameter(BmcFeature feature) {
        var tobe = (NtpSettingFeature) feature ;
        // All four values come straight from the feature with no merge against the BMC's current
        // setting, so a null server is passed on as null.
        var parameter = new UpdateNTPParameter();
        parameter.setPrimaryNtpServer(tobe.getPrimaryNtpServer());
        // The feature's second server is sent as the secondary NTP server.
        parameter.setSecondaryNtpServer(tobe.getSecondNtpServer());
        parameter.setNtpEnable(tobe.isNtpEnabled());
        parameter.setDaylightSavingTime(tobe.isDaylightSavingTime());
        return parameter;
    }

    @Override
    protected void validate(BmcFeature feature) {
        
    }

    @Override
    protected void invokeCommand(BmcFeature feature) throws BMCCommandRequestException {
        UpdateNTPSettingCommand cmd =
                        cmdProvider.createCommand(bmcConfig, UpdateNTPSettingCommand.class);
        var parameter = createUpdateparameter(feature);
        cmd.updateNTPSetting(parameter);
    }

    @Override
    protected void checkSupport() throws BMCCommandRequestException {
        var getNTPSettingCommand = cmdProvider.createCommand(bmcConfig , GetNTPSettingCommand.class);
        // The return value is unused; the call only has to complete without throwing.
        getNTPSettingCommand.getNTPSetting();
    }
}
