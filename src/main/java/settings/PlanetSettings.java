package settings;

/**
 * The asset paths and flags the scene loader keeps between settings pushes: what is loaded now,
 * so the next push can release that exact file or skip an unchanged one, and what changed.
 */
public class PlanetSettings {
    public String auroraEdgePath, auroraBottomPath, auroraGradientPath;
    public String daytimePath, nighttimePath, normalPath, specPath, overlayPath, cloudsPath, ringsPath;
    public String satelliteModelPath;
    public String namedDaytimePath, namedNighttimePath, namedNormalPath, namedSpecPath;
    /** These start empty, not null: the loader and the scene compare them and test isEmpty. */
    public String skyName = "", skyboxPath = "";
    public String[] skyboxFaces = {"", "", "", "", "", ""};
    public boolean lastShowAtmosphere, lastDenseAtmosphere;
    public boolean timeOfDayChanged, dirty, skyboxChanged;
}
