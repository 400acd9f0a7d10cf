/*
 * Defines three roles, each with a rank index where a lower number means more permission
 * (ADMINISTRATOR 0, OPERATOR 1, USER 2), a name and a separate display name. Each constant
 * overrides the permission-set and display-name methods; the base versions only return empty sets
 * and null as defaults. Static lookups map names, display names and indices back to constants, and
 * getHighestPermissionRole picks the lowest index among the recognised names.
 */
package com.velvera.ssm.usecase.usermanagement;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public enum RoleEnum {
    ADMINISTRATOR(0, "Administrator") {
        // Roles at or below this one in permission, itself included; each call builds a new
        // mutable HashSet, so a caller may change it without affecting later calls.
        public Set<RoleEnum> getLowerPermissionRoles() {
            return new HashSet<>(Arrays.asList(
                ADMINISTRATOR, OPERATOR, USER));
        }
        // Roles at or above this one in permission, itself included; ADMINISTRATOR is the only
        // role above or equal to itself.
        public Set<RoleEnum> getHigherPermissionRoles() {
            return new HashSet<>(Arrays.asList(
                ADMINISTRATOR));
        }
        public String getDisplayName()  {
            return "Administrator";
        }
    },

    OPERATOR(1, "Operator"){
        public Set<RoleEnum> getLowerPermissionRoles() {
            return new HashSet<>(Arrays.asList(
                OPERATOR, USER));
        }
        public Set<RoleEnum> getHigherPermissionRoles() {
            return new HashSet<>(Arrays.asList(
                ADMINISTRATOR, OPERATOR));
        }
        public String getDisplayName()  {
            return "Operator";
        }
    },

    USER(2, "User"){
        public Set<RoleEnum> getLowerPermissionRoles() {
            return new HashSet<>(Arrays.asList(
                USER));
        }
        public Set<RoleEnum> getHigherPermissionRoles() {
            return new HashSet<>(Arrays.asList(
                ADMINISTRATOR, OPERATOR, USER));
        }
        public String getDisplayName()  {
            // The display name differs from the name here: USER shows as Limited Access, matching
            // ROLE_LIMIT_ACCESS, while toRoleEnum still needs "User".
            return "Limited Access";
        }
    };

    private int index;
    private String name;
    /**
     * Filled once in the static block and keyed by name, not display name; nothing in this enum
     * changes it afterwards.
     */
    private static Map<String, RoleEnum> roleEnuMap;
    private static final String NO_MATCH_ROLE_MSG = "No matching role index : %s, role set : %s";
    private static final String NO_MATCH_ANY_ROLE_MSG = "Failed to matching any role : %s";

    static {
        roleEnuMap = new HashMap<>();
        for (RoleEnum sel: RoleEnum.values()) {
            roleEnuMap.put(sel.getName(), sel);
        }
    }

    private RoleEnum(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public static RoleEnum toRoleEnum(String name) {
        // Exact, case-sensitive match on name; an unknown or null name gives null.
        return roleEnuMap.getOrDefault(name, null);
    }

    /**
     * Linear scan over display names: "Limited Access" yields USER while "User" yields null; a
     * null argument also returns null.
     */
    public static RoleEnum toRoleEnumByDisplayName(String displayName) {
        for (RoleEnum roleEnum : RoleEnum.values()) {
            if (roleEnum.getDisplayName().equals(displayName)) {
                return roleEnum;
            }
        }
        return null;     
    }

    /**
     * Returns null when no constant has the index, e.g. 3 or -1.
     */
    public static RoleEnum indexToRoleEnum(int index) {
        for (RoleEnum roleEnum: RoleEnum.values()) {
            if (roleEnum.index == index)
                return roleEnum;
        }
        return null;
    }

    /**
     * Example: {"User", "Operator", "Guest"} maps to indices 2 and 1, with Guest dropped; the
     * minimum, 1, gives OPERATOR. If no name is recognised, an empty set included,
     * IllegalArgumentException is thrown.
     */
    public static RoleEnum getHighestPermissionRole(Set<String> rolesSet) {
        Optional<Integer> indexOpt = rolesSet.stream()
            .map(RoleEnum::toRoleEnum)
            .filter(Objects::nonNull)
            .map(RoleEnum::getIndex)
            .min(Integer::compare);
        int index = indexOpt.orElseThrow(() -> new IllegalArgumentException(
            String.format(NO_MATCH_ANY_ROLE_MSG, rolesSet)));
        // The index came from an existing constant, so this lookup finds it and the null check
        // acts only as a guard.
        RoleEnum role = RoleEnum.indexToRoleEnum(index);
        Objects.requireNonNull(role,
            String.format(NO_MATCH_ROLE_MSG, index, rolesSet));
        return role;
    }

    /**
     * Default for the base type; every constant overrides it.
     */
    public Set<RoleEnum> getLowerPermissionRoles() {
        return Collections.emptySet();
    }

    public Set<RoleEnum> getHigherPermissionRoles() {
        return Collections.emptySet();
    }

    /**
     * Default for the base type; every constant overrides it with its own display name.
     */
    public String getDisplayName()  {
        return null;
    }

    /**
     * True if at least one string matches a role name; an empty set gives false. Matching is by
     * name, so a display name such as "Limited Access" does not count.
     */
    public static boolean isSupported(Set<String> roles) {
        Optional<RoleEnum> optional = roles.stream()
            .map(RoleEnum::toRoleEnum)
            .filter(Objects::nonNull)
            .findAny();
        return optional.isPresent();
    }
}
