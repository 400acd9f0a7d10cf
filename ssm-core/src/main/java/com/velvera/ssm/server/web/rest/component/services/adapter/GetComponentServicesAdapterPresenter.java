/*
 * Converts a page of adapter-health view rows into a page of AdapterHealthRestBean objects while
 * keeping the page's paging data. The caller has to pass the repository page to
 * setComponentServiceAdapters before calling getAdapterHealthRestBeans. If it doesn't, the source
 * page is still null and reading its content throws.
 */
package com.velvera.ssm.server.web.rest.component.services.adapter;

import com.velvera.ssm.dao.persistent.po.SsmViewAdapterHealth;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class GetComponentServicesAdapterPresenter {
    private Page<SsmViewAdapterHealth> componentServiceAdapters;
    /**
     * This is the request's Pageable, given at construction, and it is reused for the page that is
     * built.
     */
    private final Pageable pageable;

    public GetComponentServicesAdapterPresenter(Pageable pageable) {
        this.pageable = pageable;
    }

    public Page<SsmViewAdapterHealth> getComponentServiceAdapters() {
        return componentServiceAdapters;
    }

    public void setComponentServiceAdapters(Page<SsmViewAdapterHealth> componentServiceAdapters) {
        this.componentServiceAdapters = componentServiceAdapters;
    }

    public Page<AdapterHealthRestBean> getAdapterHealthRestBeans() {
        List<AdapterHealthRestBean> restBeans = componentServiceAdapters.getContent().stream()
                .map(this::convert).collect(Collectors.toList());
        // The rebuilt page keeps the query's total element count, so paging data still describes
        // the whole result. For example, with a page size of 10 and a total of 25, totalPages is 3
        // even though this page holds only a few rows.
        return new PageImpl<>(restBeans, pageable, componentServiceAdapters.getTotalElements());
    }

    /**
     * Copies each field one-to-one, except statusInfo, whose stored index is turned into its
     * string label by RestBeanConvert.
     */
    private AdapterHealthRestBean convert(SsmViewAdapterHealth adapterHealth) {
        AdapterHealthRestBean adapterHealthRestBean = new AdapterHealthRestBean();
        adapterHealthRestBean.setAdapterID(adapterHealth.getAdapterID());
        adapterHealthRestBean.setHostName(adapterHealth.getHostName());
        adapterHealthRestBean.setHostOID(adapterHealth.getHostOID());
        adapterHealthRestBean.setProductName(adapterHealth.getProductName());
        adapterHealthRestBean.setVersion(adapterHealth.getVersion());
        adapterHealthRestBean.setSerialNumber(adapterHealth.getSerialNumber());
        adapterHealthRestBean.setBiosBootMode(adapterHealth.getBiosBootMode());
        adapterHealthRestBean.setJbodMode(adapterHealth.getJbodMode());
        adapterHealthRestBean.setLastCheck(adapterHealth.getLastCheck());
        adapterHealthRestBean.setStatusInfo(RestBeanConvert.convertStatusInfoIndexToStringValue(adapterHealth.getStatusInfo()));
        return adapterHealthRestBean;
    }
}
