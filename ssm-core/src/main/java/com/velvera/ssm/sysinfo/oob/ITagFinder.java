package com.velvera.ssm.sysinfo.oob;

import org.antlr.runtime.tree.BaseTree;

public interface ITagFinder
{
   /**
    * To find the property value with global property key.
    * @param key the global property key
    */
   public String find(String key);
   
   /**
    * The two visit overloads let a finder walk either an ANTLR tree or a built Script.
    */
   public void visit(BaseTree ast);
   public void visit(Script script);
}
