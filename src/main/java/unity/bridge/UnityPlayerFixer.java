/*
 * Single hook for applying a correction to the Unity player.
 */
package unity.bridge;

public interface UnityPlayerFixer {
    void fixUnityPlayer();
}
