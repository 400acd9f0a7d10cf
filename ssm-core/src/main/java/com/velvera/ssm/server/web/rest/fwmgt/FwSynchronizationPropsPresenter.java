/*
 * Maps a stored firmware notification setting onto the REST bean for synchronization properties.
 * It copies the auto-sync flag and the repository ID as they are, and turns the interval from
 * seconds into whole days.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

import com.velvera.ssm.repository.fwmgt.vo.FwNotificationSetting;

import java.util.concurrent.TimeUnit;

/**
 * Firmware Synchronization Presenter.
 */
public class FwSynchronizationPropsPresenter {

    /**
     * Throws even when reached through reflection, so the class stays a holder of static methods
     * only.
     */
    private FwSynchronizationPropsPresenter() {

        throw new IllegalStateException("Utility class");
    }

    public static FwSynchronizationPropsRestBean convert(FwNotificationSetting fwNotificationSetting) {

        FwSynchronizationPropsRestBean fwSynchronizationPropsRestBean = new FwSynchronizationPropsRestBean();
        fwSynchronizationPropsRestBean.setAutoSyncEnabled(fwNotificationSetting.isAutoSyncEnabled());
        fwSynchronizationPropsRestBean.setRepositoryID(fwNotificationSetting.getRepositoryID());
        fwSynchronizationPropsRestBean.setAutoSyncInterval(convert2Day(fwNotificationSetting.getAutoSyncInterval()));

        return fwSynchronizationPropsRestBean;
    }

    private static int convert2Day(int intervalSec) {

        // TimeUnit truncates toward zero, so 86399 seconds gives 0 days and 172800 seconds gives
        // 2.
        return (int) TimeUnit.SECONDS.toDays(intervalSec);
    }

}
