/*
 * Single callback used by every event source in the program.
 */
package mojo;

/**
 * Receives events: a code, the object that sent it and optional data.
 */
public interface Listener {
    void onEvent(int code, Object source, Object data);
}
