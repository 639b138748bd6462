/* Stand-in for Forge's FMLEnvironment: which side this game runs as. */
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Defaults to CLIENT and can be assigned here; Forge sets it from the launch side.
     */
    public static Dist dist = Dist.CLIENT;
}
