package com.velvera.ssm.bmc.nm;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.nm.NMCapabilitiesBean;
import com.velvera.ssm.ipmi.nm.NMStatisticsBean;
import com.velvera.ssm.ipmi.nm.NodeManagerPolicy;

/**
 * BMC Node Manager Command
 */
public interface NMCommand extends BMCCommand {
    /**
     * Clear all Policy
     * @throws BMCCommandRequestException if an error occurs while clearing the policy.
     */
    void clearPolicies() throws BMCCommandRequestException;

    /**
     * Get Intel Node Manager version.
     * @return Node Manager version.
     * @throws BMCCommandRequestException if an error occurs while obtaining NM version.
     */
    String getVersion() throws BMCCommandRequestException;

    /**
     * Get Intel Node Manager Firmware version.
     *
     * @return FW version.
     * @throws BMCCommandRequestException if an error occurs while executing command.
     */
    String getFirmwareVersion() throws BMCCommandRequestException;

    /**
     * Get Intel Node Manager capabilities.
     * @return NM capabilities.
     * @throws BMCCommandRequestException if an error occurs while obtaining NM capabilities.
     */
    NMCapabilitiesBean getNMCapabilities() throws BMCCommandRequestException;

    /**
     * Get Intel Node Manager statistics.
     * @return NM statistics.
     * @throws BMCCommandRequestException if an error occurs while obtaining NM statistics.
     */
    NMStatisticsBean getNMStatistics() throws BMCCommandRequestException;

    /**
     * Get Intel Node Manager self-test result.
     * @return Self-test result
     * @throws BMCCommandRequestException if an error occurs while obtaining self-test result.
     */
    String getSelfTestResult() throws BMCCommandRequestException;

    /**
     * Update NM policy
     * @param domainNumber Domain Number
     * @param policyNumber Policy Number
     * @param policyType Policy Type
     * @param policyLimit Policy Limit
     * @param policyParameter Policy Parameter
     * @param isEnabled On/Off
     * @throws BMCCommandRequestException if an error occurs while updating the policy.
     */
    void updatePolicy(int domainNumber, int policyNumber, int policyType, int policyLimit, int policyParameter, boolean isEnabled) throws BMCCommandRequestException;

    /**
     * Delete Policy
     * @param domainId Domain ID
     * @param policyId Policy ID
     * @throws BMCCommandRequestException if an error occurs while deleting the policy.
     */
    void deletePolicy(int domainId, int policyId) throws BMCCommandRequestException;

    /**
     * Get Node Manager domain number.
     * @param domain Node Manager domain
     * @return domain number
     * @throws BMCCommandRequestException if an error occurs while obtaining NM domain number.
     */
    int getDomainNumber(int domain) throws BMCCommandRequestException;

    /**
     * Get Node Manager domain policy.
     * @param domain Node Manager domain
     * @param policyId policy ID
     * @return NM policy
     * @throws BMCCommandRequestException if an error occurs while obtaining NM policy.
     */
    NodeManagerPolicy getNMPolicy(int domain, int policyId) throws BMCCommandRequestException;

    /**
     * Add Node Manager policy.
     * @param domain Node Manager domain
     * @param policyId policy ID
     * @param policyType policy trigger type
     * @param powerLimit  power limit
     * @param correctionTime correction time
     * @throws BMCCommandRequestException if an error occurs while adding NM policy.
     */
    void addPolicy(int domain, int policyId, int policyType, int powerLimit, int correctionTime) throws BMCCommandRequestException;

    /**
     * Get Node Manager version type.
     * @param version Node Manager version
     * @return NM type.
     * @throws BMCCommandRequestException if an error occurs while obtaining NM version type.
     */
    String getVersionType(String version) throws BMCCommandRequestException;

    /**
     * Get PsysEnabled
     * @return PsysEnabled status
     * @throws BMCCommandRequestException if an error occurs while executing the command.
     */
    Boolean isPsysEnabled() throws BMCCommandRequestException;

    /**
     * Get PsysSupported
     * @return PsysSupported status
     * @throws BMCCommandRequestException if an error occurs while executing the command.
     */
    Boolean isPsysSupported() throws BMCCommandRequestException;
}
