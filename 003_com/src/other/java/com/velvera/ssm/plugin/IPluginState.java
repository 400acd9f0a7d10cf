/*
 * Defines the contract for a plugin run result, plus factories that pick the implementation from
 * the summary text. Summaries that are JSON objects get the JSON-parsing state; anything else gets
 * a plain one.
 */
package com.velvera.ssm.plugin;

import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Define the behavior of the Plugin
 *
 */
public interface IPluginState extends IExitCodeReturn {

    public void setExitCode(ExitCodeEnum code);

    public void setRawExitCode(int rawExitCode);

    public void setSummary(String summary);

    @Override
    public ExitCodeEnum getExitCode();

    public HostStateEnum getHostStateExitCode();

    public String getSummary();

    public void setStartDate(Date startDate);

    public Date getStartDate();

    public void setEndDate(Date endDate);

    public void setEndDate();

    public Date getEndDate();

    public String getOutputData();

    public String getPerfData();

    public default List<IEntry> getEntries() {
        return Collections.emptyList();
    }

    public static IPluginState create(String summary) {
        // A null summary yields a plain state, and no summary is set on it.
        if (summary == null) {
            return new PluginStateImpl();
        }

        try {
            // The text is parsed here only as a test. If it is not a JSON object, or if the JSON
            // state's setSummary throws because none of output, perfData or entries is present,
            // the catch falls back to a plain state holding the same text.
            new JsonParser().parse(summary).getAsJsonObject();
            IPluginState obj = new JsonPluginStateImpl();
            obj.setSummary(summary);

            return obj;
        } catch (Exception e) {
            IPluginState obj = new PluginStateImpl();
            obj.setSummary(summary);
            return obj;
        }
    }

    public static IPluginState create() {
        return new PluginStateImpl();
    }
}
