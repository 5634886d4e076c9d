/*
 * Base activity that creates a UnityPlayer for itself in onCreate and makes it the whole content
 * view; subclasses reach it through mUnityPlayer.
 */
package com.jaltalin.unityPlayer;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Unity的Activity基类：创建Unity的视图并设为内容
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
