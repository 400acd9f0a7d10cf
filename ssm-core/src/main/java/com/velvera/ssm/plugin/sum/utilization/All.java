/*
 * Builds one item object per utilization reading from the same connection details and command
 * array, calls get on each in turn, and joins their non-empty summaries into one OK result. An
 * item whose get throws stops the loop, so no partial output is returned.
 */
package com.velvera.ssm.plugin.sum.utilization;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.Arrays;
import java.util.List;

/**
 * Reads every utilization item kept on the BMC (OS info, sample time, CPU, memory, disks and
 * network) in one output. There is no set form.
 */
public class All extends Base implements IUtilization {

    public All(String aIP, String aId, String aPwd, String[] aCmdArray) {
        super(aIP, aId, aPwd, aCmdArray);
    }

    @Override
    public IPluginState preCheckForGet() throws RuntimeException {
        return super.checkForGet();
    }

    /**
     * All only reads, so any set attempt fails with the command name, which is element 0 of the
     * array.
     */
    @Override
    public IPluginState preCheckForSet() throws RuntimeException {
        throw new RuntimeException("Invalid command: " + getCmdArray()[0]);
    }

    @Override
    public IPluginState get() throws RuntimeException {
        String[] cmd = getCmdArray();
        // List order is output order, with HddCount before Hdd and NetworkCount before Network.
        List<IUtilization> items = Arrays.asList(
                new OSInfo(getIP(), getId(), getPwd(), cmd),
                new Timestamp(getIP(), getId(), getPwd(), cmd),
                new CPU(getIP(), getId(), getPwd(), cmd),
                new Memory(getIP(), getId(), getPwd(), cmd),
                new HddCount(getIP(), getId(), getPwd(), cmd),
                new Hdd(getIP(), getId(), getPwd(), cmd),
                new NetworkCount(getIP(), getId(), getPwd(), cmd),
                new Network(getIP(), getId(), getPwd(), cmd));
        StringBuilder sb = new StringBuilder();
        // The first failing read ends the command; execute turns the exception into CRITICAL.
        for (IUtilization item : items) {
            String summary = item.get().getSummary();
            // An item that prints nothing adds no blank line.
            if (summary == null || summary.isEmpty()) {
                continue;
            }
            sb.append(summary);
            // A summary that already ends in a newline, such as Hdd's multi-line blocks, gets no
            // second one, so blocks stay one line break apart.
            if (!summary.endsWith("\n")) {
                sb.append("\n");
            }
        }
        return new PluginStateImpl(ExitCodeEnum.OK, sb.toString());
    }

    @Override
    public IPluginState set() throws RuntimeException {
        throw new RuntimeException("Invalid command: " + getCmdArray()[0]);
    }
}
