package cn.torsalio.im.utils;

/**
 * Platform part of client ids and local message ids; its name is what the ids carry.
 */
public enum IMPlatformType {
    /**
     * Renaming this constant changes every id built from it.
     */
    Android
}
