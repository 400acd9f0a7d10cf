/*
 * Saves discovered hosts as configuration, then runs a post-discovery action on them, reporting
 * progress and a combined result. runJob holds the lock passed in at construction while it works.
 * It reparses the discovery JSON, drops entries that do not match a selected host and writes the
 * wizard's check and power settings into each remaining host. It then saves through
 * ConfigGenerator while polling progress, and passes the saved hosts' ids to the post action. The
 * finally block merges both steps' result collectors and marks the job finished, so the getters
 * give a percentage and a collector for a task wrapper to expose.
 */
package com.velvera.ssm.server.web.wizard.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.server.web.SSMWebJob;
import com.velvera.ssm.tool.genconfig.ConfigGenOption;
import com.velvera.ssm.tool.genconfig.ConfigGenerator;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostAction;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostActionException;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostActionInput;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostActionOutput;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateHostJob extends SSMWebJob {
    private static Logger logger = LoggerFactory.getLogger(GenerateHostJob.class);
    private static final String CHECK_INTERVAL = "check_interval";
    private static final String RETRY_INTERVAL = "retry_interval";
    private static final String MAX_CHECK_ATTEMPTS = "max_check_attempts";
    private static final String DERATED_DC_POWER = "derated_dc_power";
    private static final String DERATED_AC_POWER = "derated_ac_power";
    private static final String MAX_PS_OUTPUT = "max_ps_output";
    /**
     * Locked for the whole of runJob and released in its finally block, so runs that share this
     * lock never overlap.
     */
    private final Lock discoveryJobLock;
    /**
     * Stays 0 until the save loop reports progress. It is set to 100 only when at least one host
     * survives filtering and both steps return without throwing.
     */
    private int mJobPercent = 0;
    /**
     * Kept as text and parsed anew on each run, so the edits runJob makes to the parsed array
     * never touch the caller's JsonArray.
     */
    private final String mDiscResultStr;
    private final HostDiscoveryObj mHostDiscObj;
    /**
     * Null until the first run reaches its finally block; from then on it is never null, even when
     * the run failed.
     */
    private IExecResultCollector resultCollector;
    private final ServerModelContextAdapter adapter;
    private final HostDiscoveryPostAction postAction;

    public GenerateHostJob(
        HostDiscoveryObj aHostDiscObj,
        JsonArray aDiscJSONArray,
        ServerModelContextAdapter adapter,
        HostDiscoveryPostAction hostDiscoveryPostAction,
        Lock discoveryJobLock
    ) {
        mHostDiscObj = aHostDiscObj;
        mDiscResultStr = aDiscJSONArray.toString();
        this.adapter = adapter;
        this.postAction = hostDiscoveryPostAction;
        this.discoveryJobLock = discoveryJobLock;
    }

    /**
     * isFinished is cleared first because the save loop treats it turning true as a cancel
     * request. It is set again at the end whatever happened.
     */
    @Override
    protected void runJob() {
        this.isFinished = false;
        IExecResultCollector saveResultCollector = null;
        IExecResultCollector groupResultCollector = null;

        try {
            discoveryJobLock.lock();
            logger.debug("lock GenerateHostJob");
            JsonParser parser = new JsonParser();
            JsonArray contentAry = parser.parse(mDiscResultStr).getAsJsonArray();
            // Filtering runs before the config fields are added, so settings are only written into
            // hosts that will be saved.
            this.filterProblemHost(contentAry);

            this.setupHostConfigFields(contentAry);

            // An array left empty by filtering skips both saving and the post action. The merged
            // collector is then empty and the percentage stays where it was.
            if(contentAry.size() > 0) {
                saveResultCollector = this.saveDiscoverHost(contentAry);
                groupResultCollector = this.groupingHostForCMMBlade();

                //job finished
                this.mJobPercent = 100;
            }
        } catch (Exception ex) {
            // Any failure, including a malformed entry or an unparsable power value, is only
            // logged. The finally block still publishes whatever collectors were produced.
            logger.error("", ex);
        }finally{
            // Runs on success and failure alike; a step that never ran adds nothing because its
            // collector is still null.
            this.resultCollector = mergeResultCollector(saveResultCollector, groupResultCollector);
            this.isFinished = true;
            discoveryJobLock.unlock();
            logger.debug("unlock GenerateHostJob");
        }
    }
    /* 
     * merge several result collectors
     */
    private IExecResultCollector mergeResultCollector(
        IExecResultCollector saveResult,
        IExecResultCollector groupResult
    ) {
        // Copies the results of each non-null collector into a fresh one, save results first and
        // post-action results second. The returned collector is never null; with both inputs null
        // it is empty.
        IExecResultCollector result = new ExecResultCollector();

        if (saveResult != null) {
            saveResult.getResults().forEach(result::addResult);
        }

        if (groupResult != null) {
            groupResult.getResults().forEach(result::addResult);
        }

        return result;
    }
    
    /**
     * Returns null before any run has finished.
     */
    public IExecResultCollector getExecResultCollector() {
        return this.resultCollector;
    }
    
    public int getPercentage() {
        return this.mJobPercent;
    }

    /**
     * Removes each discovery entry whose discovered_host and discovered_host_uuid do not both
     * equal the name and uuid of some listed host. With one listed host h1 with uuid A, the entry
     * (h1, A) stays while (h1, B) and (h2, A) are removed. An entry lacking either field throws
     * NullPointerException, which runJob logs.
     */
    private void filterProblemHost(JsonArray contentAry) {
        List<HostObj> hostList = mHostDiscObj.getHostList();

        Iterator<JsonElement> iter = contentAry.iterator();
        while (iter.hasNext()) {
            JsonElement obj = iter.next();
            String hostName = obj.getAsJsonObject().get("discovered_host").getAsString();
            String hostUUID = obj.getAsJsonObject().get("discovered_host_uuid").getAsString();
            boolean flag = true;
            for (HostObj hostObj : hostList) {
                if (hostName.equals(hostObj.getHostName())
                    && hostUUID.equals(hostObj.getUuid())) {
                     flag = false;
                     break;
                }
            }

            if (flag) {
                // Removing through the iterator rather than the array keeps the loop valid while
                // entries are dropped.
                iter.remove();
            }
        }
    }

    /**
     * For each entry, edits the first object of the first inner array under discovered_jsonarray,
     * which the code treats as the host record. The check interval, retry interval and attempt
     * count are always added. The three power values are added as strings only when NM is required
     * and the value is neither DEFAULT_VALUE nor at most zero: "350" is written, while "0" or "-5"
     * is not. A non-numeric value throws NumberFormatException, ending the run through runJob's
     * catch.
     */
    private void setupHostConfigFields(JsonArray contentAry) {
        for (JsonElement obj : contentAry) {
            JsonObject jsonObject = obj.getAsJsonObject();
            JsonArray jsonResult = jsonObject.get("discovered_jsonarray").getAsJsonArray();
            JsonArray topHostJSONArray = jsonResult.get(0).getAsJsonArray();
            JsonObject hostObj = topHostJSONArray.get(0).getAsJsonObject();

            hostObj.addProperty(CHECK_INTERVAL, mHostDiscObj.getCheckInterval());
            hostObj.addProperty(RETRY_INTERVAL, mHostDiscObj.getRetryInterval());
            hostObj.addProperty(MAX_CHECK_ATTEMPTS, mHostDiscObj.getMaxCheckAttempts());

            if (mHostDiscObj.isNmRequired()) {
                // The DEFAULT_VALUE check comes first so the placeholder text is never handed to
                // parseInt.
                if (!mHostDiscObj.getNmDeratedDCPower().equals(HostDiscoveryObj.DEFAULT_VALUE)
                    && Integer.parseInt(mHostDiscObj.getNmDeratedDCPower()) > 0) {
                    hostObj.addProperty(DERATED_DC_POWER, mHostDiscObj.getNmDeratedDCPower());
                }

                if (!mHostDiscObj.getNmDeratedACPower().equals(HostDiscoveryObj.DEFAULT_VALUE)
                    && Integer.parseInt(mHostDiscObj.getNmDeratedACPower()) > 0) {
                    hostObj.addProperty(DERATED_AC_POWER, mHostDiscObj.getNmDeratedACPower());
                }

                if (!mHostDiscObj.getNmMaxPsOutput().equals(HostDiscoveryObj.DEFAULT_VALUE)
                    && Integer.parseInt(mHostDiscObj.getNmMaxPsOutput()) > 0) {
                    hostObj.addProperty(MAX_PS_OUTPUT, mHostDiscObj.getNmMaxPsOutput());
                }
            }
        }
    }

    /**
     * Starts a silent two-phase-commit save for the configured instance and polls once a second
     * until the generator reports it finished. Each poll sets the percentage from the generator's
     * total and unfinished counts: with 8 total and 2 unfinished, 100 - 0.25 * 100 rounds to 75.
     * If isFinished turns true meanwhile, the save is cancelled and the loop ends. The collector
     * returned is the one save gave back at the start.
     */
    private IExecResultCollector saveDiscoverHost(JsonArray contentAry) throws InterruptedException {
        ConfigGenOption optionValue = new ConfigGenOption();
        optionValue.setSilent(true);
        optionValue.setTwoPhaseCommit(true);
        optionValue.setInstanceId(this.mHostDiscObj.getInstanceId());

        ConfigGenerator generator = new ConfigGenerator(optionValue);
        IExecResultCollector saveResultCollector = generator.save(contentAry.toString());

        // poll the save progress until done or the job is cancelled
        while(!generator.isSaveConfigToDBFinished()) {

            if(this.isFinished) {
                logger.debug("Generate config has canceling...");
                generator.cancelSaveConfigToDB();
                logger.debug("Generate config has canceled...");
                break;
            }
            int total = generator.getSaveToDBPair().getFirst();
            int unfinishedNum = generator.getSaveToDBPair().getSecond();
            this.mJobPercent = Math.round( 100 - ( (float)unfinishedNum/ total ) * 100 );
            // An InterruptedException from the sleep propagates to runJob's catch and is logged.
            Thread.sleep(1000L);
        }

        return saveResultCollector;
    }

    /**
     * Ids come back in host-list order, one per host name found through the adapter. Hosts the
     * adapter does not return are skipped.
     */
    private List<Integer> fetchDiscoveryHostOids() {
        return this.mHostDiscObj.getHostList().stream()
                .map(HostObj::getHostName)
                .map(adapter::getHost)
                .filter(Objects::nonNull)
                .map(IRootObject::getId)
                .collect(Collectors.toList());
    }

    /**
     * Looks up ids for the selected hosts and hands them, with the instance id, to the post
     * action. It returns the output's collector. A HostDiscoveryPostActionException is only
     * logged, and the output's collector is still returned.
     */
    private IExecResultCollector groupingHostForCMMBlade() {
        List<Integer> hostOids = fetchDiscoveryHostOids();
        logger.info("hostOids: {}", hostOids);

        HostDiscoveryPostActionInput input = new HostDiscoveryPostActionInput();
        input.setHostOids(hostOids);
        input.setInstanceId(this.mHostDiscObj.getInstanceId());

        HostDiscoveryPostActionOutput output = new HostDiscoveryPostActionOutput();
        try {
            postAction.execute(input, output);
        } catch (HostDiscoveryPostActionException ex) {
            logger.error("", ex);
        }

        return output.getResultCollector();
    }
}
