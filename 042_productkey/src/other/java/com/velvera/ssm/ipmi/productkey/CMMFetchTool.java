/*
 * Decides whether a connected chassis management module can take generated product keys, and if so
 * builds those keys locally instead of reading them from the device. isSupport asks the IPMI layer
 * whether the target is a CMM. It then reads the board part number from FRU device 1 and rejects
 * any part listed in EOLCMMs. Any exception counts as unsupported. fetch returns two new keys, for
 * SWID_ALL and SWID_SVC, each expiring EXPIRATION_DIFF_DAY days from the call, with the OOB key
 * flag off. Clearing and storing keys throw.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.fru.ReadBmcFruDataCommand;
import com.velvera.ssm.bmc.license.KeyInfo;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.ipmi.fru.FRUBean;
import com.velvera.swproductkey.ProductKey;
import com.velvera.swproductkey.SWIDEnum;
import com.velvera.swproductkey.SWIDInterface;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMMFetchTool extends ProductKeyTool implements FetchTool {
    private static Logger logger = LoggerFactory.getLogger(CMMFetchTool.class);

    private SsmIPMI ssmIpmi;
    private static BMCCommandProvider cmdProvider = BMCCommandProvider.get();
    private static final List<String> EOLCMMs = Arrays.asList("MBM-CMM-001");
    /**
     * Days added to the current time for each generated key's expiration, so a key built now
     * expires 120 days later.
     */
    private static final int EXPIRATION_DIFF_DAY = 120;

    public CMMFetchTool(BmcInterfaceConfig bmcConfig) {
        this.bmcConfig = bmcConfig;
    }

    @Override
    public boolean isSupport() {
        try {
            return isSupportedCMM();
        } catch (Exception e) {
            logger.warn("[{}] Check CMM isSupport failed. Ex: {}" ,bmcConfig.getIp() ,e.getMessage() ,e);
            return false;
        }
    }

    /**
     * This also caches the IPMI handle in ssmIpmi as a side effect. A non-CMM target returns false
     * before any FRU read.
     */
    private boolean isSupportedCMM() throws BMCCommandRequestException {
        ssmIpmi = ssmIpmiProvider.provide(bmcConfig);
        if (ssmIpmi.isCMM() == false)
            return false;
        ReadBmcFruDataCommand command = cmdProvider.createCommand(bmcConfig, ReadBmcFruDataCommand.class);
        // FRU device 1, board info area
        FRUBean bean = command.read((byte) 1, 3);
        String boardPartNumber = bean.getBoardPartNumber();
        if (EOLCMMs.contains(boardPartNumber))
            return false;
        return true;
    }

    @Override
    public ProductKeyResult fetch() {
        return new ProductKeyResult(false, createCMMKeys());
    }

    private List<ProductKey> createCMMKeys() {
        // Both keys are created on each call, so every fetch renews their creation and expiration
        // dates.
        return Arrays.asList(createKey(SWIDEnum.SWID_ALL), createKey(SWIDEnum.SWID_SVC));
    }

    private ProductKey createKey(SWIDInterface swid) {
        ProductKey key = new ProductKey();
        key.setSWID(swid);
        key.setKeyCreationDate(new Date());
        key.setExpirationDate(DateUtils.addDays(new Date(), EXPIRATION_DIFF_DAY));
        key.setInvoiceNum("none");
        key.setSWVersion("none");
        return key;
    }

    @Override
    public Result clear(int... ids) {
        throw new UnsupportedOperationException("The auto mode is not supported.");
    }

    @Override
    public Result clearAll() {
        throw new UnsupportedOperationException("The auto mode is not supported.");
    }

    /**
     * storeKey in ProductKeyTool returns an error result before reaching this method while keyInfo
     * is null, and the only constructor leaves it null.
     */
    @Override
    protected StoreKeyResult storeKeyInternal(KeyInfo info) {
        throw new UnsupportedOperationException("The auto mode is not supported.");
    }

    /**
     * Both setters write static fields (ssmIpmiProvider in ProductKeyTool and cmdProvider here),
     * so a replacement reaches every instance, not just this one.
     */
    void setSsmIpmiProvider(SsmIPMIProvider provider) {
        ssmIpmiProvider = provider;
    }

    void setBmcCommandProvider(BMCCommandProvider provider) {
        cmdProvider = provider;
    }

}
