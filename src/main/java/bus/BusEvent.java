package bus;

/**
 * An event posted on the EventBus with a type and an on/off value (type 1: location allowed).
 */
public class BusEvent {
    public int type;
    private boolean enabled;

    public BusEvent(int type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }

    public int getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
