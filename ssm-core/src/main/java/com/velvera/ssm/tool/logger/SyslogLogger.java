/*
 * Writes one event to syslog by running the logger command through /bin/sh with facility local0.
 * The event id is prefixed to the message and the source becomes the tag. Single quotes in both
 * are escaped so that each stays one shell word.
 */
package com.velvera.ssm.tool.logger;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;

public class SyslogLogger implements ILogger {

    /**
     * Wraps the whole text in single quotes, so the shell passes it to logger as one argument.
     */
    private static final String MESSAGE_PATTERN = "'EventId: %d %s'";
    private static final String CMD_PATTERN = "logger -p local0.%s -t %s %s";

    enum SeverityLevel {
        INFO("info"),
        CRIT("crit");

        private String mName = null;

        SeverityLevel(String aName) {
            mName = aName;
        }

        public String getName() {
            return mName;
        }

        public static SeverityLevel valueOf(int severity) {
            SeverityLevel[] levels = SeverityLevel.values();
            for (SeverityLevel level : levels) {
                if (level.ordinal() == severity) {
                    return level;
                }
            }
            return null;
        }
    }

    // escapes single quotes for use inside a single-quoted shell string
    private static String escapeSingleQuotes(String value) {
        // Ends the quoted run, adds an escaped quote, and reopens the run, so it's becomes
        // it'\''s.
        return value == null ? null : value.replace("'", "'\\''");
    }

    @Override
    public IPluginState log(int id, String message, String source, int severityLevel) {
        try {
            // For example, id 7 and the message "it's" give 'EventId: 7 it'\''s'.
            message = String.format(MESSAGE_PATTERN, id, escapeSingleQuotes(message));
            SeverityLevel severity = SeverityLevel.valueOf(severityLevel);
            if (severity == null) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid severity value.");
            }
            // Spaces in the source become underscores. Severity 0 gives local0.info, 1 gives
            // local0.crit, and any other value was refused just above.
            String cmd = String.format(CMD_PATTERN, severity.getName(),
                    "'" + escapeSingleQuotes(source.replace(' ', '_')) + "'", message);

            // The state from running the shell command is returned as it is.
            return PluginInvocater.execute(new String[] { "/bin/sh", "-c", cmd });
        } catch (Exception e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }


}
