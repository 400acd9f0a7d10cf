/*
 * Reads the MAC address of a BMC over IPMI and wraps the outcome in a MacResult holding the IP,
 * the MAC and a plugin state. An instance comes from withSsmIPMIProvider, which stores the
 * provider that get uses to open the BMC connection. get checks that the BMC is alive and
 * manageable, then reads the MAC, and each failure path ends as a CRITICAL state rather than an
 * exception. organizeMac gathers successful results into a map keyed by IP.
 */
package com.velvera.ssm.server.web.util;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * get mac utility
 */
public class GetMacUtil {

    /**
     * SLF4J Logger instance.
     **/
    private static Logger logger = LoggerFactory.getLogger(GetMacUtil.class);

    private SsmIPMIProvider provider;

    private GetMacUtil() {
    }

    /**
     * Sole way to build an instance; the private constructor and setter make sure the provider is
     * set before get can run.
     */
    public static GetMacUtil withSsmIPMIProvider(SsmIPMIProvider aProvider) {
        return new GetMacUtil().setProvider(aProvider);
    }


    private GetMacUtil setProvider(SsmIPMIProvider aProvider) {
        provider = aProvider;
        return this;
    }

    /**
     * Get mac result real workable method
     *
     * @param bmcCfg with ip, protocol, id, password
     * @return MacResult
     */
     public MacResult get(final BmcInterfaceConfig bmcCfg) {
         MacResult result = new MacResult();
         // The IP is set first so that even a failed result identifies its BMC.
         result.setIp(bmcCfg.getIp());
         IPluginState state = new PluginStateImpl();


         SsmIPMI ssmIpmi = provider.provide(bmcCfg);
         logger.debug("IP: {}, Id: {}, Protocol: {}", bmcCfg.getIp(), bmcCfg.getId(), bmcCfg.getProtocol());

         try {
             if (!checkBmcIsAvailable(ssmIpmi)) {
                 logger.error("[{}] {}", ssmIpmi.getBmcInterfaceConfig().getIp(),
                         "BMC is not available.");
                 // This path reports through a new state object with its own message.
                 result.setState(new PluginStateImpl(ExitCodeEnum.CRITICAL, "BMC is not available."));
                 return result;
             }

             String mac = ssmIpmi.getMac();

             state.setExitCode(ExitCodeEnum.OK);
             state.setSummary(
                     "MAC address : " + mac + " was successfully generated.");

             logger.debug("Command Result = {}", state.getSummary());

             // Colons are stripped before storing, so "00:1A:2B:3C:4D:5E" becomes "001A2B3C4D5E";
             // the summary keeps the form returned by the BMC.
             result.setMac(mac.replace(":", ""));
             result.setState(state);
         } catch (BMCCommandRequestException ex) {
             logger.error("[{}] {}", new Object[]{bmcCfg.getIp(), ex.getMessage(), ex});

             // BMC request errors are turned into a readable message for the summary; any other
             // exception gets the fixed text below.
             String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(ex, ssmIpmi.getBmcInterfaceConfig());

             state.setExitCode(ExitCodeEnum.CRITICAL);
             state.setSummary(msg);
             result.setState(state);

         } catch (Exception ex) {
             logger.error("[{}] {}", new Object[]{bmcCfg.getIp(), ex.getMessage(), ex});
             state.setExitCode(ExitCodeEnum.CRITICAL);
             state.setSummary("Fail to get Mac Address.");
             result.setState(state);
         }

         return result;
     }


    /**
     * Returns false only when the BMC does not answer; a failed manageability check is thrown
     * instead, so get reports that error through its catch blocks rather than as "BMC is not
     * available."
     */
    private static boolean checkBmcIsAvailable(final SsmIPMI ssmIpmi) throws Exception {
        logger.debug("[{}] Check BMC is available.", ssmIpmi.getBmcInterfaceConfig().getIp());
        if (!ssmIpmi.isAlive()) {
            return false;
        }
        logger.debug("[{}] Check BMC is manageable.", ssmIpmi.getBmcInterfaceConfig().getIp());
        Result checkResult = ssmIpmi.checkManageable();
        if (checkResult.isFail()) {
            throw checkResult.getError();
        }
        return true;
    }


    /**
     * Organize mac address to map
     *
     * @param ipmiMacMap IPMI and mac address mapping which will be handled
     * @param result     obtained result
     */
    public static void organizeMac(final Map<String, String> ipmiMacMap, final MacResult result) {
        String macOutput = result.getMac();
        // Results without a MAC, as from any failed get, are skipped; a second result for the same
        // IP replaces the first.
        if (macOutput != null) {
            ipmiMacMap.put(result.getIp(), macOutput);
        }
    }


    /**
     * Mac wrapper
     */
    public static class MacResult {
        /**
         * Fields stay null until set; mac is set only after a successful read.
         */
        String mac = null;
        String ip = null;
        IPluginState state;

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public IPluginState getState() {
            return state;
        }

        public void setState(IPluginState state) {
            this.state = state;
        }
    }




}
