/*
 * Stateless converter from a stored notification setting to its REST bean.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

import com.velvera.ssm.repository.fwmgt.vo.FwNotificationSetting;

public class FwNotificationPropsPresenter {
    /**
     * Throws if invoked, since the class only offers a static conversion.
     */
    private FwNotificationPropsPresenter() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Copies only the email notification flag; a null setting raises NullPointerException.
     */
    public static FwNotificationPropsRestBean convert(FwNotificationSetting fwNotificationSetting) {
        FwNotificationPropsRestBean fwNotificationPropsRestBean = new FwNotificationPropsRestBean();
        fwNotificationPropsRestBean.setEmailNotificationEnabled(fwNotificationSetting.isEmailNotificationEnabled());
        return fwNotificationPropsRestBean;
    }
}
