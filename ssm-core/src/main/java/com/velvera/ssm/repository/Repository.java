package com.velvera.ssm.repository;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Generic interface of repository.
 * Implements should provide some necessary features. like list, install components.
 *
 */
public interface Repository<T extends Component> {
    /**
     * By default lists nothing; implementations override this to list their components.
     */
    default List<T> listComponents() {
        return Collections.emptyList();
    }

    /**
     * Adds the given file to the repository and returns the resulting component.
     */
    T install(File file);

    RepoConfig getConfig();
    
    void setRepoConfig(RepoConfig config);
}
