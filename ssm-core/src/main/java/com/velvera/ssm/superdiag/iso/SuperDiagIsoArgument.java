/*
 * Carries the inputs for packing one SuperDiag ISO: two working directories, the base URL,
 * account, password and host OID written into rms.cfg, the components whose switches go into
 * startup.nsh, and the volume label. The image store only reads it; the image work dir is deleted
 * after packing, while the job work dir keeps the startup script and a password-free copy of the
 * config.
 */
package com.velvera.ssm.superdiag.iso;

import com.velvera.ssm.superdiag.enums.SuperDiagEnum;

import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;

public class SuperDiagIsoArgument {
    private Path jobWorkDir;
    /**
     * Its last path element becomes the ISO name and it must have a parent directory, which is
     * where the ISO is written.
     */
    private Path imageWorkDir;
    private String baseUrl;
    private String account;
    private String passwd;
    private int hostOid;
    private List<SuperDiagEnum> components;
    /**
     * Used as the label of both the FAT16 boot image and the ISO.
     */
    private String isoLabel = "SSM-ISO";

    public SuperDiagIsoArgument() {
    }

    public SuperDiagIsoArgument(Path jobWorkDir, Path imageWorkDir, String baseUrl, String account, String passwd,
                                int hostOid, List<SuperDiagEnum> components) {
        this.jobWorkDir = jobWorkDir;
        this.imageWorkDir = imageWorkDir;
        this.baseUrl = baseUrl;
        this.account = account;
        this.passwd = passwd;
        this.hostOid = hostOid;
        this.components = components;
    }

    public Path getJobWorkDir() {
        return jobWorkDir;
    }

    public void setJobWorkDir(Path jobWorkDir) {
        this.jobWorkDir = jobWorkDir;
    }

    public Path getImageWorkDir() {
        return imageWorkDir;
    }

    public void setImageWorkDir(Path imageWorkDir) {
        this.imageWorkDir = imageWorkDir;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public int getHostOid() {
        return hostOid;
    }

    public void setHostOid(int hostOid) {
        this.hostOid = hostOid;
    }

    public List<SuperDiagEnum> getComponents() {
        return components;
    }

    /**
     * Creates a LinkedList on first use when no list exists; a list passed to the constructor is
     * appended to directly, so it must support add.
     */
    public void addComponent(SuperDiagEnum compEnum) {
        if (components == null)
            components = new LinkedList<>();

        components.add(compEnum);
    }

    public String getIsoLabel() {
        return isoLabel;
    }

    public void setIsoLabel(String isoLabel) {
        this.isoLabel = isoLabel;
    }
}
