/*
 * Fetch tool for chassis management modules that reports product keys without reading any from the
 * device. isSupport rules out KCS connections, then asks the BMC whether it is a CMM and which
 * board part number it has, using the shared IPMI and command providers. Any failure counts as
 * unsupported. fetch builds two fixed keys dated now that expire a set number of days later.
 * Clearing and storing keys are not offered and throw UnsupportedOperationException.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.cmm.GetCmmBoardPartNumberCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.license.KeyInfo;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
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
    private static BMCCommandProvider cmdProvider = BMCCommandProvider.get();

    /**
     * Board part numbers listed here are treated as unsupported even when the device is a CMM.
     */
    private static final List<String> EOLCMMs = Arrays.asList("MBM-CMM-001");
    private static final int EXPIRATION_DIFF_DAY = 120;

    /**
     * Constructor.
     * @param bmcConfig BmcInterfaceConfig
     */
    public CMMFetchTool(BmcInterfaceConfig bmcConfig) {
        this.bmcConfig = bmcConfig;
    }

    @Override
    public boolean isSupport() {
        // KCS is rejected before any provider or BMC command is used.
        if (this.bmcConfig.getProtocol() == BmcProtocol.KCS) {
            return false;
        }

        try {
            // Exceptions from the queries are logged and mapped to false, so FetchToolFactory
            // moves on to the next tool instead of failing.
            return isSupportedCMM();
        } catch (Exception e) {
            logger.warn("[{}] Check CMM isSupport failed. Ex: {}", this.bmcConfig.getIp(), e.getMessage(), e);
            return false;
        }
    }

    private boolean isSupportedCMM() throws BMCCommandRequestException {
        SsmIPMI ssmIpmi = ssmIpmiProvider.provide(this.bmcConfig);
        if (!ssmIpmi.isCMM()) {
            return false;
        }

        GetCmmBoardPartNumberCommand cmmCommand =
                (GetCmmBoardPartNumberCommand) cmdProvider.createCommand(this.bmcConfig,
                        GetCmmBoardPartNumberCommand.class);
        final String cmmModel = cmmCommand.execute();

        if (EOLCMMs.contains(cmmModel)) {
            return false;
        }

        return true;
    }

    @Override
    public ProductKeyResult fetch() {
        return new ProductKeyResult(false, createCMMKeys());
    }

    private List<ProductKey> createCMMKeys() {
        return Arrays.asList(createKey(SWIDEnum.SWID_ALL), createKey(SWIDEnum.SWID_SVC));
    }

    private ProductKey createKey(SWIDInterface swidi) {
        ProductKey key = new ProductKey();
        key.setSWID(swidi);
        key.setKeyCreationDate(new Date());
        // Expiration is counted from a second new Date(), not from the stored creation date. For
        // example, a key created at time T gets T plus 120 days, give or take the milliseconds
        // between the two calls.
        key.setExpirationDate(DateUtils.addDays(new Date(), EXPIRATION_DIFF_DAY));
        key.setInvoiceNum("none");
        key.setSWVersion("none");
        return key;
    }

    @Override
    public Result clear(int... mids) {
        throw new UnsupportedOperationException("The auto mode is not supported.");
    }

    @Override
    public Result clearAll() {
        throw new UnsupportedOperationException("The auto mode is not supported.");
    }

    @Override
    protected StoreKeyResult storeKeyInternal(KeyInfo keyInfo) {
        throw new UnsupportedOperationException("The auto mode is not supported.");
    }

    /**
     * Both setters replace static providers, so the change applies to every CMMFetchTool from then
     * on.
     */
    static void setSsmIpmiProvider(SsmIPMIProvider ssmIpmiProvider) {
        CMMFetchTool.ssmIpmiProvider = ssmIpmiProvider;
    }

    static void setBmcCommandProvider(BMCCommandProvider cmdProvider) {
        CMMFetchTool.cmdProvider = cmdProvider;
    }

}
