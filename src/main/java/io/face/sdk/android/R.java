package io.face.sdk.android;

public final class R {
}
