package app.auth.state;

/**
 * Adds no members; it serves only as a type tag on State.
 */
public interface ResumableState extends State {
}
