package sdk.unity.bridge.event

/**
 * A back request from the game.
 */
class GoBackEvent
