/*
 * Lists the Ethernet PCI devices as text and turns such text into a map. execute builds a reader
 * over /proc/bus/pci/devices, wraps it in a provider, queries with the token "Ethernet", and joins
 * each device's toString output. parse hands the text to NetworkAdpaterSlotCmdUtil.extractDataMap.
 * Every other ICommand operation throws UnhandledException, so callers can use only execute and
 * the one-argument parse.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.lspci.PCIDevice;
import com.velvera.ssm.sysinfo.lspci.PCIDeviceInfoReader;
import com.velvera.ssm.sysinfo.lspci.PCIDeviceProvider;
import com.velvera.ssm.sysinfo.lspci.QueryRequest;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkAdapterSlotCmdWithAPI implements ICommand {

    private static Logger logger = LoggerFactory.getLogger(NetworkAdapterSlotCmdWithAPI.class);

    @Override
    public String execute() {
        PCIDeviceInfoReader reader = new PCIDeviceInfoReader("/proc/bus/pci/devices");
        PCIDeviceProvider provider = new PCIDeviceProvider(reader);

        QueryRequest request = new QueryRequest();
        // findAll receives this token as the query filter.
        request.setSpecToken("Ethernet");

        List<PCIDevice> devices = provider.findAll(request);
        List<String> temp = devices.stream().map(PCIDevice::toString).collect(Collectors.toList());

        // Lines are joined with no trailing separator, and an empty device list gives an empty
        // string.
        return String.join(System.lineSeparator(), temp);
    }

    @Override
    public void setArgument(final String... args) {
        throw new UnhandledException("Not supported.");
    }

    @Override
    public boolean add(ICommand command) {
        throw new UnhandledException("Not supported.");
    }

    @Override
    public boolean remove(ICommand command) {
        throw new UnhandledException("Not supported.");
    }

    @Override
    public String getCommand() {
        throw new UnhandledException("Not supported.");
    }

    /**
     * Parse execute result.
     *
     * @param input content
     * @return Result
     */
    @Override
    public Object parse(String input) {
        // Returns null for null input. Otherwise returns a HashMap that keys the text before each
        // line's first space to the rest of that line.
        return NetworkAdpaterSlotCmdUtil.extractDataMap(input);
    }

    @Override
    public Object parse(String content, IParseStrategy strategy) {
        throw new UnhandledException("Not supported.");
    }
}
