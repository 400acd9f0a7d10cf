/*
 * Displays a title and a message taken from the named page parameters "title" and "message"; a
 * missing parameter leaves its label empty.
 */
package com.velvera.ssm.web;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.request.mapper.parameter.PageParameters;

public class InfoPage extends BasePage {
    private static final long serialVersionUID = 1L;

    private String mTitle = "";
    private String mMessage = "";

    /**
     * Constructor with parameter
     * @param aParam the page parameter
     */
    public InfoPage(PageParameters aParam) {
        // super(aParam) runs BasePage.initPage first, so the header behavior is added before these
        // labels.
        super(aParam);
        
        if (aParam.getNamedKeys().contains("title")) {
            mTitle = aParam.get("title").toString();
        }
        
        if (aParam.getNamedKeys().contains("message")) {
            mMessage = aParam.get("message").toString();
        }
        
        Label infoTitle = new Label("infoTitle", mTitle);
        add(infoTitle);
        Label message = new Label("message", mMessage);
        add(message);
    }
}
