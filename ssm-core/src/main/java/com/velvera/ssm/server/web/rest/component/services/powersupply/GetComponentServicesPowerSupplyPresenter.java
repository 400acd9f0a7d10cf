/*
 * Turns a page of power supply health view rows into a page of rest beans while keeping the paging
 * data. The controller constructs it with the request's Pageable, sets the page loaded from the
 * repository, and then calls getPowerSupplyHealthRestBeans. That method maps each row through
 * convert and rebuilds a PageImpl from the new list, the stored Pageable and the source page's
 * total.
 */
package com.velvera.ssm.server.web.rest.component.services.powersupply;

import com.velvera.ssm.dao.persistent.po.SsmViewPowerSupplyHealth;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class GetComponentServicesPowerSupplyPresenter {
    /**
     * Null until setComponentServicePowerSupply is called; getPowerSupplyHealthRestBeans
     * dereferences it and throws NullPointerException if it was never set.
     */
    private Page<SsmViewPowerSupplyHealth> componentServicePowerSupply;
    private final Pageable pageable;

    public GetComponentServicesPowerSupplyPresenter(final Pageable pageable) {
        this.pageable = pageable;
    }

    public Page<SsmViewPowerSupplyHealth> getComponentServicePowerSupply() {
        return componentServicePowerSupply;
    }

    /**
     * Sets the component power supply health.
     *
     * @param componentServicePowerSupply the component power supply health
     */
    public void setComponentServicePowerSupply(Page<SsmViewPowerSupplyHealth> componentServicePowerSupply) {
        this.componentServicePowerSupply = componentServicePowerSupply;
    }

    /**
     * Gets a page object containing component power supply health.
     *
     * @return the component power supply health
     */
    public Page<PowerSupplyHealthRestBean> getPowerSupplyHealthRestBeans() {
        // Only the current page's rows are converted, in their original order. Reusing the source
        // total keeps page counts right: with 25 matches, size 10 and page index 2, the list has 5
        // beans and the new page still reports 25 elements and 3 pages.
        List<PowerSupplyHealthRestBean> restBeans = componentServicePowerSupply.getContent().stream()
                .map(this::convert)
                .collect(Collectors.toList());
        return new PageImpl<>(restBeans, pageable, componentServicePowerSupply.getTotalElements());
    }

    /**
     * Converts a {@code SsmViewPowerSupplyHealth} to {@code PowerSupplyHealthRestBean}.
     * @param powerSupplyHealth to convert
     */
    private PowerSupplyHealthRestBean convert(SsmViewPowerSupplyHealth powerSupplyHealth) {
        // Copies each field one to one, renaming getPowerSupplyID to powerSupplyId and getHostOID
        // to hostObjectId; every value is passed through unchanged except the status.
        var powerSupplyHealthRestBean = new PowerSupplyHealthRestBean();

        powerSupplyHealthRestBean.setPowerSupplyId(powerSupplyHealth.getPowerSupplyID());
        powerSupplyHealthRestBean.setSeq(powerSupplyHealth.getSeq());
        powerSupplyHealthRestBean.setUnitGroup(powerSupplyHealth.getUnitGroup());
        powerSupplyHealthRestBean.setHostName(powerSupplyHealth.getHostName());
        powerSupplyHealthRestBean.setLocation(powerSupplyHealth.getLocation());
        powerSupplyHealthRestBean.setDeviceName(powerSupplyHealth.getDeviceName());
        powerSupplyHealthRestBean.setSerialNumber(powerSupplyHealth.getSerialNumber());
        powerSupplyHealthRestBean.setAssetTagNumber(powerSupplyHealth.getAssetTagNumber());
        powerSupplyHealthRestBean.setRevisionLevel(powerSupplyHealth.getRevisionLevel());
        powerSupplyHealthRestBean.setModelPartNumber(powerSupplyHealth.getModelPartNumber());
        powerSupplyHealthRestBean.setMaxPowerCapacity(powerSupplyHealth.getMaxPowerCapacity());
        powerSupplyHealthRestBean.setHostObjectId(powerSupplyHealth.getHostOID());
        powerSupplyHealthRestBean.setLastCheck(powerSupplyHealth.getLastCheck());
        powerSupplyHealthRestBean.setManufacturer(powerSupplyHealth.getManufacturer());
        // The view holds status as an index, and RestBeanConvert turns it into the string value
        // that the bean exposes.
        powerSupplyHealthRestBean.setStatusInfo(RestBeanConvert.convertStatusInfoIndexToStringValue(powerSupplyHealth.getStatusInfo()));

        return powerSupplyHealthRestBean;
    }
}
