// Stand-in for an OpenGL ES 2.0 context (libGDX's GL20), which neither Robolectric nor this machine
// gives the app: hands out object handles, reports shaders compiled and programs linked, answers the
// limits libGDX asks for, and draws nothing (a read of the frame buffer gives zeros).
package com.badlogic.gdx.graphics;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public final class GL20StandIn {
    private GL20StandIn() {
    }

    public static GL20 create() {
        final AtomicInteger handles = new AtomicInteger();
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "glGenTexture": case "glGenBuffer": case "glGenFramebuffer": case "glGenRenderbuffer":
                case "glCreateShader": case "glCreateProgram":
                    return handles.incrementAndGet();
                case "glGenTextures": case "glGenBuffers": case "glGenFramebuffers": case "glGenRenderbuffers": {
                    final IntBuffer out = (IntBuffer) args[1];
                    for (int i = 0; i < (Integer) args[0]; i++) out.put(handles.incrementAndGet());
                    return null;
                }
                case "glGetShaderiv": case "glGetProgramiv": {
                    // COMPILE_STATUS and LINK_STATUS true, no active uniforms or attributes
                    final int pname = (Integer) args[1];
                    ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                    return null;
                }
                case "glGetIntegerv": {
                    final int pname = (Integer) args[0];
                    ((IntBuffer) args[1]).put(0, pname == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : pname == GL20.GL_MAX_VERTEX_ATTRIBS ? 16 : 0);
                    return null;
                }
                case "glGetFloatv":
                    ((FloatBuffer) args[1]).put(0, 0f);
                    return null;
                case "glCheckFramebufferStatus":
                    return GL20.GL_FRAMEBUFFER_COMPLETE;
                case "glGetString":
                    return (Integer) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0 stand-in" : "";
                case "glGetShaderInfoLog": case "glGetProgramInfoLog":
                    return "";
                // Every name gets location 0 here, whereas a real context returns -1 for a name
                // the linked program does not use.
                case "glGetAttribLocation": case "glGetUniformLocation":
                    return 0;
                case "glReadPixels": {
                    final Buffer pixels = (Buffer) args[6];
                    if (pixels instanceof java.nio.ByteBuffer) {
                        final java.nio.ByteBuffer bytes = (java.nio.ByteBuffer) pixels;
                        for (int i = bytes.position(); i < bytes.limit(); i++) bytes.put(i, (byte) 0);
                    }
                    return null;
                }
                default:
                    final Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    if (type == long.class) return 0L;
                    return null;
            }
        });
    }
}
