/*
 * Implements IPTConnector over a NodeManagerCommand that the constructor builds once from the BMC
 * config, after checking that the IP, account and password are non-null. Each policy operation
 * validates the ID, reads what it needs from NodePolicy, logs at debug level and issues one IPMI
 * command. Add and delete target DEFAULT_DOMAIN_ID, while update and the reads address the policy
 * by ID alone. NMException from the command is wrapped in PTConnectorException. Results from the
 * controller are copied into a new NodePolicy, so callers never receive the NodeManagerPolicy
 * object itself. Subclasses reuse mNMCommand and mNMIpAddress.
 */
package com.velvera.ssm.server.ptpolicy.internal;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.ipmi.nm.NMException;
import com.velvera.ssm.ipmi.nm.NMStatisticsBean;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.ipmi.nm.NodeManagerPolicy;
import com.velvera.ssm.server.ptpolicy.IPTConnector;
import com.velvera.ssm.server.ptpolicy.NodePolicy;
import com.velvera.ssm.server.ptpolicy.PTConnectorException;
import com.velvera.ssm.server.ptpolicy.enums.PolicyIdEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * It manages the NM interface for a host. 
 */
public class NMConnector implements IPTConnector
{
    
    /**
     * Private to this class, so subclasses declare their own logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(NMConnector.class);

    /**
     * IPMI interface to NM MC(Management Controller).
     */
    protected NodeManagerCommand mNMCommand = null;
    
    /**
     * The domain ID of the policy .
     */
    protected static final int DEFAULT_DOMAIN_ID = 0;
    
    /**
     * NM IP for debug purpose.
     */
    protected String mNMIpAddress = null;
    
    /**
     * Connection information for debug purpose.
     */
    private String mConnInfo = null;
    
    /**
     * @param aConfig IPMI credential information.
     * @throws PTConnectorException
     */
    public NMConnector(BmcInterfaceConfig aConfig) throws PTConnectorException {
        mNMIpAddress = aConfig.getIp();
        // getNMCommand throws before mConnInfo is assigned when the config is incomplete, so
        // construction fails and no connector is returned.
        mNMCommand = getNMCommand(aConfig);
        mConnInfo = aConfig.getId() + "@" + aConfig.getIp();
    }
    
