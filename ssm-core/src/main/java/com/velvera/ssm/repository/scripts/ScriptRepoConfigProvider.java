/*
 * Supplies at most one script repository config: the one read from a properties file resolved
 * through SsmHomeUtil, or a built-in default.
 */
package com.velvera.ssm.repository.scripts;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.repository.IRepoConfigProvider;
import com.velvera.ssm.repository.RepoConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Load default {@link ScriptRepoConfig}
 *
 */
public class ScriptRepoConfigProvider implements IRepoConfigProvider {

    private static Logger logger = LoggerFactory.getLogger(ScriptRepoConfigProvider.class);
    public static final String DEFAULT_CONFIG_PATH = "shared/config/repository/scripts_config.properties";
    public static final String DEFAULT_LOCAL_REPO_NAME = "local_scripts_repo";

    @Override
    public List<RepoConfig> getRepoConfigs() {

        // A null here comes from ScriptRepoConfig.create failing to load the file's properties and
        // yields an empty list, so no script repository is created.
        ScriptRepoConfig repoConf = loadLocalConfig();
        if (repoConf == null) {
            return Collections.emptyList();
        } else {
            return Arrays.asList(repoConf);
        }
    }

    private ScriptRepoConfig loadLocalConfig() {
        try {
            String configPath = SsmHomeUtil.getPath(DEFAULT_CONFIG_PATH);
            // When the file is missing, or reading it throws, for example on an empty name or
            // location, the default below is used instead.
            if (FileUtil.isExist(configPath)) {
                return ScriptRepoConfig.create(configPath);
            }
        } catch (Exception e) {
            logger.warn("Load default script repository config failed, and apply default setting.", e);
        }

        // Default repository named local_scripts_repo, rooted at shared/repo resolved through
        // SsmHomeUtil.
        ScriptRepoConfig defaultConfig = new ScriptRepoConfig();
        defaultConfig.setName(DEFAULT_LOCAL_REPO_NAME);
        defaultConfig.setBasePath(SsmHomeUtil.getPath("shared/repo"));
        return defaultConfig;
    }

}
