package com.velvera.ssm.annotation;

/**
 * 
 * The class can be used for bean order.
 *
 */
public class OrderUtil {
    
    /**
     * The value of lowest order, equal MAX int.
     */
    public static final int LOWEST_ORDER = Integer.MAX_VALUE;
    
    /**
     * Get the class order from annotation. The default order of annotation is 1.
     * @param target The class.
     * @return The order value.
     */
    public static int getOrderValue(Class<?> target) {
        Order order = target.getAnnotation(Order.class);
        // Order has no @Inherited, so only the class's own annotation counts. An unannotated class
        // gets MAX_VALUE, and an annotation without a value gets 1.
        return order == null ? LOWEST_ORDER : order.value();
    }
}
