/*
 * Defines three roles ordered by index, where a lower index means more permission, and translates
 * role strings from several naming schemes into them. getValueOf(String) does the string mapping,
 * and the set-based methods apply it to each entry while dropping unknown strings.
 * getHighestPermissionRole picks the smallest index and resolves it back through getValueOf(int).
 */
package com.velvera.ssm.server.web.enums;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.EnumUtils;
import org.apache.wicket.Application;
import org.apache.wicket.Localizer;
import org.apache.wicket.WicketRuntimeException;

public enum RoleEnum {
	
    Administrator(0, "admin.user.ModalUserPanel.role.administrator"),
    Operator(1, "admin.user.ModalUserPanel.role.operator"),
    User(2, "admin.user.ModalUserPanel.role.limitedAccess");

    private String mKey;
    private int index;
    private static final String NO_MATCH_ROLE_MSG = "No matching role:";

    RoleEnum(int index, String key) {
        this.index = index;
        this.mKey = key;
    }

    /**
     * Unknown strings are skipped. If no entry maps to a role, IllegalArgumentException is thrown.
     * For {"ROLE_USER", "ROLE_OPERATOR"} the indexes are 2 and 1, so Operator is returned.
     */
    public static RoleEnum getHighestPermissionRole(Set<String> rolesSet) {
        int roleIndex = rolesSet.stream()
                .map(RoleEnum::getValueOf)
                .filter(Objects::nonNull)
                .map(RoleEnum::getIndex)
                .min(Integer::compare)
                .orElseThrow(IllegalArgumentException::new);
        return getValueOf(roleIndex);
    }

    /**
     * Follows the set's iteration order and may hold the same role more than once, e.g.
     * "ROLE_ADMIN" and "Administrator" both give Administrator.
     */
    public static List<RoleEnum> getValuesOf(Set<String> roleSet) {
        return roleSet.stream()
                .map(RoleEnum::getValueOf)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Trims first, then tries the exact constant name, then the ROLE_ aliases, then the label from
     * toString. Anything else returns null. Since toString is localized, the last comparison
     * depends on the current resources, and a null string throws at trim.
     */
    public static RoleEnum getValueOf(String str) {
        String test = str.trim();

        if (EnumUtils.isValidEnum(RoleEnum.class, test)) {
            return EnumUtils.getEnum(RoleEnum.class, test);
        } else if (test.equals("ROLE_ADMIN") || test.equals("ROLE_ADMINISTRATOR")
                || test.equals(RoleEnum.Administrator.toString())) {
            return RoleEnum.Administrator;
        } else if (test.equals("ROLE_WEBCMD_USER") || test.equals("ROLE_REMOTE_USER") || test.equals("ROLE_OPERATOR")
                || test.equals(RoleEnum.Operator.toString())) {
            return RoleEnum.Operator;
        } else if (test.equals("ROLE_USER") || test.equals(RoleEnum.User.toString())) {
            return RoleEnum.User;
        }
        return null;
    }

    /**
     * Get the role.
     */
    public static RoleEnum getValueOf(int index) {
        // Scans the constants by index. An index outside 0 to 2 throws IllegalArgumentException
        // with the index appended to the message.
        for (RoleEnum roleEnum : RoleEnum.values()) {
            if (roleEnum.index == index) {
                return roleEnum;
            }
        }
        throw new IllegalArgumentException(NO_MATCH_ROLE_MSG + index);
    }

    @Override
    public String toString() {
        // The key doubles as the default text, so a missing resource yields the key itself, e.g.
        // "admin.user.ModalUserPanel.role.operator".
        try {
            Localizer localizer = Application.get().getResourceSettings().getLocalizer();
            return localizer.getString(this.mKey, null, this.mKey);
        } catch (WicketRuntimeException ex) {
            // Fall back to the constant name when localization is unavailable
            return super.toString();
        }
    }

    public int getIndex() {
        return index;
    }
}
