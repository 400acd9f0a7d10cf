package com.velvera.ssm.server.ptpolicy;

/**
 * Connection to one node's power policy. Policy operations are addressed by a policy domain
 * number, and every node call can fail with PTConnectorException.
 */
public interface IPTConnector {

    /**
     * Add a power limit policy
     * @throws PTConnectorException
     */
    public void addPolicy(int pPolicyDomain, int pPowerLimit, NodePolicy pPolicy) throws PTConnectorException;
    /**
     * Overload that takes no separate power limit argument.
     */
    public void addPolicy(int pPolicyDomain, NodePolicy pPolicy) throws PTConnectorException;
    
    /**
     * Update a power limit policy
     * @throws PTConnectorException
     */
    public void updatePolicy(int pPolicyDomain, NodePolicy pPolicy) throws PTConnectorException;
    
    public void deletePolicy(int pPolicyDomain) throws PTConnectorException;
    
    /**
     * A failed query throws rather than returning false, so "absent" and "unreachable" stay
     * distinct.
     */
    public boolean policyExists(int pPolicyDomain) throws PTConnectorException;
    
    /**
     * Retrieve power policy
     * @return NodePolicy
     * @throws PTConnectorException
     */
    public NodePolicy getPolicy(int pPolicyDomain) throws PTConnectorException;
    
    /**
     * Get current power usage
     * @return current power consumption
     * @throws PTConnectorException
     */
    public int getCurrentPowerUsage() throws PTConnectorException;
    
    /**
     * Get connector name
     */
    public String getName();
    public String getConnInfo();
    public String getBmcAddress();
}
