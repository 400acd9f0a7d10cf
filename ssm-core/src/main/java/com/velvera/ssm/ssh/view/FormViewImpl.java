/*
 * Renders DataBean rows as vertical label/value forms for a command-line view, one block per row.
 * getDisplay(DataBean) first scans every row's keys and the meta display names to widen the shared
 * metaWith field. It then pads each label to that width with showCurrentWith before appending its
 * value. Because metaWith is an instance field that is only ever raised, label width carries over
 * between calls on the same instance. The array overload just joins the single-bean output.
 */
package com.velvera.ssm.ssh.view;

import com.velvera.ssm.model.remote.bean.DataBean;
import com.velvera.ssm.model.remote.bean.MetaBean;
import com.velvera.ssm.ssh.iservice.view.ICLIViewerService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormViewImpl implements ICLIViewerService{
	
	private Logger log = LoggerFactory.getLogger(this.getClass().getName() );

	/**
	 * Label column width shared by every call on this instance; it starts at 0, getDisplay only
	 * ever raises it, and setMetaWith is the only way to lower it.
	 */
	private int metaWith = 0 ;

	public int getMetaWith() {
		return metaWith;
	}

	public void setMetaWith(int metaWith) {
		this.metaWith = metaWith;
	}
	
	
	/**
	 * A null element adds an empty string, since the single-bean overload returns nothing for
	 * null.
	 */
	public String getDisplay(DataBean[] cb){
		StringBuffer sbAll = new StringBuffer();
		
		for(int i=0 ;i<cb.length ;i++){
			sbAll.append(getDisplay(cb[i]));
		}
		
		
		return sbAll.toString();
	}
	
	
	public String getDisplay(DataBean cb) {
		StringBuffer sb = new StringBuffer();
		
		if(cb!=null){
			if(log.isDebugEnabled()){
				log.debug("ErrorMassage:" + cb.getErrorMessage());
				log.debug("Helper:"+cb.getHelper());
				log.debug("Row:"+ cb.getData().size());
			}
			sb.append("\n");
			
			// The width pass covers all rows before any output so every label in the bean lines
			// up; e.g. keys name and ip give getMaxLength 5, so ip is later padded with three
			// spaces.
			for (int i = 0 ; i< cb.getData().size() ; i++) {
				Map<String,String> map = cb.getData().get(i);
				if (metaWith < getMaxLength(map))
					metaWith = getMaxLength(map);
					
			}
			List<MetaBean> meta = cb.getMeta();
			if (meta != null && metaWith < getMaxMetaLength(meta))
				metaWith = getMaxMetaLength(meta);	
				
			for (int i = 0 ; i< cb.getData().size() ; i++) {
			
				sb.append("\n");
				try{
					Map<String,String> map = cb.getData().get(i);
					// With meta present, fields print in meta order under their display names; a
					// meta name absent from the row makes toString throw, and the catch below logs
					// a warning and leaves that row cut short.
					if(meta != null && meta.size() > 0){
						for(int j=0;j<meta.size();j++){
							MetaBean mb = meta.get(j);
							sb.append(" " + showCurrentWith(mb.getDisplayName()) + map.get(mb.getName()).toString()+"\n");						
						}						
					}else{
						Iterator keys = map.keySet().iterator();
						while (keys.hasNext()) {
							String name = (String) keys.next();
							// The sshAttributeNone key prints its value alone without a label, and
							// the class key is skipped entirely.
							if(name.equals("sshAttributeNone")){
								sb.append(" " + map.get(name).toString()+"\n");
							}else if(!name.equals("class")){
								sb.append(" "+ showCurrentWith(name) + map.get(name).toString()+"\n");
							}
						}
						
					}
				}catch(Exception e){
					log.warn("Row " + i + " could not be fully rendered", e);
				}
				sb.append("\n");
			}
			return sb.toString();
		
	    }else{
	    	if(log.isDebugEnabled()){
	    		log.debug("DataBean:null");
	    	}
	    	return sb.toString();
	    }
	}
	
	
	/**
	 * Wraps a plain message as one tab-indented line between blank lines.
	 */
	public String getDisplay(String str) {
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		sb.append("\t" + str + "\n");
		sb.append("\n");
		return sb.toString();
	}
	
	/**
	 * Returns the longest key length, ignoring class, plus one so a space always separates label
	 * from value; an empty map gives 1.
	 */
	private int getMaxLength(Map map){
		int length = 0 ;
		Iterator keys = map.keySet().iterator();
		while (keys.hasNext()) {
			String name = (String) keys.next();
			if(!name.equals("class")){
				if(name.length() > length){
					length = name.length();
				}
			}
		}
		if(log.isDebugEnabled()){
	    	log.debug("MaxLength:"+length);
	    }
		return length + 1 ;
	}
	
	private int getMaxMetaLength(List<MetaBean> list){
		int length = 0 ;
		for(int i=0;i<list.size();i++){
			String name = list.get(i).getDisplayName();
			if(!name.equals("class")){
				if(name.length() > length){
					length = name.length();
				}
			}
		}
		if(log.isDebugEnabled()){
	    	log.debug("MaxLength:"+length);
	    }
		return length + 1 ;
	}
	
	private String showCurrentWith(String str){
		if(str.length() == metaWith) return str;
		
		StringBuffer sb = new StringBuffer(str);
		// A label longer than metaWith makes len negative, so the loop adds nothing and the label
		// is returned as is.
		int len = metaWith - str.length();
		for(int i =0 ;i<len;i++){
			sb.append(" ");
		}
		return sb.toString();
	}
}
