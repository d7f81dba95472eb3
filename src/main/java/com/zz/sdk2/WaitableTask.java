/*
 * Pairs an optional value with a three-state lifecycle guarded by the instance monitor, so one
 * thread can block in awaitFinished until another calls markFinished. The constructor starts every
 * instance finished, so a waiter blocks only after markReady or markRunning. describe turns the
 * value into display text.
 */
package com.zz.sdk2;

import android.content.Context;

public abstract class WaitableTask {
    private State state;
    private Object value;

    public interface LabelProvider {
        String getLabel(Context context);
    }

    private enum State {
        READY,
        RUN,
        FINISH
    }

    public abstract boolean isCancelled();

    public abstract boolean isEnabled();

    public abstract int getCount();

    public abstract int getStatus();

    public abstract boolean isValid();

    public abstract void reload();

    /**
     * Starting in FINISH means awaitFinished returns at once on a new instance.
     */
    protected WaitableTask() {
        markFinished();
    }

    /**
     * A null value gives an empty string, a LabelProvider supplies its own label, and any other
     * value uses String.valueOf.
     */
    public String describe(Context context) {
        String str = "";
        if (this.value == null) {
            return str;
        }
        if (this.value instanceof LabelProvider) {
            return ((LabelProvider) this.value).getLabel(context);
        }
        return String.valueOf(this.value);
    }

    public Details getDetails() {
        return null;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    protected synchronized boolean isFinished() {
        return this.state == State.FINISH;
    }

    public synchronized void markFinished() {
        this.state = State.FINISH;
        // Wakes every thread blocked in awaitFinished so that each one rechecks the state.
        notifyAll();
    }

    protected synchronized void markReady() {
        this.state = State.READY;
    }

    protected synchronized void markRunning() {
        this.state = State.RUN;
    }

    protected synchronized void awaitFinished() {
        // Loops because wait can return without a state change; an interrupt restores the
        // interrupted flag and stops waiting, so the method can return before FINISH is reached.
        while (!isFinished()) {
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            } catch (IllegalMonitorStateException e2) {
                e2.printStackTrace();
                break;
            }
        }
    }

    /**
     * True exactly when describe would return the empty string for a null value.
     */
    public boolean isEmpty() {
        return this.value == null;
    }

    public abstract Options getOptions();
}
