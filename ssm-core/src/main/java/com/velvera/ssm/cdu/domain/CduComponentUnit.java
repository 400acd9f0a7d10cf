package com.velvera.ssm.cdu.domain;

public enum CduComponentUnit
{
    /**
     * Raw and display text differ only for the temperature and RH units. The raw text is what the
     * lookup below matches on.
     */
    CELSIUS("Celsius", "°C"),
    FAHRENHEIT("Fahrenheit", "°F"),
    MPA("MPa", "MPa"),
    PSI("PSI", "PSI"),
    L_MIN("L/min", "L/min"),
    GPM("GPM", "GPM"),
    RH("RH", "%RH"),
    KW("kW", "kW"),
    EMPTY("", "");
    
    private final String rawUnit;
    private final String displayUnit;

    private CduComponentUnit(String rawUnit, String displayUnit) 
    {
        this.rawUnit = rawUnit;
        this.displayUnit = displayUnit;
    }
    
    public String getRawUnit() 
    {
        return rawUnit;
    }

    public String getDisplayUnit()
    {
        return displayUnit;
    }

    /**
     * Get the CDU component unit by raw unit string.
     *
     * @param rawUnit The raw unit string of the field.
     * @return The CDU component unit enum corresponding to the provided raw unit string, or EMPTY if none matches.
     */
    public static CduComponentUnit getCduComponentUnitByRawUnit(String rawUnit) 
    {
        for (CduComponentUnit unit : values()) 
        {
            // The match is exact and case-sensitive. This method never returns null: unmatched or
            // null input falls through to EMPTY.
            if (unit.getRawUnit().equals(rawUnit)) 
            {
                return unit;
            }
        }
    
        return EMPTY;
    }
}
