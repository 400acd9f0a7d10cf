package com.velvera.ssm.model;

import com.velvera.ssm.config.IRootConfig;

import java.io.Serializable;
import java.util.List;

/**
 * Base interface for all business model object.
 * 
 * Definition of data structure that exploits the objects: <br>
 * Context List <br>
 * Template Map: [Key]: Class Type [Value]: CaseInsenstiviteMap Tmpltkey
 * [Value]: ModelObject <br>
 * Object Map: [Key]: Class Type [Value]: CaseInsenstiviteMap ModeObjectKey
 * [Value]: ModelObject
 * 
 * <br>
 * Filed Description:
 * <ul>
 * <li>
 * getRegister: -1 ImpliedObject
 * <li>
 * getRegister: 0 Template object
 * <li>
 * getRegister: 1 Instance object
 * <li>
 * <br>
 * getKey:
 * <ul>
 * <li>
 * Template object --> type.name
 * <li>
 * Instance object --> type.commandName.name
 * </ul>
 * <br>
 * getCanonicalKey:
 * <ul>
 * <li>
 * Mapping method: <br>
 * ex.
 * <ul>
 * <li>
 * Instance --> Template
 * <ul>
 * <li>
 * hostTmplt(host) --> hostTmplt(InstName) - getCanonical return TmpltName
 * <li>
 * serviceTmplt(host(InstName)) --> serviceTmplt(InstName) getCanonical return
 * Tmplt(Name)
 * </ul>
 * <li>
 * Template and name based instance --> UUID <br>
 * ex. host(name) --> host(uuid) ; serviceTmplt(host(name)) -->
 * serviceTmplt(host(uuid))
 * </ul>
 * </ul>
 * </ul>
 * 
 * getId:
 * <ul>
 * <li>
 * hashCode of uuid
 * </ul>
 * 
 * getName1 / getName2
 * <ul>
 * <li>
 * templates always have name attribute : getName1
 * 
 * <li>
 * instances always have name attribute or host attribute : getName1
 * 
 * <li>
 * instances may have a name attribute : getName2
 * 
 * <li>
 * getSub... APIs are used to get instance configuration list from the hierarchy
 * tree, getTemplate is used to get publicly-shared templates
 * 
 * <li>
 * Instance now is a minimal configuration data set <br>
 * ex.
 * <ul>
 * <li>
 * host --> instace has name and may have host (query the parent by using host
 * name attribute)
 * <li>
 * service --> instance has host and service description attribute (query the
 * parent by using host and service description attribute)
 * </ul>
 * 
 * <li>
 * Instance has a name template
 * 
 * <li>
 * context-based data access is guaranteed to all parents of an object, ancestor
 * can access all hierarchical instances in its context. ex. 1.Service can query
 * host instances. 2.user can query/access all service list in ui
 * 
 * <li>
 * Adapter-based data access is guaranteed to all children of an object, child
 * is used to construct parent
 * 
 * <li>
 * ui-based data access is guaranteed to the instance of certain class type ex
 * 1.ui tree view gets the service tree list by calling context.getSubObject(new
 * HostObjectImp()), because service is always the child of hosts
 * 
 * </ul>
 * 
 */
public interface IRootObject extends Serializable {
	/**
	 * Return the corresponding configuration object for current object. For the
	 * ServiceObject(template and instance), it is ServiceTemplateConfig and
	 * ServiceInstanceConfig respectively.
	 * 
	 * Use this method to store parsed information into this object
	 * 
	 * @return IRootConfig
	 */
	public IRootConfig getConfig();

	/**
	 * Decides how getKey is formed: template keys use the name, instance keys add the command
	 * name.
	 */
	public int getRegister(); 
 
	/**
	 * Changing the register switches the object between template and instance keying. A context
	 * that already holds the object then needs updateIndex.
	 */
	void setRegister(int aRegister); 

	/**
	 * Object index primary key, used in the hashmap Used to search the object
	 * 
	 * ex. host(hostname) group(hostgroupname) contact(contactname)
	 * hosttemplate(HostTemplateKey)StaticObjectsContext StaticObjectsContext
	 * InstanceObject(uuid) tree(treekey) TreeObjectsContext
	 * 
	 * @return
	 */
 
	public String getKey();

	/**
	 * Return the numeric identifier of this object.
	 */
	public int getId();

