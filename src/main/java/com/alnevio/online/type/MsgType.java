/*
 * Three message scopes; their declaration order gives the ordinals HALL 0, TEAM 1 and USER 2.
 */
package com.alnevio.online.type;

public enum MsgType {
	HALL, TEAM, USER
}
