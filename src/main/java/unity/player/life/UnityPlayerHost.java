/*
 * Adds only destroy to what UnityPlayerFixer requires, so implementers supply both.
 */
package unity.player.life;

import unity.bridge.UnityPlayerFixer;

/**
 * A Unity host: it can reattach a rebuilt player and releases its own work when it is destroyed.
 */
public interface UnityPlayerHost extends UnityPlayerFixer {
    void destroy();
}
