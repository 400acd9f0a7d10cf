/*
 * Turns the SLES answer file into a DOM, fills its script sections from .sh files on disk, and
 * writes it back into mFileContent. appendKS parses the current content into the shared mDocument.
 * setupScripts then makes sure a scripts element and its four list sections exist, and the four
 * append methods add one script element per file. The order matters: the append methods take
 * item(0) of their section, which only exists once setupScripts has run.
 */
package com.velvera.ssm.deployos.af.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.XMLUtil;
import com.velvera.ssm.deployos.DeployConstants;
import com.velvera.ssm.deployos.af.IBootLoaderCfg;
import com.velvera.ssm.deployos.af.MacroHandler;
import com.velvera.ssm.exception.UnhandledException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Configure the KickStart file for SLES system
 *
 */
public class SlesKS extends AbstractKS {
    /**
     * Used only when the DOM building fails, to log before rethrowing.
     */
    public static Logger logger = LoggerFactory.getLogger(SlesKS.class);

    /**
     * Section and child element names written into the answer file's scripts block.
     */
    private static final String POST_SCRIPTS = "post-scripts";
    private static final String INIT_SCRIPTS = "init-scripts";
    private static final String CHROOT_SCRIPTS = "chroot-scripts";
    private static final String PRE_SCRIPTS = "pre-scripts";
    private static final String SCRIPTS = "scripts";
    private static final String SCRIPT = "script";
    private static final String DEBUG = "debug";
    private static final String FEEDBACK = "feedback";
    private static final String FEEDBACK_TYPE = "feedback_type";
    private static final String FILENAME = "filename";
    private static final String INTERPRETER = "interpreter";
    private static final String SOURCE = "source";
    private static final String CHROOTED = "chrooted";
    private static final String NETWORK_NEEDED = "network_needed";

    /**
     * Attribute name and values that mark a section as a list and each flag element as a boolean.
     */
    private static final String CONFIG_TYPE = "config:type";
    private static final String LIST = "list";
    private static final String BOOLEAN = "boolean";
    private static final String TRUE = "true";
    private static final String FALSE = "false";
    private static final String MESSAGE = "message";
    private static final String SHELL = "shell";

    private final String ANSWER_FILE_NAME = "autoinst.xml";
    /**
     * Set by appendSlesScript and shared by every helper below; it holds nothing until appendKS
     * runs.
     */
    private Document mDocument = null;

    @Override
    void appendKS() throws IOException {
        // Without an OS name, no script folder path can be built, so the whole step fails here.
        if (null == mIsoInfo.getOsName()) {
            throw new UnhandledException("Not supported yet.");
        }

        mFileContent = appendSlesScript(mFileContent);
    }

    @Override
    IBootLoaderCfg getBootLoader() {
        return new SlesBootLoader();
    }

    private String appendSlesScript(String fileContent) {
        mDocument = XMLUtil.stringToDocument(fileContent);

        // Returns the same mDocument object it changed, so the assignment keeps the reference
        // unchanged.
        mDocument = setupScripts(CHROOT_SCRIPTS, INIT_SCRIPTS, POST_SCRIPTS, PRE_SCRIPTS);
        // Sections are filled in this fixed order, and each appends after any script elements the
        // template already had.
        try {
            appendPreScriptElement();
            appendPostScriptElement();
            appendInitScriptElement();
            appendChrootScriptElement();
        } catch (DOMException | IOException e) {
            // Any DOM or file-read failure aborts the whole answer file as an UnhandledException;
            // no partial document is returned.
            logger.error("{}, {}", "XML Parsing error", e.getStackTrace());
            throw new UnhandledException("XML Parsing error, " + e.getMessage());
        }

        return XMLUtil.documentToString(mDocument);
    }

    /**
     * Setup scripts element and the children, chroot-scripts, init-script ...
     *
     * @param scriptTags
     * @return the new Document with setting scripts types
     */
    private Document setupScripts(String... scriptTags) {

        {
            // getElementsByTagName searches the whole tree, so a scripts element at any depth
            // counts and stops a second one from being added under the root.
            NodeList scriptsList = mDocument.getElementsByTagName(SCRIPTS);
            if (scriptsList.getLength() == 0) {
                Element el = mDocument.createElement(SCRIPTS);
                mDocument.getDocumentElement().appendChild(el);
            }
        }

        // When a section occurs more than once, only the first gets the list type and, later, the
        // new scripts.
        for (String tag : scriptTags) {
            NodeList scriptList = mDocument.getElementsByTagName(tag);
            if (scriptList.getLength() == 0) {
                Element el = mDocument.createElement(tag);
                el.setAttribute(CONFIG_TYPE, LIST);
                // A new section goes under the first scripts element, which the block above
                // ensures exists.
                mDocument.getElementsByTagName(SCRIPTS).item(0).appendChild(el);
            } else {
                ((Element) scriptList.item(0)).setAttribute(CONFIG_TYPE, LIST);
            }
        }
        // The caller stores this same reference back into mDocument.
        return mDocument;
    }

