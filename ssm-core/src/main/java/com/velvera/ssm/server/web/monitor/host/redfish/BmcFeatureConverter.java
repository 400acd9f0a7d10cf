/*
 * Converts BMC settings between two JSON shapes: a list of categories, each holding attribute maps
 * of label to value, and a flat list of Field records carrying category, label and value.
 * categories2fields parses the category form with Gson, flattens it through categorys2Field and
 * serializes the resulting Field list. fields2categories runs the reverse path through the private
 * overload and CategoryBean. The flat form carries each category in brackets and the category form
 * carries it bare, so a round trip adds the brackets and then strips them.
 */
package com.velvera.ssm.server.web.monitor.host.redfish;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.common.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BmcFeatureConverter
{
    public static String categories2fields (String categorysJsonStr)
    {
        Gson gson = new Gson();
        List<CategoryBean> categorys = gson.fromJson(categorysJsonStr, new TypeToken <List<CategoryBean>>()
        {
        }.getType());

        return gson.toJson(categorys2Field(categorys), new TypeToken<List<Field>>()
        {
        }.getType());
    }

    public static String fields2categories (String fieldsString)
    {
        Gson gson = new Gson();
        List<Field> fields = gson.fromJson(fieldsString, new TypeToken <List<Field>>()
        {
        }.getType());

        return gson.toJson(fields2categories(fields), new TypeToken <List<CategoryBean>>()
        {
        }.getType());
    }

    /**
     * Groups fields by category. Within one category the fields keep their input order, but the
     * output category order follows HashMap iteration, not the order in which categories first
     * appear.
     */
    private static List<CategoryBean> fields2categories (List<Field> fields)
    {
        Map<String, List<Object[]>> categoryMap = new HashMap<>();

        for (Field field : fields)
        {
            String category = field.getCategory();
            if (!categoryMap.containsKey(category))
                categoryMap.put(category, new ArrayList<Object[]>());

            // Label and value go in as a two-slot tuple, which the CategoryBean constructor reads
            // back by index 0 and 1.
            Object[] tuple = {field.getLabel(), field.getValue()};
            categoryMap.get(category).add(tuple);
        }

        return categoryMap.entrySet().stream().
                map((entry) -> new CategoryBean(entry.getKey(), entry.getValue())).
                collect(Collectors.toList());
    }

    /**
     * Flatten category beans into one field per attribute, wrapping each
     * category name in brackets, e.g. "Level1" becomes "[Level1]".
     */
    private static List<Field> categorys2Field (List<CategoryBean> categories)
    {
        List<Field> fields = new ArrayList<>();

        for (CategoryBean categoryBean: categories)
        {
            String category = StringUtil.apendStrings("[", categoryBean.category, "]");
            categoryBean.attributes
                    .stream()
                    .flatMap((bean) -> bean.entrySet().stream()).forEach((bean) ->
            {
                Field field = new Field();
                String label = bean.getKey();
                // String.valueOf renders whatever Gson parsed for the value as text, so a JSON
                // true becomes "true".
                String value = String.valueOf(bean.getValue());
                field.setCategory(category);
                field.setLabel(label);
                field.setValue(value);
                fields.add(field);
            });
        }

        return fields;
    }

    /**
     * attributes is a list of single-entry maps, matching the JSON shape Gson reads in
     * categories2fields.
     */
    private static class CategoryBean
    {
        String category;
        List<Map<String, Object>> attributes;

        public CategoryBean (String category, List<Object[]> attributeObjs)
        {
            // remove '[' and ']' in category.
            this.category = category.length() >= 2? category.substring(1, category.length() - 1): category;
            this.attributes = new ArrayList<>();

            attributeObjs.forEach((attributeObj) ->
            {
                // Guava's ImmutableMap rejects null keys and values, so each label and value must
                // be non-null here.
                ImmutableMap<String, Object> map = ImmutableMap.<String, Object>builder().
                        put(attributeObj[0].toString(), attributeObj[1]).build();
                this.attributes.add(map);
            });

        }
    }
}
