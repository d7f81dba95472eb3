/*
 * Maps MessageType ordinals to case numbers: TEXT 1, VOICE 2, PIC 3, GIF 4. Other constants stay
 * 0, and so does a constant missing at run time, whose NoSuchFieldError is caught.
 */
package com.alnevio.online.widget.adapter;

import com.alnevio.online.type.MessageType;

class MessageTypeSwitchMap {

    static final int SWITCH_MAP[];

    static 
    {
        SWITCH_MAP = new int[MessageType.values().length];
        try
        {
            SWITCH_MAP[MessageType.TEXT.ordinal()] = 1;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            SWITCH_MAP[MessageType.VOICE.ordinal()] = 2;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            SWITCH_MAP[MessageType.PIC.ordinal()] = 3;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            SWITCH_MAP[MessageType.GIF.ordinal()] = 4;
        }
        catch(NoSuchFieldError ex) { }
    }
}
