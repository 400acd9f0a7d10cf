package com.velvera.ssm.deployos.web.af;

import java.io.Serializable;
import java.util.Date;

/**
 * One answer file as listed and edited on the answer file pages: its name (file name without
 * ".cfg"), OS subtype, content, last modified date, and the template it was started from.
 */
public class KickStartBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String ksName;
    private String os;
    private String ksContent;
    private Date date;
    private String template;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKsName() {
        return ksName;
    }

    public void setKsName(String ksName) {
        this.ksName = ksName;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getKsContent() {
        return ksContent;
    }

    public void setKsContent(String ksContent) {
        this.ksContent = ksContent;
    }

    public Date getDate() {
        return date == null ? null : new Date(date.getTime());
    }

    public void setDate(Date date) {
        this.date = date == null ? null : new Date(date.getTime());
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
