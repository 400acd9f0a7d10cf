/*
 * Gathers system information for one managed host through its BMC and returns it as a
 * SystemInfoResult holding categories and an exit state. getSystemInfo first probes Redfish with
 * the address and credentials from the SysinfoContent taken from the tools object, then uses the
 * REDFISH_SYSINFO feature flag to choose between a Redfish element factory and an SMBIOS factory.
 * On the SMBIOS path, a FileActionRequest that points the BMC at this server's SSMWeb bmcResource
 * URL over https is wrapped in RedfishSysinfoImpl and stored in the sysinfoSupport field before
 * the factory is built. That field is shared between fetchSmBiosProvider and getSystemInfo, and
 * each call overwrites it.
 */
package com.velvera.ssm.plugin.sysinfo;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.common.net.config.ServerAddressUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.sum.SUMContext;
import com.velvera.ssm.plugin.sum.util.GetSystemInfoTools;
import com.velvera.ssm.redfish.file.FileActionRequest;
import com.velvera.ssm.redfish.utils.RedfishCommandUtil;
import com.velvera.ssm.redfish.utils.TokenGenerator;
import com.velvera.ssm.sysinfo.SSMFeatureEnum;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.oob.RedfishElementInfoFactory;
import com.velvera.ssm.sysinfo.oob.SmbiosElementInfoFactory;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;
import com.velvera.ssm.sysinfo.oob.smbios.RedfishSysinfoImpl;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;

