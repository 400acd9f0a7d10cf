/*
 * Turns a page of switch health view rows into a page of rest beans for the controller. The caller
 * sets the source page and then asks for the converted page, which keeps the source's row order
 * and total count together with the pageable given at construction.
 */
package com.velvera.ssm.server.web.rest.component.services.cmmswitch;

import com.velvera.ssm.dao.persistent.po.SsmViewCMMSwitchHealth;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class GetComponentServicesCMMSwitchPresenter {

    /**
     * Null until setComponentServiceCMMSwitch is called; getCMMSwitchHealthRestBeans dereferences
     * it, so the setter must run first.
     */
    private Page<SsmViewCMMSwitchHealth> componentServiceCMMSwitch;
    private final Pageable pageable;

    public GetComponentServicesCMMSwitchPresenter(Pageable pageable) {
        this.pageable = pageable;
    }

    public Page<SsmViewCMMSwitchHealth> getComponentServiceCMMSwitch() {
        return componentServiceCMMSwitch;
    }

    public void setComponentServiceCMMSwitch(Page<SsmViewCMMSwitchHealth> componentServiceCMMSwitch) {
        this.componentServiceCMMSwitch = componentServiceCMMSwitch;
    }

    /**
     * Converts only the current page's rows but carries the full total: with size 10, page index 2
     * and 25 matching rows, the result holds 5 beans and still reports 25 in total and 3 pages.
     */
    public Page<CMMSwitchHealthRestBean> getCMMSwitchHealthRestBeans() {
        List<CMMSwitchHealthRestBean> restBeans = this.componentServiceCMMSwitch.getContent().stream().map(this::convert).collect(Collectors.toList());
        return new PageImpl(restBeans, pageable, this.componentServiceCMMSwitch.getTotalElements());
    }

    /**
     * Builds a fresh bean for each row and copies fields one for one; statusInfo is the only value
     * transformed on the way.
     */
    private CMMSwitchHealthRestBean convert(SsmViewCMMSwitchHealth cmmSwitchHealth) {
        CMMSwitchHealthRestBean restBean = new CMMSwitchHealthRestBean();

        restBean.setSwitchId(cmmSwitchHealth.getSwitchID());
        restBean.setHostName(cmmSwitchHealth.getHostName());
        restBean.setHostObjectId(cmmSwitchHealth.getHostOID());
        restBean.setSeq(cmmSwitchHealth.getSeq());
        restBean.setName(cmmSwitchHealth.getName());
        restBean.setLocation(cmmSwitchHealth.getLocation());
        restBean.setSwitchType(cmmSwitchHealth.getSwitchType());
        restBean.setModuleName(cmmSwitchHealth.getModuleName());
        restBean.setPowerStatus(cmmSwitchHealth.getPowerStatus());
        restBean.setUID(cmmSwitchHealth.getUid());
        restBean.setFwVersion(cmmSwitchHealth.getFwVersion());
        restBean.setPowerConsumption(cmmSwitchHealth.getPowerConsumption());
        restBean.setMgmt1MacAddress(cmmSwitchHealth.getMgmt1MacAddress());
        restBean.setMgmt2MacAddress(cmmSwitchHealth.getMgmt2MacAddress());
        restBean.setIpMode(cmmSwitchHealth.getIpMode());
        restBean.setIpAddress(cmmSwitchHealth.getIpAddress());
        restBean.setSubnetMask(cmmSwitchHealth.getSubnetMask());
        restBean.setGateway(cmmSwitchHealth.getGateway());
        restBean.setManufacturer(cmmSwitchHealth.getManufacturer());
        restBean.setSerialNumber(cmmSwitchHealth.getSerialNumber());
        restBean.setVersion(cmmSwitchHealth.getVersion());
        restBean.setAssettag(cmmSwitchHealth.getAssettag());
        restBean.setLastCheck(cmmSwitchHealth.getLastCheck());

        // The view holds statusInfo as an index; RestBeanConvert turns it into the string clients
        // receive.
        restBean.setStatusInfo(RestBeanConvert.convertStatusInfoIndexToStringValue(cmmSwitchHealth.getStatusInfo()));

        return restBean;
    }
}
