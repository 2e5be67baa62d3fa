// Stand-in for the AppLog SDK's logger callback.
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable throwable);
}
