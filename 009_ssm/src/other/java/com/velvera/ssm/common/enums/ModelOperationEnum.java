/*
 * Maps the model operations ADD, UPDATE and DELETE to the integer codes 0, 1 and 2. It also looks
 * up a constant from its code and rejects unknown codes.
 */
package com.velvera.ssm.common.enums;

/*
 * enum for Model Operation, such as ADD, UPDATE and DELETE
 */
public enum ModelOperationEnum {

    ADD("ADD", 0),
    UPDATE("UPDATE", 1),
    DELETE("DELETE", 2);

    private String mName = null;
    private int mCode;

    private ModelOperationEnum(String name, int code) {
        this.mName = name;
        this.mCode = code;
    }

    public int getValue() {
        return this.mCode;
    }

    public String getName() {
        return this.mName;
    }

    /**
     * Scans the constants in declaration order. For a code such as 5 nothing matches and a
     * RuntimeException is thrown, so the ADD start value is never returned for an unknown code.
     */
    public static ModelOperationEnum valueOf(int code) {
        ModelOperationEnum responeValue = ADD;
        boolean findAct = false;
        ModelOperationEnum[] vals = values();
        for (ModelOperationEnum oc : vals) {
            if (oc.getValue() == code) {
                responeValue = oc;
                findAct = true;
                break;
            }
        }
        if (!findAct)
            throw new RuntimeException("Operation type is out of range, code = " + code);
        return responeValue;
    }
}
