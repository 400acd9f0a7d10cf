/*
 * Static helper that gives the folder under the SSM home where scheduled tasks keep their
 * resources.
 */
package com.velvera.ssm.usecase.tasks.scheduler;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.web.SSMWebConfig;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ScheduledTaskWorkspace {

	private ScheduledTaskWorkspace() {
    }

    public static String getBasePath() {
        Path basePath = Paths.get(SsmHomeUtil.getSsmHomePath(), SSMWebConfig.DEFAULT_CONTEXT_PATH,
                SSMWebConfig.DEFAULT_WAR, "task_resource");
        // Ends with the platform file separator, which Path.toString would not include.
        return StringUtil.apendStrings(basePath.toString(), String.valueOf(File.separatorChar));
    }
}
