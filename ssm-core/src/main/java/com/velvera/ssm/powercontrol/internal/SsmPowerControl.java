/*
 * Command-line entry point that picks a platform controller from os.name, parses -h, -d and -t
 * with Commons CLI and performs one power action before exiting. The exit status reports the
 * outcome: 0 after dispatch, 3 for a bad delay, 2 for a controller or parse error, while any other
 * exception prints the usage text instead.
 */
package com.velvera.ssm.powercontrol.internal;

import com.velvera.ssm.powercontrol.ExecutionFactoryAware;
import com.velvera.ssm.powercontrol.PowerControlAware;
import com.velvera.ssm.powercontrol.PowerControllerException;

import java.util.Locale;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SsmPowerControl {
    private static Logger log = LoggerFactory.getLogger(SsmPowerControl.class);
    private static ExecutionFactoryAware executionFactory;
	public static void main(String[] args) {
	    // Any os.name that does not start with "windows", ignoring case, gets the Linux factory,
	    // so every non-Windows system runs the Linux shutdown commands.
	    if (System.getProperty("os.name").toLowerCase(Locale.ENGLISH).startsWith("windows")) {
            executionFactory = new WindowsExecutionFactory();
        }
        else {
            executionFactory = new LinuxExecutionFactory();
        }
	    
	    CommandLineParser parser = new PosixParser();
        Options options = new Options();
        options.addOption("h", "help", false, "Help");
        options.addOption("d", "delay", true, "Delay");
        // These codes differ from PowerControlThread's constants, where 0 is shutdown and 3 is
        // abort.
        options.addOption("t", "type", true, "0:Abort\r\n1:Power off\r\n2:Reboot\r\n3:Shutdown");
        CommandLine cmd;
        try {
            cmd = parser.parse(options, args);
            if(cmd.hasOption("h"))
            {
                HelpFormatter f = new HelpFormatter();
                f.printHelp("SSM Power Control", options);
                return;
            } else {
                int delayTime = 60;
                String delay = cmd.getOptionValue("d");
                // A missing -d yields null and lands in the else branch, so the delay is required
                // in practice; isNumeric accepts only digits, so a value such as "10s" also exits
                // with status 3.
                if(delay != null && StringUtils.isNumeric(delay)){
                    delayTime = Integer.parseInt(delay);
                }else{
                    System.out.println("Invalid format in delay option. It should be numeric.");
                    System.exit(3);
                }
                PowerControlAware pca = executionFactory.getPowerControlAware();
                // A missing -t makes getOptionValue return null, and the exception from calling
                // equals on it reaches the last catch, which prints the usage text.
                if(cmd.getOptionValue("t").equals("0")){
                    //Abort
                    pca.abort(delayTime);
                }else if(cmd.getOptionValue("t").equals("1")){
                    //Power off
                    pca.poweroff(delayTime);
                }else if(cmd.getOptionValue("t").equals("2")){
                    //Reboot
                    pca.reboot(delayTime);
                }else if(cmd.getOptionValue("t").equals("3")){
                    //Shutdown
                    pca.shutdown(delayTime);
                }else{
                    System.out.println("Did not support type " + cmd.getOptionValue("t"));
                }
                // Reached for an unsupported type as well, so that case also exits with 0.
                System.exit(0);
            }
        } catch (PowerControllerException ex) {
            log.debug("PowerController error message : " + ex.getMessage());
            System.out.println(ex.getMessage());
            System.exit(2);
        } catch (ParseException ex) {
            log.debug("CLI parse error message : " + ex.getMessage());
            System.out.println(ex.getMessage());
            System.exit(2);
        } catch(Exception e) {
            HelpFormatter f = new HelpFormatter();
            f.printHelp("SSM Power Control", options);
        }
	}
}
