package com.velvera.ssm.web.ldap.dao;

/**
 * Names how an LDAP server address is found, statically or by DNS lookup, each with a string form.
 */
public enum LookupMethod
{
    STATIC("STATIC"),
    DNS("DNS");

    private String method;

    LookupMethod(String method)
    {
        this.method = method;
    }

    /**
     * Case-sensitive match on the string form; an unknown or null value returns null.
     */
    public static LookupMethod toLookupMethod(String method)
    {
        LookupMethod[] lookupMethods = LookupMethod.values();
        for(LookupMethod m : lookupMethods)
        {
            if(m.method.equals(method))
                return m;
        }
        return null;
    }

    public String getMethod()
    {
        return method;
    }
}
