package com.vivo.datashare.sport.query.stepImpl;

/**
 * Stand-in for the vendor health SDK's step query: today's steps, or a negative code when they
 * can't be had.
 */
public interface IStepProvider {
    int queryTodayStep();
}
