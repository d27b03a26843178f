package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's UnityPlayer: UnitySendMessage keeps each message that the Java side sends to a
 * Unity object and prints it, as the engine would deliver it to C#.
 */
public class UnityPlayer {

    public static final List<String> messages = new ArrayList<>();

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        messages.add(line);
        System.out.println("unity <- " + line);
    }
}