    /**
     * Protected and called from the constructor, so an override runs before any subclass field
     * initialisers.
     */
    protected NodeManagerCommand getNMCommand(BmcInterfaceConfig aConfig) throws PTConnectorException {
        
        // The IP is checked first, so a config missing both its IP and its password reports the
        // address error.
        if (null == aConfig.getIp()) {
            throw new PTConnectorException("Invalid IPMI address");
        }
        
        if (null == aConfig.getId() || null == aConfig.getPasswd()) {
            throw new PTConnectorException("Invalid IPMI account or password");
        }
        
        return new NodeManagerCommand(aConfig);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addPolicy(int aPolicyId, NodePolicy aNodePolicy) throws PTConnectorException
    {
        if (PolicyIdEnum.isNULL(aPolicyId)) {
            throw new PTConnectorException("Invalid policy ID: " + aPolicyId + " for enabling policy on NM.");
        }
                
        // aNodePolicy must not be null; the enabled flag is not read when adding.
        int threshold = aNodePolicy.getPowerLimit();
        int correctionTime = aNodePolicy.getCorrectionTime();
        int reportPeriod = aNodePolicy.getReportingPeriod();
        
        logger.debug("add policy on host({}) -> threshold:{}, correctionTime:{}, reportPeriod:{}", 
            new Object[] {mNMIpAddress, threshold, correctionTime, reportPeriod});
        
        try 
        {
            // Every policy added through this class goes to domain 0.
            mNMCommand.addPolicy(DEFAULT_DOMAIN_ID, aPolicyId, threshold, correctionTime, reportPeriod);
        } catch (NMException e) {
            // Add failures are printed to standard error and then rethrown wrapped.
            e.printStackTrace();
            throw new PTConnectorException(e);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addPolicy(int aDomainId, int aPolicyId, NodePolicy aNodePolicy) throws PTConnectorException {
        // aDomainId is not used: the call goes to the two-argument form, so the policy lands in
        // DEFAULT_DOMAIN_ID. NM20Connector overrides this method to pass the domain through.
        addPolicy(aPolicyId, aNodePolicy);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updatePolicy(int aPolicyId, NodePolicy aNodePolicy) throws PTConnectorException
    {
        if (PolicyIdEnum.isNULL(aPolicyId)) {
            throw new PTConnectorException("Invalid policy ID: " + aPolicyId + " for enabling policy on NM.");
        }
                
        int threshold = aNodePolicy.getPowerLimit();
        int correctionTime = aNodePolicy.getCorrectionTime();
        int reportPeriod = aNodePolicy.getReportingPeriod();
        // Update reads the enabled flag as well, so it can switch a policy on or off.
        boolean isEnabled = aNodePolicy.getEnabled();
        
        logger.debug("update policy on host({}) -> threshold:{}, correctionTime:{}, reportPeriod:{}, isEnabled:{}",
            new Object[] {mNMIpAddress, threshold, correctionTime, reportPeriod, isEnabled});
        
        try 
        {
            // The command is addressed by policy ID alone, with no domain argument.
            mNMCommand.updatePolicy(aPolicyId, threshold, correctionTime, reportPeriod, isEnabled);
        } catch (NMException e) {
            // Unlike add, this path wraps the failure without printing it.
            throw new PTConnectorException(e);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void deletePolicy(int aPolicyId) throws PTConnectorException 
    {
        if (PolicyIdEnum.isNULL(aPolicyId)) {
            throw new PTConnectorException("Invalid policy ID: " + aPolicyId + " for deleting policy on NM.");
        }
        
        logger.debug("delete policy on host({}) --> policy id:{}", new Object[] {mNMIpAddress, aPolicyId});
        
        try 
        {
            // Deletes only from domain 0.
            mNMCommand.deletePoilcy(DEFAULT_DOMAIN_ID, aPolicyId);
        } catch (NMException e) {
            throw new PTConnectorException(e);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean policyExists(int aPolicyId) throws PTConnectorException
    {

        if (PolicyIdEnum.isNULL(aPolicyId)) {
            throw new PTConnectorException("Invalid policy ID: " + aPolicyId + " for getting policy on NM.");
        }
        
        logger.debug("get policy on host({}) --> policy id:{}", new Object[] {mNMIpAddress, aPolicyId});
        
        NodeManagerPolicy policy = null;
        
        try
        {
            // getNMPolicy by ID alone; a null result means the controller has no such policy.
            policy = mNMCommand.getNMPolicy(aPolicyId);
        } catch (NMException e) {
            throw new PTConnectorException(e);
        }
        
        // A missing policy gives false rather than an exception; a controller error still throws.
        return (null != policy);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodePolicy getPolicy(int aPolicyId) throws PTConnectorException
    {
        if (PolicyIdEnum.isNULL(aPolicyId)) 
        {
            throw new PTConnectorException("Invalid policy ID: " + aPolicyId + " for getting policy on NM.");
        }
        
        logger.debug("get policy on host({}) --> policy id:{}", new Object[] {mNMIpAddress, aPolicyId});
        
        NodeManagerPolicy policy = null;
        
        try
        {
            policy = mNMCommand.getNMPolicy(aPolicyId);
        } catch (NMException e) {
            throw new PTConnectorException(e);
        }
        
        // A missing policy throws here, so callers that expect absence should use policyExists
        // first.
        if (null == policy) {
            throw new PTConnectorException("Invalid policy ID: " + aPolicyId + " for getting policy on NM.");
        }
        
        // Field names are mapped on copy: correctionTimeLimit becomes correctionTime and
        // statisticsReportingPeriod becomes reportingPeriod.
        NodePolicy np = new NodePolicy();
        np.setPowerLimit(policy.getPowerLimit());
        np.setCorrectionTime(policy.getCorrectionTimeLimit());
        np.setReportingPeriod(policy.getStatisticsReportingPeriod());
        np.setEnabled(policy.isEnable());
        
        return np;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCurrentPowerUsage() throws PTConnectorException
    {
        int usedPower = 0;
        try
        {
            NMStatisticsBean statBean = mNMCommand.getNMStatistics();
            // Only the current reading is kept from the statistics; the other values the bean
            // carries are dropped.
            usedPower = statBean.getCurrent();
        } catch (NMException e) {
            throw new PTConnectorException(e);
        }
        
        return usedPower;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName()
    {
        return "NM"; // NM means node manager
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getConnInfo() {
        // The account@address string built in the constructor.
        return mConnInfo;
    }

    @Override
    public String getBmcAddress() {
        // The same IP taken from the config at construction; NMConnectorWithLock uses it as the
        // lock key.
        return mNMIpAddress;
    }

}
