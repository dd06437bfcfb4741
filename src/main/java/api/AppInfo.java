package api;

/**
 * The app-info server's answer: the store path of the maker's apps, e.g. "developer?id=...".
 */
public class AppInfo {
    public String marketId;
}
