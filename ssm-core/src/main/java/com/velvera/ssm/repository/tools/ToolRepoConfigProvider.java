/*
 * Supplies one repository configuration that binds ToolRepository, named local_tools_repo, to the
 * shared/sw_repo/tools path resolved by SsmHomeUtil. Arrays.asList gives a fixed-size list, so
 * callers cannot add or remove entries.
 */
package com.velvera.ssm.repository.tools;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.repository.IRepoConfigProvider;
import com.velvera.ssm.repository.RepoConfig;

import java.util.Arrays;
import java.util.List;

public class ToolRepoConfigProvider implements IRepoConfigProvider {

  public static final String DEFAULT_LOCAL_REPO_NAME = "local_tools_repo";
  public static final String DEFAULT_TYPE_NAME = "tool";

  @Override
  public List<RepoConfig> getRepoConfigs() {
    RepoConfig config = new RepoConfig();
    config.setType(ToolRepository.class.getName());
    config.setName(DEFAULT_LOCAL_REPO_NAME);
    config.setBasePath(SsmHomeUtil.getPath("shared/sw_repo/tools"));

    return Arrays.asList(config);
  }

}
