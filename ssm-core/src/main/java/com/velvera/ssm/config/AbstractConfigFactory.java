/*
 * Reads a config resource line by line through ConfigParser into a config context, records where
 * each config was defined, and validates the result. The source positions live in two static maps
 * shared by every factory, and each readConfig replaces them whole. So getLineNum, getFilePath and
 * validateConfig see the maps from the latest read by any instance. The reader comes from a file
 * name or is passed in, and readConfig closes it, so each factory reads its reader once.
 */
package com.velvera.ssm.config;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.ConfigParser;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.parser.IErrorCollector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This Template class mainly read the contents of the specified resource and parsed it. 
 * 
 * <p>
 * The resource is read line by line and each line is passed to {@link ConfigParser},
 * which converts the configuration text to instances of IRootConfig.
 * 
 */
public abstract class AbstractConfigFactory implements IConfigFactory {
	
	/**
	 * Static, so one read replaces the positions for all instances; subclasses can also swap them
	 * through the protected setters.
	 */
	private static Map<IRootConfig, String> mFilePathRefMap = new HashMap<IRootConfig, String>();
	private static Map<IRootConfig,Integer> mLineNumRefMap = new HashMap<IRootConfig, Integer>();	
	
	protected IErrorCollector mErrorCollector = null;
	protected String mResourceName = null;
	protected BufferedReader mBufferReader = null;

	public AbstractConfigFactory() {
		
	}

	public AbstractConfigFactory(String aFileName) throws ConfigDefinitionException {
		mResourceName = aFileName;
		mBufferReader = createConfigReader(aFileName);
	}

	public AbstractConfigFactory(BufferedReader aIs, String aStreamName) {
		mBufferReader = aIs;
		mResourceName = aStreamName;
	}

	/**
	 * Unboxes the stored line number, so a config absent from the map throws NullPointerException.
	 */
	public int getLineNum(IRootConfig aConfig) {
		return mLineNumRefMap.get(aConfig);
	}

	public String getFilePath(IRootConfig aConfig) {
		return mFilePathRefMap.get(aConfig);
	}

	protected void readConfig(IConfigContext aConfigContext, String aResourceName, IConfigDefinitionProvider aProvider)
			throws ConfigDefinitionException {

		String line = null;

		// The resource is registered in the context before parsing, so it is listed even when
		// reading fails.
		aConfigContext.addFile(aResourceName);

		ConfigParser parser = new ConfigParser(aConfigContext, this.mErrorCollector, aProvider);
		parser.setFilePath(aResourceName);

		try {
			while ((line = mBufferReader.readLine()) != null) {
				parser.parse(line);
			}
			// The maps are swapped only after the last line parses; an IOException leaves the
			// previous maps in place.
			mFilePathRefMap = parser.getFilePathRefMap();
			mLineNumRefMap = parser.getLineNumRefMap();
			
		} catch (IOException e) {
			throw new RuntimeException(e);

		} finally {
			// Runs on success and on failure, so the reader is closed after one pass.
			Cleaner.close(this.mBufferReader);
		}
	}

	protected BufferedReader createConfigReader(String aFilename) throws ConfigDefinitionException {

		File file = new File(aFilename);

		InputStreamReader isr = null;
		if (!file.exists()) {
			ConfigParseError error = new ConfigParseError("Can not open main configuration file '" +
					file.getAbsolutePath() + "' for reading!");
			error.setLevel(ConfigParseError.ErrorLevel.CRITICAL);
			// ConfigDefinitionException(this) builds its message from showErrors, which prints the
			// collector, so a collector is created here when none was set.
			if (null == mErrorCollector) {
				mErrorCollector = new ErrorCollector();
			}
			mErrorCollector.addError(error);
			throw new ConfigDefinitionException(this);
		}

		try {
			// Decodes the file as UTF-8.
			isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
		} catch (FileNotFoundException e1) {
			ConfigParseError error = new ConfigParseError(e1.getMessage());
			if (null == mErrorCollector) {
				mErrorCollector = new ErrorCollector();
			}
			this.mErrorCollector.addError(error);
			throw new ConfigDefinitionException(this);
		} catch (UnsupportedEncodingException e2) {
			ConfigParseError error = new ConfigParseError(e2.getMessage());
			if (null == mErrorCollector) {
				mErrorCollector = new ErrorCollector();
			}
			this.mErrorCollector.addError(error);
			throw new ConfigDefinitionException(this);
		}
		BufferedReader br = new BufferedReader(isr);

		return br;
	}

	protected void validateConfig(IConfigContext aConfigContext) {

		List<IRootConfig> list = aConfigContext.getAllConfigs();
		for (IRootConfig rootConfig : list) {
			// Each config in error gets one entry with the message from ValidationResult.toString
			// and the file and line recorded at parse time; onValidate then runs for subclass
			// checks on the whole context.
			ValidationResult result = rootConfig.validate();
			if (result.hasError()) {
				String filePath = mFilePathRefMap.get(rootConfig);
				int defineLineNum = mLineNumRefMap.get(rootConfig);
				mErrorCollector.addError(result.toString(), defineLineNum, filePath,
						ConfigParseError.ErrorLevel.ERROR);
			}
		}
		onValidate(aConfigContext);
	}

	protected abstract void onValidate(IConfigContext aConfigContext);

	@Override
	public boolean checkError() {
		// True once the collector holds at least one error of any level; a collector must be set
		// before this is called.
		return mErrorCollector.getErrorList().size() > 0;
	}

	@Override
	public String showErrors() {
		return mErrorCollector.print();
	}

	@Override
	public void applyUse(IRootConfig aSelf, IRootConfig aTemplateConfig, IConfigContext aCfgContext) {

		// Resolves the template's own template first, so the deepest ancestor is applied first.
		// With A use B and B use C, C is applied to B, then B to A.
		if (aTemplateConfig.getUse() != null) {
			applyUse(aTemplateConfig, 
					aCfgContext.getConfig(aTemplateConfig,aTemplateConfig.getUse()),
					aCfgContext);
		}

		aSelf.applyUse(aTemplateConfig);
	}

	public IErrorCollector getErrorCollector() {
		return mErrorCollector;
	}

	public void setErrorCollector(IErrorCollector aErrorCollector) {
		this.mErrorCollector = aErrorCollector;
	}
	
	protected Map<IRootConfig, String> getFilePathRefMap() {
		return mFilePathRefMap;
	}

	protected Map<IRootConfig, Integer> getLineNumRefMap() {
		return mLineNumRefMap;
	}

	protected void setResourceName(String aResourceName) {
		this.mResourceName = aResourceName;
	}

	protected String getResourceName() {
		return mResourceName;
	}
	
	protected void setBufferedReader(BufferedReader aReader) {
		this.mBufferReader = aReader;
	}

	protected BufferedReader getBufferedReader() {
		return mBufferReader;
	}
	
	protected void setFilePathRefMap(Map<IRootConfig, String> aFilePathRefMap) {
		mFilePathRefMap = aFilePathRefMap;
	}

	protected void setLineNumRefMap(Map<IRootConfig, Integer> aLineNumRefMap) {
		mLineNumRefMap = aLineNumRefMap;
	}
}
