/*
 * Reads HSM licenses from a BMC and turns them into product keys; it cannot store or clear keys.
 * The constructor picks KCS when the given config uses KCS and Redfish otherwise, and the shared
 * static command provider builds each command against that config. isSupport asks the BMC through
 * CheckHsmSupportCommand and counts any exception as unsupported. fetch runs QueryLicenseCommand
 * and drops licenses whose ID is not a known HsmSWIDEnum ID. It converts the rest and wraps them
 * in a ProductKeyResult whose OOB flag is false. A BMC request failure gives a CRITICAL result
 * instead.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.license.BmcKeyInfo;
import com.velvera.ssm.bmc.license.CheckHsmSupportCommand;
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
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HsmFetchTool is utility for get hsm product key
 */
class HsmFetchTool extends ProductKeyTool implements FetchTool{
    private static final Logger LOGGER = LoggerFactory.getLogger(HsmFetchTool.class);
    /**
     * Shared by every instance; setBmcCommandProvider replaces it for all of them.
     */
    private static BMCCommandProvider cmdProvider = BMCCommandProvider.get();
    /**
     * For licenses named here, toProductKey finds the SWID by license name instead of by numeric
     * license ID.
     */
    private static final List<HsmSWIDEnum> LIST_OF_LICENSE_WITHOUT_FINAL_SPEC = Arrays
            .asList(HsmSWIDEnum.SFT_SDLC_NODE, HsmSWIDEnum.SFT_ODLC_NODE, HsmSWIDEnum.SFT_OBF_NODE);

    public HsmFetchTool(BmcInterfaceConfig bmcConfig) {
        super();
        // Any other protocol, including null, falls back to Redfish, and the config is cloned with
        // the chosen protocol.
        if (bmcConfig.getProtocol() != null && bmcConfig.getProtocol() == BmcProtocol.KCS) {
            this.bmcConfig = BmcInterfaceConfig.clone(bmcConfig, BmcProtocol.KCS);
        }
        else {
            this.bmcConfig = BmcInterfaceConfig.clone(bmcConfig, BmcProtocol.REDFISH);
        }
    }
    
    @Override
    public boolean isSupport() {
        CheckSupportResult supportResult = isHsmSupported();
        return supportResult.isSupported();
    }
    /**
     * Fetch the Hsm product keys from the BMC.
     * 
     * @return The fetch product key result includes Hsm product keys.
     */    
    @Override
    public ProductKeyResult fetch() {
        try {
            QueryLicenseCommand cmd = cmdProvider.createCommand(bmcConfig, QueryLicenseCommand.class);

            // A BMCCommandRequestException from creating or running the command ends in the failed
            // result below.
            List<License> list = cmd.queryKey();
            return createKeys(list);

        } catch (BMCCommandRequestException e) {
            LOGGER.warn("{}Fetch Hsm key failed. Ex: {}", LoggerUtil.getLogPrefix(bmcConfig), e.getMessage(), e);
            // The failed result has an empty key list, records the exception and has status
            // CRITICAL.
            return createFailedResult(e);
        }
    }
    
    /**
     * Not supported by HsmFetchTool
     */
    @Override
    public Result clear (int ...swids){
        throw new UnsupportedOperationException("The auto mode is not supported.");
    }
    
    /**
     * Not supported by HsmFetchTool
     */
    @Override
    public Result clearAll (){
        throw new UnsupportedOperationException("The auto mode is not supported.");
    }
    
    /**
     * Not supported by HsmFetchTool
     */
    @Override
    protected StoreKeyResult storeKeyInternal(BmcKeyInfo keyInfo) {
        throw new UnsupportedOperationException("The auto mode is not supported.");
    }
    
    private static boolean isOOBKey(License license) {
        // Only called from toProductKey, after isValidLicense has kept the license, so the ID here
        // has already parsed as an integer.
        if (Integer.parseInt(license.getProductKey().getNode().getLicenseID()) == HsmSWIDEnum.SFT_OOB_LIC.getLicenseId()) {
            return true;
        }
        else {
            return false;
        }
    }
   
    private ProductKeyResult createKeys(List<License> list) {
       
        // The filter and map run in list order, and ProductKeyResult copies the returned list into
        // its own ArrayList.
        List<ProductKey> keys = getKeysWithOOB(list);
        
        ProductKeyResult result = new ProductKeyResult(
                false /*No OOB Key for Hsm product key logic.*/, 
                keys);   
        return result;
    }

