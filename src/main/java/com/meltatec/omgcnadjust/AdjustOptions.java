/*
 * Holds the Adjust app token and the five-part app secret, both read from the app config by
 * create. The masked toString keeps the secret out of logs.
 */
package com.meltatec.omgcnadjust;

import android.text.TextUtils;

import com.meltatec.omgbase.base.BaseOptions;
import com.meltatec.omgbase.config.AppConfig;

public class AdjustOptions extends BaseOptions {
    private final long[] secrets;
    private final String token;


    public AdjustOptions(long[] secrets, String token) {
        this.secrets = secrets;
        this.token = token;
    }

    /**
     * Returns null rather than throwing when the config is incomplete; AdjustServiceImpl turns
     * that null into an IllegalArgumentException.
     */
    public static AdjustOptions create() {
        String adjustToken = AppConfig.readStringConfig("adjustToken");
        String secrets = AppConfig.readStringConfig("adjustSecret");
        // The secret config value is split on '|', so a value with four separators yields the five
        // parts that setAppSecret needs.
        long[] adjustSecrets = convertLongArray(secrets.split("\\|"));
        // A secret with any part count other than five is rejected, because the caller indexes
        // secrets[0] through secrets[4].
        if (TextUtils.isEmpty(adjustToken) || adjustSecrets.length != 5) {
            return null;
        }
        return new AdjustOptions(adjustSecrets, adjustToken);
    }

    public long[] getSecrets() {
        return secrets;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // the app secret is masked so it never ends up in logs
        return "AdjustCnOption{" +
                "appDebug=" + isAppDebug() +
                ", adjustAppSecret='***'" +
                ", adjustAppToken='" + token + '\'' +
                '}';
    }
}