import java.nio.file.Paths;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishGetSystemInfoStrategy implements GetSystemInfoStrategy {
    private static Logger logger = LoggerFactory.getLogger(RedfishGetSystemInfoStrategy.class);
    private final SysinfoContent sysinfoContent;
    private final GetSystemInfoTools sysinfoTools;
    /**
     * Set only by fetchSmBiosProvider, on the path where REDFISH_SYSINFO is disabled; null before
     * that.
     */
    private ISysInfoSupport sysinfoSupport;

    /**
     * The content is read once here, and every later request on this instance takes its BMC
     * address, account and password from it.
     */
    public RedfishGetSystemInfoStrategy(GetSystemInfoTools tools) {
        this.sysinfoTools = tools;
        this.sysinfoContent = tools.getSysteminfoContent();
    }

    @Override
    public SystemInfoResult getSystemInfo() {
        final SystemInfoResult result = new SystemInfoResult();
        // Redfish is checked first. Both "not supported" and a request exception end in CRITICAL
        // with no categories.
        try{
            if (!supportRedfish()){
                result.setState(new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fail to get system information."));
                return result;
            }
        }catch (BMCCommandRequestException e){
            logger.error("", e);
            result.setState(new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fail to get system information.\n" + e.getMessage()));
            return result;
        }
        // The factory chosen below decides where the data for each category comes from.
        IElementInfoFactory factory = null;
        // With REDFISH_SYSINFO enabled, every category comes from Redfish and SMBIOS is never
        // fetched.
        if (Features.isEnabled(SSMFeatureEnum.REDFISH_SYSINFO)){
            factory = RedfishElementInfoFactory.getInstance(this.sysinfoContent);
            // Every SysInfoNameEnum value is passed, so a category is requested from the Redfish
            // factory for each name.
            result.setAllCategories(sysinfoTools.setupCategories(factory, SysInfoNameEnum.values()));
            result.setState(new PluginStateImpl(ExitCodeEnum.OK, SystemInfoConsts.GET_SYSTEM_INFO_SUCCESS));
            return result;
        }else {
            // Must run before SmbiosElementInfoFactory.getInstance, which needs sysinfoSupport to
            // be set.
            fetchSmBiosProvider(sysinfoTools.getContext());
            factory = SmbiosElementInfoFactory.getInstance(sysinfoSupport, this.sysinfoContent);
            // A null provider means the SMBIOS data could not be obtained through the BMC.
            boolean hasSMBIOS = sysinfoSupport.getSmBiosProvider() != null;
            if (!hasSMBIOS) {
                // Here only the storage elements held by the tools, plus network, are built, and
                // the result reports CRITICAL even though these categories are filled.
                Set<SysInfoNameEnum> redfishElem = sysinfoTools.REDFISH_STORAGE_ELEMENT;
                redfishElem.add(SysInfoNameEnum.network);
                result.setAllCategories(sysinfoTools.setupCategories(factory, redfishElem));
                result.setState(new PluginStateImpl(ExitCodeEnum.CRITICAL, SystemInfoConsts.CANNOT_DOWNLOAD_SMBIOS_FILE));
                return result;
            }
            result.setAllCategories(sysinfoTools.setupCategories(factory, SysInfoNameEnum.values()));
            result.setState(new PluginStateImpl(ExitCodeEnum.OK, SystemInfoConsts.GET_SYSTEM_INFO_SUCCESS));
            return result;
        }
    }

    @Override
    public boolean isSupport() {
        // Support is reported unconditionally; the real Redfish probe happens inside
        // getSystemInfo.
        return true;
    }

    /**
     * A BMCCommandRequestException is not caught here but in getSystemInfo, which turns it into a
     * CRITICAL state carrying the exception message.
     */
    private boolean supportRedfish() throws BMCCommandRequestException {
        return RedfishCommandUtil.checkRedfish(this.sysinfoContent.getAddress(), this.sysinfoContent.getAccound(),
                this.sysinfoContent.getPassword());
    }

    private void fetchSmBiosProvider(SUMContext aContext) {
        // A new RedfishSysinfoImpl on every call. Its provider may be null, which getSystemInfo
        // reports as a missing SMBIOS file.
        sysinfoSupport = getSysInfoSupport(aContext);
        ISmBiosProvider ipmiSmBiosProvider = sysinfoSupport.getSmBiosProvider();
        sysinfoSupport.setSmBiosProvider(ipmiSmBiosProvider);
    }

    /**
     * The "ipmi" credentials are the same address, account and password already used for the
     * Redfish probe; this method only builds the object and performs no request itself.
     */
    private ISysInfoSupport getSysInfoSupport(SUMContext context) {
        String ipmiAddr = sysinfoContent.getAddress();
        String ipmiId = sysinfoContent.getAccound();
        String ipmiPassword = sysinfoContent.getPassword();

        logger.debug("Get SMBIOS through Redfish...");
        return new RedfishSysinfoImpl(getFileActionRequest(context, ipmiAddr, ipmiId, ipmiPassword));
    }

    /**
     * The request combines this server's SSMWeb location, the host id from the context, a fresh
     * token and the BMC credentials; create() completes the builder.
     */
    private FileActionRequest getFileActionRequest(SUMContext context, String ipmiAddr, String ipmiId, String ipmiPassword) {
        String ssmHome = SsmHomeUtil.getSsmHomePath();
        String webFilePath = Paths.get(ssmHome, "SSMWeb", "config", "ssmweb.properties").toString();
        // This is the address of the server running this code, which the BMC is told to contact,
        // not the BMC's own address.
        String serverAddress = ServerAddressUtil.fetchAddress();
        // The address is escaped before ":" and the port are joined on.
        serverAddress = NetUtils.escapeIpv6Address(serverAddress);
        // sslPort is read from SSMWeb/config/ssmweb.properties under the SSM home.
        String sslPort = FileUtil.getPropertyValue(webFilePath, "sslPort");
        String imageUrl = StringUtil.apendStrings(new Object[]{serverAddress, ":", sslPort, "/", "SSMWeb", "/", "api", "/", "bmcResource"});
        // The token comes from the TokenGenerator singleton and is attached to the request as its
        // auth token.
        String token = TokenGenerator.get().getToken();

        logger.trace("Prepare Get Systeminfo of {}", ipmiAddr);
        logger.debug("Server Address is : {}", serverAddress);
        // Integer.valueOf throws NumberFormatException when the host object id is not numeric.
        return new FileActionRequest().atImageUrl(imageUrl).forHost(Integer.valueOf(context.getHostObjectId()))
                .useTransferProtocol("https").withAuthToken(token).withIpmiConfig(ipmiAddr, ipmiId, ipmiPassword).create();
    }
}
