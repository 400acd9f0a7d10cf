/*
 * Opens a centred popup window for a file path supplied by a subclass. initiate calls getFilePath
 * and adds script to the Ajax response. If getFilePath throws, the script alerts the exception
 * message. If the path is null or empty, it alerts that the file does not exist. Otherwise it
 * opens the path in a new window.
 */
package com.velvera.ssm.web.behavior;

import java.io.File;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.AbstractAjaxBehavior;
import org.apache.wicket.core.util.string.JavaScriptUtils;

/**
 * Display a html file.
 */
public abstract class ShowHtmlFileBehavior extends AbstractAjaxBehavior
{
    private static final long serialVersionUID = 1L;
    // Window width ratio
    private final static String WINDOW_WIDTH_RATIO = "0.7";
    // window height ratio
    private final static String WINDOW_HEIGHT_RATIO = "0.7";


    /**
     * initiate html window
     *
     * @param aTarget
     *            AjaxRequestTarget
     */
    public void initiate(AjaxRequestTarget aTarget) {
        String tmpPath;
        try {
            tmpPath = getFilePath();
        } catch (Exception e) {
            // escapeQuotes keeps the message from ending the single-quoted JavaScript string
            // early.
            aTarget.appendJavaScript("alert('" + JavaScriptUtils.escapeQuotes(e.getMessage()) + "');");
            return;
        }
        if (tmpPath != null && !tmpPath.isEmpty()) {
        	// Turns platform separators into URL slashes, so a path such as reports\a.html becomes
        	// reports/a.html.
        	tmpPath = tmpPath.replace(File.separator, "/");
            // The window is sized to 0.7 of the screen and centred. For example, on a 1920-wide
            // screen the width is 1344 and left = (1920-1344)/2 = 288.
            String strJavaScript = "var w_width=screen.width * "
                    + WINDOW_WIDTH_RATIO
                    + ";var w_height=screen.height * "
                    + WINDOW_HEIGHT_RATIO
                    + ";var x=(screen.width-w_width) / 2;var y=(screen.height-w_height) / 2;"
                    + "var win = window.open(\"" + tmpPath
                    + "\",'','"
                    + "scrollbars=1,resizable=1,width='+w_width+',height='+w_height+',top='+y+',left='+x);"
                    + "false";
            aTarget.appendJavaScript(strJavaScript);
        } else {
            aTarget.appendJavaScript("alert('The file does not exist.');");
        }
    }

    /**
     * Get filename
     *
     * @return filename
     */
    protected String getFileName() {
        return "default";
    }

    /**
     * Get filepath
     *
     * @return filepath
     * @throws Exception Exception
     */
    protected abstract String getFilePath() throws Exception;
}
