/*
 * Declares the data access operations for host classifications within an instance: deleting a
 * whole instance's types, looking a type up by object id or by instance and name, saving with an
 * int result, updating, building from a server model adapter, and queries linking classifications
 * to hosts and web commands.
 */
package com.velvera.ssm.dao.type;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.type.vo.TypeBean;
import com.velvera.ssm.model.ServerModelContextAdapter;

import java.util.List;
import java.util.Map;

/**
 * The interface for host types (classifications) and their links to hosts and web commands.
 */
public interface ITypeDao {

	public void deleteAll(int aInstanceId);

	public void delete(int objectId);

	public List<TypeBean> getClassifications(int instanceId);

	public int save(TypeBean voBean);

	public void update(TypeBean voBean);

	public TypeBean getClassification(int objectId);

	public TypeBean getClassification(int aInstanceId, String aName);

	public void build(int aInstanceId, ServerModelContextAdapter aAdapter);

	public void saveConcreteAssociate(int aPId, int aOId);

	public List<TypeBean> getChildClassifications(int instanceId, String name);

	/**
	 * Overloads the one-argument lookup by instanceId with a type-name filter. getClassification
	 * is overloaded the same way, by object id or by instance and name.
	 */
	public List<TypeBean> getClassifications(int instanceId, String typeName);

	public List<HostBean> getHosts(int aInstanceId, String aName);

	public List<WebCommandBean> getWebCommandByTypeName(int aInstanceId, String aName);

	public List<TypeBean> getWebCommandTypeByHosts(int instanceId, Integer[] ids);

	public List<TypeBean> getClassificationByObjectId(Integer... aHostObjectId);

	public Map<String, Boolean> hasNMByObjectIds(Integer... aHostObjectId);

	public boolean containHostType(int aHostObjectId, String classificationName);

}
