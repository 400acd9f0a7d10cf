/*
 * Reads product-key state over IPMI, adds whether an out-of-band (OOB) key is activated, and
 * stores keys by first activating an OOB key and then running the inherited store. fetch checks
 * admin privilege first. It then reports only the OOB status when SWFRU is unsupported, or layers
 * the OOB status onto the parent's SWFRU-based result. The OOB check runs as a CheckOOBKeyJob on
 * the inherited executor and is bounded by TIMEOUT_OOB_KEY seconds. The job's hasOOBKey field
 * carries the answer back to the caller. The session handler is static, so every instance shares
 * it.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.AccessDeniedException;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.bmc.license.KeyInfo;
import com.velvera.ssm.bmc.license.LegacyKeyInfo;
import com.velvera.ssm.bmc.swfru.SWFRUData;
import com.velvera.ssm.common.enums.LicenseEnum;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.IpmiInterfaceConfigCreator;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.connection.SessionControllerHandler;
import com.velvera.ssm.ipmi.connection.SessionControllerHandlerFactory;
import com.velvera.ssm.ipmi.productkey.exception.OOBKeyFailException;
import com.velvera.swproductkey.KeyToolConst;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPMIProductKeyTool extends ProductKeyToolInternal {
    /**
     * Shared by every instance and used for each OOB activation call; setSessionControllerHandler
     * replaces it for all of them at once.
     */
    private static SessionControllerHandler sessionControllerHandler = SessionControllerHandlerFactory.create();
    static Logger logger = LoggerFactory.getLogger(IPMIProductKeyTool.class);
    public IPMIProductKeyTool(SsmIPMI ipmi) {
        super(ipmi);
    }

	public IPMIProductKeyTool(SsmIPMI ipmi, KeyInfo keyInfo) {
		super(ipmi, keyInfo);
	}

    @Override
    protected SWFRUData fetchSWFRUData() throws BMCCommandRequestException {
        // Record 0 is read first. Each byte from index 1 on that is neither 0x00 nor 0xFF marks
        // that index as a record to read. For example, {x, 0x00, 0x05, 0xFF} yields ids [2].
        final byte[] exist = ssmIPMI.readSWFRU((byte) 0);
        List<Integer> ids = new ArrayList<>();
        for (int i = 1; i < exist.length; ++i) {
            if (exist[i] != (byte) 0xFF && exist[i] != 0x00) {
                ids.add(i);
            }
        }
       
        // checkSWFRU255 is inherited; when it is set, id 255 is appended even if no other id was
        // found.
        if (checkSWFRU255) {
            ids.add(255);
        }

        int[] check;
        // With no ids no second read is made; in both branches record 0 is put under key 0, so
        // callers always find it.
        if ((check = ArrayUtils.toPrimitive((Integer[]) ids.toArray(new Integer[0]))).length == 0) {
            SWFRUData ret = new SWFRUData();
            ret.put(0, exist);
            return ret;
        } else {
            SWFRUData ret = ssmIPMI.readSWFRU(check);
            ret.put(0, exist);
            return ret;
        }
    }
    
	@Override
	public ProductKeyResult fetch() {
        try {
            // Privilege is checked before any other BMC command; the thrown exception is turned
            // into a failed result by one of the catch blocks below.
            if (!ssmIPMI.isAdmin()) {
                throw new AccessDeniedException(ssmIPMI.getBmcInterfaceConfig());
            }
            
            // Without SWFRU support the result holds no SWFRU keys, only the OOB status.
            if (!ssmIPMI.isSWFRUSupported()) {
                return this.createCheckResultWithOOB();
            }
			
			ProductKeyResult pkResult = this.createCheckResultWithPK();
			
			return pkResult;
        } catch (BMCCommandRequestException e) {
            // BMC request failures get a converted user message; any other exception is logged
            // with the IP and wrapped unchanged.
            String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(e, bmcConfig);
            return (ProductKeyResult) new ProductKeyResult(e).setMessage(msg);
        } catch (Exception e) {
            logger.error("Fetch [{}] Product key fail: ", ip, e);
            return new ProductKeyResult(e);
        }
    }
	
	@Override
	protected ProductKeyResult createCheckResultWithPK() {
		// The parent's SWFRU result is built first, and the OOB status is then layered onto it.
		return createCheckResultWithOOB(super.createCheckResultWithPK());
	}
	
    private ProductKeyResult createCheckResultWithOOB(ProductKeyResult in) {
    	
        try {
            // A timeout, an interruption or a failure inside the job reaches the catch below as an
            // exception.
            CheckOOBKeyJob oobJob = fetchOOBKey();
            if (!oobJob.hasOOBKey) {
                // x9 without OOB-Key
            	return in;
            } else {
                // x9 with OOB-Key
                return new ProductKeyResult(oobJob.hasOOBKey, in);
            }
        } catch (Exception e) {
            logger.error("check oob key failed.", e);
            
            // On OOB failure the parent result is returned unchanged only if it succeeded with at
            // least one key. Otherwise a new result with the same keys and hasOOBKey false
            // collects this exception and the parent's errors.
            if ((!in.isSuccess() || in.getProductKeys().size() == 0)) {
                ProductKeyResult ret = new ProductKeyResult(false, in.getProductKeys()); // default keepOOBKey is FALSE
                ret.addException(e);
                ret.addErrors(in.getErrors());
			    return ret;
            } else {
            	return in;
            }
        }
    }
	    
    private ProductKeyResult createCheckResultWithOOB() {
        try {
            CheckOOBKeyJob oobJob = fetchOOBKey();
            // Any failure yields a result with no keys and the exception attached.
            return new ProductKeyResult(oobJob.hasOOBKey);
        } catch (Exception e) {
            logger.error("", e);
            return new ProductKeyResult(e);
        }
    }
    
    private CheckOOBKeyJob fetchOOBKey() throws Exception {
        CheckOOBKeyJob oobJob = new CheckOOBKeyJob(this);
        // get waits at most TIMEOUT_OOB_KEY seconds and throws TimeoutException on expiry, or
        // ExecutionException if run threw. Reading hasOOBKey after get sees the job's write
        // because the Future orders it before get returns.
        Future<?> future = executor.submit(oobJob);
        future.get(TIMEOUT_OOB_KEY, TimeUnit.SECONDS);
        return oobJob;
    }

    @Override
	protected StoreKeyResult storeKeyInternal(KeyInfo keyInfo) {

		// A privilege failure returns before any key is written.
		StoreKeyResult preCheckResult = checkPrivilege(this.ssmIPMI);
		if (preCheckResult.isFail()) {
			return preCheckResult;
		}
		
		// OOB activation runs before the inherited store, and both results are merged whether or
		// not the OOB step failed.
		StoreKeyResult oobResult = activateOOBKey(keyInfo);
		StoreKeyResult ret = super.storeKeyInternal(keyInfo);
		return StoreKeyResult.merge(oobResult, ret);
	}
    
    private StoreKeyResult activateOOBKey(KeyInfo keyInfo) {
        // A non-OOB key yields a bare StoreKeyResult without setExecuted; LegacyActivateTool
        // relies on isExecuted to pick results.
        if (isOOBKey(keyInfo)) {
            try {
            	// An already activated OOB key is reported as executed with the duplicate message
            	// and is not sent again.
            	if (ssmIPMI.isOOBProductKeyActivated()) {
                    return (StoreKeyResult) new StoreKeyResult().setExecuted().setMessage(KeyToolConst.MSG_DUPLICATED_OOBKEY);
           	} else {
           		// An OOB key is assumed to be a LegacyKeyInfo; a failed cast lands in the catch
           		// and becomes a failed result.
           		final LegacyKeyInfo legacyKeyInfo = LegacyKeyInfo.class.cast(keyInfo);
                this.activateOOBKey(legacyKeyInfo.getKey());
                return new StoreKeyResult().setExecuted().addLicenseName(LicenseEnum.OOB.getNodeName());
           	}
            	
            } catch (Exception e) {
                return new StoreKeyResult(e);
            }
        }

        return new StoreKeyResult();
    }
    
    private void activateOOBKey(String key) throws OOBKeyFailException {
        
        final BmcInterfaceConfig bmcInterface = ssmIPMI.getBmcInterfaceConfig();
        final IPMIInterfaceConfig config = IpmiInterfaceConfigCreator.create(bmcInterface);

        // Any invoker failure is rethrown as OOBKeyFailException by the handler. The key text is
        // converted with ByteUtility.fromFormatKey before it is sent, and the reply is cast to
        // Boolean.
        boolean isActivated = (Boolean) IpmiCommandInvoker.get()
            .withConfig(config)
            .withSessionHandler(sessionControllerHandler)
            .withExHandler(o -> { throw new OOBKeyFailException(o); })
            .invoke((IPMIInterface i) -> new IPMIX9BIOSOEMCommand(IPMIInterface.class.cast(i))
                .biosSetProductKey(ByteUtility.fromFormatKey(key)));

        // A false reply from the BMC also counts as failure.
        if (!isActivated) {
            throw new OOBKeyFailException(String.format("Failed to activate %s OOB Key.", ip));
        }
    }

    @Override
	protected String getName() {
		return "IPMIProductKeyTool";
	}
	
	static void setSessionControllerHandler(SessionControllerHandler sessionControllerHandler) {
		IPMIProductKeyTool.sessionControllerHandler = sessionControllerHandler;
	}
	
    /**
     * hasOOBKey is written on the executor thread and read by fetchOOBKey only after Future.get
     * returns.
     */
    static class CheckOOBKeyJob implements Runnable {
        private ProductKeyToolInternal tool;

        boolean hasOOBKey;

        public CheckOOBKeyJob(ProductKeyToolInternal tool) {
            this.tool = tool;
        }

        @Override
        public void run() {
            logger.info("[{}] Fetch OOB-Lic Key....", tool.ip);
            try {
                // Any Throwable is wrapped so that it surfaces through Future.get as an
                // ExecutionException.
                hasOOBKey = tool.ssmIPMI.isOOBProductKeyActivated();
            } catch (Throwable e) { // NOSONAR
                throw new UnhandledException(e);
            }
        }

    }

}
