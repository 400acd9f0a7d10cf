package com.velvera.ssm.repository.tools;

/**
 * A tool whose version is known (read from the files it ships with).
 */
interface CustomTool extends Tool {

  @Override
  String getVersion();
}
