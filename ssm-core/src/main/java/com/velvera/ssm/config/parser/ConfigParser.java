/*
 * Parses a configuration one line at a time with a state machine: parse trims each line, asks the
 * current state for the next state and lets that state handle the line. The states share the
 * parser's pending object type, collected definition lines, define line number and file path. They
 * write built configs to the config context, errors to the error collector, and each config's file
 * path and define line to the two reference maps. Comment lines outside object bodies are stored
 * as comment configs.
 */
package com.velvera.ssm.config.parser;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.ICommentConfig;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.IConfigDefinitionProvider;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.internal.CommentConfigImp;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Map;

public class ConfigParser {

	private String mFilePath = "";
	// Keyed by the config object itself: a config's equals and hashCode follow its properties, which
	// change when its template ("use") is applied after parsing.
	private Map<IRootConfig, String> mFilePathRefMap = new IdentityHashMap<IRootConfig, String>();
	private Map<IRootConfig, Integer> mLineNumRefMap = new IdentityHashMap<IRootConfig, Integer>();
	/**
	 * -1 means no define line is in effect; DefineState and InitState set it, and the directory
	 * include resets it to -1.
	 */
	private int mDefineLineNum = -1;
	private String mObjectType = null;
	private LinkedList<String> mObjectDefinition = new LinkedList<String>();

	/**
	 * Each parser owns one instance of each state, and transitions return these instances after
	 * init.
	 */
	public ILineState INIT_STATE = new InitState(this);
	public ILineState DEFINE_STATE = new DefineState(this);
	public ILineState BODY_STATE = new BodyState(this);
	public ILineState CLOSING_STATE = new ClosingState(this);
	public ILineState CFG_FILE_INCLUDE_STATE = new CfgFileIncludeState(this);
	public ILineState CFG_DIR_INCLUDE_STATE = new CfgDirectoryIncludeState(this);
	public ILineState RESOURCE_INCLUDE_STATE = new ResourceIncludeState(this);
	public ILineState RESOURCE_DEFINE_STATE = new ResourceDefineState(this);

	public IConfigContext mConfigContext = null;
	private ILineState mState = INIT_STATE;
	private int mLineNum;
	private IErrorCollector mErrorCollector = null;
	private IConfigDefinitionProvider mConfigDefinitionProvider = null;

	public ConfigParser(IConfigContext aCfgContext, IErrorCollector aErrCollector,
						IConfigDefinitionProvider aProvider) {

		mConfigContext = aCfgContext;
		mErrorCollector = aErrCollector;
		mConfigDefinitionProvider = aProvider;
	}

	public ConfigParser(IConfigContext aCfgContext, IErrorCollector aErrCollector,
						IConfigDefinitionProvider aProvider,
						Class<? extends ILineState> aState) {

		this(aCfgContext, aErrCollector, aProvider);

		// Only ResourceDefineState changes the start state; any other class leaves INIT_STATE.
		if (aState.equals(ResourceDefineState.class)) {
			mState = RESOURCE_DEFINE_STATE;
		}

	}

	public IConfigDefinitionProvider getConfigDefinitionProvider() {
		return mConfigDefinitionProvider;
	}

	public IConfigContext getConfigContext() {
		return mConfigContext;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String aFilePath) {
		mFilePath = aFilePath;
	}

	public void parse(String aLine) {
		// The counter advances before the blank check, so blank lines still count and the first
		// line is number 1.
		mLineNum++;
		String line = aLine.trim();


		// The check uses the state from before this line's transition; inside a define or a body,
		// a comment line instead reaches the states and becomes part of the object definition,
		// while here the comment config keeps the untrimmed line.
		if (StringUtil.isComment(line) && (mState != BODY_STATE) && (mState != DEFINE_STATE)) {

			String[] ojbDefinition = { aLine };
			ICommentConfig config = new CommentConfigImp(ojbDefinition);
			config.setAbsolutePath(getFilePath());
			config.setLineNumber(getLineNum());
			getConfigContext().addConfig(config);

			// add the referance of the comment line.
			addFilePathRefMap(config);
			addLineNumRefMap(config, getDefineLineNumber());
		}

		if (line.length() == 0) {
			return;
		}

		// The transition runs first, so handle is called on the state chosen for this very line.
		mState = mState.getNextState(line);
		mState.handle(line);
	}

	public int getLineNum() {
		return mLineNum;
	}

	public Map<IRootConfig, String> getFilePathRefMap() {
		return mFilePathRefMap;
	}

	public Map<IRootConfig, Integer> getLineNumRefMap() {
		return mLineNumRefMap;
	}

	public void setDefineLineNumber(int aDefineLineNum) {
		this.mDefineLineNum = aDefineLineNum;
	}

	public int getDefineLineNumber() {
		return mDefineLineNum;
	}

	public String getObjectType() {
		return mObjectType;
	}

	public void setObjectType(String aObjectType) {
		mObjectType = aObjectType;
	}

	public LinkedList<String> getObjectDefinition() {
		return mObjectDefinition;
	}

	public void setObjectDefinition(LinkedList<String> aObjectDefinition) {
		mObjectDefinition = aObjectDefinition;
	}

	/**
	 * 
	 * @param aMap
	 *            IRootConfig maps to its file path.
	 */
	void addFilePathRefMap(Map<IRootConfig, String> aMap) {
		mFilePathRefMap.putAll(aMap);
	}

	/**
	 * 
	 * @param aMap
	 *            IRootConfig maps to its line number in the configuration
	 *            file.
	 */
	void addLineNumRefMap(Map<IRootConfig, Integer> aMap) {
		mLineNumRefMap.putAll(aMap);
	}

	/**
	 * Stores whatever file path is set on the parser at the time of the call.
	 */
	void addFilePathRefMap(IRootConfig aConfig) {
		mFilePathRefMap.put(aConfig, this.mFilePath);
	}

	void addLineNumRefMap(IRootConfig aConfig, int aLineNum) {
		mLineNumRefMap.put(aConfig, aLineNum);
	}

	public IErrorCollector getErrorCollector() {
		return mErrorCollector;
	}

}
