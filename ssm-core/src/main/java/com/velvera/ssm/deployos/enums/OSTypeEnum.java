/*
 * Classifies an OS caption string into one of a fixed set of OS families and, per family, derives
 * a subtype label, an answer-file object and an answer-file validator. parseType matches keywords
 * in the caption and stores the caption on the returned constant, and the constant-specific
 * methods then read that stored caption. Because each constant is one shared instance, getSubtype
 * and getAnswerFileValidator see whatever caption the last parseType for that family stored.
 */
package com.velvera.ssm.deployos.enums;

import com.velvera.ssm.deployos.af.IAnswerFile;
import com.velvera.ssm.deployos.af.impl.ESXIKS;
import com.velvera.ssm.deployos.af.impl.RhelKS;
import com.velvera.ssm.deployos.af.impl.SlesKS;
import com.velvera.ssm.deployos.af.impl.UbuntuKS;
import com.velvera.ssm.deployos.af.validator.IAnswerFileValidator;
import com.velvera.ssm.exception.UnhandledException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OS Type Enum
 *
 */
public enum OSTypeEnum {
  /**
   * Constants with a body override getSubtype to derive it from the stored caption; WINDOWS and
   * UNKNOWN keep the base version, which returns null.
   */
  SLES ("SLES", "SUSE Linux Enterprise Server") {
    public String getSubtype () {
      return parseSubtype(getCaption());
    };
    public IAnswerFile getAnswerFile () {
      return new SlesKS();
    }
  },
  RHEL ("RHEL", "Red Hat Enterprise Linux Server") {
    public String getSubtype () {
      return parseSubtype(getCaption());
    };
    public IAnswerFile getAnswerFile () {
      return new RhelKS();
    }
    // The validator class is chosen by major version, e.g. a stored caption "RHEL 8.4" loads
    // Rhel8AFValidator; CENTOS and ROCKY use the same Rhel naming.
    public IAnswerFileValidator getAnswerFileValidator () {
      String className = "Rhel" + getMajorVersion(getCaption()) + "AFValidator";
      return getAFValidatorByClazz(className);
    }
  },
  CENTOS ("CentOS", "CentOS") {
    public String getSubtype () {
      return parseSubtype(getCaption());
    };
    // CentOS and Rocky reuse the RHEL answer-file type; each call returns a new instance.
    public IAnswerFile getAnswerFile () {
      return new RhelKS();
    }
    public IAnswerFileValidator getAnswerFileValidator () {
      String className = "Rhel" + getMajorVersion(getCaption()) + "AFValidator";
      return getAFValidatorByClazz(className);
    }
  },
  ROCKY ("Rocky", "Rocky Linux") {
    public String getSubtype () {
      return parseSubtype(getCaption());
    };
    public IAnswerFile getAnswerFile () {
      return new RhelKS();
    }
    public IAnswerFileValidator getAnswerFileValidator () {
      String className = "Rhel" + getMajorVersion(getCaption()) + "AFValidator";
      return getAFValidatorByClazz(className);
    }
  },
  UBUNTU ("Ubuntu", "Ubuntu") {
    public String getSubtype () {
      return parseSubtype(getCaption());
    };
    public IAnswerFile getAnswerFile () {
      return new UbuntuKS();
    }
  },
  ESXI ("ESXi", "VMware ESXi") {
    public String getSubtype () {
      return parseSubtype(getCaption());
    };
    public IAnswerFile getAnswerFile () {
      return new ESXIKS();
    }
  },
  WINDOWS ("Windows", "Windows"),
  UNKNOWN ("Unknown", "Unknown");
  private final static String FAILED_TO_CREATE_INSTANCE_CLASS = "Failed to create instance. Class: %s";
  private final static String FAILED_TO_FIND_THE_CONSTRUCTOR_CLASS = "Failed to find the constructor. Class: %s";
  private final static String CLASS_NOT_FOUND = "Class %s not found.";

  private final String mKeyName;
  private final String mLongName;
  /**
   * This is held per constant. Each parseType call with non-blank input overwrites it on the
   * returned type, and that type's getSubtype and validator lookups read it.
   */
  private volatile String mCaption = null;

  private OSTypeEnum (String aKeyName, String aLongName) {
    this.mKeyName = aKeyName;
    this.mLongName = aLongName;
  }

  public String getKeyName () {
    return mKeyName;
  }
  public String getLongName () {
    return mLongName;
  }
  public String getSubtype () {
    return null;
  }

  public String getCaption () {
    return mCaption;
  }

