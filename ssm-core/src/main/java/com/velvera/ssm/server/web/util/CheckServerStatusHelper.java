/*
 * Decides whether a server instance is still reporting: it takes the instance's heartbeat interval
 * and its last status update time, and treats the server as live while that time plus the interval
 * plus a grace margin is still in the future.
 */
package com.velvera.ssm.server.web.util;

import com.velvera.ssm.dao.history.IServerHistoryDao;
import com.velvera.ssm.dao.history.vo.ServerStatusBean;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.instance.vo.InstanceBean;

import java.util.Date;
import java.util.Optional;

public class CheckServerStatusHelper {

    private final IInstanceDao instanceDao;
    private final IServerHistoryDao serverHistoryDao;
    /**
     * Grace margin in seconds added to the heartbeat interval.
     */
    private static final long CHECK_INTERVAL_THRESHOLD = 180L;

    public CheckServerStatusHelper(IInstanceDao instanceDao, IServerHistoryDao serverHistoryDao) {
        this.instanceDao = instanceDao;
        this.serverHistoryDao = serverHistoryDao;
    }

    public boolean checkServerStatus(int instanceId) {
        InstanceBean instanceBean = getInstance(instanceId);
        Date lastUpdateTime = getServerUpdateTime(instanceId);
        int interval = (int) instanceBean.getSsmserverHeartbeatInterval();
        Date nextServerUpdateTime = getNextServerUpdateTime(lastUpdateTime, interval);
        Date nowTime = new Date();
        return nextServerUpdateTime.after(nowTime);
    }

    private Date getNextServerUpdateTime(Date serverUpdateTime, int interval) {
        // Seconds are scaled to milliseconds: a 60-second interval gives the update time plus
        // 240,000 ms.
        return new Date(serverUpdateTime.getTime() + (interval + CHECK_INTERVAL_THRESHOLD) * 1000);
    }

    private Date getServerUpdateTime(int instanceId) {
        ServerStatusBean serverStatus = serverHistoryDao.getServerStateHistory(instanceId);
        return serverStatus.getStatusUpdateTime();
    }

    private InstanceBean getInstance(int instanceId) {
        Optional<InstanceBean> optInstance = instanceDao.getInstances().stream().filter(ins -> ins.getInstanceId() == instanceId)
                .findFirst();
        // Throws NoSuchElementException when no instance has the given id.
        return optInstance.get();
    }
}
