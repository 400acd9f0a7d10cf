/*
 * Picks the Redfish event specification that decides which events belong to a passive-check
 * service, keyed by the service's string key. Two composite specifications are built once during
 * class initialization and returned as shared instances on every call. SEL and health-all keys get
 * the SEL composite, sysinfo keys get the sysinfo composite, and any other key gets the no-match
 * singleton. Each composite is given a group of included specifications plus a group of excluded
 * ones, so DIMM temperature events, for example, are excluded from both.
 */
package com.velvera.ssm.server.redfish.internal;

import com.velvera.ssm.server.passivecheck.PassiveCheckServiceEnum;
import com.velvera.ssm.server.redfish.spec.RedfishEventSpecification;
import com.velvera.ssm.server.redfish.spec.impl.AMTEventSpecification;
import com.velvera.ssm.server.redfish.spec.impl.BIOSMECapsuleSpecification;
import com.velvera.ssm.server.redfish.spec.impl.CompositeRedfishEventSpecification;
import com.velvera.ssm.server.redfish.spec.impl.DIMMTemperatureCurrentValueEventSpecification;
import com.velvera.ssm.server.redfish.spec.impl.DIMMTemperatureTouchThresholdEventSpecification;
import com.velvera.ssm.server.redfish.spec.impl.MemoryPPRFailEventSpecification;
import com.velvera.ssm.server.redfish.spec.impl.MemoryPPRSuccessEventSpecification;
import com.velvera.ssm.server.redfish.spec.impl.NoMatchSpecification;
import com.velvera.ssm.server.redfish.spec.impl.RecoverBMCFromBackupSpecification;
import com.velvera.ssm.server.redfish.spec.impl.SELClearedSpecification;
import com.velvera.ssm.server.redfish.spec.impl.SELSpecification;
import com.velvera.ssm.server.redfish.spec.impl.SMBIOSSpecification;
import com.velvera.ssm.server.redfish.spec.impl.SysinfoSELSpecification;
import com.velvera.ssm.server.redfish.spec.impl.UpdateBMCSpecification;
import com.velvera.ssm.server.redfish.spec.impl.UpdateGoldenSpecification;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The factory class for redfish event specification. The service key is mapping to the redfish
 * event specification.
 */
public class RedfishEventSpecificationFactory {
    private static Logger logger = LoggerFactory.getLogger(RedfishEventSpecificationFactory.class);

    // SEL health.
    static final RedfishEventSpecification selSpec = createSELSpec();

    // Sysinfo.
    static final RedfishEventSpecification sysinfoSpec = createSysinfoSpec();

    private RedfishEventSpecificationFactory() {
        // Not allow to create the instance.
    }

    /**
     * Create the redfish event specification by the service key.
     *
     * @param key The service key.
     * @return The redfish event specification.
     */
    public static RedfishEventSpecification create(String key) {
        // The string key is resolved to the service enum, and the switch below branches on that
        // enum rather than on the raw string.
        PassiveCheckServiceEnum serviceEnum = PassiveCheckServiceEnum.parseString(key);
        RedfishEventSpecification result = null;

        switch (serviceEnum) {
            // The IPMI and Redfish variants of both the SEL-health and the health-all services
            // share one specification, so the same events match whichever protocol the service
            // uses.
            case IPMI_SEL_HEALTH:
            case REDFISH_SEL_HEALTH:
            case IPMI_HEALTH_ALL:
            case REDFISH_HEALTH_ALL:
                // This is the shared static instance, not a new one, so adding specifications to
                // it would change the result for every caller.
                result = selSpec;
                break;

            case IPMI_SYSINFO_OOB:
            case REDFISH_SYSINFO_OOB:
                result = sysinfoSpec;
                break;

            default:
                // The service key doesn't match the redfish event specifications.
                result = NoMatchSpecification.INSTANCE;
                break;
        }

        // Every branch assigns a non-null result, so getClass() here always has an object to work
        // on; only the class name of the chosen specification is logged.
        logger.trace("key: {}, serviceEnum: {}, result: {}", key, serviceEnum,
                result.getClass().getName());

        return result;
    }

    /**
     * Create the sysinfo specification.
     *
     * @return The sysinfo specification.
     */
    private static RedfishEventSpecification createSysinfoSpec() {
        // Called once, from the initializer of the static sysinfoSpec field; the composite it
        // builds is the single instance that every sysinfo key shares.
        CompositeRedfishEventSpecification sysinfoSpec = new CompositeRedfishEventSpecification();

        // Add the specification to the sysinfo spec.
        sysinfoSpec.addSpecification(new SMBIOSSpecification(), new UpdateBMCSpecification(),
                                    new UpdateGoldenSpecification(),
                                    new RecoverBMCFromBackupSpecification(),
                                    new SysinfoSELSpecification(),
                                    new BIOSMECapsuleSpecification());

        // Only the two DIMM temperature specifications are excluded here, whereas the SEL
        // composite also excludes memory PPR and AMT events.
        sysinfoSpec.addExcludeSpecification(new DIMMTemperatureCurrentValueEventSpecification(),
                                           new DIMMTemperatureTouchThresholdEventSpecification());

        return sysinfoSpec;
    }

    /**
     * Create the SEL specification.
     *
     * @return The SEL specification.
     */
    private static RedfishEventSpecification createSELSpec() {
        // Runs during class initialization for selSpec, before sysinfoSpec is built, because
        // static fields initialize in declaration order; it uses neither the logger nor the other
        // field.
        CompositeRedfishEventSpecification selSpec = new CompositeRedfishEventSpecification();

        // Add the specification to the SEL spec.
        selSpec.addSpecification(new SELSpecification(), new SELClearedSpecification());

        // Five exclusions: the two DIMM temperature specifications that sysinfo also excludes,
        // both memory PPR outcomes, and AMT events.
        selSpec.addExcludeSpecification(new DIMMTemperatureCurrentValueEventSpecification(),
                                       new DIMMTemperatureTouchThresholdEventSpecification(),
                                       new MemoryPPRFailEventSpecification(),
                                       new MemoryPPRSuccessEventSpecification(),
                                       new AMTEventSpecification());

        return selSpec;
    }
}
