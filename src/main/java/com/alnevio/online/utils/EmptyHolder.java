/*
 * Declares a package-private class with no fields, methods or constructors of its own.
 */
package com.alnevio.online.utils;

class EmptyHolder {
}
