/*
 * Draws a sun's glow, its god rays and six lens-flare quads, and decides whether they show. Each
 * frame, update tests the sun against the camera frustum. It then casts a ray toward the sun
 * against the given bodies to detect occlusion, and fades glowAlpha toward visible-and-unoccluded,
 * which sets active. render clears an offscreen framebuffer and draws the flare quads and glow
 * decal into it; getFlareTexture exposes the result. renderGodRaysPass fades god rays on
 * visibility alone and draws into whatever target is bound. updateOcclusion re-targets the decal
 * camera and drops the cached ring mesh, so update must precede render to use current alpha
 * values.
 */
package render.flare;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.math.collision.Ray;

import app.planet.BodyInstance;
import app.planet.Satellite;

import app.render.planet.ShaderSources;

import app.scene.SceneSettings;

import com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;

public class LensFlareRenderer {
    private ShaderProgram shader;

    /**
     * Uniform locations are looked up once in the constructor and reused on every draw. The names
     * mix the u_, un and v prefixes, exactly as looked up below.
     */
    private int uProjTrans;
    private int uWorldTrans;
    private int uCenter;
    private int uDims;
    private int uColor;
    private int uIntensity;
    private int uOffset;
    private int uTexture;

    private Texture glowTexture;
    private Texture godRaysTexture;
    private Texture[] lensTextures;

    /**
     * Scratch matrices used only when showClouds is set. They build projection × view with the
     * view's translation removed.
     */
    private Matrix4 viewRotation = new Matrix4();
    private Matrix4 rotationCombined = new Matrix4();
    /**
     * bodyTransform is rebuilt for each body in checkOccluders. tmpMatrix only ever holds the ring
     * transform and gets scale and rotations, never a translation.
     */
    private Matrix4 bodyTransform;
    private Matrix4 tmpMatrix;

    private Vector3 tmpVector;

    private CameraGroupStrategy groupStrategy;

    private FlareSprite glowSprite;
    private FlareSprite godRaySprite;

    private FlareElement[] elements;

    private DecalBatch batch;

    /**
     * Position data copied out of the cached ring mesh. intersectsRings reads these arrays instead
     * of the mesh itself.
     */
    private float[] vertexData;
    private short[] indexData;
    private Mesh ringMesh = null;
    private FrameBuffer frameBuffer;

    /**
     * Both alphas stay in the range 0 to 1 because the update methods clamp them.
     */
    private float glowAlpha;
    private float godRayAlpha;

    /**
     * All three are recomputed by update. active is what the glow and flare drawing checks.
     */
    private boolean occluded;
    private boolean visible;
    private boolean active;

