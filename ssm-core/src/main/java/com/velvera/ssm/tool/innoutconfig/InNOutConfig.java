/*
 * Command-line tool that moves SSM configuration between files and the database in either
 * direction. start parses the arguments with commons-cli, picks the mode from -t, and calls
 * fileToDB for f2db or dbToFile for db2f. main wraps start and turns the outcome into exit code 0
 * or 1. fileToDB resolves and canonicalizes a main config path, builds an InNOutContext and hands
 * it to ImportConfigInteractor, which returns the instance id. dbToFile builds a context from
 * Spring, looks up the instance id, runs ExportCfgDefBuilder, then autowires and runs every
 * IInNOutConfigBuilder that ServiceLoader finds. The Spring context and the isSsmMigration flag
 * held here are copied into each context it builds.
 */
package com.velvera.ssm.tool.innoutconfig;

import com.google.common.base.Throwables;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigUtil;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.tool.innoutconfig.impl.ExportCfgDefBuilder;
import com.velvera.ssm.tool.innoutconfig.interactor.ImportConfigInteractor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ServiceLoader;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * The application to import or export SSM configurations.
 */
public class InNOutConfig {
    private final static Logger logger = LoggerFactory.getLogger(InNOutConfig.class);
    /**
     * Receives only the trace-level durations that fileToDB records.
     */
    private final static Logger logger_perf = LoggerFactory.getLogger("Performance");
    /**
     * handleException writes the full exception here, while the class logger gets only the
     * root-cause message.
     */
    private final static Logger logger_logfile = LoggerFactory.getLogger("LOGFILE"); // Messages to LOGFILE
    public final static String DEFAULT_CONFIG_FILENAME_WINDOWS = "../config/ssm_win.cfg";
    public final static String DEFAULT_CONFIG_FILENAME_LINUX = "../config/ssm_linux.cfg";
    /**
     * Resolved against the SSM home once, at class load; dbToFile reads the instance name from
     * this file when none is given.
     */
    private static final String CONFIG_SSM_INSTANCE_CFG = SsmHomeUtil.getPath("shared/config/ssm_instance.cfg");
    /**
     * Relative to the SSM home; after a db2f export this directory is copied under the output
     * folder.
     */
    private static final String CALLHOMEDATAPATH = "shared/config/CallHomeData";
    private final static HelpFormatter mFormatter = new HelpFormatter();
    /**
     * Stays null unless the ApplicationContext constructor is used, and then each InNOutContext
     * creates its own ClassPathXmlApplicationContext.
     */
    private ApplicationContext mAppContext = null;
    private boolean isSsmMigration = false;
    /**
     * Handed unchanged to the ImportConfigInteractor built in fileToDB.
     */
    private InputStream systemInputStream;
    
    public InNOutConfig(InputStream inputStream){
        this.systemInputStream = inputStream;
    }
    
    /**
     * The constructor which allows to set the Spring application context.
     * @param aAppContext
     */
    public InNOutConfig(ApplicationContext aAppContext) {
        this(System.in);
        mAppContext = aAppContext;
    }
    
    /**
     * The help and execution-mode checks in start call System.exit themselves, so those paths
     * never reach the catch blocks below.
     */
    public static void main(String[] args) {
        InNOutConfig controller = new InNOutConfig(System.in);
        try {
            controller.start(args);
            System.exit(0);
        } catch(InnoutConfigExecutionException e) {
            // This catch comes before Throwable so that import failures get their own message;
            // every failure path exits with 1.
            handleException("Failed to import the configurations.\n{}", e);
            System.exit(1);
        } catch(ParseException e) {
            handleException("Fails to parse the input arguments.\n{}", e);
            System.exit(1);
        } catch (Throwable e) { // NOSONAR
            handleException("Fails to run the import/export program.\n{}", e);
            System.exit(1);
        }
    }

    private static void handleException(String errorMsg, Throwable e) {
        // The root cause is used so the console line shows the innermost message instead of the
        // wrapper chain.
        Throwable t = Throwables.getRootCause(e);
        logger.error(errorMsg, t.getMessage()); // the error message to stdout
        logger_logfile.error("", e); // the error message to log file
    }
    
    /**
     * Imports configurations from files into database with default settings.
     * @param aMainConfigFileName The main configuration file name
     * @throws ConfigDefinitionException The configuration file parsing fails.
     * @throws IOException The main configuration file does not exist.
     */
    public int fileToDB(String aMainConfigFileName) throws ConfigDefinitionException, 
            InnoutConfigExecutionException, IOException {
		// Passes true for both flags, and fileToDB stores each one in the context exactly as
		// given.
		return fileToDB(aMainConfigFileName, true, true);
    }
    
