/*
 * Edits the LAN hosting settings of the running integrated world and applies them. Button
 * callbacks and number boxes change a LanSettings.Snapshot draft and a
 * CoreAccessModeCatalog.Selection, and validate() checks the boxes and gates the done button.
 * save() hands a fixed snapshot to the server thread, which applies it and publishes if needed. It
 * then returns to the client thread to persist the settings and close. m_7856_ lays out the
 * widgets and may run more than once, reusing the previous run's draft and box text. Rendering
 * draws a backdrop, then the superclass, then labels and indicators on top.
 */
package link.e4steam.lan;

import java.util.Arrays;

import com.mojang.blaze3d.vertex.PoseStack;

import link.e4steam.Config;
import link.e4steam.E4steamClient;
import link.e4steam.MinecraftUiCompat;
import link.e4steam.MinecraftVersion;
import link.e4steam.Mirror;
import link.e4steam.internal.api.CoreAccessModeCatalog;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;

public final class LanSettingsScreen extends Screen {

    /**
     * Screen restored by m_7379_ on cancel or close; it is also passed along when switching to the
     * world tab.
     */
    private final Screen parent;
    /**
     * When non-null, two tabs are added at the top, one of which opens this world options screen.
     */
    private final Screen worldOptions;
    /**
     * Working copy of the settings: each toggle replaces it with a with* copy, and save() applies
     * a snapshot of it.
     */
    private LanSettings.Snapshot draft;
    private CoreAccessModeCatalog.Selection access;
    private EditBox players, port, publicName;
    private Button onlineButton, done;
    /**
     * When true, rendering only dims the screen and skips the custom panel, tab underline and
     * indicators; it is set if the issuer-public.der resource is bundled or the version string is
     * 1.21.1.
     */
    private final boolean vanillaAppearance = LanSettingsScreen.class.getResource("/assets/e4steam_premium/issuer-public.der") != null
            || "1.21.1".equals(MinecraftVersion.current());

    /**
     * saving is true while an apply runs on the server thread; it keeps done disabled and makes
     * m_7379_ ignore closes. published is read from the server on each build and locks the port.
     */
    private boolean saving, published, playersValid = true, portValid = true;
    /**
     * Layout values computed in m_7856_ and read again by the render methods, so drawing lines up
     * with the widgets.
     */
    private int panelLeft, panelTop, panelWidth, panelHeight, gameTop, networkTop, sectionHeight, columnWidth, doneX, doneY, doneWidth;
    private int tabsLeft, tabWidth;

    public LanSettingsScreen(Screen parent) {
        this(parent, null);
    }

    public LanSettingsScreen(Screen parent, Screen worldOptions) {
        super(Mirror.translatable("text.e4steam_minecraft.lan.settings"));
        this.parent = parent;
        this.worldOptions = worldOptions;
        // Starts from stored settings; on the first build m_7856_ may replace this with the
        // server's live settings.
        draft = LanSettings.current();
        access = CoreAccessModeCatalog.normalize(E4steamClient.selectedAccessMode, E4steamClient.selectedCustomAccessMode);
    }

