// Stand-in for the Crashlytics crash-reporting library, which no registry here serves:
// the kit handed to Fabric.with. Crash reporting is off: nothing is collected or sent.
package com.crashlytics.android;

public class Crashlytics {
}