    /**
     * The shader source is read from internal files or from ShaderSources, depending on
     * shadersFromFiles. The star and lens textures must already be loaded in assets before
     * construction.
     */
    public LensFlareRenderer(Camera camera, AssetManager assets) {
        String vertexShader = SceneSettings.shadersFromFiles
                ? Gdx.files.internal("shaders/lensflare_billboard_vs.glsl").readString()
                : ShaderSources.billboardVertex;
        String fragmentShader = SceneSettings.shadersFromFiles
                ? Gdx.files.internal("shaders/lensflare_billboard_ps.glsl").readString()
                : ShaderSources.billboardFragment;
        this.shader = new ShaderProgram(vertexShader, fragmentShader);
        // If isCompiled() reports false, construction throws with getLog() as the message and none of the fields
        // below are set.
        if (!this.shader.isCompiled()) {
            throw new com.badlogic.gdx.utils.GdxRuntimeException(this.shader.getLog());
        } else {
            Gdx.app.log("shaderLensFlareBillboard", "shader compiled successfully!");
            this.uProjTrans = this.shader.getUniformLocation("u_projTrans");
            this.uWorldTrans = this.shader.getUniformLocation("u_worldTrans");
            this.uCenter = this.shader.getUniformLocation("unCenter");
            this.uDims = this.shader.getUniformLocation("unDims");
            this.uColor = this.shader.getUniformLocation("u_color");
            this.uIntensity = this.shader.getUniformLocation("unIntensity");
            this.uOffset = this.shader.getUniformLocation("vOffset");
            this.uTexture = this.shader.getUniformLocation("u_texture");
            this.glowTexture = assets.get("sun/star_glow.png");
            this.godRaysTexture = assets.get("sun/star_glow_god_rays.png");
            // Two lens textures, named lens0.png and lens1.png, are shared by the six elements
            // below.
            this.lensTextures = new Texture[2];

            for(int index = 0; index < this.lensTextures.length; ++index) {
                this.lensTextures[index] = assets.get("sun/lens" + index + ".png");
            }

            // The last argument feeds the z value 0.25 × (index + 1) passed to translate. Index 2 is
            // skipped, so the values run 0.25, 0.5, 1.0, 1.25, 1.5, 1.75.
            this.elements = new FlareElement[6];
            this.elements[0] = new FlareElement(this.lensTextures[1], 0.55F, 1.0F, SceneSettings.sunPosition, 0);
            this.elements[1] = new FlareElement(this.lensTextures[1], 0.9F, 1.25F, SceneSettings.sunPosition, 1);
            this.elements[2] = new FlareElement(this.lensTextures[0], 1.75F, 1.1F, SceneSettings.sunPosition, 3);
            this.elements[3] = new FlareElement(this.lensTextures[0], 0.65F, 1.5F, SceneSettings.sunPosition, 4);
            this.elements[4] = new FlareElement(this.lensTextures[0], 0.9F, 1.6F, SceneSettings.sunPosition, 5);
            this.elements[5] = new FlareElement(this.lensTextures[0], 0.45F, 1.7F, SceneSettings.sunPosition, 6);
            // 200 is the starting decal size and 10 the frustum-test box. drawGlowSprite and
            // renderGodRaysPass resize both before drawing.
            this.glowSprite = new FlareSprite(200.0F, 10.0F, new TextureRegion(this.glowTexture));
            this.glowSprite.setPosition(SceneSettings.sunPosition.x, SceneSettings.sunPosition.y, SceneSettings.sunPosition.z);
            this.godRaySprite = new FlareSprite(200.0F, 10.0F, new TextureRegion(this.godRaysTexture));
            this.godRaySprite.setPosition(SceneSettings.sunPosition.x, SceneSettings.sunPosition.y, SceneSettings.sunPosition.z);
            // One strategy and one batch serve both sprites. The strategy's camera is replaced in
            // updateOcclusion.
            this.groupStrategy = new CameraGroupStrategy(camera);
            this.batch = new DecalBatch(this.groupStrategy);
            this.tmpVector = new Vector3();
            new Vector3();
            this.tmpMatrix = new Matrix4();
            this.bodyTransform = new Matrix4();
            // The framebuffer matches the screen size at construction time and has no depth
            // attachment.
            this.frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        }
    }

    // Fades the glow in or out; returns false once it is fully faded out.
    private boolean updateGlowAlpha(boolean fadeIn) {
        if (fadeIn) {
            // With useFrameTime the step is 7 per second of frame time, a full fade in about 0.14
            // s. Otherwise it is a fixed 0.15 per call, so seven calls take 0 to 1.
            this.glowAlpha += SceneSettings.useFrameTime ? Gdx.graphics.getDeltaTime() * 7.0F : 0.15F;
            if (this.glowAlpha >= 1.0F) {
                this.glowAlpha = 1.0F;
            }

            return true;
        } else if (this.glowAlpha <= 0.0F) {
            return false;
        } else {
            this.glowAlpha -= SceneSettings.useFrameTime ? Gdx.graphics.getDeltaTime() * 7.0F : 0.15F;
            if (this.glowAlpha <= 0.0F) {
                this.glowAlpha = 0.0F;
            }

            return true;
        }
    }

