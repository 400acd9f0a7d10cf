package com.velvera.ssm.redfish.utils;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.common.net.config.ServerAddressUtil;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceAuthException;
import com.velvera.ssm.redfish.exceptions.ResourceNoResponseException;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.exceptions.ResourceUnreachableException;

import java.net.URI;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * Helpers of the Redfish commands.
 */
public final class RedfishCommandUtil {
    private static final String FAN_STATUS_MARK = "fan";

    private RedfishCommandUtil() {
    }

    /**
     * Some BMCs list the fans of the power supplies among the power supplies; their links carry
     * "Fan" (e.g. ".../PowerSupplies/FanStatus1").
     */
    public static boolean isFanStatus(String oDataId) {
        return oDataId != null && oDataId.toLowerCase(Locale.ENGLISH).contains(FAN_STATUS_MARK);
    }

    /**
     * "address:sslPort/SSMWeb/api/" of this server, as a BMC reaches it; the SSL port is read from
     * SSMWeb/config/ssmweb.properties under the SSM home.
     */
    public static String fetchWebContextURL() {
        String webFilePath = Paths.get(SsmHomeUtil.getSsmHomePath(), "SSMWeb", "config", "ssmweb.properties").toString();
        String serverAddress = NetUtils.escapeIpv6Address(ServerAddressUtil.fetchAddress());
        String sslPort = FileUtil.getPropertyValue(webFilePath, "sslPort");
        return StringUtil.apendStrings(new Object[]{serverAddress, ":", sslPort, "/", "SSMWeb", "/", "api", "/"});
    }

    /**
     * Whether the BMC at address serves Redfish to this account: false when it has no Redfish
     * service; a refused account or an unreachable BMC is an error.
     */
    public static boolean checkRedfish(String address, String account, String password)
            throws BMCCommandRequestException {
        CheckController controller = new CheckController()
                .setRootService(RedfishURIUtil.getRootService(address))
                .setUsername(account)
                .setPassword(password);
        try {
            controller.check();
            return true;
        } catch (ResourceNotFoundException e) {
            return false;
        } catch (ResourceAuthException | ResourceNoResponseException | ResourceUnreachableException e) {
            throw new BMCCommandRequestException(String.format("Failed to check Redfish on %s", address), e);
        } catch (ResourceRequestException e) {
            return false;
        }
    }

    /**
     * Reads the Managers collection, which needs a Redfish service and a valid account.
     */
    public static class CheckController extends AbstractResourceController<CheckController> {
        public void check() throws ResourceRequestException {
            getWebClient().doGet(URI.create("/redfish/v1/Managers"), String.class);
        }
    }
}
