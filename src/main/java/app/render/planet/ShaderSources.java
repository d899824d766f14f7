package app.render.planet;

/**
 * The GLSL ES 1.00 sources of every shader the scene compiles (used unless SceneSettings.shadersFromFiles
 * reads them from the shader files).
 */
public class ShaderSources {
    /** Full-screen quad: a_position already in clip space, a_texCoord0 passed on as v_texCoord0. */
    public static String QUAD_VERTEX = "attribute vec4 a_position;\n"
            + "attribute vec2 a_texCoord0;\n"
            + "varying vec2 v_texCoord0;\n"
            + "void main() {\n"
            + "    v_texCoord0 = a_texCoord0;\n"
            + "    gl_Position = a_position;\n"
            + "}\n";

    private static final String MEDIUM_PRECISION = """
            #ifdef GL_ES
            precision mediump float;
            #endif
            """;

    private static final String QUAD_FRAGMENT_HEAD = MEDIUM_PRECISION + "varying vec2 v_texCoord0;\n";

    /** Gaussian blur along x: 9 taps, one step of 1/u_size of the texture (at least a texel). */
    public static String HORIZONTAL_BLUR_FRAGMENT = QUAD_FRAGMENT_HEAD + """
            uniform sampler2D u_texture;
            uniform vec2 u_res;
            uniform float u_size;
            void main() {
                vec2 d = vec2(max(1.0 / u_size, 1.0 / u_res.x), 0.0);
                vec4 sum = texture2D(u_texture, v_texCoord0) * 0.2270270270;
                sum += (texture2D(u_texture, v_texCoord0 - d) + texture2D(u_texture, v_texCoord0 + d)) * 0.1945945946;
                sum += (texture2D(u_texture, v_texCoord0 - 2.0 * d) + texture2D(u_texture, v_texCoord0 + 2.0 * d)) * 0.1216216216;
                sum += (texture2D(u_texture, v_texCoord0 - 3.0 * d) + texture2D(u_texture, v_texCoord0 + 3.0 * d)) * 0.0540540541;
                sum += (texture2D(u_texture, v_texCoord0 - 4.0 * d) + texture2D(u_texture, v_texCoord0 + 4.0 * d)) * 0.0162162162;
                gl_FragColor = sum;
            }
            """;

    /** The same blur along y. */
    public static String VERTICAL_BLUR_FRAGMENT = HORIZONTAL_BLUR_FRAGMENT
            .replace("vec2(max(1.0 / u_size, 1.0 / u_res.x), 0.0)", "vec2(0.0, max(1.0 / u_size, 1.0 / u_res.y))");

    /** Radial glow: the bright part of the texture smeared towards the light source's screen
     * position u_source (0..1), scaled by the intensity and the falloff. */
    public static String RADIATION_FRAGMENT = QUAD_FRAGMENT_HEAD + """
            uniform sampler2D u_texture;
            uniform vec2 u_res;
            uniform float u_intensity;
            uniform float u_threshold;
            uniform vec2 u_source;
            uniform float u_falloff;
            void main() {
                vec2 step = (u_source - v_texCoord0) / 24.0;
                vec2 uv = v_texCoord0 + 0.5 / u_res;
                float weight = 1.0;
                vec3 sum = vec3(0.0);
                for (int i = 0; i < 24; i++) {
                    sum += max(texture2D(u_texture, uv).rgb - vec3(1.0 - u_threshold), 0.0) * weight;
                    weight *= 0.92;
                    uv += step;
                }
                gl_FragColor = vec4(sum / 12.0 * u_intensity * u_falloff, 1.0);
            }
            """;

    /** The final mix: the scene colour plus each effect's output, added. */
    public static String MIX_FRAGMENT = MEDIUM_PRECISION + """
            uniform sampler2D u_scene;
            uniform sampler2D u_flare;
            uniform sampler2D u_spark;
            uniform sampler2D u_halo;
            uniform sampler2D u_light;
            uniform sampler2D u_glow;
            uniform vec2 u_size;
            void main() {
                vec2 uv = gl_FragCoord.xy / u_size;
                vec3 color = texture2D(u_scene, uv).rgb + texture2D(u_flare, uv).rgb + texture2D(u_spark, uv).rgb
                        + texture2D(u_halo, uv).rgb + texture2D(u_light, uv).rgb + texture2D(u_glow, uv).rgb;
                gl_FragColor = vec4(color, 1.0);
            }
            """;

    /** The hyper-speed pass over the mixed image: a zoom blur from the centre as strong as u_scatter
     * (0..5: the speed or the observer's zoom offset) when u_blur is 1, and a shake in time when
     * u_shake is 1. */
    public static String HYPER_SPEED_FRAGMENT = QUAD_FRAGMENT_HEAD + """
            uniform sampler2D u_texture;
            uniform vec2 u_size;
            uniform float u_time;
            uniform float u_scatter;
            uniform float u_shake;
            uniform float u_blur;
            void main() {
                vec2 shake = u_shake * vec2(sin(u_time * 91.0), cos(u_time * 77.0)) * 2.0 / u_size;
                vec2 uv = v_texCoord0 + shake;
                vec2 toCentre = (vec2(0.5) - uv) * u_scatter * 0.2 * u_blur * 0.05;
                vec3 sum = vec3(0.0);
                for (int i = 0; i < 8; i++)
                    sum += texture2D(u_texture, uv + toCentre * float(i)).rgb;
                gl_FragColor = vec4(sum / 8.0, 1.0);
            }
            """;

