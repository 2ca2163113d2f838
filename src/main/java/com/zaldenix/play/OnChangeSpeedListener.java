package com.zaldenix.play;

/**
 * Speed-change outcomes; the fail variants carry the speed the player reverted to.
 */
public interface OnChangeSpeedListener {
    void onStaticChange(float newPlaySpeed);
    void onStaticChangeFail(float recoverSpeedTo);
    void onPlayingChangeSuccess(float newPlaySpeed);
    void onPlayingChangeFail(float recoverSpeedTo);
}
