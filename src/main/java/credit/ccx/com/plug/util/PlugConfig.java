/*
 * Lazily builds one shared PlugConfig whose init overwrites the static account and secret code in
 * Constants, replacing their placeholder values.
 */
package credit.ccx.com.plug.util;

public class PlugConfig {
    private static PlugConfig instance;

    public static PlugConfig getInstance() {
        if (instance == null) {
            synchronized (PlugConfig.class) {
                // Rechecked under the lock so a thread that waited on it does not create a second
                // instance after another thread already did.
                if (instance == null) {
                    instance = new PlugConfig();
                }
            }
        }
        return instance;
    }

    public void init(String account, String key) {
        // Values are stored as given, with no validation, so null or empty strings replace the
        // placeholders too.
        Constants.KEY_ACCOUNT = account;
        Constants.KEY_SCRET_CODE = key;
    }
}
