// Stand-in for Crashlytics (not served here): a crash reporter that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Reports nothing, unlike Crashlytics, which sends crash reports.
 */
public class Crashlytics extends Kit {
}
