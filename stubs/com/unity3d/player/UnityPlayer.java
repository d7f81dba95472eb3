// Stands in for the Unity engine's player (Unity's classes.jar): the game's activity and the messages sent to the game's scripts.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** The game's activity; the host sets it. */
    public static Activity currentActivity;

    /** Every message sent to the game's scripts, in order, each as {gameObject, method, message}. */
    public static final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        sent.add(new String[] {gameObject, method, message});
    }
}
