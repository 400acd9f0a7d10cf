package com.velvera.ssm.sysinfo.cli;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public class MenuHelper {

    /**
     * These are the options SysInfoMain.main parses. -e takes an element name or short name. -n
     * takes a comma list of record indexes, or "all" or "*". -f takes comma-separated field=value
     * pairs.
     */
    public static Options getOptions2() {
        Options options = new Options();
        options.addOption("h", false, "Print help for SystemInfoViewer");
        // The help text lists every SysInfoNameEnum constant as "short/name", one per line, so a
        // new constant shows up here without further edits.
        options.addOption("e", true, "The Element type to view" + getAllElementType());
        options.addOption("n", true, "(Option) The Nth record to view");
        options.addOption("f", true, "(Option) Filter citeria [field=value]");
        
        return options;
    }
    
    private static String getAllElementType(){
        StringBuilder sb = new StringBuilder() ;
        sb.append("(Available element types are:") ;
        for (SysInfoNameEnum sine : SysInfoNameEnum.values()) {
            sb.append("\n") ;
            sb.append(sine.getShortName()).append("/").append(sine.getName())  ;
        }
        sb.append(")") ;
        return sb.toString() ;
    }
    
    /**
     * This builds one option per element type, each taking an argument. Short names are
     * case-sensitive, so "b"/"B", "p"/"P" and "cs"/"CS" are different options. Here "f" and "n"
     * mean floppy and network, not filter and Nth record as in getOptions2.
     */
    public static Options getOptions() {
        Option opa = new Option("a", "account", true,
                "Account information");
        Option opb = new Option("b", "baseboard", true,
                "Baseboard information");
        Option opB = new Option("B", "bios", true, "BIOS information");
        Option opc = new Option("c", "cdrom", true, "CDROM information");
        Option opCh = new Option("ch", "chassis", true,
                "Chassis information");
        Option opcs = new Option("cs", "computersystem", true,
                "Computer System information");
        Option opd = new Option("d", "disk", true, "Disk Drive information");
        Option opf = new Option("f", "floppy", true,
                "Floppy Drive information");
        Option opk = new Option("k", "keyboard", true, "Keyboard information");
        Option opld = new Option("ld", "logicaldisk", true,
                "Logical Disk information");
        Option opm = new Option("m", "memory", true, "Memory information");
        Option oplm = new Option("lm", "logicalmemory", true,
                "logical memory information");
        Option opddm = new Option("dm", "monitor", true,
                "Desktop Monitor information");
        Option opn = new Option("n", "network", true,
                "Network information");
        Option opo = new Option("o", "os", true, "OS information");
        Option opp = new Option("P", "processor", true,
                "Processer information");
        Option oppp = new Option("p", "process", true, "Process information");
        Option oppc = new Option("pc", "portconnector", true,
                "Port Connector information");
        Option oppd = new Option("pd", "pointingdevice", true,
                "Pointing Device information");
        Option oppp2 = new Option("pp", "parallelport", true,
                "Parallel Port information");
        Option oppr = new Option("pr", "printer", true,
                "Printer information");
        Option ops = new Option("s", "service", true,
                "Service information");
        Option opsh = new Option("sh", "share", true, "Share information");
        Option opsp = new Option("sp", "serialport", true,
                "Serial Port information");
        Option opss = new Option("ss", "systemslot", true,
                "System Slot information");
        Option opsum = new Option("CS", "summary", true,
                "System Summary information");
        Option optz = new Option("tz", "timezone", true,
                "Time Zone information");
        Option opvc = new Option("vc", "videocontroller", true,
                "Video Controller information");
        Option opbl = new Option("bl", "bioslog", true,
                "BIOS Event Logs");

        Option opipmi = new Option("i", "ipmi", true, "IPMI information");
        Option opsa = new Option("sa", "storageAdapter", true,
                "Storage Adapter information");
        Option opsv = new Option("sv", "storageVD", true,
                "Storage VD information");
        Option opspd = new Option("spd", "storagePD", true,
                "Storage PD information");
        Option opscmd = new Option("cmd", "StartupCmd", true,
                "Startup command");
        
        Option opfru = new Option("fru", "fru", true,
                "FRU information");
        
        // Options is keyed by short name, so adding a second option with a short name already used
        // replaces the first. A new option must pick an unused short name.
        Options option = new Options();
        option.addOption(opa);
        option.addOption(opb);
        option.addOption(opB);
        option.addOption(opc);
        option.addOption(opCh);
        option.addOption(opcs);
        option.addOption(opd);
        option.addOption(opf);
        option.addOption(opk);
        option.addOption(opld);
        option.addOption(opm);
        option.addOption(oplm);
        option.addOption(opddm);
        option.addOption(opn);
        option.addOption(opo);
        option.addOption(opp);
        option.addOption(oppp);
        option.addOption(oppc);
        option.addOption(oppd);
        option.addOption(oppp2);
        option.addOption(oppr);
        option.addOption(ops);
        option.addOption(opsh);
        option.addOption(opsp);
        option.addOption(opss);
        option.addOption(opsum);
        option.addOption(optz);
        option.addOption(opvc);
        option.addOption(opbl);
        option.addOption(opipmi);
        option.addOption(opsa);
        option.addOption(opsv);
        option.addOption(opspd);
        option.addOption(opscmd);
        option.addOption(opfru);

        return option;
        
    }

}
