package com.velvera.ssm.model;

import com.velvera.ssm.common.enums.ModelOperationEnum;

import java.io.Serializable;

/**
 *
 * Wrapper class for managing state information of a dirty model object, i.e.
 * information are added to the model context, deleted from the model context, or
 * modified
 *
 */
public class DirtyItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private ModelOperationEnum mOp;
	private IRootObject rootObjectRef;

	public DirtyItem(ModelOperationEnum aOp, IRootObject aRootObjectRef) {
		mOp = aOp;
		rootObjectRef = aRootObjectRef;
	}

	public void setModelOperationEnum(ModelOperationEnum aOp) {
		mOp = aOp;
	}

	public ModelOperationEnum getModelOperationEnum() {
		return mOp;
	}

	public IRootObject getRootObject() {
		return rootObjectRef;
	}

	public void setRootObject(IRootObject aRootObjectRef) {
		rootObjectRef = aRootObjectRef;
	}

	/**
	 * Throws if the operation or the root object is null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getModelOperationEnum().getName()).append(".");
		sb.append(rootObjectRef.getId()).append(".");
		sb.append(getRootObject()).append(".");
		sb.append(rootObjectRef.getKey());
		return sb.toString();
	}

	/**
	 * Two items are equal when their root objects have equal keys and the operations match. Ids
	 * and object identity are ignored, and a null key throws.
	 */
	@Override
	public boolean equals(Object aObj) {
		if (!(aObj instanceof DirtyItem))
			return false;

		// use operation and key as the comparision item
		if (((DirtyItem) aObj).rootObjectRef.getKey().equals(
				rootObjectRef.getKey())
				&& ((DirtyItem) aObj).getModelOperationEnum().equals(
						getModelOperationEnum()))
			return true;

		return false;
	}

	/**
	 * Consistent with equals, as both use only the key and the operation. For example, the same
	 * key recorded once as an UPDATE and once as a DELETE hashes differently.
	 */
	@Override
	public int hashCode() {
		return rootObjectRef.getKey().hashCode() + mOp.hashCode();
	}
}