    /** Model fragment shaders: high precision where the device has it (depths are compared). */
    private static final String FRAGMENT_HEAD = """
            #ifdef GL_ES
            #ifdef GL_FRAGMENT_PRECISION_HIGH
            precision highp float;
            #else
            precision mediump float;
            #endif
            #endif
            """;

    /** The sun: SceneSettings.sunPosition (0, 0, 120) seen from the planet; the shadow map's light
     * camera looks from there. */
    private static final String SUN = "const vec3 sunDirection = vec3(0.0, 0.0, 1.0);\n";

    /** Turns the normal along the surface by a normal map's x and y (east and north). */
    private static final String BUMP = """
            vec3 bumped(vec3 n, vec3 map) {
                vec3 east = normalize(cross(vec3(0.0, 1.0, 0.0), n) + vec3(0.0001, 0.0, 0.0));
                return normalize(n + (east * (map.x * 2.0 - 1.0) + cross(n, east) * (map.y * 2.0 - 1.0)) * 0.3);
            }
            """;

    /** O'Neil's scale function (GPU Gems 2, chapter 16) for a scale depth of 0.25. */
    private static final String SCATTERING = """
            uniform vec3 u_cameraPos;
            uniform vec3 u_invWavelength;
            uniform float fCameraHeight2;
            uniform float fInnerRadius;
            uniform float fOuterRadius;
            uniform float fOuterRadius2;
            uniform float fKrESun;
            uniform float fKmESun;
            uniform float fKr4PI;
            uniform float fKm4PI;
            uniform float fScale;
            uniform float fScaleDepth;
            uniform float fScaleOverScaleDepth;
            float scale(float cosAngle) {
                float x = 1.0 - cosAngle;
                return fScaleDepth * exp(-0.00287 + x * (0.459 + x * (3.83 + x * (-6.80 + x * 5.25))));
            }
            """;

    /** The lit models' attributes and matrices. */
    private static final String LIT_INPUTS = """
            attribute vec4 a_position;
            attribute vec3 a_normal;
            attribute vec2 a_texCoord0;
            uniform mat4 u_projTrans;
            uniform mat4 u_worldTrans;
            uniform mat4 u_matModelView;
            uniform mat4 u_matViewInverseTranspose;
            """;

    /** What LIT_VERTEX hands on; the fragment shaders on it declare the same. */
    private static final String LIT_VARYINGS = """
            varying vec2 v_texCoord0;
            varying vec3 v_worldPos;
            varying vec3 v_normal;
            varying vec3 v_viewPos;
            varying vec3 v_viewNormal;
            """;

    /** The planet's and the moon's vertices: world position and normal, view-space position and
     * normal, texture coordinates. */
    private static final String LIT_VERTEX = LIT_INPUTS + LIT_VARYINGS + """
            void main() {
                vec4 world = u_worldTrans * a_position;
                v_worldPos = world.xyz;
                v_normal = normalize(mat3(u_worldTrans[0].xyz, u_worldTrans[1].xyz, u_worldTrans[2].xyz) * a_normal);
                v_viewPos = (u_matModelView * a_position).xyz;
                v_viewNormal = (u_matViewInverseTranspose * vec4(a_normal, 0.0)).xyz;
                v_texCoord0 = a_texCoord0;
                gl_Position = u_projTrans * world;
            }
            """;

    /** The light's depth map, read by the lit shaders: shadowAt(worldPos) is 1 where the sun
     * reaches, 0 behind an opaque occluder and 1 - its opacity behind a ring (unless
     * dontSupportTransparentRings). Depths are packed in rgb, the occluder's opacity in a. The
     * light camera (near 1, far 200) is 120 from the planet, where its depth grows about 0.00007 a
     * unit: the margin 0.0001 is under two units (no receiver is in the map it reads). */
    public static String shadowSource = """
            #define dontSupportTransparentRings
            uniform sampler2D u_shadowTexture;
            uniform mat4 u_shadowMapProjViewTrans;
            uniform int u_shadowType;
            float shadowAt(vec3 worldPos) {
                if (u_shadowType == 0)
                    return 1.0;
                vec4 p = u_shadowMapProjViewTrans * vec4(worldPos, 1.0);
                vec3 c = p.xyz / p.w * 0.5 + 0.5;
                vec4 texel = texture2D(u_shadowTexture, c.xy);
                if (c.z - 0.0001 <= dot(texel.rgb, vec3(1.0, 1.0 / 255.0, 1.0 / 65025.0)))
                    return 1.0;
            #ifdef dontSupportTransparentRings
                return 0.0;
            #else
                return 1.0 - texel.a;
            #endif
            }
            """;

    /** shadowSource with the rings' opacity let through. */
    private static final String SHADOW_THROUGH_RINGS = shadowSource.replace("#define dontSupportTransparentRings", "");

    /** λ⁴ of red, green and blue light (µm): the shaders get 1/λ⁴, Rayleigh's colour law. */
    public static float[] scatteringWavelengths = { (float) Math.pow(0.650, 4), (float) Math.pow(0.570, 4),
            (float) Math.pow(0.475, 4) };

    /** What planetVs hands on to planetPs (the camera as v_toCamera: a uniform in both stages would
     * need the same precision in both, and the fragment stage may lack highp). */
    private static final String PLANET_VARYINGS = """
            varying vec2 v_texCoord0;
            varying vec3 v_worldPos;
            varying vec3 v_normal;
            varying vec3 v_scatter;
            varying vec3 v_attenuation;
            varying vec3 v_toCamera;
            varying float v_rim;
            """;