    @Override
    protected void m_7856_() {
        // Without an integrated server there is nothing to configure, so the screen closes at
        // once.
        IntegratedServer server = f_96541_.m_91092_();
        if (server == null) {
            m_7379_();
            return;
        }

        if (worldOptions != null) addWorldSettingsTabs();

        published = LanServerSettingsApplier.published(server);
        LanSettings.Snapshot active = LanSettings.active(server);
        // players is null only before the first build, so live settings replace the draft once and
        // later rebuilds keep the user's edits.
        if (active != null && players == null) draft = active;
        // Port source: the server's own port if already published; otherwise a free port from
        // LanPortSelection on the first build, else the draft's. Anything outside 1..65535 becomes
        // 25565, e.g. 0 → 25565.
        int initialPort = published ? LanServerSettingsApplier.port(server) : draft.port();
        if (!published && port == null) initialPort = LanPortSelection.availablePort();
        if (initialPort < 1 || initialPort > 65535) initialPort = 25565;
        // On a rebuild the old boxes' text is carried over, stripped to digits: "1a2" → "12",
        // while "abc" falls back to the draft value.
        String playersText = numericValue(players == null ? Integer.toString(draft.maxPlayers()) : players.m_94155_(), draft.maxPlayers());
        String portText = numericValue(port == null ? Integer.toString(initialPort) : port.m_94155_(), initialPort);

        // Worked example at 640×360: panel 420×288 at (110, 36). It is not compact since 288 ≥
        // 252, giving sectionHeight 80, gameTop 76, networkTop 160, columnWidth 184, left x 132
        // and right x 324.
        panelWidth = Math.min(420, f_96543_ - 24);
        panelHeight = Math.min(288, f_96544_ - 12);
        panelLeft = (f_96543_ - panelWidth) / 2;
        panelTop = (f_96544_ - panelHeight) / 2;
        boolean compact = panelHeight < 252;
        sectionHeight = compact ? 68 : 80;
        gameTop = panelTop + (compact ? 28 : 40);
        networkTop = gameTop + sectionHeight + 4;
        int left = panelLeft + 22, contentWidth = panelWidth - 44;
        columnWidth = (contentWidth - 8) / 2;
        int right = left + columnWidth + 8, gameRow = gameTop + 22;

        Button mode = m_142416_(MinecraftUiCompat.button(gameModeLabel(), button -> {
            // Modes cycle in this order; an unknown current mode gives indexOf −1, so (−1 + 1) % 4
            // = 0 selects survival.
            String[] modes = {"survival", "creative", "adventure", "spectator"};
            int index = Arrays.asList(modes).indexOf(draft.gameMode());
            draft = draft.withGameMode(modes[(index + 1) % modes.length]);
            button.m_93666_(gameModeLabel());
            MinecraftUiCompat.tooltip(button, Mirror.translatable(
                    "text.e4steam_minecraft.lan.gameMode", gameModeLabel()));
        }, left, gameRow, columnWidth, 20));
        MinecraftUiCompat.tooltip(mode, Mirror.translatable("text.e4steam_minecraft.lan.gameMode", gameModeLabel()));

        Button cheats = m_142416_(MinecraftUiCompat.button(state("cheats", draft.allowCheats()), button -> {
            draft = draft.withAllowCheats(!draft.allowCheats());
            button.m_93666_(state("cheats", draft.allowCheats()));
        }, right, gameRow, columnWidth, 20));
        MinecraftUiCompat.tooltip(cheats, Mirror.translatable("text.e4steam_minecraft.lan.cheatsHelp"));
        m_142416_(MinecraftUiCompat.button(state("pvp", draft.pvp()), button -> {
            draft = draft.withPvp(!draft.pvp());
            button.m_93666_(state("pvp", draft.pvp()));
        }, left, gameRow + 24, columnWidth, 20));

        // Right-aligned in the right column and limited to two digits; validate() accepts 2..64.
        players = numberBox(right + columnWidth - 44, gameRow + 24, 44, draft.maxPlayers());
        players.m_94199_(2);
        players.m_94144_(playersText);
        MinecraftUiCompat.tooltip(players, Mirror.translatable("text.e4steam_minecraft.lan.playersHelp"));

        int networkRow = networkTop + 22;
        // Each press steps to the catalog's next access mode and re-evaluates whether the public
        // name box applies.
        Button accessButton = m_142416_(MinecraftUiCompat.button(accessLabel(), button -> {
            access = CoreAccessModeCatalog.next(access.mode(), access.customModeId());
            button.m_93666_(accessLabel());
            MinecraftUiCompat.tooltip(button, accessLabel());
            updatePublicNameVisibility();
        }, left, networkRow, contentWidth, 20));
        // The button's f_93623_ follows Config hostEnabled; on done, the same flag is the gate
        // that validate() sets and save() checks.
        accessButton.f_93623_ = Config.INSTANCE.hostEnabled.value();
        MinecraftUiCompat.tooltip(accessButton, accessLabel());
        onlineButton = m_142416_(MinecraftUiCompat.button(state("onlineMode", draft.onlineMode()), button -> {
            draft = draft.withOnlineMode(!draft.onlineMode());
            button.m_93666_(state("onlineMode", draft.onlineMode()));
        }, left, networkRow + 24, columnWidth, 20));
        MinecraftUiCompat.tooltip(onlineButton, Mirror.translatable("text.e4steam_minecraft.lan.onlineHelp"));
        // Right-aligned and five digits long. When published, m_94186_ gets false and the tooltip
        // shows the locked text, matching validate(), which then ignores the box.
        port = numberBox(right + columnWidth - 64, networkRow + 24, 64, initialPort);
        port.m_94186_(!published);
        port.m_94144_(portText);
        MinecraftUiCompat.tooltip(port, Mirror.translatable(published
                ? "text.e4steam_minecraft.lan.portLocked" : "text.e4steam_minecraft.lan.portHelp"));
        // A previous build's typed name is kept; otherwise the configured name is used, and if
        // that is blank, f_96541_.m_91094_().m_92546_() plus " server".
        String nameText = publicName == null ? Config.INSTANCE.publicServerName.value() : publicName.m_94155_();
        if (nameText.isBlank()) nameText = f_96541_.m_91094_().m_92546_() + " server";
        // Placed in the extra 24 px of the connection section (see section()), and tied to the
        // public access mode.
        publicName = m_142416_(new EditBox(f_96547_, left + 88, networkRow + 48, contentWidth - 88, 20,
                Mirror.literal("Имя сервера")));
        publicName.m_94199_(48);
        publicName.m_94144_(nameText);
        updatePublicNameVisibility();

        // Three equal footer buttons. In the example, footerWidth = 380 / 3 = 126 and footer y =
        // 160 + 80 + 24 + 12 = 276.
        int footer = networkTop + sectionHeight + 24 + (compact ? 8 : 12), footerWidth = (panelWidth - 40) / 3;
        // The same resource test as vanillaAppearance decides whether the centre button shows the
        // premium address or the support link.
        boolean premium = LanSettingsScreen.class.getResource("/assets/e4steam_premium/issuer-public.der") != null;
        String address = premium ? steamAddressLabel()
                : Mirror.translatable("text.e4steam_minecraft.support.button").getString();
        int labelWidth = Math.max(0, footerWidth - 12);
        // If the text is too wide for the button minus 12 px padding, it is cut to leave room for
        // a trailing ellipsis; the tooltip keeps the full text.
        String label = f_96547_.m_92895_(address) <= labelWidth ? address
                : f_96547_.m_92834_(address, Math.max(0, labelWidth - f_96547_.m_92895_("…"))) + "…";
        Button addressButton = m_142416_(MinecraftUiCompat.button(Mirror.literal(label), button -> {
            if (premium) openSteamAddressSettings(); else MinecraftUiCompat.setScreen(f_96541_, new SupportScreen(this));
        }, (f_96543_ - footerWidth) / 2, footer, footerWidth, 20));
        MinecraftUiCompat.tooltip(addressButton, Mirror.literal(address));
        m_142416_(MinecraftUiCompat.button(Mirror.translatable("gui.cancel"), button -> m_7379_(),
                panelLeft + 12, footer, footerWidth, 20));
        // Stored so renderLanIndicators can underline done at its exact position.
        doneX = panelLeft + panelWidth - 12 - footerWidth;
        doneY = footer;
        doneWidth = footerWidth;
        done = m_142416_(MinecraftUiCompat.button(Mirror.translatable(published
                ? "text.e4steam_minecraft.lan.apply" : "lanServer.start"), button -> save(),
                panelLeft + panelWidth - 12 - footerWidth, footer, footerWidth, 20));
        // Every edit in either box reruns validate(), which updates the done gate and the red
        // outlines.
        MinecraftUiCompat.numericResponder(players, value -> validate());
        MinecraftUiCompat.numericResponder(port, value -> validate());
        validate();
    }

