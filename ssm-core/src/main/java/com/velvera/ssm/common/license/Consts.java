/*
 * Fixed user-facing product-key messages; CheckActivationTask maps BMC failures to five of them.
 */
package com.velvera.ssm.common.license;

public interface Consts {
  final String NO_PRODUCT_KEY = "No product key.";
  final String LOGIN_FAILED = "Failed to get product key: BMC login failed.";
  final String NOT_AVAILABLE = "Failed to get product key: BMC is not available.";
  final String FW_VER_TOO_OLD = "Failed to get product key: BMC FW version is too old.";
  final String FW_NOT_SUPPORT =
      "Failed to get product key: BMC FW is not supported.";
  final String INCORRECT_KEY = "Product key incorrect or not found.";
}
