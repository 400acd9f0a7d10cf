/*
 * Extends the base NM connector so that update, delete, exists and get first ask the controller
 * which domain holds the policy ID and then act on that domain, while the three-argument add uses
 * the domain the caller passes. Each lookup goes through mNMCommand.getDomainNumber, where -1
 * means no domain holds the ID: update and delete then throw a PTConnectorException wrapping
 * PolicyNotExistsException, policyExists returns false, and getPolicy throws. The constructor, the
 * connection fields, the two-argument addPolicy and the power reading are inherited unchanged.
 * Each NMException caught here is rethrown wrapped in PTConnectorException.
 */
package com.velvera.ssm.server.ptpolicy.internal;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.ipmi.nm.NMException;
import com.velvera.ssm.ipmi.nm.NodeManagerPolicy;
import com.velvera.ssm.ipmi.nm.PolicyNotExistsException;
import com.velvera.ssm.server.ptpolicy.NodePolicy;
import com.velvera.ssm.server.ptpolicy.PTConnectorException;
import com.velvera.ssm.server.ptpolicy.enums.PolicyIdEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * It manages the NM interface for a host. 
 */
public class NM20Connector extends NMConnector
{

    /**
     * Own logger, so debug lines from the overridden methods are attributed to this subclass
     * rather than to NMConnector.
     */
    private static final Logger logger = LoggerFactory.getLogger(NM20Connector.class);

    /**
     * @param aConfig - IPMI credential information
     * @throws PTConnectorException while connecting
     */
    public NM20Connector(BmcInterfaceConfig aConfig) throws PTConnectorException
    {
        // The parent rejects a config with a null IP, account or password, and it builds
        // mNMCommand, which every method here uses.
        super(aConfig);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void updatePolicy(int aPolicyId, NodePolicy aNodePolicy) throws PTConnectorException
    {
        // Checked before any IPMI call, so an ID that PolicyIdEnum.isNULL flags never reaches the
        // controller.
        if (PolicyIdEnum.isNULL(aPolicyId)) {
            throw new PTConnectorException("Invalid policy ID: " + aPolicyId + " for enabling policy on NM.");
        }
                
        // aNodePolicy must not be null; unlike add, the enabled flag is also read, so an update
        // can switch a policy on or off.
        int threshold = aNodePolicy.getPowerLimit();
        int correctionTime = aNodePolicy.getCorrectionTime();
        int reportPeriod = aNodePolicy.getReportingPeriod();
        boolean isEnabled = aNodePolicy.getEnabled();
        
        logger.debug("update policy on host({}) -> threshold:{}, correctionTime:{}, reportPeriod:{}, isEnabled:{}",
            new Object[] {mNMIpAddress, threshold, correctionTime, reportPeriod, isEnabled});
        
        // Starts at -1, the value getDomainNumber uses for not found, so the check below works the
        // same way whichever branch runs.
        int foundDomain = -1;
        try
        {
            // Finds which domain currently holds this policy ID, because the update below needs
            // the domain and the ID together.
            foundDomain = mNMCommand.getDomainNumber(aPolicyId);
        } catch (NMException e) {
            throw new PTConnectorException(e);
        }
        
        if (-1 == foundDomain) {
            // Wrapping PolicyNotExistsException lets callers tell a missing policy from a
            // communication failure by inspecting the cause.
            throw new PTConnectorException(new PolicyNotExistsException(aPolicyId));
        }
        
        try 
        {
            mNMCommand.updatePolicy(foundDomain, aPolicyId, threshold, correctionTime, reportPeriod, isEnabled);
        } catch (NMException e) {
            // Update failures are printed to standard error and then rethrown wrapped, while
            // lookup failures above are only wrapped.
            e.printStackTrace();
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
        
        int foundDomain = -1;
        try
        {
            // Same domain lookup as in update; a failure while querying is wrapped without
            // printing.
            foundDomain = mNMCommand.getDomainNumber(aPolicyId);
        } catch (NMException e) {
            throw new PTConnectorException(e);
        }
        
        if (-1 == foundDomain) {
            throw new PTConnectorException(new PolicyNotExistsException(aPolicyId));
        }
        
        try 
        {
            // Deletes in whichever domain the lookup found, rather than in DEFAULT_DOMAIN_ID as
            // the parent does.
            mNMCommand.deletePoilcy(foundDomain, aPolicyId);
        } catch (NMException e) {
            e.printStackTrace();
            throw new PTConnectorException(e);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addPolicy(int aDomainId, int aPolicyId, NodePolicy aNodePolicy) throws PTConnectorException
    {
        if (PolicyIdEnum.isNULL(aPolicyId)) {
            throw new PTConnectorException("Invalid policy ID: " + aPolicyId + " for enabling policy on NM.");
        }
                
        int threshold = aNodePolicy.getPowerLimit();
        int correctionTime = aNodePolicy.getCorrectionTime();
        // The enabled flag is not read or passed on when adding, so only update sets it.
        int reportPeriod = aNodePolicy.getReportingPeriod();
        
        logger.debug("add policy on host({}) -> threshold:{}, correctionTime:{}, reportPeriod:{}",
            new Object[] {mNMIpAddress, threshold, correctionTime, reportPeriod});
        
        try 
        {
            // Uses the caller's domain directly with no lookup, so this method does not check
            // whether the ID already exists in another domain.
            mNMCommand.addPolicy(aDomainId, aPolicyId, threshold, correctionTime, reportPeriod);
        } catch (NMException e) {
            e.printStackTrace();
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
        
        int foundDomain = -1;
        try
        {
            foundDomain = mNMCommand.getDomainNumber(aPolicyId);
        } catch (NMException e) {
            throw new PTConnectorException(e);
        }
        
        // A missing policy raises no exception here: -1 maps to false and any other domain number
        // maps to true, so domain 0 gives true.
        return (-1 != foundDomain);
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
        
        int foundDomain = -1;
        try
        {
            foundDomain = mNMCommand.getDomainNumber(aPolicyId);
        } catch (NMException e) {
            throw new PTConnectorException(e);
        }
        
        // An ID held by no domain is reported with the same message as an ID that isNULL rejects.
        if (-1 != foundDomain)
        {
            try
            {
                policy = mNMCommand.getNMPolicy(foundDomain, aPolicyId);
            } catch (NMException e) {
                throw new PTConnectorException(e);
            }
        }
        else
        {
            throw new PTConnectorException("Invalid policy ID: " + aPolicyId + " for getting policy on NM.");
        }
        
        // The domain was found but the read returned nothing, so this case is treated the same as
        // a missing policy.
        if (null == policy) {
            throw new PTConnectorException("Invalid policy ID: " + aPolicyId + " for getting policy on NM.");
        }
        
        // Copies the controller fields into a new NodePolicy: correctionTimeLimit becomes
        // correctionTime and statisticsReportingPeriod becomes reportingPeriod.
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
    public String getName()
    {
        return "NM"; // NM means node manager
    }
}
