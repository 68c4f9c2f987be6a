package sensetime;

/**
 * Told when sticker rendering or face triggers are switched on or off.
 */
public interface RenderStateListener {

    void onStRenderOpened();

    void onStRenderClosed();
}
