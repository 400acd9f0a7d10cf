package com.velvera.ssm.bmc.utilities;

/**
 * Messages for the Preconditions checks in BMCInfoUtility.convertModel.
 */
class Const {
  /**
   * Error message indicates board Id can't be null
   */
  final static String NULL_BOARD_ID = "BoardId can't be null";

  /**
   * board Id size shall be 2 bytes
   */
  final static String INVALID_BOARD_ID_SIZE = "Invalid BoardId size";
}