	/**
	 * The id is described as the UUID's hash code. An id set here should keep that link so
	 * IModelContext.getObjectKey(int) still resolves it.
	 */
	public void setId(int aId);

	/**
	 * Clone the object
	 * 
	 * @return
	 */
 
	public IRootObject shallowCopy();

	/**
	 * Return the unique identifier for certain object. ex.
	 * com.velvera.ssm.model.server.HostObjectImp => "host"
	 * 
	 * @return TypeName
	 */
 
	public String getTypeName();

	/**
	 * Return the declared template attribute of current model object
	 * 
	 * ex. "use = host_temp"
	 * 
	 * @return The use set from SSM configuration file
	 */
 
	public List<IRootObject> getUse();

	/**
	 * Return the actual use objects instance.
	 * 
	 * In some case some mandatory fields, for example host's 'check_command'
	 * may not exist in that particular host, but exist in one of its 'use'
	 * object. 'getResolvedUse()' will return the necessary 'use' objects.
	 * 
	 * When adding a object into model context, use field is being resolved, and
	 * the resolved objects are added in special 'resolvedUseList'
	 * 
	 * @return The actual used model, or null if no use declared
	 */
 
	public List<IRootObject> getResolvedUse();

	/**
	 * Add a 'use' to current model object.
	 * 
	 * @param aUse
	 *            The object(template) to be 'use'd
	 */
 
	public void addUse(IRootObject aUse);

	/**
	 * clear 'use' and 'resolvedUse' fields if this field is changed to empty
	 * during editdialog by user
	 */
 
	public void clearUse();

	/**
	 * Remove a 'use' from current model object's use list and resolvedUse
	 * list.
	 * 
	 * @param aUse
	 *            The object(template) to be removed
	 */
 
	public void removeUse(IRootObject aUse);

	/**
	 * Check if current object's class type matches the specified object type.
	 * 
	 * @param aType
	 *            To be checked object class name
	 * @return true if the current object's class type match the parameter
	 */
 
	public boolean instanceOf(String aType);

	/**
	 * Check if current object's Class type given root object's class type.
	 * 
	 * @param aType
	 *            To be checked type object instance
	 * @return true if given object's type match the child object's one
	 */
 
	public boolean instanceOf(IRootObject aType);

	/**
	 * Check if current object has any internal changed or not.
	 * 
	 * It is only valid for instance object
	 * 
	 * @return Return true if current object has any internal changed
	 */
	public boolean isDirty();

	/**
	 * Adapters set this after every add or update. isDirty is only meaningful for instance
	 * objects.
	 */
	public void setDirty(boolean aDirty);

	/**
	 * Set the begin point to access the model object.
	 * 
	 * Generally, context must be notified when a object is being initialized
	 * 
	 * @param aContext
	 *            The entry point of model context
	 */
	public void setContext(IModelContext aContext);

	/**
	 * Return the context which is set for this model object
	 * 
	 * @return
	 */
	public IModelContext getContext();

	/**
	 * Check if current object is bounded to some model context.
	 * 
	 * All inhereted data in one model can be refreshed if one field of this
	 * object is changed
	 * 
	 * @return True if this object is bounded to some context
	 */
	public boolean hasContext();

	/**
	 * Dump current status to configuration string, to be used for further
	 * serialization.
	 */
	public void updateConfigStrings();

	/**
	 * get value of field-name, object specific
	 * 
	 */
	public String getName1();

	/**
	 * get value of field-name2, object specific
	 * 
	 * @return
	 */
	public String getName2();

	/**
	 * Backup the canonical key so that the old key can be recovered later.
	 */
	public void backupCanonicalKey();

	/**
	 * Permanently clean up object content
	 */
	public void dispose();

	/**
	 * For a template or a name-based instance this is the UUID-based form described above, so it
	 * stays the same when the name changes.
	 */
	public String getCanonicalKey();

	/**
	 * Value saved by the last backupCanonicalKey call. CommandAdapter saves it before renaming a
	 * command so the old key can still be found afterwards.
	 */
	public String getOldCanonicalKey();

	/**
	 * Get the extension of this item if has it
	 * @return the extension
	 */
	default String getExtension(){ return ""; }

	/**
	 * Set the extension to this item
	 * @param aExtension the extension of this item
	 */
	default void setExtension(String aExtension){}
}
