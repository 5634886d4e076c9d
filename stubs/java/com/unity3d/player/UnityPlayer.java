// Stand-in for Unity's engine (UnityPlayer), which is not rebuilt here: a plain view in place of
// the game's view, and UnitySendMessage logs each message (tag "Unity") that the game would receive.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
