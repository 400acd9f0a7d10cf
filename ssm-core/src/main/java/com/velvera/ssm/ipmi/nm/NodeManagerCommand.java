/*
 * Gives callers a Node Manager API over one NMCommand, which BMCCommandProvider creates for the
 * given BMC interface configuration. Each public method forwards its arguments to that command and
 * turns any BMCCommandRequestException into an NMException through convertToNMException, so
 * callers handle only NMException. The overloads that take no domain ID pass domain 0.
 * getVersionType() makes two requests in order: it reads the version string, then asks for the
 * type of that version.
 */
package com.velvera.ssm.ipmi.nm;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class for Node Manager OEM command.
 *
 */
public class NodeManagerCommand {
	private static Logger logger = LoggerFactory.getLogger(NodeManagerCommand.class);
	/**
	 * Created once in the constructor and shared by every call on this object, so all requests use
	 * the same BMC configuration.
	 */
	private NMCommand nmCommand;
	
	public NodeManagerCommand(BmcInterfaceConfig aConfig) {
		this.nmCommand = BMCCommandProvider.get().createCommand(aConfig, NMCommand.class);
	}
	
	/**
	 * Get NM Statistics data.
	 */
	public NMStatisticsBean getNMStatistics() throws NMException {
		try {
			return nmCommand.getNMStatistics();
		} catch (BMCCommandRequestException e) {
			// Every method gets the converted exception back and throws it here, so the compiler
			// knows the catch block never falls through.
			throw convertToNMException(e);
		}
	}
	
	/**
	 * Get NM self test result.
	 */
	public String getSelfTestResult() throws NMException {
		try {
			return nmCommand.getSelfTestResult();
		} catch (BMCCommandRequestException e) {
			throw convertToNMException(e);
		}
	}
	
	/**
	 * Get version type of the given version string.
	 */
	public String getVersionType(String aInputString) throws NMException {
		try {
			return nmCommand.getVersionType(aInputString);
		} catch (BMCCommandRequestException e) {
			throw convertToNMException(e);
		}
	}
	
	/**
	 * Get version type of the current version.
	 */
	public String getVersionType() throws NMException {
		// If reading the version fails, its NMException propagates and the second request is never
		// sent.
		String nmVersion = getVersion();
		return getVersionType(nmVersion);
	}
	
	public String getFirmwareVersion() throws NMException {
		try {
			return nmCommand.getFirmwareVersion();
		} catch (BMCCommandRequestException e) {
			throw convertToNMException(e);
		}
	}
	
	public String getVersion() throws NMException {
		try {
			return nmCommand.getVersion();
		} catch (BMCCommandRequestException e) {
			throw convertToNMException(e);
		}
	}
	
	public Boolean isPsysEnabled() throws NMException {
		try {
			return nmCommand.isPsysEnabled();
		} catch (BMCCommandRequestException e) {
			throw convertToNMException(e);
		}
	}
	
	public Boolean isPsysSupported() throws NMException {
		try {
			return nmCommand.isPsysSupported();
		} catch (BMCCommandRequestException e) {
			throw convertToNMException(e);
		}
	}
	
	public NodeManagerPolicy getNMPolicy(int aDomainID, int aPolicyID) throws NMException {
		try {
			return nmCommand.getNMPolicy(aDomainID, aPolicyID);
		} catch (BMCCommandRequestException e) {
			throw convertToNMException(e);
		}
	}
	
	/**
	 * Get policy. Domain ID value set 0 by default.
	 */
	public NodeManagerPolicy getNMPolicy(int aPolicyID) throws NMException {
		// The cast keeps only the low 8 bits as a signed value: policy ID 300 becomes 44 and 200
		// becomes -56, while the two-argument overload passes both unchanged.
		try {
			//policy ID is truncated to a byte.
			return nmCommand.getNMPolicy(0, (byte)aPolicyID);
		} catch (BMCCommandRequestException e) {
			throw convertToNMException(e);
		}
	}
	
	public void clearPolicies() throws NMException {
		try {
			nmCommand.clearPolicies();
		} catch (BMCCommandRequestException e) {
			throw convertToNMException(e);
		}
	};
	
	public int getDomainNumber(int aPolicyId) throws NMException {
		try {
			return nmCommand.getDomainNumber(aPolicyId);
		} catch (BMCCommandRequestException e) {
			throw convertToNMException(e);
		}
	}
	
	public void deletePoilcy(int aDomainID, int aPolicyID) throws NMException {
		try {
			nmCommand.deletePolicy(aDomainID, aPolicyID);
		} catch (BMCCommandRequestException e) {
			throw convertToNMException(e);
		}
	}
	
	/**
	 * Update policy. Domain ID value set 0 by default.
	 */
	public void updatePolicy(int aPolicyId, int aLimiit, int aCorrectionTime, int aReportingPeriod, boolean aIsEnabled) throws NMException {
		try {
			// Domain 0 is passed explicitly; the other arguments go through in the same order as
			// in the six-argument overload.
			nmCommand.updatePolicy(0, aPolicyId, aLimiit, aCorrectionTime, aReportingPeriod, aIsEnabled);
		} catch (BMCCommandRequestException e) {
			throw convertToNMException(e);
		}
	}
	
	/**
	 * Update policy of the given domain.
	 */
	public void updatePolicy(int aDomainId, int aPolicyId, int aLimiit, int aCorrectionTime, int aReportingPeriod, boolean aIsEnabled) throws NMException {
		try {
			nmCommand.updatePolicy(aDomainId, aPolicyId, aLimiit, aCorrectionTime, aReportingPeriod, aIsEnabled);
		} catch (BMCCommandRequestException e) {
			throw convertToNMException(e);
		}
	}
	
	public void addPolicy(int aDomainId, int aPolicyId, int aLimiit, int aCorrectionTime, int aReportingPeriod) throws NMException {
		try {
			nmCommand.addPolicy(aDomainId, aPolicyId, aLimiit, aCorrectionTime, aReportingPeriod);
		} catch (BMCCommandRequestException e) {
			throw convertToNMException(e);
		}
	}
	
	public NMCapabilitiesBean getNMCapabilities() throws NMException {
		try {
			return nmCommand.getNMCapabilities();
		} catch (BMCCommandRequestException e) {
			throw convertToNMException(e);
		}
	}
	
    public BmcInterfaceConfig getBmcInterfaceConfig() {
    	// Returns the configuration held by the underlying command, not a field of this class.
    	return nmCommand.getBMCInterfaceConfig();
    }
    
    /**
     * Unwraps rather than nests. If the request failed because of an NMException, that exception
     * object is returned for rethrow, keeping its own subclass type and message. Any other cause,
     * or no cause, yields a new NMException built from the request exception.
     */
    private NMException convertToNMException(BMCCommandRequestException e) {
    	if(e.getCause() instanceof NMException) {
    		return (NMException)e.getCause();
    	} else {
    		return new NMException(e);
    	}
    }
}
