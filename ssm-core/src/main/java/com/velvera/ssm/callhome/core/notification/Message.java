/*
 * Mutable, serializable subject and content pair passed from a converter to a notifier.
 */
package com.velvera.ssm.callhome.core.notification;

import java.io.Serializable;

public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Fields start empty, so a no-argument Message never returns null until a setter or
     * constructor passes null.
     */
    private String subject = "";
    private String content = "";

    public Message() {
    }

    public Message(String aSubject, String aContent) {
        subject = aSubject;
        content = aContent;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String aSubject) {
        subject = aSubject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String aContent) {
        content = aContent;
    }

}
