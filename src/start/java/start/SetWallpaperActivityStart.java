package start;

import java.io.PrintStream;

import com.jalreno.android.livewallpaper.core.SetWallpaperActivity;

/** Starts SetWallpaperActivity; the same actions and output as the launcher's start. */
public class SetWallpaperActivityStart implements StartRun.Runner {
    @Override
    public void run(Input input, PrintStream out) {
        LauncherStart.run(input, out, SetWallpaperActivity.class);
    }
}
