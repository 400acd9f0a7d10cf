/*
 * Stores product keys on legacy BMC firmware by choosing a protocol for each kind of key. OOB keys
 * go through IPMIProductKeyTool over RMCP+, while other keys try Redfish first and fall back to
 * RMCP+. Each protocol gets its own SsmIPMI, built from bmcConfig with the protocol switched.
 * storeKeyInternal checks that the default connection is alive and manageable and checks system
 * lockdown before either path, then picks or merges the two results by isExecuted. isSupport
 * accepts only a LegacyKeyInfo on a reachable BMC whose firmware does not report HSM support.
 * fetch, clear and clearAll always throw.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BMCNoResponseException;
import com.velvera.ssm.bmc.license.CheckHsmSupportCommand;
import com.velvera.ssm.bmc.license.KeyInfo;
import com.velvera.ssm.bmc.license.LegacyKeyInfo;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.productkey.exception.NoSupportSWFRUException;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LegacyActivateTool extends ProductKeyTool {
    private static Logger logger = LoggerFactory.getLogger(LegacyActivateTool.class);

    /**
     * Static, so setBmcCommandProvider replaces it for all instances.
     */
    private static BMCCommandProvider bmcCmdProvider = BMCCommandProvider.get();

    SsmIPMI createRedfishSsmIpmi() {
        final BmcInterfaceConfig config = BmcInterfaceConfig.clone(bmcConfig, BmcProtocol.REDFISH);
        return ssmIpmiProvider.provide(config);
    }

    SsmIPMI createIPMISsmIpmi() {
        final BmcInterfaceConfig config = BmcInterfaceConfig.clone(bmcConfig, BmcProtocol.RMCPPLUS);
        return ssmIpmiProvider.provide(config);
    }

	public LegacyActivateTool(BmcInterfaceConfig bmcConfig) {
		 this.bmcConfig = bmcConfig;
	}
    
    public LegacyActivateTool(BmcInterfaceConfig bmcConfig, KeyInfo keyInfo) {
		 this.bmcConfig = bmcConfig;
		 this.keyInfo = keyInfo;
	}

	@Override
	public ProductKeyResult fetch() {
		throw new UnsupportedOperationException("The auto mode is not supported.");
	}

	@Override
	public Result clear(int... ids) {
		throw new UnsupportedOperationException("The auto mode is not supported.");
	}

	@Override
	public Result clearAll() {
		throw new UnsupportedOperationException("The auto mode is not supported.");
	}

    private StoreKeyResult activateOOBKey(KeyInfo keyInfo) {
        if (IPMIProductKeyTool.isOOBKey(keyInfo)) {
            // OOB keys always use an RMCP+ connection; IPMIProductKeyTool performs its own
            // privilege and duplicate-activation checks.
            SsmIPMI oobSsmIpmi = createIPMISsmIpmi();
            return new IPMIProductKeyTool(oobSsmIpmi).storeKeyInternal(keyInfo);
        }

        return new StoreKeyResult();
    }

	@Override
	protected StoreKeyResult storeKeyInternal(KeyInfo keyInfo) {
		SsmIPMI manufactSsmIpmi = getDefaultSsmIPMI();
		// When the BMC is down but reports no errors, a BMCNoResponseException is supplied, so the
		// result always carries an error before message conversion.
		Result bmcStatus = checkBmcIsAlive(manufactSsmIpmi);
		if (bmcStatus.isFail()) {
			StoreKeyResult errorResult = new StoreKeyResult();
			if (bmcStatus.getErrors().size() > 0) {
				errorResult.addErrors(bmcStatus.getErrors());
			} else {
				errorResult.addErrors(new Exception[] {new BMCNoResponseException(bmcConfig)});
			}
			convertBmcExceptionMessage(errorResult);
			return errorResult;
		}
		
	    // A lockdown failure returns before any key is stored.
	    StoreKeyResult preResult = preCheckSystemLockdown(manufactSsmIpmi);
	    if (preResult.isFail()) {
            return preResult;
        }

	    // Both helpers run. Each returns a bare, non-executed result when the key does not belong
	    // to its path.
	    StoreKeyResult oobResult = activateOOBKey(keyInfo);
	    StoreKeyResult swfruResult = storeSwfruKeys(keyInfo);

		// Example: for an OOB key oobResult is executed and swfruResult is bare, so oobResult is
		// returned. If neither is executed, the CRITICAL result carries no errors.
		if (oobResult.isExecuted() && swfruResult.isExecuted()) {
            return StoreKeyResult.merge(oobResult, swfruResult);
        } else if (oobResult.isExecuted() && !swfruResult.isExecuted()) {
            return oobResult;
        } else if (!oobResult.isExecuted() && swfruResult.isExecuted()) {
            return swfruResult;
        } else {
            return (StoreKeyResult) new StoreKeyResult().setStatus(ExitCodeEnum.CRITICAL);
        }
	}

    private StoreKeyResult storeSwfruKeys(KeyInfo keyInfo) {
        if (IPMIProductKeyTool.isOOBKey(keyInfo)) {
            return new StoreKeyResult();
        }

        // Redfish is tried first. If it is alive and manageable, the key is stored through
        // ProductKeyToolInternal without the privilege and SWFRU checks made for RMCP+.
        SsmIPMI redfishSsmIpmi = createRedfishSsmIpmi();
        Result redfishStatus = checkBmcIsAlive(redfishSsmIpmi);
        if (redfishStatus.isSuccess()) {
            return new ProductKeyToolInternal(redfishSsmIpmi).storeKeyInternal(keyInfo);
        } 
        
        SsmIPMI rmcpSsmIpmi = createIPMISsmIpmi();
        Result rmcpStatus = checkBmcIsAlive(rmcpSsmIpmi);
        if (rmcpStatus.isSuccess()) {
			// The RMCP+ fallback checks privilege and SWFRU support before delegating to
			// IPMIProductKeyTool.
			StoreKeyResult preCheckResult = checkPrivilege(rmcpSsmIpmi);
			if (preCheckResult.isFail()) {
				return preCheckResult;
			}

			try {
    			if (!rmcpSsmIpmi.isSWFRUSupported()) {
    				logger.info("[{}] {}", bmcConfig.getIp(), "SWFRU feature is unsupported.");
    				return new StoreKeyResult(new NoSupportSWFRUException());
    			}
			} catch (BMCCommandRequestException e) {
			    logger.error("[{}] {}", bmcConfig.getIp(), e.getMessage(), e);
			    return new StoreKeyResult(e);
			}
			
            return new IPMIProductKeyTool(rmcpSsmIpmi)
                .storeKeyInternal(keyInfo);
        } else {
        	// When both protocols fail, their errors are combined with Redfish first. The result
        	// is marked executed so that storeKeyInternal returns it instead of the bare CRITICAL
        	// result.
        	List<Exception>  errors = new ArrayList<Exception> (redfishStatus.getErrors());
        	errors.addAll(rmcpStatus.getErrors());
        	StoreKeyResult errorResult = (StoreKeyResult) new StoreKeyResult().setExecuted().addErrors(errors);
        	convertBmcExceptionMessage(errorResult);
            return errorResult;
        }
    }
    
	private Result checkBmcIsAlive(SsmIPMI ssmIpmi) {
		// A dead BMC gives CRITICAL with no errors, which is why callers add
		// BMCNoResponseException; a live one gives the checkManageable result.
		if (!ssmIpmi.isAlive()) {
            return new Result().setStatus(ExitCodeEnum.CRITICAL);
		} else {
			return ssmIpmi.checkManageable();
		}
	}

    public CheckSupportResult isSupport() {
        // A null keyInfo also fails this instanceof test.
        if (!(keyInfo instanceof LegacyKeyInfo)) {
        	return (CheckSupportResult) new CheckSupportResult()
        			.setIsSupported(false)
        			.setMessage("BMC cannot support the keyfile format.");
        } else {
        	CheckSupportResult bmcResult = checkBmcIsAvaliable();
        	if (!bmcResult.isSupported()) {
				return bmcResult;
			} else {
				return checkIsLegacyFw();
			}
        }
    }

	private CheckSupportResult checkIsLegacyFw() {
		CheckSupportResult result = new CheckSupportResult();
		try {
			CheckHsmSupportCommand cmd = (CheckHsmSupportCommand) bmcCmdProvider.createCommand(bmcConfig, CheckHsmSupportCommand.class);
			// Firmware that reports HSM support is treated as unsupported for legacy activation.
			// If the check itself fails, support is assumed and the error is attached.
			result.setIsSupported(!cmd.isHsmSupported());
		} catch (Exception e) {
			logger.warn("[{}] Check fw isHsmSupported failed. Ex: {}", bmcConfig.getIp(), e.getMessage(), e);
			result.setIsSupported(true).addErrors(e);
		}
		return result;
	}

	private CheckSupportResult checkBmcIsAvaliable() {
		Result bmcStatus = checkBmcIsAlive(getDefaultSsmIPMI());
		CheckSupportResult result = new CheckSupportResult(); 
		if (bmcStatus.isFail()) {
			result.setIsSupported(false);
			if (bmcStatus.getErrors().size() > 0) {
				result.addErrors(bmcStatus.getErrors());
			} else {
				result.addErrors(new Exception[] {new BMCNoResponseException(bmcConfig)});
			}
			convertBmcExceptionMessage(result);
			return result;
		} else {
			return result.setIsSupported(true);
		}
	}

	void setBmcCommandProvider(BMCCommandProvider bmcCmdProvider) {
	    LegacyActivateTool.bmcCmdProvider = bmcCmdProvider;
	}

}
