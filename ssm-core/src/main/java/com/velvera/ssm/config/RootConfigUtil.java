/*
 * Static helpers that read, write, compare and check configuration objects by reflection, naming
 * each property by its keyword. getValue and setValue pair a keyword with the getter and setter
 * names StringUtil derives from it, converting between the property's type and a string form.
 * applyUse, toString, buildKey and the equality and hash helpers are all built on that string
 * form. fillDataMap and fillInlineCommentMap split raw definition lines into keyword maps, and
 * checkDataTypeFromAnnotation reports bad values to the parser while it reads a line.
 */
package com.velvera.ssm.config;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.annotation.Bool;
import com.velvera.ssm.config.annotation.DoubleType;
import com.velvera.ssm.config.annotation.IntegerType;
import com.velvera.ssm.config.annotation.MacAddress;
import com.velvera.ssm.config.annotation.PositiveInteger;
import com.velvera.ssm.config.annotation.Time;
import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.ConfigParser;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.HostStateEnum;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RootConfigUtil {
	private static final Logger logger = LoggerFactory.getLogger(RootConfigUtil.class);
	
	/**
	 * Fills only the properties that are still null on aConfig from aTemplate; values already set
	 * on aConfig are kept. The template value goes through getValue and back through setValue, so
	 * it is re-parsed from its string form (a true boolean travels as "1"). A property type that
	 * getValue does not handle reads as null and is never copied.
	 */
	public static void applyUse(IRootConfig aConfig, IRootConfig aTemplate, String[] aAllProperty) {

		for(String keyword : aAllProperty) {
			Object value = RootConfigUtil.getValue(aConfig, keyword);
			Object templateValue = RootConfigUtil.getValue(aTemplate, keyword);
			if(null == value) {
				if(templateValue!=null){ 
					RootConfigUtil.setValue(aConfig, keyword, templateValue.toString()); 
				}
			}
		}
	}
	
	/**
	 * Two configs are equal only when they are the same class and both their toString output and
	 * their serialized data maps match.
	 */
	public static boolean isEquals(IRootConfig aSource, IRootConfig aTarget) {
		
		if(aSource.getClass() != aTarget.getClass()) {
			return false;
		}
		
		// The map text follows entry-set order, so equal content compares equal only if both maps
		// iterate in the same order.
		String selfMap = RootConfigUtil.toString(aSource.getDataMap());
		String targetMap = RootConfigUtil.toString(aTarget.getDataMap());
		if(aSource.toString().equals(aTarget.toString()) && targetMap.equals(selfMap) ) {
			return true;
		} else {
			return false;
			
		}
		
	}

	/**
	 * Hashes the same two strings isEquals compares, so configs that isEquals treats as equal get
	 * the same hash.
	 */
	public static int getHashCode(IRootConfig iRootConfig) {
		final int PRIME = 31;
		int result = 1;
		String iRootConfigString = iRootConfig.toString();
		String map = RootConfigUtil.toString(iRootConfig.getDataMap());
		// With string hashes h1 and h2 the result is 31 * (31 + h1) + h2, which is 961 + 31*h1 +
		// h2 (int overflow wraps).
		result = PRIME * result + iRootConfigString.hashCode();
		result = PRIME * result + map.hashCode();
		return result;
	}
	
	/**
	 * Comment text after ';' or '#' is removed first, then the first space-separated token becomes
	 * the key and the rest becomes its value. A later line with the same keyword overwrites the
	 * earlier value.
	 */
	public static void fillDataMap(String[] aObjectDefinitioin, Map<String, String> aDataMap) {
		
		String replacedLine = null;
		for(String line : aObjectDefinitioin) {
			replacedLine = line;
			replacedLine = StringUtil.removeComment(replacedLine, ';');
			replacedLine = StringUtil.removeComment(replacedLine, '#');
			
			// When comment removal gives null, the line adds nothing to the map.
			if(null != replacedLine) {
				String keyword = StringUtil.getFirst(replacedLine, " ");
				String value = StringUtil.getKeywordValue(replacedLine, keyword);
				aDataMap.put(keyword, value);
			}
		}
	}
	
	/**
	 * Records the trailing comment of each non-comment line under that line's keyword. A ';'
	 * comment takes precedence, and '#' is checked only when there is no ';' comment.
	 */
	public static void fillInlineCommentMap(String[] aObjectDefinition, Map<String, String> aInlineCommentMap) {
		
		for(String line:aObjectDefinition) {
			
			String comment = null;
			if(!StringUtil.isComment(line)) {
				String keyword = StringUtil.getFirst(line, " ");
				comment = StringUtil.getInlineComment(line, ';');
				if(null!=comment) {
					aInlineCommentMap.put(keyword, comment);					
				} else {
					comment = StringUtil.getInlineComment(line, '#');
					if( null != comment) {
						aInlineCommentMap.put(keyword, comment);
					}
				}
			}
		}
	}
	
	/**
	 * Writes one "key<TAB>value" line per property, in the order of aAllProperty. A property that
	 * reads as null appears as the text "null".
	 */
	public static String toString(Object aObj, String[] aAllProperty) {
		
		StringBuilder sb = new StringBuilder();
		for(String key : aAllProperty) {
			sb.append(key).append("\t").append(getValue(aObj, key)).append("\n");
		}
		
		return sb.toString();
	}
	
	/**
	 * Uses the same "key<TAB>value" line layout as the property dump, in the map's iteration
	 * order.
	 */
	public static String toString(Map<String, String>aMap) {
		StringBuilder sb = new StringBuilder();
		for(Map.Entry<String, String>entry:aMap.entrySet()) {
			sb.append(entry.getKey()).append("\t").append(entry.getValue()).append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Joins the objects' keys with commas, so keys "a" and "b" give "a,b" and an empty list gives
	 * "".
	 */
	public static <T extends IRootObject>String getUpdateString(List<T> aList) {
		
		StringBuilder sb = new StringBuilder();
		for(T obj : aList) {
			if(sb.length()!= 0) {
				sb.append(",");
			}
			sb.append(obj.getKey());
		}
		
		return sb.toString();
	}
	
	/**
	 * Finds the public no-argument getter and turns its result into a string by return type.
	 * Integers and doubles use toString, booleans become "1" or "0", lists become the comma-joined
	 * keys of their elements, and the two enums use their short names. A null result or an
	 * unhandled type gives null.
	 */
	public static String getValue(Object aObj, String aAttributeName) {
		
		String getterName = StringUtil.getGetterMethodName(aAttributeName);
		
		String result = null;
		try {
			// A missing getter raises NoSuchMethodException here, which the catch below wraps in
			// InternalErrorException like any other failure.
			Method getter= aObj.getClass().getMethod(getterName, (Class<?>[])null);
			Class<?> type = getter.getReturnType();
			if(String.class == type) {
				result = (String) getter.invoke(aObj);
			} else if((Integer.class == type) || (int.class == type)) {
				Integer intValue = (Integer) getter.invoke(aObj);
				if(null != intValue) {
					result = intValue.toString();
				}
			} else if((Double.class == type) || (double.class == type)) {
				Double doubleValue = (Double)getter.invoke(aObj);
				if(null != doubleValue) {
					result = doubleValue.toString();
				}
			} else if((Boolean.class == type) || (boolean.class == type)) {
				Boolean boolValue = (Boolean) getter.invoke(aObj);
				if(null != boolValue) {
					if(boolValue) {
						result = "1";
					} else {
						result = "0";
					}					
				}
			} else if(List.class == type) {	
				List<IRootObject>  listValue = (List<IRootObject> ) getter.invoke(aObj);
				if(null != listValue) {
					result = RootConfigUtil.getUpdateString(listValue);
				}
			} else if(HostStateEnum.class == type) {
				HostStateEnum state = (HostStateEnum)getter.invoke(aObj);
				if(null != state) {
					result = state.getShortName();
				}
			}  else if(ExitCodeEnum.class == type) {
				ExitCodeEnum state = (ExitCodeEnum)getter.invoke(aObj);				
				if(null != state) {
					result = state.getShortName();
				}
			}
			
			return result;
		} catch(Throwable e) {
			throw new InternalErrorException(e);
		}
		
	}
	
	/**
	 * Chooses the conversion from the getter's return type, then looks up a setter taking the
	 * boxed type. The setter must therefore be declared with Integer, Double or Boolean even when
	 * the getter returns a primitive. Types with no branch, including List, are left untouched.
	 */
	public static void setValue(Object aObj, String aAttributeName, String aValue) {
		String getterName = StringUtil.getGetterMethodName(aAttributeName);
		String setterName = StringUtil.getSetterMethodName(aAttributeName);
		
		try {
			Method getter= aObj.getClass().getMethod(getterName, (Class<?>[])null);
			
			Class<?> type = getter.getReturnType();

			logger.debug("setterName = {}, value = {}", setterName, aValue);
			
			if(String.class == type) {
				Method setter = aObj.getClass().getMethod(setterName, String.class);
				setter.invoke(aObj, aValue);
				
			} else if((Integer.class == type) || (int.class == type)) {
				// An integer property whose getter carries @Time is parsed as a time; any other
				// integer is parsed as a plain number.
				Method setter = aObj.getClass().getMethod(setterName, Integer.class);
				Integer intValue = null;
				try {
					if( null != getter.getAnnotation(Time.class)) {
						intValue = StringUtil.parseTimeAsInt(aValue);
					} else {
						intValue = StringUtil.getIntegerValue(aValue);
					}
					setter.invoke(aObj, intValue);
				} catch(NumberFormatException ex) {
					// unparsable value: leave the property unset
				}  
				
			} else if((Double.class == type) || (double.class == type)) {
				Method setter = aObj.getClass().getMethod(setterName, Double.class);
				Double doubleValue = null;
				try {
					doubleValue = StringUtil.getDoubleValue(aValue);
					setter.invoke(aObj, doubleValue);
				} catch(NumberFormatException ex) {
					// unparsable value: leave the property unset
				}  
			} else if((Boolean.class == type) || (boolean.class == type)) {
				Method setter = aObj.getClass().getMethod(setterName, Boolean.class);
				setter.invoke(aObj, StringUtil.getBooleanValue(aValue));
				
			} else if(HostStateEnum.class == type) {
				HostStateEnum state = HostStateEnum.parseString(aValue);
				Method setter = aObj.getClass().getMethod(setterName, HostStateEnum.class);
				setter.invoke(aObj, state);
				
			} else if(ExitCodeEnum.class == type) {
				ExitCodeEnum state = ExitCodeEnum.parseString(aValue);
				Method setter = aObj.getClass().getMethod(setterName, ExitCodeEnum.class);
				setter.invoke(aObj, state);
				
			}
			
		} catch(RuntimeException ex) {
			// Unchecked exceptions pass through unchanged; reflection's checked exceptions are
			// wrapped in RuntimeException.
			throw ex;
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Validates one definition line against the annotations on the prototype's getter for that
	 * keyword. Errors are recorded with the parser's current line number and file path, so it must
	 * be called while the parser is still positioned on aLine.
	 */
	public static void checkDataTypeFromAnnotation(String aLine, IRootConfig aPrototype, ConfigParser aParser) {

		if(null == aLine) {
			return;
		}

		String keyword = StringUtil.getFirst(aLine, " ");
		String value = StringUtil.getKeywordValue(aLine, keyword);
		// Macros, internal variables and empty values are not checked, because their real value is
		// not known on this line.
		if(StringUtil.isMacro(value) || StringUtil.isInternalVariable(value) ) {
			return;
		} else if(null == value || value.isEmpty()) {
			return;
		}

		String getterName = StringUtil.getGetterMethodName(keyword);

		try {
			// A keyword with no matching getter is ignored by the empty NoSuchMethodException
			// catch, so unknown properties raise no error here.
			Method getter= aPrototype.getClass().getMethod(getterName, (Class<?>[])null);
			// Only the first matching annotation is checked, in this order: Time, Bool,
			// IntegerType, PositiveInteger, DoubleType, MacAddress.
			if( null != getter.getAnnotation(Time.class)) {
				if(!StringUtil.isValidTime(value)) {
					aParser.getErrorCollector().addError("Invalid value '" + value + "' of property '" + keyword + "' in " + aParser.getObjectType() + " definition ('" + value + "' must be a valid time)", aParser.getLineNum(), aParser.getFilePath(), ConfigParseError.ErrorLevel.ERROR);
				}
			} else if(null != getter.getAnnotation(Bool.class)) {
				if(null == StringUtil.getBooleanValue(value)) {
					aParser.getErrorCollector().addError("Invalid value '" + value + "' of property '" + keyword + "' in " + aParser.getObjectType() + " definition ('" + value + "' must be a boolean, e.g., 0 or 1)", aParser.getLineNum(), aParser.getFilePath(), ConfigParseError.ErrorLevel.ERROR);
				}
			}  else if(null != getter.getAnnotation(IntegerType.class)) {
				Integer intValue = StringUtil.getIntegerValue(value);
				if(null == intValue) {
					aParser.getErrorCollector().addError("Invalid value '" + value + "' of property '" + keyword + "' in " + aParser.getObjectType() + " definition ('" + value + "' must be an integer)", aParser.getLineNum(), aParser.getFilePath(), ConfigParseError.ErrorLevel.ERROR);
				}
			} else if(null != getter.getAnnotation(PositiveInteger.class)) {
				Integer intValue = StringUtil.getIntegerValue(value);
				// Zero is accepted because only values below 0 fail: "0" passes, while "-1" or
				// "abc" is reported.
				if(null == intValue || intValue < 0) {
					aParser.getErrorCollector().addError("Invalid value '" + value + "' of property '" + keyword + "' in " + aParser.getObjectType() + " definition ('" + value + "' must be a positive integer)", aParser.getLineNum(), aParser.getFilePath(), ConfigParseError.ErrorLevel.ERROR);
				}
			}  else if(null != getter.getAnnotation(DoubleType.class)) {
				Double doubleValue = StringUtil.getDoubleValue(value);
				if(null ==  doubleValue) {
					aParser.getErrorCollector().addError("Invalid value '" + value + "' of property '" + keyword + "' in " + aParser.getObjectType() + " definition ('" + value + "' must be an double)", aParser.getLineNum(), aParser.getFilePath(), ConfigParseError.ErrorLevel.ERROR);
				}
			} else if(null != getter.getAnnotation(MacAddress.class)) {
				if(!StringUtil.isMacAddress(value)) {
					aParser.getErrorCollector().addError("Invalid value '" + value + "' of property '" + keyword + "' in " + aParser.getObjectType() + " definition ('" + value + "' must be a valid MAC address)", aParser.getLineNum(), aParser.getFilePath(), ConfigParseError.ErrorLevel.ERROR);
				}

			}

		} catch(NoSuchMethodException ex) {
		} catch(Exception ex) {
			throw new InternalErrorException(ex);
		}
		
	}

	
	@Deprecated
	public static void checkDataType(String aLine, IRootConfig aPrototype, ConfigParser aParser) {
		
		String keyword = StringUtil.getFirst(aLine, " ");
		String value = StringUtil.getKeywordValue(aLine, keyword);
		if(StringUtil.isMacro(value) || StringUtil.isInternalVariable(value) ) {
			return;
		}

		String getterName = StringUtil.getGetterMethodName(keyword);

		try {
			Method getter= aPrototype.getClass().getMethod(getterName, (Class<?>[])null);
			Class<?> type = getter.getReturnType();
			if((Integer.class == type) || (int.class == type)) {

				if( null != getter.getAnnotation(Time.class)) {
					if(!StringUtil.isValidTime(value)) {
						aParser.getErrorCollector().addError("Invalid value '" + value + "' of property '" + keyword + "' in " + aParser.getObjectType() + " definition ('" + value + "' must be a valid time)", aParser.getLineNum(), aParser.getFilePath(), ConfigParseError.ErrorLevel.ERROR);
					}
				} else {
					try {
						int intValue = StringUtil.getIntegerValue(value);
						if(null != getter.getAnnotation(PositiveInteger.class) && intValue < 0) {
							aParser.getErrorCollector().addError("Invalid value '" + value + "' of property '" + keyword + "' in " + aParser.getObjectType() + " definition ('" + value + "' must be a posstive integer)", aParser.getLineNum(), aParser.getFilePath(), ConfigParseError.ErrorLevel.ERROR);
						}
						
					} catch(NumberFormatException ex) {
						aParser.getErrorCollector().addError("Invalid value '" + value + "' of property '" + keyword + "' in " + aParser.getObjectType() + " definition ('" + value + "' must be an integer)", aParser.getLineNum(), aParser.getFilePath(), ConfigParseError.ErrorLevel.ERROR);
					}
				}

			} else if((Boolean.class == type) || (boolean.class == type)) {
				if(null == StringUtil.getBooleanValue(value)) {
					aParser.getErrorCollector().addError("Invalid value '" + value + "' of property '" + keyword + "' in " + aParser.getObjectType() + " definition ('" + value + "' must be a boolean, e.g., 0 or 1)", aParser.getLineNum(), aParser.getFilePath(), ConfigParseError.ErrorLevel.ERROR);
				}
			} else if(String.class == type && null != getter.getAnnotation(MacAddress.class)) {
				if(!StringUtil.isMacAddress(value)) {
					aParser.getErrorCollector().addError("Invalid value '" + value + "' of property '" + keyword + "' in " + aParser.getObjectType() + " definition ('" + value + "' must be a valid mac address)", aParser.getLineNum(), aParser.getFilePath(), ConfigParseError.ErrorLevel.ERROR);
				}
				
			}

		} catch(NoSuchMethodException ex) {
		} catch(Exception ex) {
			throw new InternalErrorException(ex);
		}
		
	}
	
	/**
	 * Concatenates the string values of the listed properties with no separator and skips nulls,
	 * so values "web", null and "1" give "web1".
	 */
	public static String buildKey(IRootConfig aConfig, String[] aAllProperty) {

		StringBuilder sb = new StringBuilder();
		for(String keyword :aAllProperty) {
			
			Object value = RootConfigUtil.getValue(aConfig, keyword);
			if(null != value) {
				sb.append(value);
			}

			
		}
		return sb.toString();
	}

}
