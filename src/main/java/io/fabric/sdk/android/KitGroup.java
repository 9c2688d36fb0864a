package io.fabric.sdk.android;

import java.util.Collection;

/**
 * Exposes a collection of Kit objects that belong together as one group.
 */
public interface KitGroup {
    Collection<? extends Kit> getKits();
}
