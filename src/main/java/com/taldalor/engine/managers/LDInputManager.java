package com.taldalor.engine.managers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.taldalor.engine.input.interfaces.LDIInputListener;

/**
 * Controlador de toques para manejar las entradas
 * de manera central en el proyecto y evitar problemas
 * con el foco en las pantallas.
 */
public class LDInputManager extends InputAdapter {

    // listeners de los elementos
    private final Array<LDIInputListener> fListeners;

    // cámaras que están por cada listener
    private final Array<OrthographicCamera> fCameras;

    // vector de transformación
    private Vector3 fTransformDown[], fTransformUp[], fTransformDrag[];

    /**
     * Constructor del manejador de eventos de entrada.
     */
    public LDInputManager() {
        // Listeners and cameras are parallel arrays and must keep matching indexes. Ordered
        // removal preserves dispatch order.
        fListeners = new Array<LDIInputListener>(LDIInputListener.class);
        fListeners.ordered = true;
        fCameras = new Array<OrthographicCamera>(OrthographicCamera.class);
        fCameras.ordered = true;

        // vectores de transformación
        fTransformDown = new Vector3[5];
        fTransformUp = new Vector3[5];
        fTransformDrag = new Vector3[5];
        for (int i = 0; i < fTransformDown.length; i++) {
            fTransformDown[i] = new Vector3();
            fTransformUp[i] = new Vector3();
            fTransformDrag[i] = new Vector3();
        }
    }

    /**
     * Añade un nuevo listener de entrada al activo para que escuche
     * los comandos.
     *
     * @param listener el escuchador que recibirá las entradas para ver si intersecciona con él
     * @param camera la referencia a la cámara que tiene integrado
     */
    public void addInputListener(LDIInputListener listener, OrthographicCamera camera) {
        // The listener and its camera are added together so that index i pairs them.
        fCameras.add(camera);
        fListeners.add(listener);
    }

    /**
     * Añade un nuevo listener de entrada al activo para que escuche
     * los comandos, siempre y cuando no exista aún.
     *
     * @param listener el escuchador que recibirá las entradas para ver si intersecciona con él
     * @param camera la referencia a la cámara que tiene integrado
     */
    public void addInputListenerIfNotExists(LDIInputListener listener, OrthographicCamera camera) {
        // This check uses equals(), not identity.
        if (!fListeners.contains(listener, false)) {
            fCameras.add(camera);
            fListeners.add(listener);
        }
    }

    /**
     * Remueve de las entradas a un escuchador de eventos.
     *
     * @param listener el escuchador (en observación) que se desea remover
     */
    public void removeInputListener(LDIInputListener listener) {
        // The lookup is by identity. An unregistered listener gives -1, and removeIndex then
        // throws.
        int index = fListeners.indexOf(listener, true);
        fListeners.removeIndex(index);
        fCameras.removeIndex(index);
    }

    /**
     * Limpia las referencias a los listeners externos.
     */
    public void clearInputListeners() {
        fListeners.clear();
        fCameras.clear();
    }

