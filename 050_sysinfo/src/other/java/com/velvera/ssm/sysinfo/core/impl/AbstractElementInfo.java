package com.velvera.ssm.sysinfo.core.impl;

import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.IElementInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hardware information for the abstract implementation class
 * 
 *
 */
public abstract class AbstractElementInfo implements IElementInfo
{
    /**
     * LinkedHashMap keeps labels in insertion order; adding an existing label replaces its value
     * but keeps its position.
     */
    private Map<String , Object> mContentMap = new LinkedHashMap<String , Object>();
    public abstract String[][] getRecords();
    public abstract String[] getDisplayFields();
    /**
     * Indices are 1-based and the result follows their order. Values below 1 or above the record
     * count are skipped, and a repeated index adds the same record again.
     */
    public String[][] getRecords(Integer[] aIndices)
    {
        List<String[]> ret = new ArrayList<String[]>();
        
        String[][] data = getRecords();
        
        for(Integer idx : aIndices)
        {
            try
            {
                if(idx < data.length + 1 && idx > 0)
                {
                    ret.add(data[idx - 1]);
                }
            }
            // If index value is illegal, catch this error and skip it
            catch(ArrayIndexOutOfBoundsException err){}
        }
        
        return (String[][])ret.toArray(new String[ret.size()][]);
    }

    /**
     * Each record is a flat list of label/value pairs at even/odd positions. A condition matches
     * when its key is a case-insensitive substring of a label and its value is a substring of that
     * label's value. An empty map selects no record.
     */
    public String[][] getRecords(Map<String , String> map)
    {
        List<String[]> ret = new ArrayList<String[]>();
        
        String[][] data = getRecords();
        
        boolean contain = false;
        Map.Entry<String , String> e = null;
        String key = "";
        String value = "";
        for(int i = 0; i < data.length; i++)
        {
            for(Iterator<Map.Entry<String , String>> itor = map.entrySet().iterator(); itor.hasNext();)
            {
                e = itor.next();
                key = (String)e.getKey();
                value = (String)e.getValue();
                
                for(int j = 0 ; j < data[i].length ; j+=2)
                {
                    if(data[i][j].toLowerCase().indexOf(key.toLowerCase()) != -1)
                    {
                        // ok, we found it
                        if(data[i][j + 1].toLowerCase().indexOf(value.toLowerCase()) != -1)
                        {
                            contain = true;
                        }
                        else
                        {
                            contain = false;
                        }
                    }
                }
            }
            
            // The last matching condition decides.
            if(contain)
            {
                ret.add(data[i]);
                // Reset so the next record starts unmatched; a record with no matching label
                // leaves this false.
                contain = false;
            }
        }
        
        return (String[][])ret.toArray(new String[ret.size()][]);
    }

    /**
     * Interleaves display titles with the record's values, e.g. titles {"A","B"} and record
     * {"1","2"} give {"A","1","B","2"}. A null record adds nothing; the record needs at least as
     * many entries as there are titles.
     */
    public void combineResult(List<String[]> ret , String[] record)
    {
        if(record != null)
        {
            List<String> column = new ArrayList<String>();
            String[] titles = getDisplayFields();
            for(int i = 0; i < titles.length; i++)
            {
                column.add(titles[i]);
                column.add(record[i]);
            }
            ret.add(column.toArray(new String[column.size()]));
        }
    }

    public String[][] returnResult(List<String[]> ret)
    {
        return (String[][])ret.toArray(new String[ret.size()][]);
    }

    /**
     * Arrays.asList returns a fixed-size view backed by the array, so set() writes through and
     * add() or remove() throw.
     */
    public List<String[]> returnList(String[][] ret)
    {
        return Arrays.asList(ret);
    }

