/*
 * Points the Java launcher setting of start scripts and wrapper configs at a chosen JVM. main
 * reads -j (required), -p (search root, defaulting to a folder derived from the jvm.basepath
 * system property) and -f. startChange then checks both paths, collects matching files under the
 * search root, resolves the java executable through validateAndFindJVMPath and rewrites each file
 * with replace. Without -f the JVM must exist, be 64-bit and report major version 8 or later; with
 * -f the given path is written as it is. The process exits with 0 on success, with 1 and the
 * exception message on failure, and with 2 after help.
 */
package com.velvera.ssm.tool.jvm;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeJVM {
	private static Logger logger = LoggerFactory.getLogger(ChangeJVM.class);
	private static final HelpFormatter mFormatter = new HelpFormatter();
	/**
	 * Value of -j, either the java executable itself or a JDK or JRE folder.
	 */
	private String mJVMPath;
	/**
	 * Root folder searched recursively for files to rewrite.
	 */
	private String mChangePath;
	/**
	 * When true, startChange skips the JVM existence check and validateAndFindJVMPath returns
	 * mJVMPath unchanged.
	 */
	private boolean mForce = false;
	
	public static void main(String[] aArgs) {
		logger.debug("input args={}", Arrays.toString(aArgs));
		if(aArgs.length==0) {
			printHelp();
			return;
		}
		
		// Checked before parsing so that help works without the required -j option.
		for(String arg: aArgs){
			if (arg.matches("^-h$|^-help$")) {
				printHelp();
				return;
			}
		}
		
		try {
			BasicParser parser = new BasicParser();
	        CommandLine cl = parser.parse(getOptions(), aArgs);
	        
	        String jvmPath = cl.getOptionValue("j");
	        String changePath = cl.hasOption("p")? cl.getOptionValue("p") : getBasepath();
	        		
	        ChangeJVM changeJVM = new ChangeJVM();
	        changeJVM.setForce(cl.hasOption("f"));
	        changeJVM.setJVMPath(jvmPath);
	        changeJVM.setChangePath(changePath);
	        changeJVM.startChange();
	        
	        System.out.println("The JVM paths have been changed successfully.");
	        System.exit(0);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			System.exit(1);
		}
	}
	
	private static void printHelp() {
		mFormatter.printHelp("Change JVM Path", getOptions(),
				true);
		System.exit(2);
	}
	
	private static boolean isSD5Home(String aPath){
		String sd5_home = SD5HomeUtil.getSD5HomePath();
		
		// A missing home and a failed path comparison both count as "not the home folder", so
		// getBasepath then climbs one more level.
		if(sd5_home==null){
			logger.warn("Can't get SD5_HOME.");
			return false;
		}else {
			try {
				return FileUtil.isSamePath(sd5_home, aPath);
			} catch (IOException e) {
				logger.warn("Can't compare {} with SD5_HOME: {}", aPath, e.getMessage());
				return false;
			}
		}
	}
	
	/**
	 * Climbs from jvm.basepath toward the install folder. A basepath of /opt/x/tool/bin gives
	 * /opt/x/tool/bin/../ if that folder is the home folder, and /opt/x/tool/bin/../../ otherwise.
	 * Without the property the result is an empty string.
	 */
	private static String getBasepath(){
		String searchPath="";
		if (null != System.getProperty("jvm.basepath")){			
			String path = new File(System.getProperty("jvm.basepath")).getAbsolutePath();
			
			if(!path.endsWith(File.separator))
				path += File.separator;
			
			searchPath = path + ".." +File.separator;
			if(!isSD5Home(searchPath))	// not the home folder yet, go one level further up
				searchPath = searchPath + ".." + File.separator;
		}
		
		return searchPath;		
	}
	
	public static Options getOptions() {
		final Options options = new Options();
		final Option p = new Option("p", "path", true, "The search path. The default value is install folder.");
	    final Option j = new Option("j", "jvm", true, "The kind of Java VM to be used, e.g.,  /usr/java/jdk1.8.0_60/jre/bin/java");
	    final Option f = new Option("f", "force", false, "No path validation before replacement");
	    
	    j.setRequired(true);
		options.addOption(p);
		options.addOption(j);
		options.addOption(f);
		options.addOption(new Option("h", "help", false, "Help"));
		
		return options;
	}
	
	public void setJVMPath(String aJVMPath) {
		mJVMPath = aJVMPath;
	}

	public void startChange() throws FileNotFoundException, PluginExecutionException{
		// The search path is checked even with -f; only the JVM check is skipped.
		if (!mForce && !FileUtil.isExist(mJVMPath)) {
			throw new FileNotFoundException("JVM Path is not found: " + mJVMPath);
		}
		
		if (!FileUtil.isExist(mChangePath)) {
			throw new FileNotFoundException("The search path is not found: " + mChangePath);
		}
		
		logger.debug("mChangPath:{}", mChangePath);
		List<File> list = FileUtil.listFilesRecusively(new File(mChangePath), new FileFilter(){
			// No character position may begin "changejvm", so a name such as changejvm.sh is
			// excluded while start.sh or run.BAT is kept. Wrapper .conf names form the last
			// alternative.
			Pattern p = Pattern.compile("((?!changejvm).)*\\.sh|((?!changejvm).)*\\.bat|((?!changejvm).)*\\.BAT|wrapper.*[(linux)(windows)]\\.conf");
			@Override
			public boolean accept(File aPathname) {
				// Every directory passes, so only plain files are judged by name.
				if(aPathname.isDirectory())
					return true;
				
				Matcher m = p.matcher(aPathname.getName());				
				return m.matches();
			}});
		
		// Get actual path of the java executable
		String jvmPath = validateAndFindJVMPath();						
			
		 if(PlatformUtil.isWindows()){					
			 // Forward slashes from validateAndFindJVMPath are turned back into Windows separators
			 // before being written.
			 jvmPath = jvmPath.replace("/","\\");
		 }
		
		logger.debug("jvmPath={}",jvmPath);
		logger.debug("file list size={}", list.size());
		for(File file : list){
			logger.debug("file: {}", file.getAbsolutePath());
			String path = jvmPath;
			
			// tray start scripts use javaw instead of java
			if(file.getName().contains("start_tray")){						
				// For example, /usr/java/bin/java becomes /usr/java/bin/javaw, and
				// C:\jdk\bin\java.exe becomes C:\jdk\bin\javaw.exe. A path not ending in java or
				// java.exe is kept as it is.
				Pattern pattern = Pattern.compile("(.*)(java)(.exe)?$");
				Matcher m = pattern.matcher(jvmPath);
				
				if(m.matches()){
					path = m.group(1) + "javaw" + (m.group(3)==null? "" : m.group(3));
				}
			}									
					
			//Java path found, set path string to JVM file
			replace(file, "(JAVA_REPLACE=\"?)((?!\").)*|(wrapper.java.command=).*", path);
		}
	}
	
	/**
	 * Returns the java executable path with / separators; on Windows startChange turns these back
	 * into backslashes.
	 */
	private String validateAndFindJVMPath() throws FileNotFoundException, PluginExecutionException {
		if (mForce)
			return mJVMPath;
		
		File f = new File(mJVMPath);
		String jvmPath = f.getPath();
		jvmPath = jvmPath.replace(File.separatorChar, '/');
		
		// A folder is resolved by appending /bin, then /java, then /java.exe, each only if the
		// extended path exists. For example, /usr/java/jdk becomes /usr/java/jdk/bin/java.
		if(f.isDirectory()){ 
			if(FileUtil.isExist(jvmPath + "/bin")) 
				jvmPath += "/bin";
			//check unix
			if(FileUtil.isExist(jvmPath + "/java")) 
				jvmPath += "/java";
			//check windows
  			if(FileUtil.isExist(jvmPath + "/java.exe"))
  			 	jvmPath += "/java.exe";
  		}

		// After resolution the path must be an existing file, so a folder without a java
		// executable fails here.
		if (!FileUtil.isExist(jvmPath) || new File(jvmPath).isDirectory()){
			throw new FileNotFoundException("JVM Path is not found: " + jvmPath); 
		}
		
		// A path containing whitespace is wrapped in quotes before the command is split on spaces,
		// and the quotes are removed again before returning.
		if(StringUtil.containsWhitespace(jvmPath)) //windows path may include space
			jvmPath = "\"" + jvmPath + "\"";
		
		// Runs the JVM with -version and checks the summary text, which must contain "64-Bit".
		IPluginState state = PluginInvocater.execute(StringUtil.splitCommand(jvmPath + " -version", ' '));
		String version = state.getSummary();
		
		if(!version.contains("64-Bit"))
			throw new RuntimeException("JVM 64-bit version is required.");

		// Group 1 is the major version, with an optional leading "1." skipped: "1.8.0_60" yields 8
		// and "17.0.15" yields 17. Any version below 8 is rejected.
		String versionPattern = "(?:java|openjdk)[\\s]+version[\\s]+\"(?:1\\.)?([0-9]{1,2})\\.[0-9_]+.*\"[\\w\\W]*"; //sample: java version "1.8.0_60", openjdk version "17.0.15"
		Pattern pattern = Pattern.compile(versionPattern);
		Matcher matcher = pattern.matcher(version);
		
		if(matcher.matches()){
			String v = matcher.group(1);
			
			try {
				int ver = Integer.parseInt(v);
				if(ver < 8)
					throw new RuntimeException("JVM version newer than 1.8.0 is required.");			
			} catch (NumberFormatException e) {
				throw new RuntimeException("Parse JVM version error.");
			}
			
			if(StringUtil.containsWhitespace(jvmPath))
				jvmPath = jvmPath.substring(jvmPath.indexOf("\"") + 1,  jvmPath.lastIndexOf("\"") );
			
			return jvmPath;
		} else {
			throw new RuntimeException("Parse JVM version error. The exection result:" + version);
		}
	}

	// All strings matching replacePattern are replaced by the first non-empty
	// group of the first match followed by aJvmPath.
	private void replace(File aFile, String replacePattern,String aJvmPath){
		// Group 1 is the JAVA_REPLACE= prefix with an optional opening quote, and group 3 is the
		// wrapper.java.command= prefix. The old value, up to the next quote or the end of the
		// line, is dropped. For example, JAVA_REPLACE="/old/java" becomes JAVA_REPLACE="/new/java"
		// with the closing quote kept, and wrapper.java.command=/old/java becomes
		// wrapper.java.command=/new/java.
		try {
			String content = FileUtil.getContent(aFile);
			Pattern pattern = Pattern.compile(replacePattern);
			Matcher matcher = pattern.matcher(content);
			
			// A file with no match is left untouched and is not rewritten.
			if(!matcher.find())
				return;
			
			String replace = "";
			// Group 2 holds only the last character of the old value, but group 1 is checked first
			// and is non-empty whenever the JAVA_REPLACE branch matched.
			for(int i=1; i<=matcher.groupCount(); i++){
				String group = matcher.group(i);
				if(group!=null && group.length()>0){
					replace = group;
					break;
				}
			}
			
			// quoteReplacement keeps backslashes and dollar signs in Windows paths literal rather
			// than letting them be read as group references.
			replace = Matcher.quoteReplacement(replace + aJvmPath);
			logger.debug("file : {}, replace: {}", aFile.getAbsolutePath(), replace);
			String newContent = matcher.replaceAll(replace);
			FileUtil.create(newContent, aFile.getAbsolutePath());
		} catch (IOException e) {
			System.out.println("Get content of file \"" + aFile + "\" failure.");
			logger.warn("Get content of file \"{}\" failure.", aFile);	
		}
	}

	public void setChangePath(String aChangePath) {
		this.mChangePath = aChangePath;
	}

	public void setForce(boolean aForce) {
		this.mForce = aForce;
	}

}
