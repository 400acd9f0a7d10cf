package com.velvera.ssm.repository;

import java.util.List;

/**
 * Provides default configuration for its {@link Repository}.
 * Which type is decided by implementation.
 * Use {@link java.util.ServiceLoader} to load providers to the app.
 *
 */
public interface IRepoConfigProvider {
    /**
     * Must not return null, because the manager adds the result with addAll. An empty list adds no
     * repositories.
     */
    List<RepoConfig> getRepoConfigs();
}
