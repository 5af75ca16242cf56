package pe.com.melvono.payulib;

/**
 * Build settings of the payment library: requests go to the gateway in test mode.
 */
public final class BuildConfig {
    public static final boolean test = true;
}