	/**
	 * A null file name falls back to getDefaultConfig, and a name that does not exist raises
	 * FileNotFoundException before any context is built. The result is the instance id that the
	 * interactor returns.
	 */
	public int fileToDB(String aMainConfigFileName, boolean aDisableMigrationPrompt, boolean aDisableRestartPrompt)
			throws ConfigDefinitionException, InnoutConfigExecutionException, IOException {
		try {
			if (null == aMainConfigFileName) {
				aMainConfigFileName = getDefaultConfig();
			}
			if (!FileUtil.isExist(aMainConfigFileName)) {
				logger.error("The main configuration file[{}] does not exist.", aMainConfigFileName);
				throw new FileNotFoundException(
						"The main configuration file[" + aMainConfigFileName + "] does not exist.");
			}

			// The path is canonicalized so the context and the interactor get an absolute path
			// with ".." resolved. For example, "../config/ssm_linux.cfg" run from /opt/app/bin
			// becomes /opt/app/config/ssm_linux.cfg.
			aMainConfigFileName = (new File(aMainConfigFileName)).getCanonicalPath();

			// Both trace lines measure from this one start time, so the second duration includes
			// the time spent building the context.
			long init = System.currentTimeMillis();
			InNOutContext context = new InNOutContext(this.mAppContext, aMainConfigFileName);
			// The flag is stored exactly as the caller passed it.
			context.setMigrationPrompt(aDisableMigrationPrompt);
			context.setSsmMigration(isSsmMigration);
			context.setDisableRestartPrompt(aDisableRestartPrompt);
			logger_perf.trace("Duration of innout context init: {}", System.currentTimeMillis() - init);

			ImportConfigInteractor interactor = new ImportConfigInteractor(new IInNOutConfigBuilderProvider(),
					systemInputStream);
			int instanceId = interactor.execute(context);
			logger_perf.trace("Duration of file to db: {}", System.currentTimeMillis() - init);
			return instanceId;
		} catch (InnoutConfigExecutionException e) {
			// Wraps the exception again, so the caller gets a new InnoutConfigExecutionException
			// whose cause is the one thrown by the interactor. Other exceptions pass through
			// unchanged.
			throw new InnoutConfigExecutionException(e);
		}
	}
    

   
    /**
     * Exports configurations from database into files.
     * @param aInstanceName The instance name in database
     * @param aFolder The path of output files.
     * @throws ConfigDefinitionException if fails to generate the config files
     * @throws IOException if the folder is not exist.
     */
    public IConfigContext dbToFile(String aInstanceName, String aFolder) throws ConfigDefinitionException, IOException {
        if (null == aInstanceName) {
            // With no instance name, the instance config file is parsed and the first instance's
            // name is used; an empty instance list makes get(0) throw.
            IConfigContext configContext = ConfigUtil.buildConfigContext(CONFIG_SSM_INSTANCE_CFG);
            ServerModelContextAdapter adapter = ConfigUtil.buildServerModelContextAdapter(configContext);
            aInstanceName = adapter.getInstances().get(0).getInstanceName();
        }
        
        // No main config file is given, so the config context, adapter and instance name in this
        // context start out null.
        InNOutContext context = new InNOutContext(mAppContext);
        if (null == aFolder) {
            logger.info("Exporting instance[{}] from database[{}] into the default config generated folder...", aInstanceName, context.getDBConnUrl());
        }
        else {
            logger.info("Exporting instance[{}] from database[{}] into folder[{}]...", new Object[] {aInstanceName, context.getDBConnUrl(), aFolder});
        }
        // The lookup also stores the id in the context; if the DAO fails, this throws
        // InternalErrorException instead of returning.
        int instanceId = context.getInstanceId(aInstanceName);
        logger.debug("instanceId : {}", instanceId);
        // prepare output folder
        if (-1 == instanceId) {
            logger.error("Cannot find instance name: {} in database.", aInstanceName);
            return null;
        }
        // A null folder is kept as null; the log messages above call that case the default
        // generated folder.
        context.setOutputFolder(aFolder);
        
        // build
        new ExportCfgDefBuilder().build(context);

        // write
        for (IInNOutConfigBuilder builder : ServiceLoader.load(IInNOutConfigBuilder.class)) {
            // ServiceLoader creates each builder with its no-arg constructor, so the Spring
            // dependencies must be injected here, from the context's application context, before
            // exportCfg runs.
            context.getApplicationContext().getAutowireCapableBeanFactory().autowireBean(builder);
            builder.exportCfg(context);
        }
        if (null == aFolder) {
            logger.info("Export database[{}] into files is completed.", context.getDBConnUrl());
        }
        else {
            logger.info("Export database[{}] into folder[{}] is completed.", context.getDBConnUrl(), aFolder);
        }
        // This is null unless a builder stored a config context with setConfigContext, because
        // this context was built without a main file.
        return context.getConfigContext();
    }
    
    private static String getBasepath(){
        
        // The innout_config.basepath system property sets the base; without it the base is an
        // empty string.
        if(System.getProperty("innout_config.basepath") != null){
            return System.getProperty("innout_config.basepath");
        }
        
        return "";
    }
    
