/*
 * Builds a firmware compliance check strategy for a given check type, through one shared factory
 * instance. Callers obtain the factory with get() and call createStrategy for each check, and
 * every call constructs a new strategy bound to the package search service it is given.
 */
package com.velvera.ssm.usecase.fwmgt.checker;

import com.velvera.ssm.domain.fwmgt.FwPackageSearchService;
import com.velvera.ssm.usecase.fwmgt.checker.strategy.FwComplianceCheckBIOSStrategy;
import com.velvera.ssm.usecase.fwmgt.checker.strategy.FwComplianceCheckBMCStrategy;
import com.velvera.ssm.usecase.fwmgt.checker.strategy.FwComplianceCheckDefaultStrategyBiosFirst;
import com.velvera.ssm.usecase.fwmgt.checker.strategy.FwComplianceCheckMCUCapsuleStrategy;
import com.velvera.ssm.usecase.fwmgt.checker.strategy.FwComplianceCheckStrategy;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.CheckHostFwCompliancesInput;

/**
 * A factory that creates FwComplianceCheckStrategy instances.
 * 
 */
class FwComplianceCheckStrategyFactory {
    /**
     * The private constructor leaves the holder's instance as the only one.
     */
    private FwComplianceCheckStrategyFactory() {}

    /**
     * The JVM initializes this holder only on the first get() call, once and thread-safely, so the
     * factory is created lazily without locking.
     */
    private static class InstanceHolder {
        private static final FwComplianceCheckStrategyFactory INSTANCE = new FwComplianceCheckStrategyFactory();
    }

    public static FwComplianceCheckStrategyFactory get() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Creates the strategy for checking firmware compliance.
     *
     * @param fwPackageSearchService the package search service
     * @param checkType the check type
     * @return the check firmware compliance strategy
     */
    public FwComplianceCheckStrategy createStrategy(FwPackageSearchService fwPackageSearchService,
            CheckHostFwCompliancesInput.CheckType checkType) {
        // The variable stays null for any check type with no case below, and a null checkType
        // makes the switch throw NullPointerException.
        FwComplianceCheckStrategy strategy = null;
        switch (checkType) {
        case DEFAULT:
            strategy = new FwComplianceCheckDefaultStrategyBiosFirst(fwPackageSearchService);
            break;
        case BMC:
            strategy = new FwComplianceCheckBMCStrategy(fwPackageSearchService);
            break;
        case BIOS:
            strategy = new FwComplianceCheckBIOSStrategy(fwPackageSearchService);
            break;
        case MCU_CAPSULE:
            strategy = new FwComplianceCheckMCUCapsuleStrategy(fwPackageSearchService);
            break;
        default:
            break;
        }
        return strategy;
    }
}
