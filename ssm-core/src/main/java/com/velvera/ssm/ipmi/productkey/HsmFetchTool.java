/*
 * Reads license keys from a BMC that supports HSM licensing and turns them into ProductKey
 * objects. The constructor pins the connection to KCS or Redfish, isSupport asks the firmware
 * through CheckHsmSupportCommand, and fetch runs QueryLicenseCommand. Licenses whose id is not a
 * number or is not known to HsmSWIDEnum are dropped with a warning. The rest are mapped field by
 * field, leaving a field unset when its value cannot be parsed. A failed query yields a CRITICAL
 * result instead of an exception.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.license.CheckHsmSupportCommand;
import com.velvera.ssm.bmc.license.KeyInfo;
import com.velvera.ssm.bmc.license.License;
import com.velvera.ssm.bmc.license.QueryLicenseCommand;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.ipmi.productkey.exception.UnknownLicenseIdException;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.swproductkey.HsmSWIDEnum;
import com.velvera.swproductkey.ProductKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The class adopts QueryLicenseCommand for fetching.
 */
class HsmFetchTool extends ProductKeyTool implements FetchTool {
    private static Logger logger = LoggerFactory.getLogger(HsmFetchTool.class);

    private static BMCCommandProvider cmdProvider = BMCCommandProvider.get();

    /**
     * Constructor.
     * @param config BmcInterfaceConfig
     */
    public HsmFetchTool(BmcInterfaceConfig config) {
        // KCS is kept; every other protocol, including null, is replaced by REDFISH in the clone,
        // so an RMCPPLUS config is queried over Redfish.
        if (config.getProtocol() != null && config.getProtocol() == BmcProtocol.KCS) {
            this.bmcConfig = BmcInterfaceConfig.clone(config, BmcProtocol.KCS);
        } else {
            this.bmcConfig = BmcInterfaceConfig.clone(config, BmcProtocol.REDFISH);
        }
    }

    @Override
    public boolean isSupport() {
        // Errors from the check are dropped here; a failure only shows as false.
        return isHsmSupported().isSupported();
    }

    @Override
    public ProductKeyResult fetch() {
        try {
            QueryLicenseCommand command = (QueryLicenseCommand) cmdProvider
                    .createCommand(bmcConfig, QueryLicenseCommand.class);
            return createKeys(command.queryKey());

        } catch (BMCCommandRequestException e) {
            logger.warn("{}Fetch Hsm key failed. Ex: {}",
                    LoggerUtil.getLogPrefix(bmcConfig), e.getMessage(), e);
            // BMCCommandRequestException is the only type caught here. The result carries it with
            // CRITICAL status.
            return createFailedResult(e);
        }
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

    private boolean isOOBKey(License license) {
        // Called only on licenses that passed isValidLicense, so the id has already parsed as an
        // int.
        final int licenseId =
                Integer.parseInt(license.getProductKey().getNode().getLicenseID());

        if (licenseId == HsmSWIDEnum.SFT_OOB_LIC.getLicenseId()) {
            return true;
        }
        return false;
    }

    private ProductKeyResult createKeys(List<License> list) {
        List<ProductKey> keys = getKeysWithOOB(list);
        return new ProductKeyResult(false, keys);
    }

    private List<ProductKey> getKeysWithOOB(List<License> list) {
        // Filtering runs before mapping, so toProductKey and isOOBKey only see ids that parse and
        // are known to HsmSWIDEnum.
        return list.stream().filter(this::isValidLicense)
                        .map(this::toProductKey)
                        .collect(Collectors.toList());
    }

    private boolean isValidLicense(License license) {
        // Declared outside the try so the warning in the catch can log the raw id that failed to
        // parse, for example "12a".
        String wrongFormatKey = null;

        try {
            wrongFormatKey = license.getProductKey().getNode().getLicenseID();
            final int licenseIntID = Integer.parseInt(wrongFormatKey);

            boolean isValid = HsmSWIDEnum.isValidLicense(licenseIntID);

            if (! isValid) {
                logger.warn("{}Failed to fetch license, unknown license id : {}",
                        LoggerUtil.getLogPrefix(bmcConfig), wrongFormatKey);
            }

            return isValid;
        } catch (NumberFormatException e) {
            logger.warn("{}Failed to fetch license, invalid license format id : {}",
                    LoggerUtil.getLogPrefix(bmcConfig), wrongFormatKey, e);

            return false;
        }
    }

    private ProductKey toProductKey(License license) {
        String licenseID = license.getProductKey().getNode().getLicenseID();
        String createDate = license.getProductKey().getNode().getCreateDate();

        final ProductKey pk = new ProductKey();

        try {
            // If the lookup throws, the warning is logged and the key keeps no SWID while the
            // other fields are still filled.
            pk.setSWID(HsmSWIDEnum.getSWIDEnum(Integer.parseInt(licenseID)).getSwid());
        } catch (UnknownLicenseIdException e) {
            logger.warn("{}Failed to fetch license, unknown license id : {}",
                    LoggerUtil.getLogPrefix(bmcConfig), licenseID);
        }

        try {
            // The date must be eight digits of year, month and day. A value in another layout,
            // such as one with dashes, fails to parse and leaves the creation date unset.
            pk.setKeyCreationDate(new SimpleDateFormat("yyyyMMdd").parse(createDate));
        } catch (ParseException e) {
            logger.warn("{}Create Date format is invalid : {}",
                    LoggerUtil.getLogPrefix(bmcConfig), createDate, e);
        }

        // Only the out-of-band license gets an expiration, taken from the fixed four bytes below.
        // Other keys leave it unset.
        if (isOOBKey(license)) {
            final byte[] hexByte = {(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
            pk.setExpirationDate(ProductKey.fourByteToDate(hexByte));
        }

        pk.setInvoiceNum("none");
        pk.setSWVersion("none");

        return pk;

    }

    private ProductKeyResult createFailedResult(BMCCommandRequestException e) {
        final ProductKeyResult result = new ProductKeyResult(e);
        result.setStatus(ExitCodeEnum.CRITICAL);
        return result;
    }

    private CheckSupportResult isHsmSupported() {
        CheckSupportResult result = new CheckSupportResult();
        try {
            CheckHsmSupportCommand checkHsmSupportCommand = (CheckHsmSupportCommand) cmdProvider
                    .createCommand(bmcConfig, CheckHsmSupportCommand.class);
            result.setIsSupported(checkHsmSupportCommand.isHsmSupported());
        } catch (Exception e) {
            logger.warn("{}Check fw isHsmSupported failed. Ex: {}",
                    LoggerUtil.getLogPrefix(bmcConfig), e.getMessage(), e);
            result.setIsSupported(false).addErrors(e);
        }
        return result;
    }

    void setBmcCommandProvider(BMCCommandProvider cmdProvider) {
        HsmFetchTool.cmdProvider = cmdProvider;
    }
}
