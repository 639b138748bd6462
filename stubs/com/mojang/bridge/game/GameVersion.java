/* Stand-in for Mojang's GameVersion: a game version's name. */
package com.mojang.bridge.game;

public interface GameVersion {
    String getName();
}
