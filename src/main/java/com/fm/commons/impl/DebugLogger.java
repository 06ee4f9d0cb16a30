/*
 * A single callback through which implementations receive one informational text line.
 */
package com.fm.commons.impl;

public interface DebugLogger {
    void logInfo(String info);
}
