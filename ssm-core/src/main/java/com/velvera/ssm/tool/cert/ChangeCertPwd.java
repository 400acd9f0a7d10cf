/*
 * Rewrites the keystore_password value in agent.cfg under an agent root folder. main parses -p and
 * an optional -s, which defaults to Consts.SD5_PATH, and passes the password through
 * EncryptorUtil.encode. It hands both values to an instance through the setters and then calls
 * startChange, which reads the whole file into memory and writes it back over itself. The process
 * exits with 0 on success, with 1 and the exception message on any failure, and with 2 after
 * printing help.
 */
package com.velvera.ssm.tool.cert;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeCertPwd {
	private static Logger logger = LoggerFactory.getLogger(ChangeCertPwd.class);
	private static final HelpFormatter mFormatter = new HelpFormatter();
	/**
	 * Root folder that holds agent.cfg; startChange requires it to exist.
	 */
	private String mSD5Path;
	/**
	 * Already encoded password text, written into the file as it is.
	 */
	private String mPassword;
	
	public static void main(String[] aArgs) {
		logger.debug("input args={}", Arrays.toString(aArgs));
		
		if(aArgs.length==0) {
			printHelp();
			return;
		}
		
		// Help is checked before parsing so that -h works without the required -p option, whose
		// absence would otherwise make parse throw.
		for(String arg: aArgs){
			if (arg.matches("^-h$|^-help$")) {
				printHelp();
				return;
			}
		}
		
		try {
			BasicParser parser = new BasicParser();
	        CommandLine cl = parser.parse(getOptions(), aArgs);
	        
	        
	        String password = cl.getOptionValue("p");
	        
	        // The value written to agent.cfg is the encoded form, not the text typed on the
	        // command line.
	        password = EncryptorUtil.encode(password);
	        
	        String sd5Path = cl.hasOption("s")? cl.getOptionValue("s") : Consts.SD5_PATH;
	        
	        ChangeCertPwd changeCertPwd = new ChangeCertPwd();
	        changeCertPwd.setSD5Path(sd5Path);
	        changeCertPwd.setPassword(password);
	        changeCertPwd.startChange();
	        
	        System.out.println("The password in agent.cfg has been changed successfully.");
	        System.exit(0);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			System.exit(1);
		}
	}
	
	private static void printHelp() {
		mFormatter.printHelp("Change password in agent.cfg", getOptions(),
				true);
		System.exit(2);
	}
	
	public static Options getOptions() {
		final Options options = new Options();

		final Option p = new Option("p", "password", true, "The password in agent.cfg");		
	    final Option j = new Option("s", "agentpath", true, StringUtil.apendStrings("The root folder of ", Consts.SD5_SHORTNAME, ". ex. /opt/",Consts.MANUFACTURE,"/",Consts.SD5_NAME));
		
		p.setRequired(true);
		options.addOption(p);
		options.addOption(j);
		
		options.addOption(new Option("h", "help", false, "Help"));

		return options;
	}
	
	public void startChange() throws FileNotFoundException{
		logger.debug("mSD5Path={}",mSD5Path);
		if (!FileUtil.isExist(mSD5Path)) {
			throw new FileNotFoundException("Agent Path is not found: " + mSD5Path);
		}
		
		// For example, an agent root of /opt/a gives /opt/a/agent.cfg on Unix.
		String agentCfgPath = mSD5Path + File.separator + "agent.cfg";		
		logger.debug("agentCfgPath={}",agentCfgPath);
		// A directory named agent.cfg is rejected, as is a missing file.
		if (!FileUtil.isExist(agentCfgPath) || new File(agentCfgPath).isDirectory()) {
			throw new FileNotFoundException("The path of agent.cfg is not found: " + agentCfgPath);
		}
        
        StringBuffer sb = new StringBuffer();

        // read agent.cfg and change password
        File f = new File(agentCfgPath);
		
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line=br.readLine())!=null) {
				Pattern pattern = Pattern.compile("keystore_password\\s+(\\S+)");
				Matcher m = pattern.matcher(line);
				// Only the first occurrence on a line is replaced, and the spacing and any text
				// after the token are kept. For example, "keystore_password   old  # x" becomes
				// "keystore_password   NEW  # x". Lines without the key are copied unchanged.
				if (m.find()){
					// Only the matched token after keystore_password becomes the new password.
					line = line.substring(0, m.start(1)) + mPassword + line.substring(m.end(1));
				} else {
					logger.debug("line={}", line);
				}
				
				// Every line, including the last, is written back ending in CRLF, whatever the
				// original line endings were.
				sb.append(line).append("\r\n");
			}
		} catch (IOException e) {
			logger.error("",e);
		} finally {
			Cleaner.close(br);
		}
		
		//write file
		try (BufferedWriter bfw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)); ) {
			bfw.write(sb.toString());
		} catch (IOException e) {
			logger.error("", e);
			// Write failures are rethrown so that main reports them and exits with 1.
			throw new IllegalStateException("Failed to write agent.cfg: " + e.getMessage(), e);
		}
	}

	public void setSD5Path(String aSD5Path) {
		this.mSD5Path = aSD5Path;
	}

	public void setPassword(String aPassword) {
		this.mPassword = aPassword;
	}

}
