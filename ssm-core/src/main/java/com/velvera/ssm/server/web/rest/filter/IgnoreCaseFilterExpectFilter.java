/*
 * Jackson property filter that writes a property only when its name appears in a given list,
 * compared without regard to case, or when the property is marked required. Non-bean writers are
 * matched by name alone.
 */
package com.velvera.ssm.server.web.rest.filter;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.PropertyWriter;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class IgnoreCaseFilterExpectFilter extends SimpleBeanPropertyFilter {
  /**
   * Names are stored lower-cased so lookups can lower-case the property name and compare directly.
   */
  protected final Set<String> mPropertiesToInclude = new HashSet<String>();

  /**
   * The list must not be null; duplicates that differ only in case, such as "Name" and "name",
   * collapse to one entry.
   */
  public IgnoreCaseFilterExpectFilter(List<String> aPropSet) {
    for (final String prop : aPropSet) {
      mPropertiesToInclude.add(prop.toLowerCase(Locale.ENGLISH));
    }
  }

  @Override
  protected boolean include(BeanPropertyWriter aParamBeanPropertyWriter) {
    // A property counts as required through its JsonProperty annotation or through the writer's
    // own isRequired flag.
    JsonProperty prop = aParamBeanPropertyWriter.getAnnotation(JsonProperty.class);
    boolean required = false;
    if (prop != null) {
      required = prop.required();
    }
    if (required || aParamBeanPropertyWriter.isRequired()) {
      return true;
    }

    // Example: the list ["UserName"] keeps a property named "username" or "USERNAME".
    return mPropertiesToInclude.contains(aParamBeanPropertyWriter.getName().toLowerCase(Locale.ENGLISH));
  }

  @Override
  protected boolean include(PropertyWriter aParamPropertyWriter) {
    // Bean writers go through the required check; others fall back to the name match below.
    if (aParamPropertyWriter instanceof BeanPropertyWriter) {
      return include((BeanPropertyWriter)aParamPropertyWriter);
    }
    return mPropertiesToInclude.contains(aParamPropertyWriter.getName().toLowerCase(Locale.ENGLISH));
  }
}
