/*
 * Support panel that fades in over 260 ms and fades out over 220 ms on close, then shows the
 * parent screen. The buttons' alpha, visibility and clickability are recomputed from the same
 * eased opacity on each tick and each frame. m_7856_ measures wrapped paragraph heights to place
 * the sections. It falls back to a compact layout without the intro and thanks text when the
 * window is short or the full panel would not fit. The premium button goes through a confirm
 * screen. If opening the link fails after the user accepts, an error message replaces the thanks
 * paragraph.
 */
package link.e4steam.lan;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import link.e4steam.MinecraftUiCompat;
import link.e4steam.Mirror;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class SupportScreen extends Screen {
    private final Screen parent;
    private final List<Button> buttons = new ArrayList<>();
    private long opened = UiTime.millis();
    private long closing = -1L;
    private float closeOpacity;
    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;
    private int premiumTitleY;
    private int detailsY;
    private int donateY;
    private int linkY;
    private int thanksY;
    private boolean compact;
    private String feedback;

    public SupportScreen(Screen parent) {
        super(text("title"));
        this.parent = parent;
    }

    private static Component text(String key) {
        return Mirror.translatable("text.e4steam_minecraft.support." + key);
    }

    @Override
    protected void m_7856_() {
        // Cleared so that a repeated layout pass does not leave old buttons in the fade list.
        buttons.clear();
        panelWidth = Math.min(340, this.f_96543_ - 16);
        int inner = panelWidth - 24;
        int introLines = wrap(text("intro").getString(), inner).size();
        int premiumLines = wrap(text("premium").getString(), inner).size();
        int donateLines = wrap(text("donate").getString(), inner).size();
        compact = this.f_96544_ < 230;
        // Compact mode puts the premium title right under the heading. Otherwise it follows the
        // intro at 11 pixels per line plus an 8-pixel gap: 3 intro lines put it at 34 + 33 + 8 =
        // 75.
        premiumTitleY = compact ? 28 : 34 + introLines * 11 + 8;
        detailsY = premiumTitleY + 15;
        donateY = detailsY + premiumLines * 11 + 8;
        linkY = donateY + donateLines * 11 + 8;
        thanksY = linkY + 29;
        // The back button sits at panelHeight - 28, so the compact height of linkY + 56 leaves it
        // 8 pixels below the 20-pixel link button. The full height adds the thanks lines plus 37
        // pixels.
        panelHeight = compact ? linkY + 56 : thanksY + wrap(text("thanks").getString(), inner).size() * 11 + 37;
        // If the full layout is taller than the window less an 8-pixel margin, switch to compact
        // and recompute. thanksY keeps its full-layout value, but it is not drawn in compact mode.
        if (!compact && panelHeight > this.f_96544_ - 8) {
            compact = true;
            premiumTitleY = 28;
            detailsY = premiumTitleY + 15;
            donateY = detailsY + premiumLines * 11 + 8;
            linkY = donateY + donateLines * 11 + 8;
            panelHeight = linkY + 56;
        }
        left = (this.f_96543_ - panelWidth) / 2;
        // Clamped to 4 so a panel taller than the window starts near the top instead of above it.
        top = Math.max(4, (this.f_96544_ - panelHeight) / 2);
        // Buttons take their positions from left and top, so they must be added after both are
        // computed.
        add(text("premiumButton"), linkY, () -> confirm("https://support.example/premium"));
        add(Mirror.translatable("gui.back"), panelHeight - 28, this::m_7379_);
        updateButtons();
    }

    private void add(Component label, int y, Runnable action) {
        buttons.add(m_142416_(MinecraftUiCompat.button(label, button -> action.run(),
                left + 12, top + y, panelWidth - 24, 20)));
    }

    private void confirm(String url) {
        // The callback always comes back to this same instance, so feedback set here shows in the
        // thanks slot.
        MinecraftUiCompat.setScreen(f_96541_, new ConfirmScreen(accepted -> {
            if (accepted && !PremiumPurchaseLink.open(url)) {
                feedback = text("openFailed").getString();
            }
            MinecraftUiCompat.setScreen(f_96541_, this);
        }, Mirror.translatable("chat.link.confirm"), Mirror.literal(url)));
    }

    @Override
    public void m_96624_() {
        // After 220 ms of closing the fade has reached zero, so the parent screen is shown.
        if (closing >= 0L && UiTime.millis() - closing >= 220L) {
            MinecraftUiCompat.setScreen(f_96541_, parent);
            return;
        }
        updateButtons();
    }

    @Override
    public void m_7379_() {
        // The guard turns repeated close calls during the fade into no-ops, so the timer never
        // restarts.
        if (closing < 0L) {
            // Starting the fade from the current fade-in progress, not yet eased, avoids a jump
            // when closed mid fade-in.
            closeOpacity = fadeIn();
            closing = UiTime.millis();
            updateButtons();
        }
    }

    private float fadeIn() {
        // Linear ramp from 0 to 1 over 260 ms from construction; 130 ms gives 0.5.
        return Math.min(1.0F, (UiTime.millis() - opened) / 260.0F);
    }

    // Fade in on open, fade out from the current opacity on close, eased with smoothstep.
    private float opacity() {
        float raw = closing < 0L
                ? fadeIn()
                : closeOpacity * Math.max(0.0F, 1.0F - (UiTime.millis() - closing) / 220.0F);
        // Smoothstep keeps 0.5 at 0.5 and turns 0.25 into 0.15625.
        return raw * raw * (3.0F - 2.0F * raw);
    }

    private void updateButtons() {
        float alpha = opacity();
        for (Button button : buttons) {
            // Clicks are accepted only when the panel is fully faded in and not closing. Buttons
            // are hidden below 0.04 alpha.
            button.f_93623_ = closing < 0L && alpha > 0.95F;
            button.f_93624_ = alpha > 0.04F;
            button.m_93650_(alpha);
        }
    }

    public void background(Object graphicsObject) {
        // Also refreshed every frame so button alpha follows the fade between ticks.
        updateButtons();
        float alpha = opacity();
        if (alpha < 0.02F) {
            return;
        }
        SupportGraphics graphics = new SupportGraphics(graphicsObject);
        graphics.fill(0, 0, this.f_96543_, this.f_96544_, color(0x000000, alpha * 0.65F));
        graphics.fill(left, top, left + panelWidth, top + panelHeight, color(0x18232f, alpha));
        graphics.fill(left, top, left + panelWidth, top + 2, color(0x68d5bd, alpha));
    }

    public void labels(Object graphicsObject) {
        float alpha = opacity();
        if (alpha < 0.02F) {
            return;
        }
        SupportGraphics graphics = new SupportGraphics(graphicsObject);
        graphics.drawCenteredString(f_96547_, f_96539_, f_96543_ / 2, top + 13, color(0xffffff, alpha));
        if (!compact) {
            lines(graphics, text("intro").getString(), 34, 0xcbd6df, alpha);
        }
        graphics.drawCenteredString(f_96547_, Mirror.literal("e4steam Premium"), f_96543_ / 2,
                top + premiumTitleY, color(0xe8c875, alpha));
        lines(graphics, text("premium").getString(), detailsY, 0xcbd6df, alpha);
        lines(graphics, text("donate").getString(), donateY, 0xcbd6df, alpha);
        if (!compact) {
            lines(graphics, feedback == null ? text("thanks").getString() : feedback,
                    thanksY, 0x93bcaf, alpha);
        }
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        // Background goes before super so the panel sits beneath the buttons; labels go after so
        // they are drawn on top.
        background(pose);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        labels(pose);
    }

    private void lines(SupportGraphics graphics, String raw, int y, int rgb, float alpha) {
        for (String line : wrap(raw, panelWidth - 24)) {
            graphics.drawCenteredString(f_96547_, Mirror.literal(line), f_96543_ / 2,
                    top + y, color(rgb, alpha));
            y += 11;
        }
    }

    private List<String> wrap(String raw, int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        // Greedy wrap on single spaces: a word starts a new line when adding it would exceed
        // width. A single word wider than width stays whole on its own line, and empty input gives
        // one empty line.
        for (String word : raw.split(" ")) {
            if (current.length() > 0 && f_96547_.m_92895_(current + " " + word) > width) {
                lines.add(current.toString());
                current.setLength(0);
            }
            if (current.length() > 0) {
                current.append(' ');
            }
            current.append(word);
        }
        lines.add(current.toString());
        return lines;
    }

    private static int color(int rgb, float alpha) {
        // Alpha goes in the top byte: 0.5 rounds to 128, so 0xffffff becomes 0x80ffffff.
        return Math.round(alpha * 255.0F) << 24 | rgb;
    }
}
