/*
 * Merges several diagnostic states into one: summaries of every non-OK state are joined with line
 * separators into a CRITICAL state, otherwise OK with an empty summary.
 */
package com.velvera.ssm.web.commands.diagnostic.handler;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.List;
import java.util.stream.Collectors;

class DiagHandlerUtil {

    public static IPluginState createFinalOutput(List<IPluginState> results) {
        // Example: two non-OK states with summaries a and b give CRITICAL "a", newline, "b"; the
        // list stream is ordered, so joining keeps list order.
        String finalOutput = results.parallelStream()
                                    .filter(result -> (result.getExitCode() != ExitCodeEnum.OK))
                                    .map(result -> result.getSummary())
                                    .collect(Collectors.joining(System.lineSeparator()));
        if (finalOutput.isEmpty()) {
            return new PluginStateImpl(ExitCodeEnum.OK, "");
        } else {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, finalOutput);
        }
    }
}
