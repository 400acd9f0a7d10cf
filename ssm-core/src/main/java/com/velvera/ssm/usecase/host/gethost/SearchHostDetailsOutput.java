/*
 * Turns a page of host system-info summaries into flat HostDetailBean records and holds them with
 * a total match count. setHostSysinfoSummaries casts each element to HostSysinfoSummary, takes its
 * nested SsmViewHostdetail and copies fields across; getResult returns that list. The total is set
 * separately, so it need not equal the list size.
 */
package com.velvera.ssm.usecase.host.gethost;

import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.persistent.po.HostSysinfoSummary;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;

import java.util.List;
import java.util.stream.Collectors;

public class SearchHostDetailsOutput implements SearchHostsOutput<HostDetailBean> {

    private static final long serialVersionUID = 1L;
    
    /**
     * Null until setHostSysinfoSummaries runs; afterwards it holds the list built by the latest
     * call.
     */
    private List<HostDetailBean> hostDetailBeans;
    /**
     * Set independently of the bean list, so it can be larger, for example a total of 250 with 50
     * beans on one page.
     */
    private long totalElements;

    @Override
    public void setHostSysinfoSummaries(List<?> hostSysinfoSummaries) {
        // Every element must be a HostSysinfoSummary or the cast throws ClassCastException; a null
        // list throws NullPointerException, and an empty list gives an empty result.
        hostDetailBeans = hostSysinfoSummaries
                .stream()
                .map(summary -> (HostSysinfoSummary) summary)
                .map(HostSysinfoSummary::getHostDetail)
                .map(this::convertToHostDetailBean)
                .collect(Collectors.toList());
    }   
 
    /**
     * Copies field by field, so a null host detail fails on its first getter. Some names differ
     * between the types: objectId goes to id, currentState to status and hostName to host.
     */
    private HostDetailBean convertToHostDetailBean(final SsmViewHostdetail hd){
        HostDetailBean hdb = new HostDetailBean();   
        hdb.setId(hd.getObjectId());
        hdb.setInstanceId(hd.getInstanceId());
        hdb.setInstanceName(hd.getInstanceName());
        hdb.setHostObjectId(hd.getHostObjectId());
        hdb.setHostId(hd.getHostId());
        hdb.setStatus(hd.getCurrentState());
        hdb.setHost(hd.getHostName());
        hdb.setDisplayName(hd.getDisplayName());
        hdb.setLastCheck(hd.getLastCheck());
        hdb.setLastStateChange(hd.getLastStateChange());
        hdb.setOutput(hd.getOutput());
        hdb.setCommandStatus(hd.getCommandStatus());
        hdb.setLastCommandName(hd.getLastCommandName());
        hdb.setLastCommandTime(hd.getLastCommandTime());
        hdb.setLastCommandExitCode(hd.getLastCommandExitcode());
        hdb.setLastCommandSummary(hd.getLastCommandSummary());
        hdb.setServiceCombineState(hd.getServiceCombineState());
        hdb.setStateType(hd.getStateType());
        hdb.setHostType(hd.getHostType());
        hdb.setWolMacAddress(hd.getWolMacAddress());
        hdb.setAddress(hd.getAddress());
        hdb.setIpmiAddress(hd.getIpmiAddress());
        hdb.setIpmiId(hd.getIpmiId());
        hdb.setIpmiPassword(hd.getIpmiPassword());
        hdb.setIpmiMacAddress(hd.getIpmiMacAddress());
        hdb.setAlias(hd.getAlias());
        hdb.setNrpeKeypairPort(hd.getNrpeKeypairPort());
        hdb.setLastUpdate(hd.getLastUpdate());
        return hdb;
    }
    
    @Override
    public List<HostDetailBean> getResult() {
        return hostDetailBeans;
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
