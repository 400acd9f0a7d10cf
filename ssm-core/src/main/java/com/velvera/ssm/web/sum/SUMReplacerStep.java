/*
 * Runs as a replacement step inside SSMMacroReplacer on the command string. It rewrites the -i,
 * -ep and -u options to -il, -epl and -ul. When a file prefix is set, it replaces $EXPORT_FILE$
 * with a quoted path basePath/$TASKID$/prefix and records that path on WebCmdDialogObj hosts.
 */
package com.velvera.ssm.web.sum;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;
import com.velvera.ssm.web.util.SSMMacroReplacer;

import java.io.File;
import java.util.function.BiFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SUMReplacerStep implements BiFunction<String, SSMMacroReplacer.ReplacerContext, String> {

  private static Logger logger = LoggerFactory.getLogger(SUMReplacerStep.class);

  private static final String $EXPORT_FILE$ = "$EXPORT_FILE$";

  private static final String FILEPATH = "filepath";

  private String fileNamePrefix;

  private String basePath;

  private String artifactpath;

  public SUMReplacerStep(String aFileNamePrefix, String aBasePath) {
    this.fileNamePrefix = aFileNamePrefix;
    this.basePath = aBasePath;
  }

  @Override
  public String apply(String s, SSMMacroReplacer.ReplacerContext context) {
    String tmp = s;
    // Each match needs a space on both sides, so an option at the very start or end of the string
    // is left as is.
    tmp = tmp.replace(" -i ", " -il ");
    tmp = tmp.replace(" -ep ", " -epl ");
    tmp = tmp.replace(" -u ", " -ul ");

    // handle $EXPORT_FILE$
    if (fileNamePrefix != null && tmp.contains($EXPORT_FILE$)) {
      StringBuilder path = new StringBuilder();
      path.append(StringUtil.appendFileSeparator(this.basePath));
      // $TASKID$ stays a macro here and is not filled in by this step.
      path.append("$TASKID$");
      path.append(File.separator);
      // Holds only the prefix, not the full path, and stays null until a substitution happens.
      this.artifactpath = fileNamePrefix;
      path.append(fileNamePrefix);
      
      if (context.getHost() instanceof WebCmdDialogObj) {
        WebCmdDialogObj cmdDialogObj = (WebCmdDialogObj) context.getHost();
        // The StringBuilder itself is stored, not a String copy.
        cmdDialogObj.addData(FILEPATH, path);
      }
      
      tmp = tmp.replace($EXPORT_FILE$, "\"" + path.toString() + "\"");
    }
    
    return tmp;
  }

  /**
   * This is for after everything is done use.
   * @return artifact path
   */
  public String getArtifactpath() {
    return artifactpath;
  }
}
