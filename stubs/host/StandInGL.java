package host;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES 2.0 (libGDX's GL20 and the GL10 that Android hands the
 * renderer, in one object): it draws no pixels. It answers what libGDX asks: the version string,
 * object handles, compile status and log (each shader is compiled as GLSL ES 1.00 by Debian's
 * glslangValidator, as a device's driver would), link status, the active uniforms and attributes
 * with real locations (read from the program's sources), complete frame buffers and 16 texture
 * units. It records per shader program the uniform values set (by name) and the draw calls made,
 * with the frame buffer, the textures bound and the capabilities enabled at each draw, for runs
 * and tests to read.
 */
public final class StandInGL implements InvocationHandler {
    /** A linked shader program: its uniforms by location, values set and draws made. */
    public static final class Program {
        public final int handle;
        public final List<String> uniformNames = new ArrayList<>();
        public final List<String> attributeNames = new ArrayList<>();
        final Map<String, String> types = new HashMap<>();
        final Map<String, Integer> sizes = new HashMap<>();
        /** Last value set for each uniform name (samplers and ints as floats). */
        public final Map<String, float[]> uniforms = new LinkedHashMap<>();
        public final List<Draw> draws = new ArrayList<>();
        public boolean deleted;
        final List<Integer> shaders = new ArrayList<>();

        Program(int handle) {
            this.handle = handle;
        }

        /** The last value set for the uniform, or null if none was set. */
        public float[] uniform(String name) {
            return uniforms.get(name);
        }
    }

    /** One draw call: vertex or index count, the bound frame buffer (0 = the screen), the texture
     * bound on each unit, the capabilities enabled (GL_DEPTH_TEST, GL_CULL_FACE, GL_BLEND...) and
     * the program's uniform values at that moment. */
    public static final class Draw {
        /** The draw's place among all the draws made since start, in every program. */
        public final int order = DRAWS.incrementAndGet();
        public final int count, framebuffer;
        public final int[] textures;
        public final Set<Integer> enabled;
        public final Map<String, float[]> uniforms;

        Draw(int count, int framebuffer, int[] textures, Set<Integer> enabled, Map<String, float[]> uniforms) {
            this.count = count;
            this.framebuffer = framebuffer;
            this.textures = textures;
            this.enabled = enabled;
            this.uniforms = uniforms;
        }
    }

    private static final Pattern DECLARATION = Pattern.compile(
            "\\b(uniform|attribute)\\s+(?:(?:lowp|mediump|highp)\\s+)?(\\w+)\\s+([^;]+);");
    private static final Pattern NAME = Pattern.compile("(\\w+)\\s*(?:\\[\\s*(\\d+)\\s*\\])?");
    private static final Pattern SHAPE = Pattern.compile("glUniform(Matrix)?(\\d)[fi](v?)");
    private static final Map<String, Integer> TYPES = Map.of("float", GL20.GL_FLOAT, "vec2", GL20.GL_FLOAT_VEC2,
            "vec3", GL20.GL_FLOAT_VEC3, "vec4", GL20.GL_FLOAT_VEC4, "int", GL20.GL_INT, "bool", GL20.GL_BOOL,
            "mat3", GL20.GL_FLOAT_MAT3, "mat4", GL20.GL_FLOAT_MAT4, "sampler2D", GL20.GL_SAMPLER_2D,
            "samplerCube", GL20.GL_SAMPLER_CUBE);
    private static final AtomicInteger DRAWS = new AtomicInteger();
    /** Compiler logs by stage and source ("" when the source compiles), shared by all instances. */
    private static final Map<String, String> COMPILED = new ConcurrentHashMap<>();

    private final Object gl = Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
            new Class<?>[] { GL20.class, GL10.class }, this);
    private final Map<Integer, Program> programs = new LinkedHashMap<>();
    private final Map<Integer, String[]> shaders = new HashMap<>(); // handle -> {stage, source, log}
    private final int[] boundTextures = new int[16];
    private final Set<Integer> enabled = new HashSet<>();
    private int nextHandle = 1, activeUnit, framebuffer;
    private Program current;

    public GL20 gl20() {
        return (GL20) gl;
    }

    public GL10 gl10() {
        return (GL10) gl;
    }

    /** Every program linked so far, in order, deleted ones included. */
    public List<Program> programs() {
        return new ArrayList<>(programs.values());
    }

    public Program program(int handle) {
        return programs.get(handle);
    }

    /** The last linked, not deleted program that declares the given uniform, or null. */
    public Program find(String uniformName) {
        Program found = null;
        for (Program p : programs.values())
            if (!p.deleted && p.uniformNames.contains(uniformName))
                found = p;
        return found;
    }

    /** Forgets the draws recorded so far (the uniform values stay, as on a device). */
    public void clearDraws() {
        for (Program p : programs.values())
            p.draws.clear();
    }

    @Override
    public Object invoke(Object proxy, Method m, Object[] a) {
        switch (m.getName()) {
            case "glGetString":
                switch ((Integer) a[0]) {
                    case GL20.GL_VERSION: return "OpenGL ES 2.0 StandInGL";
                    case GL20.GL_SHADING_LANGUAGE_VERSION: return "OpenGL ES GLSL ES 1.00";
                    case GL20.GL_EXTENSIONS: return "";
                    default: return "StandInGL";
                }
            case "glGetIntegerv":
                put(a[1], integer((Integer) a[0]));
                return null;
            case "glCreateShader":
                shaders.put(nextHandle, new String[] { (Integer) a[0] == GL20.GL_VERTEX_SHADER ? "vert" : "frag", "", "" });
                return nextHandle++;
            case "glShaderSource":
                shaders.get(a[0])[1] = (String) a[1];
                return null;
            case "glCompileShader":
                String[] shader = shaders.get(a[0]);
                shader[2] = COMPILED.computeIfAbsent(shader[0] + "\n" + shader[1], key -> compile(shader[0], shader[1]));
                return null;
            case "glGetShaderiv":
                String log = shaders.get(a[0])[2];
                put(a[2], (Integer) a[1] == GL20.GL_COMPILE_STATUS ? (log.isEmpty() ? 1 : 0) : log.length());
                return null;
            case "glGetShaderInfoLog":
                return shaders.get(a[0])[2];
            case "glCreateProgram":
                programs.put(nextHandle, new Program(nextHandle));
                return nextHandle++;
            case "glAttachShader":
                programs.get(a[0]).shaders.add((Integer) a[1]);
                return null;
            case "glLinkProgram":
                link(programs.get(a[0]));
                return null;
            case "glGetProgramiv":
                Program p = programs.get(a[0]);
                int pname = (Integer) a[1];
                put(a[2], pname == GL20.GL_ACTIVE_UNIFORMS ? p.uniformNames.size()
                        : pname == GL20.GL_ACTIVE_ATTRIBUTES ? p.attributeNames.size() : pname == GL20.GL_INFO_LOG_LENGTH ? 0 : 1);
                return null;
            case "glGetActiveUniform":
            case "glGetActiveAttrib":
                p = programs.get(a[0]);
                String name = (m.getName().endsWith("Uniform") ? p.uniformNames : p.attributeNames).get((Integer) a[1]);
                put(a[2], p.sizes.get(name));
                put(a[3], TYPES.getOrDefault(p.types.get(name), 0));
                return name;
            case "glGetUniformLocation":
                return programs.get(a[0]).uniformNames.indexOf(((String) a[1]).replace("[0]", ""));
            case "glGetAttribLocation":
                return programs.get(a[0]).attributeNames.indexOf(a[1]);
            case "glUseProgram":
                current = programs.get(a[0]);
                return null;
            case "glDeleteProgram":
                if (programs.containsKey(a[0]))
                    programs.get(a[0]).deleted = true;
                return null;
            case "glGenTexture": case "glGenBuffer": case "glGenFramebuffer": case "glGenRenderbuffer":
                return nextHandle++;
            case "glGenTextures": case "glGenBuffers": case "glGenFramebuffers": case "glGenRenderbuffers":
                IntBuffer handles = (IntBuffer) a[1];
                for (int i = 0; i < (Integer) a[0]; i++)
                    handles.put(handles.position() + i, nextHandle++);
                return null;
            case "glCheckFramebufferStatus":
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            case "glBindFramebuffer":
                framebuffer = (Integer) a[1];
                return null;
            case "glActiveTexture":
                activeUnit = (Integer) a[0] - GL20.GL_TEXTURE0;
                return null;
            case "glBindTexture":
                boundTextures[activeUnit] = (Integer) a[1];
                return null;
            case "glEnable":
                enabled.add((Integer) a[0]);
                return null;
            case "glDisable":
                enabled.remove(a[0]);
                return null;
            case "glDrawArrays":
                draw((Integer) a[2]);
                return null;
            case "glDrawElements":
                draw((Integer) a[1]);
                return null;
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == a[0];
            case "toString":
                return "StandInGL";
        }
        if (m.getName().startsWith("glUniform")) {
            uniform(m.getName(), a);
            return null;
        }
        Class<?> r = m.getReturnType();
        return r == int.class ? 0 : r == boolean.class ? false : r == float.class ? 0f : r == String.class ? "" : null;
    }

    private static int integer(int pname) {
        switch (pname) {
            case GL20.GL_MAX_TEXTURE_IMAGE_UNITS: case GL20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS:
            case GL20.GL_MAX_VERTEX_ATTRIBS: return 16;
            case GL20.GL_MAX_TEXTURE_SIZE: return 4096;
            default: return 0;
        }
    }

    private static void put(Object buffer, int value) {
        ((IntBuffer) buffer).put(((IntBuffer) buffer).position(), value);
    }

    /** Compiles one stage with glslangValidator (GLSL ES 1.00 when the source names no version):
     * "" when it compiles, else the compiler's log. */
    private static String compile(String stage, String source) {
        try {
            Process process = new ProcessBuilder("glslangValidator", "--stdin", "-S", stage).redirectErrorStream(true).start();
            try (var in = process.getOutputStream()) {
                in.write(source.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            String out = new String(process.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            process.waitFor(30, TimeUnit.SECONDS);
            return process.exitValue() == 0 ? "" : out.replace("stdin\n", "");
        } catch (Exception e) {
            throw new IllegalStateException("glslangValidator is needed (Debian: apt-get install glslang-tools)", e);
        }
    }

    /** Reads the uniform and attribute declarations of the attached sources; locations follow
     * the order of declaration. */
    private void link(Program p) {
        for (int handle : p.shaders) {
            Matcher d = DECLARATION.matcher(shaders.get(handle)[1].replaceAll("//[^\n]*|/\\*(?s:.*?)\\*/", ""));
            while (d.find()) {
                List<String> names = d.group(1).equals("uniform") ? p.uniformNames : p.attributeNames;
                for (String declarator : d.group(3).split(",")) {
                    Matcher n = NAME.matcher(declarator.trim());
                    if (!n.lookingAt() || names.contains(n.group(1)))
                        continue;
                    names.add(n.group(1));
                    p.types.put(n.group(1), d.group(2));
                    p.sizes.put(n.group(1), n.group(2) == null ? 1 : Integer.parseInt(n.group(2)));
                }
            }
        }
    }

    private void uniform(String method, Object[] a) {
        int location = (Integer) a[0];
        if (current == null || location < 0 || location >= current.uniformNames.size())
            return;
        float[] value;
        Matcher shape = SHAPE.matcher(method);
        shape.matches();
        if (shape.group(3).isEmpty()) {
            value = new float[a.length - 1];
            for (int i = 1; i < a.length; i++)
                value[i - 1] = ((Number) a[i]).floatValue();
        } else {
            int n = Integer.parseInt(shape.group(2));
            int data = shape.group(1) == null ? 2 : 3;
            value = new float[(shape.group(1) == null ? n : n * n) * (Integer) a[1]];
            int offset = a.length > data + 1 ? (Integer) a[data + 1] : 0;
            for (int i = 0; i < value.length; i++)
                value[i] = a[data] instanceof float[] ? ((float[]) a[data])[offset + i]
                        : a[data] instanceof int[] ? ((int[]) a[data])[offset + i]
                        : a[data] instanceof FloatBuffer ? ((FloatBuffer) a[data]).get(((Buffer) a[data]).position() + i)
                        : ((IntBuffer) a[data]).get(((Buffer) a[data]).position() + i);
        }
        current.uniforms.put(current.uniformNames.get(location), value);
    }

    private void draw(int count) {
        if (current != null)
            current.draws.add(new Draw(count, framebuffer, boundTextures.clone(), new HashSet<>(enabled),
                    new LinkedHashMap<>(current.uniforms)));
    }
}
