package com.velvera.ssm.server.snmp;

import org.snmp4j.smi.VariableBinding;

/**
 * SnmpttMacroEnum.java
 * 
 * The Enum represents the macros of SNMP-TT configuration file
 * 
 */
public enum SnmpttMacroEnum {
    /** Unknown Macro */
    UnknownMacro("$UNKNOWN", -1),
    /** Type: String Severity Macro */
    Severity("$s", 0),
    /** Type: String Bind1, corresponds to value of variable binding 1 */
    Bind1("$1", 1) {
        @Override
        public String getMacroValue(SsmPDU aPDU) {
            // BindN reads index N-1 and returns null when the PDU has fewer than N bindings, which
            // leaves "$N" unchanged in handleMacros.
            return ((1 <= aPDU.getVariableBindings().size()) ? ((VariableBinding) aPDU.getVariableBindings().get(0)).getVariable().toString()
                    : null);
        }
    },
    /** Type: String Bind2, corresponds to value of variable binding 2 */
    Bind2("$2", 2) {
        @Override
        public String getMacroValue(SsmPDU aPDU) {
            return ((2 <= aPDU.getVariableBindings().size()) ? ((VariableBinding) aPDU.getVariableBindings().get(1)).getVariable().toString()
                    : null);
        }
    },
    /** Type: String Bind3, corresponds to value of variable binding 3 */
    Bind3("$3", 3) {
        @Override
        public String getMacroValue(SsmPDU aPDU) {
            return ((3 <= aPDU.getVariableBindings().size()) ? ((VariableBinding) aPDU.getVariableBindings().get(2)).getVariable().toString()
                    : null);
        }
    },
    /** Type: String Bind4, corresponds to value of variable binding 4 */
    Bind4("$4", 4) {
        @Override
        public String getMacroValue(SsmPDU aPDU) {
            return ((4 <= aPDU.getVariableBindings().size()) ? ((VariableBinding) aPDU.getVariableBindings().get(3)).getVariable().toString()
                    : null);
        }
    },
    /** Type: String Bind5, corresponds to value of variable binding 5 */
    Bind5("$5", 5) {
        @Override
        public String getMacroValue(SsmPDU aPDU) {
            return ((5 <= aPDU.getVariableBindings().size()) ? ((VariableBinding) aPDU.getVariableBindings().get(4)).getVariable().toString()
                    : null);
        }
    },
    /** Type: String Bind6, corresponds to value of variable binding 6 */
    Bind6("$6", 6) {
        @Override
        public String getMacroValue(SsmPDU aPDU) {
            return ((6 <= aPDU.getVariableBindings().size()) ? ((VariableBinding) aPDU.getVariableBindings().get(5)).getVariable().toString()
                    : null);
        }
    },
    /** Type: String Bind7, corresponds to value of variable binding 7 */
    Bind7("$7", 7) {
        @Override
        public String getMacroValue(SsmPDU aPDU) {
            return ((7 <= aPDU.getVariableBindings().size()) ? ((VariableBinding) aPDU.getVariableBindings().get(6)).getVariable().toString()
                    : null);
        }
    },
    /** Type: String Bind8, corresponds to value of variable binding 8 */
    Bind8("$8", 8) {
        @Override
        public String getMacroValue(SsmPDU aPDU) {
            return ((8 <= aPDU.getVariableBindings().size()) ? ((VariableBinding) aPDU.getVariableBindings().get(7)).getVariable().toString()
                    : null);
        }
    },
    /** Type: String Bind9, corresponds to value of variable binding 9 */
    Bind9("$9", 9) {
        @Override
        public String getMacroValue(SsmPDU aPDU) {
            return ((9 <= aPDU.getVariableBindings().size()) ? ((VariableBinding) aPDU.getVariableBindings().get(8)).getVariable().toString()
                    : null);
        }
    }, 
    /** Type: String Bind10, corresponds to value of variable binding 10 */
    Bind10("$10", 10) {
        @Override
        public String getMacroValue(SsmPDU aPDU) {
            // Same rule as the other Bind constants, for index 9.
            return ((10 <= aPDU.getVariableBindings().size()) ? ((VariableBinding) aPDU
                    .getVariableBindings().get(9)).getVariable().toString()
                    : null);
        }
    }, 
    /** Type: String The IP Address from which the event received. */
    TrapAddress("$r", 11) {
        @Override
        public String getMacroValue(SsmPDU aPDU) {
            // Does not depend on the bindings, so it applies even to a PDU with none.
            return aPDU.getPeerAddress();
        }
    };

