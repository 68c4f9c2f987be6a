package com.elrerix.mengine.wrap;

/**
 * The engine a RenderThread drives. The thread calls start once its GL context is current, update
 * and directRender for every frame, and stop before it gives the context up. FaceEngine names these
 * start/update/stop and YKEngine startEngine/updateEngine/stopEngine; start and update fall through
 * to startEngine and updateEngine, so an engine overrides whichever set it uses. stop does not: YKEngine's
 * owner calls stopEngine itself, which also destroys the engine, before release ends the thread.
 */
public interface EngineController {

    default void start() {
        startEngine();
    }

    default void update() {
        updateEngine();
    }

    default void stop() {
    }

    default void startEngine() {
    }

    default void updateEngine() {
    }

    default void stopEngine() {
    }

    /**
     * Draws the window registered under key into the surface that is current.
     */
    void directRender(String key);
}
