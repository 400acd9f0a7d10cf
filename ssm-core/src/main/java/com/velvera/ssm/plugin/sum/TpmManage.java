package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.common.StringUtil;

/**
 * The class for sum tpmManage command,
 * It can clear tpm or config tpm.
 *
 */
public class TpmManage extends AbstractSUMCommand
{
    /** sum tpmManage command. */
    static String COMMAND_NAME = "TpmManage";

    /** reboot option. */
    static String ARG_REBOOT = "--reboot";

    /** config tpm option. */
    static String ARG_PROVISION = "--provision";

    /** default table option. */
    static String ARG_TABLE_DEFAULT = "--table_default";

    /** table file option. */
    static String ARG_TABLE = "--table";

    /** clear tpm option */
    static String ARG_CLEARDTPM = "--clear_dtpm";

    /** Error message for reboot option */
    static String ERR_MSG_REBOOT = COMMAND_NAME +" needs " +
            "\"" + ARG_REBOOT + " true" + "\" option.";

    /**
    * Prepare and return arguments for SUM command execution based on sum context.
    *
    * @param context  SUM context active during SUM command execution
    * @return `String` arguments to be passed to SUM
    */
    @Override
    protected String fetchArgs(SUMContext context) throws Exception
    {
        // Options are appended after the common prefix from the base class, e.g. prefix + "
        // --provision --table \"tpm.cfg\" --reboot".
        String commandPrefix = super.fetchArgs(context);
        String command;
        // For --provision
        if (context.getProvision())
        {
            // sum -i [ip_addr] -u [id] -p [passwd] -c tpmManage --provision [--table file | --table_default] --reboot

            // --provision
            command = StringUtil.apendStrings(new Object[]{ commandPrefix, " ", ARG_PROVISION });
            // When isValidArgument rejects the file value, provisioning falls back to
            // --table_default; a given file is quoted so a path with spaces stays one argument.
            boolean hasFile = isValidArgument(context.getFile());

            // --table [file]
            if ( !hasFile ) {
                command = StringUtil.apendStrings(new Object[]{ command, " ", ARG_TABLE_DEFAULT });
            }
            else {
                command = StringUtil.apendStrings(new Object[]{ command, " ",
                        ARG_TABLE, " ", "\"", context.getFile(), "\"" });
            }
        }
        else // For --clear_dtpm
        {
            // sum -i [ip_addr] -u [id] -p [passwd] -c tpmManage --clear_dtpm --reboot
            command = StringUtil.apendStrings(new Object[]{ commandPrefix, " ", ARG_CLEARDTPM });
        }

        // Both modes pass through here, so --reboot true is mandatory for provision and clear
        // alike; otherwise no arguments are returned at all.
        command = appendRebootOption(command, context.getReboot() );

        return command;
    }

    /**
     * Method to append `--reboot` option to sum command.
     *
     * @param command Current sum command arguments
     * @param rebootOpt Flag `--reboot` value
     * @return extended sum command arguments
     * @throws Exception if `--reboot` is not set to true
     */
    private String appendRebootOption( String command, String rebootOpt ) throws Exception{
        // Boolean.parseBoolean accepts only "true" in any case; null, "false", "yes" or empty all
        // reach the throw below.
        if ( rebootOpt != null && Boolean.parseBoolean( rebootOpt ) ) {
            return command = StringUtil.apendStrings(new Object[]{ command, " ",
                            ARG_REBOOT });
        }

        throw new Exception(ERR_MSG_REBOOT);
    }
}
