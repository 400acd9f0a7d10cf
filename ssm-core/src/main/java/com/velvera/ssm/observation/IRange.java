package com.velvera.ssm.observation;

/**
 * The limits of a reading: its high and its low bound. A missing bound is a null-object number
 * rather than null.
 */
public interface IRange {

    Number getHigh();

    Number getLow();
}
