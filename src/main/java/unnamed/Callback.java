package unnamed;

/** Marks the application's screens and the MIDlet itself. */
public interface Callback {
}