    /**
     * Reads the address text from the optional premium class by reflection, falling back to a
     * fixed literal if that class or method is absent.
     */
    private String steamAddressLabel() {
        try {
            return (String) Class.forName("dev.k2studio.e4steam.premium.address.PremiumWorldAddress")
                    .getMethod("addressLabel").invoke(null);
        } catch (ReflectiveOperationException unavailable) {
            return "Адрес Steam";
        }
    }

    /**
     * Opens the premium address settings with this screen as argument; without the class, the
     * support screen is shown instead.
     */
    private void openSteamAddressSettings() {
        try {
            Class.forName("dev.k2studio.e4steam.premium.address.PremiumWorldAddress")
                    .getMethod("openAddressSettings", Object.class).invoke(null, this);
        } catch (ReflectiveOperationException unavailable) {
            MinecraftUiCompat.setScreen(f_96541_, new SupportScreen(this));
        }
    }

    private void addWorldSettingsTabs() {
        // Example at width 640: available 616, (616 − 8) / 2 = 304 capped to 168, so tabsLeft =
        // (640 − 336 − 8) / 2 = 148.
        int availableWidth = Math.max(1, f_96543_ - 24);
        tabWidth = Math.min(168, Math.max(70, (availableWidth - 8) / 2));
        tabsLeft = (f_96543_ - tabWidth * 2 - 8) / 2;
        Button lanTab = m_142416_(MinecraftUiCompat.button(Mirror.translatable("text.e4steam_minecraft.lan.tabLan"),
                button -> { }, tabsLeft, 6, tabWidth, 20));
        // The LAN tab stands for this screen, so it is disabled and its callback does nothing.
        lanTab.f_93623_ = false;
        m_142416_(MinecraftUiCompat.button(Mirror.translatable("text.e4steam_minecraft.lan.tabWorld"),
                button -> WorldOptionsScreenSupport.openNativeWorldTab(f_96541_, worldOptions, parent),
                tabsLeft + tabWidth + 8, 6, tabWidth, 20));
    }

