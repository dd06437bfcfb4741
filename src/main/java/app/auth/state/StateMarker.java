package app.auth.state;

public interface StateMarker {

    final class EmptyState extends BaseState implements StateMarker {

        public static final EmptyState EMPTY = new EmptyState();

        // Note: private constructor, to ensure singleton EmptyState.EMPTY;
        private EmptyState() {
            // Passes null, so the single EMPTY instance carries no data.
            super(null);
        }
    }

}
