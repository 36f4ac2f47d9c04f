// Stand-in for orhanobut Logger 1.x's LogLevel: FULL prints the logs, NONE keeps them quiet.
package com.orhanobut.logger;

public enum LogLevel {
    FULL, NONE
}
