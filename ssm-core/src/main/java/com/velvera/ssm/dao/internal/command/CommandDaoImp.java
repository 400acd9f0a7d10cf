/*
 * Manages commands, each an SsmCommand row linked by commandObjectId to an SsmObjects row of
 * object type 12 whose name1 holds the command name. Reads load the commands and then fill in each
 * name from its object row; getCommand finds the object first and then the command. Saving creates
 * the object row before the command when no object id is given. Deleting removes contact-command
 * links, then the command, then its object. getGroupNotifyCommands buckets configType 1 and 2
 * commands by the tail of their names.
 */
package com.velvera.ssm.dao.internal.command;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.command.ICommandDao;
import com.velvera.ssm.dao.command.vo.CommandBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmCommand;
import com.velvera.ssm.dao.persistent.po.SsmContactNotifycommands;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.dao.DataIntegrityViolationException;

public class CommandDaoImp extends SSMDaoSupport implements ICommandDao {

	@Override
	public List<CommandBean> getAll(int aInstanceId) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put("instanceId", aInstanceId);

		List<CommandBean> list = getVoObjects(aParameter, CommandBean.class,SsmCommand.class );
		
		// Each command costs one extra query for its object row, and that row must exist because
		// its name is read directly.
		for( CommandBean command : list ){
			Map<String, Object> aParameter2 = new HashMap<String, Object>();
			aParameter2.put("objectId", command.getCommandObjectId());
			aParameter2.put("objecttypeId", 12);
			SsmObjects obj = getPoObject(aParameter2,SsmObjects.class);
			command.setCommandName(obj.getName1());
		}
		
