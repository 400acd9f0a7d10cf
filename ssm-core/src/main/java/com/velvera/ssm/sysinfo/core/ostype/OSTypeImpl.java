/*
 * Builds runtime instances of the OSType annotation for use in Guice keys. Its equals and hashCode
 * follow the Annotation contract, so an instance matches a binding declared with an equal @OSType.
 * Each constructor sets one member and leaves the other at its UNKNOWN default.
 */
package com.velvera.ssm.sysinfo.core.ostype;

import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum.OSSubtypeEnum;

import java.io.Serializable;
import java.lang.annotation.Annotation;

/**
 * OS type implement.
 * 
 */
public class OSTypeImpl implements OSType, Serializable {

  private static final long serialVersionUID = 5573556518177292789L;

  private OSTypeEnum value = OSTypeEnum.UNKNOWN;
  private OSTypeEnum.OSSubtypeEnum subValue = OSSubtypeEnum.UNKNOWN_SUBTYPE;

  public OSTypeImpl(final OSTypeEnum osTypeEnum) {
    this.value = osTypeEnum;
  }

  public OSTypeImpl(final OSSubtypeEnum subtypeEnum) {
    this.subValue = subtypeEnum;
  }

  @Override
  public Class<? extends Annotation> annotationType() {
    return OSType.class;
  }

  @Override
  public OSTypeEnum value() {
    return this.value;
  }

  @Override
  public OSSubtypeEnum subValue() {
    return this.subValue;
  }

  @Override
  public int hashCode() {
    // Follows the Annotation formula, summing (127 * memberName.hashCode()) ^
    // memberValue.hashCode() over both members.
    return (127 * "value".hashCode() ^ value.hashCode())
        + (127 * "subValue".hashCode() ^ subValue.hashCode());
  }

  @Override
  public boolean equals(Object o) {
    // Accepts any OSType, including instances the JDK creates for @OSType, and compares both
    // members.
    if (!(o instanceof OSType)) {
      return false;
    }
    OSType other = (OSType) o;

    return value.equals(other.value()) && subValue.equals(other.subValue());
  }

  @Override
  public String toString() {
    return "@" + OSType.class.getName() + "(value=" + value + ") (subValue=" + subValue + ")";
  }
}
