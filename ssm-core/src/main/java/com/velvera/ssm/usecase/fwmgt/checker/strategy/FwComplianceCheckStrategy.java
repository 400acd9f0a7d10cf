package com.velvera.ssm.usecase.fwmgt.checker.strategy;

import com.velvera.ssm.domain.fwmgt.FwInventory;
import com.velvera.ssm.domain.fwmgt.FwRepository;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;

import java.util.List;

/**
 * The interface provides method to check fw compliance.
 * */
public interface FwComplianceCheckStrategy {
    /**
     * Check firmware compliances
     * @param fwInventorys  all firmware inventories will be check fw compliance
     * @param repo  the repo will be used to search firmware package
     * @return       the fw compliances
     * */
    List<FwCompliance> check(List<FwInventory> fwInventorys, FwRepository repo);
}
