/*
 * Default key, display name, level and severity for a device trigger.
 */
package com.velvera.ssm.callhome.dao.internal;

import com.velvera.ssm.plugin.SeverityEnum;

public interface Constants {

    String DEF_TRIGGER_DEV_KEY = "BMC.Disconnection";

    String DEF_TRIGGER_DEV_NAME = "BMC is not available";

    int DEF_TRIGGER_DEV_LEVEL = 1;

    SeverityEnum DEF_TRIGGER_DEV_SEVERITY = SeverityEnum.ERROR;

}