		return list;
	}

	@Override
	public CommandBean getCommand(int aCommandObjectId) {

		Map<String, Object> aParameter = new HashMap<String, Object>();
		// Looks up the object by id alone, with no type filter; a missing object gives null.
		aParameter.put("objectId", aCommandObjectId);

		SsmObjects obj = getPoObject(aParameter, SsmObjects.class);
		if (null == obj) {
			return null;
		}
		Map<String, Object> aParameter2 = new HashMap<String, Object>();
		aParameter2.put("instanceId", obj.getInstanceId());
		aParameter2.put("commandObjectId", aCommandObjectId);
	
		
		// The command lookup uses the object's own instance id.
		CommandBean bean = getVoObject(aParameter2, CommandBean.class,SsmCommand.class);
		bean.setCommandName(obj.getName1());
		
		return bean;
	}
	
	@Override
	public CommandBean getCommand(int aInstanceId, String aCommandName) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put("instanceId", aInstanceId);
		aParameter.put("name1", aCommandName);
		// The name lookup is scoped to the instance and object type 12, so the same name in
		// another instance does not match.
		aParameter.put("objecttypeId", 12);

		SsmObjects obj = getPoObject(aParameter, SsmObjects.class);
		if (null == obj) {
			return null;
		}
		Map<String, Object> aParameter2 = new HashMap<String, Object>();
		aParameter2.put("instanceId", aInstanceId);
		aParameter2.put("commandObjectId", obj.getObjectId());
	
		
		CommandBean bean = getVoObject(aParameter2, CommandBean.class,SsmCommand.class);
		bean.setCommandName(obj.getName1());
		return bean;
	}

	@Override
	public int save(CommandBean aCommandBean) throws DAOCheckException {
		try {
			// prevent from the user duplication by Command name  
			CommandBean bean = getCommand(aCommandBean.getInstanceId(),aCommandBean.getCommandName());
			if (bean != null)
				throw new DAOCheckException("SsmCommand.commandName is duplication");
			// first:insert objects
			SsmCommand ssmCommand = new SsmCommand(); 
			SSMBeanUtils.populate(aCommandBean, ssmCommand);
			//get commandObjId from ssm_objects
			//no CommandObjectId in commandbean
			if (ssmCommand.getCommandObjectId() == null) {
				//must be save the ssm_object first, then get the command objectId from ssm_objects table
				SsmObjects obj = new SsmObjects();
				obj.setInstanceId(ssmCommand.getInstanceId());
				obj.setObjecttypeId(12);
				obj.setName1(aCommandBean.getCommandName());
				obj.setIsActive(1);
				getSsmDao().save(obj);
				ssmCommand.setCommandObjectId(obj.getObjectId());
			}
			
			getSsmDao().save(ssmCommand);
			// Returns the command object id, either the one given or the one just created.
			return ssmCommand.getCommandObjectId();
		} catch (DataIntegrityViolationException e) {
			throw new DAOCheckException(e.getMessage(), e);
		} catch (Exception e) {
			throw new UnhandledException(e);
		}
	}

	@Override
	public void deleteAll() throws DAOCheckException  {
		// No restriction is added, so commands of every instance are removed one by one through
		// delete.
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmCommand.class);

		List<CommandBean> list = getVoObjects(criteria, CommandBean.class,SsmCommand.class);
		for(CommandBean cmd : list){
			delete(cmd);
		}
		
	}

	@Override
	public void deleteAll(int aInstanceId) throws DAOCheckException {
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmCommand.class);
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		
		List<CommandBean> list = getVoObjects(criteria, CommandBean.class,SsmCommand.class);
		for(CommandBean cmd : list){
			delete(cmd);
		}

	}

	@Override
	public void delete(CommandBean aCmd) {
		
		SsmObjects ssmObj = getSsmDao().get(SsmObjects.class, aCmd.getCommandObjectId());
		SsmCommand ssmCommand;
		ssmCommand = getSsmDao().get(SsmCommand.class, aCmd.getCommandId());
		
		//clear bridge table from contact/commands
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put("instanceId", aCmd.getInstanceId());
		aParameter.put("commandObjectId", aCmd.getCommandObjectId());
		List<SsmContactNotifycommands> list = getPoObjects(aParameter,SsmContactNotifycommands.class);
		for (SsmContactNotifycommands ssmContactNotifycommands : list) {
			getSsmDao().delete(ssmContactNotifycommands);
		}
		
		getSsmDao().delete(ssmCommand);
		getSsmDao().delete(ssmObj);
		
	}

	@Override
	public List<CommandBean> getCommandByType(int aInstanceId, int aCommandType) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put("instanceId", aInstanceId);
		aParameter.put("configType", aCommandType);
		
		List<CommandBean> list = getVoObjects(aParameter, CommandBean.class,SsmCommand.class );
		
		for( CommandBean command : list ){
			Map<String, Object> aParameter2 = new HashMap<String, Object>();
			aParameter2.put("objectId", command.getCommandObjectId());
			aParameter2.put("objecttypeId", 12);
			SsmObjects obj = getPoObject(aParameter2,SsmObjects.class);
			command.setCommandName(obj.getName1());
		}
		
		return list;

	}

	@Override
	public Map<String, List<CommandBean>> getGroupNotifyCommands(
			int aInstanceId) {
		//get command
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmCommand.class);
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		// Only configType 1 and 2 are read, the values CommandTypeEnum gives HOST_NOTIFY and
		// SERVICE_NOTIFY, in ascending type order.
		criteria.add(Restrictions.or(Restrictions.eq("configType", 1), Restrictions.eq("configType", 2)));
		criteria.addOrder(Order.asc("configType"));
		
		// tmp holds the previous command's key; it starts empty, so the first command always opens
		// a new group.
		String tmp = "";
		List<SsmCommand> list = getSsmDao().findByCriteria(criteria);
		Map<String, List<CommandBean>> returnMap = new HashMap<String, List<CommandBean>>();
		for (SsmCommand command : list) {
			//find commandName
			Map<String, Object> aParameter2 = new HashMap<String, Object>();
			aParameter2.put("objectId", command.getCommandObjectId());
			aParameter2.put("objecttypeId", 12);
			SsmObjects obj = getPoObject(aParameter2,SsmObjects.class);
			
			
			String name1 = obj.getName1();
			// The grouping key is the name from "notify-by" to its end. For example,
			// host-notify-by-email and service-notify-by-email both give notify-by-email and land
			// in one list.
			String compare = name1.substring(name1.indexOf("notify-by"), name1.length());
			
			CommandBean bean = new CommandBean();
			bean.setInstanceId(aInstanceId);
			bean.setCommandName(name1);
			bean.setCommandLine(command.getCommandLine());
			bean.setCommandId(command.getCommandId());
			bean.setCommandObjectId(command.getCommandObjectId());
			
			// A key without a list gets a new one, and both inner branches append to the existing
			// list, so grouping depends only on the key, not on row order.
			if ( (tmp.isEmpty() || returnMap.get(compare) == null) ) {
				tmp = compare;
				List<CommandBean> groupList = new ArrayList<CommandBean>();
				groupList.add(bean);
				returnMap.put(compare, groupList);
			}else {
				
				
				if (tmp.equals(compare) ) {
					returnMap.get(compare).add(bean);
				}else {
					tmp = compare;
					returnMap.get(compare).add(bean);
				}
			}
				
		}

		return returnMap;
	}
	
	

}
