/*
 * Holds an int type code, an untyped data object and a name, which are set only through the
 * three-argument constructor or its static shorthand create; the no-argument constructor leaves 0
 * and nulls.
 */
package com.alnevio.online.domain;

public class Envelope {

    private int type;
    private Object data;
    private String name;

    public Envelope() {

    }

    public Envelope(int type, Object data, String name) {
        super();
        this.type = type;
        this.data = data;
        this.name = name;
    }

    public static Envelope create(int type, Object data, String name) {
        return new Envelope(type, data, name);
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public String getName() {
        return name;
    }

}
