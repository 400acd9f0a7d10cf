/*
 * Names the four operations that can be applied to a model, each with a fixed code, and
 * valueOf(int) maps a code back to its constant.
 */
package com.velvera.ssm.common.enums;

public enum ModelOperationEnum
{
	ADD("ADD", 0),
	UPDATE("UPDATE", 1),
	DELETE("DELETE", 2),
	CHECK_NOW("CHECK_NOW", 3);

	private String mName = null;
	private int mCode;
	
	private ModelOperationEnum(String name, int code)
	{
		mName = name;
		mCode = code;
	}
	
	public int getValue() {
		return mCode;
	}

	public String getName() {
		return mName;
	}
	
	public static ModelOperationEnum valueOf(int code)
	{
		ModelOperationEnum[] map = values();
		ModelOperationEnum re = ADD;
		
		boolean find = false;
		for (ModelOperationEnum status : map)
		{
			if (status.getValue() == code)
			{
				re = status;
				find = true;
				break;
			}
		}
		
		// An unmatched code throws, so the initial ADD is never returned for a bad code.
		if(!find)
			throw new RuntimeException("Operation type is out of range, code = " + code);
		
		return re;
	}
}
