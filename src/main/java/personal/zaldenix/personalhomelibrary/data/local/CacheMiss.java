/*
 * Throwable passed as the Rx error when the title cache has no entry for a requested id.
 */
package personal.zaldenix.personalhomelibrary.data.local;

/**
 * 自定义错误，当缓存中没有相应数据时提示.
 */
public class CacheMiss extends Throwable {

    CacheMiss() {
        super("voa data cache missed.");
    }
}
