/*
 * Builds a passive check packet from the -h, -s, -r and -o command line values, validates it, and
 * passes it to each registered listener in list order. One file listener is registered in the
 * constructor. The four values live in fields, so an option left out of a later call reuses the
 * value from the previous call, or null on the first call. An invalid packet returns WARNING and
 * no listener runs. A listener that throws is logged and skipped, and the result stays OK.
 */
package com.velvera.ssm.agent.plugin.passivecheck;

import com.velvera.ssm.model.plugin.IAdminable;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plugin implementation for setting the passive check information and
 * execute the listener.<p/>
 * Main command line options:<br/>
 * -h : host data of passive check.<br/>
 * -s : service data of passive check.<br/>
 * -r : return code.<br/>
 * -o : plugin output message.<br/>
 * 
 */
public class ReceivePassiveCheckPlugin implements IPlugin, IAdminable {

    private static Logger logger = LoggerFactory.getLogger(ReceivePassiveCheckPlugin.class);

    /**
     * Protected so subclasses can add listeners; list order is notification order.
     */
    protected List<IReceivePassiveCheckListener> mListenerList = new ArrayList<IReceivePassiveCheckListener>();

    private String mHostName = null;

    private String mServiceDescription = null;

    private String mExitCode = null;

    private String mOutput = null;

    public ReceivePassiveCheckPlugin() {
        // Add default listener
        mListenerList.add(new ReceivePassiveCheckFileListener());
    }

    @Override
    public void dispose() {
    }

    @Override
    public void preload(IPluginExecutionContext context) {
    }

    @Override
    public IPluginState execute(IPluginExecutionContext context) {
        CommandLine line = context.getCommandLine();

        if (line.hasOption('h')) mHostName = line.getOptionValue('h');

        if (line.hasOption('s')) mServiceDescription = line.getOptionValue('s');

        if (line.hasOption('r')) mExitCode = line.getOptionValue('r');

        if (line.hasOption('o')) mOutput = line.getOptionValue('o');

        PassiveCheckPacket data = new PassiveCheckPacket(mHostName, mServiceDescription, mExitCode, mOutput);

        logger.info("Passive Check Packet = {} ", data.toString());

        try {
            // Runs before any listener is notified, so a rejected packet never reaches a listener.
            data.checkValid();
        } catch (InvalidPassiveCheckPacketException e) {
            return new PluginStateImpl(ExitCodeEnum.WARNING, e.toString());
        }

        notifyListener(data);

        // Returned even when some listeners threw, because notifyListener catches and logs their
        // exceptions.
        return new PluginStateImpl(ExitCodeEnum.OK, "1 data packet(s) sent to host successfully");
    }

    @Override
    public Options getOptions() {
        Options options = new Options();
        options.addOption("h", "host", true, "Host check data");
        options.addOption("s", "svc_description", true, "Service check data");
        options.addOption("r", "return_code", true, "Return code");
        options.addOption("o", "output", true, "Plugin output message");
        return options;
    }

    private void notifyListener(PassiveCheckPacket data) {
        for (IReceivePassiveCheckListener listener : mListenerList) {
            // Each listener runs in its own try, so one failing listener does not stop the ones
            // after it.
            try {
                listener.execute(data);
            } catch (Exception exc) {
                logger.error("Listener execution error while receiving passive check!", exc);
            }
        }
    }

    @Override
    public List<JSONArray> getConfigArray(String encoding) {
        return null;
    }
}
