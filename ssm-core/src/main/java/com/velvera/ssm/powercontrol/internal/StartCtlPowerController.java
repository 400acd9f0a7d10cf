/*
 * Performs power actions by launching a startctl helper whose name depends on the JVM's data
 * model, passing the action in the environment variables cmd and timedelay instead of as
 * arguments. execCommand merges stderr into stdout, waits with no time limit for the helper to
 * exit and reports a non-zero exit as PowerControllerException. Cancellation is read from the last
 * line of startctl.log, and main requests a shutdown with a 200-second delay.
 */
package com.velvera.ssm.powercontrol.internal;

import com.velvera.ssm.powercontrol.PowerControlAware;
import com.velvera.ssm.powercontrol.PowerControllerException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

public class StartCtlPowerController implements PowerControlAware {    
	/**
	 * A relative name, so java.io.File resolves it against the JVM's current working directory.
	 */
	public final static String logFileName = "startctl.log";
	public static void main(String[] args) {
		try {
			(new StartCtlPowerController()).shutdown(200);
		} catch (PowerControllerException e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Unlike the Linux controller, waitFor blocks until the helper exits; an interrupt while
	 * waiting is also wrapped as PowerControllerException.
	 */
	private void execCommand(ProcessBuilder pb) throws PowerControllerException {		
		pb.redirectErrorStream(true);
		try{
			Process td = pb.start();
			
			StreamGobbler outputGobbler = new StreamGobbler(td.getInputStream());
            // kick them off          
			outputGobbler.start();
			
			int ret = td.waitFor();
			if(ret != 0){
				throw new PowerControllerException("ExitValue = " + ret);				
			}				
		}catch(IOException e){
			throw new PowerControllerException(e);
		}catch(InterruptedException e){
		    throw new PowerControllerException(e);
        }
	}

    private String getStartCtlExeName(){
        String startCtlPath = "startctl";
        // Only the value "32" picks startctl32; any other data model picks startctl64.
        if(System.getProperty("sun.arch.data.model").equals("32")){
            startCtlPath = "startctl32";
        }else{
            startCtlPath = "startctl64";
        }
        return startCtlPath;
    }
	
	public void shutdown(int countdown) throws PowerControllerException {
		ProcessBuilder pb = new ProcessBuilder(getStartCtlExeName());		
		// The map starts as a copy of this process's environment, so the helper sees every
		// inherited variable plus the entries set here.
		Map<String,String> env = pb.environment();

		if(countdown == 0)
			env.put("cmd", "shutdown");
		else{
			env.put("cmd", "gshutdown");
			// The delay goes through in seconds without rounding: shutdown(200) sets cmd to
			// gshutdown and timedelay to "200".
			env.put("timedelay", countdown+"");
		}
		execCommand(pb);

	}
	public void reboot(int countdown) throws PowerControllerException {
        ProcessBuilder pb = new ProcessBuilder(getStartCtlExeName());       
        Map<String,String> env = pb.environment();
        
        if(countdown == 0)
            env.put("cmd", "reboot");
        else{
            env.put("cmd", "greboot");
            env.put("timedelay", countdown+"");
        }
        execCommand(pb);

	}
	public void abort() throws PowerControllerException {
        abort(0);
	}

    public void abort(int countdown) throws PowerControllerException {
        ProcessBuilder pb = new ProcessBuilder(getStartCtlExeName());
        Map<String,String> env = pb.environment();
        
        // Both branches use cancelpowerctrl; a non-zero countdown only adds timedelay.
        if(countdown == 0)
            env.put("cmd", "cancelpowerctrl");
        else{
            env.put("cmd", "cancelpowerctrl");
            env.put("timedelay", countdown+"");
        }
        
        execCommand(pb);
    }
        
	public void poweroff() throws PowerControllerException {
        poweroff(0);
	}
	public void poweroff(int countdown) throws PowerControllerException {
        ProcessBuilder pb = new ProcessBuilder(getStartCtlExeName());
        Map<String,String> env = pb.environment();
        
        // As in abort, the command name stays poweroff and only timedelay depends on the
        // countdown.
        if(countdown == 0)
            env.put("cmd", "poweroff");
        else{
            env.put("cmd", "poweroff");
            env.put("timedelay", countdown+"");
        }
        
        execCommand(pb);
	}
	public void reboot() throws PowerControllerException {
		reboot(0);
	}

	public void shutdown() throws PowerControllerException {
		shutdown(0);
	}
	
    /* (non-Javadoc)
     * @see com.velvera.ssm.powercontrol.PowerControlAware#queryCancellation()
     */
    public boolean queryCancellation() throws PowerControllerException {
        File reportFile = new File(logFileName);
        if(reportFile.exists()){
            BufferedReader br = null;
            try {
                FileReader fr;
                fr = new FileReader(reportFile);
                br = new BufferedReader(fr);
                String line = "";
                try {
                    // the last line of the log tells whether the power action was cancelled
                    while(br.ready()){
                        line = br.readLine();
                    }
                    // The empty branch falls through the finally block to return true, so only a
                    // last line containing cancelpowerctrl counts as cancelled; read errors give
                    // false.
                    if(line.indexOf("cancelpowerctrl") >= 0){

                    }else{
                        return false;
                    }
                } catch (IOException e) {
                    return false;
                } 
            } catch (FileNotFoundException e) {
                return false;
            }finally{
                if(br != null){
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
                br = null;
            }
            return true;
        }
        // A missing log file means not cancelled.
        return false;
    }
}
