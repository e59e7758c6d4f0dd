// Stand-in for the Adjust SDK's LogLevel: the level AdjustConfig is given.
package com.adjust.sdk;

public enum LogLevel {
    ERROR
}
