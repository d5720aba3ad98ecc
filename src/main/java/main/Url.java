/*
 * Holds the backend endpoint addresses as public static strings that the rest of the app reads
 * directly, such as sendMailUrl, which Reporting uses. A static initializer can rewrite all of
 * them to another host before any reader sees them.
 */
package main;

public class Url {
    public static String deleteAccount = "https://service-host.example/android_mobiletracking2/php_files/dc.php";
    public static String signUpUrl2 = "https://service-host.example/android_mobiletracking2/php_files/signup_aug_2024.php";
    public static String signUpUrl = "https://service-host.example/android_mobiletracking2/php_files/signup_step1.php";
    public static String getDeviceUrl2 = "https://service-host.example/android_mobiletracking2/php_files/get_devicenew.php";
    public static String signInUrl = "https://service-host.example/android_mobiletracking2/php_files/login.php";
    public static String updateLocUrl2 = "https://service-host.example/android_mobiletracking2/php_files/update_location_v1.php";
    public static String updateTokenUrl = "https://service-host.example/android_mobiletracking2/php_files/update_token.php";
    public static String trackDeviceUrl = "https://service-host.example/android_mobiletracking2/php_files/track_device.php";
    public static String checkVersionUrl = "https://service-host.example/android_mobiletracking2/php_files/check_version.php";
    public static String sendPush = "https://service-host.example/android_mobiletracking2/php_files/gcm_server_php/devicetodevice.php";
    public static String sendMailUrl = "https://service-host.example/android_mobiletracking2/php_files/send_mail.php";
    public static String shareUrl = "https://service-host.example/android_mobiletracking2/php_files/update_share.php";
    public static String get_inbox = "https://service-host.example/android_mobiletracking2/php_files/get_inbox.php";
    public static String updateLocUrl = "https://service-host.example/android_mobiletracking2/php_files/update_location.php";
    public static String getDeviceUrl = "https://service-host.example/android_mobiletracking2/php_files/get_device.php";
    /**
     * When the system property "lostphone.backend" is set (for example "http://127.0.0.1:8080"),
     * every address above points at that server instead of service-host.example.
     */
    static {
        // This runs after the field initializers above, because Java initializes statics in
        // textual order, so each field already holds its default address.
        String backend = System.getProperty("lostphone.backend");
        // getFields returns only public fields, which here are all the String address fields. Each
        // is read and written with a null target because they are static.
        for (java.lang.reflect.Field field : Url.class.getFields()) {
            try {
                // Only the host prefix is replaced and the path is kept, so deleteAccount still
                // ends in dc.php under the new server.
                if (backend != null) field.set(null, ((String) field.get(null)).replace("https://service-host.example", backend));
            } catch (IllegalAccessException e) {
                // Any access failure aborts class initialization, so Url fails to load instead of
                // serving a mix of rewritten and default addresses.
                throw new IllegalStateException(e);
            }
        }
    }
}
