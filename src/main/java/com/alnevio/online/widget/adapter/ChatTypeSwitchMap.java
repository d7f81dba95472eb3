/*
 * Builds two lookup tables indexed by enum ordinal. One maps MessageType constants to case numbers
 * 1 to 4 and the other maps ChatType.CHAT_USER to 1. Slots that are not set stay 0.
 */
package com.alnevio.online.widget.adapter;

import com.alnevio.online.type.ChatType;
import com.alnevio.online.type.MessageType;

class ChatTypeSwitchMap {

    static final int MESSAGE_TYPE_SWITCH_MAP[];
    static final int SWITCH_MAP[];

    static 
    {
        MESSAGE_TYPE_SWITCH_MAP = new int[MessageType.values().length];
        // Each NoSuchFieldError catch leaves its slot at 0 if that constant is missing at run
        // time, and the remaining entries still get filled. The numbering differs from
        // MessageTypeSwitchMap, where TEXT is 1 rather than 2.
        try
        {
            MESSAGE_TYPE_SWITCH_MAP[MessageType.VOICE.ordinal()] = 1;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            MESSAGE_TYPE_SWITCH_MAP[MessageType.TEXT.ordinal()] = 2;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            MESSAGE_TYPE_SWITCH_MAP[MessageType.GIF.ordinal()] = 3;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            MESSAGE_TYPE_SWITCH_MAP[MessageType.PIC.ordinal()] = 4;
        }
        catch(NoSuchFieldError ex) { }
        SWITCH_MAP = new int[ChatType.values().length];
        try
        {
            SWITCH_MAP[ChatType.CHAT_USER.ordinal()] = 1;
        }
        catch(NoSuchFieldError ex) { }
    }
}
