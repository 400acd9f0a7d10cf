package com.velvera.ssm.bmc;

/**
 * An interface defines the ordinal numbers which stand for the execution priorities of BMC commands.
 *
 */
public interface BMCCmdOrder {

    /**
     * Values ascend Redfish, KCS, IPMI; keep them distinct so ordering by them stays unambiguous.
     */
    int REDFISH = 1;
    
    int KCS = 2;

    int IPMI = 3;
}
