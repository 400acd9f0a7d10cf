package com.velvera.ssm.model;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Maintain a set of objects for certain types.
 * <P>
 * <ul>
 * <li>Provide API to fetch objects by keys or specific types</li>
 * <li>Provide the scope for template and relation lookup</li>
 * <li>Provide Object Index for fast modification</li>
 * <li>For template, the object key for getting template system is different from
 * template-based system.
 * <li>For system, the object key for getting a object is also the object's
 * 'name' attribute except service object, for which we will use origin name.
 * thus the key for service in it is 'servicename'
 * </ul>
 * 
 */
public interface IModelContext extends Serializable {
	/**
	 * Templates are held apart from objects, so getTemplate and getObject search different maps.
	 */
	public <T extends IRootObject> void addTemplate(T aTemplate);

	public <T extends IRootObject> List<T> getTemplates(Class<T> aObjectClass);

	public <T extends IRootObject> T getTemplate(Class<T> aObjectClass,
			String aTemplateKey);

	public <T extends IRootObject> T getTemplate(T aTemplate,
			String aTemplateKey);

	public <T extends IRootObject> void addObject(T aObject);

	public <T extends IRootObject> List<T> getObjects(Class<T> aObjectClass);

	public <T extends IRootObject> T getObject(Class<T> aObjectClass,
			String aObjectKey);

	public <T extends IRootObject> T getObject(T aObjectType, String aObjectKey);

	/**
	 * Maps the numeric id from IRootObject.getId back to the object's key.
	 */
	public String getObjectKey(int id);

	public Set<String> getConfigFiles();

	public Set<String> getConfigFolders();

	public void addFile(String aFileName);

	public void addFolder(String aFolderName);

	public void clear();

	public void print();

	public List<IRootObject> getAllObjects();

	public <T extends IRootObject> List<T> getSubTmplates(Class<T> aObjectClass,
			T aObjectType);

	public <T extends IRootObject> List<T> getSubObjects(Class<T> aObjectClass,
			T aObjectType);

	/**
	 * Remove an object while it still has its old key. Once renamed, it is re-added with
	 * addObject.
	 */
	public <T extends IRootObject> void removeObject(T aObject);

	public List<IRootObject> getTemplates();

	/**
	 * Call after an object's key changes. CommandAdapter calls it after renaming a command so
	 * lookups by the new key find the object.
	 */
	public <T extends IRootObject> void updateIndex(IRootObject aObject);
}
