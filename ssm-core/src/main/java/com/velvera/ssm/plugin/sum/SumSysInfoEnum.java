package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.sysinfo.oob.OobSysinfoEnum;

/**
 * The enumeration of sum.jar sysInfo commands related with input arguments and class object.
 */
public enum SumSysInfoEnum
{
    /**
     * GetDmiInfo is the only constant built with overwrite true; the other two start with
     * overwrite false.
     */
    GetDmiInfo("GetDmiInfo", "DmiInfo", true,
            OobSysinfoEnum.DMI){
        // getObject is abstract, so every constant must supply this body; a new constant without
        // one will not compile.
        @Override
        public AbstractSUMCommand getObject() {
            return new GetDmiInfo();
        }
    },
    CheckAssetInfo("CheckAssetInfo", "AssetInfo", false, OobSysinfoEnum.ASSET) {
        @Override
        public AbstractSUMCommand getObject() {
            return new CheckAssetInfo();
        }
    },
    /**
     * For this constant the command name and the default output file name are the same string.
     */
    CheckSystemUtilization("CheckSystemUtilization", "CheckSystemUtilization", false, OobSysinfoEnum.SYSUTIL) {
        @Override
        public AbstractSUMCommand getObject() {
            return new CheckSystemUtilization();
        }
    };

    /** Command name. */
    private String cmd;

    /** The output file name. */
    private String file;

    /** The flag of output file. */
    private boolean overwrite;

    /** Oob Info Type */
    private OobSysinfoEnum oobSysinfoEnum;

    /**
     * Default constructor for enumeration.
     *
     * @param aCmd       command name
     * @param aFile      file name
     * @param aOverwrite output file overwrite flag
     * @param aOobEnum   Oob sys info enum object
     */
    SumSysInfoEnum(String aCmd, String aFile, boolean aOverwrite,
                   OobSysinfoEnum aOobEnum)
    {
        // These fields are set once per constant and have no setters; per-run changes are made on
        // SUMSysInfoArgs instead.
        cmd = aCmd;
        file = aFile;
        overwrite = aOverwrite;
        oobSysinfoEnum = aOobEnum;
    }

    /**
     * Getter for cmd.
     *
     * @return cmd
     */
    public String getCmd()
    {
        return cmd;
    }

    /**
     * Getter for output file name.
     *
     * @return file name
     */
    public String getFile()
    {
        return file;
    }

    /**
     * Getter for output file overwrite flag.
     *
     * @return true if --overwrite used in command
     */
    public boolean isOverwrite()
    {
        return overwrite;
    }

    /**
     * Abstract method for set SUM command object.
     *
     * @return commands object
     */
    public abstract AbstractSUMCommand getObject();

    /**
     * Getter for oobSysinfoEnum.
     *
     * @return OobSysinfoEnum
     */
    public OobSysinfoEnum getOobSysinfoEnum()
    {
        return oobSysinfoEnum;
    }
}
