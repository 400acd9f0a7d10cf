/*
 * Holds a fixed number of values of any type, compared by content. of wraps the varargs array with
 * Arrays.asList, so set can replace an element but the size never changes. An Object[] passed
 * directly to of stays shared with the tuple. equals, hashCode and toString all work element by
 * element over that list.
 */
package com.velvera.ssm.common;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * A generic tuple
 * 
 *
 */
public class Tuple implements Serializable {

	private static final long serialVersionUID = 3344446678196599264L;
	
	private List<Object> data;
	
	protected Tuple(Object... objs) {
		data= Arrays.asList(objs);
	}
	
	public int size() {
		return data.size();
	}
	
	
	@SuppressWarnings("unchecked")
	public <T> T get(int index) {
		// The cast is unchecked, so a wrong type surfaces as a ClassCastException where the caller
		// uses the result.
		return (T)data.get(index);
	}
	
	
	public static Tuple of(Object... objs) {
		return new Tuple(objs);
	}
	
	/**
	 * Returns this so calls can be chained. An index outside the fixed size throws.
	 */
	public Tuple set(int index, Object obj) {
		data.set(index, obj);
		return this;
	}
	
	
	@Override
	public boolean equals(Object aObj) {
		
		if(aObj==null) {
			return false;
		}
		
		if(!(aObj instanceof Tuple)) {
			return false;
		}
		
		Tuple t2=(Tuple)aObj;
		
		if(t2.data.size()!=data.size()) {
			return false;
		}
		
		for(int i=0; i< data.size(); i++) {
			// Objects.equals makes null elements compare equal to each other.
			if(!Objects.equals(t2.data.get(i), data.get(i))) {
				return false;
			}
		}
		
		return true;
	}
	
	
	@Override
	public int hashCode() {
		// Arrays.hashCode over the same elements keeps equal tuples at equal hashes.
		return Arrays.hashCode(data.toArray(new Object[] {}));
	}
	
	public String toString() 
	{
		// For example, Tuple.of(1, null, "a") prints {1,null,a}.
		StringBuffer sb=new StringBuffer();
		sb.append("{");
		boolean first=true;
		
		for(Object o: data) 
		{
			// A comma goes before every element but the first, so a comma goes between
			// elements only.
			if(!first) {
				sb.append(",");
			}
			first=false;
			
			if(o!=null) {
			  sb.append(o.toString());
			}else {
			  sb.append("null");
			}
		}
		
		sb.append("}");
		
		return sb.toString();
	}
}
