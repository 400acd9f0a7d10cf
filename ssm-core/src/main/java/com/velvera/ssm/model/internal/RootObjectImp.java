/*
 * Abstract base for every model object. It holds the source config, the model context, the
 * register and id values, a dirty flag, and a map of used parent objects keyed by their key.
 * Construction from a non-null config copies register and id, lets the subclass set defaults, and
 * then copies each config property onto this object with $...$ macros replaced from getMarcoMap.
 * The use map drives template checks: getResolvedUse flattens the parent chain and both instanceOf
 * methods search it recursively. Key and extension are read through the config, so they are not
 * usable after dispose sets it to null.
 */
package com.velvera.ssm.model.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class RootObjectImp implements IRootObject {

	private final static Logger logger = LoggerFactory.getLogger(RootObjectImp.class);
	/**
	 * Matches a dollar-delimited token including both dollars, such as "$USER1$"; the empty "$$"
	 * also matches.
	 */
	private final static Pattern mPattern = Pattern.compile("[$][^$]*[$]");

	private IModelContext mContext = null;
	protected IRootConfig mConfig = null;
	/**
	 * Stays 0 when the object is built without a config. The builders treat 1 as a registered
	 * object and other values as templates.
	 */
	private int mRegister = 0;
	private String mOldCanonicalKey = null;
	private int mId = -1;
	protected boolean mIsDirty = false;
	/**
	 * Keyed by each used object's getKey, so adding two parents with the same key keeps only the
	 * later one.
	 */
	private Map<String, IRootObject> mUses = new HashMap<String, IRootObject>();

	public RootObjectImp(IRootConfig aRootConfig, IModelContext aContext)
	{
		mConfig = aRootConfig;
		mContext = aContext;
		// With a null config nothing is copied and setDefaultValue is not called, although the
		// no-argument constructor does call it.
		if (aRootConfig == null)
			return;
		setRegister(aRootConfig.getRegister());
		setId(aRootConfig.getId());

		// Defaults are applied first, so any non-null config value copied below overrides them.
		setDefaultValue();

		fillModelObject();
	}

	protected void fillModelObject()
	{
		// synchronize config object to model object.
		for (String keyword : mConfig.getAllProperties()) {
			String value = RootConfigUtil.getValue(mConfig, keyword);
			logger.debug("keyword = {} , value = ", keyword, value);
			if (null != value)
			{
				// getMarcoMap is evaluated again for each property. Because it runs during
				// construction, overrides should use only their argument and not subclass fields,
				// which are not yet initialized.
				RootConfigUtil.setValue(this, keyword, replaceResource(value, getMarcoMap(mContext)));
			}
		}

	}

	protected Map<String, String> getMarcoMap(IModelContext aContext)
	{
		return new HashMap<>();
	}


	public RootObjectImp() {
		setDefaultValue();
	}

	protected abstract void setDefaultValue();

	@Override
	public void backupCanonicalKey() {
		// Saves the current type-qualified key so the value from before any later key change can
		// still be read through getOldCanonicalKey.
		mOldCanonicalKey = getCanonicalKey();
	}

	@Override
	public String getOldCanonicalKey() {
		return mOldCanonicalKey;
	}

	@Override
	public boolean isDirty() {
		return mIsDirty;
	}

	@Override
	public void setDirty(boolean aFlag) {
		mIsDirty = aFlag;
	}

	@Override
	public IRootConfig getConfig() {
		return mConfig;
	}

	@Override
	public int getId() {
		return mId;
	}

	@Override
	public void setId(int aId) {
		mId = aId;
	}

	@Override
	public List<IRootObject> getUse() {
		return new LinkedList<>(mUses.values());
	}

	@Override
	public List<IRootObject> getResolvedUse() {
		// Starts with the direct parents, then appends each parent's resolved ancestors that are
		// not already present, so a template reached by two paths appears once. For example, if A
		// uses B and C and both use D, the result is B, C, D, with B and C in map order.
		List<IRootObject> members = new LinkedList<>(getUse());
		for (IRootObject obj : getUse()) {
			for (IRootObject use : obj.getResolvedUse())
			{
				if (!members.contains(use))
					members.add(use);
			}
		}

		return members;
	}

	@Override
	public void clearUse() {

		Cleaner.close(mUses);
	}

	@Override
	public void addUse(IRootObject aRootObject) {
		mUses.put(aRootObject.getKey(), aRootObject);
	}

	@Override
	public void removeUse(IRootObject aRootObject) {
		mUses.remove(aRootObject.getKey());
	}

	@Override
	public int getRegister() {
		return mRegister;
	}

	@Override
	public void setRegister(int register) {
		mRegister  = register;
	}

	@Override
	public String getKey() {
		return mConfig.getKey();
	}

	@Override
	public String getCanonicalKey() {
		return getTypeName() + "." + getKey();
	}

	@Override
	public boolean instanceOf(String aTmplateKey) {
		boolean found = false;
		for (IRootObject parentrObj : getUse()) {
			// Depth-first search: a parent's own ancestors are checked before the parent's key,
			// and the first match stops the loop.
			if (parentrObj.getUse().size() > 0) {
				found = parentrObj.instanceOf(aTmplateKey);
				if (found) {

					break;
				}
			}
			if (parentrObj.getKey().equals(aTmplateKey)) {
				found = true;
				break;
			}

		}
		return found;
	}

	@Override
	public boolean instanceOf(IRootObject aTmplateObject) {

		// A registered object (register 1) is never treated as a template, so the method returns
		// false without searching. The comparison below is by identity, not by key.
		if (1 == aTmplateObject.getRegister())
			return false;

		boolean found = false;
		for (IRootObject parentrObj : getUse()) {
			if (parentrObj.getUse().size() > 0) {
				found = parentrObj.instanceOf(aTmplateObject);
				if (found) {
					break;
				}
			}
			if (parentrObj == aTmplateObject) {
				found = true;
				break;
			}
		}
		return found;

	}

	@Override
	public void setContext(IModelContext aContext) {
		mContext = aContext;

	}

	@Override
	public IModelContext getContext() {
		return mContext;
	}

	@Override
	public boolean hasContext() {
		if (null == mContext)
			return false;
		return true;
	}

	@Override
	public String getName1() {
		return getKey();
	};

	@Override
	public String getName2() {
		return null;
	};

	@Override
	public void dispose() {
		mContext = null;
		mConfig = null;

		Cleaner.close(mUses);
	}

	@Override
	public String getExtension() {
		return mConfig.getExtension();
	}

	@Override
	public void setExtension(String aExtension) {
		mConfig.setExtension(aExtension);
	}

	/**
	 * With a context, the key is first resolved to the context's object, and that object is used
	 * as the map key. Without a context, the map values are scanned linearly by key. hasObject
	 * follows the same two paths.
	 */
	protected <T extends IRootObject> T getObject(Map<IRootObject, T> aMap, Class<T> aConfigClass, String aKey) {

		if (hasContext()) {
			T obj = getContext().getObject(aConfigClass, aKey);
			if (obj == null)
				return null;
			return aMap.get(obj);
		}
		else
		{
			for (T obj : aMap.values())
			{
				if (obj.getKey().equals(aKey))
					return obj;
			}
		}

		return null;
	}

	protected <T extends IRootObject> boolean hasObject(Map<IRootObject, T> aMap, Class<T> aConfigClass, String aKey) {

		if (hasContext()) {
			T obj = getContext().getObject(aConfigClass, aKey);
			if (obj == null)
				return false;
			return aMap.containsKey(obj);
		}
		else
		{
			for (T obj : aMap.values())
			{
				if (obj.getKey().equals(aKey))
					return true;
			}
		}
		return false;
	}

	/**
	 * Each token found in the original string is replaced everywhere it occurs when the map has
	 * it, and unknown tokens are left in place. For example, "$USER1$/bin" with $USER1$ mapped to
	 * "/opt" gives "/opt/bin".
	 */
	private static String replaceResource(String aAttributeValue, Map<String, String>  aMacroMap){
		if (null == aAttributeValue)
			return aAttributeValue;
		String macroDef = "";
		Matcher m = mPattern.matcher(aAttributeValue);
		while (m.find()){
			macroDef = m.group();
			if (!aMacroMap.containsKey(macroDef)){
				continue;
			}
			aAttributeValue = aAttributeValue.replace(macroDef, aMacroMap.get(macroDef));
		}
		return aAttributeValue;
	}

	/**
	 * Compares the comma-split parts exactly, with no trimming, so "a, b" does not contain "b"
	 * because that part is " b".
	 */
	protected static boolean hasObjInString(String aCheckKey, String aObjStr){
		String[] objArr = aObjStr.split(",");

		for (String objStr : objArr){
			if (aCheckKey.equals(objStr)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps only objects with register 1, in the collection's iteration order.
	 */
	protected static <T extends IRootObject>List<T> getNonTemplateMembers(Collection<T> aList) {
		List<T> result = new LinkedList<>();
		for (T obj : aList) {
			if(1 == obj.getRegister())
			{
				result.add(obj);
			}
		}

		return result;
	}

}
