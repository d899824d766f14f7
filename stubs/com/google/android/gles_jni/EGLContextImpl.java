package com.google.android.gles_jni;

/**
 * Stand-in for the device's EGL context (the Android host's part): the real one builds a native GLImpl
 * as soon as EGL10's constants are read.
 */
public class EGLContextImpl extends javax.microedition.khronos.egl.EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public javax.microedition.khronos.opengles.GL getGL() {
        return null;
    }
}
