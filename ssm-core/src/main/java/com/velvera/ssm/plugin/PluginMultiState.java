/*
 * Merges several plugin states into one. Appending an OK state changes nothing; each non-OK state
 * overwrites the exit code and appends its summary plus a line separator. The last failure's code
 * therefore wins: appending failures "x" and then "y" gives the summary "x", separator, "y",
 * separator.
 */
package com.velvera.ssm.plugin;

public class PluginMultiState {
    private  IPluginState state = null;

    public PluginMultiState() {
        state = new PluginStateImpl(ExitCodeEnum.OK,"");
    }

    /**
     * Appended failures modify this passed-in state object itself.
     */
    public PluginMultiState(IPluginState state) {
        this.state = state;
    }

    public void append(IPluginState iPluginState) {
        if (iPluginState.getExitCode() != ExitCodeEnum.OK) {
            state.setExitCode(iPluginState.getExitCode());
            String mNote = state.getSummary();
            mNote = mNote + iPluginState.getSummary()  + System.getProperty("line.separator");
            state.setSummary(mNote);
            state.getStartDate();
         }
    }

    public IPluginState getState() {
        return state;
    }

    public static void main(String[] args) {
    }

}