    /**
     * Envía la información de que hay un click abajo en la aplicación a todos los
     * listeners pertenecientes a las pantallas.
     *
     * @param screenX la coordenada actual de pantalla en X donde han dado el toque
     * @param screenY la coordenada actual de pantalla en Y donde han dado el toque
     * @param pointer el identificador de puntero para tener hasta 5 toques simultáneos (dedos)
     * @param button el botón que se usa
     *
     * @return true si el evento gestionó una salida
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        LDIInputListener listener;
        int sx, sy;

        if (pointer < 5) {
            Gdx.app.debug("", "***CLICK*** -> " + fListeners.size);
            // The newest listener is checked first. The first listener that returns true stops
            // propagation.
            for (int i = fListeners.size - 1; i >= 0; i--) {
                listener = fListeners.items[i];
                if (listener.isActive()) {
                    // verifica si está dentro del área
                    fTransformDown[pointer].set(screenX, screenY, 0f);
                    // unproject turns screen pixels into world coordinates of this listener's
                    // camera, flipping y.
                    fCameras.items[i].unproject(fTransformDown[pointer]);
                    sx = (int) fTransformDown[pointer].x;
                    sy = (int) fTransformDown[pointer].y;
                    if (listener.getRectangle().contains(sx, sy)) {
                        if (listener.touchDown(sx, sy, pointer, button)) {
                            return true;
                        }
                    }
                }
            }
        }
        // The event is reported as handled whether or not any listener took it, so later input
        // processors never receive it.
        return true;
    }

    /**
     * Envía la información de que hay un click arriba en la aplicación a todos los
     * listeners pertenecientes a las pantallas.
     *
     * @param screenX la coordenada actual de pantalla en X donde han dado el toque
     * @param screenY la coordenada actual de pantalla en Y donde han dado el toque
     * @param pointer el identificador de puntero para tener hasta 5 toques simultáneos (dedos)
     * @param button el botón que se usa
     *
     * @return true si el evento gestionó una salida
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        LDIInputListener listener;
        int sx, sy;

        if (pointer < 5) {
            for (int i = fListeners.size - 1; i >= 0; i--) {
                listener = fListeners.items[i];
                if (listener.isActive()) {
                    // verifica si está dentro del área
                    fTransformUp[pointer].set(screenX, screenY, 0f);
                    fCameras.items[i].unproject(fTransformUp[pointer]);
                    sx = (int) fTransformUp[pointer].x;
                    sy = (int) fTransformUp[pointer].y;
                    if (listener.getRectangle().contains(sx, sy)) {
                        if (listener.touchUp(sx, sy, pointer, button)) {
                            return true;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Envía la información de arrastre sobre los objetos interactuables de las pantallas
     * para que puedan ser efectivamente manejadas.
     *
     * @param screenX la coordenada actual de pantalla en X donde han dado el toque
     * @param screenY la coordenada actual de pantalla en Y donde han dado el toque
     * @param pointer el identificador de puntero para tener hasta 5 toques simultáneos (dedos)
     *
     * @return true si el evento gestionó una salida
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        LDIInputListener listener;
        int sx, sy;

        if (pointer < 5) {
            for (int i = fListeners.size - 1; i >= 0; i--) {
                listener = fListeners.items[i];
                if (listener.isActive()) {
                    // verifica si está dentro del área
                    fTransformDrag[pointer].set(screenX, screenY, 0f);
                    fCameras.items[i].unproject(fTransformDrag[pointer]);
                    sx = (int) fTransformDrag[pointer].x;
                    sy = (int) fTransformDrag[pointer].y;
                    if (listener.getRectangle().contains(sx, sy)) {
                        if (listener.touchDragged(sx, sy, pointer)) {
                            // A drag inside the area marks the listener as dragged.
                            if (!listener.isDragged())
                                listener.setIsDragged(true);
                            return true;
                        }
                    } else if (listener.isDragged()) {
                        // Leaving the area while dragged clears the state and reports
                        // touchDraggedOut once.
                        listener.setIsDragged(false);
                        listener.touchDraggedOut(sx, sy, pointer);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Key down event. Android receive all keys.
     *
     * @param keycode el código presionado (sobre la tecla)
     *
     * @return true si el evento gestionó una salida
     */
    @Override
    public boolean keyDown(int keycode) {
        // Keys go in insertion order, the oldest listener first, unlike touches. On Android,
        // inactive listeners receive them too.
        for (LDIInputListener listener : fListeners) {
            boolean active = listener.isActive();
            if ((active || Gdx.app.getType() == Application.ApplicationType.Android)) {
                if (listener.keyDown(keycode)) {
                    return true;
                }
            }
        }
        // Like touches, key events are always reported as handled.
        return true;
    }

    /**
     * Key up event. Android receive all keys.
     *
     * @param keycode el código presionado (sobre la tecla)
     *
     * @return true si el evento gestionó una salida
     */
    @Override
    public boolean keyUp(int keycode) {
        for (LDIInputListener listener : fListeners) {
            boolean active = listener.isActive();
            if ((active || Gdx.app.getType() == Application.ApplicationType.Android)) {
                if (listener.keyUp(keycode)) {
                    return true;
                }
            }
        }
        return true;
    }

}
