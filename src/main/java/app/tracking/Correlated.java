package app.tracking;

import correlation.Correlatable;

/**
 * This adds a required correlation id getter on top of Correlatable.
 */
public interface Correlated extends Correlatable {
    String getCorrelationId();

    final class CorrelationDefaults {
        // Forwards to the inherited default implementation
        public static boolean isCorrelated(Correlated correlated) {
            return Correlatable.CorrelatableDefaults.isCorrelated(correlated);
        }
    }
}
