package com.velvera.ssm.usecase.fwmgt.updatefw.gateway;

/**
 * Contains standard constants for Firmware Repository related operations.
 */
public final class FwRepositoryGatewayConstants {

  /**
   * Holds constants only and is never instantiated.
   */
  private FwRepositoryGatewayConstants() {
    // Utility class
  }

  // A local path that holds the FW packages from the SW repository.
  public static final String SHARED_SW_REPO = "shared/sw_repo/";

  // Local paths for storing the FW packages after being updated from the SW repository.
  public static final String FIRMWARE = SHARED_SW_REPO + "firmware";

  // Local path for storing the unzipped FW binary files.
  public static final String UNZIP_FW = SHARED_SW_REPO + "unzip";

  /**
   * Resolves to shared/sw_repo/evidence_firmware. SHARED_SW_REPO ends with a slash, so the
   * concatenations add none.
   */
  public static final String EVIDENCE_FIRMWARE = SHARED_SW_REPO + "evidence_firmware";

  // Firmware package type names.
  public static final String BUNDLE = "bundle";

  public static final String BIOS = "bios";

  public static final String MCU_CAPSULE = "mcu";

  public static final String BMC = "bmc";

  // Algorithm for checking the digest of the downloaded FW package.
  public static final String SHA_256 = "SHA-256";

  public static final String DIGEST_KEY = "digest";

  /**
   * Includes the leading dot, so it is appended directly to a base name.
   */
  public static final String EXT_BIN_FILE = ".bin";

  // The buffer size for the temporary byte array during file operations.
  public static final int FILE_WRITE_BUF = 1024;

  public static final int RADIX = 16;

  public static final int MAX_DEPTH = 5;

  // Error message constants.
  public static final String INVALID_URL_MSG = "Image URL must not be null or empty.";
  /**
   * These take String.format arguments in placeholder order. Too few arguments or a wrong type
   * throws at formatting time.
   */
  public static final String INVALID_FW_ID_MSG = "FW ID is invalid. The FW ID is [%s]";
  public static final String INVALID_VERSION_MSG = "Version must not be null or empty.";
  public static final String FAILED_TO_UNZIP_FILE = "Failed to unzip the FW file. The source "
      + "file is %s.";
  /**
   * Takes the retry count first, then the error.
   */
  public static final String UNZIP_FAILED_MSG = "Failed to unzip the FW file after %s retries. "
      + "Error: %s.";
  public static final String FAILED_TO_FIND_FILE = "Failed to find the expected file in the "
      + "zip file. The expected file is %s.";
  public static final String FAILED_TO_DELETE_FOLDER_BEFORE_UNZIP = "Failed to clean the "
      + "existent folder before unzipping.";
  public static final String CANNOT_FIND_FW_FILE_FROM_SERVER = "Cannot find the FW file in the "
      + "FW repository.";
  public static final String CANNOT_DOWNLOAD_FW_FILE_FROM_URL = "Cannot download the FW file "
      + "from the URL. The URL: %s.";

  /**
   * %d needs an integer status code. A string there throws IllegalFormatConversionException.
   */
  public static final String INVALID_SERVER_RESPONSE_CODE = "Invalid response status from the "
      + "FW repository. Status code: %d, The URL: %s.";

  public static final String LOCAL_FILE_NOT_FOUND_MSG = "Failed to find the local FW file. "
      + "FW Type: %s, FW ID: %s";

  public static final String DOWNLOAD_FILE_NOT_FOUND_LOG = "Failed to find download FW file "
      + "error: %s.";
  public static final String DOWNLOAD_FAILED_LOG = "Failed to download FW file, retry: %s, "
      + "error: %s.";

  // Logging constants.
  public static final String UNZIP_FILE_LOG = "Unzip [{}] fw file: [{}] to [{}]";
  /**
   * These log templates use {} placeholders rather than format specifiers, so String.format would
   * leave them unfilled.
   */
  public static final String UNZIP_START_LOG = "Unzip {} fw file start...";
  public static final String UNZIP_DONE_LOG = "Unzip {} fw file done.";
  public static final String DOWNLOAD_FILW_START_LOG = "Download file start... url: {}";
  public static final String DOWNLOAD_FILW_DONE_LOG = "Download file done.";
  public static final String START_TO_CHECKSUM_LOG = "Start to write file and checksum. "
      + "tempFilePath: [{}], filePath: [{}]";
  public static final String CHECKSUM_SUCCESS_LOG = "Checksum success for file: [{}], "
      + "isExist: {}";
  public static final String CANNOT_FIND_LOCAL_BIN_FILE_LOG = "Cannot find fw bin file in local "
      + "cache by PackageType: {}";
  public static final String CANNOT_FIND_LOCAL_ZIP_FILE_LOG = "Cannot find fw zip file in local "
      + "cache by PackageType: {}";
  public static final String RETURN_PATH_LOG = "fw type={}, path={}";
  public static final String CANNOT_FIND_LOCAL_BIN_FILE_LOG_BY_FWTYPE = "Cannot find fw bin file"
      + " in local cache by FwType: {}";
}
