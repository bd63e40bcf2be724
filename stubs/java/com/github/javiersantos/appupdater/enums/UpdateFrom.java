// Stand-in for AppUpdater's UpdateFrom (AppUpdater is served by no registry): the source the app names.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
