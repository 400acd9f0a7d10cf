/*
 * Marks switch monitor items with the SWITCH type and no unit through default methods, and adds a
 * reset that may fail with ChipException.
 */
package com.velvera.ssm.tmhealth.monitoritem;

import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;

public interface ISwitchObject extends IMonitorItemOperator {
    public void reset() throws ChipException;
    public default MonitorItemOperatorEnum getType() { return MonitorItemOperatorEnum.SWITCH; }
    public default UnitEnum getUnit() {
        return UnitEnum.NA;
    }
}
