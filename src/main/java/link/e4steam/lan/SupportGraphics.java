package link.e4steam.lan;

public final class SupportGraphics extends LanScreenGraphics {
    public SupportGraphics(Object context) {
        super(context);
    }
}
