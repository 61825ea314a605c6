package com.taldalor.engine.input.interfaces;

import com.badlogic.gdx.math.Rectangle;

/**
 * The {@link LDIInputListener} allows to receive events regarding input.
 */
public interface LDIInputListener {
    /**
     * The listener's rectangle is used to check if an input event has
     * occurred on it.
     */
    Rectangle getRectangle();

    /**
     * Defines if the listener is active and ready to receive events.
     */
    boolean isActive();

    /**
     * Tells the listener to mark itself as being dragged.
     */
    void setIsDragged(boolean dragged);

    /**
     * Checks whether this listener is being dragged.
     */
    boolean isDragged();

    /**
     * See {@link com.badlogic.gdx.InputProcessor#keyDown(int)}.
     */
    boolean keyDown(int keycode);

    /**
     * See {@link com.badlogic.gdx.InputProcessor#touchDown(int, int, int, int)}.
     */
    boolean touchDown(int screenX, int screenY, int pointer, int button);

    /**
     * See {@link com.badlogic.gdx.InputProcessor#keyUp(int)}.
     */
    boolean keyUp(int keycode);

    /**
     * See {@link com.badlogic.gdx.InputProcessor#touchUp(int, int, int, int)}.
     */
    boolean touchUp(int screenX, int screenY, int pointer, int button);

    /**
     * See {@link com.badlogic.gdx.InputProcessor#touchDragged(int, int, int)}.
     */
    boolean touchDragged(int screenX, int screenY, int pointer);

    /**
     * Called only when the drag event went outside the listener's
     * rectangle bounds.
     * See {@link com.badlogic.gdx.InputProcessor#touchDragged(int, int, int)}.
     */
    boolean touchDraggedOut(int screenX, int screenY, int pointer);
}
