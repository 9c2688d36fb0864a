package io.face.sdk.android;

/**
 * A part that face starts with the app, such as crash reporting.
 */
public abstract class Kit {
}
