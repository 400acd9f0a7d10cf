/*
 * Parses a performance-data string into attributes. The text is split on spaces and newlines, and
 * each token with exactly five semicolon fields goes through MakeAttribute. Every non-null result
 * is kept in a list that getAttributes returns without a copy. A null input leaves the list empty.
 */
package com.velvera.ssm.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * class PerfDataImpl.
 * input: perfData String
 * output: performance data object
 */
public class PerfDataImpl implements IPerfData {

  private static Logger logger = LoggerFactory.getLogger(PerfDataImpl.class);
  private List<IPerfAttribute> mAttributes = new ArrayList<>();

  public PerfDataImpl(final String aPerfData) {
    
    if (aPerfData == null)
      return;
    
    String[] attributes = aPerfData.split(" |\n");

    for (String attribute : attributes) {
      String[] val = attribute.split(";");
      
      // Tokens with any other field count are dropped, including the empty tokens left by doubled
      // spaces.
      if (5 == val.length) {
        IPerfAttribute perfAttribute = MakeAttribute(val);

        if (null != perfAttribute) {
          mAttributes.add(perfAttribute);
        }
      }
    }
  }

  private IPerfAttribute MakeAttribute(final String[] val) {
    IPerfAttribute perfAttribute = null;

    try {
      perfAttribute = new PerfAttributeImpl();

      // A first field without '=' yields no attribute.
      if (-1 == val[0].indexOf("=")) {
        return null;
      }

      // For 'load=1.5s;2;3;0;10', the name is 'load' and the value is '=1.5s'. The pattern finds
      // '1.5', and the unit is the text after the last '1.5', which is 's'. The other four fields
      // become warn 2, crit 3, min 0 and max 10.
      String name = val[0].substring(0, val[0].indexOf("="));
      String value = val[0].substring(val[0].indexOf("="));
      String currentVal = null;
      String unit = null;
      Pattern p = Pattern.compile("(-{0,1}\\d+(\\.\\d+)?)");
      Matcher m = p.matcher(value);

      if (m.find()) {
        currentVal = m.group(0);
        unit = val[0].substring(val[0].lastIndexOf(currentVal)
            + currentVal.length());
        perfAttribute.setName(name);
        perfAttribute.setCurrentValue(Double.parseDouble(currentVal));
        perfAttribute.setWarnValue(Double.parseDouble(val[1]));
        perfAttribute.setCritValue(Double.parseDouble(val[2]));
        perfAttribute.setMinValue(Double.parseDouble(val[3]));
        perfAttribute.setMaxValue(Double.parseDouble(val[4]));
        perfAttribute.setUnit(unit);
      } else {
        logger.error("Fails to find current value of performance data ({}).",
            value);
        return null;
      }
    } catch (Exception e) {
      logger.error("Invalid format of performance data.", e);
    }
    return perfAttribute;
  }

  @Override
  public List<IPerfAttribute> getAttributes() {
    return mAttributes;
  }
}
