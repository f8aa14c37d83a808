package unnamed;

/**
 * Initializer for MainActivity.sessionProvider. Kind 2 creates the update session; it needs
 * MediaHelper's update manager, so it runs only after onCreate has set that up.
 */
public final class SessionFactory implements Function0 {
    public final int kind;

    public SessionFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 2:
                return new ApkUpdater();
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
