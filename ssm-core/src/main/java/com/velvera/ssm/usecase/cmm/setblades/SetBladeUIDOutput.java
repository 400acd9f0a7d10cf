package com.velvera.ssm.usecase.cmm.setblades;

import com.velvera.ssm.domain.usecase.Output;

/**
 * The setting blade UID output data.
 *
 */
public class SetBladeUIDOutput implements Output {

}
