/*
 * Base for model objects that link to an instance object and expand the model's user-defined
 * macros. During construction from a config, RootObjectImp calls getMarcoMap, which here returns
 * the macros of the first user-defined macro object in the context. updateConfigStrings runs the
 * other way: fillConfigObject walks the config's source properties and writes each model value
 * back into the config. When RootConfigUtil yields null, getValue falls back to a reflective
 * getter.
 */
package com.velvera.ssm.model.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.model.IBaseObject;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IHostNotificationOption;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IServiceNotificationOption;
import com.velvera.ssm.model.server.IUserDefinedMacroObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseObjectImpl extends RootObjectImp implements IBaseObject {

	private static final long serialVersionUID = 1L;
	final static Logger logger = LoggerFactory.getLogger(BaseObjectImpl.class);

	private IInstanceObject mInstance = null;

	public BaseObjectImpl(IRootConfig aRootConfig, IModelContext aContext)
	{
		super(aRootConfig, aContext);
	}

	public BaseObjectImpl() {
		super();
	}

	@Override
	public IInstanceObject getInstance() {
		return mInstance;
	}

	@Override
	public void setInstance(IInstanceObject aInstance) {
		mInstance = aInstance;
	}

	@Override
	protected Map<String, String> getMarcoMap(IModelContext aContext) {
		// Without a context no macros are available, so property values are copied without
		// expansion.
		if (null == aContext)
			return new HashMap<String, String>();
		List<IUserDefinedMacroObject> list = aContext.getObjects(IUserDefinedMacroObject.class);
		// Only the first macro object is consulted; any later ones are ignored.
		if (list.size() > 0) {
			IUserDefinedMacroObject marcoConfig = list.get(0);
			return marcoConfig.getMacros();
		}
		else {
			return new HashMap<String, String>();
		}
	}

	protected void fillConfigObject()
	{
		String value;
		for (String keyword : mConfig.getPropertiesInSource()) {
			// An index of 0 means the keyword starts with "#comment". Those entries, and use,
			// register and name, are left as they are in the config.
			if (keyword.indexOf("#comment") == 0)
				continue;

			if ("use".equals(keyword) || "register".equals(keyword) || "name".equals(keyword))
				continue;

			value = getValue(keyword);
			logger.debug("keyword = {}, value = {}", keyword, value);
			// A null value is skipped, so the config keeps its existing text for that keyword.
			if (null != value)
			{
				RootConfigUtil.setValue(getConfig(), keyword, value);
			}
		}
	}

	@Override
	public void updateConfigStrings()
	{
		fillConfigObject();
	}

	protected String getValue(String keyword)
	{
		String value = RootConfigUtil.getValue(this, keyword);

		if (value != null)
		{
			return value;
		}
		else
		{
			// The fallback only handles getters that return IServiceNotificationOption or
			// IHostNotificationOption and converts them with toString; any other return type
			// leaves the value null. A missing getter, an invocation failure or a null option
			// lands in the catch, which also leaves null, so fillConfigObject skips that keyword.
			String getterName = StringUtil.getGetterMethodName(keyword);
			try {
				Method getter = getClass().getMethod(getterName, (Class[]) null);
				Class<?> type = getter.getReturnType();

				if (IServiceNotificationOption.class == type)
				{
					IServiceNotificationOption option = (IServiceNotificationOption) getter.invoke(this);
					value = option.toString();
				}
				else if (IHostNotificationOption.class == type)
				{
					IHostNotificationOption option = (IHostNotificationOption) getter.invoke(this);
					value = option.toString();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;

	}
}
