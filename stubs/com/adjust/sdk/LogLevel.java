// Stand-in for the Adjust log levels.
package com.adjust.sdk;

/**
 * Adjust also has DEBUG, WARN, ERROR, ASSERT and SUPRESS levels; this stub has only two.
 */
public enum LogLevel { VERBOSE, INFO }