    /** The planet: lit vertices plus the scattered light between camera and ground. */
    public static String planetVs = LIT_INPUTS + PLANET_VARYINGS + SUN + SCATTERING + """
            void main() {
                vec4 world = u_worldTrans * a_position;
                v_worldPos = world.xyz;
                v_normal = normalize(mat3(u_worldTrans[0].xyz, u_worldTrans[1].xyz, u_worldTrans[2].xyz) * a_normal);
                v_texCoord0 = a_texCoord0;
                vec3 viewNormal = normalize((u_matViewInverseTranspose * vec4(a_normal, 0.0)).xyz);
                v_rim = pow(1.0 - abs(dot(viewNormal, normalize(-(u_matModelView * a_position).xyz))), 3.0);
                // ground from space: the light scattered in and lost between camera and ground
                vec3 ray = world.xyz - u_cameraPos;
                float far = length(ray);
                ray /= far;
                float b = 2.0 * dot(u_cameraPos, ray);
                float near = max(0.0, 0.5 * (-b - sqrt(max(0.0, b * b - 4.0 * (fCameraHeight2 - fOuterRadius2)))));
                far -= near;
                vec3 up = normalize(world.xyz);
                float cameraScale = scale(dot(-ray, up));
                float lightScale = scale(dot(sunDirection, up));
                float cameraOffset = exp((fInnerRadius - fOuterRadius) / fScaleDepth) * cameraScale;
                float sampleLength = far / 2.0;
                vec3 sampleRay = ray * sampleLength;
                vec3 samplePoint = u_cameraPos + ray * near + sampleRay * 0.5;
                vec3 front = vec3(0.0);
                vec3 attenuation = vec3(1.0);
                for (int i = 0; i < 2; i++) {
                    float depth = exp(fScaleOverScaleDepth * (fInnerRadius - length(samplePoint)));
                    attenuation = exp(-(depth * (lightScale + cameraScale) - cameraOffset) * (u_invWavelength * fKr4PI + fKm4PI));
                    front += attenuation * depth * sampleLength * fScale;
                    samplePoint += sampleRay;
                }
                v_scatter = front * (u_invWavelength * fKrESun + fKmESun);
                v_attenuation = attenuation;
                v_toCamera = u_cameraPos - world.xyz;
                gl_Position = u_projTrans * world;
            }
            """;

    /** The planet: lit day side, night lights on the dark side, the sun's glint, clouds with their
     * shadows and lightning, the atmosphere's scattering and rim, the shadows of rings and moon. */
    public static String planetPs = FRAGMENT_HEAD + SHADOW_THROUGH_RINGS + SUN + BUMP + """
            uniform sampler2D u_planetDay;
            uniform sampler2D u_planetNight;
            uniform sampler2D u_planetClouds;
            uniform sampler2D u_lightningTexture;
            uniform sampler2D u_normalMap;
            uniform sampler2D u_specularMap;
            uniform sampler2D u_noise;
            uniform float u_gloss;
            uniform float u_glossSize;
            uniform float u_enableAtmosphere;
            uniform float u_clouds_offset;
            uniform float u_ground_offset;
            uniform float u_time;
            uniform float u_cloudsShadow;
            uniform int u_glossThreshold;
            uniform int u_specType;
            uniform int u_cloudCover;
            uniform int u_animateClouds;
            uniform int u_lightning;
            uniform int u_nightSide;
            uniform vec3 u_glossColor;
            uniform vec3 u_fogColor;
            uniform vec3 u_cloudsColor;
            uniform vec3 u_tintDay;
            uniform vec3 u_tintNight;
            """ + PLANET_VARYINGS + """
            void main() {
                vec2 uv = v_texCoord0 + vec2(u_ground_offset, 0.0);
                vec3 n = bumped(normalize(v_normal), texture2D(u_normalMap, uv).xyz);
                float light = max(dot(n, sunDirection), 0.0) * shadowAt(v_worldPos);
                vec3 color = texture2D(u_planetDay, uv).rgb * u_tintDay * light;
                if (u_nightSide == 1)
                    color += texture2D(u_planetNight, uv).rgb * u_tintNight * (1.0 - smoothstep(0.0, 0.2, light));
                float shiny = u_specType == 0 ? 1.0 : texture2D(u_specularMap, uv).r;
                if (shiny * 255.0 >= float(u_glossThreshold)) {
                    vec3 view = normalize(v_toCamera);
                    color += u_glossColor * u_gloss * shiny * pow(max(dot(reflect(-sunDirection, n), view), 0.0), u_glossSize) * sign(light);
                }
                if (u_cloudCover == 1) {
                    vec2 cloudUv = v_texCoord0 + vec2(u_clouds_offset, 0.0);
                    if (u_animateClouds == 1)
                        cloudUv += (texture2D(u_noise, cloudUv * 4.0 + u_time).rg - 0.5) * 0.01;
                    float cloud = texture2D(u_planetClouds, cloudUv).r;
                    color *= 1.0 - u_cloudsShadow * 0.5 * texture2D(u_planetClouds, cloudUv + vec2(0.003, 0.0)).r;
                    color = mix(color, u_cloudsColor * light, cloud);
                    // the lightning buffer already moves with the clouds (LightningEffect's offset)
                    if (u_lightning == 1)
                        color += texture2D(u_lightningTexture, cloudUv - vec2(u_clouds_offset, 0.0)).rgb * cloud * (1.0 - light);
                }
                if (u_enableAtmosphere > 0.5)
                    color = v_scatter + color * v_attenuation + u_fogColor * v_rim * light;
                gl_FragColor = vec4(color, 1.0);
            }
            """;

