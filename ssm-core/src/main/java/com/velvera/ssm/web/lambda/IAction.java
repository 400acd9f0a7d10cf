/*
 * A serializable Runnable, so lambdas can be kept in serialized Wicket components.
 */
package com.velvera.ssm.web.lambda;

import java.io.Serializable;

public interface IAction extends Runnable, Serializable {
}
