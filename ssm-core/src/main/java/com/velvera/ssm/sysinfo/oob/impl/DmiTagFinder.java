package com.velvera.ssm.sysinfo.oob.impl;

import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.Script;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.tree.BaseTree;
import org.antlr.runtime.tree.Tree;

/**
 * Implemented {@link ITagFinder} to map property names to values
 * taken from a parsed DMI tree.
 * 
 */
public class DmiTagFinder implements ITagFinder {

	/**
	 * This is a Map collection. 
	 * This map is an ONLY place for a tag to save value.
	 * <propertyName,value>
	 */
	private Map<String, String> mMap = new HashMap<String, String>();

    /**
     * Returns a value from a tag.
     * @return value for a specific tag.
     */
	@Override
	public String find(String tag) {
		// Values are trimmed on lookup, and an unknown tag gives null.
		return ((null != mMap.get(tag)) ? mMap.get(tag).trim() : null);
	}
	
	/**
	 * Walks the children of the tree and collects <name,value> pairs
	 * into {@link #mMap}.
	 */
	@Override
	public void visit(BaseTree tree) {
		//GET ALL THE CHILDREN
		List<? extends Object> children = tree.getChildren();
		// val is not reset between children, so a value node without children maps its ids to the
		// last value seen.
		Tree child = null;
	
		// id is used to identify "id" tag
		String id = null;
		// val is a tag that holds value
		String val = null;		

		// INSPECT ALL THE CHILDREN
        for (int i = 0; (children != null) && (i < children.size()); i++) {
        	//GET ONE BY ONE
			child = (Tree) children.get(i);
			
			//IGNORE TYPE OF 7
			if(child.getType()!=7){
				//TREAD THROUGH ALL THE CHILDERN
				for (int j = 0; j < child.getChildCount(); j++) {
					//------TWO IF'S TO DO MAPPING "ID and VAL"------
					// GET THE VAL THAT CONTAIN IN TAG TYPEDATA=11
					if (child.getChild(j).getType() == 11) {
						if (0!= child.getChild(j).getChildCount()){
							//the value is in the last child of tree
							//getChild(getChildCount()-1) to get value
							//val variable holds a value for mapping, e.g. foo = bar
							val = child.getChild(j).getChild(child.getChild(j).getChildCount()-1).getText();
						}
						//LOOKING FOR "ID" tag of TYPE=16 in the script object model
						for (int n = 0; n <child.getChild(j).getChildCount(); n++) {
							//TYPEDATA=16 is "ID TAG" type!
							//if ID TAG!, then map name to value
							if (child.getChild(j).getChild(n).getType() == 16) {
								//place the mapping peers into map variable
								id = child.getChild(j).getChild(n).getChild(0).getText();
								// A repeated id replaces the earlier value, so the last one in
								// tree order wins.
								mMap.put(id, removeQuotes(val));								
							}							
						}
					}
				}
			}
		}
	}

	/**
	 * Removes quotes from a Value
	 * @param value
	 * @return String value without quotes
	 */
	private String removeQuotes(String value) {
		// A leading quote drops the first and last characters, e.g. "\"X10\"" becomes "X10".
		if(value!=null && value.startsWith("\"")) {
			return value.substring(1, value.length()-1);
		}
		return value;
	}

	/**
	 * This finder fills its map only from trees; a Script leaves it empty.
	 */
	@Override
	public void visit(Script script) {}
}
