package app.render.planet;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 5: every program source in ShaderSources compiles as GLSL ES 1.00 (Debian's glslangValidator). */
public class ShaderSourcesTest {
    @Test
    public void everySourceCompilesAsGlslEs100() throws Exception {
        List<String> failures = new ArrayList<>();
        int sources = 0;
        for (Field field : ShaderSources.class.getFields()) {
            // shadowSource is no program: it is spliced in where a source includes it
            if (field.getType() != String.class || !Modifier.isStatic(field.getModifiers()) || field.getName().equals("shadowSource"))
                continue;
            String source = ((String) field.get(null)).replace("#include shadow_source", ShaderSources.shadowSource);
            String stage = field.getName().matches("(?i).*(vs|vertex|vertexsource)") ? "vert" : "frag";
            Process compiler = new ProcessBuilder("glslangValidator", "--stdin", "-S", stage).redirectErrorStream(true).start();
            compiler.getOutputStream().write(source.getBytes(StandardCharsets.UTF_8));
            compiler.getOutputStream().close();
            String log = new String(compiler.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (compiler.waitFor() != 0)
                failures.add(field.getName() + " (" + stage + "): " + log);
            sources++;
        }
        assertEquals(String.join("\n", failures), 0, failures.size());
        assertEquals(true, sources > 30);
    }
}
