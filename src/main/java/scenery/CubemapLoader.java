package scenery;

import assets.AssetDescriptor;
import assets.AssetLoaderParameters;
import assets.AssetManager;

import com.badlogic.gdx.files.FileHandle;

import cubemap.Cubemap;

import graphics.Pixmap;

import loaders.AsynchronousAssetLoader;
import loaders.FileHandleResolver;

/**
 * Builds the cubemap in loadAsync, keeps it in a field, and hands it over in loadSync. The single
 * field holds one pending result, so one load runs per loader at a time.
 */
public class CubemapLoader extends AsynchronousAssetLoader<Cubemap, CubemapLoader.CubemapParameter> {
    Cubemap cubemap;

    public CubemapLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    /** Cuts a horizontal strip of six faces into separate pixmaps. */
    private Cubemap splitCubemap(Pixmap cbmPixmap) {
        // Each face is width/6 wide. A 6144x1024 strip gives six 1024x1024 faces starting at x =
        // 0, 1024, 2048, 3072, 4096 and 5120. Remainder columns when the width is not a multiple
        // of 6 are dropped, and the RGB888 faces carry no alpha.
        Pixmap[] cubemap = new Pixmap[6];

        int width = cbmPixmap.getWidth();
        int height = cbmPixmap.getHeight();

        for (int i = 0; i < 6; i++) {
            cubemap[i] = new Pixmap(width / 6, height, Pixmap.Format.RGB888);
        }

        cubemap[0].drawPixmap(cbmPixmap, 0, 0, 0, 0, width / 6, height);
        cubemap[1].drawPixmap(cbmPixmap, 0, 0, width / 6, 0, width / 6, height);
        cubemap[2].drawPixmap(cbmPixmap, 0, 0, width * 2 / 6, 0, width / 6, height);
        cubemap[3].drawPixmap(cbmPixmap, 0, 0, width * 3 / 6, 0, width / 6, height);
        cubemap[4].drawPixmap(cbmPixmap, 0, 0, width * 4 / 6, 0, width / 6, height);
        cubemap[5].drawPixmap(cbmPixmap, 0, 0, width * 5 / 6, 0, width / 6, height);

        // The source pixmap is disposed here and must not be used afterwards.
        cbmPixmap.dispose();

        return new Cubemap(cubemap);
    }

    @Override
    public com.badlogic.gdx.utils.a_2<AssetDescriptor> getDependencies(String fileName, FileHandle file, CubemapParameter parameter) {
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
            byte[] bytes = "cbm(sample_cubemap_format)".getBytes();
            Pixmap pixmap = new Pixmap(cbmBuffer, bytes.length, cbmBuffer.length);
            cubemap = splitCubemap(pixmap);
        }
    }

    @Override
    public Cubemap loadSync(AssetManager manager, String fileName, FileHandle file, CubemapParameter parameter) {
        Cubemap loadedCubemap = this.cubemap;
        // Cleared so the loader does not keep the cubemap and the next load starts empty.
        this.cubemap = null;
        return loadedCubemap;
    }

    public static class CubemapParameter extends AssetLoaderParameters<Cubemap> {

    }
}
