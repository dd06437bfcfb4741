package app.auth.state;

import com.microsoft.identity.nativeauth.statemachine.states.d_2;

/**
 * Keeps the given data and state fixed after construction; neither is checked for null.
 */
public class PendingState extends BaseState {

    private final d_2 state;
    private final Object data;

    public PendingState(final Object data, final d_2 state) {
        super(data);
        this.data = data;
        this.state = state;
    }

}
