/*
 * Discovers a single IPMI host over RMCP+ and builds its host definition. The constructor fixes
 * the BMC connection config and the check flags. discoverHost then fills in the default services
 * unless setRequiredServices already set some. It asks the BMC for a reply and checks that the
 * host is allowed, then generates the definition. With the OOB check on, it also fetches the
 * product key, records it in the definition and runs SUM discovery, merging both results. Each
 * stage can end the run early with a CRITICAL state, and any throwable is turned into one.
 */
package com.velvera.ssm.tool.genconfig.type.ipmi;

import com.google.common.base.Throwables;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.SWFRUNotInitialedException;
import com.velvera.ssm.bmc.exception.UnsupportedBMCException;
import com.velvera.ssm.bmc.exception.UnsupportedCmdException;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.json.JsonUtil;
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
import com.velvera.ssm.tool.genconfig.util.TypeMergeUtil;
import com.velvera.swproductkey.ProductKey;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpmiHostDiscovery implements IHostDiscovery {
    private static final Logger logger = LoggerFactory.getLogger(IpmiHostDiscovery.class);
    private boolean mIsCheckNM = false;
    private boolean mIsCheckOOB = true;
    private BmcInterfaceConfig mConfig = null;
    /**
     * Stays null until setRequiredServices or the first discoverHost call; discoverHost only
     * replaces a null value.
     */
    private ServiceEnum[] mRequiredServices = null;
    private IpmiOptions mIpmiOptions = null;

    public IpmiHostDiscovery(IpmiOptions aIpmiOptions) {
        if (null == aIpmiOptions) {
            throw new InvalidOptionException("IpmiOptions cannot be null!");
        }

        // Without a preference the host name is used; otherwise the preference picks the host name
        // or the numeric address.
        String ip = "";
        if (null == aIpmiOptions.getConfigGenPref()) {
            ip = aIpmiOptions.getInetAddr().getHostName();
        } else {
            ip = aIpmiOptions.getConfigGenPref().isHostnamePrefered() ? aIpmiOptions.getInetAddr().getHostName()
                    : aIpmiOptions.getInetAddr().getHostAddress();
        }

        // The protocol is always RMCP+, whatever the options hold.
        mConfig = BmcInterfaceConfig.custom().withIp(ip).withId(aIpmiOptions.getIpmiId())
                .withPasswd(aIpmiOptions.getIpmiPwd()).withProtocol(BmcProtocol.RMCPPLUS).build();

        mIsCheckNM = aIpmiOptions.isCheckNm();
        mIsCheckOOB = aIpmiOptions.isCheckOob();
        mIpmiOptions = aIpmiOptions;
    }

    private IPluginState genIPMIConfig(String aActionNames) {
        CheckIPMI ipmiChecker = new CheckIPMI();

        // Reachability is tested first, so the GUID is logged only for a BMC that replies but is
        // not allowed.
        if (!ipmiChecker.hasResponse(mConfig)) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Did not reply IPMI requests");
        } else if (!ipmiChecker.isAllowIPMI(mConfig)) {
            logIpmiGuid(mConfig);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                    "An IPMI host is only supported on X12/H12, CMM AST2400, and earlier platforms");
        }

        // The definition string becomes the summary of the OK state; fetchProductKey later parses
        // it as JSON.
        String definition = ipmiChecker.generateDefinition(aActionNames, null, mConfig, mIsCheckNM);
        logger.debug("\nipmi def={}", definition);
        return new PluginStateImpl(ExitCodeEnum.OK, definition);
    }

    private void logIpmiGuid(final BmcInterfaceConfig config) {
        final SsmIPMI ipmi = SsmIPMIProvider.get().provide(config);
        // The GUID is logged both as hex and as UTF-8 text; a null GUID prints "null" in both
        // places.
        final byte[] guid = ipmi.getGUID();
        final String guidStr = guid != null ? new String(guid, StandardCharsets.UTF_8) : "null";
        final String guidHexStr = guid != null ? ByteUtil.getHexStr(guid) : "null";
        logger.warn("Does not supported IPMI GUID: {} , UTF-8 format: {}", guidHexStr, guidStr);
    }

    @Override
    public IPluginState discoverHost() {
        logger.debug("Starting to discover ipmi host...{}", mConfig.getIp());
        List<ServiceEnum> defaultServices = new IpmiServiceDiscovery(mIpmiOptions).getDefaultServiceNames();
        // Only a null value is replaced with the defaults, so services set before this call are
        // kept, and the defaults stay set for later calls.
        setRequiredServices(
                mRequiredServices == null ? defaultServices.toArray(new ServiceEnum[0]) : mRequiredServices);

        try {
            IPluginState ipmiDiscoveryResult = genIPMIConfig(ServiceEnum.convertToServiceString(mRequiredServices));
            logger.debug("On {}, ipmiDiscoveryResult = {}", mConfig.getIp(), ipmiDiscoveryResult.getSummary());
            if (ipmiDiscoveryResult.getExitCode() != ExitCodeEnum.OK) {
                return ipmiDiscoveryResult;
            }

            // With the OOB check off, the product key fetch and SUM discovery are skipped and the
            // IPMI definition alone is returned.
            if (!mIsCheckOOB) { /* no need to check productkey/oob */
                return ipmiDiscoveryResult;
            }

            // Apart from fetching the key, this also writes the key details into
            // ipmiDiscoveryResult's JSON, which is then merged below.
            ProductKeyResult kr = fetchProductKey(ipmiDiscoveryResult);
            IPluginState fetchKeyResult = checkProductKey(kr);
            logger.debug("On {}, fetchKeyResult = {}", mConfig.getIp(), fetchKeyResult.getSummary());
            if (fetchKeyResult.getExitCode() != ExitCodeEnum.OK) {
                return fetchKeyResult;
            }

            // SUM discovery reuses the same BMC config and the fetched key result, and gets the
            // same required services.
            SUMDiscovery sumDiscovery = new SUMDiscovery(mConfig, kr);
            IPluginState sumDiscoveryResult = sumDiscovery.setRequiredServices(mRequiredServices).discoverHost();
            logger.debug("On {}, sumDiscoveryResult = {}", mConfig.getIp(), sumDiscoveryResult.getSummary());
            return TypeMergeUtil.merge(ipmiDiscoveryResult, sumDiscoveryResult);
        } catch (final Throwable e) {
            logger.warn("discover ipmi {} fail: ", mConfig.getIp(), e);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to generate host config: " + e.getMessage());
        }
    }

    private ProductKeyResult fetchProductKey(IPluginState aIpmiDiscoveryResult) {
        final ProductKeyResult kr = ProductKeyTool.createFetchTool(mConfig).fetch();

        JsonElement elm = JsonUtil.parse(aIpmiDiscoveryResult.getSummary());
        // The summary must parse as an array whose first element is itself an array holding
        // objects; the first of those objects receives the key fields.
        JsonObject obj = elm.getAsJsonArray().get(0).getAsJsonArray().get(0).getAsJsonObject();
        obj.addProperty("isActivated", kr.isActivated());
        // The BMC date is stored as the number returned by getTime().
        obj.addProperty("bmcDate", kr.getBmcDate().getTime());
        if (!kr.getProductKeys().isEmpty()) {
            List<ProductKey> keys = kr.getProductKeys();
            Gson gson = new Gson();
            JsonElement kyesJson = gson.toJsonTree(keys);
            obj.add("productKeys", kyesJson);
            aIpmiDiscoveryResult.setSummary(elm.toString());
        }
        return kr;
    }

    // Turns the BMC request errors of the product key fetch into a result;
    // without errors the result depends on whether the product key is activated.
    private static IPluginState checkProductKey(final ProductKeyResult kr) {
        // Each error's causal chain is flattened and only BMCCommandRequestException instances are
        // kept. Errors without one in their chain are ignored, and the result then depends on
        // activation. When several messages remain, only the first is reported.
        final List<String> keyResultError = kr.getErrors().stream().map(Throwables::getCausalChain)
                .flatMap(Collection::stream).filter(BMCCommandRequestException.class::isInstance)
                .map(IpmiHostDiscovery::convertErrorMsg).collect(Collectors.toList());
        if (!keyResultError.isEmpty()) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, keyResultError.get(0));
        } else if (kr.isActivated()) {
            // An activated key yields OK with an empty JSON array as the summary.
            return new PluginStateImpl(ExitCodeEnum.OK, "[]");
        } else {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Product key incorrect or not found.");
        }
    }

    private static String convertErrorMsg(final Throwable cause) {
        // Unsupported command or BMC errors, and an uninitialised FRU, get fixed messages; any
        // other cause keeps its own message, which may be null.
        if (cause instanceof UnsupportedCmdException || cause instanceof UnsupportedBMCException) {
            return "Not a valid IPMI host or the BMC version is not supported.";
        } else if (cause instanceof SWFRUNotInitialedException) {
            return "Product key incorrect or not found.";
        } else {
            return cause.getMessage();
        }
    }

    @Override
    public boolean hasResponse() {
        // This checks only that the BMC replies; unlike discoverHost, it does not check whether
        // the host is allowed.
        CheckIPMI ipmiChecker = new CheckIPMI();
        return ipmiChecker.hasResponse(mConfig);
    }

    @Override
    public IHostDiscovery setRequiredServices(ServiceEnum... aServices) {
        // The varargs array is stored as given; passing null makes the next discoverHost fall back
        // to the defaults.
        mRequiredServices = aServices;
        return this;
    }
}
