/*
 * Converts between XML text and W3C DOM documents and builds single-value elements.
 * documentToString and stringToDocument are independent inverses: one serializes a Document to
 * indented text, and the other parses text into a namespace-aware Document. Both log a failure and
 * rethrow it as UnhandledException with a message that starts with XML_PARSE_ERROR. The
 * createElement overloads use the given Document as the owner of each node they make, and the
 * returned Element has no parent, so callers append it themselves.
 */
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLUtil {
	private static Logger logger = LoggerFactory.getLogger(XMLUtil.class);

	/**
	 * Prefix shared by both conversion methods for logged and rethrown failure messages, so a
	 * caller can recognise either kind of failure by it.
	 */
	public static final String XML_PARSE_ERROR = "XML Parsing error";

	public static String documentToString(Document xmlDocument) {
		// Output wraps at 120 columns and indents each nesting level by two spaces.
		OutputFormat format = new OutputFormat();
		format.setLineWidth(120);
		format.setIndenting(true);
		format.setIndent(2);

		StringWriter out = new StringWriter();
		XMLSerializer serializer = new XMLSerializer(out, format);
		try {
			serializer.serialize(xmlDocument);
		} catch (IOException e) {
			logger.error("{}, {}", XML_PARSE_ERROR, e.getStackTrace());
			// The checked exception becomes an unchecked one that carries only the message text,
			// not the original cause.
			throw new UnhandledException(XML_PARSE_ERROR + ", " + e.getMessage());
		}

		return out.toString();
	}

	public static Document stringToDocument(String xmlString) {
		InputSource inputStream = new InputSource(new StringReader(xmlString));

		DocumentBuilderFactory docBuilderFactory = null;
		DocumentBuilder docBuilder = null;
		Document document = null;
		try {
			docBuilderFactory = DocumentBuilderFactory.newInstance();

			// Explicitly docBuilderFactory to be namespace aware
			docBuilderFactory.setNamespaceAware(true);

			docBuilderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			docBuilderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");

			docBuilderFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);

			// Every factory setting has to be made before this call, because the builder takes its
			// configuration from the factory when it is created.
			docBuilder = docBuilderFactory.newDocumentBuilder();
			document = docBuilder.parse(inputStream);
		} catch (SAXException | IOException | ParserConfigurationException e) {
			logger.error("{}, {}", XML_PARSE_ERROR, e.getStackTrace());
			throw new UnhandledException(XML_PARSE_ERROR + ", " + e.getMessage());
		}

		return document;
	}

    public static Element createElement(Document document, String name, String value, boolean isCDATA) {
        return createElement(document, name, value, null, null, isCDATA);
    }

    /**
     * The value becomes the element's single child node, as CDATA when isCDATA is true and as
     * escaped text otherwise. The attribute is set only when both key and value are non-null, so
     * the four-argument overload, which passes nulls, never adds one.
     */
    public static Element createElement(Document document, String name, String value, String attrKey, String attrValue, boolean isCDATA) {
        Element element = document.createElement(name);
        if(isCDATA)
            element.appendChild(document.createCDATASection(value));
        else
            element.appendChild(document.createTextNode(value));
        if(attrKey != null && attrValue != null) {
            element.setAttribute(attrKey, attrValue);
        }
        return element;
    }
}
