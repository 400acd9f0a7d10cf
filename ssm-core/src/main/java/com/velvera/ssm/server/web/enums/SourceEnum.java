/*
 * Names where an action came from, each printing a readable label such as "Internal Task" through
 * toString.
 */
package com.velvera.ssm.server.web.enums;

public enum SourceEnum
{
    WEB("Web"),
    REST("REST"),
    INTERNAL_TASK("Internal Task");

    private final String source;

    SourceEnum(String aSource)
    {
        this.source = aSource;
    }

    @Override
    public String toString()
    {
        return source;
    }

}
