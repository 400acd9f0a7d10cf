/*
 * Stores the configuration a repository is given through setRepoConfig so subclasses can read it
 * from config.
 */
package com.velvera.ssm.repository;

public abstract class AbstractRepository<T extends Component> implements Repository<T> {

    protected RepoConfig config;

    @Override
    public RepoConfig getConfig() {
        return config;
    }

    @Override
    public void setRepoConfig(RepoConfig config) {
        this.config = config;
    }
}
