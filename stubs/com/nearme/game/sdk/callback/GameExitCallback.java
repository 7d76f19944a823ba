// Stand-in for the Oppo game center SDK's exit callback (called when the player confirms exit).
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