    public static String moonVs = LIT_VERTEX;

    /** A moon: lit by the sun along u_lightVector (the light's direction of travel), night side,
     * gloss where it faces the viewer, haze of the fog colour at its rim, the planet's shadow. */
    public static String moonPs = FRAGMENT_HEAD + shadowSource + BUMP + """
            uniform sampler2D u_planetDay;
            uniform sampler2D u_planetNight;
            uniform sampler2D u_normalMap;
            uniform vec3 u_lightVector;
            uniform vec3 u_glossColor;
            uniform vec3 u_fogColor;
            uniform float u_gloss;
            uniform float u_glossSize;
            uniform float u_fog;
            uniform float u_ground_offset;
            uniform int u_glossThreshold;
            uniform int u_bumpMap;
            uniform int u_specType;
            uniform int u_nightSide;
            """ + LIT_VARYINGS + """
            void main() {
                vec2 uv = v_texCoord0 + vec2(u_ground_offset, 0.0);
                vec3 n = normalize(v_normal);
                if (u_bumpMap == 1)
                    n = bumped(n, texture2D(u_normalMap, uv).xyz);
                float light = max(dot(n, -normalize(u_lightVector)), 0.0) * shadowAt(v_worldPos);
                vec4 day = texture2D(u_planetDay, uv);
                vec3 color = day.rgb * light;
                if (u_nightSide == 1)
                    color += texture2D(u_planetNight, uv).rgb * (1.0 - smoothstep(0.0, 0.2, light));
                float facing = max(dot(normalize(v_viewNormal), normalize(-v_viewPos)), 0.0);
                float shiny = u_specType == 0 ? 0.0 : u_specType == 1 ? 1.0 : day.b;
                if (shiny * 255.0 >= float(u_glossThreshold))
                    color += u_glossColor * u_gloss * shiny * pow(facing, u_glossSize) * light;
                color = mix(color, u_fogColor, u_fog * (1.0 - facing) * 0.5);
                gl_FragColor = vec4(color, 1.0);
            }
            """;

    public static String gasGiantVertexSource = LIT_VERTEX;

    /** A gas giant: its bands flowing with the noise (u_noise_params: turbulence, halo on, halo
     * width, flow on), a harder terminator with u_truncDiffuseLight, gloss, halo and fog at the rim. */
    public static String gasGiantFragmentSource = FRAGMENT_HEAD + SHADOW_THROUGH_RINGS + SUN + BUMP + """
            uniform sampler2D u_planetDay;
            uniform sampler2D u_noise;
            uniform sampler2D u_normalMap;
            uniform vec4 u_noise_params;
            uniform float u_bumpMap;
            uniform float u_truncDiffuseLight;
            uniform float u_gloss;
            uniform float u_glossSize;
            uniform float u_fog;
            uniform float u_time;
            uniform float u_ground_offset;
            uniform vec3 u_glossColor;
            uniform vec3 u_fogColor;
            uniform vec3 u_tintDay;
            """ + LIT_VARYINGS + """
            void main() {
                vec2 uv = v_texCoord0 + vec2(u_ground_offset, 0.0);
                uv += (texture2D(u_noise, uv * 3.0 + vec2(u_time * u_noise_params.w, 0.0)).rg - 0.5) * u_noise_params.x * 0.05;
                vec3 n = normalize(v_normal);
                if (u_bumpMap > 0.5)
                    n = bumped(n, texture2D(u_normalMap, uv).xyz);
                float light = dot(n, sunDirection);
                light = (u_truncDiffuseLight > 0.5 ? 0.5 * step(0.0, light) + 0.5 * max(light, 0.0) : max(light, 0.0)) * shadowAt(v_worldPos);
                vec3 color = texture2D(u_planetDay, uv).rgb * u_tintDay * light;
                float facing = max(dot(normalize(v_viewNormal), normalize(-v_viewPos)), 0.0);
                color += u_glossColor * u_gloss * pow(facing, u_glossSize) * light;
                color += u_noise_params.y * u_fogColor * smoothstep(1.0 - u_noise_params.z, 1.0, 1.0 - facing) * light;
                color = mix(color, u_fogColor * light, u_fog * (1.0 - facing) * 0.5);
                gl_FragColor = vec4(color, 1.0);
            }
            """;

    /** LIT_VERTEX with the normal in the model's own frame, where the light is turned. */
    public static String asteroidVertexSource = LIT_VERTEX.replace(
            "mat3(u_worldTrans[0].xyz, u_worldTrans[1].xyz, u_worldTrans[2].xyz) * a_normal", "a_normal");

    /** A rock or model moon: diffuse texture lit towards u_lightVec (the sun, in the model's own
     * frame), optional bump map, gloss on the bright parts; the shadow code is spliced in at the
     * include. */
    public static String asteroidFragmentSource = FRAGMENT_HEAD + "#include shadow_source\n" + BUMP + """
            uniform sampler2D u_texture;
            uniform sampler2D u_normalMap;
            uniform float u_gloss;
            uniform float u_glossThreshold;
            uniform float u_glossSize;
            uniform float u_bumpMap;
            uniform float u_specType;
            uniform vec3 u_glossColor;
            uniform vec3 u_lightVec;
            """ + LIT_VARYINGS + """
            void main() {
                vec3 n = normalize(v_normal);
                if (u_bumpMap > 0.5)
                    n = bumped(n, texture2D(u_normalMap, v_texCoord0).xyz);
                float light = max(dot(n, normalize(u_lightVec)), 0.0) * shadowAt(v_worldPos);
                vec4 texel = texture2D(u_texture, v_texCoord0);
                vec3 color = texel.rgb * (0.05 + light);
                if (u_specType > 0.5 && texel.g * 255.0 >= u_glossThreshold)
                    color += u_glossColor * u_gloss * pow(max(dot(normalize(v_viewNormal), normalize(-v_viewPos)), 0.0), u_glossSize) * light;
                gl_FragColor = vec4(color, 1.0);
            }
            """;

