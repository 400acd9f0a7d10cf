/*
 * Copies each field of a HostFwComplianceRestBean into a new UpdateHostFwComplianceRestBean, one
 * setter per getter, so query results can be sent as compliance update notifications. Only the
 * static convert method is usable, because the constructor is private.
 */
package com.velvera.ssm.web.websocket.fwcompliance;

import com.velvera.ssm.server.web.rest.fwmgt.HostFwComplianceRestBean;

public class HostFwComplianceBeanConverter {

    private HostFwComplianceBeanConverter() {}

    /**
     * Each call builds a new bean from whatever the source getters return, and a null source
     * throws NullPointerException at the first getter.
     */
    public static UpdateHostFwComplianceRestBean convert(HostFwComplianceRestBean restBean) {
        UpdateHostFwComplianceRestBean bean = new UpdateHostFwComplianceRestBean();
        bean.setPlanId(restBean.getPlanId());
        bean.setComplianceID(restBean.getComplianceID());
        bean.setHostObjectId(restBean.getHostObjectId());
        bean.setHostName(restBean.getHostName());
        bean.setFwStatus(restBean.getFwStatus());
        bean.setLastCheck(restBean.getLastCheck());
        bean.setMbModelName(restBean.getMbModelName());
        bean.setSysModelName(restBean.getSysModelName());
        bean.setResources(restBean.getResources());
        bean.setHostGroupName(restBean.getHostGroupName());
        bean.setHostGroupObjectId(restBean.getHostGroupObjectId());
        bean.setUpdateState(restBean.getUpdateState());
        bean.setScheduledTime(restBean.getScheduledTime());
        bean.setTaskID(restBean.getTaskID());
        bean.setScheduledSettingID(restBean.getScheduledSettingID());
        bean.setFwQueue(restBean.getFwQueue());

        return bean;
    }
}