    public void renderLanPanel(Object context) {
        LanScreenGraphics graphics = new LanScreenGraphics(context);
        if (vanillaAppearance) {
            graphics.fill(0, 0, f_96543_, f_96544_, 0x78000000);
            return;
        }
        graphics.fill(0, 0, f_96543_, f_96544_, 0xB80A1019);
        // Offset dark rectangle as a shadow, then the panel body, three 1 px borders and a 2 px
        // accent top edge.
        graphics.fill(panelLeft + 3, panelTop + 4, panelLeft + panelWidth + 3, panelTop + panelHeight + 4, 0x50000000);
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xF216202C);
        graphics.fill(panelLeft, panelTop, panelLeft + 1, panelTop + panelHeight, 0xFF334A5E);
        graphics.fill(panelLeft + panelWidth - 1, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xFF334A5E);
        graphics.fill(panelLeft, panelTop + panelHeight - 1, panelLeft + panelWidth, panelTop + panelHeight, 0xFF334A5E);
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + 2, 0xFF54CFBC);

        section(graphics, gameTop, "rules");
        section(graphics, networkTop, "connection");
    }

    private void renderLanLabels(LanScreenGraphics graphics) {
        graphics.drawCenteredString(f_96547_, f_96539_, f_96543_ / 2, panelTop + 12, 0xF1F6FB);
        // The status line only fits on non-compact panels. Labels turn red for invalid numbers,
        // and the port label is greyed when published.
        if (panelHeight >= 252) graphics.drawCenteredString(f_96547_,
                Mirror.translatable(published ? "text.e4steam_minecraft.lan.live" : "text.e4steam_minecraft.lan.ready"),
                f_96543_ / 2, panelTop + 27, published ? 0x7DE1C7 : 0x98AABD);
        sectionLabel(graphics, gameTop, "rules");
        sectionLabel(graphics, networkTop, "connection");
        int right = panelLeft + 22 + columnWidth + 8;
        graphics.drawString(f_96547_, Mirror.translatable("text.e4steam_minecraft.lan.players"), right,
                gameTop + 52, playersValid ? 0xB7C6D5 : 0xFF8E8E, false);
        // Uses the same test that sets the name box flag in updatePublicNameVisibility.
        if (isPublicServer()) {
            graphics.drawString(f_96547_, Mirror.literal("Имя сервера"), panelLeft + 22,
                    networkTop + 76, 0xB7C6D5, false);
        }
        graphics.drawString(f_96547_, Mirror.translatable("text.e4steam_minecraft.lan.port"), right, networkTop + 52,
                !portValid ? 0xFF8E8E : published ? 0x738497 : 0xB7C6D5, false);

        if (!playersValid) outline(graphics, players, 44);
        if (!portValid) outline(graphics, port, 64);
    }

    public void renderLanIndicators(Object context) {
        LanScreenGraphics graphics = new LanScreenGraphics(context);
        renderLanLabels(graphics);
        // Labels are drawn in both appearances; the tab underline, toggle indicators and done
        // underline only in the custom one.
        if (vanillaAppearance) return;
        if (worldOptions != null) graphics.fill(tabsLeft, 27, tabsLeft + tabWidth, 29, 0xFF54CFBC);
        int right = panelLeft + 22 + columnWidth + 8;
        // Each bar sits 3 px inside its toggle's left edge and 3 px below its top: cheats at
        // gameRow, pvp and online mode one 24 px row lower.
        indicator(graphics, right + 3, gameTop + 25, draft.allowCheats());
        indicator(graphics, panelLeft + 25, gameTop + 49, draft.pvp());
        indicator(graphics, panelLeft + 25, networkTop + 49, draft.onlineMode());
        // Drawn on done's bottom pixel row, accent-coloured only while done is enabled.
        graphics.fill(doneX, doneY + 19, doneX + doneWidth, doneY + 20, done.f_93623_ ? 0xFF54CFBC : 0xFF43505E);
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        // The backdrop comes first so the superclass draws over it; labels and indicators come
        // last so they stay on top.
        renderLanPanel(pose);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        renderLanIndicators(pose);
    }

    private void section(LanScreenGraphics graphics, int top, String key) {
        int left = panelLeft + 12;
        // The connection section is 24 px taller than sectionHeight to hold the public name row at
        // networkRow + 48.
        graphics.fill(left, top, panelLeft + panelWidth - 12, top + (key.equals("connection") ? sectionHeight + 24 : sectionHeight), 0xFF202D3B);
        graphics.fill(left, top, panelLeft + panelWidth - 12, top + 1, 0xFF2B3D4D);
        graphics.fill(left, top + (key.equals("connection") ? sectionHeight + 24 : sectionHeight) - 1, panelLeft + panelWidth - 12,
                top + (key.equals("connection") ? sectionHeight + 24 : sectionHeight), 0xFF2B3D4D);
        graphics.fill(left, top, left + 2, top + (key.equals("connection") ? sectionHeight + 24 : sectionHeight), 0xFF334A5E);
    }

    private void sectionLabel(LanScreenGraphics graphics, int top, String key) {
        int left = panelLeft + 12;
        graphics.drawString(f_96547_, Mirror.translatable("text.e4steam_minecraft.lan." + key),
                left + 10, top + 7, vanillaAppearance ? 0xffffff : 0x92D9CE, false);
    }

    private void indicator(LanScreenGraphics graphics, int x, int y, boolean enabled) {
        graphics.fill(x, y, x + 2, y + 14, enabled ? 0xFF66D5AF : 0xFF758496);
    }

    private void outline(LanScreenGraphics graphics, EditBox input, int size) {
        // x is recomputed as the right column's right edge minus the box width; y = section top +
        // 46 equals row + 24 used at placement. Only lines above and below the box are drawn.
        int x = panelLeft + 22 + columnWidth + 8 + columnWidth - size, y = (input == players ? gameTop : networkTop) + 46;
        graphics.fill(x - 2, y - 2, x + size + 2, y - 1, 0xFFFF8E8E);
        graphics.fill(x - 2, y + 21, x + size + 2, y + 22, 0xFFFF8E8E);
    }

    private EditBox numberBox(int x, int y, int size, int value) {
        // Boxes start with a 5-character limit; players narrows it to 2 afterwards.
        EditBox input = new EditBox(f_96547_, x, y, size, 20, Mirror.literal(""));
        input.m_94199_(5);
        input.m_94144_(Integer.toString(value));
        return m_142416_(input);
    }

    private String numericValue(String value, int fallback) {
        String digits = value == null ? "" : value.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? Integer.toString(fallback) : digits;
    }

    private void validate() {
        // Does nothing until the players, port and done widgets all exist.
        if (done == null || players == null || port == null) return;
        // Non-digits are stripped and written back. If that empties non-empty text, "8" is used
        // (e.g. "x" → "8"); a truly empty box stays empty and fails the 2..64 check.
        String playerText = normalizeDigits(players.m_94155_());
        if (!playerText.equals(players.m_94155_())) {
            if (playerText.isEmpty() && !players.m_94155_().isEmpty()) playerText = "8";
            players.m_94144_(playerText);
        }
        Integer count = number(playerText, 2, 64);
        Integer selectedPort;
        // A published server's port stays fixed, so the draft's port is kept and the box text is
        // ignored.
        if (published) {
            selectedPort = draft.port();
        } else {
            String rawPort = port.m_94155_();
            String portText = normalizeDigits(rawPort);
            if (!portText.equals(rawPort)) {
                // Text without digits becomes "25565". An empty box also counts as 25565 but stays
                // empty until save() fills it.
                if (portText.isEmpty() && !rawPort.isEmpty()) {
                    portText = Integer.toString(25565);
                }
                port.m_94144_(portText);
            }
            selectedPort = portText.trim().isEmpty() ? Integer.valueOf(25565) : number(portText, 1, 65535);
        }
        playersValid = count != null;
        portValid = selectedPort != null;
        // The draft only takes the numbers when both are valid, so an invalid box leaves the last
        // good values in place.
        if (playersValid && portValid) draft = draft.withMaxPlayers(count).withPort(selectedPort);
        done.f_93623_ = playersValid && portValid && !saving;
    }

    private String normalizeDigits(String value) {
        return value == null ? "" : value.replaceAll("[^0-9]", "");
    }

    /**
     * Returns null for unparsable or out-of-range text, e.g. "70000" for a port or "1" for
     * players.
     */
    private Integer number(String text, int min, int max) {
        try { int value = Integer.parseInt(text); return value >= min && value <= max ? value : null; }
        catch (NumberFormatException invalid) { return null; }
    }

    /**
     * A mode counts as public if either its custom id or its translation key matches.
     */
    private boolean isPublicServer() {
        return access.customModeId().equals("k2studio:public") || access.translationKey().equals("e4steam_public_servers.access.public");
    }

    private void updatePublicNameVisibility() {
        if (publicName == null) return;
        // onlineButton and port have the same flag forced to true, so only the name box depends on
        // the access mode.
        publicName.f_93624_ = isPublicServer();
        onlineButton.f_93624_ = true;
        port.f_93624_ = true;
    }

    /**
     * Runs only in the public mode. The trimmed name, or the default when blank, goes to the
     * public servers runtime by reflection and is then saved in Config. A reflective failure
     * becomes IllegalStateException for save() to catch.
     */
    private void applyPublicName() {
        if (!isPublicServer()) return;
        String name = publicName.m_94155_().trim();
        if (name.isBlank()) name = f_96541_.m_91094_().m_92546_() + " server";
        try {
            Class<?> runtime = Class.forName("dev.k2studio.e4steam.publicservers.common.PublicServersRuntime");
            runtime.getMethod("setIntegratedServerName", String.class).invoke(null, name);
            Config.INSTANCE.publicServerName.setValue(name, true);
        } catch (ReflectiveOperationException failure) {
            throw new IllegalStateException("Public Servers name bridge is unavailable", failure);
        }
    }

    private void save() {
        // Re-validates so the gate reflects the latest text; a disabled done means invalid input
        // or a save already running.
        validate();
        if (!done.f_93623_) return;
        // An empty port box was accepted by validate() as 25565; the draft's port is written back
        // so the box shows the value in use.
        if (port.m_94155_().trim().isEmpty()) port.m_94144_(Integer.toString(draft.port()));
        // Modes that need confirmation open a ConfirmScreen first. On yes the confirmation is
        // recorded, this screen returns and save() reruns past this check; on no it only returns
        // here.
        if (access.requiresConfirmation() && !E4steamClient.customAccessConfirmed(access.customModeId())) {
            MinecraftUiCompat.setScreen(f_96541_, new ConfirmScreen(confirmed -> {
                if (confirmed) E4steamClient.confirmCustomAccess(access.customModeId());
                MinecraftUiCompat.setScreen(f_96541_, this);
                if (confirmed) save();
            }, Mirror.translatable(access.confirmationTitleKey()), Mirror.translatable(access.confirmationMessageKey())));
            return;
        }
        IntegratedServer server = f_96541_.m_91092_();
        if (server == null) { m_7379_(); return; }
        // From here until a callback clears it, saving blocks closing and keeps done disabled.
        saving = true;
        done.f_93623_ = false;
        // Captured so later edits to draft don't change what the server thread applies.
        LanSettings.Snapshot selected = draft;
        try {
            applyPublicName();
        } catch (RuntimeException failure) {
            saving = false;
            E4steamClient.LOGGER.warn("Cannot set public server name", failure);
            done.m_93666_(Mirror.translatable("text.e4steam_minecraft.lan.failed"));
            validate();
            return;
        }
        // The chosen access mode becomes the client-wide selection before the server work runs.
        E4steamClient.selectedAccessMode = access.mode();
        E4steamClient.selectedCustomAccessMode = access.customModeId();
        // Runs on the server's executor and fails if the world changed meanwhile. Otherwise it
        // applies the settings, publishes on the chosen port if not yet published, and applies
        // them again.
        server.execute(() -> {
            try {
                if (f_96541_.m_91092_() != server) throw new IllegalStateException("The integrated world changed");
                LanServerSettingsApplier.apply(server, selected);
                if (!published && !LanServerSettingsApplier.publish(server, selected)) {
                    throw new IllegalStateException("Minecraft could not open the selected LAN port");
                }
                LanServerSettingsApplier.apply(server, selected);
                // Back on the client executor: it persists the snapshot, refreshes the session
                // only when already published, and closes the screen.
                f_96541_.execute(() -> {
                    // If the world changed after applying, only the flag is cleared and the screen
                    // stays open.
                    if (f_96541_.m_91092_() != server) { saving = false; return; }
                    ModernLanSettings.save(selected);
                    if (published) ModernLanSettings.refreshSteamSession(server);
                    MinecraftUiCompat.setScreen(f_96541_, null);
                });
            } catch (RuntimeException applyFailure) {
                E4steamClient.LOGGER.warn("Could not apply e4steam LAN settings", applyFailure);
                f_96541_.execute(() -> {
                    saving = false;
                    done.m_93666_(Mirror.translatable("text.e4steam_minecraft.lan.failed"));
                    validate();
                });
            }
        });
    }

    private Component gameModeLabel() {
        return Mirror.translatable("gameMode." + draft.gameMode());
    }

    private Component accessLabel() {
        return Mirror.append(Mirror.append(Mirror.translatable("text.e4steam_minecraft.accessMode"),
                Mirror.literal(": ")), Mirror.translatable(access.translationKey()));
    }

    private Component state(String key, boolean enabled) {
        return Mirror.translatable("text.e4steam_minecraft.lan." + key,
                Mirror.translatable(enabled ? "options.on" : "options.off"));
    }

    @Override
    public void m_7379_() {
        // Close requests are ignored while a save runs; otherwise the parent screen is shown.
        if (!saving) MinecraftUiCompat.setScreen(f_96541_, parent);
    }
}
