package com.velvera.ssm.server.web.policy;

import org.apache.wicket.Application;
import org.apache.wicket.Localizer;

/**
 * The set of power policy types.
 */
public enum PolicyTypeEnum {

  /**
   * Static power limit policy.
   */
  STATIC_POWER_LIMIT(0, "policyType.static"),

  /**
   * Manual policy.
   */
  CUSTOM_POWER_LIMIT(1, "policyType.custom");

  private static final String NO_MATCH_POLICY_TYPE = "No matching policy type:";

  /**
   * Index of the policy type.
   */
  private int index;

  /**
   * Resource key of the policy type name.
   */
  private String name;

  /**
   * Returns the index value of the policy type.
   * 
   * @return the index value.
   */
  public int getIndex() {
    return index;
  }

  /**
   * Returns the resource key of the policy type name.
   * 
   * @return the name.
   */
  public String getName() {
    return name;
  }

  /**
   * Constructs a policy type.
   * 
   * @param aIndex - the index of the policy type.
   * @param aName - the name of the policy type.
   */
  PolicyTypeEnum(int aIndex, String aName) {
    index = aIndex;
    name = aName;
  }

  @Override
  public String toString() {
    Localizer localizer = Application.get().getResourceSettings().getLocalizer();
    return localizer.getString(name, null, name);
  }

  /**
   * Returns the policy type referred to by the index.
   * 
   * @param aIndex - the index of a policy type.
   * @return the policy type referred to by the index.
   */
  public static PolicyTypeEnum valueOf(int aIndex) {
    switch (aIndex) {
      case 0:
        return STATIC_POWER_LIMIT;
      case 1:
        return CUSTOM_POWER_LIMIT;
      default:
        throw new IllegalArgumentException(NO_MATCH_POLICY_TYPE + aIndex);
    }
  }
}
