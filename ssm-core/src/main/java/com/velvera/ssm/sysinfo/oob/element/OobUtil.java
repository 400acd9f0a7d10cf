package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.oob.Script;
import com.velvera.ssm.sysinfo.oob.support.ITagFinder;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OobUtil {
   // Builds a key of the form "first(idx).second.third..."
   public static String getOobPropertyKey(int idx, String... aKey) {
      // A null or empty key list returns null instead of a key.
      if (null == aKey || 0 == aKey.length) {
         return null;
      }

      StringBuilder name = new StringBuilder();
      int argsCnt = aKey.length;
      int i;

      // Example: (2, "CPU.CPU", "Family") gives "CPU.CPU(2).Family". A single part gives just
      // "CPU.CPU(2)".
      name.append(aKey[0]);
      name.append("(");
      name.append(idx);
      name.append(")");
      for (i=1; i<argsCnt; i++) {
         name.append(".");
         name.append(aKey[i]);
      }

      return name.toString();
   }

   /**
    * Counts consecutive instances from index 1 and stops at the first missing key. Only indices 1
    * to 20 are probed. When all of those exist, 20 is returned.
    */
   public static int countOobElementInstances(ITagFinder aTagFinder, String... aKey) {
      String name;

      if (null == aTagFinder || null == aKey || 0 == aKey.length) {
         return 0;
      }

      for (int i=1; i<=20; i++) {
         name = getOobPropertyKey(i, aKey);
         if (null == aTagFinder.find(name.toString())) {
            return i-1;
         }
      }

      return 20;
   }

   /**
    * Bounded by the script's block count: probes indices 1 to size and returns size when all of
    * them exist. With zero blocks the loop does not run and 0 is returned.
    */
   public static int countOobElementInstances(Script aScript, String... aKey) {
      String name;
      if (null == aScript || null == aKey || 0 == aKey.length) {
         return 0;
      }

      for (int i=1; i<=aScript.getBlocks().size(); i++) {
         name = getOobPropertyKey(i, aKey);
         if (null == aScript.containBlock(name.toString())) {
            return i-1;
         }
      }

      return aScript.getBlocks().size();
   }

   /**
    * tagNames and tagAttrs are read pairwise, so tagAttrs must be at least as long as tagNames.
    * Their text goes into the regex as given.
    */
   public static String getRaidCfgTag(String[] tagNames, String[] tagAttrs, String key) {
      String str = ".*";
      for(int i = 0; i < tagNames.length; i++) {
         str += StringUtil.apendStringsWithSeparator(".*", "<" + tagNames[i], tagAttrs[i], ">");
      }
      return str+ "\\."+key;
   }

   public static Set<String> getTagIdSet(ITagFinder finder, String[] tagNames, String[] tagAttrs) {
      String aPattern = ".*";
      for(int i = 0; i < tagNames.length; i++) {
         aPattern += StringUtil.apendStringsWithSeparator(".*", "<" + tagNames[i], tagAttrs[i], ">");
      }

      // collects the first capture group of every raw key matching the pattern
      Set<String> idSet = new HashSet<>();
      for (String bn : finder.getRawData().keySet()) {
         Matcher m = Pattern.compile(aPattern).matcher(bn);
         if (m.find()) {
            // The built pattern must contain at least one capture group. Otherwise
            // Matcher.group(1) throws IndexOutOfBoundsException.
            idSet.add(m.group(1));
         }
      }

      return idSet;
   }

   public static String getTagAttr(String attrName, String attrValue) {
      return StringUtil.apendStrings(attrName,"=\"",attrValue,"\"");
   }
}
