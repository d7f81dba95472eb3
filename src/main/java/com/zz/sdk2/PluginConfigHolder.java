/*
 * Holds a shared static plugin CONFIG reference that is fixed to null.
 */
package com.zz.sdk2;

class PluginConfigHolder {
    protected static final ThirdPlugin.CONFIG config = null;
}
