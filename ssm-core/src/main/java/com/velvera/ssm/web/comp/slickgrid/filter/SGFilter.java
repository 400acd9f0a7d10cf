/*
 * Describes one field of a grid filter. The type picks which input SlickGridFilter builds: a text
 * field or an enum drop-down. The bean name is the key under which that input's value is stored in
 * the shared filter map. The enum class, null-option key and optional id expression are used only
 * by the drop-down.
 */
package com.velvera.ssm.web.comp.slickgrid.filter;

import java.io.Serializable;

/**
 * Definition of a single filter field of a slick grid filter.
 */
public class SGFilter implements Serializable {
  private static final long serialVersionUID = 1L;
  /**
   * SlickGridFilter builds an input only for these two values; any other type gets a header label
   * but no input.
   */
  public static final int TEXT = 0;
  public static final int SELECT = 1;
  String headerName;
  int type;
  String beanName;
  Class<?> enumClass;
  String nullkey;
  String idExpression;

  public SGFilter(String headerName, int type, String beanName) {
    // Leaves the enum class and null key null, which suits TEXT filters; a SELECT filter needs an
    // enum class because SelectFilterComp reads its constants.
    this(headerName, type, beanName, null, null);
  }

  public SGFilter(String headerName, int type, String beanName, Class<?> enumClass, String nullkey) {
    this.headerName = headerName;
    this.type = type;
    this.beanName = beanName;
    this.enumClass = enumClass;
    this.nullkey = nullkey;
  }

  public String getHeaderName() {
    return headerName;
  }

  public void setHeaderName(String headerName) {
    this.headerName = headerName;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getBeanName() {
    return beanName;
  }

  public void setBeanName(String beanName) {
    this.beanName = beanName;
  }

  public Class<?> getEnumClass() {
    return enumClass;
  }

  public void setEnumClass(Class<?> enumClass) {
    this.enumClass = enumClass;
  }

  public String getNullkey() {
    return nullkey;
  }

  public void setNullkey(String nullkey) {
    this.nullkey = nullkey;
  }

  public String getIdExpression() {
    return idExpression;
  }

  /**
   * No constructor sets the id expression, so it is set here, and the method returns this so it
   * can be chained after the constructor.
   */
  public SGFilter setIdExpression(String idExpression) {
    this.idExpression = idExpression;
    return this;

  }
}
