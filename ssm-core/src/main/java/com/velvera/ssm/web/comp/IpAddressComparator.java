/*
 * Orders objects by a string property read through reflection. compare calls the named public
 * no-argument method on each object and casts both results to String. When both look like dotted
 * quads, each octet is zero-padded to three digits so that string order matches numeric order.
 * Otherwise the strings are compared as they are. Any caught reflection failure falls back to
 * comparing toString() values.
 */
package com.velvera.ssm.web.comp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IP address comparator.
 *
 * @param <T>
 */
public class IpAddressComparator<T> implements Comparator<T>{
    private static Logger logger = LoggerFactory.getLogger(IpAddressComparator.class);

    private String method;

    public IpAddressComparator(String method){
    	this.method = method;
    }

    @Override
    public int compare(T obj1, T obj2) {
    	try{
    		// The method is looked up on each object's own class, so the two objects may be of
    		// different types as long as each has it.
    		Method m1 = obj1.getClass().getMethod(method);
    		Method m2 = obj2.getClass().getMethod(method);
    		logger.debug("method1={}",m1.getName());
    		logger.debug("method2={}",m2.getName());

    		String str1 = (String)m1.invoke(obj1);
    	    String str2 = (String)m2.invoke(obj2);
    	    logger.debug("addr1={}",str1);
    	    logger.debug("addr2={}",str2);
 	        if(isIP(str1,str2)){
		        // Convert to the string with the same length
				str1 = addZero(str1);
				str2 = addZero(str2);
				return str1.compareTo(str2);
	        }else{
				return str1.compareTo(str2);
	        }
      }catch(SecurityException e){
          e.printStackTrace();
      }catch(NoSuchMethodException e){
          e.printStackTrace();
      }catch(IllegalArgumentException e){
          e.printStackTrace();
      }catch(IllegalAccessException e){
          e.printStackTrace();
      }catch(InvocationTargetException e){
          e.printStackTrace();
      }

      // Reached only after one of the caught reflection exceptions.
      return obj1.toString().compareTo(obj2.toString());
    }

	/**
	 * Left-pads each dot-separated piece to three digits with zeros. Pieces of three or more
	 * characters are kept as they are.
	 */
	private String addZero(String addr){
		int count = 0;
		StringBuffer sb = new StringBuffer();
		String ips[] = addr.split("\\."); // Split by dot character
		for(String ip:ips){
			if (count > 0){
				sb.append(".");
			}
			// If the length is 1, add 00. If 2, add 0.
			if (ip.length() == 1){
				sb.append("00"+ip);
			}else if (ip.length() == 2){
				sb.append("0"+ip);
			}else{
				sb.append(ip);
			}
			count++;
		}
	 	return sb.toString();
	}


	private boolean isIP(String addr1, String addr2){
	   String regex = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}";
	   if (Pattern.matches(regex, addr1) && Pattern.matches(regex, addr2)){
	    	return true;
	   }
	   return false;
	}
}
