/*
 * Wraps a libGDX AssetManager that resolves internal files and has a CubemapLoader registered for
 * the .cbm suffix, and creates the SceneTextureLoader that drives it. Loading goes through
 * loadOrReplace, which releases an old path before queuing a new one and skips files that are
 * missing or already queued. unloadAsset ignores null, empty and not-yet-loaded paths.
 */
package scenery;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.Cubemap;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;

public class SceneAssetManager {
    private AssetManager assetManager;
    private SceneTextureLoader sceneLoader;

    /**
     * Checks with a new internal resolver, the same kind the manager uses, so a path that fails
     * here is never queued and getTexture returns null for it.
     */
    public static boolean fileExists(String path) {
        return createFileHandleResolver().resolve(path).exists();
    }

    private static FileHandleResolver createFileHandleResolver() {
        return new InternalFileHandleResolver();
    }

    private void registerCubemapLoader(AssetManager assetManager) {
        FileHandleResolver fileHandleResolver = assetManager.getFileHandleResolver();
        CubemapLoader loader = new CubemapLoader(fileHandleResolver);
        // Registered under the suffix ".cbm", so only Cubemap paths ending in .cbm use this
        // loader.
        assetManager.setLoader(Cubemap.class, ".cbm", loader);
    }

    public SceneAssetManager() {
        assetManager = new AssetManager(createFileHandleResolver());

        registerCubemapLoader(assetManager);

        sceneLoader = new SceneTextureLoader(this);
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public SceneTextureLoader getSceneLoader() {
        return sceneLoader;
    }

    public Texture getTexture(String path) {
        if (!fileExists(path)) return null;
        // For an existing file the asset must already be loaded, since libGDX get throws
        // otherwise.
        return assetManager.get(path);
    }

    public void loadAsset(Class type, String path) {
        loadOrReplace(type, path, null);
    }

    public void loadOrReplace(Class type, String newPath, String oldPath) {
        // If the same path is already loaded, nothing is released or reloaded. Otherwise the old
        // asset is released first, then the new one is queued only if the file exists and is
        // neither loaded nor queued (a second queue would count a second reference).
        if (newPath.equals(oldPath) && assetManager.isLoaded(newPath)) return;
        unloadAsset(oldPath);
        if (fileExists(newPath) && !assetManager.contains(newPath)) assetManager.load(newPath, type);
    }

    public void loadTexture(String path) {
        loadOrReplace(Texture.class, path, null);
    }

    public void replaceTexture(String newPath, String oldPath) {
        loadOrReplace(Texture.class, newPath, oldPath);
    }

    public void unloadAsset(String path) {
        if (path != null && !path.isEmpty() && assetManager.isLoaded(path)) assetManager.unload(path);
    }
}
