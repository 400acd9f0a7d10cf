/*
 * Applies IP access control settings to a BMC in two steps. It first turns the service on or off
 * when the feature carries that flag, then sends the feature's list of access rules. Each step
 * creates its own command from the shared provider and config. checkSupport and validate do
 * nothing here.
 */
package com.velvera.ssm.tasks.callable.bmcsetting;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.ipaccesscontrol.EnableIpAccessControlCommand;
import com.velvera.ssm.bmc.oem.ipaccesscontrol.IpAccessControlData;
import com.velvera.ssm.bmc.oem.ipaccesscontrol.UpdateIpAccessControlCommand;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;
import com.velvera.ssm.usecase.editbmcsetting.impl.IpAccessControlSettingFeature;

import java.util.List;

public class UpdateIpAccessControlCommandOperator extends AbstractEditBmcSettingOperator {
    
    public UpdateIpAccessControlCommandOperator(BMCCommandProvider cmdProvider, BmcInterfaceConfig bmcConfig) {
        super(cmdProvider, bmcConfig);
    }

    @Override
    protected void checkSupport() throws BMCCommandRequestException {
        
    }
    
    @Override
    protected void invokeCommand(BmcFeature feature) throws BMCCommandRequestException {
        // The order matters: if enabling the service throws, the exception leaves this method
        // before the rules are sent.
        var ipAccessFeature = (IpAccessControlSettingFeature)feature ;
        updateServiceEnable(ipAccessFeature);
        updateIPAccessRules(ipAccessFeature);
    }
    
    private void updateServiceEnable(IpAccessControlSettingFeature feature) throws BMCCommandRequestException {
        var optServiceEnable = feature.getIsServiceEnable();
        // An empty Optional means the caller left the service state alone, so no enable command is
        // created.
        if (!optServiceEnable.isPresent()) {
            return ;
        }
        
        boolean isEnable = optServiceEnable.get();
        var cmd = cmdProvider.createCommand(bmcConfig, EnableIpAccessControlCommand.class);
        cmd.enableIpAccessControlSetting(isEnable);
    }
    
    private void updateIPAccessRules(IpAccessControlSettingFeature feature) throws BMCCommandRequestException {
        // Runs on every call. The rule list is sent whatever it holds, with no fallback to the
        // rules currently on the BMC.
        var cmd = cmdProvider.createCommand(bmcConfig, UpdateIpAccessControlCommand.class);
        List<IpAccessControlData> dataList = feature.getIpAccessControlData();
        cmd.updateIpAccessControlSetting(dataList);
    }

    @Override
    protected void validate(BmcFeature feature) {
        
    }



}
