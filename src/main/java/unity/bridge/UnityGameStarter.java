/*
 * Sends StartGame to the Unity object _EW_GE_ with fields joined by #: id 5, utc 1000 and tag a
 * give 5#1000#a, and a null tag omits the third field.
 */
package unity.bridge;

import com.unity3d.player.UnityPlayer;

public final class UnityGameStarter {
    public static void sendStartMessage(long id, long utc){
        UnityPlayer.UnitySendMessage("_EW_GE_", "StartGame", id + "#" + utc);
    }

    public static void sendStartMessageWithTag(long id, long utc, String tag){
        if(tag == null){
            sendStartMessage(id, utc);
        }else{
            UnityPlayer.UnitySendMessage("_EW_GE_", "StartGame", id + "#" + utc + "#" + tag);
        }
    }

}
