/*
 * Holds one version record as a plain serializable bean with no persistence annotations: a numeric
 * versionId, three free-text strings and an int timeTrial, each reachable through a getter and
 * setter pair.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class DbVersion implements Serializable {

    private int versionId;

    private String revision;

    private String lastCommit;

    private String author;

    /**
     * Starts at 0, and the constructors that take no timeTrial argument leave it there, so only
     * the five-argument constructor or setTimeTrial gives it another value.
     */
    private int timeTrial = 0;

    public DbVersion() {
    }

    /**
     * Sets only versionId; the three strings stay null and timeTrial stays 0.
     */
    public DbVersion(int versionId) {
        this.versionId = versionId;
    }

    public DbVersion(int versionId, String revision, String lastCommit, String author) {
        this.versionId = versionId;
        this.revision = revision;
        this.lastCommit = lastCommit;
        this.author = author;
    }

    public DbVersion(int versionId, String revision, String lastCommit, String author, int timeTrial) {
        this.versionId = versionId;
        this.revision = revision;
        this.lastCommit = lastCommit;
        this.author = author;
        this.timeTrial = timeTrial;
    }

    public int getVersionId() {
        return this.versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public String getRevision() {
        return this.revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getLastCommit() {
        return this.lastCommit;
    }

    public void setLastCommit(String lastCommit) {
        this.lastCommit = lastCommit;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getTimeTrial() {
        return this.timeTrial;
    }

    public void setTimeTrial(int timeTrial) {
        this.timeTrial = timeTrial;
    }

}
