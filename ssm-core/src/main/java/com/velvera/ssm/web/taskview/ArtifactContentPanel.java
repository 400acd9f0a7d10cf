/*
 * Shows an artifact file's name and up to its first 500 lines in a text area inside a Dialog. The
 * panel gives that dialog a single close button and no form. The constructor reads the file once,
 * so the content reflects the file as it was when the panel was created. A read failure replaces
 * the text with a localized not-found message.
 */
package com.velvera.ssm.web.taskview;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.server.web.comp.Dialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.apache.wicket.Component;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArtifactContentPanel extends Panel implements Dialog.IDialogButtonCreator {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getLogger(ArtifactContentPanel.class);

    /**
     * Built from the path passed to the constructor; only its name and its lines are used.
     */
    private File mArtifact;

    public ArtifactContentPanel(String aId, String aArtifact) {
        super(aId);

        mArtifact = new File(aArtifact);

        Label name = new Label("name", mArtifact.getName());
        name.setOutputMarkupId(true);
        add(new Component[]{name});
        String artifactContent = "";
        
        // only the first lines of the artifact are shown
        AtomicInteger ai = new AtomicInteger(0);
        StringBuilder sb = new StringBuilder();
        LineIterator lineIterator = null;
        try {
            // FileUtils.lineIterator throws IOException when the file cannot be opened, which
            // jumps to the catch with nothing appended.
            lineIterator = FileUtils.lineIterator(mArtifact);
            // The counter is 0 before any line is read, so the loop stops after appending
            // 500 lines, when the count hits 500. The marker below is added only when that limit is
            // reached and more lines remain.
            int count = ai.get();
            while (lineIterator.hasNext()) {
                count = ai.incrementAndGet();
                sb.append(lineIterator.nextLine()).append(System.lineSeparator());
                if(count == 500) {
                    break;
                }
            }
            if(count>=500 && lineIterator.hasNext()) {
                sb.append("......").append(System.lineSeparator())
                    .append("......").append(System.lineSeparator())
                    .append("......").append(System.lineSeparator())
                    .append("For more details on the artifact, run the Download Artifacts command in the command area.");
            }
            artifactContent = sb.toString();
        } catch (IOException e) {
            // The error is logged and the text area shows the localized fileNotFound message, or
            // its built-in English default.
            logger.error("", e);
            artifactContent = getLocalizer().getString("ArtifactContentPanel.fileNotFound", this, "This artifact is not found or is already deleted."); 
        }finally {
            // closeQuietly also runs when opening failed and lineIterator is still null.
            LineIterator.closeQuietly(lineIterator);
        }
        
        // Whether it holds file lines or the error message, the text goes through
        // ByteUtil.removeUnnormalChars with bounds 1 and 126 before display.
        TextArea<String> content =
                new TextArea<String>("content", new Model(ByteUtil.removeUnnormalChars(artifactContent, 1, 126)));
        // Escaping keeps markup inside the artifact from being rendered as HTML.
        content.setEscapeModelStrings(true);
        content.setOutputMarkupId(true);
        add(new Component[]{content});

    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();
        list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
        return list;
    }

    @Override
    public Form<?> getForm() {
        return null;
    }
}