    /**
     * Tries two candidates in order: base + separator + "../config/ssm_*.cfg", then base +
     * separator + "etc/ssm_*.cfg". The file suffix depends on the platform. With no base property
     * on Linux, the first candidate is "/../config/ssm_linux.cfg", an absolute path from the root.
     */
    private String getDefaultConfig(){
        
        String basefolder = getBasepath();
        String file = null;
        
        file = basefolder+File.separator+getDefaultMainConfFile();
        
        if(new File(file).exists()){
            return file;
        }
        
        if(PlatformUtil.isWindows()){
            file = basefolder+File.separator+"etc/ssm_win.cfg";
        }else{
            file = basefolder+File.separator+"etc/ssm_linux.cfg";
        }
        
        logger.info("file : {}",file);
        // Logs the location of the classpath root, for diagnosing which candidate was tried.
        logger.info("{}",getClass().getResource("/").getPath());
        if(new File(file).exists()){
            return file;
        }
        
        // If neither candidate exists, an empty string is returned and fileToDB's existence check
        // then decides.
        return "";
    }

    /**
     * Exits 0 on -h and exits 1 when -t is missing or is neither "db2f" nor "f2db". Unknown
     * options make parse throw ParseException, which main reports.
     */
    public void start(String[] aArgs) throws Exception {
        BasicParser parser = new BasicParser();
        String mainConfFile = null;
        String instanceName = null;
        String outputFolder = null;
        CommandLine cl = parser.parse(getOptions(),aArgs);
        boolean isFileToDbMode = true;
        // Set only by -m and used only in f2db mode.
        boolean diableMigrationPrompt = false;
        
        if (cl.hasOption('h')){
            mFormatter.printHelp("innoutconfig", getOptions(), true);
            System.exit(0);
        }        

        if(!cl.hasOption('t')){
            logger.info("Please provide the execution mode.\n");
            mFormatter.printHelp("innoutconfig", getOptions(), true);
            System.exit(1);
        }
        
        if("db2f".equals(cl.getOptionValue('t'))){
            isFileToDbMode= false;
        }else if("f2db".equals(cl.getOptionValue('t'))){
            isFileToDbMode = true;
        }else{
            logger.info("Invalid execution mode.\n");
            mFormatter.printHelp("innoutconfig", getOptions(), true);
            System.exit(1);
        }
        
        if(isFileToDbMode){
            if(cl.hasOption('f')){
                mainConfFile = cl.getOptionValue('f');
            }

            if(cl.hasOption('m')){
                diableMigrationPrompt = true;
            }
            
            // The presence of -s is passed straight through as the restart-prompt flag.
            fileToDB(mainConfFile, diableMigrationPrompt, cl.hasOption("s"));
        }else{
            if(cl.hasOption('n')){
                instanceName = cl.getOptionValue('n');
            }
            
            if(cl.hasOption('o')){
                outputFolder = cl.getOptionValue('o');
            }
            
            // The returned config context is not used; a missing instance only logs an error and
            // returns null.
            dbToFile(instanceName, outputFolder);
            String callHomePath = SsmHomeUtil.getPath(CALLHOMEDATAPATH);
            // outDir is computed even when outputFolder is null, but the copy below only runs when
            // a folder was given.
            File callhomeDirectory = new File(callHomePath), outDir = 
            		new File(StringUtil.appendFileSeparator(outputFolder) + 
            		StringUtil.removeFirstFileSeparator(FileUtil.removeDriverLetter(callHomePath)));
            // The call-home data is copied only when that directory exists and an explicit output
            // folder was given.
            if(callhomeDirectory.exists() && outputFolder != null){
                FileUtils.copyDirectory(callhomeDirectory, outDir);
            }
        }
    }
    
    /**
     * A fresh Options set is built on every call, both for parsing and for printing help.
     */
    private Options getOptions(){
        Options options = new Options();
        
        // When -n is absent, dbToFile takes the first instance listed in the instance config file.
        options.addOption("n", true, "<Optional> Instance name: default[default]");
        options.addOption("o", true, "<Optional> Output folder. eg. ../config/");
        options.addOption("h", false, "Help");
        options.addOption("t", true, "Execution mode. \r\n" +
                                     "f2db: file to DB\r\n" +
                                     "db2f: DB to file\r\n"
                                     );
        options.addOption("s", false, "Disable restart prompt messages");
        options.addOption("m", false, "<Optional> Migrate configuration data without prompt.");
        
        return options;
    }
    
    /**
     * The path is relative and gets the base-path prefix in getDefaultConfig.
     */
    private String getDefaultMainConfFile() {
        return PlatformUtil.isWindows() ? DEFAULT_CONFIG_FILENAME_WINDOWS : DEFAULT_CONFIG_FILENAME_LINUX;
    }

    /**
     * Must be called before fileToDB, because the flag is copied into the context when it is
     * created.
     */
    public void setSsmMigration(boolean isSsmMigration) {
        this.isSsmMigration = isSsmMigration;
    }

}
