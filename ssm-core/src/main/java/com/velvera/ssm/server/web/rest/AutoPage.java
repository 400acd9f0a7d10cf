/*
 * Serves one page of an in-memory list through Spring Data's Page API. The whole list is stored;
 * getContent copies it, sorts the copy by the Pageable's orders, and returns the slice that starts
 * at the offset and spans one page size. Sorting reads each order's property by reflection, trying
 * a field's @JsonProperty name first and the bean property name otherwise, and compares the values
 * as strings. The element total and the page count come from the stored total, which the public
 * constructor sets to the list size.
 */
package com.velvera.ssm.server.web.rest;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

/**
 * Extend Page class and override method getContent(), in this method, we get correct sub data according to
 * incoming pageable info.
 *
 * @param <T> data.
 */
public class AutoPage<T> extends PageImpl<T> {

    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(AutoPage.class);
    /**
     * Kept so that getContent can sort and slice on every call; total counts the full list, not
     * one page.
     */
    private Pageable pageable;
    private long total;

    /**
     * Constructor.
     * 
     * @param aContent content.
     * @param aPageable pageable info.
     * @param aTotal total number of data.
     */
    private AutoPage(List<T> aContent, Pageable aPageable, long aTotal) {
        super(aContent, aPageable, aTotal);
        this.pageable = aPageable;
        this.total = aTotal;
    }

    public AutoPage(List<T> aContent, Pageable aPageable) {
        // A null list gives a total of 0.
        this(aContent, aPageable, aContent != null ? aContent.size() : 0L);
    }

    /**
     * Iterates only the current page, because getContent returns the slice.
     */
    public Iterator<T> iterator() {
        return this.getContent().iterator();
    }

    @Override
    public List<T> getContent() {

        // The stored list holds the full data set, not one page.
        List<T> totalList = super.getContent();
        int begin = pageable.getOffset();
        int end = begin + pageable.getPageSize();
        List<T> list = new ArrayList<T>();
        // Sorting a copy leaves the stored list in its original order, so each call sorts afresh
        // from the same input.
        list.addAll(totalList);

        if (pageable.getSort() != null) {
            sortByOrder(list);
        }
        // Example: 25 items with page size 10 and offset 20 give begin 20 and end 30, which is
        // clamped to 25, so items 20 to 24 are returned. An offset equal to the size passes this
        // check, and subList then returns an empty list.
        if (begin > totalList.size()) {
            return Collections.emptyList();
        }
        if (end >= totalList.size()) {
            end = totalList.size();
        }
        return list.subList(begin, end);
    }

    private void sortByOrder(List<T> list) {
        // Each order sorts the whole list again, last order first. Collections.sort is stable, so
        // the first order decides and later ones only break ties.
        List<Sort.Order> orders = new ArrayList<Sort.Order>();
        pageable.getSort().forEach(orders::add);
        Collections.reverse(orders);
        orders.forEach(sort -> {
            String property = sort.getProperty();
            Sort.Direction direction = sort.getDirection();
            logger.debug("property={}, direction={}", property, direction);
            Comparator<T> comparator = (b1, b2) -> {
                String p1 = null;
                String p2 = null;
                try {
                    p1 = getValue(b1, property);
                    p2 = getValue(b2, property);
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
                    logger.warn("can not find bean property '{}'.", property);
                    return 0;
                }
                // Values are compared as strings, so the ordering is lexicographic. A null sorts
                // before any value; an unreadable property counts as equal.
                if (p1 != null && p2 != null) {
                    return p1.compareTo(p2);
                }
                if (p1 == null && p2 == null) {
                    return 0;
                }
                return p1 == null ? -1 : 1;
            };
            // Reversing the comparator also reverses the null rule, so for DESC the nulls come
            // last.
            if (direction == Sort.Direction.DESC) {
                comparator = Collections.reverseOrder(comparator);
            }
            Collections.sort(list, comparator);
        });
    }

    @Override
    public int getTotalPages() {
        // Example: a total of 25 with page size 10 gives ceil(2.5) = 3. A page size of zero
        // reports one page instead of dividing by zero.
        return getSize() == 0 ? 1 : (int) Math.ceil((double) total / (double) getSize());
    }

    @Override
    public long getTotalElements() {
        return total;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    private String getValue(T object, String property)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        List<Field> fields = new ArrayList<Field>();
        Class<?> clazz = object.getClass();
        while (clazz != null && clazz != Object.class) {
            Collections.addAll(fields, clazz.getDeclaredFields());
            clazz = clazz.getSuperclass();
        }
        for (Field f : fields) {
            if (f.isAnnotationPresent(JsonProperty.class)
                    && f.getAnnotation(JsonProperty.class).value().equals(property)) {
                return BeanUtils.getProperty(object, f.getName());
            }
        }
        return BeanUtils.getProperty(object, property);
    }
}
