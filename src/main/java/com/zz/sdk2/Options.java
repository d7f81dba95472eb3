package com.zz.sdk2;

/** What WaitableTask.getOptions returns; no task has options. */
public class Options {
}
