package io.fabric.sdk.android;

public final class R {
}
