/*
 * A serializable repository component with a version that reads "Unknown" unless overridden.
 */
package com.velvera.ssm.repository.tools;

import com.velvera.ssm.repository.Component;

import java.io.Serializable;

public interface Tool extends Component, Serializable {

  default String getVersion() {
    return "Unknown";
  }

  void setVersion(String version);

}
