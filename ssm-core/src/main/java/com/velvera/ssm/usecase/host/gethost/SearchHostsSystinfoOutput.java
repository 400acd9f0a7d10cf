/*
 * Builds HostSearchBean rows that merge a host's identity fields with its hardware and firmware
 * inventory, and stores them with a total count. setHostSysinfoSummaries casts each element to
 * HostSysinfoSummary and converts it. getResult returns the built list, and the total is set and
 * read independently.
 */
package com.velvera.ssm.usecase.host.gethost;

import com.velvera.ssm.dao.host.vo.HostSearchBean;
import com.velvera.ssm.dao.persistent.po.HostSysinfoSummary;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;

import java.util.List;
import java.util.stream.Collectors;

public class SearchHostsSystinfoOutput implements SearchHostsOutput<HostSearchBean> {

    private static final long serialVersionUID = 1L;
    private List<HostSearchBean> hostSearchBeans;
    private long totalElements;

    @Override
    public void setHostSysinfoSummaries(List<?>  hostSysinfoSummarie) {
        // Each element must be a HostSysinfoSummary or the cast throws; a null list throws, and an
        // empty one yields an empty result.
        hostSearchBeans = hostSysinfoSummarie.stream()
                .map(summary -> (HostSysinfoSummary) summary)
                .map(this::convertBean)
                .collect(Collectors.toList());
    }

    /**
     * Identity fields come from the nested host detail and inventory fields from the summary
     * itself, so a null host detail throws on its first getter. Each setter returns the bean,
     * which allows the chain.
     */
    private HostSearchBean convertBean(HostSysinfoSummary sysinfo) {
        SsmViewHostdetail hostDetail = sysinfo.getHostDetail();

        // @formatter:off
        return new HostSearchBean()
                .setHostObjectId(hostDetail.getHostObjectId())
                .setHostName(hostDetail.getHostName())
                .setHostType(hostDetail.getHostType())
                .setDisplayName(hostDetail.getDisplayName())
                .setAlias(hostDetail.getAlias())
                .setAddress(hostDetail.getAddress())
                .setBaseboardSerialNumber(sysinfo.getBaseboardSerialNumber())
                .setBaseboardModel(sysinfo.getBaseboardModel())
                .setBaseboardManufacturer(sysinfo.getBaseboardManufacturer())
                .setComputerModel(sysinfo.getComputerModel())
                .setComputerSerialNumber(sysinfo.getComputerSerialNumber())
                .setBiosVer(sysinfo.getBiosVer())
                .setBmcVer(sysinfo.getFirmwareRevision());
        // @formatter:on
    }

    @Override
    public List<HostSearchBean> getResult() {
        return hostSearchBeans;
    }

    @Override
    public long getTotalElements() {
        return totalElements;
    }

    @Override
    public void setTotalElements(long totalElements) {
        this.totalElements = totalElements;
    }

}
