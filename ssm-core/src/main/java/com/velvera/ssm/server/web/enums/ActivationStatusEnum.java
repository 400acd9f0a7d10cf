/*
 * Three activation levels, each printing a fixed display label through toString instead of its
 * constant name.
 */
package com.velvera.ssm.server.web.enums;

public enum ActivationStatusEnum
{
    OK("OK"),
    WARNING("Warning"),
    CRITICAL("Critical");

    private final String name;

    ActivationStatusEnum(String aName)
    {
        this.name = aName;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
