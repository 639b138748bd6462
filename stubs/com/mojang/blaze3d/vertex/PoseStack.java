/* Stand-in for Minecraft 1.17.1's PoseStack: collects the texts drawn with it and their colours, so a screen can be printed. */
package com.mojang.blaze3d.vertex;

import java.util.*;

public class PoseStack {
    public final List<String> texts = new ArrayList<>();
    public final List<Integer> colors = new ArrayList<>();
}