    /** Model vertices with world position and texture coordinates only. */
    private static final String PLAIN_VERTEX = """
            attribute vec4 a_position;
            attribute vec2 a_texCoord0;
            uniform mat4 u_projTrans;
            uniform mat4 u_worldTrans;
            varying vec2 v_texCoord0;
            varying vec3 v_worldPos;
            void main() {
                vec4 world = u_worldTrans * a_position;
                v_worldPos = world.xyz;
                v_texCoord0 = a_texCoord0;
                gl_Position = u_projTrans * world;
            }
            """;

    /** Model vertices with world position, normal and texture coordinates. */
    private static final String MODEL_VERTEX = """
            attribute vec4 a_position;
            attribute vec3 a_normal;
            attribute vec2 a_texCoord0;
            uniform mat4 u_projTrans;
            uniform mat4 u_worldTrans;
            varying vec2 v_texCoord0;
            varying vec3 v_worldPos;
            varying vec3 v_normal;
            void main() {
                vec4 world = u_worldTrans * a_position;
                v_worldPos = world.xyz;
                v_normal = normalize(mat3(u_worldTrans[0].xyz, u_worldTrans[1].xyz, u_worldTrans[2].xyz) * a_normal);
                v_texCoord0 = a_texCoord0;
                gl_Position = u_projTrans * world;
            }
            """;

    public static String auroraColorVertexSource = PLAIN_VERTEX;

    /** The aurora's curtains: the colour gradient (u_texture) along their height, shimmering with
     * the turbulence texture moving at u_speed, fading to the top (in the colour: they are drawn
     * unblended into a target without alpha). */
    public static String auroraColorFragmentSource = FRAGMENT_HEAD + """
            uniform sampler2D u_textureTurbulences;
            uniform sampler2D u_texture;
            uniform float u_speed;
            varying vec2 v_texCoord0;
            void main() {
                float turbulence = texture2D(u_textureTurbulences, v_texCoord0 * vec2(2.0, 1.0) + vec2(u_speed, 0.0)).r;
                vec4 color = texture2D(u_texture, vec2(v_texCoord0.y, turbulence));
                gl_FragColor = vec4(color.rgb * color.a * turbulence * (1.0 - v_texCoord0.y), 1.0);
            }
            """;

    public static String geyserVs = PLAIN_VERTEX;

    /** A geyser's plume: noise rising with time, thinning to the top, in its colour (u_colorCoef
     * brings out the noise), darker in the shadow; the shadow code is spliced in at the include. */
    public static String geyserPs = FRAGMENT_HEAD + "#include shadow_source\n" + """
            uniform sampler2D u_tex_noise;
            uniform float u_time;
            uniform float u_colorCoef;
            uniform float u_alpha;
            uniform vec3 u_color;
            varying vec2 v_texCoord0;
            varying vec3 v_worldPos;
            void main() {
                float noise = texture2D(u_tex_noise, v_texCoord0 * vec2(1.0, 0.5) - vec2(0.0, u_time)).r;
                vec3 color = u_color * mix(1.0, 2.0 * noise, u_colorCoef) * (0.3 + 0.7 * shadowAt(v_worldPos));
                gl_FragColor = vec4(color, noise * (1.0 - v_texCoord0.y) * u_alpha);
            }
            """;

    public static String normalMapGenVs = QUAD_VERTEX;

    /** A normal map from a colour texture: the slopes of its lightness (u_lightness weights) between
     * neighbouring texels (u_textureSize wide), as rgb = normal * 0.5 + 0.5. */
    public static String normalMapGenPs = QUAD_FRAGMENT_HEAD + """
            uniform sampler2D u_texture;
            uniform float u_textureSize;
            uniform vec3 u_lightness;
            float height(vec2 offset) {
                return dot(texture2D(u_texture, v_texCoord0 + offset / u_textureSize).rgb, u_lightness);
            }
            void main() {
                vec3 n = normalize(vec3(height(vec2(-1.0, 0.0)) - height(vec2(1.0, 0.0)),
                        height(vec2(0.0, -1.0)) - height(vec2(0.0, 1.0)), 0.5));
                gl_FragColor = vec4(n * 0.5 + 0.5, 1.0);
            }
            """;

