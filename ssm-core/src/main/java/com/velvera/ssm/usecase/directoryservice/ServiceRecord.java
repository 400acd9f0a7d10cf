/*
 * Plain mutable holder. Each setter stores its value without checks and each getter returns it, so
 * an unset record reads as null strings and zero numbers.
 */
package com.velvera.ssm.usecase.directoryservice;

/**
 * One DNS SRV record of a directory service: the server (target and port) with its priority,
 * weight and time to live.
 */
public class ServiceRecord {

  private String name;
  private int port;
  private int priority;
  private int weight;
  private String target;
  private long ttl;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public int getPriority() {
    return priority;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public int getWeight() {
    return weight;
  }

  public void setWeight(int weight) {
    this.weight = weight;
  }

  public String getTarget() {
    return target;
  }

  public void setTarget(String target) {
    this.target = target;
  }

  public long getTtl() {
    return ttl;
  }

  public void setTtl(long ttl) {
    this.ttl = ttl;
  }

  @Override
  public String toString() {
    // Fields print in the order name, target, port, priority, weight, ttl, not the order they are
    // declared in. For example, a record with only port 389 set prints name=null, target=null,
    // port=389, priority=0, weight=0, ttl=0.
    return "ServiceRecord [name=" + name + ", target=" + target + ", port=" + port + ", priority=" + priority
        + ", weight=" + weight + ", ttl=" + ttl + "]";
  }
}
