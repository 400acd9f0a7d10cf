/*
 * Holds one mail request as plain mutable fields. Each getter returns its field exactly as the
 * matching setter stored it, and nothing is checked, derived or defaulted here beyond the usual
 * Java field defaults.
 */
package com.velvera.ssm.tool.sendmail.usecase;

import com.velvera.ssm.domain.usecase.Input;

/**
 * A mail to send: recipient, title and body, and either the default mail server settings
 * (useDefaultProperties(true)) or the server, sender account and options given here.
 */
public class SendMailInput implements Input {

    /**
     * False until set, so a new input uses the server, account and options held in this object.
     */
    private boolean defaultProperties;
    private String smtp;
    private String mailFrom;
    /**
     * 0 until setPort is called; no range check is done here.
     */
    private int port;
    private String userName;
    /**
     * Stored exactly as set; this class does no decoding, whatever useBase64Password holds.
     */
    private String userPass;
    private String destBodyType;
    private String encryption;
    /**
     * False until set, like the other boolean flags here.
     */
    private boolean auth;
    private boolean useBase64Password;
    /**
     * Kept as a single string; nothing here splits or checks it.
     */
    private String mailTo;
    private String mailTitle;
    private String mailBody;

    public boolean isDefaultProperties() {
        return defaultProperties;
    }

    /**
     * Named unlike the other setters, so JavaBeans introspection sees defaultProperties as
     * read-only and finds no setter for it.
     */
    public void useDefaultProperties(boolean aDefaultProperties) {
        this.defaultProperties = aDefaultProperties;
    }

    public String getSmtp() {
        return smtp;
    }

    public void setSmtp(String smtp) {
        this.smtp = smtp;
    }

    public String getMailFrom() {
        return mailFrom;
    }

    public void setMailFrom(String mailFrom) {
        this.mailFrom = mailFrom;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPass() {
        return userPass;
    }

    public void setUserPass(String userPass) {
        this.userPass = userPass;
    }

    public String getDestBodyType() {
        return destBodyType;
    }

    public void setDestBodyType(String destBodyType) {
        this.destBodyType = destBodyType;
    }

    /** The encryption name (none, ssl, tls...); empty or null means none. */
    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public boolean isUseBase64Password() {
        return useBase64Password;
    }

    public void setUseBase64Password(boolean useBase64Password) {
        this.useBase64Password = useBase64Password;
    }

    public String getMailTo() {
        return mailTo;
    }

    public void setMailTo(String mailTo) {
        this.mailTo = mailTo;
    }

    public String getMailTitle() {
        return mailTitle;
    }

    public void setMailTitle(String mailTitle) {
        this.mailTitle = mailTitle;
    }

    public String getMailBody() {
        return mailBody;
    }

    public void setMailBody(String mailBody) {
        this.mailBody = mailBody;
    }
}
