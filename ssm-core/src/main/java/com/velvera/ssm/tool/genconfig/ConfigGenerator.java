/*
 * Drives a configuration-generation run. The constructor loads discovery configuration by creating
 * a DiscoveryWorkerMgr; start hands the options to that manager, and callers then poll isFinished,
 * getCountPair and the JSON result strings. save parses a JSON array and runs a SaveConfigWorker
 * on a fresh single-thread executor, with progress held in a countdown set to the array size and
 * lowered through countDown. main runs the command-line flow, and exit ends the JVM only when
 * launched from main outside test mode.
 */
package com.velvera.ssm.tool.genconfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;
import com.velvera.ssm.tool.genconfig.worker.SaveConfigWorker;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigGenerator {
    private static final Logger logger = LoggerFactory.getLogger(ConfigGenerator.class);
    // When true, exit() terminates the JVM via System.exit.
    private static boolean mIsSystemExit = false;
    // When true, exit() never terminates the JVM.
    private static boolean mIsTestOnly = false;
    
    private DiscoveryWorkerMgr mMgr = null;
    
    private ConfigGenOption mGenCfgOption =  null;
    
    /**
     * Number of save entries still pending; save sets it to the array size and countDown lowers
     * it.
     */
    private AtomicInteger mDBCountDown = new AtomicInteger();
    
    /**
     * Stays null until save is first called, so getSaveToDBPair returns a null total before then.
     */
    private volatile Integer mDBTotal;

    private ExecutorService mTPExecutor;
    
    /**
     * Load failures print a message and call exit(1). Outside main, or in test mode, exit returns
     * and construction continues with mMgr left null.
     */
    private ConfigGenerator(){
        try {
            logger.debug("Now is {}",new Date());
            mMgr = new DiscoveryWorkerMgr();            
        } catch (IOException ioe) {
            logger.error("",ioe);
            System.out.println("Fails to load " +DiscoveryConfiguration.getPropertyFile() + " property file. Exception = " + ioe.getMessage());
            exit(1);
        } catch (ConfigDefinitionException ioe) {
            logger.error("",ioe);
            System.out.println("Fails to load " +DiscoveryConfiguration.getTemplateCfg()+ " template file. Exception = " + ioe.getMessage());
            exit(1);
        }
    }
    
    /**
     * this() loads the configuration before the null check, so a null option is rejected only
     * after loading.
     */
    public ConfigGenerator(ConfigGenOption aGenConfigObj) {
        this();
        if(aGenConfigObj == null) {
            throw new IllegalArgumentException("Please provide ConfigGenOption!");
        }
        
        this.mGenCfgOption = aGenConfigObj;
    }
    
    public void setOptionValue(ConfigGenOption aGenConfigObj){
        mGenCfgOption = aGenConfigObj;
    }
    
    public ConfigGenOption getOptionValue() {
        return mGenCfgOption;
    }
    
    
    public DiscoveryWorkerMgr getDiscoveryWorkerMgr(){
        return mMgr;
    }
    
    public ExecutorService getThreadPoolExecutor() {
        return mTPExecutor;
    }

    public static void main(String[] aArgs) {
        // Set before anything else so that every exit call made from main can terminate the JVM.
        mIsSystemExit = true;
        //Step 1: Parse the options
        ConfigGenOption option = ConfigGenOption.parseCommandLines(aArgs);
        if(option == null) {
            exit(1);
        }
        final ConfigGenerator generator = new ConfigGenerator(option);
        // The hook also runs on the final System.exit, stopping discovery and any save thread.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                generator.cancel();
            }
        });

        //Step 2: Use options to find service configuration.
        logger.info("Starting generating configuration...");
        generator.start();
        // In two-phase commit mode the result JSON is printed to stdout for the calling process.
        if(generator.getOptionValue().isTwoPhaseCommit()){
            System.out.println(generator.getJsonResultString());
        }

        exit(0);
    }
    
    public void start() {
        if(!mGenCfgOption.isSilent()){
            System.out.println("Find total numbers of ip addresses ("+ mGenCfgOption.getHosts().size()+ ") to search!");
        }
        mMgr.start(mGenCfgOption);
    }
    
    /**
     * Make sure it is called after start method.
     * return true if it is finished. 
     */
    public boolean isFinished() {
        return !mMgr.isWaitForResult();
    }

    /**
     * Save configuration to DB.
     */
    public IExecResultCollector save(String aJSONString) {
        // Gson throws on malformed text, and getAsJsonArray throws when the top-level value is not
        // an array.
        JsonArray content = new JsonParser().parse(aJSONString).getAsJsonArray();
        if(null == content) {
            throw new UnhandledException("Unable to parse return result.");
        }

        // prepare to save it to DB.        
        IExecResultCollector collector = new ExecResultCollector();
        if(null != mTPExecutor){
            // shutdown lets an earlier save task already running finish while the new executor
            // replaces it.
            mTPExecutor.shutdown();
        }
        mTPExecutor = Executors.newSingleThreadExecutor(ThreadFactoryBuilder.get().name("SaveConfigWorker_").deamon().build());
        // The count and total are set before the worker is submitted, so a poll right after save
        // on a 5-element array sees 5 of 5 pending, not 0.
        mDBCountDown.set(content.size());
        mDBTotal = mDBCountDown.get();
        mTPExecutor.execute(new SaveConfigWorker(this, content, collector));
        
        return collector;
    }
    
    /**
     * Pair of (total entries, entries still pending).
     */
    public Pair<Integer, Integer> getSaveToDBPair(){
        return new Pair<Integer,Integer>(mDBTotal,mDBCountDown.get());
    }
    
    /**
     * stop saving config into DB
     */
    public void cancelSaveConfigToDB() {
        Cleaner.close(mTPExecutor);
    }
    
    public synchronized boolean isSaveConfigToDBFinished() {
        // Zero or below counts as finished, so an empty array reports done at once.
        if(mDBCountDown.get()>0) {
            return false;
        } else {
            return true;
        }
    }
    
    public void countDown() {
        mDBCountDown.decrementAndGet();
    }
    
    /**
     * return result.
     */
    public String getJsonResultString(){
        return mMgr.getReturnedJsonString();
    }
    
    /**
     * return error messages.
     */
    public String getJsonErrString(){
        return mMgr.getReturnedErrString();
    }
    
    /**
     * The method always be called after start method.
     * 
     * @return = total, unfinished counts.
     */
    public Pair<Integer,Integer> getCountPair(){
        logger.debug("call getCountPair...= {}",mGenCfgOption);
        
        if(null == mGenCfgOption) {
            throw new InternalErrorException("Argument: OptionValue is null. It's required.");
        }
        // The total is the number of hosts in the option's map; the unfinished count comes from
        // the manager.
        return new Pair<Integer,Integer>(mGenCfgOption.getHosts().size(),mMgr.getUnfinishedCount());
    }

    /**
     * Cancel the current job. 
     */
    public void cancel() {
        // Each part is null-checked so the shutdown hook can call this at any stage; shutdownNow
        // also interrupts a running save worker.
        if(null != mMgr){
            mMgr.cancel();
        }
        if(null != mTPExecutor){
            mTPExecutor.shutdownNow();
        }
    }
    
    
    private static void exit(int aExitCode){
        // Both conditions are needed: main sets the first, and test mode suppresses termination
        // even from main.
        if(mIsSystemExit&&!mIsTestOnly){
            System.exit(aExitCode);
        }
    }
    public static boolean isIsSystemExit() {
        return mIsSystemExit;
    }

    public static void setIsSystemExit(boolean mIsSystemExit) {
        ConfigGenerator.mIsSystemExit = mIsSystemExit;
    }

    public static boolean isIsTestOnly() {
        return mIsTestOnly;
    }

    public static void setIsTestOnly(boolean mIsTestOnly) {
        ConfigGenerator.mIsTestOnly = mIsTestOnly;
    }

    public int getGeneratedFileCount() {
        return mMgr.getGeneratedFileCount();
    }
}
