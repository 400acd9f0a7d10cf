/*
 * Stores a host's refined discovery result directly through the saver chosen for the current
 * configuration and option, then records the host as found on the manager.
 */
package com.velvera.ssm.tool.genconfig.worker;

import com.google.gson.JsonArray;
import com.velvera.ssm.tool.genconfig.ConfigGenOption;
import com.velvera.ssm.tool.genconfig.DiscoveryConfiguration;
import com.velvera.ssm.tool.genconfig.DiscoveryWorkerMgr;
import com.velvera.ssm.tool.genconfig.Host;
import com.velvera.ssm.tool.genconfig.saver.IDiscoveryResultSaver;
import com.velvera.ssm.tool.genconfig.saver.PersistenceFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnePhaseDiscoveryWorker extends DiscoveryWorker {
    private final static Logger logger = LoggerFactory.getLogger(OnePhaseDiscoveryWorker.class);

    public OnePhaseDiscoveryWorker(DiscoveryWorkerMgr aMgr, Host aHost) {
        super(aMgr, aHost);
    }

    /**
     * Saves JSON content ONLY if return code of the SoftwareDiscovery plug-in is
     * OK.
     * 
     */
    @Override
    protected void storeJsonArray(JsonArray aJsonArray, DiscoveryConfiguration aDiscConf, ConfigGenOption aGenCfgOption,
            String aOutput, int aFoundServiceSize) {
        try {
            // Saves JSON content
            IDiscoveryResultSaver configContent = PersistenceFactory.getDiscoveryResultSaver(aDiscConf, aGenCfgOption);
            int fileNums = configContent.save(mHost, aJsonArray);
            logger.info("{} file(s) are created. ", fileNums);

            // Reached only when save did not throw, so a host whose files fail to save is never
            // listed as found; the entry joins the silent-mode output and the host UIDD with a
            // bar.
            mMgr.addFoundHost(aOutput + "|" + mHost.getUIDD());
        } catch (Exception e) {
            // The exception is handled here rather than in run, so run still counts down normally
            // and logs nothing further for this host.
            print("Fails to generate files in " + mDiscConf.getRefinedOutputFolder() + " folder. exception = "
                    + e.getMessage());
        }
    }
}