    /** The atmosphere seen from space: the shell at fOuterRadius (the model's normalised positions
     * scaled by u_worldTrans), light scattered towards the camera (O'Neil). */
    public static String atmosphereEarthVertexSource = """
            attribute vec4 a_position;
            uniform mat4 u_projTrans;
            uniform mat4 u_worldTrans;
            varying vec3 v_rayleigh;
            varying vec3 v_mie;
            varying vec3 v_toCamera;
            """ + SUN + SCATTERING + """
            void main() {
                vec3 pos = (u_worldTrans * vec4(normalize(a_position.xyz), 1.0)).xyz;
                vec3 ray = pos - u_cameraPos;
                float far = length(ray);
                ray /= far;
                float b = 2.0 * dot(u_cameraPos, ray);
                float near = max(0.0, 0.5 * (-b - sqrt(max(0.0, b * b - 4.0 * (fCameraHeight2 - fOuterRadius2)))));
                vec3 start = u_cameraPos + ray * near;
                far -= near;
                float startOffset = exp(-1.0 / fScaleDepth) * scale(dot(ray, start) / fOuterRadius);
                float sampleLength = far / 2.0;
                vec3 sampleRay = ray * sampleLength;
                vec3 samplePoint = start + sampleRay * 0.5;
                vec3 front = vec3(0.0);
                for (int i = 0; i < 2; i++) {
                    float height = length(samplePoint);
                    float depth = exp(fScaleOverScaleDepth * (fInnerRadius - height));
                    float scatter = startOffset + depth * (scale(dot(sunDirection, samplePoint) / height) - scale(dot(ray, samplePoint) / height));
                    front += exp(-scatter * (u_invWavelength * fKr4PI + fKm4PI)) * depth * sampleLength * fScale;
                    samplePoint += sampleRay;
                }
                v_rayleigh = front * u_invWavelength * fKrESun;
                v_mie = front * fKmESun;
                v_toCamera = u_cameraPos - pos;
                gl_Position = u_projTrans * vec4(pos, 1.0);
            }
            """;

    /** Rayleigh and Mie phases (g, g2) of the scattered light, the Rayleigh part tinted by
     * u_fogColor; added onto the scene. */
    public static String atmosphereEarthFragmentSource = FRAGMENT_HEAD + SUN + """
            uniform vec3 u_fogColor;
            uniform float g;
            uniform float g2;
            varying vec3 v_rayleigh;
            varying vec3 v_mie;
            varying vec3 v_toCamera;
            void main() {
                float cosAngle = dot(sunDirection, v_toCamera) / length(v_toCamera);
                float rayleighPhase = 0.75 * (1.0 + cosAngle * cosAngle);
                float miePhase = 1.5 * ((1.0 - g2) / (2.0 + g2)) * (1.0 + cosAngle * cosAngle)
                        / pow(max(1.0 + g2 - 2.0 * g * cosAngle, 0.0001), 1.5);
                gl_FragColor = vec4(rayleighPhase * v_rayleigh * (1.0 + u_fogColor) + miePhase * v_mie, 1.0);
            }
            """;

    public static String atmosphereVertexSource = """
            attribute vec4 a_position;
            uniform mat4 WorldXf;
            uniform mat4 WorldViewProj;
            varying vec3 v_worldPos;
            void main() {
                vec4 world = WorldXf * a_position;
                v_worldPos = world.xyz;
                gl_Position = WorldViewProj * world;
            }
            """;

    /** A glowing shell around the planet: thickest where the view ray passes near the surface
     * (SurfaceRadius), gone at AtmosphereRadius (the shell, in the shell's own scale), lit from
     * lightPos; coloured from the texture's x or from u_diffuse (low) to u_diffuse2 (high). */
    public static String atmosphereFragmentSource = FRAGMENT_HEAD + """
            uniform vec3 lightPos;
            uniform vec3 ViewIXf;
            uniform float SurfaceRadius;
            uniform float AtmosphereRadius;
            uniform float u_useTex;
            uniform vec4 u_diffuse;
            uniform vec4 u_diffuse2;
            uniform sampler2D TexSampler;
            varying vec3 v_worldPos;
            void main() {
                vec3 ray = normalize(v_worldPos - ViewIXf);
                vec3 closest = ViewIXf - ray * dot(ViewIXf, ray);
                float height = length(closest) * AtmosphereRadius / length(v_worldPos);
                float t = clamp((height - SurfaceRadius) / (AtmosphereRadius - SurfaceRadius), 0.0, 1.0);
                float lit = clamp(dot(normalize(closest), normalize(lightPos)) + 0.3, 0.0, 1.0);
                vec4 color = u_useTex > 0.5 ? texture2D(TexSampler, vec2(t, 0.5)) : mix(u_diffuse, u_diffuse2, t);
                gl_FragColor = vec4(color.rgb, color.a * (1.0 - t) * lit);
            }
            """;

    /** The rings' vertices (flat, their normal up from the ring plane). */
    public static String ringsVertexSource = MODEL_VERTEX;

    /** The rings: strip texture times colour, u_light = (sun, ambient, ringsOrbitSpeed), u_flags = (diffuse
     * lighting, bump map, sun glint, additive), lit on the u_side of the plane, in the planet's
     * shadow; the glint is as strong as the sun (ringsOrbitSpeed is 0 on the ring types drawn here). */
    public static String ringsFragmentSource = FRAGMENT_HEAD + SHADOW_THROUGH_RINGS + """
            uniform sampler2D u_texture;
            uniform sampler2D u_bumpMap;
            uniform vec3 u_cameraPos;
            uniform vec3 u_lightPos;
            uniform vec3 u_color;
            uniform vec3 u_light;
            uniform vec4 u_flags;
            uniform float u_side;
            varying vec2 v_texCoord0;
            varying vec3 v_worldPos;
            varying vec3 v_normal;
            void main() {
                vec4 texel = texture2D(u_texture, v_texCoord0);
                vec3 n = normalize(v_normal) * u_side;
                if (u_flags.y > 0.5)
                    n = normalize(n + (texture2D(u_bumpMap, v_texCoord0).xyz - 0.5) * 0.5);
                vec3 toSun = normalize(u_lightPos - v_worldPos);
                float light = u_light.y + u_light.x * mix(1.0, max(dot(n, toSun), 0.0), u_flags.x) * shadowAt(v_worldPos);
                vec3 color = texel.rgb * u_color * light;
                color += u_flags.z * pow(max(dot(reflect(-toSun, n), normalize(u_cameraPos - v_worldPos)), 0.0), 16.0) * u_light.x;
                float alpha = texel.a;
                gl_FragColor = u_flags.w > 0.5 ? vec4(color * alpha, 1.0) : vec4(color, alpha);
            }
            """;

