/*
 * Serializable value object of three nullable strings with equality over all three, so two options
 * are equal only when label, value and category all match, with null matching null.
 */
package com.velvera.ssm.web.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * One choice of a drop-down: the label shown (often a resource key), the value submitted and an
 * optional category the choice belongs to. Used with ChoiceRenderer("label", "value").
 */
public class SelectOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private String label;
    private String value;
    private String category;

    /**
     * Leaves all three fields null until the setters run.
     */
    public SelectOption() {
    }

    /**
     * Options made with this constructor have a null category.
     */
    public SelectOption(String label, String value) {
        this(label, value, null);
    }

    public SelectOption(String label, String value, String category) {
        this.label = label;
        this.value = value;
        this.category = category;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares. The fields are mutable, so changing
        // an option while it is a HashSet element or HashMap key makes it impossible to find
        // there.
        return Objects.hash(label, value, category);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A null argument fails this check and returns false. Because instanceof is used, a
        // subclass instance can equal a plain SelectOption with the same fields.
        if (!(obj instanceof SelectOption)) {
            return false;
        }
        SelectOption other = (SelectOption) obj;
        return Objects.equals(label, other.label) && Objects.equals(value, other.value)
                && Objects.equals(category, other.category);
    }

    @Override
    public String toString() {
        // A null field appears in the text as the word null.
        return "SelectOption [label=" + label + ", value=" + value + ", category=" + category + "]";
    }
}
