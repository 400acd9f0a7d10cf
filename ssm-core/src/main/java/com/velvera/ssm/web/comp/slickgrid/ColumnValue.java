package com.velvera.ssm.web.comp.slickgrid;

import java.io.Serializable;

/**
 * One column of a SlickGrid as the browser posts it when the user changes the shown columns
 * (JSON fields id, name, field, width).
 */
public class ColumnValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String field;
    private Integer width;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "ColumnValue [id=" + id + ", name=" + name + ", field=" + field + ", width=" + width + "]";
    }
}