    // Fades the god rays in or out; returns false once they are fully faded out.
    private boolean updateGodRayAlpha(boolean fadeIn) {
        // Follows the same step sizes, clamping and return rules as updateGlowAlpha, applied to
        // godRayAlpha.
        if (fadeIn) {
            this.godRayAlpha += SceneSettings.useFrameTime ? Gdx.graphics.getDeltaTime() * 7.0F : 0.15F;
            if (this.godRayAlpha >= 1.0F) {
                this.godRayAlpha = 1.0F;
            }

            return true;
        } else if (this.godRayAlpha <= 0.0F) {
            return false;
        } else {
            this.godRayAlpha -= SceneSettings.useFrameTime ? Gdx.graphics.getDeltaTime() * 7.0F : 0.15F;
            if (this.godRayAlpha <= 0.0F) {
                this.godRayAlpha = 0.0F;
            }

            return true;
        }
    }

    /**
     * getVertexSize is in bytes, so dividing by 4 gives floats per vertex, the stride into
     * vertexData. The mesh only supplies that stride; the triangles come from the cached arrays.
     */
    private boolean intersectsRings(Ray ray, Mesh mesh) {
        int vertexSize = mesh.getVertexSize() / 4;
        return Intersector.intersectRayTriangles(ray, this.vertexData, this.indexData, vertexSize, null);
    }

    // Returns true when a body nearer than the sun lies on the ray from the camera to the sun.
    private boolean checkOccluders(Camera camera, com.badlogic.gdx.utils.Array<BodyInstance> bodies) {
        // With no bodies there is nothing to block the sun, so it is reported as unoccluded.
        if (bodies == null) {
            return false;
        } else {
            // The ray is the camera pick ray through the sun's screen point. Bodies whose centre
            // lies farther from its origin than sunDistance cannot block the sun and are skipped.
            Ray ray = this.glowSprite.project(camera);
            Vector3 sunPosition = this.glowSprite.getPosition();
            float sunDistance = ray.origin.dst(sunPosition);

            for (BodyInstance body : bodies) {
                if ("rings".equals(body.getLabel())) {
                    // The ring mesh and its vertex and index arrays are built from the first
                    // "rings" body, using the ringsSize, ringsRotationX and ringsRotationZ values at that
                    // moment. This cached copy is reused until updateOcclusion drops it.
                    if (this.ringMesh == null) {
                        this.tmpMatrix.idt();
                        this.tmpMatrix.scl(SceneSettings.ringsSize - 1);
                        this.tmpMatrix.rotate(1.0F, 0.0F, 0.0F, 90.0F);
                        this.tmpMatrix.rotate(1.0F, 0.0F, 0.0F, SceneSettings.ringsRotationX);
                        this.tmpMatrix.rotate(0.0F, 1.0F, 0.0F, SceneSettings.ringsRotationZ);
                        // copy(true) makes a separate static mesh, so transforming its vertices
                        // leaves the body's model untouched.
                        this.ringMesh = body.model.meshParts.first().mesh.copy(true);
                        this.ringMesh.transform(this.tmpMatrix);
                        int vertexSize = this.ringMesh.getVertexSize() / 4;
                        this.vertexData = new float[this.ringMesh.getNumVertices() * vertexSize];
                        this.indexData = new short[this.ringMesh.getNumIndices()];
                        this.ringMesh.getVertices(this.vertexData);
                        this.ringMesh.getIndices(this.indexData);
                    }

                    // tmpMatrix has no translation, so this reads the origin. The ring test is
                    // skipped when the world origin is farther from the ray origin than the sun
                    // is.
                    this.tmpMatrix.getTranslation(this.tmpVector);
                    if (ray.origin.dst(this.tmpVector) > sunDistance) {
                        continue;
                    }

                    if (this.intersectsRings(ray, this.ringMesh)) {
                        return true;
                    }
                }

                // A rings body that misses the ring triangles still reaches this sphere test,
                // using its own transform.
                this.bodyTransform.set(body.transform);
                if ("planet".equals(body.getLabel())) {
                    // The sphere radius comes from the X scale, so a planet with unit-scale
                    // transform is tested as a sphere of radius 100.
                    this.bodyTransform.scl(100.0F);
                }

                if ("satellite".equals(body.getLabel())) {
                    // The transform is rebuilt from the body's translation and scaled by
                    // satelliteSize × 0.2; for example, satelliteSize 5 gives 1.0.
                    if (Satellite.hasModel()) {
                        this.bodyTransform.idt();
                        this.bodyTransform.setTranslation(body.transform.getTranslation(this.tmpVector));
                        this.bodyTransform.scl(SceneSettings.satelliteSize * 0.2F);
                    } else {
                        // Without a satellite model, the body's own transform is kept and enlarged
                        // 92 times.
                        this.bodyTransform.scl(92.0F);
                    }
                }

                this.bodyTransform.getTranslation(this.tmpVector);
                // A body blocks the sun only when its centre is no farther than the sun and the
                // ray hits a sphere around it. The first such body ends the loop with true.
                if (ray.origin.dst(this.tmpVector) > sunDistance
                        || !this.checkIntersect(ray, this.bodyTransform, this.tmpVector)) {
                    continue;
                }

                return true;
            }

            return false;
        }
    }

