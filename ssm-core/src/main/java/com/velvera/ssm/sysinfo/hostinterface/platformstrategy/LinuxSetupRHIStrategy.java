package com.velvera.ssm.sysinfo.hostinterface.platformstrategy;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.sysinfo.hostinterface.RedfishHostInterface;
import com.velvera.ssm.sysinfo.hostinterface.RedfishHostInterfaceException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Linux often leaves the USB NIC of the BMC host interface down or without an address. When no
 * interface is up in the service subnet, each USB network interface is brought up and given the
 * host address of the SMBIOS record (or asks DHCP for one when the record has none).
 */
public class LinuxSetupRHIStrategy extends AbstractSetupRHIStrategy {

    private static final Logger LOGGER = LoggerFactory.getLogger(LinuxSetupRHIStrategy.class);

    private static final String SYS_CLASS_NET = "/sys/class/net";
    private static final int DHCP_TIMEOUT_SEC = 30;

    @Override
    public void setup(RedfishHostInterface rhi) throws RedfishHostInterfaceException {
        if (findInterfaceInServiceSubnet(rhi).isPresent()) {
            return;
        }
        for (String nic : listUsbNetworkInterfaces()) {
            LOGGER.info("Bring up {} for the Redfish host interface {}.", nic, rhi.getServiceIp());
            run(new String[] { "ip", "link", "set", "dev", nic, "up" });
            if (hasStaticHostIp(rhi)) {
                String cidr = rhi.getHostIp() + "/" + toPrefixLength(rhi.getHostIpMask(), 24);
                run(new String[] { "ip", "addr", "replace", cidr, "dev", nic });
            } else {
                run(new String[] { "timeout", String.valueOf(DHCP_TIMEOUT_SEC), "dhclient", "-1", nic });
            }
            if (findInterfaceInServiceSubnet(rhi).isPresent()) {
                return;
            }
        }
        throw new RedfishHostInterfaceException("The Redfish host interface " + rhi.getServiceIp()
                + " cannot be reached: no network interface of this host could be set up in its subnet.");
    }

    private static boolean hasStaticHostIp(RedfishHostInterface rhi) {
        String hostIp = rhi.getHostIp();
        return hostIp != null && !hostIp.isEmpty() && !hostIp.equals("0.0.0.0");
    }

    /**
     * USB network devices: the ones whose device link in sysfs goes through a USB bus, or named
     * usbN / enx... by the kernel.
     */
    private static List<String> listUsbNetworkInterfaces() {
        List<String> result = new ArrayList<>();
        File[] nics = new File(SYS_CLASS_NET).listFiles();
        if (nics == null) {
            return result;
        }
        for (File nic : nics) {
            String name = nic.getName();
            boolean usb = name.startsWith("usb") || name.startsWith("enx");
            if (!usb) {
                try {
                    usb = new File(nic, "device").getCanonicalPath().contains("/usb");
                } catch (java.io.IOException e) {
                    usb = false;
                }
            }
            if (usb) {
                result.add(name);
            }
        }
        return result;
    }

    private static void run(String[] command) {
        try {
            IPluginState state = PluginInvocater.execute(command);
            if (state.getExitCode() != ExitCodeEnum.OK) {
                LOGGER.warn("{} failed: {}", String.join(" ", command), state.getSummary());
            }
        } catch (PluginExecutionException e) {
            LOGGER.warn("{} failed: {}", String.join(" ", command), e.getMessage());
        }
    }
}
