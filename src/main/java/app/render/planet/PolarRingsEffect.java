package app.render.planet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

import app.scene.SceneSettings;
import shadow.ShadowMap;

/**
 * The planet's rings: the ring strip texture (material Diffuse, across the ring) tinted by the ring
 * colour, lit by the sun from the side of the ring plane it faces, with the planet's shadow on them.
 * An optional bump map (material Specular) and blending (material BlendingAttribute) come from the
 * rings' material. Set the fields and shadowMap before the batch draws.
 */
public class PolarRingsEffect extends EffectShader {
    public ShadowMap shadowMap;
    /** Light on the lit side (and the sun's glint), light everywhere, ringsOrbitSpeed (0 for rings). */
    public float sunStrength, ambientLight, orbitSpeed;
    /** 1 or 0: diffuse lighting, the bump map, the sun's glint, additive blending. */
    public float diffuseLighting, bumpMapOn, glintOn, additiveOn;
    /** The sun lights the ring plane's other side. */
    public boolean lightFlipped;
    float r = 1, g = 1, b = 1;
    int cameraPosLocation, lightPosLocation, colorLocation, lightLocation, flagsLocation, sideLocation,
            shadowMapProjViewLocation, shadowTypeLocation, shadowTextureLocation, textureLocation, bumpMapLocation;

    @Override
    public void init() {
        compile(ShaderSources.ringsVertexSource, ShaderSources.ringsFragmentSource);
        cameraPosLocation = shader.getUniformLocation("u_cameraPos");
        lightPosLocation = shader.getUniformLocation("u_lightPos");
        colorLocation = shader.getUniformLocation("u_color");
        lightLocation = shader.getUniformLocation("u_light");
        flagsLocation = shader.getUniformLocation("u_flags");
        sideLocation = shader.getUniformLocation("u_side");
        shadowMapProjViewLocation = shader.getUniformLocation("u_shadowMapProjViewTrans");
        shadowTypeLocation = shader.getUniformLocation("u_shadowType");
        shadowTextureLocation = shader.getUniformLocation("u_shadowTexture");
        textureLocation = shader.getUniformLocation("u_texture");
        bumpMapLocation = shader.getUniformLocation("u_bumpMap");
    }

    public void setColor(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    @Override
    public void begin(Camera camera, RenderContext context) {
        super.begin(camera, context);
        shader.setUniformf(cameraPosLocation, camera.position);
        shader.setUniformf(lightPosLocation, SceneSettings.sunPosition);
        shader.setUniformf(colorLocation, r, g, b);
        shader.setUniformf(lightLocation, sunStrength, ambientLight, orbitSpeed);
        shader.setUniformf(flagsLocation, diffuseLighting, bumpMapOn, glintOn, additiveOn);
        shader.setUniformf(sideLocation, lightFlipped ? -1 : 1);
        shader.setUniformMatrix(shadowMapProjViewLocation, shadowMap.getProjection());
        shader.setUniformi(shadowTypeLocation, SceneSettings.showShadows ? 2 : 0);
        // the planet's depth: rings lie in its shadow, never in their own
        shadowMap.getLowResTexture().bind(2);
        shader.setUniformi(shadowTextureLocation, 2);
        // both faces of the flat ring are seen (the planet shader sets culling on GL directly)
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
        context.setDepthTest(GL20.GL_LEQUAL);
    }

    @Override
    public void render(Renderable renderable) {
        BlendingAttribute blending = (BlendingAttribute) renderable.material.get(BlendingAttribute.Type);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        if (blending != null)
            Gdx.gl.glBlendFunc(blending.sourceFunction, blending.destFunction);
        else
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        ((TextureAttribute) renderable.material.get(TextureAttribute.Diffuse)).textureDescription.texture.bind(0);
        shader.setUniformi(textureLocation, 0);
        TextureAttribute bump = (TextureAttribute) renderable.material.get(TextureAttribute.Specular);
        if (bump != null)
            bump.textureDescription.texture.bind(1);
        shader.setUniformi(bumpMapLocation, 1);
        super.render(renderable);
    }

    @Override
    public void end() {
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }
}
