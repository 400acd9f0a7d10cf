/*
 * Wraps an ISummary for display: host, service and license counts are passed through unchanged.
 * OS, baseboard and system model lists have their size logged at debug level, then are cut to
 * their first five entries or completed with an "Unknown" entry.
 */
package com.velvera.ssm.dao.internal.summary;

import com.velvera.ssm.dao.summary.ISummary;
import com.velvera.ssm.dao.summary.vo.SummaryBean;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SummaryInteractor {
    private final Logger logger = LoggerFactory.getLogger(SummaryInteractor.class);
    private final ISummary summary;

    public SummaryInteractor(ISummary summary) {
        this.summary = summary;
    }

    public List<SummaryBean> getHostsSummary() {
        return summary.getHosts();
    }

    public List<SummaryBean> getServicesSummary() {
        return summary.getServices();
    }

    public List<SummaryBean> getOSsSummary() {
        List<SummaryBean> list = summary.getOS();
        logger.debug("OS List size: {}", list.size());
        return getTop5(list);
    }

    public List<SummaryBean> getBaseboardsSummary() {
        List<SummaryBean> list = summary.getMotherBoards();
        logger.debug("Motherboard List size: {}", list.size());
        return getTop5(list);
    }

    public List<SummaryBean> getSystemModelsSummary() {
        List<SummaryBean> list = summary.getSystemModels();
        logger.debug("SystemModel List size: {}", list.size());
        return getTop5(list);
    }

    public List<SummaryBean> getLicenseSummary(int instanceId) {
        return summary.getLicense(instanceId);
    }

    /**
     * Returns at most the first five entries; a short list gets an "Unknown"
     * entry for the hosts it does not cover.
     */
    private List<SummaryBean> getTop5(List<SummaryBean> list){
        // If list size is less than 5, and data summary count is less than the host count.
        if(list.size()<5 && getOtherCount(list)>0){
            // With a host total of 10 and entries A:4 and B:3, an Unknown entry with total 3 is
            // appended to the caller's list, which is returned as is; getOtherCount runs the host
            // query again to get this total.
            SummaryBean unknown = new SummaryBean();
            unknown.setKey("Unknown");
            unknown.setTotal(getOtherCount(list));
            list.add(unknown);
            return list;
        }

        // Otherwise a new list holds up to the first five entries in the order the summary
        // returned them, with no Unknown entry even when their totals fall short of the host
        // count.
        List<SummaryBean> finalList = new ArrayList<>();
        // Top 5
        for(int i=0;i<(list.size()<5 ? list.size() : 5);i++){
            finalList.add(list.get(i));
        }
        return finalList;
    }

    private int getOtherCount(List<SummaryBean> list){
        int count = 0;
        for(SummaryBean summaryBean:list){
            count = count + summaryBean.getTotal();
        }
        // Host total minus the sum of the list's totals; when this is zero or negative, getTop5
        // adds no Unknown entry.
        return getTotal()-count;
    }

    private int getTotal(){
        int host_count = 0;
        // The host count is the sum of all host-state totals, queried again on each call.
        List<SummaryBean> hostList = summary.getHosts();
        for(SummaryBean summaryBean:hostList){
            host_count = host_count + summaryBean.getTotal();
        }
        return host_count;
    }

}
