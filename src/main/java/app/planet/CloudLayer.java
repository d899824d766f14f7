/*
 * Draws a procedural cloud image into a square off-screen framebuffer by rendering a quad with a
 * cloud shader that samples a repeating noise texture. The constructor compiles the shader, caches
 * its uniform locations and derives the speed and blend values through updateParameters. Each
 * render redraws the whole target, and getTexture exposes the result. Cover and softness are read
 * from SceneSettings on every render, while speed and blend stay cached until updateParameters
 * runs again. dispose releases only the framebuffer and shader; the quad mesh and noise texture
 * come from outside.
 */
package app.planet;

import app.render.planet.ShaderSources;
import app.scene.SceneSettings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import scenery.SceneAssetManager;
import scenery.SceneTextureLoader;

public class CloudLayer
{

	FrameBuffer frameBuffer;
	Mesh quadMesh;
	int width, height;
	Vector2 resolution;
	ShaderProgram shader;
	Texture noiseTexture;
	int timeLocation, resolutionLocation, noiseTextureLocation, blackAreasLocation, skyCoverLocation, softnessLocation;
	float cloudTime, cloudBlend;
	public CloudLayer(SceneAssetManager assetManager, Mesh quadMesh)
	{
		this.quadMesh = quadMesh;
		// The side is the larger screen dimension, so the target is square; for example, 1920×1080
		// gives 1920×1920.
		width = height = Gdx.graphics.getWidth() > Gdx.graphics.getHeight() ? Gdx.graphics.getWidth() : Gdx.graphics.getHeight();
		// RGB888 has no alpha channel, and no depth attachment is requested.
		frameBuffer = new FrameBuffer(Pixmap.Format.RGB888, width, height, false);

		// shadersFromFiles reads the shader sources from internal files; otherwise the embedded sources
		// are used.
		final String vertexShader = SceneSettings.shadersFromFiles ? Gdx.files.internal("shaders/quad_vs.glsl").readString() : ShaderSources.QUAD_VERTEX;
		final String fragmentShader = SceneSettings.shadersFromFiles ? Gdx.files.internal("shaders/2D_clouds_fast_quad_seamless.glsl").readString() : ShaderSources.CLOUDS_FRAGMENT;
		shader = new ShaderProgram(vertexShader, fragmentShader);
		if(!shader.isCompiled())
		{
			// The exception carries the shader compile log.
			throw new GdxRuntimeException(shader.getLog());
		}

		noiseTextureLocation = shader.getUniformLocation("u_textureNoise");
		resolutionLocation = shader.getUniformLocation("u_res");
		timeLocation = shader.getUniformLocation("u_time");
		blackAreasLocation = shader.getUniformLocation("u_blackAreas");
		// These two uniform names have no u_ prefix and must match the shader source exactly.
		skyCoverLocation = shader.getUniformLocation("skyCover");
		softnessLocation = shader.getUniformLocation("softness");

		noiseTexture = assetManager.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.TEXTURES, SceneSettings.cloudNoiseKey);
		noiseTexture.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		// Nearest filtering when minified, linear when magnified.
		noiseTexture.setFilter(TextureFilter.Nearest, TextureFilter.Linear);

		resolution = new Vector2(width, height);

		updateParameters();
	}
	public void dispose()
	{
		if(frameBuffer != null)
		{
			frameBuffer.dispose();
			// Nulling makes a second dispose do nothing, but render and getTexture must not be
			// called afterwards.
			frameBuffer = null;
		}
		if(shader != null)
		{
			shader.dispose();
			shader = null;
		}
	}
	public void render()
	{
		frameBuffer.begin();
		// Blending is switched off so the quad overwrites the cleared target, and it is not
		// switched back on here.
		Gdx.gl.glDisable(GL20.GL_BLEND);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		shader.bind();
		shader.setUniformf(resolutionLocation, resolution);
		// The shader time is sceneTime × cloudTime; for example, sceneTime 10 and cloudTime 6 give
		// 60.
		shader.setUniformf(timeLocation, SceneSettings.sceneTime * cloudTime);
		shader.setUniformf(blackAreasLocation, cloudBlend);
		shader.setUniformf(skyCoverLocation, SceneSettings.cloudCover);
		shader.setUniformf(softnessLocation, SceneSettings.cloudSoftness);
		noiseTexture.bind(0);
		// The sampler is pointed at unit 0 to match the bind just above.
		shader.setUniformi(noiseTextureLocation, 0);
		quadMesh.render(shader, GL20.GL_TRIANGLES);

		shader.end();
		// Rendering returns to the previously bound framebuffer after this.
		frameBuffer.end();
	}
	public Texture getTexture()
	{
		// The same texture object is returned for the framebuffer's lifetime; only its contents
		// change on each render.
		return frameBuffer.getColorBufferTexture();
	}
	/**
	 * A cloudSpeed between 0 and 0.001 uses cloudTimeScale unchanged. Any other value, including a
	 * negative one, is scaled; for example, 0.002 and 3 give 6. cloudBlend is 0 once cloudCover
	 * exceeds 0.55.
	 */
	public void updateParameters()
	{
		cloudTime = SceneSettings.cloudSpeed;
		if(cloudTime >= 0 && cloudTime <= 0.001f)
			cloudTime = SceneSettings.cloudTimeScale;
		else
			cloudTime = (cloudTime * 1000) * SceneSettings.cloudTimeScale;

		cloudBlend = SceneSettings.cloudCover > 0.55f ? 0 : 1;
	}
}
