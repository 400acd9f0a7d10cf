/*
 * Builds the argument for a controller parameter annotated with SinceUntil by creating its type
 * with a no-argument constructor and filling its declared fields. Each field first gets a default
 * from the annotation and is then overwritten by a same-named request parameter, which is parsed
 * as an ISO-8601 date-time in UTC.
 */
package com.velvera.ssm.server.web.rest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.core.MethodParameter;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class RestDurationHandlerMethodArgumentResolver implements HandlerMethodArgumentResolver {
  private static Logger logger =
      LoggerFactory.getLogger(RestDurationHandlerMethodArgumentResolver.class);

  @Override
  public boolean supportsParameter(MethodParameter parameter) {
    if (parameter.hasParameterAnnotation(SinceUntil.class)) {
      return true;
    }
    return false;
  }

  @Override
  public Object resolveArgument(MethodParameter parameter,
      ModelAndViewContainer mavContainer,
      NativeWebRequest webRequest,
      WebDataBinderFactory binderFactory)
      throws IllegalArgumentException, IllegalAccessException {
    // The parameter type must be creatable by BeanUtils, so it needs a no-argument constructor.
    Object instance = BeanUtils.instantiate(parameter.getParameterType());
    SinceUntil annotatedDefault =
        parameter.getParameterAnnotation(SinceUntil.class);
    Field[] fields = parameter.getParameterType().getDeclaredFields();
    for (Field field: fields) {
      field.setAccessible(true);
      // The default is set as the annotation's raw value, so it must be assignable to the field's
      // type.
      setDefaultAnnotation(annotatedDefault, instance, field);
      Iterator<String> ite = webRequest.getParameterNames();
      while(ite.hasNext()) {
        String param = ite.next();
        // A "fieldname" parameter in any letter case is never parsed as a date.
        if (param.toLowerCase(Locale.ENGLISH).equals("fieldname")) {
          continue;
        }

        if (param.equals(field.getName())) {
          String[] val = webRequest.getParameterValues(param);
          Date date = null;
          // Only the first value of a repeated parameter is used; a parse failure becomes an
          // IllegalArgumentException naming the value and the parameter.
          if (null != val[0]) {
            try {
              date = parseDateStringToDate(val[0]);
            }
            catch ( Exception e ) {
              throw new IllegalArgumentException("Unable to parse argument value '" +
                  val[0] + "' for request parameter '" + param + "'", e);
            }
          }
          field.set(instance, date);
          logger.debug("Query string = {}, value = {}", param, (date != null) ? date.toString() : null);
        }
      }
    }
    return instance;
  }
  
  private Date parseDateStringToDate(String dateStr) {
    // Uses Joda's full ISO date-time format; the result is a Date in UTC.
    return ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC).parseDateTime(dateStr).toDate();
  }

  private void setDefaultAnnotation(SinceUntil annotatedDefault,
      Object instance, Field field)
      throws IllegalArgumentException, IllegalAccessException {
    String defaultValue = getSpecificPropertyOrDefaultFromValue(annotatedDefault, field.getName());
    field.set(instance, defaultValue);
  }

  /**
   * Uses the annotation attribute named like the property when it differs from that attribute's
   * default; when it equals the default, or both are null, the annotation's value attribute is
   * used instead.
   */
  private static <T> T getSpecificPropertyOrDefaultFromValue(Annotation annotation, String property) {
    Object propertyDefaultValue = AnnotationUtils.getDefaultValue(annotation, property);
    Object propertyValue = AnnotationUtils.getValue(annotation, property);
    if (ObjectUtils.nullSafeEquals(propertyDefaultValue, propertyValue)) {
      return (T)AnnotationUtils.getValue(annotation);
    } else {
      return (T)propertyValue;
    }
  }
}
