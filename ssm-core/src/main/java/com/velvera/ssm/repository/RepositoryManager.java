package com.velvera.ssm.repository;

/**
 * Manager holds a list of {@link Repository}
 *
 */
public interface RepositoryManager {
    <T extends Repository<? extends Component>> T getRepository(Class<T> type);

    /**
     * Rebuilds the repository list from the current provider configs.
     */
    void reloadRepositories();
}