    private List<ProductKey> getKeysWithOOB(List<License> list) {
        return list.stream()
                 .filter(this::isValidLicense)
                 .map(this::toProductKey)
                 .toList();
    }
    
    private boolean isValidLicense(License license) {
        String swid = null;
        try {
            swid = license.getProductKey().getNode().getLicenseID();
            // An unknown ID and a non-numeric ID both return false, so the license is dropped from
            // the fetched keys rather than failing the fetch.
            boolean valid = HsmSWIDEnum.isValidLicense(Integer.parseInt(swid));
            if (!valid) {
                LOGGER.warn("{}Failed to fetch license, unknown license id : {}", 
                        LoggerUtil.getLogPrefix(bmcConfig), swid);
            }
            return valid;
        } catch (NumberFormatException e) {
            LOGGER.warn("{}Failed to fetch license, invalid license format id : {}",
                    LoggerUtil.getLogPrefix(bmcConfig), swid, e);
            return false;
        }
    }

    private static boolean isLicenseWithoutFinalSpec(String licenseName) {
        // Compares the exact license name with equals, so case or spacing differences fall through
        // to the numeric lookup.
        return LIST_OF_LICENSE_WITHOUT_FINAL_SPEC.stream()
                          .anyMatch(license -> 
                            license.getLicenseName().equals(licenseName));
    }
    
    private ProductKey toProductKey(License license) {
        String licenseName = license.getProductKey().getNode().getLicenseName();
        String swid = license.getProductKey().getNode().getLicenseID();
        String createDate = license.getProductKey().getNode().getCreateDate();
        
        ProductKey key = new ProductKey();

        // Licenses without a final spec are looked up by their license name.
        try {
            if (isLicenseWithoutFinalSpec(licenseName)) {
                key.setSWID(HsmSWIDEnum.getSWIDEnum(licenseName).getSwid());
            } else {
                key.setSWID(HsmSWIDEnum.getSWIDEnum(Integer.parseInt(swid)).getSwid());
            }
        } catch (UnknownLicenseIdException e) {
            // The key keeps whatever SWID ProductKey starts with and is still returned; only a
            // warning is logged.
            LOGGER.warn("{}Failed to fetch license, unknown license id : {}", 
                    LoggerUtil.getLogPrefix(bmcConfig), swid);
        }
        try {
            // The create date must be eight digits, year then month then day; if parsing fails,
            // the creation date stays unset and the key is still returned.
            key.setKeyCreationDate(new SimpleDateFormat("yyyyMMdd").parse(createDate));
        } catch (ParseException e) {
            LOGGER.warn("{}Create Date format is invalid : {}",
                    LoggerUtil.getLogPrefix(bmcConfig), createDate, e);
        }

        // Only keys from the OOB license get an explicit expiration date here; other keys keep the
        // expiration date ProductKey starts with.
        if (isOOBKey(license)) {
            key.setExpirationDate(ProductKey.fourByteToDate(new byte[] { 0, 0, 0, 0 }));
        }
        // Every fetched key gets the fixed text none for invoice number and software version.
        key.setInvoiceNum("none");
        key.setSWVersion("none");

        return key;
    }
    
    private static ProductKeyResult createFailedResult(BMCCommandRequestException e) {
        ProductKeyResult result = new ProductKeyResult(e);
        result.setStatus(ExitCodeEnum.CRITICAL);
        return result;
    }
    
    private CheckSupportResult isHsmSupported() {
        CheckSupportResult result = new CheckSupportResult();
        try {

            // Any exception, not only a BMC request error, is caught below; it marks HSM as
            // unsupported and is attached to the result.
            CheckHsmSupportCommand cmd = cmdProvider.createCommand(bmcConfig, CheckHsmSupportCommand.class);
            boolean isHsmSupported = cmd.isHsmSupported();

            result.setIsSupported(isHsmSupported);

        } catch (Exception e) {
            LOGGER.warn("{}Check fw isHsmSupported failed. Ex: {}", LoggerUtil.getLogPrefix(bmcConfig), e.getMessage(), e);
            result.setIsSupported(false)
                  .addErrors(e);
        }
        return result;
    }
    
    /**
     * Set the BMCCommandProvider.
     * 
     * @param cmdProvider
     *            BMCCommandProvider instance
     */
    public static void setBmcCommandProvider(BMCCommandProvider cmdProvider) {
        // Each fetch and support check reads this static field when it runs, so the change also
        // affects instances created earlier.
        HsmFetchTool.cmdProvider = cmdProvider;
    }
}
