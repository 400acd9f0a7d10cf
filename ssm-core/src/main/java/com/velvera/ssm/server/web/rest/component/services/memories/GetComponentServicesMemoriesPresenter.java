/*
 * Turns one page of memory health view rows into a page of REST beans. The caller builds it with
 * the request's Pageable and stores the repository result through setComponentServiceMemories, and
 * only then calls getMemoryHealthRestBeans. That call maps each row through convert and rebuilds a
 * page that keeps the source page's total count. The stored page and the Pageable are the only
 * state.
 */
package com.velvera.ssm.server.web.rest.component.services.memories;

import com.velvera.ssm.dao.persistent.po.SsmViewMemoryHealth;
import com.velvera.ssm.dao.util.NumberUnit;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * The GetComponentServicesMemoriesPresenter helps transfer {@code SsmViewMemoryHealth}
 * to {@code MemoryHealthRestBean} and wrap them into a {@code PageImpl<MemoryHealthRestBean>}.
 */
public class GetComponentServicesMemoriesPresenter {
    /**
     * Holds the query result to convert; it is null until the setter runs, so the setter has to be
     * called before getMemoryHealthRestBeans.
     */
    private Page<SsmViewMemoryHealth> componentServiceMemories;
    private final Pageable pageable;

    /**
     * Constructor of the class {@link GetComponentServicesMemoriesPresenter}.
     *
     * @param pageable Pageable for PageImpl&lt;MemoryHealthRestBean&gt;.
     */
    public GetComponentServicesMemoriesPresenter(Pageable pageable) {
        this.pageable = pageable;
    }

    public Page<SsmViewMemoryHealth> getComponentServiceMemories() {
        return componentServiceMemories;
    }

    public void setComponentServiceMemories(
            Page<SsmViewMemoryHealth> componentServiceMemories) {
        this.componentServiceMemories = componentServiceMemories;
    }

    /**
     * Converts {@code Page<SsmViewMemoryHealth>} to {@code PageImpl<MemoryHealthRestBean>}.
     *
     * @return {@code PageImpl<MemoryHealthRestBean>} which was converted from {@code Page<SsmViewMemoryHealth>}.
     */
    public Page<MemoryHealthRestBean> getMemoryHealthRestBeans() {
        // Only the current page's rows are converted, and their order is kept, so the sort applied
        // by the query carries through to the output.
        List<MemoryHealthRestBean> restBeans =
                componentServiceMemories.getContent().stream().map(this::convert).collect(Collectors.toList());
        // The total comes from the source page rather than restBeans.size(), so paging metadata
        // still covers the whole query: with 53 matches and a page size of 20, the third page
        // holds 13 beans but still reports 53 elements and 3 pages.
        return new PageImpl<>(restBeans, pageable, componentServiceMemories.getTotalElements());
    }

    /**
     * A method that uses to convert {@code SsmViewMemoryHealth} to {@code MemoryHealthRestBean}.
     *
     * @param memoryHealth {@code SsmViewMemoryHealth} that will be converted.
     * @return A {@code MemoryHealthRestBean} that is converted from {@code SsmViewMemoryHealth}.
     */
    private MemoryHealthRestBean convert(SsmViewMemoryHealth memoryHealth) {
        MemoryHealthRestBean memoryHealthRestBean = new MemoryHealthRestBean();
        memoryHealthRestBean.setMemoryID(memoryHealth.getMemoryId());
        memoryHealthRestBean.setHostName(memoryHealth.getHostName());
        memoryHealthRestBean.setHostObjectId(memoryHealth.getHostObjectId());
        memoryHealthRestBean.setBankLabel(memoryHealth.getBankLabel());
        // Capacity arrives as a stored number and is turned into display text by NumberUnit, so
        // the bean holds a string rather than the raw value.
        memoryHealthRestBean
                .setCapacity(new NumberUnit(memoryHealth.getCapacity()).getResultString());
        memoryHealthRestBean.setDeviceLocator(memoryHealth.getDeviceLocator());
        memoryHealthRestBean.setLastCheck(memoryHealth.getLastCheck());
        memoryHealthRestBean.setManufacturer(memoryHealth.getManufacturer());
        memoryHealthRestBean
                .setManufactureringDate(memoryHealth.getManufacturingDate());
        memoryHealthRestBean.setMemoryType(memoryHealth.getMemoryType());
        memoryHealthRestBean.setPartNumber(memoryHealth.getPartNumber());
        memoryHealthRestBean.setSerialNumber(memoryHealth.getSerialNumber());
        // The view stores the status as an index, and the REST output carries the string that
        // index maps to.
        memoryHealthRestBean.setStatusInfo(
                RestBeanConvert.convertStatusInfoIndexToStringValue(memoryHealth.getStatusInfo()));
        memoryHealthRestBean.setTag(memoryHealth.getTag());
        // The unit is added only when a width is present, so 64 becomes "64 Bits" and a null width
        // leaves the bean field null instead of producing "null Bits".
        if (memoryHealth.getDataWidth() != null) {
            memoryHealthRestBean
                    .setDataWidth(memoryHealth.getDataWidth() + " Bits");
        }
        // Speed is copied as it is, with no unit added.
        memoryHealthRestBean.setSpeed(memoryHealth.getSpeed());
        if (memoryHealth.getTotalWidth() != null) {
            memoryHealthRestBean
                    .setTotalWidth(memoryHealth.getTotalWidth() + " Bits");
        }
        return memoryHealthRestBean;
    }
}
