package com.elrerix.mengine.yingke;

/**
 * Events of a YKEngine: effect loading and playing, face and action detection, touches. flag is
 * the window the event belongs to.
 */
public interface EffectListener {

    void onEffectLoadComplete(String flag);

    void onEffectLoadError(String flag);

    void onMessage(String flag, String message);

    void onAudio(String assetPath, String audioName);

    void onPersonActionMouthOpen(String flag, int effectIndex, boolean mouthOpen);

    void onPersonActionEyeBlink(String flag, int effectIndex, boolean blink);

    void onFaceDetectSize(String flag, int faceCount);

    void onEffectBoutPlayComplete(String flag);

    void onEffectPlayComplete(String flag);

    void onTouchTriggered(String flag, int dataType, String values);
}
