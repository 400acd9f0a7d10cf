/*
 * Discovers one Redfish host and produces its config definition enriched with product-key data.
 * The constructor builds a Redfish BmcInterfaceConfig from the options, and discoverHost then runs
 * a fixed chain: manageability check, product-key fetch, definition generation, and merging of key
 * data into the generated JSON. Each step yields an IPluginState, the first non-OK state is
 * returned as is, and any Throwable becomes a CRITICAL state. The keyResult field is shared state:
 * checkProductKey stores it and addKeyData reads it, so key data can only be merged after the
 * fetch has run in the same discovery.
 */
package com.velvera.ssm.tool.genconfig.type.redfish;

import com.google.common.base.Throwables;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.SWFRUNotInitialedException;
import com.velvera.ssm.bmc.exception.UnsupportedBMCException;
import com.velvera.ssm.bmc.exception.UnsupportedCmdException;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.ipmi.productkey.ProductKeyResult;
import com.velvera.ssm.ipmi.productkey.ProductKeyTool;
import com.velvera.ssm.plugin.CheckIPMI;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tool.genconfig.IHostDiscovery;
import com.velvera.ssm.tool.genconfig.InvalidOptionException;
import com.velvera.ssm.tool.genconfig.ServiceEnum;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p> RedfishHostDiscovery discovers a Redfish host and generates its
 * config definition, including the product key data read from the BMC.</p>
 */
public class RedfishHostDiscovery implements IHostDiscovery {

    private static final Logger logger = LoggerFactory
            .getLogger(RedfishHostDiscovery.class);

    private boolean mIsCheckNM = false;

    private BmcInterfaceConfig mConfig = null;
    private ServiceEnum[] mRequiredServices = null;
    private RedfishOptions mRedfishOptions = null;
    /**
     * Filled by checkProductKey and read by addKeyData; stays null until a discovery reaches the
     * key fetch.
     */
    private ProductKeyResult keyResult = null;

    public RedfishHostDiscovery(RedfishOptions aRedfishOptions){
        if (null == aRedfishOptions) {
            throw new InvalidOptionException("RedfishOptions cannot be null!");
        }

        // The host name is used when no preference is set or when the preference asks for host
        // names; otherwise the textual IP address is used.
        String ip = "";
        if (null == aRedfishOptions.getConfigGenPref()) {
            ip = aRedfishOptions.getInetAddr().getHostName();
        } else {
            ip = aRedfishOptions.getConfigGenPref().isHostnamePrefered() ?
                    aRedfishOptions.getInetAddr().getHostName() : aRedfishOptions.getInetAddr().getHostAddress();
        }

        mConfig = BmcInterfaceConfig.custom()
                .withIp(ip)
                .withId(aRedfishOptions.getIpmiId())
                .withPasswd(aRedfishOptions.getIpmiPwd())
                .withProtocol(BmcProtocol.REDFISH)
                .build();

        // Passed to generateDefinition as its last argument.
        mIsCheckNM = aRedfishOptions.isCheckNm();
        mRedfishOptions = aRedfishOptions;
    }

    private IPluginState genRedfishConfig(String aActionNames) {
        CheckIPMI ipmiChecker = new CheckIPMI();
        // A host that gives no reply ends here as CRITICAL, before any definition is built.
        if (!ipmiChecker.hasResponse(mConfig)){
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "The BMC version is not supported.");
        }

