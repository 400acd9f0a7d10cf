/*
 * Changes a BMC's date, time and local offset. checkSupport reads the BMC's current date-time
 * setting into a field. invokeCommand builds an update parameter from the requested feature,
 * filling a null offset from that stored setting, and sends it through an update command.
 * checkSupport must have run on this instance before invokeCommand, because building the parameter
 * depends on the stored setting.
 */
package com.velvera.ssm.tasks.callable.bmcsetting;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.datetime.DateTimeSetting;
import com.velvera.ssm.bmc.datetime.GetDateTimeSettingCommand;
import com.velvera.ssm.bmc.datetime.UpdateDateTimeParameter;
import com.velvera.ssm.bmc.datetime.UpdateDateTimeSettingCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;
import com.velvera.ssm.usecase.editbmcsetting.impl.BmcDateTimeSettingFeature;

import java.util.Optional;

public class UpdateDateTimeCommandOperator extends AbstractEditBmcSettingOperator {

    /**
     * Setting read from the BMC by checkSupport. It stays null until that call succeeds, and it is
     * the only source for a missing offset.
     */
    private DateTimeSetting dateTimeSetting ;

    public UpdateDateTimeCommandOperator(BMCCommandProvider cmdProvider, BmcInterfaceConfig bmcConfig) {
        super(cmdProvider, bmcConfig);
    }

    /**
     * Accepts every feature, so no checks are made before the command runs.
     */
    @Override
    protected void validate(BmcFeature feature) {
        
    }

    @Override
    protected void invokeCommand(BmcFeature feature) throws BMCCommandRequestException {
        UpdateDateTimeSettingCommand cmd = 
                cmdProvider.createCommand(bmcConfig, UpdateDateTimeSettingCommand.class);
        var parameter = createUpdateDateTimeParameter(feature);
        cmd.updateDateTimeSetting(parameter);
        
    }

    @Override
    protected void checkSupport() throws BMCCommandRequestException {
        // Besides showing that the read command works, this keeps the result so that
        // createUpdateDateTimeParameter can fall back to it.
        var getdateTimeSettingCommand = cmdProvider.createCommand(bmcConfig, GetDateTimeSettingCommand.class);
        dateTimeSetting = getdateTimeSettingCommand.getDateTimeSetting();
    }
    
    private UpdateDateTimeParameter createUpdateDateTimeParameter(BmcFeature feature) {
        // The cast throws ClassCastException if any other feature type is passed.
        var tobe = (BmcDateTimeSettingFeature) feature ;
        // The date-time is sent exactly as the feature holds it, including null. Unlike the
        // offset, it has no fallback.
        var datetime = 
                Optional.ofNullable(tobe.getDateTime()).isPresent() ? tobe.getDateTime() : null;
        // offset falls back to the value currently on the BMC
        var dateTimeLocalOffset = 
                Optional.ofNullable(tobe.getDateTimeLocalOffset()).isPresent() ? tobe.getDateTimeLocalOffset() : dateTimeSetting.getDateTimeLocalOffset();
        // If the feature gives a date-time but no offset, the parameter carries that date-time
        // together with the offset last read from the BMC.
        var parameter = new UpdateDateTimeParameter() ;
        parameter.setDatetime(datetime);
        parameter.setDateTimeLocalOffset(dateTimeLocalOffset);
        return parameter;
    }

}
