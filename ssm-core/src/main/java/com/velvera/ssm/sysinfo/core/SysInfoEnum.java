package com.velvera.ssm.sysinfo.core;

/**
 * defines the main categories of SSM supported SysInfo data. Each enum refers to particular Information
 * (e.g. Disk Drive).
 * 
 * 
 */



public enum SysInfoEnum
{
    /**
     * Each label is returned by both getValue and toString, so printing a constant gives the
     * spaced label rather than the constant name.
     */
    BaseBoard("Base Board" ), 
    BIOS("BIOS" ), 
    CDROMDrive("CDROM Drive" ), 
    ComputerSummary("Computer Summary" ), 
    ComputerSystem("Computer System" ), 
    OperatingSystem("Operating System" ), 
    StartupCommand("Startup Command" ), 
    TimeZone("Time Zone" ), 
    Processor("Processor" ), 
    PhysicalMemory("Physical Memory" ), 
    LogicalMemoryConfiguration("Logical Memory Configuration" ), 
    SystemEnclosure("System Enclosure" ), 
    SystemSlot("System Slot" ), 
    PortConnector("Port Connector" ), 
    SerialPort("Serial Port" ), 
    ParallelPort("Parallel Port" ), 
    FloppyDrive("Floppy Drive" ), 
    DiskDrive("Disk Drive" ), 
    LogicalDisk("Logical Disk" ), 
    Keyboard("Keyboard" ), 
    PointingDevice("Pointing Device" ), 
    VideoController("Video Controller" ), 
    DesktopMonitor("Desktop Monitor" ), 
    NetworkAdapterConfiguration("Network Adapter Configuration" ), 
    Printer("Printer" ), 
    UserAccount("User Account" ), 
    Process("Process" ), 
    Service("Service" ), 
    Share("Share" ), 
    BIOSLog("BIOSLog" ), 
    IPMI("IPMI" ), 
    PowerSupplyFRU("Power Supply FRU" );
    
    //--- Constructor ---
    /**
     * Construct the enum instance
     * 
     * @param aName enum name which represent the specific data type
     */
    private SysInfoEnum( String aName )
    {
        groupName = aName;
    }
    
    /**
     * get the related name of the type
     * 
     * @return return the enum name 
     */
    public String getValue()
    {
        return groupName;
    }
    //--- Overridden methods ---
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Enum#toString()
     */
    @Override
	public String toString()
    {
        // Because of this override, concatenation and logging show the label. valueOf still needs
        // name(), so valueOf(BaseBoard.toString()) fails on "Base Board".
        return groupName;
    }
    
    //--- Data members ---
    private final String groupName;
}
