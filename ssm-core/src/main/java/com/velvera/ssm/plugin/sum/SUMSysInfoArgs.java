package com.velvera.ssm.plugin.sum;

/**
 * The arguments for sum system info(DMI, Asset, SysUtility).
 */
public class SUMSysInfoArgs
{
    /** Command type of sum.*/
    private SumSysInfoEnum sysInfoEnum;

    /** Subcommand name. */
    private String cmd;

    /** The output file name. */
    private String file;

    /** The flag of output file. */
    private boolean overwrite;

    /**
     * Default constructor for parse SysInfo arguments.
     * <p>
     *     Note: If aSysInfoEnum is null, throw IllegalArgumentException.
     *
     * @param aSysInfoEnum the sys info command type
     */
    public SUMSysInfoArgs(SumSysInfoEnum aSysInfoEnum)
    {
        // The null check runs before any field is set, so the enum's getters are only called on a
        // non-null value and no half-filled object escapes.
        if (aSysInfoEnum == null)
        {
            throw new IllegalArgumentException(
                    "SumSysInfoEnum can't be null");
        }

        sysInfoEnum = aSysInfoEnum;
        // The constant's cmd, file and overwrite are copied as starting values; setFile and
        // setOverwrite then change only this object, never the shared enum constant.
        cmd = aSysInfoEnum.getCmd();
        file = aSysInfoEnum.getFile();
        overwrite = aSysInfoEnum.isOverwrite();
    }

    /**
     * Get SysInfo Enum.
     *
     * @return sysInfoEnum
     */
    public SumSysInfoEnum getSysInfoEnum()
    {
        return sysInfoEnum;
    }

    /**
     * Getter for subcommand name.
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
     * Setter for output file name.
     *
     * @param aFile file name
     * @return this object
     */
    public SUMSysInfoArgs setFile(String aFile)
    {
        file = aFile;
        return this;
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
     * Setter for output file overwrite flag.
     *
     * @param aOverwrite true if --overwrite used in command
     * @return this object
     */
    public SUMSysInfoArgs setOverwrite(boolean aOverwrite)
    {
        overwrite = aOverwrite;
        return this;
    }

    /**
     * Create the sum commands.
     *
     * @return the SUM command object of the sys info type.
     */
    public AbstractSUMCommand createSUMCmd(){
        // Each call yields a fresh command object from the constant's getObject override, so two
        // calls never share one command instance.
        return sysInfoEnum.getObject();
    }
}
