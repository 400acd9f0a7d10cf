package com.velvera.ssm.domain.usecase;

import java.io.Serializable;

/**
 * Marker interface for input DTO
 */
public interface Input extends Serializable {

}
