/*
 * Launches a remote KVM console process for the configured device. runCommand stops on system
 * lockdown. It reads the device GUID to choose a vmType of 2 or 0, and it rejects a device whose
 * GUID is missing or in the unsupported set, as well as a headless JVM. It then takes one of two
 * paths. The tunnelled path builds stunnel parameters, starts the tunnel and calls the
 * eight-argument startKVM. The plain path looks up a port and calls the five-argument startKVM.
 * Both overloads write a per-host temp file of credentials and ports, then spawn a separate java
 * process, and each outcome is recorded in statusCode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ConfigAccessor;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMPortServiceCommand;
import com.velvera.ipmi.stunnel.StunnelParameterBuilder;
import com.velvera.ipmi.stunnel.StunnelParameters;
import com.velvera.ipmi.stunnel.StunnelUtility;

import dyorgio.runtime.out.process.RunnableSerializable;
import dyorgio.runtime.run.as.root.RootExecutor;
import dyorgio.runtime.run.as.root.UserCanceledException;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import tw.com.aten.bean.InfoRepository;
import tw.com.aten.vstorage.VirtualStorage;

public class ATENKVMCommand extends SuperBladeCommand
{
    public ATENKVMCommand()
    {
        // Marks this command as one the task run command may not run in background mode.
        isSupportBackgroundModeForTaskRunCommand = false;
    }

    @Override
    public void runCommand() throws Exception
    {
        if (checkIfSystemLockdown()) return;

        // A first parameter of "ssl", in any case and with surrounding spaces trimmed, forces the
        // tunnel path with version 11, even when bmc_security is off or the device reports no
        // tunnel support.
        boolean isForceStunnelVer11 = false;
        if ((parameters != null) && (parameters.length > 0) && "ssl".equalsIgnoreCase(parameters[0].trim()))
        {
            isForceStunnelVer11 = true;
        }
        
        // vmType stays 0 unless the GUID matches one of the checks below; it goes to startKVM and
        // into the temp file's Vm line.
        int vmType = 0;
        String ip = config.getIp();
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());        
        
        // Several of these checks also make isATENKVMSupported return false. A GUID passing
        // isATENGUID gets vmType 2 and continues, while one passing isCMMGUID also gets 2 but is
        // rejected just after.
        if (IPMIMessagingCommand.isATENGUID(guid) || IPMIMessagingCommand.isMicroBladeNodeGUID(guid) 
                || IPMIMessagingCommand.isATENSuperBladeGUID(guid) || IPMIMessagingCommand.isCMMGUID(guid)
                || IPMIMessagingCommand.isSIMBL(guid) || IPMIMessagingCommand.isPepperconGUID(guid) 
                || IPMIMessagingCommand.isPepperconNoneKVMGUID(guid) || IPMIMessagingCommand.isOSAGUID(guid) 
                || IPMIMessagingCommand.isAMIGUID(guid) || IPMIMessagingCommand.isAMISIMBLGUID(guid) 
                || IPMIMessagingCommand.isAMIX9GUID(guid) || IPMIMessagingCommand.isAMIAspeedGUID(guid)
                || IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || IPMIMessagingCommand.isCB3GUID(guid)
                || IPMIMessagingCommand.isRenesasATENGUID(guid))
        {
            vmType = 2;
        }
        
        // isATENKVMSupported looks the GUID up again by the same IP; a null or unsupported GUID
        // ends the command with 156.
        if (!isATENKVMSupported())
        {
            printUnavailableMessage();
            statusCode = 156;
            return;
        }
        
        // No display is available for the console window the spawned process opens, so the command
        // stops with 149.
        boolean result = GraphicsEnvironment.isHeadless();
        if (result)
        {
            MOut.G(this).print("No graphic environment here !");
            statusCode = 149;
            return;
        }
        
        // The port-service helper uses the CMM command's IPMI interface, so its stunnel checks and
        // port queries go over that same interface.
        IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand = new IPMIOEMPortServiceCommand(null);
        ipmiOEMPortServiceCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        // Reads SMCIPMITool.properties from the working directory; when bmc_security is absent it
        // is set to "on", so tunnelling becomes the default whenever the device reports support.
        ConfigAccessor ca = new ConfigAccessor(".", "SMCIPMITool.properties");
        if (ca.getProperty("bmc_security") == null)  
        {
            ca.setProperty("bmc_security", "on");
        }
        String isUseStunnel = ca.getProperty("bmc_security");
        boolean isStunnelSupport = ipmiOEMPortServiceCommand.checkStunnelSupport();
        if (isForceStunnelVer11 || ("on".equals(isUseStunnel) && isStunnelSupport))
        {
            StunnelParameters parameters = null;
            // The reported version is adjusted before use: a forced run always uses 11, and 13 is
            // treated as 11. For example, a device reporting 13 ends up as 11, which later selects
            // iKVM_ssl.jar because 11 >= 9.
            int stunnelVer = ipmiOEMPortServiceCommand.checkStunenelVer();
            // force to use stunnel version 1.1
            if (isForceStunnelVer11)
            {
                stunnelVer = 11;
            }
            // stunnel 13 should be run as stunnel 11
            if (stunnelVer == 13)
            {
            	stunnelVer = 11;
            }
            MOut.G(this).println("This device support stunnel.");
            try
            {
                // A null parameter set or an exception from the builder ends the command with 149
                // before any tunnel is started.
                parameters = StunnelParameterBuilder.run(stunnelVer, ip, ipmiOEMPortServiceCommand, guid, config.getUserName(), config.getPassword());
                if (parameters == null)
                {
                    statusCode = 149;
                    return;
                }
            }
            catch (Exception e)
            {
                MOut.G(this).println(e.getMessage());
                statusCode = 149;
                return;
            }
            try
            {
            	// For version 5 the tunnel is started first and the user is validated through it,
            	// using the first tunnel port and 623. If validation fails, that tunnel is
            	// stopped, the parameters are rebuilt as version 11 and the tunnel is restarted,
            	// so stunnelVer passed to startKVM reflects the fallback.
            	if (stunnelVer == 5)
            	{
                    StunnelUtility.configAndStartStunnel(parameters, ipmiCMMOEMCommand.getIPMIInterface(), parameters.getCAMode());
                    InfoRepository infoRepository = InfoRepository.createInfoRepository(parameters.getStunnelIP(), config.getUserName(), config.getPassword(), parameters.getSturnnlPortList().get(0), 623);
                    if (!VirtualStorage.loadLibraryAndValidateUser(stunnelVer, infoRepository))
                    {
                    	StunnelUtility.stopStunnel(parameters.getStunnelFolder());
                    	stunnelVer = 11;
                        parameters = StunnelParameterBuilder.run(stunnelVer, ip, ipmiOEMPortServiceCommand, guid, config.getUserName(), config.getPassword());
                        StunnelUtility.configAndStartStunnel(parameters, ipmiCMMOEMCommand.getIPMIInterface(), parameters.getCAMode());
                    }
            	}
            	else
            	{
                    StunnelUtility.configAndStartStunnel(parameters, ipmiCMMOEMCommand.getIPMIInterface(), parameters.getCAMode());
            	}
            }
            catch (Exception e)
            {
                // Any failure while configuring, validating or restarting the tunnel ends here,
                // including a null rebuilt parameter set, which throws on getCAMode.
                MOut.G(this).println("Config stunnel or start stunnel fail ");
                statusCode = 149;
                return;
            }
            try
            {
                // Passes the tunnel's local endpoint (stunnel IP and port list), the credentials
                // from the built parameters and the BMC IP. startKVM stops the tunnel on its own
                // failure paths, but an exception escaping it here only sets 149.
                startKVM(vmType, parameters.getSturnnlPortList(), parameters.getStunnelIP(), parameters.getUser().getUsername(), parameters.getUser().getPassword(), parameters.getBMCIP(), parameters.getStunnelFolder() , stunnelVer);
            }
            catch (Exception e)
            {
                statusCode = 149;
                return;
            }
        }
        else
        {
            // Plain path: 5900 is kept when the port query for service byte 2 throws
            // IPMIException; otherwise the returned port is used.
            String port = "5900";
            try
            {
                port = String.valueOf(ipmiOEMPortServiceCommand.getPort((byte) 2));
            }
            catch (IPMIException e)
            {
            }
            // Re-read from config, this is the same value ip held at the start.
            ip = config.getIp();
            startKVM(vmType, port, ip, config.getUserName(), config.getPassword());
        }
    }

    public void printUnavailableMessage()
    {
        MOut.G(this).println("This function is unavailable for this device.");
    }

    /**
     * Returns false for a null GUID or any GUID in the listed set; every other GUID is treated as
     * supported, including one that matches none of runCommand's vmType checks.
     */
    public boolean isATENKVMSupported()
    {
        boolean result = true;
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (guid == null)
        {
            result = false;
        }
        else if (IPMIMessagingCommand.isCMMGUID(guid) || IPMIMessagingCommand.isSIMBL(guid) || IPMIMessagingCommand.isPepperconGUID(guid) 
                || IPMIMessagingCommand.isPepperconNoneKVMGUID(guid) || IPMIMessagingCommand.isOSAGUID(guid) || IPMIMessagingCommand.isAMIGUID(guid) 
                || IPMIMessagingCommand.isAMISIMBLGUID(guid) || IPMIMessagingCommand.isAMIX9GUID(guid) || IPMIMessagingCommand.isAMIAspeedGUID(guid) 
                || IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || IPMIMessagingCommand.isCB3GUID(guid) || IPMIMessagingCommand.isRenesasATENGUID(guid))
        {
            result = false;
        }
        return result;
    }

    /**
     * Plain launch: writes ID, Password, Port and Vm lines to the temp directory file named after
     * ip, then starts iKVM.jar without waiting for the process to end.
     */
    public void startKVM(int vmType, String port, String ip, String id, String pw)
    {
        MOut.G(this).print("Starting iKVM Process...");
        // When a jre directory exists in the working directory, the bundled java binary is used;
        // otherwise java is resolved from the PATH.
        File jre = new File("jre");
        
        try 
        {
        	String tmpPath = StunnelUtility.getTmpDir();
            // A write failure here aborts with 149 before any process is started.
            FileWriter fw = new FileWriter(tmpPath + ip + ".temp");
            fw.write("ID: " + id + "\n");
            fw.write("Password: " + pw + "\n");
            fw.write("Port: " + port + "\n");
            fw.write("Vm: " + vmType + "\n");
            fw.close();
        } 
        catch (IOException e) 
        {
            MOut.G(this).println(" Failed " + e);
            statusCode = 149;
            return;
        }

        String[] execString;
        if (jre.isDirectory())
        {
            // On Windows the login, port, 623 and vmType go on the command line; other systems
            // pass only the IP with fixed "0", "0", "--FR" arguments.
            if (System.getProperty("os.name").indexOf("Windows")>=0)
            {
                execString = new String[] {".\\jre\\bin\\java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, id, pw, "null", port, "623", String.valueOf(vmType), "0"};
            }
            else
            {
                execString = new String[] {"./jre/bin/java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, "0", "0", "--FR"};
            }
        }
        else
        {
            if (System.getProperty("os.name").indexOf("Windows")>=0)
            {
                execString = new String[] {"java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, id, pw, "null", port, "623", String.valueOf(vmType), "0"};
            }
            else
            {
                execString = new String[] {"java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, "0", "0", "--FR"};
            }
        }

        try
        {
            Runtime.getRuntime().exec(execString);
        }
        catch (IOException ex)
        {
            MOut.G(this).println(" Failed " + ex);
            statusCode = 149;
            return;
        }
        MOut.G(this).println("Done");
        MOut.G(this).println("Please wait for iKVM window");
        // Status 0 means only that the process was spawned, not that its window opened.
        statusCode = 0;
    }

    /**
     * Tunnelled launch: portList.get(0) is written as Port, and portList.get(1), when present,
     * becomes vmPort. Every failure path stops the tunnel in stunnleFolder before setting 149.
     */
    public void startKVM(int vmType, List<Integer> portList, String ip, String id, String pw, String BMCIP, String stunnleFolder, int stunnelVer)
    {
        String kvmJar = "iKVM.jar";
        
        // Versions 9 and above select iKVM_ssl.jar; for example, 5 keeps iKVM.jar and 11 switches.
        // A missing jar ends the launch.
        if (stunnelVer >= 9)
        {
        	kvmJar = "iKVM_ssl.jar";
        }
        
    	File f = new File(kvmJar);
        if (f.exists() == false)
        {
            MOut.G(this).println("Cannot find " + kvmJar);
            stopStunnelQuietly(stunnleFolder);
            statusCode = 149;
            return;
        }

        MOut.G(this).print("Starting iKVM Process...");
        File jre = new File("jre");
        String[] execString;
        
        // A list of [5901] gives vmPort 623, while [5901, 5120] gives 5120; an empty list throws
        // at get(0) further down.
        int vmPort = 623;
        if (portList.size() > 1)
        {
        	vmPort = portList.get(1);
        }
        
        try 
        {
        	String tmpPath = StunnelUtility.getTmpDir();
            // The file is named after BMCIP rather than the stunnel ip, and it adds Vm_port and
            // Version lines to the plain overload's set.
            FileWriter fw = new FileWriter(tmpPath + BMCIP + ".temp");
            fw.write("ID: " + id + "\n");
            fw.write("Password: " + pw + "\n");
            fw.write("Port: " + portList.get(0) + "\n");
            fw.write("Vm: " + vmType + "\n");
            fw.write("Vm_port: " + vmPort + "\n");
            fw.write("Version: " + stunnelVer + "\n");
            fw.close();
        } 
        catch (IOException e) 
        {
            MOut.G(this).println(" Failed " + e);
            stopStunnelQuietly(stunnleFolder);
            statusCode = 149;
            return;
        }      
        
        // The jre and OS choice match the plain overload. Both variants append --BMCIP and
        // --stunnelFolder- flags, but only Windows also gets ports, vmType and --stunnelVer-.
        if (jre.isDirectory())
        {
            if (System.getProperty("os.name").indexOf("Windows")>=0)
            {
                 execString = new String[] {".\\jre\\bin\\java", "-Djava.library.path=.", "-jar", kvmJar, ip, id, pw, "null", String.valueOf(portList.get(0)), String.valueOf(vmPort), String.valueOf(vmType), "0", "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder, "--stunnelVer-" + stunnelVer};
                
            }
            else
            {
                execString = new String[] {"./jre/bin/java", "-Djava.library.path=.", "-jar", kvmJar, ip, "0", "0", "--FR", "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder};
            }
        }
        else
        {
            if (System.getProperty("os.name").indexOf("Windows")>=0)
            {
                execString = new String[] {"java", "-Djava.library.path=.", "-jar", kvmJar, ip, id, pw, "null", String.valueOf(portList.get(0)), String.valueOf(vmPort), String.valueOf(vmType), "0", "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder, "--stunnelVer-" + stunnelVer};
            }
            else
            {
                execString = new String[] {"java", "-Djava.library.path=.", "-jar", kvmJar, ip, "0", "0", "--FR", "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder};
            }
        }
        
        try
        {
            // On Windows the spawn goes through RootExecutor, which can throw
            // UserCanceledException when elevation is refused. The lambda is cast so that it is
            // also Serializable.
            if (System.getProperty("os.name").indexOf("Windows")>=0)
        	{
                String[] executeString = execString;
            
                RootExecutor rootExecutor = new RootExecutor();
                
                rootExecutor.run((RunnableSerializable & Serializable) () ->
                {
                	try 
                	{
    					Runtime.getRuntime().exec(executeString);
                	} catch (Exception e) {
                		e.printStackTrace();
                		// Wraps the failure so it leaves the lambda as an unchecked exception.
                		throw new RuntimeException(e);
					}
                });
        	}
        	else
        	{
            	Runtime.getRuntime().exec(execString);
        	}
        }
        catch (UserCanceledException e) 
        {
            // Elevation was refused, so the tunnel is stopped and the status is 149.
            MOut.G(this).println("Please accept the UAC of java or run as administrator to launch SMCIPMITool.");
            stopStunnelQuietly(stunnleFolder);
            statusCode = 149;
            return;    
        }
        catch (Exception e)
        {
            statusCode = 149;
            MOut.G(this).println(e.getMessage());
            stopStunnelQuietly(stunnleFolder);
            return;
        }
        
        MOut.G(this).println("Done");
        MOut.G(this).println("Please wait for iKVM window");
        statusCode = 0;
    }

    /**
     * Stops the tunnel for the given folder and swallows any exception, so cleanup never replaces
     * the error already reported.
     */
    private void stopStunnelQuietly(String stunnelFolder)
    {
        try
        {
            StunnelUtility.stopStunnel(stunnelFolder);
        }
        catch (Exception e)
        {
        }
    }

}