    /** Procedural clouds over the whole (square, seamless) target: four octaves of the noise
     * texture drifting with time, covering skyCover of the sky with softness edges, with holes
     * when u_blackAreas is 1. */
    public static String CLOUDS_FRAGMENT = QUAD_FRAGMENT_HEAD + """
            uniform sampler2D u_textureNoise;
            uniform vec2 u_res;
            uniform float u_time;
            uniform float u_blackAreas;
            uniform float skyCover;
            uniform float softness;
            void main() {
                vec2 uv = gl_FragCoord.xy / u_res;
                float noise = 0.0;
                float amplitude = 0.5;
                vec2 p = uv;
                for (int i = 0; i < 4; i++) {
                    noise += texture2D(u_textureNoise, p + vec2(u_time * 0.01 * float(i + 1), 0.0)).r * amplitude;
                    p *= 2.0;
                    amplitude *= 0.5;
                }
                float cover = smoothstep(1.0 - skyCover - softness, 1.0 - skyCover + softness, noise);
                cover *= mix(1.0, smoothstep(0.3, 0.6, texture2D(u_textureNoise, uv - u_time * 0.003).g), u_blackAreas);
                gl_FragColor = vec4(vec3(cover), 1.0);
            }
            """;

    /** Depth seen from the light, packed into rgb (alpha: an opaque occluder). */
    public static String DEPTH_VERTEX = """
            attribute vec4 a_position;
            uniform mat4 u_projTrans;
            uniform mat4 u_worldTrans;
            void main() {
                gl_Position = u_projTrans * u_worldTrans * a_position;
            }
            """;

    private static final String PACK_DEPTH = """
            vec3 packDepth(float depth) {
                vec3 bits = fract(depth * vec3(1.0, 255.0, 65025.0));
                return bits - bits.yzz * vec3(1.0 / 255.0, 1.0 / 255.0, 0.0);
            }
            """;

    public static String DEPTH_FRAGMENT = FRAGMENT_HEAD + PACK_DEPTH + """
            void main() {
                gl_FragColor = vec4(packDepth(gl_FragCoord.z), 1.0);
            }
            """;

    public static String DEPTH_RINGS_VERTEX = """
            attribute vec4 a_position;
            attribute vec2 a_texCoord0;
            uniform mat4 u_projTrans;
            uniform mat4 u_worldTrans;
            varying vec2 v_texCoord0;
            void main() {
                v_texCoord0 = a_texCoord0;
                gl_Position = u_projTrans * u_worldTrans * a_position;
            }
            """;

    /** The rings' depth where they are not clear, with their opacity (the texture's alpha, or its
     * brightness for additive rings, u_blend 1) in alpha. */
    public static String DEPTH_RINGS_FRAGMENT = FRAGMENT_HEAD + PACK_DEPTH + """
            uniform sampler2D u_diffuse;
            uniform int u_blend;
            varying vec2 v_texCoord0;
            void main() {
                vec4 texel = texture2D(u_diffuse, v_texCoord0);
                float opacity = u_blend == 1 ? max(texel.r, max(texel.g, texel.b)) : texel.a;
                if (opacity < 0.02)
                    discard;
                gl_FragColor = vec4(packDepth(gl_FragCoord.z), opacity);
            }
            """;

    // --- effects: aurora, lightning, lens flare, sky box, particles ---
    /** Aurora: the sharp pass (unit 1) plus its blur (unit 0), both read at this pixel of u_res. */
    public static String auroraMixFragmentSource = MEDIUM_PRECISION + """
            uniform sampler2D u_texture_glow;
            uniform sampler2D u_texture_aurora;
            uniform vec2 u_res;
            void main() {
                vec2 uv = gl_FragCoord.xy / u_res;
                gl_FragColor = vec4(texture2D(u_texture_aurora, uv).rgb + texture2D(u_texture_glow, uv).rgb * 1.5, 1.0);
            }
            """;

    /** Lightning: the bolt pattern, shifted by u_offset.x, flipped upside down when u_offset.y is
     * -1, bent by turbulence, flickered by noise. */
    public static String LIGHTNING_PS = MEDIUM_PRECISION + """
            uniform vec2 u_res;
            uniform float u_time;
            uniform vec2 u_offset;
            uniform float u_alpha;
            uniform sampler2D u_pattern_tex;
            uniform sampler2D u_random_tex;
            uniform sampler2D u_turbulence_tex;
            void main() {
                vec2 uv = gl_FragCoord.xy / u_res;
                vec2 warp = texture2D(u_turbulence_tex, uv + vec2(u_time * 0.05, 0.0)).rg - 0.5;
                float bolt = texture2D(u_pattern_tex, vec2(uv.x + u_offset.x, 0.5 + (uv.y - 0.5) * u_offset.y) + warp * 0.05).r;
                float flicker = texture2D(u_random_tex, vec2(u_time * 0.7, uv.y)).r;
                gl_FragColor = vec4(vec3(bolt * flicker * u_alpha), 1.0);
            }
            """;

