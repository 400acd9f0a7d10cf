/*
 * Classifies a BMC from its GUID bytes and turns board IDs and Node Manager self-test bytes into
 * text. Most predicates delegate to static checks in IPMIMessagingCommand. getFirmwareName first
 * consults the BMCGUIDEnum prefix table and uses the IPMI library's GUID type name only when no
 * prefix matches. isCMM builds on that resolved name, while isAMI and isAST2600NoneRot use the
 * library type directly.
 */
package com.velvera.ssm.bmc.utilities;

import static com.velvera.ipmi.IPMIMessagingCommand.*;

import com.google.common.base.Preconditions;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMessagingCommand.IPMIGUIDType;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.IPMIOEMCommand;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Optional;

public class BMCInfoUtility {
  /**
   * Eagerly built shared instance. The class keeps no other fields, so its results depend only on
   * the arguments.
   */
  private final static BMCInfoUtility instance = new BMCInfoUtility();

  public static BMCInfoUtility get() {
    return instance;
  }

  public Optional<String> convertModel(byte[] boardId) {

    // The board ID must be exactly two bytes. A null array or any other length throws
    // IllegalArgumentException with a Const message before the lookup, and a null model from
    // getBoardModel becomes an empty Optional.
    Preconditions.checkArgument(boardId != null, Const.NULL_BOARD_ID);
    Preconditions.checkArgument(boardId.length == 2, Const.INVALID_BOARD_ID_SIZE);

    return Optional.ofNullable(IPMIOEMCommand.getBoardModel(boardId));
  }

  public boolean isX9(byte[] guid) {
    return IPMIMessagingCommand.isATENGUID(guid) || IPMIMessagingCommand.isAMIX9GUID(guid);
  }

  public boolean isCMM(byte[] guid) {
    // The check looks for "cmm" anywhere in the resolved name, so a prefix-table name takes
    // precedence over the library type. Locale.ENGLISH keeps the lowercasing independent of the
    // default locale.
    String fwName = this.getFirmwareName(guid).toLowerCase(Locale.ENGLISH);
    return fwName.contains("cmm");
  }

  public boolean isAMI(byte[] guid) {
    // Only the IPMI library type name is tested here, never the BMCGUIDEnum table.
    final String getIPMItype =
        IPMIMessagingCommand.getIPMIGUIDType(guid).toString().toLowerCase(Locale.ENGLISH);
    return getIPMItype.contains("ami");
  }

  /**
   * This is a plain OR over the listed GUID predicates: the first one that accepts returns true,
   * and false comes only after all have rejected.
   */
  public boolean beforeAST2500(byte[] guid) {
    if (isAMIAspeedGUID(guid)) {
      return true;
    }
    if (isAMIGUID(guid)) {
      return true;
    }
    if (isAMISIMBLGUID(guid)) {
      return true;
    }
    if (isAMIX9GUID(guid)) {
      return true;
    }
    if (isCMMGUID(guid)) {
      return true;
    }
    if (isOSAGUID(guid)) {
      return true;
    }
    if (isPepperconGUID(guid)) {
      return true;
    }
    if (isPepperconNoneKVMGUID(guid)) {
      return true;
    }
    if (isRenesasAddOnATENGUID(guid)) {
      return true;
    }
    if (isRenesasATENGUID(guid)) {
      return true;
    }
    if (isSIMBL(guid)) {
      return true;
    }
    if (isATENGUID(guid)) {
      return true;
    }
    if (isATENAspeedGUID(guid)) {
      return true;
    }
    if (isMicroBladeCMMGUID(guid)) {
      return true;
    }
    if (isMicroBladeNodeGUID(guid)) {
      return true;
    }
    if (isCB3GUID(guid)) {
      return true;
    }
    if (isATENSuperBladeGUID(guid)) {
      return true;
    }
    if (isSAS3_946E90GUID(guid)) {
      return true;
    }
    if (isAST2400GUID(guid)) {
      return true;
    }
    if (isP8DTUGUID(guid)) {
      return true;
    }
    if (is8USuperBladeGUID(guid)) {
      return true;
    }
    if (isPOWER9GUID(guid)) {
      return true;
    }

    return false;
  }

