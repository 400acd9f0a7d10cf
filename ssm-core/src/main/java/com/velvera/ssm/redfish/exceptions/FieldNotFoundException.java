package com.velvera.ssm.redfish.exceptions;

/**
 * The resource was read but lacks a property the caller needs.
 */
public class FieldNotFoundException extends ResourceRequestException {
    private static final long serialVersionUID = 1L;

    private final String fieldName;

    public FieldNotFoundException(String fieldName) {
        super(String.format("Field %s is not found in the resource.", fieldName));
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
