/*
 * Describes an item held in a repository by its path, name and full path.
 */
package com.velvera.ssm.repository;

public interface Component {
    String getPath();

    void setPath(String path);

    String getName();

    void setName(String name);

    String getFullPath();

    void setFullPath(String fullPath);
}
