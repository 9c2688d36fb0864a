// Part of the native-library stand-in: the Robolectric runner for the app's tests and its start.
// Shadowing MainActivity's native methods makes Robolectric instrument MainActivity, and Robolectric
// leaves a method's annotations on the private copy it keeps of the method's body as well as on the
// public method. Otto then finds a @Subscribe method that is not public and refuses to register
// MainActivity. This runner is Robolectric's own, except that the private copies keep no annotations.
package com.pellevan.hypocam.host;

import org.junit.runners.model.InitializationError;
import org.objectweb.asm.tree.MethodNode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.MutableClass;
import org.robolectric.internal.bytecode.ShadowConstants;

public class HostTestRunner extends RobolectricTestRunner {
    public HostTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector().bind(ClassInstrumentor.class, PublicAnnotationsInstrumentor.class).build());
    }

    public static class PublicAnnotationsInstrumentor extends ClassInstrumentor {
        @Override
        protected void instrumentNormalMethod(MutableClass mutableClass, MethodNode method) {
            super.instrumentNormalMethod(mutableClass, method);
            if (method.name.startsWith(ShadowConstants.ROBO_PREFIX)) method.visibleAnnotations = null;
        }
    }
}
