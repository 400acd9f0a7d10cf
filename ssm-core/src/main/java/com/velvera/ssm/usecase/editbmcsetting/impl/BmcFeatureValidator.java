/*
 * Contract for checking one BMC setting category and returning a FeatureValidation.
 */
package com.velvera.ssm.usecase.editbmcsetting.impl;

import com.velvera.ssm.usecase.editbmcsetting.FeatureValidation;

public interface BmcFeatureValidator {
    FeatureValidation validate();
}