        String definition = ipmiChecker.generateDefinition(aActionNames,null,mConfig,mIsCheckNM);
        logger.debug("\nredfish def={}", definition);
        return new PluginStateImpl(ExitCodeEnum.OK, definition);
    }

    /**
     * Discover the Redfish host: check that it is manageable, check its
     * product key and generate the config definition with the key data.
     *
     * @return a instance of IPluginState
     */
    @Override
    public IPluginState discoverHost() {
        logger.debug("Starting to discover redfish host...{}", mConfig.getIp());
        List<ServiceEnum> defaultServices = new RedfishServiceDiscovery(mRedfishOptions).getDefaultServiceNames();

        // When no services were set, the defaults (for example SYSINFO_OOB, SEL_HEALTH and
        // POWER_USAGE) are used; this makes mRequiredServices non-null before it is converted to a
        // service string below.
        this.setRequiredServices(mRequiredServices==null ? defaultServices.toArray(new ServiceEnum[0]) : mRequiredServices );

        try {
            // Checked first so that an unreachable or unsupported BMC is reported before the
            // product key is fetched.
            IPluginState checkManageableResult = checkManageable();
            if (checkManageableResult.getExitCode()!=ExitCodeEnum.OK) {
                return checkManageableResult;
            }

            IPluginState fetchKeyResult = checkProductKey();
            logger.debug("On {}, fetchKeyResult = {}",mConfig.getIp(), fetchKeyResult.getSummary());
            if(fetchKeyResult.getExitCode()!=ExitCodeEnum.OK) {
                return fetchKeyResult;
            }

            // Built only after the key check passed, so keyResult is set when addKeyData runs.
            IPluginState redfishDiscoveryResult = genRedfishConfig(ServiceEnum.convertToServiceString(mRequiredServices));
            logger.debug("On {}, redfishDiscoveryResult = {}",mConfig.getIp(), redfishDiscoveryResult.getSummary());
            if(redfishDiscoveryResult.getExitCode()!=ExitCodeEnum.OK) {
                return redfishDiscoveryResult;
            }
            addKeyData(redfishDiscoveryResult);
            return redfishDiscoveryResult;

        } catch(Throwable e) {
            // Catching Throwable means even runtime errors from the IPMI and JSON helpers come
            // back as a CRITICAL state with the exception message, not as a thrown error.
            logger.warn("discover redfish {} fail: ", mConfig.getIp(), e);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to generate host config: "+e.getMessage());
        }
    }

    private IPluginState checkManageable() {
        SsmIPMI ssmipmi = SsmIPMIProvider.get().provide(mConfig);
        Result result = ssmipmi.checkManageable();
        // Only the first recorded error decides the message; the unsupported-command and
        // unsupported-BMC cases are replaced with a generic message.
        if (result.isFail()) {
            Exception ex = result.getErrors().get(0);
            logger.warn("", ex);
            String errMsg = ex.getMessage();
            if (ex instanceof UnsupportedCmdException || ex instanceof UnsupportedBMCException) {
                errMsg = "Not a valid Redfish host or the BMC version is not supported.";
            }
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, errMsg);
        }
        return new PluginStateImpl(ExitCodeEnum.OK,"");
    }

    private IPluginState checkProductKey() {
        keyResult = ProductKeyTool
                .createFetchTool(mConfig)
                .fetch();
        // Walks the full cause chain of each fetch error and keeps only BMCCommandRequestException
        // instances, so a wrapped request failure is still found; errors of other kinds are
        // ignored here and the activation flag decides the outcome.
        List<String> keyResultError = keyResult.getErrors().stream()
                .map(Throwables::getCausalChain)
                .flatMap(Collection::stream)
                .filter(BMCCommandRequestException.class::isInstance)
                .map(RedfishHostDiscovery::convertErrorMsg)
                .collect(Collectors.toList());
        if(!keyResultError.isEmpty()){
            // When several request errors are found, only the first converted message is reported.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, keyResultError.get(0));
        }
        if(keyResult.isActivated()){
            // The "[]" summary is not used by discoverHost, which only looks at the exit code.
            return new PluginStateImpl(ExitCodeEnum.OK,"[]");
        }
        return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Product key incorrect or not found.");
    }

    /**
     * Maps the two unsupported cases and the not-initialised case to fixed user messages; any
     * other cause keeps its own message.
     */
    private static String convertErrorMsg(Throwable cause) {
        if (cause instanceof UnsupportedCmdException
                || cause instanceof UnsupportedBMCException) {
            return "Not a valid Redfish host or the BMC version is not supported.";
        } else if (cause instanceof SWFRUNotInitialedException) {
            return "Product key incorrect or not found.";
        }
        return cause.getMessage();
    }

    private void addKeyData(IPluginState aRedfishDiscoveryResult){
        com.google.gson.JsonElement elm =  com.velvera.ssm.common.json.JsonUtil.parse(aRedfishDiscoveryResult.getSummary());
        // Expects the summary to be nested arrays such as [[{...}]] and takes the first object of
        // the first inner array; a different shape makes getAsJsonArray throw, which discoverHost
        // turns into CRITICAL.
        com.google.gson.JsonObject obj = elm.getAsJsonArray().get(0).getAsJsonArray().get(0).getAsJsonObject();
        obj.addProperty("isActivated", keyResult.isActivated());
        // Stored as the value returned by getTime on the BMC date.
        obj.addProperty("bmcDate", keyResult.getBmcDate().getTime());
        if(!keyResult.getProductKeys().isEmpty()){
            java.util.List<com.velvera.swproductkey.ProductKey> keys = keyResult.getProductKeys();
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // Gson serialises the key list by its fields into a JSON array.
            com.google.gson.JsonElement kyesJson =  gson.toJsonTree(keys);
            obj.add("productKeys",kyesJson);
            aRedfishDiscoveryResult.setSummary(elm.toString());
        }
    }

    @Override
    public boolean hasResponse() {
        CheckIPMI ipmiChecker = new CheckIPMI();
        return ipmiChecker.hasResponse(mConfig);
    }

    @Override
    public IHostDiscovery setRequiredServices(ServiceEnum... aServices) {
        mRequiredServices = aServices;
        return this;
    }
}
