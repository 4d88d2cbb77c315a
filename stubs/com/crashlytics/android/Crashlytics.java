// Stand-in for Crashlytics (not served, a crash-report service): a kit that Fabric is started with.
package com.crashlytics.android;

/**
 * Unlike the real kit, this class has no members at all.
 */
public final class Crashlytics {
}
