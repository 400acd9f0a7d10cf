/*
 * Empty output type for clear SEL, with one shared instance.
 */
package com.velvera.ssm.usecase.clearsel;

import com.velvera.ssm.domain.usecase.Output;

public class ClearSELOutput implements Output {

  private static final long serialVersionUID = 1L;

  /**
   * Shared instance for callers that expect no result.
   */
  public static final ClearSELOutput NO_OUTPUT = new ClearSELOutput();
}
