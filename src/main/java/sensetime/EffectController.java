package sensetime;

/**
 * What the host switches on the SenseTime effects: stickers, beautify, filter and face triggers.
 */
public interface EffectController {

    void setEventListener(EventListener eventListener);

    void setTrackModelPath(String modelPath);

    void selectFaceSticker(String path);

    void selectSpineSticker(String path);

    int getFaceTriggerAction();

    int getSpineTriggerAction();

    /**
     * type is 0..5, one slot per beautify parameter.
     */
    void setBeautifyParam(int type, float value);

    float[] getBeautifyParams();

    void setBeautifyEnabled(boolean enabled);

    void setOutputEnabled(boolean enabled);

    void setFilterEnabled(boolean enabled);

    void setFilterStyle(String style);

    void setFilterStrength(float strength);

    void setStickerRenderEnabled(boolean enabled);

    boolean isStickerRenderEnabled();

    void enableFaceTrigger(boolean enabled);

    void setFaceTriggerMode(boolean enabled);

    boolean isTriggerEnabled();

    boolean isTriggerModeOn();

    /**
     * Base of an implementation. Without a sticker the trigger actions are 0, no action.
     */
    abstract class ControlListener implements EffectController {

        @Override
        public int getFaceTriggerAction() {
            return 0;
        }

        @Override
        public int getSpineTriggerAction() {
            return 0;
        }
    }
}
