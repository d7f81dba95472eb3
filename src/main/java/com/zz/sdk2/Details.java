package com.zz.sdk2;

/** What WaitableTask.getDetails returns; no task has details. */
public class Details {
}
