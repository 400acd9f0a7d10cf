/*
 * Sorts classes by descending Order value because the comparison arguments are swapped. @Order(5)
 * precedes @Order(1), and unannotated classes, read as Integer.MAX_VALUE, come first.
 */
package com.velvera.ssm.annotation;

import java.util.Comparator;

public class OrderComparator implements Comparator<Class<?>> {

    public final static OrderComparator INSTANCE = new OrderComparator();

    @Override
    public int compare(Class<?> o1, Class<?> o2) {
        int o1_order = OrderUtil.getOrderValue(o1);
        int o2_order = OrderUtil.getOrderValue(o2);

        // Lowest are 1, highest are MAX_INT.
        return Integer.compare(o2_order, o1_order);
    }

}
