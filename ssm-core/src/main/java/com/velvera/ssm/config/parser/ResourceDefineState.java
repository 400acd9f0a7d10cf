/*
 * Handles lines inside a resource file: a key=value line is stored in the shared user-defined
 * macro config and also recorded as a resource entry with file and line references. The next state
 * is chosen from the following line. Macro definitions stay in the define state, resource_file
 * lines move to the include state, and comments keep this instance. Anything else is reported as
 * an error before parsing continues in the define state.
 */
package com.velvera.ssm.config.parser;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.server.IUserDefinedMacroConfig;
import com.velvera.ssm.config.server.internal.UserDefinedMacroConfigImp;

import java.util.List;

public class ResourceDefineState extends AbstractLineState {
    public ResourceDefineState(ConfigParser aParser) {
        super(aParser);
    }

    @Override
    public void handle(String aLine) {
        IConfigContext configContext = getParser().getConfigContext();
        IRootConfig config = null;
        // The macro config is created on first use: the first line adds an empty one to the
        // context and fetches it back, so every later line writes into that same instance.
        config = configContext.getConfig(IUserDefinedMacroConfig.class, IUserDefinedMacroConfig.KEY);
        if (null == config) {
            configContext.addConfig(new UserDefinedMacroConfigImp());
            config = configContext.getConfig(IUserDefinedMacroConfig.class, IUserDefinedMacroConfig.KEY);
        }

        IUserDefinedMacroConfig macroConfig = (IUserDefinedMacroConfig) config;
        // Only a non-comment line that splits into exactly two parts is recorded. Any other line leaves the
        // macros unchanged but still resets the object state below.
        List<String> macro = StringUtil.splitCommand(aLine, '=', true);
        if (2 == macro.size() && !StringUtil.isComment(aLine)) {
            macroConfig.getMacros().put(macro.get(0), macro.get(1));
            // The resource key keeps the separator. For a line A=B the macro maps A to B, and the
            // resource entry gets key "A=" and value B.
            IRootConfig resConfig = ParserUtil.addResourceConfig(macro.get(0) + "=", macro.get(1), getParser());
            getParser().addFilePathRefMap(resConfig);
            getParser().addLineNumRefMap(resConfig, getParser().getDefineLineNumber());
        }

        getParser().setObjectType(null);
        getParser().getObjectDefinition().clear();
    }

    @Override
    public ILineState getNextState(String aLine) {
        if (StringUtil.isUserDefinedMacroDefinition(aLine)) {
            return getParser().RESOURCE_DEFINE_STATE.init(getParser());
        }
        else if (aLine.indexOf(ResourceIncludeState.RESOURCE_FILE_KEY) == 0) {
            return getParser().RESOURCE_INCLUDE_STATE.init(getParser());
        }
        else if(StringUtil.isComment(aLine)) {
            return this;
        }
        else {
            getParser().getErrorCollector().addError("Unexpected token or statement '" + aLine + "'",
                    getParser().getLineNum(), getParser().getFilePath(), ConfigParseError.ErrorLevel.ERROR);

            return getParser().RESOURCE_DEFINE_STATE.init(getParser());
        }
    }

}
