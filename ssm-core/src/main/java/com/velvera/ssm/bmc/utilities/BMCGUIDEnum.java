/*
 * Turns raw GUID bytes into a firmware name by matching their leading bytes against a fixed table
 * of prefixes. All ten prefixes are six characters long and distinct, so at most one entry can
 * match. A GUID that matches none of them gives an empty Optional.
 */
package com.velvera.ssm.bmc.utilities;

import java.nio.charset.Charset;
import java.util.Optional;

/**
 * Representation of bmc's firmware name.
 *
 */
public enum BMCGUIDEnum {
  GUID_4501MS("4501MS", "X14 AST2600 ROT20"),
  GUID_3501MS("3501MS", "G1 AST2600 ROT20 Lego C2"),
  GUID_2501MS("2501MS", "X13 AST2600 ROT20 Lego X86"),
  GUID_1501MS("1501MS", "X13 AST2600 non-RoT"),
  GUID_F401MS("F401MS", "AMD H13"),
  GUID_E401MS("E401MS", "H13 AST2600 ROT20"),
  GUID_D401MS("D401MS", "MicroBlade B4 AST2600 ROT20"),
  GUID_6501MS("6501MS", "H13 AST2600 Delta Next"),
  GUID_5501MS("5501MS", "X13 AST2600 Delta Next"),
  GUID_0501MS("0501MS", "X13 AST2600 non-Rot");

  private final byte[] guidPrefix;
  private final String firmwareName;

  private BMCGUIDEnum(String guidPrefix, String firmwareName) {
    // The prefix is encoded with the platform default charset, so it matches GUID bytes only where
    // that charset writes these letters and digits as one byte each.
    this.guidPrefix = guidPrefix.getBytes(Charset.defaultCharset());
    this.firmwareName = firmwareName;
  }


  /**
   * Only the first guidPrefix.length bytes are compared, and any bytes after them are ignored. A
   * GUID shorter than the prefix never matches, and a null guid throws.
   */
  private static boolean containPrefixGuid(byte[] guid, byte[] guidPrefix) {
    if (guid.length < guidPrefix.length) {
      return false;
    }

    for (int i = 0; i < guidPrefix.length; i++) {
      if (guidPrefix[i] != guid[i]) {

        return false;
      }
    }

    return true;
  }

  public static Optional<String> getFirmwareName(byte[] guid) {
    for (BMCGUIDEnum g : BMCGUIDEnum.values()) {
      if (BMCGUIDEnum.containPrefixGuid(guid, g.guidPrefix)) {
        return Optional.of(g.firmwareName);
      }
    }

    return Optional.empty();
  }
}