    private void appendPreScriptElement() throws DOMException, IOException {
        // Folder is CONFIG_FOLDER/<subtype>/pre-scripts; each of the four sections reads from its
        // own folder named after the section.
        String preScriptFolder = StringUtil.apendStrings(DeployConstants.CONFIG_FOLDER, File.separator,
                mIsoInfo.getOsName().getSubtype(), File.separator, PRE_SCRIPTS);

        // Subfolders are searched too, and files are added in the order this list returns them.
        List<File> scripts = FileUtil.listFilesRecusivelyByExt(new File(preScriptFolder), "sh");
        NodeList nodeScriptsList = mDocument.getElementsByTagName(PRE_SCRIPTS);
        for (File f : scripts) {
            String content = MacroHandler.replaceMacros(FileUtil.getContent(f));

            Element el = mDocument.createElement(SCRIPT);
            // Each flag is written with config:type="boolean" so the value is read as a boolean
            // rather than as text.
            el.appendChild(XMLUtil.createElement(mDocument, DEBUG, FALSE, CONFIG_TYPE, BOOLEAN, false));
            el.appendChild(XMLUtil.createElement(mDocument, FEEDBACK, FALSE, CONFIG_TYPE, BOOLEAN, false));
            el.appendChild(XMLUtil.createElement(mDocument, FEEDBACK_TYPE, MESSAGE, false));
            el.appendChild(XMLUtil.createElement(mDocument, FILENAME, f.getName(), false));
            // Only the source element passes true as the last argument; every other element passes
            // false.
            el.appendChild(XMLUtil.createElement(mDocument, SOURCE, content, true));
            // Relies on setupScripts having made the pre-scripts section; otherwise item(0) would
            // be null.
            nodeScriptsList.item(0).appendChild(el);
        }
    }

    private void appendPostScriptElement() throws DOMException, IOException {
        String postScriptFolder = StringUtil.apendStrings(DeployConstants.CONFIG_FOLDER, File.separator,
                mIsoInfo.getOsName().getSubtype(), File.separator, POST_SCRIPTS);

        List<File> scripts = FileUtil.listFilesRecusivelyByExt(new File(postScriptFolder), "sh");
        NodeList nodeScriptsList = mDocument.getElementsByTagName(POST_SCRIPTS);
        for (File f : scripts) {
            String content = MacroHandler.replaceMacros(FileUtil.getContent(f));

            Element el = mDocument.createElement(SCRIPT);
            el.appendChild(XMLUtil.createElement(mDocument, DEBUG, FALSE, CONFIG_TYPE, BOOLEAN, false));
            el.appendChild(XMLUtil.createElement(mDocument, FEEDBACK, FALSE, CONFIG_TYPE, BOOLEAN, false));
            el.appendChild(XMLUtil.createElement(mDocument, FEEDBACK_TYPE, MESSAGE, false));
            el.appendChild(XMLUtil.createElement(mDocument, FILENAME, f.getName(), false));
            // Post and chroot scripts also name the shell interpreter; pre and init scripts leave
            // it out.
            el.appendChild(XMLUtil.createElement(mDocument, INTERPRETER, SHELL, false));
            // Only post scripts are marked as needing the network.
            el.appendChild(XMLUtil.createElement(mDocument, NETWORK_NEEDED, TRUE, CONFIG_TYPE, BOOLEAN, false));
            el.appendChild(XMLUtil.createElement(mDocument, SOURCE, content, true));
            nodeScriptsList.item(0).appendChild(el);
        }
    }

    private void appendInitScriptElement() throws DOMException, IOException {
        String initScriptFolder = StringUtil.apendStrings(DeployConstants.CONFIG_FOLDER, File.separator,
                mIsoInfo.getOsName().getSubtype(), File.separator, INIT_SCRIPTS);

        List<File> scripts = FileUtil.listFilesRecusivelyByExt(new File(initScriptFolder), "sh");
        NodeList nodeScriptsList = mDocument.getElementsByTagName(INIT_SCRIPTS);
        for (File f : scripts) {
            String content = MacroHandler.replaceMacros(FileUtil.getContent(f));

            Element el = mDocument.createElement(SCRIPT);
            el.appendChild(XMLUtil.createElement(mDocument, DEBUG, FALSE, CONFIG_TYPE, BOOLEAN, false));
            // Init scripts carry only debug, filename and source, with no feedback or interpreter
            // elements.
            el.appendChild(XMLUtil.createElement(mDocument, FILENAME, f.getName(), false));
            el.appendChild(XMLUtil.createElement(mDocument, SOURCE, content, true));
            nodeScriptsList.item(0).appendChild(el);
        }
    }

    private void appendChrootScriptElement() throws DOMException, IOException {
        String chrootScriptFolder = StringUtil.apendStrings(DeployConstants.CONFIG_FOLDER, File.separator,
                mIsoInfo.getOsName().getSubtype(), File.separator, CHROOT_SCRIPTS);

        List<File> scripts = FileUtil.listFilesRecusivelyByExt(new File(chrootScriptFolder), "sh");
        NodeList nodeScriptsList = mDocument.getElementsByTagName(CHROOT_SCRIPTS);
        for (File f : scripts) {
            String content = MacroHandler.replaceMacros(FileUtil.getContent(f));

            Element el = mDocument.createElement(SCRIPT);
            // chrooted is false, so these chroot-section scripts are flagged as not chrooted.
            el.appendChild(XMLUtil.createElement(mDocument, CHROOTED, FALSE, CONFIG_TYPE, BOOLEAN, false));
            el.appendChild(XMLUtil.createElement(mDocument, DEBUG, FALSE, CONFIG_TYPE, BOOLEAN, false));
            el.appendChild(XMLUtil.createElement(mDocument, FEEDBACK, FALSE, CONFIG_TYPE, BOOLEAN, false));
            el.appendChild(XMLUtil.createElement(mDocument, FEEDBACK_TYPE, MESSAGE, false));
            el.appendChild(XMLUtil.createElement(mDocument, FILENAME, f.getName(), false));
            el.appendChild(XMLUtil.createElement(mDocument, INTERPRETER, SHELL, false));
            el.appendChild(XMLUtil.createElement(mDocument, SOURCE, content, true));
            nodeScriptsList.item(0).appendChild(el);
        }
    }

    @Override
    public String getAnswerFileName() {
        // File name under which the finished answer file is written.
        return ANSWER_FILE_NAME;
    }
}
