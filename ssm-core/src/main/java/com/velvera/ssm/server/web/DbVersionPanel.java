package com.velvera.ssm.server.web;

import java.util.Map;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;

/**
 * Version information of the server: the SSM, web and database versions and the database URL,
 * given as map entries "ssmVersion", "webVersion", "dbVersion" and "dbUrl", each shown in a label
 * of the same id.
 */
public class DbVersionPanel extends Panel {
    private static final long serialVersionUID = 1L;

    private static final String[] KEYS = { "ssmVersion", "webVersion", "dbVersion", "dbUrl" };

    public DbVersionPanel(String aId, Map<String, Object> aInfo) {
        super(aId);
        for (String key : KEYS) {
            Object value = aInfo != null ? aInfo.get(key) : null;
            add(new Label(key, value != null ? String.valueOf(value) : ""));
        }
    }
}
