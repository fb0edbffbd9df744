// Stand-in for Fabric Loader's ModContainer: a loaded mod, here one fabric.mod.json on the class path.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {
    ModMetadata getMetadata();
}