    /**
     * mesh is the quad drawn once for each flare element, with that element's transform, texture
     * and offset.
     */
    private void drawFlareElements(Camera camera, Mesh mesh) {
        // Draws nothing unless showLensFlare is set and the glow is still active.
        if (SceneSettings.showLensFlare && this.active) {
            // Additive blending makes overlapping flare elements brighten each other instead of covering one another.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE);
            this.shader.bind();
            Matrix4 projection;
            // With showClouds set, only the camera's rotation affects placement. This matches
            // FlareSprite, which then adds camera.position to the sun position.
            if (SceneSettings.showClouds) {
                this.viewRotation.set(camera.view);
                this.viewRotation.setTranslation(0.0F, 0.0F, 0.0F);
                this.rotationCombined.set(camera.projection);
                this.rotationCombined.mul(this.viewRotation);
                projection = this.rotationCombined;
            } else {
                projection = camera.combined;
            }

            this.shader.setUniformMatrix(this.uProjTrans, projection);
            this.shader.setUniformf(this.uCenter, SceneSettings.sunPosition);
            float scale = SceneSettings.starSize * 0.075F;
            float distanceFactor = SceneSettings.showClouds ? 1.2F : this.distance(SceneSettings.sunPosition, camera.position) * 0.01F;
            // Worked example: with starSize 2 and showClouds set, scale starts at 0.15 and
            // becomes 0.15 × (2.25 − 1.2 / 2) × 1.5 ≈ 0.371. Without showClouds the factor shrinks
            // as the camera moves away from sunPosition. Above starSize 3 the 1.5 boost is
            // dropped.
            scale *= (2.25F - distanceFactor / SceneSettings.starSize) * (SceneSettings.starSize > 3.0F ? 1.0F : 1.5F);
            // The lower bound 0.125 is applied before the per-element scales below. For example,
            // it keeps the base size from vanishing when 2.25 − factor / starSize turns small or
            // negative.
            if (scale < 0.125F) {
                scale = 0.125F;
            }

            // Keeps the flare elements round on non-square screens
            boolean portrait = Gdx.graphics.getWidth() < Gdx.graphics.getHeight();
            // aspect is always at most 1. For example, a 1080×1920 portrait screen gives 0.5625,
            // so the quad dims become (scale, 0.5625 × scale).
            float aspect = portrait
                    ? Gdx.graphics.getWidth() * 1.0F / Gdx.graphics.getHeight()
                    : Gdx.graphics.getHeight() * 1.0F / Gdx.graphics.getWidth();
            this.shader.setUniformf(this.uColor, SceneSettings.starColor.r, SceneSettings.starColor.g, SceneSettings.starColor.b);
            this.shader.setUniformf(this.uIntensity, this.glowAlpha);

            for(int index = 0; index < this.elements.length; ++index) {
                // The scales compound, because each element multiplies the running value. From
                // 0.371 this gives about 0.204, 0.184, 0.321, 0.209, 0.188 and 0.085. Each
                // element's transform also carries its own scale from construction.
                scale *= this.elements[index].scale;
                this.shader.setUniformf(this.uDims, scale * (portrait ? 1.0F : aspect), scale * (portrait ? aspect : 1.0F));
                this.shader.setUniformMatrix(this.uWorldTrans, this.elements[index].transform);
                this.shader.setUniformf(this.uOffset, this.elements[index].offset);
                // Every element samples texture unit 0, and u_texture is pointed at it each time.
                this.elements[index].texture.bind(0);
                this.shader.setUniformi(this.uTexture, 0);
                mesh.render(this.shader, GL20.GL_TRIANGLES);
            }

            this.shader.end();
        }
    }

