package com.velvera.ssm.deployos.af.validator;

import java.util.List;

/**
 * Kickstart Answer File command validator.
 */
public interface KSCommandValidator extends IAFCommandValidator<String, List<String>> {}
