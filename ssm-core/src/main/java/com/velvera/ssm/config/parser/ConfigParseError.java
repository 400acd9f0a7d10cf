/*
 * One parse diagnostic, made of a message, an optional postfix hint, a severity, a file path and a
 * line number, which toString renders as a single report line.
 */
package com.velvera.ssm.config.parser;

public class ConfigParseError {
	
	 public  enum ErrorLevel {

			/**
			 * The codes 0, 1 and 2 drive toString and toInt; a new constant needs its own branch
			 * in toString or toString throws.
			 */
			ERROR(0), WARRING(1), CRITICAL(2);

			private int code;

			ErrorLevel(int aCode) {
				this.code = aCode;
			}

			public String toString() {
				if (this.code == 0) {
					return "ERROR";
				}

				if (this.code == 1) {
					return "WARRING";
				}

				if (this.code == 2) {
					return "CRITICAL";
				}

				throw new RuntimeException("Status code is out of range, code = " + this.code);
			}

			public int toInt() {
				return this.code;
			}
		}
	
	/**
	 * A line number of 0 or below is left out of toString; the message-only constructor keeps it
	 * at 0.
	 */
	private int mLineNum = 0;
	private String mMessage = "";
	private String mPostfixMessage = "";
	private ErrorLevel mLevel = ErrorLevel.ERROR;
	private String mFilePath = "";
	
	public ConfigParseError(int aLineNum, String aMessage) {
		this.mLineNum = aLineNum;
		this.mMessage = aMessage;
	}
	
	public String getPostfixMessage() {
		return mPostfixMessage;
	}

	public void setPostfixMessage(String aPostfixMessage) {
		this.mPostfixMessage = aPostfixMessage;
	}

	public ConfigParseError(String aMessage) {
		this.mMessage = aMessage;
	}
	
	public ErrorLevel getLevel() {
		return mLevel;
	}

	public void setLevel(ErrorLevel level) {
		this.mLevel = level;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}
	
	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}

	public int getLineNum() {
		return mLineNum;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.mLevel);
		sb.append(": ");
		sb.append(this.mMessage);
		
		if(mFilePath != null && !mFilePath.equals("")) { 
			sb.append(" in file '");
			sb.append(this.mFilePath);
			sb.append("'");
		}
		
		if(mLineNum > 0) {
			sb.append(" on line ");
			sb.append(this.mLineNum);
		}
		sb.append(".");
		if(!mPostfixMessage.equals("")) {
			sb.append(" ");
			sb.append(this.mPostfixMessage);
		}
		
		return sb.toString();
	}
}
