package com.velvera.ssm.repository.scripts;

import com.velvera.ssm.repository.Component;

import java.io.Serializable;

/**
 * A script file held in the script repository: its file name, its path relative to the repository
 * (folder and file name) and its absolute path.
 */
public class Script implements Component, Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private String name;
    private String fullPath;

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getFullPath() {
        return fullPath;
    }

    @Override
    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    @Override
    public String toString() {
        return path;
    }
}
