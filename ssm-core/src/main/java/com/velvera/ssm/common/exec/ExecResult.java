/*
 * Holds the outcome of one execution: a key, an exit status, a message and optional data and
 * metadata. The boolean constructors map true to OK and false to CRITICAL. The status predicates
 * are what ExecResultCollector uses to build its success and fail views.
 */
package com.velvera.ssm.common.exec;

import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.Map;

public class ExecResult implements IExecResult {

	private static final long serialVersionUID = 6917425946590314214L;
	private ExitCodeEnum mStatus;
	private String mMessage = null;
	private Object mDataObject = null;
	private Object mKey = null;
	private Map<String, Object> mMetaData = null;

	public ExecResult(Object key, ExitCodeEnum status, String message, Object dataObject, Map<String, Object> metadata)
	{
		this.mKey = key;
		this.mStatus = status;
		this.mMessage = message;
		this.mDataObject = dataObject;
		this.mMetaData = metadata;
	}

	public ExecResult(Object key, ExitCodeEnum status, String message, Object dataObject)
	{
		this(key, status, message, dataObject, null);
	}

	public ExecResult(Object key, ExitCodeEnum status, String message)
	{
		this(key, status, message, null, null);
	}

	public ExecResult(Object key, boolean result, String message)
	{
		this(key, result ? ExitCodeEnum.OK : ExitCodeEnum.CRITICAL, message, null, null);
	}

	public ExecResult(Object key, boolean result, String message, Object dataObject)
	{
		this(key, result ? ExitCodeEnum.OK : ExitCodeEnum.CRITICAL, message, dataObject, null);
	}

	public ExecResult(Object key, boolean result, String message, Object dataObject, Map<String, Object> metadata)
	{
		this(key, result ? ExitCodeEnum.OK : ExitCodeEnum.CRITICAL, message, dataObject, metadata);
	}

	@Override
	public Object getKey()
	{
		return mKey;
	}

	@Override
	public boolean isSuccess()
	{
		return mStatus == ExitCodeEnum.OK;
	}

	@Override
	public boolean isFail()
	{
		// Fail means anything other than OK, WARNING or UNKNOWN, so CRITICAL counts as a failure.
		// A null status also counts as a failure, and is then neither success, warning nor
		// unknown.
		return mStatus != ExitCodeEnum.OK
				&& mStatus != ExitCodeEnum.WARNING
				&& mStatus != ExitCodeEnum.UNKNOWN;
	}

	@Override
	public boolean isWarning() {
	    return mStatus == ExitCodeEnum.WARNING;
	}

	@Override
	public boolean isUnknown() {
	    return mStatus == ExitCodeEnum.UNKNOWN;
	}

	@Override
	public String getMessage()
	{
		return mMessage;
	}

	@Override
	public Object getDataObject()
	{
		return mDataObject;
	}
	
	@Override
	public Map<String, Object> getMetaData()
	{
		return mMetaData;
	}
	
	@Override
	public String toString() 
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append("[");
		buf.append(mKey).append(",");
		// toString calls getFullName on the status, so it needs a non-null status.
		buf.append(mStatus.getFullName()).append(",");
		// hashCode is not overridden in this class, so this value tells apart instances that share
		// a key.
		buf.append(hashCode());
		buf.append("\n").append(mMessage);
		buf.append("]");
		
		return buf.toString();
	}
}
