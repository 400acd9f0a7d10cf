/*
 * Configuration for a script repository whose type is set to ScriptRepository's class name, so
 * RepositoryFactory creates that class from it. create builds one from a properties file, using
 * its name and location keys.
 */
package com.velvera.ssm.repository.scripts;

import com.google.common.base.Strings;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.repository.RepoConfig;

import java.util.Properties;

public class ScriptRepoConfig extends RepoConfig {

    private String configPath;

    public ScriptRepoConfig() {
        setType(ScriptRepository.class.getName());
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public static ScriptRepoConfig create(String configPath) {
        Properties props = FileUtil.getProperties(configPath);
        // Returns null rather than throwing when the properties cannot be loaded, which
        // ScriptRepoConfigProvider turns into an empty config list.
        if (props == null) {
            return null;
        }
        String name = props.getProperty("name");
        String location = props.getProperty("location");

        if (Strings.isNullOrEmpty(name)) {
            throw new UnhandledException("name can't be empty of repository config file.");
        }

        if (Strings.isNullOrEmpty(location)) {
            throw new UnhandledException("location can't be empty of repository config file");
        }
        ScriptRepoConfig repoConfig = new ScriptRepoConfig();
        // The location becomes the base path that script files are listed from and installed
        // under.
        repoConfig.setBasePath(location);
        repoConfig.setName(name);
        repoConfig.setConfigPath(configPath);
        return repoConfig;
    }
}
