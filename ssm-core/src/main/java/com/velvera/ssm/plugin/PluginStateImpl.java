package com.velvera.ssm.plugin;

import com.velvera.ssm.exception.InternalErrorException;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of the plugin state.
 *   
 */
public class PluginStateImpl extends AbstractPluginState {

  private static final long serialVersionUID = 1L;
  private static Logger logger = LoggerFactory.getLogger(PluginStateImpl.class);

  public PluginStateImpl() {
    super();
  }
  /**
   * The raw exit code is copied from the enum's value. getStateData splits the note into output
   * and performance data.
   */
  public PluginStateImpl(ExitCodeEnum aCode, String aNote) {
    this.mCode = aCode;
    this.mNote = aNote;

    getStateData();

    rawExitCode = aCode.getValue();
  }
  
  /**
   * The enum is derived from the raw code, which is kept as given, so unmapped codes still keep
   * their number.
   */
  public PluginStateImpl(int aRawExitCode, String aNote, long aStart) {
    this.rawExitCode = aRawExitCode;
    this.mCode = ExitCodeEnum.valueOf(rawExitCode);
    this.mNote = aNote;
    this.mStartDate = new Date(aStart);
    
    getStateData();
  }

  public PluginStateImpl(ExitCodeEnum aCode, String aNote, long aStart) {
    this.mCode = aCode;
    this.mNote = aNote;
    this.mStartDate = new Date(aStart);

    getStateData();

    rawExitCode = aCode.getValue();
  }
  
  /**
   * Mapping: UP to OK, DOWN to WARNING, UNREACHABLE to CRITICAL. Any other value, including null,
   * throws. The raw exit code is the host state's own value.
   */
  public PluginStateImpl(HostStateEnum aCode, String aNote) {
    this.mStartDate = new Date();
    if (aCode == HostStateEnum.UP) {
      mCode = ExitCodeEnum.OK;
    } else if (aCode == HostStateEnum.DOWN) {
      mCode = ExitCodeEnum.WARNING;
    } else if (aCode == HostStateEnum.UNREACHABLE) {
      mCode = ExitCodeEnum.CRITICAL;
    } else {
      throw new InternalErrorException("Cannot mapping HostStateEnum '"+ aCode +"' to ExitCodeEnum");
    }
    this.mNote = aNote;

    getStateData();

    this.rawExitCode = aCode.getValue();
  }
  
  /**
   * Set the output string data from plug-in.
   * 
   * @param aNote  short notes from a plug-in
   * @see #getSummary()
   */
  @Override
  public void setSummary(String aNote) {
    this.mNote = aNote;

    getStateData();
  }
  
  /**
   * Get the summary data from plug-in output string, and store to
   * {@code output data} and {@code performance data} fields.
   * 
   *  <br>The BNF (EBNF) for summary is:
   *  <pre>[<i>SHORT DESCRIPTION</i>] <i>OPTIONAL_TEXT_OUTPUT</i> | <i>PERFDATA</i></pre>
   *  For example, 
   *  <pre>DISK CRITICAL - /dev/vda6 is not accessible: No such file or directory | size=381948572672B;422616801280;443238785024;0;463860768768 inodes=25036200;26720432;27612184;0;28504536</pre>
   *  
   * @see #setSummary(String)
   */
  private void getStateData() {
    try {
      // case 1: mNote == null
      // case 2: no performance data
      if (null == mNote || (null != mNote && -1 == mNote.indexOf("|"))) {
        mOutputData = mNote;
        mPerfData   = "";
        return;
      }

      // case 3: single "|" separating output data and performance data
      if ((-1 != mNote.indexOf("|"))
          && (mNote.lastIndexOf("|") == mNote.indexOf("|"))) {
        // For example "DISK OK - fine | size=1B" gives output "DISK OK - fine" and perf data
        // "size=1B".
        mOutputData = mNote.substring(0, mNote.indexOf("|")).trim();
        mPerfData   = mNote.substring(mNote.indexOf("|") + 1).trim();
        return;
      }

      // case 4: multi-line output data and performance data
      int bar1  = mNote.indexOf("|");
      int bar2  = mNote.lastIndexOf("|");
      int line1 = mNote.indexOf("\n", bar1);

      if (-1 != line1) {
        StringBuilder note = new StringBuilder();
        note.append(mNote.substring(0, bar1)).append("\n");
        // When the last bar is not past the first line, no following lines are added to the
        // output.
        if (bar2 > (line1 + 1)) {           
          note.append(mNote.substring(line1 + 1, bar2));
        } else {
          logger.warn("Invalid state data (output and performance data) comparision, comp={},{}", line1, bar2);
        }

        StringBuilder perfdata = new StringBuilder();
        perfdata.append(mNote.substring(bar1 + 1, line1)).append("\n");
        perfdata.append(mNote.substring(bar2 + 1));

        mOutputData = note.toString().trim();
        mPerfData   = perfdata.toString().trim();

        return;
      } else {
        // Several bars but no line break after the first: the whole note is kept as output.
        mOutputData = mNote;
      }
    } catch (Exception e) {
      // Errors are logged and swallowed, so the fields may be left partly set.
      logger.error("Fails to get state data (output and performance data) from plug-ins.", e);
    }
  }  
}
