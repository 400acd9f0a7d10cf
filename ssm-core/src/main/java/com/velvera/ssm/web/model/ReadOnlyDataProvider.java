/*
 * Serves an in-memory list of items to a Wicket sortable repeater, with no way to write back
 * through it. Each call to iterator first sorts the stored list by the current sort state, then
 * returns a window of it, while size reports its length for paging. The sort reads each item's
 * sort property through PropertyResolver and compares the values by type, padding dotted IP-like
 * strings so they sort numerically. getList, setList and the constructor all share the one stored
 * list.
 */
package com.velvera.ssm.web.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.wicket.core.util.lang.PropertyResolver;
import org.apache.wicket.extensions.markup.html.repeater.util.SortParam;
import org.apache.wicket.extensions.markup.html.repeater.util.SortableDataProvider;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * List数据源, 只可读不可写
 *
 * @param <T> 对象
 */
public class ReadOnlyDataProvider<T extends Serializable>
    extends
    SortableDataProvider<T, String>
{
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(ReadOnlyDataProvider.class);

    /**
     * Starts as an empty list, so size is 0 and iterator returns nothing until a list is supplied.
     */
    private List<T> mList = new ArrayList<>();

    public ReadOnlyDataProvider()
    {}

    /**
     * Construct
     *
     * @param aList
     */
    public ReadOnlyDataProvider(List<T> aList)
    {
        // Keeps the caller's list itself, so later changes to that list show up in size and
        // iterator.
        mList = aList;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<? extends T> iterator(long aFirst, long aCount)
    {
        // Sorts the stored list in place on every call, so a list passed to the constructor or to
        // setList is reordered too.
        sortList(mList);

        // With first 20, count 10 and 25 items, toIndex is cut to 25 and items 20 to 24 are
        // returned.
        int toIndex = (int) aFirst + (int) aCount;

        // 防止outOfBounds Exception
        if (toIndex > mList.size())
        {
            toIndex = mList.size();
        }

        // aFirst must not exceed size(), since subList rejects a start past the end. The returned
        // iterator walks a view backed by the stored list.
        return mList.subList((int) aFirst, toIndex).listIterator();
    }

    @Override
    public IModel<T> model(T aObject)
    {
        // Each item is wrapped in a plain Model holding that same object.
        return new Model(aObject);
    }


    @Override
    public long size()
    {
        return mList.size();
    }


    public List<T> getList()
    {
        return mList;
    }


    /**
     * The list must not be null, because size and iterator use it directly.
     */
    public void setList(List<T> aList)
    {
        mList = aList;
    }

    protected void sortList(final List<T> list)
    {
        // With no sort state set, the list keeps whatever order it already has.
        final SortParam<String> sp = getSort();

        if (sp != null)
        {
            // Descending order comes from swapping the two objects, not from negating the result.
            Collections.sort(mList, new Comparator<Object>()
            {
                @Override
                public int compare(Object o1, Object o2)
                {
                    Object v1;
                    Object v2;

                    if (sp.isAscending())
                    {
                        // The sort property is read from each item as a Wicket property
                        // expression.
                        v1 = PropertyResolver.getValue(sp.getProperty(), o1);
                        v2 = PropertyResolver.getValue(sp.getProperty(), o2);

                    }
                    else
                    {
                        v1 = PropertyResolver.getValue(sp.getProperty(), o2);
                        v2 = PropertyResolver.getValue(sp.getProperty(), o1);
                    }
                    
                    //如果是IP，前三位之前填零，即可排序
                    if(v1 instanceof String && v2 instanceof String)
                    {
                        String s1 = (String) v1;
                        String s2 = (String) v2;
                        
                        if(isIP(s1, s2))
                        {
                            s1 = addZero(s1);
                            s2 = addZero(s2);

                            return s1.compareTo(s2);
                        }
                        
                        // Other strings compare by character code, so the comparison is
                        // case-sensitive and "Z" sorts before "a".
                        return s1.compareTo(s2);
                    }
                    else if (v1 instanceof Long && v2 instanceof Long)
                    {
                        Long d1 = (Long) v1;
                        Long d2 = (Long) v2;

                        return d1.compareTo(d2);
                    }
                    else if (v1 instanceof Double && v2 instanceof Double)
                    {
                        Double d1 = (Double) v1;
                        Double d2 = (Double) v2;

                        return d1.compareTo(d2);
                    }
                    else if (v1 instanceof Integer && v2 instanceof Integer)
                    {
                        Integer d1 = (Integer) v1;
                        Integer d2 = (Integer) v2;

                        return d1.compareTo(d2);
                    }
                    else if (v1 instanceof Date && v2 instanceof Date)
                    {
                        Date d1 = (Date) v1;
                        Date d2 = (Date) v2;

                        return d1.compareTo(d2);
                    }
                    // Nulls come first and mixed types are ordered by class name. Other types
                    // compare as equal. Collections.sort is stable, so those items keep their
                    // relative order.
                    if (v1 == null || v2 == null)
                    {
                        return v1 == null ? (v2 == null ? 0 : -1) : 1;
                    }
                    if (!v1.getClass().equals(v2.getClass()))
                    {
                        // Values of different classes order by class name, so an Integer sorts
                        // before a Long because "java.lang.Integer" is less than "java.lang.Long".
                        return v1.getClass().getName().compareTo(v2.getClass().getName());
                    }
                    return 0;
                }
            });
        }
    }
    
    private boolean isIP(String addr1, String addr2)
    {
        // Checks only the shape: four dot-separated groups of one to three digits, so groups like
        // 999 also pass.
        String regex = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}";

        // If only one of the two strings matches, both are compared unpadded.
        if(Pattern.matches(regex, addr1) && Pattern.matches(regex, addr2))
        {
            return true;
        }
        
        return false;
    }
    
    private String addZero(String addr)
    {
        int count = 0;
        StringBuffer sb = new StringBuffer();
        // The dot is escaped because split takes a regular expression.
        String[] ips = addr.split("\\.");
        
        for(String ip : ips)
        {
            if(count > 0)
            {
                sb.append(".");
            }
            
            // Groups that already have three digits, or more, are left as they are.
            if(ip.length() == 1)
            {
                // A one-digit group such as "7" becomes "007", so every group compares as three
                // characters.
                sb.append("00"+ip);
            }
            else if (ip.length() == 2)
            {
                sb.append("0"+ip);
            }
            else
            {
                sb.append(ip);
            }
            
            count++;
        }
        
        return sb.toString();
    }
}
