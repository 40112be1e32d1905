// Stand-in for the Unity engine's UnityPlayer: it only shows each message that the plug-in sends to the game.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Only logs the message, unlike Unity, which calls methodName on the named GameObject.
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
