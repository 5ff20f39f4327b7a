/*
 * Logging entry points whose bodies are empty, so every call does nothing.
 */
package com.valvato.b2b.lib.util;

/**
 * 日志输出入口，当前构建中不输出任何内容
 */
public class DebugLog {
    public static void logValue(String className, Object value) {
    }

    public static void log(Object message) {
    }

    public static void logMessage(String className, String message) {
    }
}