    /**
     * Draws nothing once the glow has fully faded, the first frame after updateGlowAlpha returns
     * false. For example, starSize 2 gives a 200-unit decal.
     */
    private void drawGlowSprite(Camera camera) {
        if (this.active) {
            // Draws glowSprite, sized from starSize, with the current glowAlpha.
            this.glowSprite.setSize(SceneSettings.starSize * 100.0F, 12.0F);
            this.glowSprite.setColor(SceneSettings.starColor.r, SceneSettings.starColor.g, SceneSettings.starColor.b, this.glowAlpha);
            this.glowSprite.draw(this.batch, camera);
        }
    }

    /**
     * Plain Euclidean distance. It is used to shrink the flare with the camera's distance from the
     * sun when showClouds is off.
     */
    public float distance(Vector3 first, Vector3 second) {
        return (float)Math.sqrt(
                Math.pow(first.x - second.x, 2.0D) + Math.pow(first.y - second.y, 2.0D) + Math.pow(first.z - second.z, 2.0D)
        );
    }

    /**
     * Everything renderFlares draws lands in frameBuffer rather than on screen. The result is read
     * back through getFlareTexture.
     */
    public void render(Camera camera, Mesh mesh) {
        // The clear colour is set before binding the framebuffer, so each pass starts from opaque
        // black.
        Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        this.frameBuffer.begin();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        this.renderFlares(camera, mesh);
        this.frameBuffer.end();
    }

    /**
     * Returns the same texture object on every call. Its contents are those written by the most
     * recent render.
     */
    public Texture getFlareTexture() {
        return this.frameBuffer.getColorBufferTexture();
    }

    /**
     * Sphere test centred on center, with the radius taken from transform.getScaleX().
     */
    public boolean checkIntersect(Ray ray, Matrix4 transform, Vector3 center) {
        return Intersector.intersectRaySphere(ray, center, transform.getScaleX(), null);
    }

    /**
     * Reports the frustum result from the last update only, ignoring occlusion.
     */
    public boolean isVisible() {
        return this.visible;
    }

    public void renderFlares(Camera camera, Mesh mesh) {
        this.drawFlareElements(camera, mesh);
        this.drawGlowSprite(camera);
    }

    /**
     * The god rays fade on visibility alone, so they stay even when a body blocks the sun. They
     * draw into the currently bound target, not the flare framebuffer.
     */
    public void renderGodRaysPass(Camera camera) {
        if (this.updateGodRayAlpha(this.visible)) {
            this.godRaySprite.setSize(SceneSettings.starSize * 70.0F, 12.0F);
            this.godRaySprite
                    .setColor(SceneSettings.starColor.r, SceneSettings.starColor.g, SceneSettings.starColor.b, this.godRayAlpha);
            this.godRaySprite.draw(this.batch, camera);
        }
    }

    public void updateOcclusion(Camera camera) {
        // Decal sorting and culling then use the new camera for both sprites.
        this.groupStrategy.setCamera(camera);
        // The rings may have changed with the settings: the next check copies them again.
        if (this.ringMesh != null) {
            this.ringMesh.dispose();
            this.ringMesh = null;
        }
    }

