/*
 * Parses a performance-data string into a list of attributes. The constructor splits the text into
 * tokens and keeps only tokens with five semicolon-separated fields. It hands each of these to
 * MakeAttribute, which returns null for a token it cannot read, so the constructor can skip that
 * token.
 */
package com.velvera.ssm.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerfDataImpl implements IPerfData {
    private static Logger logger = LoggerFactory.getLogger(PerfDataImpl.class);

    private List<IPerfAttribute> mAttributes = new ArrayList<IPerfAttribute>();

    public PerfDataImpl(String strPerfData) {
        // Splits on each single space or newline; a run of separators produces empty tokens, which
        // have one field and are ignored.
        String[] attributes = strPerfData.split(" |\n");
        for (String attribute : attributes) {
            String[] attrFields = attribute.split(";");

            // String.split drops trailing empty strings, so "a=1;2;3;4;5;" still has five fields,
            // while "a=1;2;3;4" is skipped.
            if (5 == attrFields.length) {
                IPerfAttribute item = this.MakeAttribute(attrFields);
                if (null != item) {
                    mAttributes.add(item);
                }
            }
        }
    }

    private IPerfAttribute MakeAttribute(String[] attrFields) {
        IPerfAttribute item = null;
        try {
            item = new PerfAttributeImpl();
            if (-1 != attrFields[0].indexOf("=")) {
                String attrName = attrFields[0].substring(0, attrFields[0].indexOf("="));
                // The substring keeps the "=", so "load=1.5%" gives "=1.5%" here.
                String attrValueUnit = attrFields[0].substring(attrFields[0].indexOf("="));

                String strValue = null;
                String strUnit = null;

                Matcher matcher = Pattern.compile("(-{0,1}\\d+(\\.\\d+)?)").matcher(attrValueUnit);
                if (matcher.find()) {
                    strValue = matcher.group(0);
                    // Using lastIndexOf stops digits in the name from being taken as the value: in
                    // "cpu1=1%" the value "1" is found at its last position, which leaves the unit
                    // "%".
                    strUnit = attrFields[0].substring(attrFields[0].lastIndexOf(strValue) + strValue.length());
                }else{
                	 logger.error("Fails to find current value of performance data ({}).", attrValueUnit);
                	 // Null is returned here, so the constructor skips this field.
                	 return null;
                }
                
                item.setName(attrName);
                item.setCurrentValue(Double.parseDouble(strValue));
                item.setWarnValue(Double.parseDouble(attrFields[1]));
                item.setCritValue(Double.parseDouble(attrFields[2]));
                item.setMinValue(Double.parseDouble(attrFields[3]));
                item.setMaxValue(Double.parseDouble(attrFields[4]));
                item.setUnit(strUnit);
            } else {
                // Tokens without "=" are skipped.
                return null;
            }
        } catch (Exception e) {
            logger.error("Invalid format of performance data.", e);
        }
        return item;
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter this object.
     */
    @Override
    public List<IPerfAttribute> getAttributes() {
        return mAttributes;
    }
}
