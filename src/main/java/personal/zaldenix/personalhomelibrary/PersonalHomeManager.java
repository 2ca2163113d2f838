/*
 * Mutable static settings for app id, app name and sharing, whose defaults the PersonalHome
 * setters replace at runtime.
 */
package personal.zaldenix.personalhomelibrary;

public class PersonalHomeManager {

    public static String appId = "201";

    public static String appName = "个人中心";

    public static boolean enableShare = true;
}