    /**
     * Lens flare element on the quad: placed on the line from the sun's place on screen through the
     * centre (vOffset 1 at the sun, beyond 1 across the centre), sized by unDims, hidden while the
     * sun is behind the camera.
     */
    public static String billboardVertex = """
            attribute vec4 a_position;
            attribute vec2 a_texCoord0;
            uniform mat4 u_projTrans;
            uniform mat4 u_worldTrans;
            uniform vec3 unCenter;
            uniform vec2 unDims;
            uniform float vOffset;
            varying vec2 v_texCoord0;
            void main() {
                vec4 sun = u_projTrans * vec4(unCenter, 1.0);
                vec4 element = u_projTrans * u_worldTrans * vec4(0.0, 0.0, 0.0, 1.0);
                vec2 centre = element.xy / element.w * (1.0 - 2.0 * (vOffset - 1.0));
                v_texCoord0 = a_texCoord0;
                gl_Position = vec4(centre + a_position.xy * unDims * step(0.0, sun.w), 0.0, 1.0);
            }
            """;

    public static String billboardFragment = QUAD_FRAGMENT_HEAD + """
            uniform sampler2D u_texture;
            uniform vec3 u_color;
            uniform float unIntensity;
            void main() {
                gl_FragColor = vec4(texture2D(u_texture, v_texCoord0).rgb * u_color * unIntensity, 1.0);
            }
            """;

    /** Sky box: the cube's own corners are the directions looked up in the cubemap. */
    public static String skyboxVertexSource = """
            attribute vec3 a_position;
            uniform mat4 u_projViewTrans;
            varying vec3 v_direction;
            void main() {
                v_direction = a_position;
                gl_Position = u_projViewTrans * vec4(a_position, 1.0);
            }
            """;

    public static String skyboxFragmentSource = MEDIUM_PRECISION + """
            uniform samplerCube u_cubemap;
            uniform vec3 u_tint;
            varying vec3 v_direction;
            void main() {
                gl_FragColor = vec4(textureCube(u_cubemap, v_direction).rgb * u_tint, 1.0);
            }
            """;

    /** Hyper-speed particle decals, stretched along u_direction by u_stretch and faded by u_alpha. */
    public static String particleVertexSource = """
            attribute vec4 a_position;
            attribute vec4 a_color;
            attribute vec2 a_texCoord0;
            uniform mat4 u_projectionViewMatrix;
            uniform vec3 u_direction;
            uniform float u_stretch;
            varying vec4 v_color;
            varying vec2 v_texCoord0;
            void main() {
                vec3 along = length(u_direction) > 0.0 ? normalize(u_direction) : vec3(0.0);
                v_color = a_color;
                v_texCoord0 = a_texCoord0;
                gl_Position = u_projectionViewMatrix * vec4(a_position.xyz + along * u_stretch * (a_texCoord0.y - 0.5), 1.0);
            }
            """;

    public static String particleFragmentSource = QUAD_FRAGMENT_HEAD + """
            uniform sampler2D u_texture;
            uniform float u_alpha;
            varying vec4 v_color;
            void main() {
                vec4 color = v_color * texture2D(u_texture, v_texCoord0);
                gl_FragColor = vec4(color.rgb, color.a * u_alpha);
            }
            """;

    /** The models of the aurora, evaporation and night-glow passes: world position, normal, uv. */
    public static String effectModelVertexSource = MODEL_VERTEX;

    /** Aurora curtain: the edge texture drifting with u_time, shaded by the bottom texture. */
    public static String auroraPrepFragmentSource = QUAD_FRAGMENT_HEAD + """
            uniform sampler2D u_textureEdge;
            uniform sampler2D u_textureBottom;
            uniform float u_time;
            void main() {
                vec3 edge = texture2D(u_textureEdge, vec2(fract(v_texCoord0.x + u_time), v_texCoord0.y)).rgb;
                gl_FragColor = vec4(edge * texture2D(u_textureBottom, v_texCoord0).rgb, 1.0);
            }
            """;

    /** Evaporation shell: the day texture thinned by noise drifting with u_time. */
    public static String evaporationFragmentSource = QUAD_FRAGMENT_HEAD + """
            uniform sampler2D u_dayTexture;
            uniform sampler2D u_noise;
            uniform float u_time;
            void main() {
                float vapour = texture2D(u_noise, v_texCoord0 * 2.0 + vec2(u_time, 0.0)).r;
                gl_FragColor = vec4(texture2D(u_dayTexture, v_texCoord0).rgb * vapour, 1.0);
            }
            """;

    /** Night glow source: night lights tinted by u_cloudColor, under clouds dimmed, sunlit side dark. */
    public static String radiationFragmentSource = QUAD_FRAGMENT_HEAD + """
            uniform sampler2D u_planetNight;
            uniform sampler2D u_planetClouds;
            uniform int u_cloudCover;
            uniform float u_ground_offset;
            uniform float u_clouds_offset;
            uniform vec3 u_cloudColor;
            uniform vec3 u_lightPos;
            varying vec3 v_normal;
            varying vec3 v_worldPos;
            void main() {
                float night = clamp(-4.0 * dot(v_normal, normalize(u_lightPos - v_worldPos)), 0.0, 1.0);
                vec3 lights = texture2D(u_planetNight, v_texCoord0 + vec2(u_ground_offset, 0.0)).rgb * u_cloudColor;
                if (u_cloudCover == 1)
                    lights *= 1.0 - texture2D(u_planetClouds, v_texCoord0 + vec2(u_clouds_offset, 0.0)).r;
                gl_FragColor = vec4(lights * night, 1.0);
            }
            """;
}
