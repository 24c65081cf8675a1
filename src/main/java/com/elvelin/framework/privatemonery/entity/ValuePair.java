/*
 * Mutable holder for two int and two long values, with no behavior.
 */
package com.elvelin.framework.privatemonery.entity;

public class ValuePair {
    public int firstInt;
    public int secondInt;
    public long firstLong;
    public long secondLong;

}
