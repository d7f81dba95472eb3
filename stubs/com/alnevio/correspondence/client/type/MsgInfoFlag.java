// Stands in for the outside IM client library.
package com.alnevio.correspondence.client.type;

/** Flags a message carries to its receivers. */
public enum MsgInfoFlag {
    MSG_GROUP_ID(1), MSG_TEAM_ID(2), MSG_REPLY(4);

    private final int value;

    MsgInfoFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
