/*
 * Keeps one eagerly created manager holding the repositories built from every IRepoConfigProvider
 * that ServiceLoader finds. Reloading asks each provider for its configs, turns each config into a
 * repository through RepositoryFactory, and replaces the whole list; lookups then pick a
 * repository by class.
 */
package com.velvera.ssm.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton implementation.
 *
 */
public class RepositoryManagerImpl implements RepositoryManager {
    private static Logger logger = LoggerFactory.getLogger(RepositoryManagerImpl.class);
    /**
     * Created when the class loads, so the first reload, and any provider or reflection failure,
     * happens at that point.
     */
    private static RepositoryManagerImpl instance = new RepositoryManagerImpl();
    private List<Repository<Component>> repositories = new ArrayList<>();

    private RepositoryManagerImpl() {
        reloadRepositories();
    }

    @Override
    public <T extends Repository<? extends Component>> T getRepository(Class<T> type) {
        // If several repositories match, findAny may return any of them; if none match, get throws
        // NoSuchElementException.
        Optional<Repository<Component>> optional = repositories.stream()
                .filter(repo -> type.isInstance(repo)).findAny();

        return type.cast(optional.get());
    }

    @Override
    public void reloadRepositories() {
        logger.debug("Reload repositories.");
        List<RepoConfig> configs = listConfig();
        repositories = configs.stream()
                .map(RepositoryFactory::createRepository)
                .collect(Collectors.toList());
    }

    public static RepositoryManager get() {
        return instance;
    }

    private List<RepoConfig> listConfig() {
        List<RepoConfig> list = new ArrayList<>();
        for (IRepoConfigProvider providers : ServiceLoader.load(IRepoConfigProvider.class)) {
            logger.debug("Found provider: {}", providers);
            list.addAll(providers.getRepoConfigs());
        }
        return list;
    }
}