  /**
   * AST2600 firmware of a board without RoT.
   */
  public boolean isAST2600NoneRot(byte[] guid) {
    // The GUID type is resolved once and compared by identity against three enum constants.
    IPMIGUIDType type = getIPMIGUIDType(guid);
    return type == IPMIGUIDType.X12_AST2600_NON_ROT || type == IPMIGUIDType.X12_AST2600_NON_ROT_HW1
        || type == IPMIGUIDType.X13_NON_ROT;
  }

  /**
   * Anything beforeAST2500 accepts is also accepted here. The later predicates widen the set with
   * the types listed below.
   */
  public boolean beforeX12(byte[] guid) {
    if (beforeAST2500(guid)) {
      return true;
    }
    if (isBeforeX12(guid)) {
      return true;
    }
    if (isAST2600GUID(guid)) {
      return true;
    }
    if (isAST2600HW1GUID(guid)) {
      return true;
    }
    if (isAST2600HW1ROT20GUID(guid)) {
      return true;
    }
    if (isX12GUID(guid)) {
      return true;
    }
    if (isX12RoTGUID(guid)) {
      return true;
    }
    if (isX12RoTHW1GUID(guid)) {
      return true;
    }
    if (isX12AST2600NonRoT(guid)) {
      return true;
    }
    if (isX12AST2600NonRoTHW1(guid)) {
      return true;
    }
    if (isX12DSCGUID(guid)) {
      return true;
    }
    if (isX12DGQGUID(guid)) {
      return true;
    }
    if (isX12DGOGUID(guid)) {
      return true;
    }
    if (isH12GUID(guid)) {
      return true;
    }
    if (isH12RoTGUID(guid)) {
      return true;
    }
    if (isH12SSFFGUID(guid)) {
      return true;
    }
    if (isH12SSFRGUID(guid)) {
      return true;
    }
    if (isH12SSGGUID(guid)) {
      return true;
    }
    if (isH12DSGGUID(guid)) {
      return true;
    }
    if (isB12RoTHW1GUID(guid)) {
      return true;
    }
    if (isB12AST2600GUID(guid)) {
      return true;
    }
    if (isB12AST2600MAC1GUID(guid)) {
      return true;
    }
    if (isM12GUID(guid)) {
      return true;
    }

    return false;
  }

  public boolean checkGUID(byte[] bmcGuid, String guidStr) {
    if (bmcGuid == null || guidStr == null) {
      return false;
    }

    // Null inputs, or text shorter than six characters after trimming, give false. The length test
    // uses the trimmed text, but the comparison below uses guidStr as given.
    if (guidStr.trim().length() < 6) {
      return false;
    }

    final byte[] guid = guidStr.getBytes(StandardCharsets.UTF_8);

    if (bmcGuid.length < guid.length) {
      return false;
    }

    // This is a prefix match on the UTF-8 bytes. For example, "1501MS" matches any bmcGuid whose
    // first six bytes equal those characters, whatever follows.
    for (int index = 0; index < guid.length; index++) {
      if (bmcGuid[index] != guid[index]) {
        return false;
      }
    }

    return true;
  }

  public String getFirmwareName(byte[] guid) {
    Optional<String> firmwareNameOpt = BMCGUIDEnum.getFirmwareName(guid);
    // orElseGet means the library lookup runs only when the prefix table has no match.
    return firmwareNameOpt.orElseGet(() -> getFirmwareNameFromIPMILib(guid));
  }

  private static String getFirmwareNameFromIPMILib(byte[] guid) {
    return IPMIMessagingCommand.getIPMIGUIDType(guid).toString();
  }

  public String convertNMSelfTestResult(byte[] result) {
    // A new IPMINM20Command is built with a null argument on every call, and only its formatter is
    // used.
    return new IPMINM20Command(null).selfTestResultToString(result);
  }
}
