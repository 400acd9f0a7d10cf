/*
 * Declares one operation that takes an UpdateContext and returns nothing, so any result must go
 * through the context.
 */
package com.velvera.ssm.agent.update;

public interface IUpdateBuilder {
    void build(UpdateContext context);
}