    /**
     * The literal macro text looked for in a string, for example "$3".
     */
    private final String mShortname;
    /**
     * Numeric id used by valueOf(int); UnknownMacro holds -1.
     */
    private final int mValue;

    SnmpttMacroEnum(String shortname, int value) {
        this.mShortname = shortname;
        this.mValue = value;
    }

    /**
     * @return Macro's integer value
     */
    public int getValue() {
        return mValue;
    }

    /**
     * @return Macro's string value
     */
    public String getName() {
        return mShortname;
    }

    /**
     * Converts an integer value to the corresponding SnmpttMacroEnum
     * 
     * @param value
     * @return SnmpttMacroEnum
     */
    public static SnmpttMacroEnum valueOf(int value) {
        // Unlike the generated valueOf(String), this never throws and never returns null: an
        // unmatched number gives UnknownMacro.
        SnmpttMacroEnum[] values = SnmpttMacroEnum.values();
        SnmpttMacroEnum result = SnmpttMacroEnum.UnknownMacro;

        for (SnmpttMacroEnum e : values) {
            if (e.getValue() == value) {
                result = e;
                break;
            }
        }

        return result;
    }
    
    /**
     * Converts a string to the corresponding SnmpttMacroEnum
     * 
     * @param value
     * @return SnmpttMacroEnum
     */
    public static SnmpttMacroEnum parseString(String value) {
        // Exact, case-sensitive match on the macro text; null or unmatched input gives
        // UnknownMacro.
        SnmpttMacroEnum[] values = SnmpttMacroEnum.values();
        SnmpttMacroEnum result = SnmpttMacroEnum.UnknownMacro;

        for (SnmpttMacroEnum e : values) {
            if (e.getName().equals(value)) {
                result = e;
                break;
            }
        }

        return result;
    }

    /**
     * Gets the value of the Macro based on input raw data.
     * 
     * @param aPUD
     * @return String of Macro value
     */
    public String getMacroValue(SsmPDU aPUD) {
        // Constants without their own override return null, and handleMacros leaves their text
        // unchanged.
        return null;
    }

    /**
     * Replacing Macro format String to actual value based on input raw data
     * 
     * @param aPDU SsmPDU
     * @param aStrWithMacros Macro string
     * @return String of actual value
     */
    public static String handleMacros(SsmPDU aPDU, String aStrWithMacros) {
        // aStrWithMacros must not be null. Constants are applied in declaration order, except that
        // Bind10 goes before Bind1 so "$10" is not read as "$1". Each one is
        // tested against the original string but replaced in the running result.
        String result = aStrWithMacros;
        String temp = null;
        SnmpttMacroEnum[] values = SnmpttMacroEnum.values();
        System.arraycopy(values, Bind1.ordinal(), values, Bind1.ordinal() + 1, Bind10.ordinal() - Bind1.ordinal());
        values[Bind1.ordinal()] = Bind10;

        for(SnmpttMacroEnum e : values) {
            if(e != SnmpttMacroEnum.UnknownMacro &&
                    -1 != aStrWithMacros.indexOf(e.getName())){
                temp = e.getMacroValue(aPDU);
                // A null value keeps the macro text instead of inserting "null". String.replace is
                // literal and replaces every occurrence, so "$" needs no escaping.
                if (temp != null) {
                    result = result.replace(e.getName(), temp);
                }
            }
        }

        return result;
    }
}
