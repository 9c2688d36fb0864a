package io.fabric.sdk.android;

/**
 * A part that Fabric starts with the app, such as crash reporting.
 */
public abstract class Kit {
}
