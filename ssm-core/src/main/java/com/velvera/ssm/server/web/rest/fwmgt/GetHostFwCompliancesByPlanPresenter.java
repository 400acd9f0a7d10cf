/*
 * Receives the compliance summaries for the hosts under a plan and turns them into REST beans,
 * optionally cut down to one page. The use case pushes data in through setFwComplianceSummaries,
 * and a caller then reads getHostFwComplianceRestBeans or convertToHostFwComplianceRestBeanList.
 * Both read the stored list, so calling either before the setter throws a NullPointerException.
 * Each summary becomes one HostFwComplianceRestBean carrying its firmware resources and its update
 * queue.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceSummary;
import com.velvera.ssm.domain.fwmgt.compliance.State;
import com.velvera.ssm.usecase.fwmgt.getcompliance.GetHostCompliancesByPlanOutput;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class GetHostFwCompliancesByPlanPresenter implements GetHostCompliancesByPlanOutput {

    /**
     * Set by the use case before any getter is read; null until then.
     */
    private List<FwComplianceSummary> fwComplianceSummaries;
    /**
     * Optional paging window; null means the full list is returned without slicing.
     */
    private Pageable pageable;

    /**
     * Leaves pageable null, so getHostFwComplianceRestBeans returns every bean unsliced.
     */
    public GetHostFwCompliancesByPlanPresenter() {

    }

    public GetHostFwCompliancesByPlanPresenter(Pageable pageable){

        this.pageable = pageable;
    }

    @Override
    public void setFwComplianceSummaries(List<FwComplianceSummary> fwComplianceSummaries) {

        this.fwComplianceSummaries = fwComplianceSummaries;
    }

    public Pageable getPageable() {

        return pageable;
    }

    /**
     * Requires setFwComplianceSummaries to have been called. The total comes from the full summary
     * list, and the content is sliced to the pageable when one is set.
     */
    public Page<HostFwComplianceRestBean> getHostFwComplianceRestBeans() {

        List<HostFwComplianceRestBean> restBeans = convertToHostFwComplianceRestBeanList();
        if (pageable != null) {
            // The offset is clamped to the list size, so an offset past the end gives an empty
            // page instead of an exception from subList.
            int from = Math.min(pageable.getOffset(), restBeans.size());
            // The sum is done in long so a large page size cannot overflow int before the clamp.
            // Example: 25 beans, offset 20 and size 10 give from 20 and to 25, a page of five
            // items.
            int to = (int) Math.min((long) from + pageable.getPageSize(), restBeans.size());
            // subList is only a view over the full list, so it is copied into a list of its own.
            restBeans = new ArrayList<>(restBeans.subList(from, to));
        }
        // The total is the full summary count, not the page length, so clients can work out how
        // many pages exist.
        return new PageImpl<>(restBeans, pageable, fwComplianceSummaries.size());
    }

    /**
     * Converts every summary with no paging, keeping the order of the summaries.
     */
    public List<HostFwComplianceRestBean> convertToHostFwComplianceRestBeanList() {

        return fwComplianceSummaries.stream()
                .map(this::convert).collect(Collectors.toList());
    }

    private HostFwComplianceRestBean convert(FwComplianceSummary summary) {

        HostFwComplianceRestBean restBean = new HostFwComplianceRestBean();
        // IDs are rendered as text because PlanID and ComplianceID are string fields on the bean.
        restBean.setPlanId(String.valueOf(summary.getPlanId()));
        restBean.setComplianceID(String.valueOf(summary.getComplianceId()));
        restBean.setResources(convertPoToResources(summary));
        // getFwStatus must not return null here, because toString is called on it.
        restBean.setFwStatus(summary.getFwStatus().toString());
        restBean.setHostName(summary.getHostName());
        restBean.setHostGroupName(summary.getHostGroupName());
        restBean.setHostGroupObjectId(summary.getHostGroupOid());
        restBean.setHostObjectId(summary.getHostOid());
        restBean.setMbModelName(summary.getMbModelName());
        restBean.setSysModelName(summary.getSysModelName());
        restBean.setLastCheck(summary.getLastCheck());

        // Only the updating state is reported; for any other state updateState stays null and the
        // NON_NULL rule on the bean leaves UpdateState out of the JSON.
        if (State.UPDATING == summary.getUpdateState()) {
            restBean.setUpdateState("Updating");
        }

        restBean.setScheduledTime(summary.getScheduleTime());
        restBean.setTaskID(summary.getTaskID());
        restBean.setScheduledSettingID(summary.getScheduledSettingID());
        List<FirmwareRestBean> fwQueue = new ArrayList<>();

        // Each queued package keeps only its type, version and built date, and getUpdateQueue must
        // not return null.
        summary.getUpdateQueue().forEach(packDesc -> {
            FirmwareRestBean bean = new FirmwareRestBean();
            bean.setFwType(packDesc.getFwType());
            bean.setVersion(packDesc.getVersion());
            bean.setBuiltDate(packDesc.getBuiltDate());
            fwQueue.add(bean);
        });

        restBean.setFwQueue(fwQueue);
        return restBean;
    }

    /**
     * Adds one entry for each firmware part that is present, in the order BIOS, BMC, MCU_CAPSULE.
     * A summary with none of them gives an empty list, not null.
     */
    private static List<ResourceRestBean> convertPoToResources(FwComplianceSummary summary) {

        List<ResourceRestBean> resources = new ArrayList<>();

        if(summary.getBiosFwInfo() != null) {
            ResourceRestBean bios = new ResourceRestBean();
            bios.setName("BIOS");
            bios.setCurrentVersion(summary.getBiosFwInfo().getVersion());
            resources.add(bios);
        }

        if(summary.getBmcFwInfo() != null) {
            ResourceRestBean bmc = new ResourceRestBean();
            bmc.setName("BMC");
            bmc.setCurrentVersion(summary.getBmcFwInfo().getVersion());
            resources.add(bmc);
        }

        if(summary.getMcuFwInfo() != null) {
            ResourceRestBean mcu = new ResourceRestBean();
            // Same label as the MCU_CAPSULE type name produced by GetPackageDescriptionsPresenter.
            mcu.setName("MCU_CAPSULE");
            mcu.setCurrentVersion(summary.getMcuFwInfo().getVersion());
            resources.add(mcu);
        }

        return resources;
    }
}
