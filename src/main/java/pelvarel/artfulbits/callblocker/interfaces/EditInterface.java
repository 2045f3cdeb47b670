package pelvarel.artfulbits.callblocker.interfaces;

/**
 * data refresh notification interface
 */
public interface EditInterface {
    /**
     * Called when shown data has changed and should be reloaded.
     */
    void update();
}
