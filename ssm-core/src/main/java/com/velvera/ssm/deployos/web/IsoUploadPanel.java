/*
 * Dialog content for uploading ISO files, which only prepares the browser-side uploader. On head
 * render it passes initIsoUpload the master grid's markup id and the usable bytes of the "temp"
 * folder and the ISO deploy path. Its Upload button runs $.uploads.iso.submitFiles() before the
 * dialog closes, and it also adds the standard close button. There is no Wicket form, so getForm
 * returns null.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.deployos.iso.IsoManager;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.AjaxAfterLoadingScriptAppender;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.form.Form;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A iso upload dialog.
 */
public class IsoUploadPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator{
    
    /** serialVersion UID */
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(IsoUploadPanel.class);
    
    /**
     * the construct of IsoUploadPanel
     * 
     * @param aContentId the component id
     * @param aLayout the layout page
     * @param aDialog the dialog 
     */
    public IsoUploadPanel(String aContentId, ILayoutPage aLayout, Dialog aDialog) {
        super(aContentId, aLayout);

        // Resets the page's progress bar to 0 once the dialog content has loaded through Ajax.
        add(new AjaxAfterLoadingScriptAppender("$('#progressbar').progressbar({value:0});"));
        add(new Behavior() {
            /** serialVersion UID */
            private static final long serialVersionUID = 1L;
     
            /**
             *@see org.apache.wicket.behavior.Behavior#renderHead(org.apache.wicket.Component, org.apache.wicket.markup.head.IHeaderResponse)
             */
            public void renderHead(Component aComponent, IHeaderResponse aResponse) {
                File dir1 = new File("temp");
                File dir2 = new File(IsoManager.get().getDeployPath());
                // getUsableSpace returns 0 when a path does not name a partition. "temp" is
                // resolved against the working directory.
                long space1 = dir1.getUsableSpace();
                long space2 = dir2.getUsableSpace();
                
                SlickGrid grid = fetchSlickGrid();
                // The script needs the grid's markup id, so nothing is emitted when the master
                // panel has no "slickgrid" child.
                if(grid != null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("initIsoUpload(\"");
                    sb.append(fetchSlickGrid().getMarkupId());
                    sb.append("\",");

                    sb.append("[");
                    sb.append(space1);
                    sb.append(",");
                    sb.append(space2);
                    sb.append("]");
                    
                    // For example this produces initIsoUpload("grid12",[1073741824,5368709120]);
                    // with the temp space listed first.
                    sb.append(");");
                    
                    // Runs on DOM ready, after the grid markup it refers to exists.
                    aResponse.render(OnDomReadyHeaderItem.forScript(sb.toString()));
                }
            }
        });
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();
        // Listed first, so Upload comes before the close button.
        list.add(new Dialog.IDialogBeforeCloseCallback() {


            /** serialVersionUID */
            private static final long serialVersionUID = 1L;

            @Override
            public String getButtonName() {
                return "button.upload";
            }

            @Override
            public String getBeforeCloseScript() {
                StringBuffer sb = new StringBuffer();

                // Runs on the client before the dialog closes, starting the uploads of the files
                // chosen in the dialog.
                sb.append("$.uploads.iso.submitFiles();");
                return sb.toString();
            }
        });
        list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
        return list;
    }
    
    @Override
    public Form<?> getForm() {
        return null;
    }

    private SlickGrid fetchSlickGrid() {
        return (SlickGrid) mLayout.getMasterPanel().get("slickgrid");
    }

}
