/*
 * Kinds of user behind an action, each with a display name, a separate string name and an index
 * from 0 to 4. Two lookups scan values(), one by that string name and one by index, and both
 * return null when nothing matches.
 */
package com.velvera.ssm.domain.actionlog;

public enum UserTypeEnum {
    SYSTEM("System", "SYSTEM", 0),
    LOCAL_USER("Local User", "LOCAL_USER", 1),
    LDAP("LDAP", "LDAP_USER", 2),
    AD("AD", "AD_USER", 3),
    OAUTH2("OAuth2", "OAUTH2_USER",4);

    private final String displayName;
    /**
     * Separate from Enum.name(): LDAP.getName() is "LDAP_USER" while LDAP.name() is "LDAP".
     */
    private final String name;
    private final int index;

    UserTypeEnum(String displayName, String name, int index) {
        this.displayName = displayName;
        this.index = index;
        this.name = name;
    }

    /**
     * Matches getName(), not the constant name: "AD_USER" gives AD but "AD" gives null; a null
     * argument also gives null, since equals(null) is false.
     */
    public static UserTypeEnum toUserTypeEnum(String name) {
        for(UserTypeEnum value : UserTypeEnum.values()) {
            if(value.getName().equals(name)) {
                return value;
            }
        }
        return null;
    }

    public static UserTypeEnum toUserTypeEnum(int index) {
        for(UserTypeEnum value : UserTypeEnum.values()) {
            if(value.getIndex() == index) {
                return value;
            }
        }
        return null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
