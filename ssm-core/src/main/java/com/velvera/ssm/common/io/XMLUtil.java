package com.velvera.ssm.common.io;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;
import com.velvera.ssm.exception.UnhandledException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Util for generating and parsing XML documents
 */
public class XMLUtil {

    private static Logger logger = LoggerFactory.getLogger(XMLUtil.class);
    public static final String XML_PARSE_ERROR = "XML Parsing error";

    /**
     * Write the content of XML document and store as String
     *
     * @param doc the new XML document
     * @return the output, as a String
     */
    public static String documentToString(Document doc) {

        // Setup pretty print options
        OutputFormat format = new OutputFormat();
        format.setLineWidth(120);
        format.setIndenting(true);
        format.setIndent(2);

        StringWriter stringOut = new StringWriter();
        XMLSerializer serial = new XMLSerializer(stringOut, format);
        try {
            serial.serialize(doc);
        } catch (IOException e) {
            logger.error("{}, {}", XMLUtil.XML_PARSE_ERROR, e.getStackTrace());
            throw new UnhandledException(XMLUtil.XML_PARSE_ERROR
                    + ", " + e.getMessage());
        }
        return stringOut.toString();
    }

    /**
     * Parse a valid standalone or contained XML document, and load
     * to DOM
     *
     * @param fileContent the string to parse
     * @return XML Document
     */
    public static Document stringToDocument(String fileContent) {

        InputSource src = new InputSource(new StringReader(fileContent));
        DocumentBuilder db;
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        dbFactory.setNamespaceAware(true);
        Document doc = null;

        try {
            // Settings to ensure XML External Entity (XXE) attack not allowed
            //    - external doctype: set to empty string
            //    - external schema: set to empty string
            //    - secure processing: enabled
            dbFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            dbFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            dbFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);

            // Setup doc parser
            db = dbFactory.newDocumentBuilder();
            doc = db.parse(src);
        } catch (SAXException | IOException | ParserConfigurationException e) {
            logger.error("{}, {}", XMLUtil.XML_PARSE_ERROR, e.getStackTrace());

            throw new UnhandledException(XMLUtil.XML_PARSE_ERROR
                    + ", " + e.getMessage() );
        }
        return doc;
    }

    /**
     * Create a new XML Element
     *
     * @param doc the document to add it to
     * @param tagName the tag name of the element
     * @param tagValue the value of the tag.
     * @param isCDATA if true, will be a CDATA node.
     * @return element containing new information
     */
    public static Element createElement(
                Document doc, String tagName, String tagValue, boolean isCDATA) {
        return createElement(doc, tagName, tagValue, null, null, isCDATA);
    }

    /**
     * Create a new XML Element with attribute
     *
     * @param doc the document to add it to
     * @param tagName the tag name of the element
     * @param tagValue the value of the tag.
     * @param attrName the name of the attribute to add.
     * @param attrValue the value of the attribute
     * @param isCDATA if true, will be a CDATA node.
     * @return element containing new information
     */
    public static Element createElement(Document doc, String tagName, String tagValue, String attrName,
            String attrValue, boolean isCDATA) {
        Element el = doc.createElement(tagName);

        if (isCDATA) {
            CDATASection cdata = doc.createCDATASection(tagValue);
            el.appendChild(cdata);
        } else {
            el.appendChild(doc.createTextNode(tagValue));
        }

        if (attrName != null && attrValue != null) {
            el.setAttribute(attrName, attrValue);
        }
        return el;
    }
}
