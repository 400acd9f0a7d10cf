/*
 * Makes a Tool from a file. A superDiag entry also gets a readme version; other entries get only a
 * name and paths.
 */
package com.velvera.ssm.repository.tools;

import java.io.File;

class ToolFactory {

  static Tool create(File file) {
    if (SuperDiagToolCreator.TOOL_NAME.equals(file.getName())) {
      return SuperDiagToolCreator.create(file);
    }
    Tool tool = new ToolImpl();
    tool.setName(file.getName());
    tool.setPath(file.getPath());
    tool.setFullPath(file.getAbsolutePath());
    return tool;
  }

}