    /**
     * Visibility and occlusion are computed first because the fade direction depends on both.
     * active stays true during a fade-out until the alpha has reached 0.
     */
    public void update(Camera camera, com.badlogic.gdx.utils.Array<BodyInstance> bodies) {
        this.visible = this.glowSprite.isInView(camera);
        this.occluded = this.checkOccluders(camera, bodies);
        this.active = this.updateGlowAlpha(!this.occluded && this.visible);
    }

    /**
     * Wraps a Decal at the sun's position. size holds the box dimensions used for the frustum
     * test, separate from the drawn decal size.
     */
    class FlareSprite {
        public Decal sprite;
        private Vector3 screenPos;
        private Vector3 worldPos;
        private Vector3 rayOrigin;
        private Ray ray;
        private Vector3 size;
        private Vector3 rayTarget;

        public FlareSprite(float spriteSize, float boundsSize, TextureRegion texture) {
            this.sprite = Decal.newDecal(spriteSize, spriteSize, texture, 1, 1);
            this.size = new Vector3(boundsSize, boundsSize, 1.0F);
            this.screenPos = new Vector3();
            this.worldPos = new Vector3();
            this.rayOrigin = new Vector3();
            this.rayTarget = new Vector3();
            this.ray = new Ray();
        }

        public Vector3 getPosition() {
            return this.sprite.getPosition();
        }

        /**
         * Returns the camera's pick ray through the sun's projected screen point. The y flip is
         * needed because project yields bottom-origin coordinates while getPickRay expects
         * top-origin ones.
         */
        public Ray project(Camera camera) {
            this.screenPos.set(this.getPosition());
            if (SceneSettings.showClouds) {
                this.screenPos.add(camera.position);
            }

            camera.project(this.screenPos);
            this.screenPos.y = Gdx.graphics.getHeight() - this.screenPos.y;
            Ray pickRay = camera.getPickRay(this.screenPos.x, this.screenPos.y);
            this.worldPos.set(this.getPosition());
            this.rayOrigin.set(camera.position.x, camera.position.y, camera.position.z);
            this.rayTarget.set(this.worldPos.x, this.worldPos.y, this.worldPos.z);
            this.ray.set(this.rayOrigin, this.rayTarget);
            this.ray.direction.sub(this.ray.origin);
            return pickRay;
        }

        /**
         * With showClouds set, the sun position is taken relative to the camera, matching the
         * projection built in drawFlareElements.
         */
        public boolean isInView(Camera camera) {
            this.screenPos.set(this.getPosition());
            if (SceneSettings.showClouds) {
                this.screenPos.add(camera.position);
            }

            return camera.frustum.boundsInFrustum(this.screenPos, this.size);
        }

        /**
         * Turns the decal to face the camera, then flushes at once, so each sprite is drawn
         * immediately with its current colour.
         */
        public void draw(DecalBatch batch, Camera camera) {
            this.sprite.setRotation(camera.direction, camera.up);
            batch.add(this.sprite);
            batch.flush();
        }

        public void setColor(float red, float green, float blue, float alpha) {
            this.sprite.setColor(red, green, blue, alpha);
        }

        public void setPosition(float x, float y, float z) {
            this.sprite.setPosition(x, y, z);
        }

        /**
         * Sets the drawn decal size and the frustum-test box together.
         */
        public void setSize(float spriteSize, float boundsSize) {
            this.sprite.setDimensions(spriteSize, spriteSize);
            this.size.set(boundsSize, boundsSize, 1.0F);
        }
    }

    /**
     * The transform places the quad at the sun position, pushes it along z by 0.25 × (index + 1),
     * and then scales it by scale.
     */
    class FlareElement {
        public Texture texture;
        public float scale;
        public float offset;
        public Matrix4 transform;

        public FlareElement(Texture texture, float scale, float offset, Vector3 position, int index) {
            this.texture = texture;
            this.scale = scale;
            this.offset = offset;
            this.transform = new Matrix4();
            this.transform.idt();
            this.transform.translate(position);
            this.transform.translate(0.0F, 0.0F, 0.25F * (index + 1));
            this.transform.scl(this.scale);
        }
    }
}
