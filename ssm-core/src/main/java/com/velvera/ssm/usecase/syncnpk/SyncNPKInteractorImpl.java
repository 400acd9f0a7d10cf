/*
 * Reads the product keys held by one host's BMC and mirrors them into the license store. execute
 * resolves the model context for the instance, builds a BMC connection config from the host's IPMI
 * address, id, decoded password and protocol, and fetches a ProductKeyResult through the shared
 * static FetchToolFactory. The result selects one of four outcomes: an uninitialised SWFRU clears
 * the stored keys and throws, any other fetch error throws with the store untouched, an empty key
 * list clears the stored keys and throws, and otherwise the fetched keys replace the stored ones.
 * Store failures surface as UpdateNPKFailedException, which also replaces the intended exception
 * when a clearing delete fails.
 */
package com.velvera.ssm.usecase.syncnpk;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.SWFRUNotInitialedException;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.ipmi.productkey.FetchToolFactory;
import com.velvera.ssm.ipmi.productkey.ProductKeyResult;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.license.usecase.FetchNPKFailedException;
import com.velvera.ssm.license.usecase.HostNoNPKException;
import com.velvera.ssm.license.usecase.SWFRUNotInitializException;
import com.velvera.ssm.license.usecase.SyncNPKFailedException;
import com.velvera.ssm.license.usecase.UpdateNPKFailedException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.utils.HostTypeUtil;
import com.velvera.swproductkey.ProductKey;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class SyncNPKInteractorImpl implements SyncNPKInteractor {

    private final ILicenseDao licenseDao;
    private final IServerModelContextAdapterProvider provider;

    /**
     * Static, so every instance shares one factory; setFetchToolFactory swaps it for all instances
     * at once.
     */
    private static FetchToolFactory factory = FetchToolFactory.get();

    public SyncNPKInteractorImpl(ILicenseDao licenseDao, IServerModelContextAdapterProvider provider) {
        this.licenseDao = licenseDao;
        this.provider = provider;
    }

    @Override
    public void execute(SyncNPKInput input, SyncNPKOutput output) throws SyncNPKFailedException {
        int hostOid = input.getHostOid();
        int instanceId = input.getInstanceId();

        ServerModelContextAdapter adapter = provider.provide(instanceId);

        ProductKeyResult keyResult = fetchKeyResult(hostOid, adapter);

        // Checked first so this error clears the host's stored keys before throwing; the generic
        // error branch below leaves the store as it is.
        if (isSWFRUNotInitialed(keyResult)) {
            clearKeyFromDB(hostOid);
            throw new SWFRUNotInitializException(hostOid, "Failed to sync NPK due to SWFRU not initialize.", keyResult.getError());
        }

        // Any other reported error aborts with the stored keys left untouched.
        if (!keyResult.getErrors().isEmpty()) {
            throw new FetchNPKFailedException(hostOid, "Failed to fetch NPK.", keyResult.getError());
        }

        // A fetch with no errors but no keys means the BMC holds none, so stale rows for the host
        // are removed before signalling it.
        if (isHostNoKey(keyResult)) {
            clearKeyFromDB(hostOid);
            throw new HostNoNPKException(hostOid, "No Node Product Key is available on the BMC.");
        }

        // Only reached with no errors and at least one key.
        updateKeyResultToDB(instanceId, hostOid, keyResult);
    }

    /**
     * A new fetch tool is created from the host's BMC settings on each call.
     */
    private ProductKeyResult fetchKeyResult(int hostOid , ServerModelContextAdapter adapter) {
        BmcInterfaceConfig bmcCfg = getBMCInfoByHostOid(hostOid, adapter);
        return factory.create(bmcCfg).fetch();
    }

    /**
     * Resolves hostOid to the model's object key, then to the host object whose IPMI fields feed
     * the config.
     */
    private BmcInterfaceConfig getBMCInfoByHostOid(int hostOid, ServerModelContextAdapter adapter) {
        String key = adapter.getObjectKey(hostOid);
        IHostObject hostObj = adapter.getHost(key);
        return converToBmcInterfaceConfig(hostObj);
    }

    /**
     * The protocol is chosen from the set of the host's uses, so duplicate uses collapse; the
     * stored IPMI password is decoded before it goes into the config.
     */
    private BmcInterfaceConfig converToBmcInterfaceConfig(IHostObject aHostObject) {
        Set<String> uses = HostTypeUtil.getUse(aHostObject).collect(Collectors.toSet());
        BmcProtocol bmcProtocol = CheckProtocolUtil.getBmcProtocol(uses);

        return BmcInterfaceConfig.custom()
                .withIp(aHostObject.getIpmiAddress())
                .withId(aHostObject.getIpmiId())
                .withPasswd(EncryptorUtil.decode(aHostObject.getIpmiPassword()))
                .withProtocol(bmcProtocol)
                .build();
    }

    /**
     * Wraps a DAO check failure with the host id so the caller sees a use-case exception.
     */
    private void updateKeyResultToDB(int instanceId, int hostOid, ProductKeyResult keyResult)
            throws UpdateNPKFailedException {

        LicenseBean[] licenseBeans = convertToLicenseBean(instanceId, hostOid, keyResult);
        try {
            licenseDao.updateByReplace(licenseBeans);
        } catch (DAOCheckException e) {
            throw new UpdateNPKFailedException(hostOid, e.getMessage(), e);
        }
    }

    /**
     * Each product key becomes one bean, and all beans get the result's BMC date plus the host and
     * instance ids; e.g. three keys yield three beans sharing one date, hostOid and instanceId.
     */
    private LicenseBean[] convertToLicenseBean(int instanceId, int hostOid, ProductKeyResult keyResult) {
        List<ProductKey> pks = keyResult.getProductKeys();
        LicenseBean[] licenseBeans = pks.stream()
                .map(pk -> LicenseBean.create(pk))
                .toArray(LicenseBean[]::new);

        for (LicenseBean licenseBean : licenseBeans) {
            licenseBean.setBmcDate(keyResult.getBmcDate());
            licenseBean.setHostObjectId(hostOid);
            licenseBean.setInstanceId(instanceId);
        }
        return licenseBeans;
    }

    private boolean isHostNoKey(ProductKeyResult keyResult) {
        return keyResult.getProductKeys().isEmpty();
    }

    /**
     * Tests only the type of the single error object, not the errors list.
     */
    private boolean isSWFRUNotInitialed(ProductKeyResult keyResult) {
        return keyResult.getError() instanceof SWFRUNotInitialedException;
    }

    /**
     * Deletes the host's stored keys through deleteByHostId; used when the SWFRU is uninitialised
     * or the BMC has no keys.
     */
    private void clearKeyFromDB(int hostOid) throws UpdateNPKFailedException {
        try {
            licenseDao.deleteByHostId(hostOid);
        } catch (DAOCheckException e) {
            throw new UpdateNPKFailedException(hostOid, e.getMessage(), e);
        }
    }

    /**
     * Package-private hook; because the field is static the replacement lasts until it is set
     * again.
     */
    static void setFetchToolFactory(FetchToolFactory mockFactory) {
        factory = mockFactory;
    }
}
