/*
 * Pages host firmware records and turns each into a firmware inventory entry. findAll builds a JPA
 * specification from the request through the injected ISpecification, settles paging with
 * processPageable, queries HostFwInfoRepository, then maps each row through convertToFwInventory,
 * which fills firmware entries via setupFwInfo. The static helpers share no state, so each row
 * maps on its own.
 */
package com.velvera.ssm.repository.fwmgt.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.persistent.po.HostFwInfoPo;
import com.velvera.ssm.dao.systemInfo.mapper.bios.CapsuleInfo;
import com.velvera.ssm.dao.systemInfo.mapper.bios.CapsuleInfoMapper;
import com.velvera.ssm.domain.fwmgt.FwInfo;
import com.velvera.ssm.domain.fwmgt.FwInventory;
import com.velvera.ssm.domain.fwmgt.FwType;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.fwinfo.HostFwInfoRepository;
import com.velvera.ssm.repository.fwmgt.FwInventoryRepository;
import com.velvera.ssm.specification.ISpecification;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

public class FwInventoryRepositoryImpl implements FwInventoryRepository {

    private final HostFwInfoRepository hostFwInfoRepo;
    private final ISpecification<HostFwInfoPo> hostSpec;

    public FwInventoryRepositoryImpl(HostFwInfoRepository hostFwInfoRepo, ISpecification<HostFwInfoPo> hostSpec) {
        this.hostFwInfoRepo = hostFwInfoRepo;
        this.hostSpec = hostSpec;
    }

    @Override
    public Page<FwInventory> findAll(QueryRequest request) {

        // Execute query
        Specification<HostFwInfoPo> spec = hostSpec.createSpec(request);
        // Paging is settled before the query so the same Pageable both limits the rows and labels
        // the returned page.
        Pageable pageable = processPageable(request);
        Page<HostFwInfoPo> hostsFwInfoPage = hostFwInfoRepo.findAll(spec, pageable);

        // Convert to fw host list
        List<HostFwInfoPo> hostsFwInfoList = hostsFwInfoPage.getContent();
        List<FwInventory> fwHostsList = hostsFwInfoList
                .stream()
                .map(FwInventoryRepositoryImpl::convertToFwInventory)
                .collect(Collectors.toList());
        // The total comes from the query rather than the list size, so page counts stay right when
        // only one page of rows was loaded.
        return new PageImpl<FwInventory>(fwHostsList, pageable, hostsFwInfoPage.getTotalElements());
    }

    private static FwInventory convertToFwInventory(HostFwInfoPo hostFwInfo) {
        // The entry is keyed by the row's instance ID and row ID, both narrowed to int, plus the
        // host name.
        FwInventory fwHost = new FwInventory(hostFwInfo.getInstanceId().intValue(),
                                             hostFwInfo.getId().intValue(),
                                             hostFwInfo.getHostName());
        setupFwInfo(fwHost, hostFwInfo);
        return fwHost;
    }

    /**
     * Every host gets exactly three entries, added in the order BIOS, BMC, MCU capsule, even when
     * the row holds none of their data; a value is copied only when StringUtil.isEmpty says it is
     * not empty, so missing fields keep whatever FwInfo starts with.
     */
    private static void setupFwInfo(FwInventory fwHost, HostFwInfoPo hostFwInfo) {
        // BIOS FW info
        FwInfo biosFwInfo = new FwInfo();
        biosFwInfo.setFwType(FwType.BIOS);
        String biosUffn = hostFwInfo.getBiosUffn();
        if (!StringUtil.isEmpty(biosUffn)) {
            biosFwInfo.setFwId(biosUffn);
        }
        String biosVer = hostFwInfo.getBiosVer();
        if (!StringUtil.isEmpty(biosVer)) {
            biosFwInfo.setVersion(biosVer);
        }
        fwHost.addFwInfo(biosFwInfo);

        // BMC FW info
        FwInfo bmcFwInfo = new FwInfo();
        bmcFwInfo.setFwType(FwType.BMC);
        String bmcUffn = hostFwInfo.getBmcUffn();
        if (!StringUtil.isEmpty(bmcUffn)) {
            bmcFwInfo.setFwId(bmcUffn);
        }
        String bmcVer = hostFwInfo.getBmcVer();
        if (!StringUtil.isEmpty(bmcVer)) {
            bmcFwInfo.setVersion(bmcVer);
        }
        fwHost.addFwInfo(bmcFwInfo);

        // MCU capsule FW info
        CapsuleInfo capsuleInfo = CapsuleInfoMapper.convertFromString(hostFwInfo.getCapsuleInfo());
        FwInfo mcuFwInfo = new FwInfo();
        mcuFwInfo.setFwType(FwType.MCU_CAPSULE);
        if ((capsuleInfo != null) && (capsuleInfo.getActivateMCU() != null)) {
            String mcuVer = capsuleInfo.getActivateMCU().getVer();
            if (!StringUtil.isEmpty(mcuVer)) {
                mcuFwInfo.setVersion(mcuVer);
            }
        }
        fwHost.addFwInfo(mcuFwInfo);
    }

    /**
     * With no paging in the request, everything comes back as one page: page 0, size
     * Integer.MAX_VALUE, sorted ascending by hostName; a request's own Pageable is used unchanged.
     */
    private static Pageable processPageable(QueryRequest hostReq) {
        if (hostReq.getPageable() == null) {
            return new PageRequest(0, Integer.MAX_VALUE, new Sort("hostName"));
        }
        else {
            return hostReq.getPageable();
        }
    }
}
