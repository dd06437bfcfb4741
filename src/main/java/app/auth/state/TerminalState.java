package app.auth.state;

/**
 * Adds no members; implementers are told apart by type alone.
 */
public interface TerminalState extends State {
}
