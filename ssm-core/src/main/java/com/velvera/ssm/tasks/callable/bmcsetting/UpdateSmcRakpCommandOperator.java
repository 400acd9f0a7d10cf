/*
 * Switches RAKP on the BMC by calling enable or disable on a single command, chosen from the
 * feature's flag. checkSupport and validate do nothing here.
 */
package com.velvera.ssm.tasks.callable.bmcsetting;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.ConfigSmcRakpCommand;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;
import com.velvera.ssm.usecase.editbmcsetting.impl.SmcRakpSettingFeature;

public class UpdateSmcRakpCommandOperator extends AbstractEditBmcSettingOperator {

    public UpdateSmcRakpCommandOperator(BMCCommandProvider cmdProvider, BmcInterfaceConfig bmcConfig) {
        super(cmdProvider, bmcConfig);
    }

    @Override
    protected void invokeCommand(BmcFeature feature) throws BMCCommandRequestException {

        // The command is created before the cast, so a feature of another type fails with
        // ClassCastException after the command already exists.
        ConfigSmcRakpCommand cmd = cmdProvider.createCommand(bmcConfig, ConfigSmcRakpCommand.class);
        SmcRakpSettingFeature rakpSettingFeature = (SmcRakpSettingFeature) feature;

        // A true flag enables and false disables, so exactly one of the two calls is made.
        if (rakpSettingFeature.isRakpEnabled()) {
            cmd.enable();
        }
        else {
            cmd.disable();
        }
    }

    @Override
    protected void validate(BmcFeature feature) {

    }

    @Override
    protected void checkSupport() throws BMCCommandRequestException {

    }
}
