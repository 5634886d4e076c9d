// Stand-in for the Guopan SDK (sign-in and billing service, not rebuilt): the player info that
// GPApi.createPlayerInfo receives.
package com.flamingo.sdk.access;

public class GPSDKPlayerInfo {
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;

    @Override
    public String toString() {
        return "level=" + mGameLevel + " playerId=" + mPlayerId + " name=" + mPlayerNickName
                + " serverId=" + mServerId + " serverName=" + mServerName;
    }
}
