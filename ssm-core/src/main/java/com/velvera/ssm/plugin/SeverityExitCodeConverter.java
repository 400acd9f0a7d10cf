/*
 * Maps plugin exit codes to severities and back; the mappings lose detail, so DEBUG converts to
 * OK, which converts back to INFO.
 */
package com.velvera.ssm.plugin;

public class SeverityExitCodeConverter
{
    public static SeverityEnum convert(ExitCodeEnum aExitCode)
    {
        // Switching on a null argument throws NullPointerException; any exit code not listed is
        // treated as CRITICAL.
        switch (aExitCode)
        {
        case OK:
            return SeverityEnum.INFO;
        case WARNING:
        case PENDING:
            return SeverityEnum.WARNING;
        case CRITICAL:
        case NULL:
        case UNKNOWN: 
            return SeverityEnum.CRITICAL;
        default:
            return SeverityEnum.CRITICAL;
        }
    }
    
    public static ExitCodeEnum convert(SeverityEnum aSeverity)
    {
        switch (aSeverity)
        {
        case ALL:
        case DEBUG:
        case INFO:
            return ExitCodeEnum.OK;
        case WARNING:
            return ExitCodeEnum.WARNING;
        case CRITICAL:
        case ERROR:
            return ExitCodeEnum.CRITICAL;
        default:
            return ExitCodeEnum.UNKNOWN;
        }
    }
}
