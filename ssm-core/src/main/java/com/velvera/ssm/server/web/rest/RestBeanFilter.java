/*
 * Filters and searches lists of beans using request parameters. filter keeps beans that satisfy
 * every attribute condition in a Filter, finding each property case-insensitively through
 * BeanUtils.describe and comparing by the property value's type. search keeps beans in which the
 * first non-empty "q" term appears somewhere in a recursive walk of their values. Both return the
 * input list unchanged when there is nothing to apply. Date values are turned into ISO-8601 UTC
 * text before comparison, and bad numeric or boolean filter values surface as a
 * RestControllerException with BAD_REQUEST.
 */
package com.velvera.ssm.server.web.rest;

import com.google.common.base.Strings;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class RestBeanFilter<T> {
    private static Logger logger = LoggerFactory.getLogger(RestBeanFilter.class);
    /**
     * Property names, compared ignoring case, whose Date values are filtered as ISO text instead
     * of as raw objects. For example, "lastCheck" matches the "lastcheck" entry.
     */
    private static final Set<String> mTimeKey = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER) {
        private static final long serialVersionUID = 1L;

        {
            addAll(Arrays.asList("lastcheck", "laststatechange", "starttime", "donetime"));
        }
    };
    
    /**
     * With no like-search keys, Integer and Long properties only match filter values exactly.
     */
    public static <T> List<T> filter(List<T> beanList, Filter filter) {
        return RestBeanFilter.filter(beanList, filter, null);
    }

    /**
     * 
     * @param beanList bean list for filter with given filter
     * @param filter filter conditions type of Filter
     * @param enableLikeSearchKeys: bean attributes whose Integer or Long values are matched by substring
     * @return Filtered data as same bean type as input type T
     */
    public static <T> List<T> filter(List<T> beanList, Filter filter, Set<String> enableLikeSearchKeys) {
        // An empty filter returns the same list instance. Otherwise the result is a new list in
        // the input order.
        if (filter.get().isEmpty()) {
            return beanList;
        }

        List<T> resultList = new ArrayList<>();

        for (T bean : beanList) {
            if (RestBeanFilter.matchFilterCondition(bean, filter, enableLikeSearchKeys)) {
                resultList.add(bean);
            }
        }

        return resultList;
    }

    /**
     * Substring matching of numbers applies only to Integer or Long values. The name checked is
     * the bean's own property spelling, not the filter key, and the set's contains decides whether
     * case matters.
     */
    private static boolean isEnableLikeSearch(Set<String> enableLikeSearchKeys, String beanAttr, Object beanValue) {
        if ( enableLikeSearchKeys == null) {
            return false;
        }
    
        if (!(beanValue instanceof Integer)
                && !(beanValue instanceof Long)) {
            return false;
        }
        
        return enableLikeSearchKeys.contains(beanAttr);
    }

    /**
     * Conditions across filter entries are ANDed, and the values within one entry are ORed. Once a
     * condition fails, the remaining entries are skipped. A filter key that names no property is
     * ignored, so it cannot exclude a bean.
     */
    private static <T> boolean matchFilterCondition(T bean, Filter filter, Set<String> enableLikeSearchKeys) {
        AtomicBoolean stay = new AtomicBoolean(true);
        
        // filter each feature
        for (Map.Entry<String,List<String>> entry : filter.get().entrySet()) {
            if (!stay.get()) {
                continue;
            }

            String attribute = entry.getKey();
            List<String> filterList = entry.getValue();

            try {
                AtomicReference<Object> beanValue = new AtomicReference<>();

                // describe is used only to find the property whose name equals the filter key
                // ignoring case. It runs again for every filter entry of every bean.
                Map<String, String> beanDataMap = BeanUtils.describe(bean);
                Optional<String> beanAttrOpt = beanDataMap.keySet()
                        .stream().filter(k -> k.equalsIgnoreCase(attribute)).findFirst();
                if (!beanAttrOpt.isPresent()) {
                    // If can not find bean attribute, ignore it
                    continue;
                }

                beanValue.set(PropertyUtils.getProperty(bean, beanAttrOpt.get()));

               // Time properties become ISO text so a filter value matches by substring, for
               // example the leading year-month part of the timestamp.
               if (mTimeKey.contains(beanAttrOpt.get())) {
                    Date date = (Date) PropertyUtils.getProperty(bean, beanAttrOpt.get());
                    if (date != null) {
                        beanValue.set(convertToISODateTimeFormat(date));
                    }
                }
                
                // exclude the bean if its value is null
                if (beanValue.get() == null) {
                    stay.set(false);
                    continue;
                }

                boolean isLikeSearch = isEnableLikeSearch(enableLikeSearchKeys, beanAttrOpt.get(), beanValue.get());
                String value = String.valueOf(beanValue.get());

                // Strings, and like-search numbers, match case-insensitively by substring. For
                // example, value "WebServer" with filter ["web"] is kept, and value 1203 with
                // like-search filter ["20"] is kept. Null and empty filter values are dropped, so
                // a list containing only empty values leaves nothing to match and excludes the
                // bean.
                if (beanValue.get() instanceof String || isLikeSearch) {
                    if (filterNullOrEmptyItem(filterList).
                        map(s -> s.toLowerCase(Locale.ENGLISH)).
                        noneMatch(value.toLowerCase(Locale.ENGLISH)::contains)) {
                        stay.set(false);
                    }
                } else if (beanValue.get() instanceof Boolean) {
                    // Every filter value must equal the bean's boolean, so ["true","false"]
                    // excludes every bean. Values must be exactly lowercase "true" or "false".
                    // Anything else, including an empty string, is rejected with BAD_REQUEST.
                    Boolean boolValue = Boolean.valueOf(value);
                    for (String s : filterList) {
                        if (isNotBooleanString(s))  {
                            
                            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", null);
                        } else {
                            if (!boolValue.equals(Boolean.valueOf(s))) {
                                stay.set(false);
                            }
                        }
                    }

                } else if (beanValue.get() instanceof Integer) {
                    // Exact numeric match against any non-empty filter value: value 5 with
                    // ["3","5"] is kept. A non-numeric filter value throws NumberFormatException,
                    // which becomes BAD_REQUEST below.
                    Integer intValue = Integer.valueOf(value);
                    if (filterNullOrEmptyItem(filterList).
                            noneMatch(s -> intValue.equals(Integer.valueOf(s)))) {
                        stay.set(false);
                    }

                } else if (beanValue.get() instanceof Long) {
                    Long longValue = Long.valueOf(value);
                    if (filterNullOrEmptyItem(filterList).
                            noneMatch(s -> longValue.equals(Long.valueOf(s)))) {
                        stay.set(false);
                    }
                } else if (beanValue.get() instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<Object> beanListValue = (List<Object>) beanValue.get();
                    // An empty list always excludes the bean. Values of other types, such as
                    // Double or enums, impose no condition and leave the bean in.
                    if (beanListValue.isEmpty() || isBeanListNoneMatch(filterList, beanListValue)) {
                        stay.set(false);
                    }
                }
            } catch (NumberFormatException ex) {
                logger.error("{}", ex.getMessage(), ex);
                throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", ex);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
                logger.error("can not find bean property '{}'. {}", attribute, ex.getMessage(), ex);
                throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
            }

        }
        return stay.get();
    }

    private static boolean isNotBooleanString(String s) {
        // Case-sensitive check, so "TRUE" counts as not boolean.
        return !(s.equals("true") || s.equals("false"));
    }

    /**
     * The element type is judged only by the first element, and lists whose first element is not a
     * String always count as matching. A String list matches when any non-empty filter value is a
     * case-insensitive substring of any element. If all filter values are empty, the result is
     * true and the bean is excluded.
     */
    private static boolean isBeanListNoneMatch(List<String> filterList, List<Object> list) {
        if (list.get(0) instanceof String) {
            return filterNullOrEmptyItem(filterList).
                    noneMatch(f -> list.stream()
                            .map(s -> ((String)s).toLowerCase(Locale.ENGLISH))
                            .anyMatch(s -> s.contains(f.toLowerCase(Locale.ENGLISH))));
        }
        return false;
    }

    private static Stream<String> filterNullOrEmptyItem(List<String> list) {
        return list.stream().filter(s -> !Strings.isNullOrEmpty(s));
    }

    /**
     * Only the "q" values are used, and every other filter key is ignored. The input list is
     * returned unchanged when "q" is absent, has no values, or has only null or empty values.
     */
    public static <T> List<T> search(List<T> beanList, Filter filter) {
        if (filter.get().isEmpty() || !filter.get().keySet().contains("q")
                || filter.get().get("q").size() == 0) {
            return beanList;
        }

        List<String> queryList = filter.get().get("q");
        logger.info("q={}", queryList);
        if (queryList.stream().allMatch(Strings::isNullOrEmpty)) {
            return beanList;
        }

        // A String element passes only if it contains the first non-empty term, case-sensitively.
        // Any later terms are never consulted.
        return beanList.stream().filter(t -> {
            if (t instanceof String) {
                String str = (String) t;
                Optional<String> optional = queryList.stream().filter(s -> s != null).filter(s -> !s.isEmpty())
                        .findFirst();
                return str.contains(optional.get());
            }

            return queryBean(t, queryList);
        }).collect(Collectors.toList());
    }

    /**
     * The flag starts false and is only ever set to true, so a single match anywhere in the walk
     * keeps the bean.
     */
    private static boolean queryBean(Object t, List<String> queryList) {
        AtomicBoolean stay = new AtomicBoolean(false);
        searchValueOfOutputData(queryList, stay, t);
        return stay.get();
    }

    /**
     * Walks a value recursively: Dates become ISO text, Lists and Sets are walked element by
     * element, Maps are walked by value only, and scalars and enums use toString. Anything else is
     * described as a bean. It depends on the caller having checked that a non-empty term exists,
     * because optional.get() throws otherwise. Matching is case-sensitive.
     */
    private static void searchValueOfOutputData(List<String> queryList, AtomicBoolean stay, Object t) {
        String returnVal = "";

        if (t instanceof Date) {
            returnVal = convertToISODateTimeFormat((Date) t);
        } else if (t instanceof List) {
            List<?> list = (List<?>) t;
            list.stream().forEach(item -> {
                searchValueOfOutputData(queryList, stay, item);
            });
            return;
        } else if (t instanceof Set) {
            Set<?> set = (Set<?>) t;
            set.stream().forEach(item -> {
                searchValueOfOutputData(queryList, stay, item);
            });
            return;
        } else if (t instanceof Map) {
            Map<?,?> m = (Map<?,?>) t;
            // Only take value into account
            m.entrySet().stream().forEach(entry -> {
                searchValueOfOutputData(queryList, stay, entry.getValue());
            });
            return;
        } else if (t instanceof String
                || t instanceof Integer
                || t instanceof Long
                || t instanceof Double
                || t instanceof Float
                || t instanceof Boolean
                || t instanceof Enum<?>) {
            returnVal = t.toString();
        }


        // q = server, return all contain server obj
        Optional<String> optional = queryList.stream()
                .filter(s -> s != null)
                .filter(s -> !s.isEmpty())
                .findFirst();

        // A non-empty scalar or date string decides the result here. Empty strings and non-scalar
        // objects fall through to bean inspection.
        if (StringUtils.isNotEmpty(returnVal)) {
            if (returnVal.contains(optional.get())) {
                stay.set(true);
            }
            return;
        }

        Map<String, String> map;
        try {
            map  = BeanUtils.describe(t);
        } catch (Exception e) {
            logger.error("", e);
            stay.set(true);
            return;
        }

        // Properties whose described value is null are skipped, as is the "class" entry that
        // describe adds.
        map.entrySet().stream()
            .filter(eny -> eny.getValue() != null)
            .filter(eny -> !eny.getKey().equals("class"))
            .forEach(eny -> {
            AtomicReference<String> value = new AtomicReference<>();
            try {
                Object obj = PropertyUtils.getProperty(t, eny.getKey());
                if (obj instanceof OutputData) {
                    OutputData<?> output = (OutputData<?>) obj;
                    searchValueOfOutputData(queryList, stay, output);
                } else if (obj instanceof Date) {
                    value.set(convertToISODateTimeFormat((Date) obj));
                } else if (obj instanceof List) {
                    List<?> list = (List<?>) obj;
                    list.stream().forEach(item -> {
                        searchValueOfOutputData(queryList, stay, item);
                    });
                } else if (obj instanceof Set) {
                    Set<?> set = (Set<?>) obj;
                    set.stream().forEach(item -> {
                        searchValueOfOutputData(queryList, stay, item);
                    });
                } else if (obj instanceof Map) {
                    Map<?,?> m = (Map<?,?>) obj;
                    // Only take value into account
                    m.entrySet().stream().forEach(entry -> {
                        searchValueOfOutputData(queryList, stay, entry.getValue());
                    });
                } else if (obj instanceof String
                        || obj instanceof Integer
                        || obj instanceof Long
                        || obj instanceof Double
                        || obj instanceof Float
                        || obj instanceof Boolean
                        || obj instanceof Enum<?>) {
                    // Scalars are compared using describe's string form of the property, not the
                    // object read above.
                    value.set(eny.getValue());
                } else {
                    // Any other object, such as a nested bean, is searched recursively, so matches
                    // can come from any depth.
                    searchValueOfOutputData(queryList, stay, obj);
                }
                // q = server, return all contain server obj
                if (value.get() != null) {
                    if (value.get().contains(optional.get())) {
                        stay.set(true);
                    }
                }
            } catch (Exception e1) {
                logger.error("Can not get property '{}' .", eny.getKey());
                logger.error("", e1);
            }
        });
    }

    /**
     * Formats the instant in UTC as a full ISO-8601 date-time with milliseconds, independent of
     * the server's default time zone.
     */
    private static String convertToISODateTimeFormat(Date date) {
        long timestamp = date.getTime();
        DateTime dt = new DateTime(timestamp, DateTimeZone.UTC);
        return ISODateTimeFormat.dateTime().print(dt);
    }


}
