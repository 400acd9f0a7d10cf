/*
 * Turns an OS caption string into an OS type, and for RHEL into a major-version subtype. It then
 * resolves OS-specific objects from a shared Guice injector, keyed by an OSType annotation built
 * for that type or subtype: a service console, a pointing device console and an IOSDataProvider.
 * inject must run first, because until it does every lookup yields null. parseType and
 * parseOobName also store the caption statically, and RHEL.getSubtype reads it, so the subtype
 * follows the most recently parsed caption.
 */
package com.velvera.ssm.sysinfo.core.ostype;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.DiskDrive;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.NetworkAdapter;
import com.velvera.ssm.sysinfo.element.pointingdevice.IPointingDeviceConsole;
import com.velvera.ssm.sysinfo.element.service.IServiceConsole;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * OS type item.
 */
public enum OSTypeEnum {

  /**
   * Uses the base provider methods, so its bindings are looked up by the type key alone.
   */
  SUSE("SUSE", "SUSE Linux Enterprise Server", "SUSE"),
  /**
   * Overrides the provider methods to delegate to the subtype, so RHEL bindings are found under
   * RHEL_5, RHEL_6 or RHEL_7 keys instead of the type key.
   */
  RHEL("RHEL", "Red Hat Enterprise Linux Server", "RedHatEnterpriseServer") {
    @Override
    public List<String> enumLinuxDiskName() {
      return getSubtype().enumLinuxDiskName();
    }

    @Override
    public List<DiskDrive> getDiskDrives(String aFdiskContent, String... aMatchedNames) {
      return getSubtype().getDiskDrives(aFdiskContent, aMatchedNames);
    }

    @Override
    public Map<String, NetworkAdapter> getNetworkAdapters(String aSourceContent) {
      return getSubtype().getNetworkAdapters(aSourceContent);
    }

    @Override
    public OSSubtypeEnum getSubtype() {
      // For example, parseType("Red Hat Enterprise Linux Server release 6.4") stores that caption,
      // which contains " 6.", so the result is RHEL_6.
      return OSSubtypeEnum.parseSubtype(OSTypeEnum.mCaption);
    }
  },
  UBUNTU("Ubuntu", "Ubuntu", "Ubuntu"),
  WINDOWS("Windows", "Windows", "Windows"),
  UNKNOWN("Unknown", "Unknown", "Unknown");

  /**
   * Major-version subtypes; each records the type it belongs to.
   */
  public enum OSSubtypeEnum {
    RHEL_5("RHEL5", OSTypeEnum.RHEL),
    RHEL_6("RHEL6", OSTypeEnum.RHEL),
    RHEL_7("RHEL7", OSTypeEnum.RHEL),
    UNKNOWN_SUBTYPE("UNKNOWN", OSTypeEnum.UNKNOWN);

    private final String mSubtypeName;
    private final OSTypeEnum mTypeEnum;

    private OSSubtypeEnum(final String aSubtypeName, final OSTypeEnum aTypeEnum) {
      mSubtypeName = aSubtypeName;
      mTypeEnum = aTypeEnum;
    }

    /**
     * The checks run in order, so a caption holding both " 5." and " 6." yields RHEL_5. A version
     * needs a leading space, and 7, 8 and 9 all map to RHEL_7: for example, "release 8.2" gives
     * RHEL_7.
     */
    public static OSSubtypeEnum parseSubtype(final String aCaption) {
      if (null == aCaption) {
        return UNKNOWN_SUBTYPE;
      }
      else if (-1 != aCaption.indexOf(" 5.")) {
        return RHEL_5;
      }
      else if (-1 != aCaption.indexOf(" 6.")) {
        return RHEL_6;
      }
      else if (-1 != aCaption.indexOf(" 7.") || -1 != aCaption.indexOf(" 8.")
          || -1 != aCaption.indexOf(" 9.")) {
        return RHEL_7;
      }
      else {
        return UNKNOWN_SUBTYPE;
      }
    }

    public List<String> enumLinuxDiskName() {
      // The key's annotation carries only this subtype, and its type value stays UNKNOWN, so the
      // binding must be declared with the matching subValue.
      final IOSDataProvider diskDriveProvider =
          OSTypeEnum.<IOSDataProvider> createObject(Key.<IOSDataProvider> get(
              IOSDataProvider.class, attach(this)));

      return diskDriveProvider.enumLinuxDiskName();
    }

    public List<DiskDrive> getDiskDrives(String aFdiskContent, String... aMatchedNames) {
      final IOSDataProvider diskDriveProvider =
          OSTypeEnum.<IOSDataProvider> createObject(Key.<IOSDataProvider> get(
              IOSDataProvider.class, attach(this)));

      return diskDriveProvider.getDiskDriver(aFdiskContent, aMatchedNames);
    }

    public Map<String, NetworkAdapter> getNetworkAdapters(final String aSourceContent) {
      final IOSDataProvider diskDriveProvider =
          OSTypeEnum.<IOSDataProvider> createObject(Key.<IOSDataProvider> get(
              IOSDataProvider.class, attach(this)));

      return diskDriveProvider.getNetworkAdapters(aSourceContent);
    }

    public String getSubtypeName() {
      return mSubtypeName;
    }

    public OSTypeEnum getTypeEnum() {
      return mTypeEnum;
    }
  }

  /**
   * The built annotation instance must equal the one used at the binding site, through
   * OSTypeImpl.equals and hashCode, for the key to match.
   */
  private static OSType attach(final OSTypeEnum aOsTypeEnum) {
    return new OSTypeImpl(aOsTypeEnum);
  }

