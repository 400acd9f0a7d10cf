/*
 * Contract for storing and reading back the single firmware notification setting.
 */
package com.velvera.ssm.repository.fwmgt;

import com.velvera.ssm.repository.fwmgt.vo.FwNotificationSetting;

public interface FwNotificationSettingRepository {
    void setFwNotificationSetting(FwNotificationSetting fwNotificationSetting);

    FwNotificationSetting getFwNotificationSetting();
}
