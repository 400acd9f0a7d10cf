package com.velvera.ssm.cdu.domain;

/**
 * The enumeration of possible component status names in a CDU.
 */
public enum CduComponentStatus 
{
    GOOD("Good"),
    ERROR("Error"),
    LEAK_DETECTED("Leak detected"),
    FULL("Full"),
    LOW("Low"),
    NA("N/A"),
    EMPTY("");

    /**
     * Holds the text given to each constant. EMPTY holds an empty string and is distinct from NA.
     */
    private final String value;
    
    private CduComponentStatus(String name) 
    {
        this.value = name;
    }

    public String getValue() 
    {
        return value;
    }
}
