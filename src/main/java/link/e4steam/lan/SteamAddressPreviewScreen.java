/*
 * Screen for entering an address name. Each keystroke in the edit box updates the value and
 * re-checks whether the done button is allowed. Done hands the value to the saveDraft consumer,
 * then returns. Cancel returns without saving. Both return through m_7379_, which reopens the
 * parent. The labels show the value with a .steam suffix when it is valid and a red hint when it
 * is not.
 */
package link.e4steam.lan;

import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;

import link.e4steam.MinecraftUiCompat;
import link.e4steam.Mirror;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

public final class SteamAddressPreviewScreen extends Screen {
    private final Screen parent;
    private final Consumer<String> saveDraft;
    private String value;
    private Button done;
    private int top;

    SteamAddressPreviewScreen(Screen parent, String value, Consumer<String> saveDraft) {
        super(Mirror.literal("Постоянный адрес Steam"));
        this.parent = parent;
        this.value = value;
        this.saveDraft = saveDraft;
    }

    @Override
    protected void m_7856_() {
        // Width is capped at 240 and keeps a 12-pixel margin per side on narrow windows; a
        // 200-wide window gives 176, placed at x 12.
        int width = Math.min(240, this.f_96543_ - 24);
        int x = (this.f_96543_ - width) / 2;
        // Centers a block of about 120 pixels vertically, but never starts it above y 8.
        top = Math.max(8, (this.f_96544_ - 120) / 2);
        EditBox input = m_142416_(new EditBox(f_96547_, x, top + 28, width, 20, Mirror.literal("Имя адреса")));
        input.m_94199_(40);
        input.m_94144_(value);
        // The two buttons share the width with an 8-pixel gap between them; a width of 240 gives
        // 116 each.
        int columns = (width - 8) / 2;
        m_142416_(MinecraftUiCompat.button(Mirror.translatable("gui.cancel"), button -> m_7379_(), x, top + 92, columns, 20));
        done = m_142416_(MinecraftUiCompat.button(Mirror.translatable("gui.done"), button -> {
            saveDraft.accept(value);
            m_7379_();
        }, x + columns + 8, top + 92, columns, 20));
        // Set once here so an initially invalid value starts with done disabled, before any typing
        // fires the responder below.
        done.f_93623_ = valid();
        input.m_94151_(text -> {
            value = text;
            done.f_93623_ = valid();
        });
    }

    // Lowercase letters and digits, hyphens only between them.
    private boolean valid() {
        // matches needs the whole string to fit, so empty text and uppercase letters fail;
        // "my-world" passes and "my--world" fails.
        return value.matches("[a-z0-9]+(?:-[a-z0-9]+)*");
    }

    public void renderLabels(Object graphicsObject) {
        LanScreenGraphics graphics = new LanScreenGraphics(graphicsObject);
        graphics.drawCenteredString(f_96547_, f_96539_, f_96543_ / 2, top, 0xffffff);
        graphics.drawCenteredString(f_96547_, Mirror.literal("Имя адреса"), f_96543_ / 2, top + 15, 0xffffff);
        graphics.drawCenteredString(f_96547_, Mirror.literal(valid() ? value + ".steam" :
                "Допустимы a–z, 0–9 и дефис между символами"), f_96543_ / 2, top + 55, valid() ? 0xffffff : 0xff8888);
        graphics.drawCenteredString(f_96547_, Mirror.literal("Предпросмотр · адрес пока не работает"),
                f_96543_ / 2, top + 72, 0xaaaaaa);
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        // Labels are drawn after super so they sit on top of the widgets.
        renderLabels(pose);
    }

    @Override
    public void m_7379_() {
        MinecraftUiCompat.setScreen(f_96541_, parent);
    }
}
