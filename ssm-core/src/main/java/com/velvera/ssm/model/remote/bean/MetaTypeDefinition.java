/*
 * Three integer codes, 1 to 3, that tag a value as integer, string or date.
 */
package com.velvera.ssm.model.remote.bean;

public interface MetaTypeDefinition {

    int INTEGER = 1;

    int STRING = 2;

    int DATE = 3;
}
