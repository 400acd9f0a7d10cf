/*
 * Holds the settings of one grid column in fields tagged with Gson's @SerializedName, so a Gson
 * serialization of an instance uses those names as keys. The column header is kept as a Wicket
 * model and resolved to text only when getName is called. The setters for id, name and sortable
 * return the instance so they can be chained; the other setters return nothing.
 */
package com.velvera.ssm.web.comp.slickgrid;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class SlickGridColumn implements Serializable {

  /**
   * The width field is an Integer that starts null, so call setWidth before this; unboxing a null
   * Integer throws NullPointerException.
   */
  public int getWidth() {
    return width;
  }

  public void setWidth(int aWidth) {
    width = aWidth;
  }

  @SerializedName("id")
  private String id;

  @SerializedName("name")
  private IModel<?> name;

  @SerializedName("field")
  private String field;

  @SerializedName("minWidth")
  private Integer minWidth;

  @SerializedName("width")
  private Integer width;

  /**
   * Columns can be resized unless setResizable(false) is called.
   */
  @SerializedName("resizable")
  private boolean resizable = true;

  @SerializedName("headerCssClass")
  private String headerCssClass;

  @SerializedName("sorter")
  private String sorter;

  @SerializedName("formatter")
  private String formatter;

  /**
   * Columns can take focus unless setFocusable(false) is called.
   */
  @SerializedName("focusable")
  private boolean focusable = true;

  @SerializedName("cssClass")
  private String cssClass;

  /**
   * Stays null, and so separate from an explicit false, until setShow is called.
   */
  @SerializedName("isShow")
  private Boolean isShow;

  public final String getId() {
    return id;
  }

  /**
   * Resolves the model on every call and uses toString on the result, so a name must have been set
   * through one of the setName overloads.
   */
  public final String getName() {
    return name.getObject().toString();
  }

  public final IModel<?> getNameModel() {
    return name;
  }

  /**
   * Declared here but serialized under the key "sortable", next to the other column keys.
   */
  @SerializedName("sortable")
  private boolean isSortable;

  public final boolean isSortable() {
    return isSortable;
  }

  public final SlickGridColumn setId(String id) {
    this.id = id;
    return this;
  }

  /**
   * Wraps the plain string in a Model, so both overloads store the same kind of value and
   * getNameModel works either way.
   */
  public final SlickGridColumn setName(String name) {
    this.name = Model.of(name);
    return this;
  }

  public final SlickGridColumn setName(IModel<String> name) {
    this.name = name;
    return this;
  }

  public final SlickGridColumn setSortable(boolean flag) {
    this.isSortable = flag;
    return this;
  }

    public String getField() {
        return field;
    }

    public void setField(String aField) {
        field = aField;
    }

    /**
     * Like getWidth, this unboxes an Integer that starts null, so setMinWidth must come first.
     */
    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int aMinWidth) {
        minWidth = aMinWidth;
    }

    public boolean getResizable() {
        return resizable;
    }

    public void setResizable(boolean aResizable) {
        resizable = aResizable;
    }

    public String getHeaderCssClass() {
        return headerCssClass;
    }

    public void setHeaderCssClass(String aHeaderCssClass) {
        headerCssClass = aHeaderCssClass;
    }

    public String getSorter() {
        return sorter;
    }

    public void setSorter(String aSorter) {
        sorter = aSorter;
    }

    public String getFormatter() {
        return formatter;
    }

    public void setFormatter(String aFormatter) {
        formatter = aFormatter;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean aFocusable) {
        focusable = aFocusable;
    }

    public String getCssClass() {
        return cssClass;
    }

    public void setCssClass(String aCssClass) {
        cssClass = aCssClass;
    }
    
    public void setShow(Boolean isShow) {
    	this.isShow = isShow;
    }
}
