package app.player.lifecycle;

/**
 * Told after the Unity player had to be recreated, to show the new player.
 */
public interface UnityRecoveryListener {
    void recoverUnity();
}