    /**
     * get value from data list by title
     * 
     * @param data
     *            the info from native
     * @param label
     *            the value's title
     * @return value
     */
    protected String getDataValue(String[][] data , String label)
    {
        // Stays empty when no row has the label.
        String propValue = "";
        for (int i = 0; i < data.length; i++)
        {
            for (int j = 0; j < data[i].length; j += 2)
            {
                if (data[i][j].equalsIgnoreCase(label))
                {
                        propValue = data[i][j + 1];
                        // Leaves only the inner loop, so when several rows hold the label the last
                        // row's value wins.
                        break;
                }
            }
        }
        
        return propValue;
    }
    
    /**
     * get value from data list by column number
     * 
     * @param data
     *            the info
     * @param colNumber
     *            the column's number
     * @return value
     */
    protected String getDataValue(String[][] data , int colNumber)
    {
        // Returns the column of the last row, or an empty string when data has no rows.
        String propValue = "";
        for (int i = 0; i < data.length; i++)
        {
            propValue = data[i][colNumber];
        }
        return propValue;
    }
    
    /**
     * get value from data list by IAttribute
     * 
     * @param data
     *            the info from native
     * @param aAttribute
     *            IAttribute
     * @return value
     */
    protected String getDataValue(String[][] data , IAttribute aAttribute)
    {
        return getDataValue(data, aAttribute.getDisplayName());
    }
    /**
     * put value on data list by title.
     * 
     * @param data
     *            the info from native
     * @param label
     *            the value's title
     * @param value
     *            the value nead to put
     */
    protected void putDataValue(String[][] data , String label , String value)
    {
        // Changes the array in place: the first matching pair in every row gets the value. A
        // missing label changes nothing.
        for (int i = 0; i < data.length; i++)
        {
            for (int j = 0; j < data[i].length; j += 2)
            {
                if (data[i][j].equalsIgnoreCase(label))
                {
                        data[i][j + 1] = value;
                        break;
                }
            }
        }
    }
    
    /**
     * put value on data list by IAttribute
     * 
     * @param data
     *            the info from native
     * @param aAttribute
     *            IAttribute
     * @param value
     *            put the attribute and value together
     */
    protected void putDataValue(String[][] data , IAttribute aAttribute ,
        String value)
    {
        putDataValue(data, aAttribute.getDisplayName(), value);
    }
    /**
     * FVal mean format value. if the value is null ,return an empty string,
     * otherwise the trimmed value.
     * 
     * @param aValue
     *            the data value
     * @return the formatted value.
     */
    protected String fVal(String aValue)
    {
        if (null == aValue)
            return "";
        else
            return aValue.trim();
    }
    /**
     * Compare two data arrays and print where they differ.
     * 
     * @param aData1
     *            first data
     * @param aData2
     *            second data
     */
    protected void compare(String[][] aData1 , String[][] aData2)
    {
        // Prints every cell to standard output. The loops follow aData1's sizes, so aData2 must
        // have at least as many rows and columns.
        if(aData1.length != aData2.length)
            System.out.println("aData1 length = " + aData1.length + 
                    " <> aData2 length = " + aData2.length);
        
        for(int i = 0 ; i < aData1.length ; i++)
        {
            if(aData1[i].length != aData2[i].length)
                System.out.println("aData1[i] length <> aData2[i] length");
            
            for(int j = 0 ; j < aData1[i].length ; j++)
            {
                if(aData1[i][j].equalsIgnoreCase(aData2[i][j]) == false)
                    System.out.println(aData1[i][j] + " <> " + aData2[i][j]);
                else
                    System.out.println(aData1[i][j] + " = " + aData2[i][j]);
            }
        }
    }

    @Override
    public void addContentProvider(String aLabel , Object aValue)
    {
        mContentMap.put(aLabel, aValue);
    }

    @Override
    public Object getContentProvider(String aLabel)
    {
        return mContentMap.get(aLabel);
    }

    @Override
    public Iterator<IElement> iterator()
    {
        return null;
    }

    @Override
    public IElement getFirst()
    {
        if(null != iterator() && iterator().hasNext())
            return iterator().next();
        else
            return null;
    }
}
