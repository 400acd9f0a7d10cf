/*
 * Builds the sum argument string for TPM provisioning from a SUMContext. It starts from the prefix
 * the base class returns and adds options in a fixed order: --image_url, --reboot, then --id and
 * --pw when valid, then either --cleartpm or a --lock yes/no choice. Missing required input is
 * reported by throwing Exception with a message, never by returning a partial string.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.common.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * For sum command: TpmProvision.
 * <p>
 * Fill the command arguments for TPM provisioning of sum.jar.
 */
public class TpmProvision extends AbstractSUMCommand
{
    private static Logger logger = LoggerFactory.getLogger(TpmProvision.class);

    /**
     * Fill SUM arguments.
     *
     * @param aContext SUM plugin context holding SUM context data
     * @return string(SUM arguments)
     */
    @Override
    protected String fetchArgs(SUMContext aContext) throws Exception
    {
        String argvs = super.fetchArgs(aContext);

        // The URL is only checked for null, so an empty string passes and is appended as it is.
        if ( aContext.getVSURL() == null) {
            throw new Exception("Virtual media URL must be provided.");
        }

        argvs = StringUtil.apendStrings(new Object[]{ argvs,
                " --image_url ", aContext.getVSURL() });
        // Boolean.parseBoolean is true only for "true" in any letter case, so a reboot value of
        // "yes" or "1" falls through to the exception below.
        if (aContext.getReboot() != null && Boolean.parseBoolean(aContext.getReboot()))
        {
            argvs = StringUtil.apendStrings(new Object[]{ argvs,
                    " --reboot" });

            if (isValidArgument(aContext.getVSID()))
            {
                argvs = StringUtil.apendStrings(new Object[]{ argvs,
                        " --id ", aContext.getVSID() });
            }

            if (isValidArgument(aContext.getVSPasswd()))
            {
                argvs = StringUtil.apendStrings(new Object[]{ argvs,
                        " --pw ", aContext.getVSPasswd() });
            }

            if (aContext.getCleartpm())
            {
                argvs = StringUtil.apendStrings(new Object[]{ argvs,
                        " --cleartpm" });
            }
            else
            {
                // Lock is required only when TPM is not being cleared. Any lock value other than
                // "true" (case ignored), such as "false" or "yes", yields " --lock no".
                if (aContext.getLock() == null)
                {
                    throw new Exception("TpmProvision needs " +
                            "\"--lock\" option.");
                }

                argvs = StringUtil.apendStrings(new Object[]{ argvs,
                        ((Boolean.parseBoolean(aContext.getLock()))? " --lock yes" : " --lock no") });
            }
        }
        else
        {
            throw new Exception("TpmProvision needs " +
                    "\"--reboot true\" option.");
        }

        // Keep the virtual media password out of the log
        logger.debug("Execute TpmProvision argvs: {}",
                argvs.replace(" --pw " + aContext.getVSPasswd(), " --pw ****") );

        return argvs;
    }
}
