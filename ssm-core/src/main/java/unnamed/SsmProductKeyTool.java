/*
 * Fetches, stores, clears and checks expiry of product keys on one BMC reached through an SsmIPMI.
 * Fetching runs on a static daemon pool shared by all instances: a ProductKeyFetchTask reads the
 * stored keys and an OobKeyCheckTask asks whether the out-of-band key is active, bounded by
 * longTimeout and shortTimeout respectively. fetch either reads stored keys, topped up by the OOB
 * check when needed, or runs the OOB check alone. Store, clear and expiry checks talk to the BMC
 * directly on the caller's thread and report failures as results.
 */
package unnamed;

import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.CommonFeatures;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.productkey.ProductKeyResult;
import com.velvera.ssm.ipmi.productkey.ProductKeyTool;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;
import com.velvera.swproductkey.AESSecretData;
import com.velvera.swproductkey.AESTool;
import com.velvera.swproductkey.IPMICmdErrorCompletionCodeException;
import com.velvera.swproductkey.NoSWFRUSupportException;
import com.velvera.swproductkey.ProductKey;
import com.velvera.swproductkey.ProductKeyActivation;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SsmProductKeyTool extends ProductKeyTool {
    static Logger logger = LoggerFactory.getLogger(SsmProductKeyTool.class);

    /**
     * Package-private so the task classes can reach the BMC and label their log lines.
     */
    SsmIPMI ipmi;
    String ip;
    /**
     * Equal core and maximum size with an unbounded queue means the pool never grows past
     * poolSize; extra tasks wait, and idle core threads time out.
     */
    private static ThreadPoolExecutor executor;

    public SsmProductKeyTool(SsmIPMI ipmi) {
        this.ipmi = ipmi;
        this.ip = this.ipmi.getBmcInterfaceConfig().getIp();
    }

    @Override
    public ProductKeyResult fetch() {
        try {
            // Stored keys are read over Redfish or when the BMC supports SWFRU; otherwise only the
            // OOB activation flag is available.
            if (ipmi.getBmcInterfaceConfig().getProtocol() == BmcProtocol.REDFISH || ipmi.isSWFRUSupported()) {
                ProductKeyResult res = fetchProductKeysFromBmc();
                // The OOB check is merged when reading produced errors or when the keys include no
                // SUM key; otherwise the BMC result is returned as is.
                res = res.getErrors().size() > 0 ? mergeOobKey(res) : !ProductKeyResult.hasSUMKey(res.getProductKeys()) ? mergeOobKey(res) : res;
                return res;
            } else {
                return fetchOobResult();
            }
        } catch (Exception e) {
            logger.error("Fetch [{}] Product key fail: ", this.ip, e);
            return new ProductKeyResult(e);
        }
    }

    @Override
    public Result clear(int index) {
        try {
            ProductKeyActivation activation = new ProductKeyActivation(ipmi);
            byte returnByte = activation.getProductKeySWID(index);
            // Only an SWID byte of -1 skips the clear, so a slot reading 0, which fetch skips, is
            // still cleared here.
            if (returnByte != -1) {
                activation.clearProductKey(index);
            }
            return new Result();
        } catch (Exception e) {
            logger.error("[{}] Clear key failed.", this.ip, e);
            return new Result(new Exception[]{e});
        }
    }

    @Override
    public Result clearAll() {
        Result ret = new Result();
        // Visits the same slots 1 to 254 as the fetch and keeps going after a failure, collecting
        // every slot's errors into one result.
        for (int i = 1; i < 255; i++) {
            Result tmp = this.clear(i);
            if (!tmp.isSuccess()) {
                tmp.getErrors().forEach(ret::addException);
                ret.setSuccess(false);
            }
        }
        return ret;
    }

    @Override
    public Result storeKey(ProductKey key, int index) {
        try {
            ProductKeyActivation activation = new ProductKeyActivation(ipmi);
            // The MAC is the salt for both encryption steps: the secret data is encrypted first
            // and written back into the caller's key object, then the whole key bytes are
            // encrypted.
            String oobSaltStr = activation.getMacAddress();
            byte[] rawSecretData = key.getRawSecretData();
            byte[] encryptedSecretData = AESSecretData.getEncryptedSecretData(oobSaltStr, rawSecretData);
            key.setSecretData(encryptedSecretData);
            String base64 = AESTool.getEncryptedAndBase64Encode(ProductKey.getNumOfUnencryptBlock(), oobSaltStr, key.getByteArray());
            // The Base64 text from AESTool is decoded back to bytes because the IPMI write takes
            // raw bytes.
            byte[] bs = Base64.getMimeDecoder().decode(base64);
            activation.setEncryptedProductKey(index, bs, true);
            return new Result();
        } catch (Exception e) {
            logger.error("[{}] Set key failed", this.ip, e);
            return new Result(new Exception[]{e});
        }
    }

    static {
        // Threads are daemons, so this pool does not keep the JVM alive.
        int poolSize = PlatformUtil.getDefaultThreadPoolNum();
        int maxPoolSize = poolSize;
        int keepAliveTime = CommonFeatures.THREAD_TIMEOUT_SEC.intValue();
        ThreadFactory threadFactory = ThreadFactoryBuilder.get("ProductKeyTool").deamon().build();
        executor = new ThreadPoolExecutor(poolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * @return true if expired or error.
     */
    @Override
    public boolean checkExpired(ProductKey key) {
        try {
            ProductKeyActivation activation = new ProductKeyActivation(ipmi);
            // Only these two exception types count as expired; runtime exceptions still propagate
            // to the caller.
            return activation.isProductKeyExpired(key);
        } catch (IPMICmdErrorCompletionCodeException | NoSWFRUSupportException e) {
            logger.error("[{}] Check Expired error.", this.ip, e);
            return true;
        }
    }

    private OobKeyCheckTask runOobTask() throws Exception {
        OobKeyCheckTask task = new OobKeyCheckTask(this);
        Future future = executor.submit(task);
        // A timeout throws TimeoutException and the task is then cancelled so it does not keep
        // running on the pool. A failure inside the task arrives wrapped in ExecutionException.
        try {
            // cancel in the finally block also runs after success, where the finished future
            // ignores it; the caller reads oobActivated only when get returned normally.
            future.get(shortTimeout, TimeUnit.SECONDS);
        } finally {
            future.cancel(true);
        }
        return task;
    }

    private ProductKeyResult mergeOobKey(ProductKeyResult res) {
        // Over Redfish no OOB check is made, so the BMC result is returned untouched.
        if (ipmi.getBmcInterfaceConfig().getProtocol() == BmcProtocol.REDFISH) {
            return res;
        }
        try {
            OobKeyCheckTask task = runOobTask();

            if (task.oobActivated) {
                // Only the key list carries over into the new result; the MACs, BMC date and
                // errors of res are not copied.
                ProductKeyResult mergeRes = new ProductKeyResult(true, res.getProductKeys());
                return mergeRes;
            } else {
                return res;
            }
        } catch (Exception e) {
            logger.error("check oob key failed.", e);
            // If the OOB check fails, a result already marked successful is kept; otherwise a
            // failed result carries the keys, the OOB exception and the earlier errors.
            if (res.isSuccess()) {
                return res;
            }
            ProductKeyResult failRes = new ProductKeyResult(false, res.getProductKeys());
            failRes.addException(e);
            failRes.addErrors(res.getErrors());
            return failRes;
        }
    }

    private ProductKeyResult fetchOobResult() {
        try {
            OobKeyCheckTask task = runOobTask();
            // No stored keys are read on this path, so the result holds only the activation flag.
            ProductKeyResult mergeRes = new ProductKeyResult(task.oobActivated);
            return mergeRes;
        } catch (Exception ex) {
            logger.error("", ex);
            return new ProductKeyResult(ex);
        }
    }

    private ProductKeyResult fetchProductKeysFromBmc() {
        List keys = new ArrayList();
        ProductKeyFetchTask task = new ProductKeyFetchTask(this);
        Future future = executor.submit(task);
        try {
            // Waits up to longTimeout; the result then carries the keys plus the MACs, BMC date
            // and per-slot exceptions the task recorded.
            keys.addAll((Collection) future.get(longTimeout, TimeUnit.SECONDS));
            ProductKeyResult res = new ProductKeyResult(false, keys);
            res.setMACs(task.getMacs());
            res.setBmcDate(task.bmcDate);
            task.exceptions.forEach(res::addException);
            return res;
        } catch (Exception e) {
            logger.error("", e);
            ProductKeyResult res = new ProductKeyResult(e);
            // After a timeout or failure, whatever the task has set so far is still attached
            // before the future is cancelled with interruption.
            res.setMACs(task.getMacs());
            res.setBmcDate(task.bmcDate);
            task.exceptions.forEach(res::addException);
            future.cancel(true);
            return res;
        }
    }
}
