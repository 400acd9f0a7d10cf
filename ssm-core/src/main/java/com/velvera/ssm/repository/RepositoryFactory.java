/*
 * Instantiates a repository reflectively from the class name in the config's type using its
 * no-argument constructor, then hands it that config; reflection failures are rethrown as
 * UnhandledException.
 */
package com.velvera.ssm.repository;

import com.velvera.ssm.exception.UnhandledException;

public class RepositoryFactory {
    public static Repository<Component> createRepository(RepoConfig config) {
        Repository<Component> repo = null;
        try {
          repo = (Repository<Component>) Class.forName(config.getType()).newInstance();
          repo.setRepoConfig(config);
      } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
          throw new UnhandledException(e);
      }
        return repo;
    }
}