  public static OSTypeEnum parseType (String aValue) {
    if (null == aValue || aValue.trim().isEmpty()) {
      return UNKNOWN;
    }
    // The caption is saved on the matched type, including UNKNOWN. Blank
    // input leaves the previous caption in place.
    String caption = aValue;      // Save the os caption in its original case
    // Upper-casing with Locale.ENGLISH keeps matching independent of the default locale, so a
    // Turkish locale, for example, cannot turn the i in "windows" into a dotted capital I.
    aValue = aValue.toUpperCase(Locale.ENGLISH);
    // Keywords are tested in this order and the first hit wins, so a caption containing both SLES
    // and RHEL becomes SLES; Debian captions map to UBUNTU.
    if (aValue.indexOf("SLES") != -1) {
      return withCaption(SLES, caption);
    } else if (aValue.indexOf("UBUNTU") != -1
            || aValue.indexOf("DEBIAN") != -1) {
      return withCaption(UBUNTU, caption);
    } else if (aValue.indexOf("WINDOWS") != -1) {
      return withCaption(WINDOWS, caption);
    } else if (aValue.indexOf("RHEL") != -1) {
      return withCaption(RHEL, caption);
    } else if (aValue.indexOf("CENTOS") != -1) {
      return withCaption(CENTOS, caption);
    } else if (aValue.indexOf("ROCKY") != -1) {
      return withCaption(ROCKY, caption);
    } else if (aValue.indexOf("ESXI") != -1) {
      return withCaption(ESXI, caption);
    } else {
      return withCaption(UNKNOWN, caption);
    }
  }

  /**
   * Writes the caption onto the shared constant itself, so it is visible to every holder of that
   * constant.
   */
  private static OSTypeEnum withCaption (OSTypeEnum aType, String aCaption) {
    aType.mCaption = aCaption;
    return aType;
  }

  /**
   * Each parseType call below also stores aCaption on the matched constant again. Examples: "RHEL
   * 8.4" gives "RHEL-Server-8", "CentOS 7.9" gives "CentOS-7", "Ubuntu 20.04" gives
   * "Ubuntu-Server-20", "SLES 15 SP3" gives "SLES-15", and Windows or unrecognized captions give
   * null.
   */
  public static String parseSubtype(String aCaption) {
    if (null == aCaption) {
      return null;
    }
    if (RHEL == parseType(aCaption)) {
      return RHEL.mKeyName + "-Server-" + getMajorVersion(aCaption);
    }
    if (CENTOS == parseType(aCaption)) {
      return CENTOS.mKeyName + "-" + getMajorVersion(aCaption);
    }
    if (ROCKY == parseType(aCaption)) {
      return ROCKY.mKeyName + "-" + getMajorVersion(aCaption);
    }
    if (UBUNTU == parseType(aCaption)) {
      return UBUNTU.mKeyName + "-Server-" + getMajorVersion(aCaption);
    }
    if (SLES == parseType(aCaption)) {
      return SLES.mKeyName + "-" + getMajorVersion(aCaption);
    }
    if (ESXI == parseType(aCaption)) {
      String captionVersion = null;
      // ESXi keeps both major and minor, e.g. "ESXi 7.0 U3" gives "VMware-ESXi-7.0"; with no
      // dotted number captionVersion stays null and is concatenated as the text null.
      Pattern pattern = Pattern.compile("([0-9]+)\\.([0-9]+)");
      Matcher m = pattern.matcher(aCaption);
      if (m.find()) {
        captionVersion = m.group(0);
      }
      return "VMware" + "-" + ESXI.mKeyName + "-" + captionVersion;
    }
    return null;
  }

  /**
   * Group 1 is the first run of digits in the caption, e.g. "Rocky Linux 9.2" gives "9"; a caption
   * with no digits gives null.
   */
  private static String getMajorVersion (String aCaption) {
    Pattern pattern = Pattern.compile("([0-9]+)[.([0-9]+)]*");
    Matcher m = pattern.matcher(aCaption);
    String captionVersion = null;
    if (m.find()) {
      captionVersion = m.group(1);
    }
    return captionVersion;
  }

  /**
   * Base versions for constants without an override: every constant except WINDOWS and UNKNOWN
   * overrides getAnswerFile, but only RHEL, CENTOS and ROCKY override the validator.
   */
  public IAnswerFile getAnswerFile () {
    return null;
  }

  public IAnswerFileValidator getAnswerFileValidator () {
    return null;
  }

  /**
   * Loads the named class from the validator impl package and calls its public no-argument
   * constructor; a missing class becomes IllegalArgumentException, while a missing constructor or
   * a failed construction becomes UnhandledException naming the class.
   */
  private static IAnswerFileValidator getAFValidatorByClazz(String className) {
    Class<?> clazz = null;
    try {
      clazz = Class.forName("com.velvera." + "ssm.deployos.af.validator.impl." + className);
      Constructor<?> constructor = clazz.getConstructor();
      return (IAnswerFileValidator) constructor.newInstance();
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException(String.format(CLASS_NOT_FOUND, className));
    } catch (NoSuchMethodException | SecurityException e) {
      throw new UnhandledException(String.format(FAILED_TO_FIND_THE_CONSTRUCTOR_CLASS, className));
    } catch (InstantiationException
        | IllegalAccessException
        | IllegalArgumentException
        | InvocationTargetException e) {
      throw new UnhandledException(String.format(FAILED_TO_CREATE_INSTANCE_CLASS, className));
    }
  }

}
