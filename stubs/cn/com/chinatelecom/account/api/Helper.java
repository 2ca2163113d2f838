/*
 * Stand-in for China Telecom's login library helper. Its native library is never present here
 * (System.loadLibrary fails before this is called), so the call only refuses.
 */
package cn.com.chinatelecom.account.api;

public class Helper {
    public static void cepahsul(boolean enable) {
        throw new UnsatisfiedLinkError("China Telecom login library is not available");
    }
}
