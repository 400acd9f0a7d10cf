/*
 * Updates SSDP settings on a BMC by merging requested values with the current ones. checkSupport
 * reads the BMC's setting into a field. invokeCommand builds a new setting in which the protocol
 * flag always comes from the feature. Port, notify TTL and IPv6 scope come from the feature unless
 * they are null, in which case the stored BMC value is used. checkSupport must have run on this
 * instance first, or the fallback has no setting to read.
 */
package com.velvera.ssm.tasks.callable.bmcsetting;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.network.GetSsdpSettingCommand;
import com.velvera.ssm.bmc.network.SsdpSetting;
import com.velvera.ssm.bmc.network.UpdateSsdpSettingCommand;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;
import com.velvera.ssm.usecase.editbmcsetting.impl.SsdpSettingFeature;

import java.util.Optional;

public class UpdateSsdpCommandOperator extends AbstractEditBmcSettingOperator {
    /**
     * BMC setting captured by checkSupport; it is null before that call.
     */
    private SsdpSetting bmcSetting ;
    
    public UpdateSsdpCommandOperator(BMCCommandProvider cmdProvider, BmcInterfaceConfig bmcConfig) {
        super(cmdProvider, bmcConfig);
    }

    @Override
    protected void validate(BmcFeature feature) {
        
    }

    @Override
    protected void invokeCommand(BmcFeature feature) throws BMCCommandRequestException {
        UpdateSsdpSettingCommand command = 
                cmdProvider.createCommand(bmcConfig, UpdateSsdpSettingCommand.class);
        SsdpSetting setting = createUpdateSetting(feature);
        command.updateSSDPSetting(setting);
    }

    @Override
    protected void checkSupport() throws BMCCommandRequestException {
        GetSsdpSettingCommand command = //prepare origin bmc data
                cmdProvider.createCommand(bmcConfig, GetSsdpSettingCommand.class);
        bmcSetting = command.getSSDPSetting();
    }
    
    private SsdpSetting createUpdateSetting(BmcFeature feature) {
        var tobe = (SsdpSettingFeature) feature ; 
        // The protocol flag is taken as given, with no fallback to the BMC.
        var protocolEnabled = tobe.isProtocolEnabled();
        // For example, a feature with port 8080 and a null TTL, against a BMC TTL of 2, yields
        // port 8080 and TTL 2.
        var port = 
                Optional.ofNullable(tobe.getPort()).isPresent() ? tobe.getPort() : bmcSetting.getPort();
        var notifyTTL = 
                Optional.ofNullable(tobe.getNotifyTTL()).isPresent() ? tobe.getNotifyTTL() : bmcSetting.getNotifyTTL();
        var notifyIPv6Scope = 
                Optional.ofNullable(tobe.getNotifyIPv6Scope()).isPresent() ? tobe.getNotifyIPv6Scope() : bmcSetting.getNotifyIPv6Scope();
        //generate ssdpSetting
        var setting = new SsdpSetting();
        // Every field of the new setting is filled, so the update sends a complete setting rather
        // than only the changed values.
        setting.setProtocolEnabled(protocolEnabled);
        setting.setPort(port);
        setting.setNotifyTTL(notifyTTL);
        setting.setNotifyIPv6Scope(notifyIPv6Scope);
        return setting ;
    }
}
