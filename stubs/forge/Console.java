/*
 * Stand-in for Forge and the player: boots the loader, constructs the mod, starts the Minecraft
 * stand-in (game <player name>, or dedicated <port>) and plays the commands read from standard
 * input on the client thread, one a line.
 */
package forge;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.*;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.*;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class Console {
    public static void main(String[] args) throws Exception {
        if (args.length != 2 || !args[0].matches("game|dedicated")) {
            System.err.println("usage: game <player name> | dedicated <port>");
            System.exit(2);
        }
        // Boots before Play, the first class that names Minecraft's, is even verified.
        Loader.boot();
        Play.run(args);
    }

    private static final class Play {
        static void run(String[] args) throws Exception {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            if (args[0].equals("dedicated")) {
                FMLEnvironment.dist = Dist.DEDICATED_SERVER;
                Loader.startMods();
                DedicatedServer server = new DedicatedServer(Integer.parseInt(args[1]));
                server.start();
                System.out.println("Dedicated server on port " + args[1]);
                for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) ;
                server.halt();
                return;
            }
            Loader.startMods();
            String name = args[1];
            IntegratedServer server = new IntegratedServer(new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
            Minecraft minecraft = new Minecraft(new User(name), server);
            server.start();
            minecraft.start();
            System.out.println(name + " plays a singleplayer world");
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                String[] words = line.trim().split(" ", 3);
                try {
                    if (words[0].equals("wait")) Thread.sleep(Long.parseLong(words[1]));
                    else CompletableFuture.runAsync(() -> command(minecraft, words), minecraft).join();
                } catch (RuntimeException failure) {
                    System.out.println("Cannot do that: " + failure.getMessage());
                }
            }
            minecraft.halt();
        }

        private static void command(Minecraft minecraft, String[] words) {
            Screen current = minecraft.f_91080_;
            switch (words[0]) {
                case "open" -> minecraft.m_91152_(quietly(() -> (Screen) Class.forName("net.minecraft.client.gui.screens." + words[1])
                        .getConstructor(Screen.class).newInstance(current)));
                case "screen" -> print(current);
                case "click" -> {
                    AbstractWidget widget = current.widgets.get(Integer.parseInt(words[1]));
                    if (widget instanceof Button button && button.f_93623_ && button.f_93624_) button.m_5691_();
                    else System.out.println("Not a button that can be pressed");
                }
                case "type" -> ((EditBox) current.widgets.get(Integer.parseInt(words[1]))).m_94164_(words.length > 2 ? words[2] : "");
                case "connect" -> ConnectScreen.m_169267_(current, minecraft, ServerAddress.m_171864_(words[1]));
                case "players" -> {
                    for (ServerPlayer player : minecraft.m_91092_().m_6846_().m_11314_()) {
                        System.out.println(player.m_36316_().getName() + " " + player.m_36316_().getId());
                    }
                }
                default -> System.out.println("Commands: open, screen, click, type, connect, players, wait, quit");
            }
        }

        private static <T> T quietly(Callable<T> call) {
            try {
                return call.call();
            } catch (Exception failure) {
                throw new IllegalArgumentException(failure.toString());
            }
        }

        private static void print(Screen screen) {
            if (screen == null) {
                System.out.println("(playing, no screen)");
                return;
            }
            PoseStack pose = new PoseStack();
            screen.m_6305_(pose, -1, -1, 0.0F);
            System.out.println("== " + screen.m_96636_().getString());
            for (int i = 0; i < pose.texts.size(); i++) System.out.printf("   %s  #%06X%n", pose.texts.get(i), pose.colors.get(i) & 0xFFFFFF);
            for (int i = 0; i < screen.widgets.size(); i++) {
                AbstractWidget widget = screen.widgets.get(i);
                System.out.println("[" + i + "] " + widget.m_6035_().getString() + (widget instanceof EditBox box ? " = " + box.m_94155_() : "")
                        + (widget.f_93623_ ? "" : " (inactive)") + (widget.f_93624_ ? "" : " (hidden)"));
            }
        }
    }
}
