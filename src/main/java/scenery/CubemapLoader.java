package scenery;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Cubemap;

import com.badlogic.gdx.graphics.Pixmap;

import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Decodes the image in loadAsync, keeps it in a field, and builds the cubemap (a GL upload) in
 * loadSync, on the GL thread. The single field holds one pending result, so one load runs per
 * loader at a time.
 */
public class CubemapLoader extends AsynchronousAssetLoader<Cubemap, CubemapLoader.CubemapParameter> {
    Pixmap cbmPixmap;

    public CubemapLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    /** Cuts a horizontal strip of six faces into separate pixmaps. */
    private Cubemap splitCubemap(Pixmap cbmPixmap) {
        // Each face is width/6 wide. A 6144x1024 strip gives six 1024x1024 faces starting at x =
        // 0, 1024, 2048, 3072, 4096 and 5120. Remainder columns when the width is not a multiple
        // of 6 are dropped, and the RGB888 faces carry no alpha.
        Pixmap[] faces = new Pixmap[6];

        int width = cbmPixmap.getWidth();
        int height = cbmPixmap.getHeight();

        for (int i = 0; i < 6; i++) {
            faces[i] = new Pixmap(width / 6, height, Pixmap.Format.RGB888);
        }

        faces[0].drawPixmap(cbmPixmap, 0, 0, 0, 0, width / 6, height);
        faces[1].drawPixmap(cbmPixmap, 0, 0, width / 6, 0, width / 6, height);
        faces[2].drawPixmap(cbmPixmap, 0, 0, width * 2 / 6, 0, width / 6, height);
        faces[3].drawPixmap(cbmPixmap, 0, 0, width * 3 / 6, 0, width / 6, height);
        faces[4].drawPixmap(cbmPixmap, 0, 0, width * 4 / 6, 0, width / 6, height);
        faces[5].drawPixmap(cbmPixmap, 0, 0, width * 5 / 6, 0, width / 6, height);

        // The source pixmap is disposed here and must not be used afterwards.
        cbmPixmap.dispose();

        return new Cubemap(faces[0], faces[1], faces[2], faces[3], faces[4], faces[5]);
    }

    @Override
    public com.badlogic.gdx.utils.Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, CubemapParameter parameter) {
        // Cubemaps have no asset dependencies.
        return null;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, CubemapParameter parameter) {
        // Names without ".cbm" leave the field unset, so loadSync returns null unless an earlier
        // result is still pending.
        if (fileName.contains(".cbm")) {
            byte[] cbmBuffer = file.readBytes();
            // The image data starts right after the format signature
            byte[] signature = "cbm(sample_cubemap_format)".getBytes();
            cbmPixmap = new Pixmap(cbmBuffer, signature.length, cbmBuffer.length - signature.length);
        }
    }

    @Override
    public Cubemap loadSync(AssetManager manager, String fileName, FileHandle file, CubemapParameter parameter) {
        Cubemap loadedCubemap = this.cbmPixmap == null ? null : splitCubemap(this.cbmPixmap);
        // Cleared so the loader does not keep the image and the next load starts empty.
        this.cbmPixmap = null;
        return loadedCubemap;
    }

    public static class CubemapParameter extends AssetLoaderParameters<Cubemap> {

    }
}
