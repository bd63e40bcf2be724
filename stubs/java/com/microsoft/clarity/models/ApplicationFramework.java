// Stand-in for Microsoft Clarity's ApplicationFramework: the value CWBApp names.
package com.microsoft.clarity.models;

public enum ApplicationFramework {
    Native
}