  private static OSType attach(final OSSubtypeEnum aOsSubTypeEnum) {
    return new OSTypeImpl(aOsSubTypeEnum);
  }

  /**
   * Shared by all constants and replaced by each successful inject call.
   */
  private static Injector mInjector;
  /**
   * Written by parseType and parseOobName, and read only by RHEL.getSubtype.
   */
  private static String mCaption = null;

  /**
   * Returns null, and leaves any existing injector unchanged, when given no modules.
   */
  public static Injector inject(final Module... aModules) {
    if (null == aModules || 0 == aModules.length) {
      return null;
    }

    Module module = aModules[0];
    // Folds modules left to right so that later ones override earlier bindings: for [a, b, c] the
    // result is override(override(a).with(b)).with(c).
    for (int i = 0; i < aModules.length - 1; i++) {
      module = Modules.override(module).with(aModules[i + 1]);
    }
    mInjector = Guice.createInjector(module);

    return mInjector;
  }

  /**
   * Returns null when inject has not run, or when getInstance throws, for example because no
   * binding exists for the key.
   */
  private static <T> T createObject(Key<T> aInterfaceKey) {
    if (null == mInjector) {
      return null;
    }

    try {
      T object = mInjector.getInstance(aInterfaceKey);
      return object;
    }
    catch (Exception ex) {
      return null;
    }
  }

  private final String mKeyName;
  private final String mLongName;
  private final String mOobName;

  private OSTypeEnum(final String aKeyName, final String aLongName, final String aOobName) {
    mKeyName = aKeyName;
    mLongName = aLongName;
    mOobName = aOobName;
  }

  /**
   * Returns the key name, for example "RHEL" for RHEL.
   */
  public String getFullName() {
    return mKeyName;
  }

  public String getLongName() {
    return mLongName;
  }

  public String getOobName() {
    return mOobName;
  }

  /**
   * Only RHEL overrides this, so every other type returns null.
   */
  public OSSubtypeEnum getSubtype() {
    return null;
  }

  public static OSTypeEnum parseType(final String aValue) {
    // A null or blank value returns before the caption is stored, so the previous caption stays in
    // effect.
    if (null == aValue || aValue.trim().isEmpty()) {
      return UNKNOWN;
    }

    OSTypeEnum.mCaption = aValue;

    // Upper-casing with Locale.ENGLISH keeps the keyword matches independent of the default
    // locale.
    final String caption = aValue.toUpperCase(Locale.ENGLISH);
    final int offset1 = caption.indexOf("SUSE");
    if (-1 != offset1) {
      return SUSE;
    }

    final int offset2 = caption.indexOf("UBUNTU");
    final int offset3 = caption.indexOf("DEBIAN");
    if (-1 != offset2 || -1 != offset3) {
      return UBUNTU;
    }

    final int offset4 = caption.indexOf("WINDOWS");
    if (-1 != offset4) {
      return WINDOWS;
    }

    // Any non-blank caption that names none of the keywords falls through to RHEL, for example
    // "CentOS Linux 7".
    return RHEL;
  }

  public static OSTypeEnum parseOobName(final String aValue) {
    if (null == aValue || aValue.trim().isEmpty()) {
      return UNKNOWN;
    }

    OSTypeEnum.mCaption = aValue;

    final String name = aValue.toUpperCase(Locale.ENGLISH);
    final OSTypeEnum[] enums = OSTypeEnum.values();
    for (OSTypeEnum enumItem : enums) {
      // The match is exact apart from case, with no trimming: "redhatenterpriseserver" gives RHEL,
      // but " SUSE" gives UNKNOWN.
      if (name.equals(enumItem.mOobName.toUpperCase(Locale.ENGLISH))) {
        return enumItem;
      }
    }

    return UNKNOWN;
  }

  public IServiceConsole getServiceConsole() {
    // Returns null when no injector is set or when no binding exists for this type.
    IServiceConsole consoleObject =
        OSTypeEnum.<IServiceConsole> createObject(Key.<IServiceConsole> get(IServiceConsole.class,
            attach(this)));

    return consoleObject;
  }

  public IPointingDeviceConsole getPointingDeviceConsole() {
    IPointingDeviceConsole consoleObject =
        OSTypeEnum.<IPointingDeviceConsole> createObject(Key.<IPointingDeviceConsole> get(
            IPointingDeviceConsole.class, attach(this)));

    return consoleObject;
  }

  public List<DiskDrive> getDiskDrives(String aFdiskContent, String... aMatchedNames) {
    // Looks up the provider keyed by this type alone, with the subtype left at UNKNOWN_SUBTYPE.
    final IOSDataProvider diskDriveProvider =
        OSTypeEnum.<IOSDataProvider> createObject(Key.<IOSDataProvider> get(IOSDataProvider.class,
            attach(this)));

    return diskDriveProvider.getDiskDriver(aFdiskContent, aMatchedNames);
  }

  public Map<String, NetworkAdapter> getNetworkAdapters(final String aSourceContent) {
    final IOSDataProvider diskDriveProvider =
        OSTypeEnum.<IOSDataProvider> createObject(Key.<IOSDataProvider> get(IOSDataProvider.class,
            attach(this)));

    return diskDriveProvider.getNetworkAdapters(aSourceContent);
  }

  public List<String> enumLinuxDiskName() {
    final IOSDataProvider diskDriveProvider =
        OSTypeEnum.<IOSDataProvider> createObject(Key.<IOSDataProvider> get(IOSDataProvider.class,
            attach(this)));

    return diskDriveProvider.enumLinuxDiskName();
  }
}
