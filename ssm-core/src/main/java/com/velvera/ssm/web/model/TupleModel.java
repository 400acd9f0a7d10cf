/*
 * Wicket model that reads and writes one fixed slot of a Tuple; an index at or past the tuple's
 * size reads as null and drops writes.
 */
package com.velvera.ssm.web.model;

import com.velvera.ssm.common.Tuple;

import org.apache.wicket.model.IModel;

public class TupleModel<T> implements IModel<T>{

	private static final long serialVersionUID = 8568860574321346539L;
	private Tuple tuple;
	private int index;
	
	public TupleModel(Tuple aTuple, int aIndex){
		super();
		this.tuple = aTuple;
		this.index = aIndex;
	}
	
	/**
	 * Holds no loaded state, so there is nothing to release.
	 */
	@Override
	public void detach() {
	}

	@Override
	public T getObject() {
		if (this.index >= tuple.size()){
			return null;
		}		
		return (T)tuple.get(index);
	}

	@Override
	public void setObject(T aObject) {
		if (this.index >= tuple.size()){
			return;
		}
		tuple.set(index, aObject);
	}

}
