/*
 * Adds diagnostic counters to each network connection, active only while
 * SteamConnectionBridge.NETWORK_DIAGNOSTICS is set. Each decoded packet raises a total and
 * per-kind counts for chunk, position, teleport-ack and keep-alive packets, and the first 16 are
 * logged one by one. Exceptions are counted and the first 4 are logged with their cause class. A
 * hook at the tail of m_129483_ prints every counter at most once per 5 seconds, once any packet
 * has been seen. Connections where m_129531_ returns true are left out of all logging.
 */
package link.e4steam.mixin;

import io.netty.channel.ChannelHandlerContext;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.atomic.AtomicLong;

import link.e4steam.steam.SteamConnectionBridge;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;

import org.apache.logging.log4j.LogManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Connection.class)
public abstract class ConnectionDiagnosticsMixin {
    @Unique private final AtomicLong e4steam$packets = new AtomicLong();
    @Unique private final AtomicLong e4steam$chunks = new AtomicLong();
    @Unique private final AtomicLong e4steam$positions = new AtomicLong();
    @Unique private final AtomicLong e4steam$teleportAcks = new AtomicLong();
    @Unique private final AtomicLong e4steam$keepalives = new AtomicLong();
    /**
     * Read and written only by the summary hook; it starts at 0, so the first summary prints at
     * once.
     */
    @Unique private long e4steam$nextLog;

    @Unique private final AtomicLong e4steam$errors = new AtomicLong();

    @Shadow public abstract SocketAddress m_129523_();

    @Shadow public abstract boolean m_129531_();

    @Inject(method = "channelRead0(Lio/netty/channel/ChannelHandlerContext;Lnet/minecraft/network/protocol/Packet;)V",
            at = @At("HEAD"))
    private void e4steam$decodedPacket(ChannelHandlerContext context, Packet<?> packet,
                                       CallbackInfo callback) {
        if (!SteamConnectionBridge.NETWORK_DIAGNOSTICS) {
            return;
        }
        long sequence = e4steam$packets.incrementAndGet();
        // Kinds are matched by simple class name, so the counts depend on those exact names.
        String type = packet.getClass().getSimpleName();
        // Packets on excluded connections are still counted above; only this per-packet logging is
        // skipped.
        if (!this.m_129531_() && sequence <= 16L) {
            LogManager.getLogger("e4steam").info(
                    "[E4NET-PACKET] connection={} sequence={} type={} autoRead={} active={}",
                    Integer.toHexString(System.identityHashCode(this)), sequence, type,
                    context.channel().config().isAutoRead(), context.channel().isActive());
        }
        if (type.equals("ClientboundLevelChunkWithLightPacket")) {
            e4steam$chunks.incrementAndGet();
        }
        if (type.equals("ClientboundPlayerPositionPacket")) {
            e4steam$positions.incrementAndGet();
        }
        if (type.equals("ServerboundAcceptTeleportationPacket")) {
            e4steam$teleportAcks.incrementAndGet();
        }
        if (type.equals("ClientboundKeepAlivePacket")
                || type.equals("ServerboundKeepAlivePacket")) {
            e4steam$keepalives.incrementAndGet();
        }
    }

    @Inject(method = "exceptionCaught(Lio/netty/channel/ChannelHandlerContext;Ljava/lang/Throwable;)V",
            at = @At("HEAD"))
    private void e4steam$networkFailure(ChannelHandlerContext context, Throwable failure,
                                        CallbackInfo callback) {
        // Because of short-circuiting, the error counter rises only when diagnostics are on and
        // the connection is not excluded. Past 4 it keeps counting but stops logging.
        if (SteamConnectionBridge.NETWORK_DIAGNOSTICS && !this.m_129531_()
                && e4steam$errors.incrementAndGet() <= 4L) {
            // Only class names are logged, not messages or stack traces.
            Throwable cause = failure.getCause();
            LogManager.getLogger("e4steam").warn(
                    "[E4NET-ERROR] connection={} exception={} cause={} autoRead={} active={}",
                    Integer.toHexString(System.identityHashCode(this)),
                    failure.getClass().getName(), cause == null ? "none" : cause.getClass().getName(),
                    context.channel().config().isAutoRead(), context.channel().isActive());
        }
    }

    @Inject(method = "m_129483_()V", at = @At("TAIL"))
    private void e4steam$logDecodedPackets(CallbackInfo callback) {
        if (!SteamConnectionBridge.NETWORK_DIAGNOSTICS || this.m_129531_()) {
            return;
        }
        // Connections that have decoded no packets produce no summary.
        if (e4steam$packets.get() == 0L) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now < e4steam$nextLog) {
            return;
        }
        // Rate limit: a summary at t = 1000 ms holds the next one until at least 6000.
        e4steam$nextLog = now + 5_000L;
        SocketAddress remote = this.m_129523_();
        // Addresses that are not socket addresses report port -1.
        int bridgePort = remote instanceof InetSocketAddress inet ? inet.getPort() : -1;
        LogManager.getLogger("e4steam").info(
                "[E4NET-MC] connection={} bridgePort={} decoded={} chunks={} positions={} teleportAcks={} keepalives={} errors={}",
                Integer.toHexString(System.identityHashCode(this)), bridgePort,
                e4steam$packets.get(), e4steam$chunks.get(), e4steam$positions.get(),
                e4steam$teleportAcks.get(), e4steam$keepalives.get(), e4steam$errors.get());
    }
}
