// Stand-in for Microsoft Clarity's LogLevel: the level CWBApp names.
package com.microsoft.clarity.models;

public enum LogLevel {
    None
}
