/*
 * Runs host discovery in parallel and collects the outcome. start records the options, sets a
 * pending count to the number of hosts and submits one worker per host to a fixed daemon thread
 * pool; workers receive this manager and report back through countDown, addFoundHost,
 * putJsonResult and putJsonErrResult. In one-phase mode start itself blocks, polling once a second
 * until the count reaches zero or the timeout passes, then prints a summary. In two-phase mode
 * start returns at once, and getReturnedJsonString does the waiting and builds a JSON array of
 * found hosts. getReturnedErrString gives the per-host errors, and cancel or a timeout zeroes the
 * count so the waiting loops end.
 */
package com.velvera.ssm.tool.genconfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;
import com.velvera.ssm.tool.genconfig.worker.DiscoveryWorker;
import com.velvera.ssm.tool.genconfig.worker.OnePhaseDiscoveryWorker;
import com.velvera.ssm.tool.genconfig.worker.TwoPhaseDiscoveryWorker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryWorkerMgr {

    private static final Logger logger = LoggerFactory.getLogger(DiscoveryWorkerMgr.class);

    /**
     * Monitor guarding mGeneratedHosts and mGeneratedFileCount together, so each found host bumps
     * the count and the list as one step, and the two-phase result can sort and copy the list
     * without a concurrent add.
     */
    private byte[] mAddFoundHostLock = new byte[0];
    /**
     * Hosts still pending. start sets it to the host count, countDown lowers it, and cancel, a
     * timeout or an interrupt forces it to zero; the waiting loops run while it is above zero.
     */
    private AtomicInteger mCountDown = new AtomicInteger();
    /**
     * Number of addFoundHost calls, reported as the created folder count in the one-phase summary.
     */
    private AtomicInteger mGeneratedFileCount = new AtomicInteger(0);
    /**
     * Strings recorded by addFoundHost. In two-phase output each is split on '|' and its last
     * segment is used as the key into mJsonResultMap.
     */
    private volatile List<String> mGeneratedHosts = new ArrayList<String>();

    private String mBaseFolder = null;
    private DiscoveryConfiguration mDiscConf = null;
    /**
     * Discovery JSON per host UUID, as passed to putJsonResult. It keeps insertion order, and a
     * repeated UUID replaces the earlier array.
     */
    private volatile Map<String, JsonArray> mJsonResultMap = new LinkedHashMap<String, JsonArray>(); 
    /**
     * Error message per Host. Host does not override equals or hashCode, so keys compare by
     * identity, and two Host objects with the same name make two entries.
     */
    private volatile Map<Host, String> mJsonErrResultMap = new LinkedHashMap<Host, String>(); 
    private ThreadPoolExecutor mTPExecutor = null;
    private ConfigGenOption mGenCfgOption;
    /**
     * Poll step in milliseconds. Each waiting pass adds this to the elapsed count rather than
     * measuring real time.
     */
    private static final long SLEEP = 1000L;
   
    public DiscoveryWorkerMgr() throws IOException, ConfigDefinitionException
    {
        // The base folder is resolved first because DiscoveryConfiguration is built from it.
        mBaseFolder = getBasePath();
        mDiscConf = new DiscoveryConfiguration(mBaseFolder);       
    }
    
    public DiscoveryWorkerMgr(String aPropertyFileName) throws IOException, ConfigDefinitionException
    {
        mBaseFolder = getBasePath();
        // Same as the no-argument constructor, but passes the named property file on to
        // DiscoveryConfiguration.
        mDiscConf = new DiscoveryConfiguration(mBaseFolder, aPropertyFileName);        
    }    
    
    /**
     * Synchronized, so the one-phase wait runs while holding this monitor, which the wait() call
     * in waitForOnePhaseResult requires. wait releases the monitor, so cancel and
     * getUnfinishedCount can run in the meantime. The timeout option is in seconds: 30 gives 30000
     * ms, which is at most 30 one-second passes.
     */
    public synchronized void start(ConfigGenOption aGenCfgOption)
    {
        mGenCfgOption = aGenCfgOption;
        long timeout = 0;

        // The count is set before any worker is submitted, so a worker that finishes early cannot
        // count down from zero.
        mCountDown.set( aGenCfgOption.getHosts().size() );
        //Thread Pool concept
        invokeDiscoveryWorker(aGenCfgOption);
        timeout = aGenCfgOption.getTimeout() * 1000L;
        if ( !aGenCfgOption.isTwoPhaseCommit()) {
            waitForOnePhaseResult( timeout,  aGenCfgOption.isSilent() );
        }
    }
    
    /**
     * Valid only after start with a two-phase option; otherwise mGenCfgOption is null or one-phase
     * and this throws. It blocks until all hosts report or the timeout runs out.
     */
    public String getReturnedJsonString() {
        long timeout = 0;
        if ( !mGenCfgOption.isTwoPhaseCommit()) {
            throw new InternalErrorException( "Config generator option must be set Two Phase." );
        }
        timeout = mGenCfgOption.getTimeout() * 1000L;
        return waitForTwoPhasesResult(timeout);
    }
    
    /**
     * Builds a JSON array of error objects sorted by host name. The entries are copied under the
     * map's lock, so workers can keep adding while it formats. With no errors the result is an
     * empty array, "[]".
     */
    public String getReturnedErrString() {
        JsonArray returnedErrJsonArray = new JsonArray();
        
        List<Entry<Host, String>> errList;
        synchronized (mJsonErrResultMap) {
        errList = mJsonErrResultMap.entrySet().stream().sorted(new Comparator<Entry<Host, String>>() {
            @Override
            public int compare(Entry<Host, String> arg0, Entry<Host, String> arg1)
            {
                return arg0.getKey().getHostName().compareTo(arg1.getKey().getHostName() );
            }
        }).collect(Collectors.toList());
        }
        
        for(Entry<Host, String> errItem : errList ) {
            returnedErrJsonArray.add( DiscoveryContent.createErrObject( errItem.getKey(), errItem.getValue() ));
        }
        
        return returnedErrJsonArray.toString();
    }
    
    /**
     * True while any host is pending. A count pushed below zero by extra countDown calls also
     * reads as finished.
     */
    public synchronized boolean isWaitForResult() {
        if ( mCountDown.get() > 0) {
            return true;
        }
        return false;
    }
    
    public DiscoveryConfiguration getDiscoveryConfiguration()
    {
        return mDiscConf;
    }
    
    public ConfigGenOption getConfigGenOption() {
        return mGenCfgOption;
    }
    
    public ThreadPoolExecutor getThreadPoolExecutor() {
        return mTPExecutor;
    }
    
    /**
     * Closes the pool and zeroes the count. A waiter in start or getReturnedJsonString sees the
     * zero on its next pass, within one SLEEP step, and goes on to build its summary from whatever
     * has been found.
     */
    public synchronized void cancel() {
        //Should stop all of the working thread.
        Cleaner.close( mTPExecutor );
        mCountDown.set( 0 );
    }
    
    public synchronized int getUnfinishedCount()
    {
        return mCountDown.get();
    }
    
    /**
     * Must run with this monitor held, as start provides, since it calls wait(). With a timeout of
     * zero the loop never runs and the pool is closed at once.
     */
    private void waitForOnePhaseResult( long aTimeout, boolean aIsSilent )
    {
        long waiting = 0;
        try {
            while (isWaitForResult() && (waiting<aTimeout)) {
    
                try {
                    wait( SLEEP );
                    waiting += SLEEP;
                    if ( !aIsSilent ) {
                        System.out.println( "There "+ ((1 != mCountDown.get() )?"are":"is") +" machine"+((1 != mCountDown.get() )?"s":"")+ " left."); 
                    }
                }
                catch (InterruptedException e)
                {
                    // Restores the interrupt flag, then ends the loop by zeroing the count, and
                    // closes the pool.
                    Thread.currentThread().interrupt();
                    mCountDown.set( 0 );
                    Cleaner.close( mTPExecutor );
                }            
            }
            // Reached on timeout: the remaining hosts are dropped so isWaitForResult reads false
            // afterwards. Since waiting grows in SLEEP steps, a 2500 ms timeout ends after three
            // passes.
            if ( waiting >= aTimeout ) {
                mCountDown.set( 0 );
                Cleaner.close( mTPExecutor );
            }
            if ( !aIsSilent ) {
                System.out.println("Done! In summary, " + mGeneratedFileCount.get() + " folder(s) are created.");
            }
            else {
                // Silent mode prints only the found hosts, each followed by ';', e.g. "a;b;".
                System.out.println( getGeneratedHostsString() );
            }
        }
        finally {
            // Closes the pool on every exit, including an exception thrown from the loop or from
            // printing.
            Cleaner.close( mTPExecutor );
        }
    }
    
    private String getGeneratedHostsString()
    {
        StringBuffer sb = new StringBuffer();
        for( String host : mGeneratedHosts )
        {
            sb.append( host ).append( ";" );
        }
        return sb.toString();
    }
    
    /**
     * Same polling as the one-phase wait, logging the remaining count on each pass; an interrupt
     * here zeroes the count and closes the pool. Afterwards it builds one JSON object per found
     * host, in sorted order.
     */
    private synchronized String waitForTwoPhasesResult( long aTimeout )
    {
        long waiting = 0;
        JsonArray returnedJsonArray = null;
        String returnedJsonString = null;
        
        
        try {
            while (isWaitForResult() && (waiting<aTimeout)) {
    
                try
                {
                    logger.info("There are {} machines left.",mCountDown.get());
                    wait( SLEEP );
                    waiting += SLEEP;
                }
                catch (InterruptedException e)
                {
                    mCountDown.set( 0 );
                    Cleaner.close( mTPExecutor );
                }
            }
            if ( waiting >= aTimeout ) {
                mCountDown.set( 0 );
                Cleaner.close( mTPExecutor );
            }
            
            returnedJsonArray = new JsonArray();
            if ( logger.isTraceEnabled() )
            {
                logger.debug("Discovery Is done = {}, Total found host size = {}", !isWaitForResult(), mGeneratedHosts.size());
                logger.debug("mGeneratedHosts = {}", getGeneratedHostsString() );
            }
            
            List<String> hosts;
            // Sorts the shared list in place and copies it under the lock, so later addFoundHost
            // calls do not disturb the loop below.
            synchronized ( mAddFoundHostLock) {
                Collections.sort(mGeneratedHosts);
                hosts = new ArrayList<String>(mGeneratedHosts);
            }
            
            for( String host : hosts )
            {
                // Blank or whitespace-only entries produce no JSON object.
                if (host.trim().equals("")) {
                    continue;
                }
                returnedJsonArray.add( createJSONObject(host));
            }
            returnedJsonString = returnedJsonArray.toString();
            logger.debug("ReturnedJsonString = {}", returnedJsonString );
            
        }
        finally {
            
            Cleaner.close( mTPExecutor );  
        }        
        return returnedJsonString;
    }
    
    private JsonObject createJSONObject(String aHostInfoStr)
    {
        // The last '|' segment is the key: "name|x|id" yields "id", and a string with no '|' is
        // its own key. If no JSON was stored for that key, null is passed to withJsonArray.
        String[] hostArr = aHostInfoStr.split("[|]");
        String key =  hostArr[hostArr.length-1];
        logger.debug("key = {}", key);
        logger.debug("mJsonResultMap.get(key) = {}", mJsonResultMap.get(key) );
        
        DiscoveryContent creator = new DiscoveryContent();
        return creator.setHostInfo( aHostInfoStr ).withJsonArray( mJsonResultMap.get(key)).createJSONObject();
    }    
    
    private void invokeDiscoveryWorker(ConfigGenOption aGenCfgOption) {
        logger.info("Max thread pool size = {}", aGenCfgOption.getDiscovery().getMaxThreadpoolSize() );
        // Fixed pool sized by getMaxThreadpoolSize from the option's discovery. Its threads are
        // daemon threads named by prefix, so they do not keep the JVM alive.
        mTPExecutor = (ThreadPoolExecutor)Executors.newFixedThreadPool( aGenCfgOption.getDiscovery().getMaxThreadpoolSize(), ThreadFactoryBuilder.get().name("DiscoveryWorkerMgr_").deamon().build() ); 
        
        // Hosts are wrapped and submitted from a parallel stream, so submission order does not
        // follow the map's order, and each Host gets its own UUID at construction. Two-phase
        // options get TwoPhaseDiscoveryWorker; all others get OnePhaseDiscoveryWorker.
        aGenCfgOption.getHosts().entrySet().parallelStream().map(e -> new Host(e.getKey(), e.getValue())).forEach(host -> {
            DiscoveryWorker worker = aGenCfgOption.isTwoPhaseCommit()?new TwoPhaseDiscoveryWorker(this, host):new OnePhaseDiscoveryWorker(this, host);
            mTPExecutor.execute( worker );
        });
    }
    
    private String getBasePath()
    {
        // A gen_config.basepath system property overrides the default shared/tools/ folder under
        // the home path.
        if( null != System.getProperty("gen_config.basepath") ) {
            return getFormatBasePath( System.getProperty("gen_config.basepath") );
        }
        return SsmHomeUtil.getPath( "shared/tools/");
                
    }
    
    private String getFormatBasePath( String aPath)
    {
        // Makes the path absolute and ensures a single trailing separator, e.g. "conf" run from
        // /opt becomes "/opt/conf/".
        aPath = new File(aPath).getAbsolutePath();
        if ( aPath.endsWith( File.separator ) ) {
            return aPath;
        }
        
        return aPath + File.separator;
    }
    
    public void countDown()
    {
        // Lock-free decrement. This method does not notify, so waiters see the new value on their
        // next one-second pass rather than at once.
        mCountDown.decrementAndGet();
    }

    public void addFoundHost(String aHost)
    {
        synchronized ( mAddFoundHostLock) {
            mGeneratedFileCount.incrementAndGet();
            mGeneratedHosts.add( aHost );
            logger.debug( "GeneratedHost String = {} ",getGeneratedHostsString() );
            logger.info("Total {} hosts are found.", mGeneratedFileCount.get());
        }
    }
    
    public void putJsonResult(String aHostUUID, JsonArray aJsonArray) {
   
        synchronized (mJsonResultMap) {
            mJsonResultMap.put( aHostUUID, aJsonArray );
        }
       
    }
    
    public void putJsonErrResult(Host aHost, String aErrMsg) {
   
        synchronized (mJsonErrResultMap) {
            mJsonErrResultMap.put( aHost, aErrMsg );
        }
       
    }    
    
    public int getGeneratedFileCount()
    {
        return mGeneratedFileCount.get();
    }
}
